package com.priritra.quatavio.common;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Reads class path resources through the thread's context class loader, which
 * APIContext.reloadConfig sets to its class loader over the jar and resource directories.
 */
public class Util {

	private static final Logger log = Logger.getLogger(Util.class);

	/**
	 * The resource's lines joined by the delimiter.
	 */
	public static String getResourceAsText(String name, String delimiter) throws IOException {
		InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
		if (inputStream == null) {
			throw new FileNotFoundException("Resource not found:" + name);
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
			return reader.lines().collect(Collectors.joining(delimiter));
		}
	}

	/**
	 * Like getResourceAsText, but a failure is logged and gives null.
	 */
	public static String getFailSafeResourceAsText(String name, String delimiter) {
		try {
			return getResourceAsText(name, delimiter);
		} catch (IOException e) {
			log.error(e.getMessage());
			return null;
		}
	}
}
