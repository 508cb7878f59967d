/*
 * Maps request URIs to precompiled JavaScript using request-mapping.json, where each URI prefix
 * maps to regex patterns and each pattern names a script resource. All state is static and shared
 * by every caller. reloadConfig builds a class loader over the jar directory and resource
 * directory and installs it on the current thread, then creates the engine and compiles each
 * mapped script once. getContext runs reloadConfig while no script has been compiled, so get the
 * context before calling getCompiledScript, getScriptEngine or getClassLoader.
 */
package com.priritra.quatavio.api;

import com.priritra.quatavio.common.FMUtil;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.quatavio.app.PropertiesService;
import com.quatavio.app.PropertiesServiceImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.log4j.Logger;

public class APIContext {
	private static final Logger log = Logger.getLogger(APIContext.class);
	/**
	 * The single instance is created eagerly, and its instance methods read only the static
	 * fields.
	 */
	private static APIContext apiContext = new APIContext();
	/**
	 * The outer key is a URI prefix, the inner key is a regex matched against the whole URI, and
	 * the inner value is a script resource name that also keys compiledScriptMap.
	 */
	private static HashMap<String, HashMap<String, String>> requestUriToScriptMap = new HashMap<>();// TODO: need more elegant solution than this one.
	/**
	 * Fallback for unmatched URIs; it exists in compiledScriptMap only if request-mapping.json
	 * lists it as some entry's script, because only mapped scripts are compiled.
	 */
	private static String REQUEST_ERROR_JS = "generic-error-response.js";// in resources dir
	private static ScriptEngine engine = null;
	private static HashMap<String, CompiledScript> compiledScriptMap = new HashMap<>();// script name to compiled script
	private static HashMap<CompiledScript, String> compiledScriptNameMap = new HashMap<>();// compiled script to script name (reverse)
	private static Properties classLoaderProps = new Properties();
	
	public static File RESOURCE_ROOT;
	public static File JARFILE_ROOT;
	
	private static URLClassLoader urlClassLoader;
	/**
	 * Created on demand by getConfigMap.
	 */
	private static HashMap<String, Object> configMap = null;

	private APIContext() {

	}

