/*
 * Tests ScriptExecutionDispatcher by compiling small scripts with the engine from APIContext and
 * running each through a dispatcher built by the helper below. One test checks that an error
 * thrown inside a script reaches the dispatcher's log and comes out as a ServletException. The
 * other runs eight dispatchers at once over one compiled script, then reads the dispatcher's
 * static appContext map by reflection to count the entries they put.
 */
package com.priritra.quatavio.api.controller.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.priritra.quatavio.api.APIContext;
import com.priritra.quatavio.api.APIWrapper;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

class ScriptExecutionDispatcherTest {

	/**
	 * Each call builds a fresh dispatcher with the wrapper from its own APIWrapper.newWrapper()
	 * call.
	 */
	static ScriptExecutionDispatcher dispatcher(CompiledScript script) {
		ScriptExecutionDispatcher dispatcher = new ScriptExecutionDispatcher();
		dispatcher.setScript(script);
		dispatcher.setAPIWrapper(APIWrapper.newWrapper());
		return dispatcher;
	}

	static CompiledScript compile(String script) throws Exception {
		return ((Compilable) APIContext.getContext().getScriptEngine()).compile(script);
	}

	@Test
	void aScriptThatThrowsIsLoggedAndFailsTheRequest() throws Exception {
		StringWriter logged = new StringWriter();
		// The appender copies the dispatcher's log output into the StringWriter, so the script's
		// error text can be searched for afterwards.
		Logger.getLogger(ScriptExecutionDispatcher.class).addAppender(new WriterAppender(new SimpleLayout(), logged));
		ScriptExecutionDispatcher dispatcher = dispatcher(compile("throw new Error('boom')"));
		assertThrows(ServletException.class, () -> dispatcher.execute(dispatcher.getAPIWrapper()));
		assertTrue(logged.toString().contains("boom"));
	}

	@Test
	void parallelScriptsKeepEveryAppContextEntry() throws Exception {
		// Each run puts 20000 keys made of its wrapper's string and the loop index; the values are
		// null, so only the key count matters.
		CompiledScript script = compile("for (var i = 0; i < 20000; i++) appContext.put(apiWrapper + ':' + i, null)");
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<Object>> runs = new ArrayList<>();
		for (int run = 0; run < 8; run++) {
			ScriptExecutionDispatcher dispatcher = dispatcher(script);
			runs.add(pool.submit(() -> {
				dispatcher.execute(dispatcher.getAPIWrapper());
				return null;
			}));
		}
		// get rethrows a failed run wrapped in an ExecutionException, so a failing script fails
		// the test before the count.
		for (Future<Object> run : runs) {
			run.get();
		}
		pool.shutdown();
		// appContext is a static field, so it is read with a null target; the expected 8 × 20000 =
		// 160000 entries hold only if every wrapper's string differs and no concurrent put is
		// lost.
		Field appContext = ScriptExecutionDispatcher.class.getDeclaredField("appContext");
		appContext.setAccessible(true);
		assertEquals(8 * 20000, ((Map<?, ?>) appContext.get(null)).size());
	}
}
