package com.jaltelix.utility.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read from system/config/config.properties, relative to the working directory.
 */
public class Config {

	private static final String CONFIG_PATH = "system/config/config.properties";

	/**
	 * Returns null for a key the file does not hold.
	 */
	public static String getParamValue(String key) {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(CONFIG_PATH)) {
			properties.load(in);
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + CONFIG_PATH, e);
		}
		return properties.getProperty(key);
	}

	public static int getParamValueInt(String key) {
		return Integer.parseInt(getParamValue(key).trim());
	}
}
