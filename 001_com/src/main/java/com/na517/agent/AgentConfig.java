/*
 * Plain mutable static fields with no accessors or locking; the values here are only the starting
 * defaults.
 */
package com.na517.agent;

/**
 * Settings of the usage-log agent: how logs are uploaded ("2" at once, "3" on a timer every
 * uploadInterval seconds) and when the home key last sent the app to the background.
 */
public class AgentConfig {

	public static String uploadMode = "3";
	public static int uploadInterval = 90;
	public static long homePressTime;
}
