package com.priritra.quatavio.api.controller.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.priritra.quatavio.api.APIContext;
import com.priritra.quatavio.api.APIWrapper;

import java.io.StringWriter;

import javax.script.Compilable;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

class ScriptExecutionDispatcherTest {

	@Test
	void aScriptThatThrowsIsLoggedAndExecuteReturns() throws Exception {
		StringWriter logged = new StringWriter();
		Logger.getLogger(ScriptExecutionDispatcher.class).addAppender(new WriterAppender(new SimpleLayout(), logged));
		ScriptExecutionDispatcher dispatcher = new ScriptExecutionDispatcher();
		dispatcher.setScript(((Compilable) APIContext.getContext().getScriptEngine()).compile("throw new Error('boom')"));
		dispatcher.setAPIWrapper(APIWrapper.newWrapper());
		dispatcher.execute(dispatcher.getAPIWrapper());
		assertTrue(logged.toString().contains("boom"));
	}
}
