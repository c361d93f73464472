/*
 * Writes debug, warning and error messages to the Android log under one shared tag, so they filter
 * together.
 */
package com.priterex.essentialkit.utilities;

import android.util.Log;

public class Logger {
    private static final String TAG = "EssentialKit";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
