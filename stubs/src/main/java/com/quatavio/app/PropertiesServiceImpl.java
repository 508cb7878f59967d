package com.quatavio.app;

/**
 * Stand-in for the host platform's properties service: answers from Java system properties, so a
 * start passes -DFileSystemRoot=… . A name that is not set gives null.
 */
public class PropertiesServiceImpl implements PropertiesService {
	private static final PropertiesServiceImpl instance = new PropertiesServiceImpl();

	private PropertiesServiceImpl() {}

	public static PropertiesServiceImpl getInstance() {
		return instance;
	}

	@Override
	public String getWebPropertiesIdentifier() {
		return "web";
	}

	@Override
	public String getProperty(String identifier, String name) {
		return System.getProperty(name);
	}
}
