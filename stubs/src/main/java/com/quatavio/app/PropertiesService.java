package com.quatavio.app;

/**
 * Stand-in for the host platform's properties service.
 */
public interface PropertiesService {
	public String getWebPropertiesIdentifier();

	public String getProperty(String identifier, String name);
}
