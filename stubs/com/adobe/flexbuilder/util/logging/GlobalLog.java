// Stand-in for the host application's log: writes to standard error.
package com.adobe.flexbuilder.util.logging;

public class GlobalLog {

	public static void log(String message) {
		System.err.println(message);
	}

	public static void log(String message, Throwable throwable) {
		System.err.println(message + ": " + throwable);
	}

}
