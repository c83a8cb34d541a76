/*
 * Takes a label and throwable for errors; its body does nothing.
 */
package com.elraria.clanerunner.common;

public class ErrorLogger {
	public static void logError(String extra, Throwable t) {
	}
}
