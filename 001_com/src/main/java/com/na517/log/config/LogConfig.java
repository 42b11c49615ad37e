package com.na517.log.config;

/**
 * State of the log upload.
 */
public class LogConfig {

	/** Whether the timed upload service (LogService) is running. */
	public static boolean isServiceRunning = false;
}
