/*
 * Contract for recording a crash log from its timestamp, message and trace strings.
 */
package com.weltemex.spanner.services.logging.interfaces;

public interface LoggingService {
	void addCrashLog(String timestamp, String message, String trace);
}