	public static void reloadConfig() throws IOException {
		log.info("reloading config");
		try (InputStream classLoaderStream = APIContext.class.getClassLoader().getResourceAsStream("class-loader.properties")) {
			classLoaderProps.load(classLoaderStream);
		}
		log.info("Loaded:class-loader.properties");
		// When runInIDE is set, no PropertiesService is consulted and fixed relative directories
		// are used; otherwise both directories come from class-loader.properties under
		// FileSystemRoot.
		String runInIDE = System.getProperty("runInIDE");
		PropertiesService propertiesService = runInIDE == null ? PropertiesServiceImpl.getInstance() : null;//For triINF.integrationLibraries get FileSystemRoot.
		String resourceDirTmp = "";
		String jarDirTmp = "";
		String rootDir = null;
		if (propertiesService != null) {
			rootDir = propertiesService.getProperty(propertiesService.getWebPropertiesIdentifier(), "FileSystemRoot");
		}
		// Falls back to the working directory, so an IDE run resolves to ./sample-scripts/ and
		// ./bin.
		rootDir = rootDir == null ? "." : rootDir;
		if(System.getProperty("runInIDE")==null) {
			resourceDirTmp = classLoaderProps.getProperty("resourceDir");
		} else {
			resourceDirTmp = "./sample-scripts/";// for run thru IDE.
		}
		
		if(System.getProperty("runInIDE")==null) {
			jarDirTmp = classLoaderProps.getProperty("jarDir");
		} else {
			jarDirTmp = "./bin";
		}
		
		// The two-argument File constructor joins the parts, so root /opt/app with resourceDir
		// scripts gives /opt/app/scripts.
		RESOURCE_ROOT = new File(rootDir, resourceDirTmp);
		JARFILE_ROOT = new File(rootDir, jarDirTmp);
		
		// Class path: every file in the jar dir plus the resource dir
		ClassLoader currentThreadClassLoader = Thread.currentThread().getContextClassLoader();
		log.debug("Adding files from :" + JARFILE_ROOT.toURI().toURL());

		File[] jarFiles = JARFILE_ROOT.listFiles();
		// One extra slot holds the resource directory last, so every jar comes before it in search
		// order; the parent loader is still asked first.
		URL[] urls = new URL[jarFiles.length+1];

		for (int i = 0; i < jarFiles.length; i++) {
			urls[i] = jarFiles[i].toURI().toURL();
		}
		urls[jarFiles.length] = RESOURCE_ROOT.toURI().toURL();
		urlClassLoader = new URLClassLoader(urls, currentThreadClassLoader);
		// This must come before the engine is created, because the no-argument ScriptEngineManager
		// finds engines through the thread context class loader.
		Thread.currentThread().setContextClassLoader(urlClassLoader);// TODO: Should be careful here.

		engine = new ScriptEngineManager().getEngineByName("JavaScript");
		Gson gson = new Gson();
		Type uriResolverMap = new TypeToken<HashMap<String, HashMap<String, String>>>() {
		}.getType();
		String requestMapping = FMUtil.getFailSafeResourceAsText("request-mapping.json");
		log.info("RequestMapping:" + requestMapping);

		// This replaces the whole mapping, but compiledScriptMap is not cleared, so scripts
		// compiled by earlier loads stay available.
		requestUriToScriptMap = gson.fromJson(requestMapping, uriResolverMap);
		log.info("requestUriToScriptMap:" + requestUriToScriptMap);

		Set<Map.Entry<String, HashMap<String, String>>> levelOneEntrySet = requestUriToScriptMap.entrySet();

		// A script named under several patterns is compiled once per pattern, and the last
		// compilation overwrites the earlier entry.
		levelOneEntrySet.stream().forEach(inputRecord -> {
			Set<Map.Entry<String, String>> levelTwoEntrySet = inputRecord.getValue().entrySet();
			levelTwoEntrySet.stream().forEach(uriMap -> {
				try {
					compiledScriptMap.put(uriMap.getValue(),
							((Compilable) engine).compile(FMUtil.getResourceAsText(uriMap.getValue())));
					compiledScriptNameMap.put(compiledScriptMap.get(uriMap.getValue()), uriMap.getValue());
				} catch (ScriptException e) {
					log.error(e.getMessage());
					for (StackTraceElement element : e.getStackTrace()) {
						log.error(element.toString());
					}
				} catch (IOException e) {
					log.error(e.getMessage());
					for (StackTraceElement element : e.getStackTrace()) {
						log.error(element.toString());
					}
				}
			});
		});
		log.info("compiledScriptMap:" + compiledScriptMap);
	}

	/**
	 * Manual check that prints a regex test and the script resolved for sample URIs, including ids
	 * that the digit pattern rejects.
	 */
	public static void main(String[] args) throws NoSuchMethodException, ScriptException {
		APIContext context = APIContext.getContext();
		System.out.println("html/en/default/rest/FMIntegrations/v1/triWorkOrder/12311/statusUpdate?"
				.matches(".*/triWorkOrder/\\d+/.*"));
		System.out.println(
				context.getCompiledScript("/html/en/default/rest/FMIntegrations/swagger-ui/index.html"));
		System.out.println(context.getCompiledScript("/html/en/default/rest/FMIntegrations/v1/apiHealth/"));
		System.out.println(context.getCompiledScript("/html/en/default/rest/FMIntegrations/vRepair/inbound"));
		System.out.println(context.getCompiledScript(
				"/html/en/default/rest/FMIntegrations/v1/triWorkOrder/12311/statusUpdate?status=1212&statusChangeTimestamp=2021-06-10T07%3A37%3A43.090Z&reason=Test"));
		System.out
				.println(context.getCompiledScript("/html/en/default/rest/FMIntegrations/v1/triWorkOrder/SR-1029268/logNotes?notes=SR-1029268"));
		System.out.println(context.getCompiledScript(
				"/html/en/default/rest/FMIntegrations/v1/triWorkOrder/somethingCrazy/logNotes?notes=SR-1029268"));
		System.out.println(context.getCompiledScript(
				"/html/en/default/rest/FMIntegrations/v1/triWorkOrder/somethingCrazy/logNotes?notes=SR-1029268"));
		System.out.println(context.getCompiledScript(
				"/html/en/default/rest/FMIntegrations/v1/triWorkOrder/somethingCrazy/uploadImage?notes=SR-1029268"));
		System.out.println(context.getCompiledScript(
				"/html/en/default/rest/FMIntegrations/v1/triWorkOrder/somethingCrazy/logNotes?notes=SR-1029268"));
		System.out.println(context.getCompiledScript(
				"/html/en/default/rest/FMIntegrations/v1/triWorkOrder/somethingCrazy/techOnsite?notes=SR-1029268"));
		System.out.println(context.getCompiledScript(
				"/html/en/default/rest/FMIntegrations/v1/triWorkOrder/somethingCrazy/workOrderCompletion?notes=SR-1029268"));
		System.out.println(context.getCompiledScript(
				"/html/en/default/rest/FMIntegrations/v1/triWorkOrder/somethingCrazysomethingCrazy?notes=SR-1029268"));
	}

