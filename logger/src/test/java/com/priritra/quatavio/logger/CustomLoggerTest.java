/*
 * Writes through loggers from CustomLogger and counts matching rows in custom_log over JDBC, using
 * the url, user and password from the logger's own properties. Each test uses a logger name with a
 * random UUID, so rows left by earlier runs or other tests do not change the counts.
 */
package com.priritra.quatavio.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

/**
 * Needs the log table of custom-log.sql in the database that jdbcAppender-config.properties names.
 */
class CustomLoggerTest {

	private static final CustomLogger customLogger = CustomLogger.getCustomLogger();

	/**
	 * Matches on all three columns with bound parameters; count(*) always yields exactly one row,
	 * so next() is not checked.
	 */
	private static int countRows(String loggerName, String level, String message) throws Exception {
		Properties props = customLogger.getProps();
		try (Connection connection = DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"),
				props.getProperty("password"));
				PreparedStatement statement = connection.prepareStatement(
						"SELECT count(*) FROM custom_log WHERE logger = ? AND level = ? AND message = ?")) {
			statement.setString(1, loggerName);
			statement.setString(2, level);
			statement.setString(3, message);
			try (ResultSet resultSet = statement.executeQuery()) {
				resultSet.next();
				return resultSet.getInt(1);
			}
		}
	}

	@Test
	void dbLoggerWritesTheMessageToTheTable() throws Exception {
		String loggerName = "CustomLoggerTest-" + UUID.randomUUID();
		customLogger.getDBLogger(loggerName).warn("This is warn");
		assertEquals(1, countRows(loggerName, "WARN", "This is warn"));
	}

	@Test
	void quotesLandIntactAndGetLoggerStopsTheDatabase() throws Exception {
		String loggerName = "CustomLoggerTest-" + UUID.randomUUID();
		Logger logger = customLogger.getDBLogger(loggerName);
		// The message holds single quotes; a count of 1 for the exact text shows it was stored
		// unchanged.
		logger.info("it's 'quoted'");
		// The test expects that, after getLogger for the same name, the earlier database logger no
		// longer writes to the table, so the next message gives 0 rows.
		customLogger.getLogger(loggerName);
		logger.info("after getLogger");
		assertEquals(1, countRows(loggerName, "INFO", "it's 'quoted'"));
		assertEquals(0, countRows(loggerName, "INFO", "after getLogger"));
	}
}
