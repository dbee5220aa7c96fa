package com.wellaren.helper;

import android.util.Log;

public final class ErrorReporter {
	private ErrorReporter() {
	}

	/**
	 * Logs an error that the app has handled.
	 */
	public static void report(Throwable error) {
		Log.e("ErrorReporter", String.valueOf(error.getMessage()), error);
	}
}
