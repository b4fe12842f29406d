package me.gall.verdandi.impl;

import me.gall.verdandi.ILogger;

/**
 * The platform logger: every entry and analytics event goes to the game's log (app.core.Logger).
 */
public class Logger implements ILogger {

	public void logInfo(String object, String logLabel, String logString) {
		// Each entry reads "object [label] text". logError uses the same format.
		app.core.Logger.logInfo(object + " [" + logLabel + "] " + logString);
	}

	public void logError(String object, String logLabel, String logString) {
		app.core.Logger.logError(object + " [" + logLabel + "] " + logString);
	}

	/**
	 * Writes "Event name key=value ...", pairing keys and values by index.
	 */
	public void logEvent(String name, String[] keys, String[] values) {
		StringBuffer entry = new StringBuffer("Event ").append(name);
		for (int i = 0; keys != null && i < keys.length; i++) {
			// values must be at least as long as keys, or the loop throws. With null keys the
			// entry is just "Event name".
			entry.append(' ').append(keys[i]).append('=').append(values[i]);
		}
		app.core.Logger.logInfo(entry.toString());
	}

	public void send(String msg) {
		// Same "Event " prefix as logEvent, so both kinds of entry show up together.
		app.core.Logger.logInfo("Event " + msg);
	}
}