	public static HashMap<String, Object> getConfigMap() {
		// Returns the same map until setConfigMap replaces it; after setConfigMap(null) the next
		// call creates a fresh empty map.
		return configMap == null ? (configMap = new HashMap<String, Object>()) : configMap;
	}

	public static void setConfigMap(HashMap<String, Object> configMap) {
		APIContext.configMap = configMap;
	}

	public static APIContext getContext() {
		// An empty compiled map serves as the "not loaded" flag, so if every script fails, each
		// later call reloads again; an IOException is only logged and the instance is still
		// returned.
		if (compiledScriptMap.isEmpty()) {
			try {
				APIContext.reloadConfig();
			} catch (IOException e) {
				log.error(e.getMessage());
				for (StackTraceElement element : e.getStackTrace()) {
					log.error(element.toString());
				}
			}
		}
		return apiContext;
	}

	public ScriptEngine getScriptEngine() {
		return engine;
	}

	public CompiledScript getCompiledScript(String requestURI) {
		CompiledScript compiledScript = null;

		String relativeURI = FMUtil.getRelativeURI(requestURI);

		Iterator<String> levelOneIterator = requestUriToScriptMap.keySet().iterator();

		l1: while (levelOneIterator.hasNext()) {
			String levelOneKey = levelOneIterator.next();

			if (!relativeURI.startsWith(levelOneKey)) {
				continue;
			}

			HashMap<String, String> uriMap = requestUriToScriptMap.get(levelOneKey);
			Iterator<String> levelTwoIterator = uriMap.keySet().iterator();

			while (levelTwoIterator.hasNext()) {
				String scriptKey = levelTwoIterator.next();
				// TODO: Test this with single $->(dollar representing wild card or any char
				if (relativeURI.matches(scriptKey)) {
					compiledScript = compiledScriptMap.get(uriMap.get(scriptKey));
					log.debug("Retrieved script:" + uriMap.get(scriptKey));
					// The labelled break ends both loops at the first match.
					break l1;
				} 
			}
		}
		// This can still be null when the error script was never compiled.
		return compiledScript == null ? compiledScriptMap.get(REQUEST_ERROR_JS) : compiledScript;
	}

	/**
	 * Unlike getCompiledScript, this uses the raw URI, tests prefixes with contains, reads the
	 * script source fresh each call, and returns null with no error fallback; the plain break
	 * leaves only the inner loop, so a later matching prefix can replace the result.
	 */
	public String getScript(String requestUri) {
		String script = null;

		Iterator<String> levelOneIterator = requestUriToScriptMap.keySet().iterator();

		while (levelOneIterator.hasNext()) {
			String levelOneKey = levelOneIterator.next();
			if (!requestUri.contains(levelOneKey)) {
				continue;
			}

			HashMap<String, String> uriMap = requestUriToScriptMap.get(levelOneKey);
			Iterator<String> levelTwoIterator = uriMap.keySet().iterator();

			while (levelTwoIterator.hasNext()) {
				String scriptKey = levelTwoIterator.next();
				// TODO: Test this with single $->(dollar representing wild card or any char
				if (requestUri.matches(scriptKey)) {
					script = FMUtil.getFailSafeResourceAsText(uriMap.get(scriptKey));
					log.debug("Retrieved script:" + uriMap.get(scriptKey));
					break;
				}
			}
		}
		return script;
	}

	/**
	 * Null until reloadConfig has run.
	 */
	public ClassLoader getClassLoader() {
		return urlClassLoader;
	}

	/**
	 * Null for any script not compiled by reloadConfig.
	 */
	public String getScriptName(CompiledScript compiledScript) {
		return compiledScriptNameMap.get(compiledScript);
	}

}
