/*
 * Hands out log4j loggers by name, either plain or with a database appender, configured from the
 * classpath resource jdbcAppender-config.properties. The single instance is built during static
 * initialization, which loads the properties once into a shared static Properties object that
 * every JDBC appender reads. Because log4j returns the same Logger for the same name, getDBLogger
 * and getLogger add or remove the appender named DB_LOGGER on one shared logger. If JDBC setup
 * throws, a console appender is attached instead.
 */
package com.priritra.quatavio.logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.jdbc.JDBCAppender;

public class CustomLogger {

	private static final Logger log = Logger.getLogger(CustomLogger.class);
	public final static Properties dbConnProperties = new Properties();
	/**
	 * Must stay below log and dbConnProperties, because static fields initialize in order and the
	 * constructor uses both.
	 */
	private static CustomLogger customLogger = new CustomLogger();
	private static Appender log4jAppender;
	private static final String DB_LOGGER = "DB_LOGGER";

	private CustomLogger() {
		try (final InputStream inputStream = CustomLogger.class.getClassLoader()
				.getResourceAsStream("jdbcAppender-config.properties")) {
			// If the resource is absent the stream is null, so load throws, the catch logs it, and
			// the properties stay empty, leaving later appenders with null settings.
			dbConnProperties.load(inputStream);
			// keep the database password out of the log output
			final Properties loggedProperties = new Properties();
			loggedProperties.putAll(dbConnProperties);
			loggedProperties.remove("password");
			log.debug("jdbcAppender-properties:" + loggedProperties);
			log.info("CustomLogger Initiliazed");
		} catch (final Exception e) {
			log.error("Unable to load jdbcAppender-config.properties");
			log.error(e.getMessage());
			for (final StackTraceElement element : e.getStackTrace()) {
				log.error(element.toString());
			}

		}
	}

	public static CustomLogger getCustomLogger() {
		return customLogger;
	}

	private static Appender getJDBCAppender() {
		try {

			log.debug("Loading JDBC Appender");
			// A new appender is built on every call, but getDBLogger calls this only when the
			// logger has no appender named DB_LOGGER.
			final JDBCAppender jdbcappender = new JDBCAppender();
			jdbcappender.setUser(dbConnProperties.getProperty("user"));
			jdbcappender.setPassword(dbConnProperties.getProperty("password"));
			jdbcappender.setURL(dbConnProperties.getProperty("url"));
			jdbcappender.setSql(dbConnProperties.getProperty("sql"));
			jdbcappender.setDriver(dbConnProperties.getProperty("driver"));
			jdbcappender.setThreshold(Level.toLevel(dbConnProperties.getProperty("level")));
			jdbcappender.setName(DB_LOGGER);
			// The appender drops every event until its options are activated.
			jdbcappender.activateOptions();
			log.debug("Finished loading DBC Appender");

			log4jAppender = jdbcappender;

		} catch (final Exception e) {
			log4jAppender = new ConsoleAppender();
			log.error("Error while Configuring JDBC Appender : " + e);
			for (final StackTraceElement element : e.getStackTrace()) {
				log.error(element.toString());
			}
		}

		return log4jAppender;
	}

	public Properties getProps() {
		return dbConnProperties;
	}

	public Logger getLogger(final String className) {
		final Logger logger = Logger.getLogger(className);
		// Removing it affects every caller holding a logger of this name, so none of them writes
		// to the database afterwards.
		if (logger.getAppender(DB_LOGGER) != null) {
			logger.removeAppender(logger.getAppender(DB_LOGGER));
		}
		return logger;
	}

	public Logger getDBLogger(final String className) {
		final Logger logger = Logger.getLogger(className);
		if (logger.getAppender(DB_LOGGER) == null) {
			logger.addAppender(getJDBCAppender());
		}
		log.debug("getDBLogger():" + logger);
		return logger;
	}

	/**
	 * Attaches the database appender and sends one event each at info, error, warn, error and
	 * fatal.
	 */
	public static void main(final String[] args) throws IOException {
		final Logger logger = CustomLogger.getCustomLogger().getDBLogger("CustomLogImpl");
		System.out.println(CustomLogger.getCustomLogger().getProps().size());
		logger.info("This is Info Log");
		logger.error("This is Debug");
		logger.warn("This is warn");
		logger.error("This is error");
		logger.fatal("This is fatal");
		System.out.println("Hello");
	}

}
