-- The table that CustomLogger's JDBC appender writes to (see jdbcAppender-config.properties).
CREATE TABLE IF NOT EXISTS custom_log (
	id SERIAL PRIMARY KEY,
	logged_at TIMESTAMP NOT NULL,
	logger VARCHAR(255) NOT NULL,
	level VARCHAR(10) NOT NULL,
	message TEXT NOT NULL
);
