/*
 * Static logger whose public level methods each forward to log with an Android priority constant
 * and an optional throwable. log adds the throwable's stack trace to the message, then decides per
 * priority whether to print under TAG by comparing against sLogLevel, which setLogLevel changes
 * for every caller.
 */
package com.dortevik.jcc.utils;

import android.text.TextUtils;
import android.util.Log;

public class CLLog {
    private final static String TAG = "SharedLibrary";
    /**
     * Larger values let more levels through, the reverse of Android's own priority ordering; the
     * default Log.ERROR (6) passes every threshold checked in log.
     */
    private static int sLogLevel = Log.ERROR;

    public static void e(String message) {
        log(Log.ERROR, message, null);
    }

    public static void e(String message, Throwable error) {
        log(Log.ERROR, message, error);
    }

    public static void w(String message) {
        log(Log.WARN, message, null);
    }

    public static void i(String message) {
        log(Log.INFO, message, null);
    }

    public static void d(String message) {
        log(Log.DEBUG, message, null);
    }

    public static void v(String message) {
        log(Log.VERBOSE, message, null);
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    private static void log(int priority, String msg, Throwable tr) {
        // Logging is disabled in release builds
        if ("release".equalsIgnoreCase("release")) {
            return;
        }
        // Log.getStackTraceString returns an empty string for a null throwable, so messages logged
        // without an error get no Cause suffix.
        String stackTrace = Log.getStackTraceString(tr);
        if(!TextUtils.isEmpty(stackTrace)) {
            msg += " Cause: " + stackTrace;
        }
        // Each level has its own cutoff: ERROR needs sLogLevel above 0, WARN above 2, INFO above
        // 3, DEBUG above 4, VERBOSE above 5; e.g. setLogLevel(4) lets ERROR, WARN and INFO through
        // but drops DEBUG and VERBOSE.
        switch (priority) {
            case Log.ERROR:
                if (sLogLevel > 0) {
                    Log.println(android.util.Log.ERROR, TAG, msg);
                }
                break;
            case Log.WARN:
                if (sLogLevel > 2) {
                    Log.println(android.util.Log.WARN, TAG, msg);
                }
                break;
            case Log.INFO:
                if (sLogLevel > 3) {
                    Log.println(android.util.Log.INFO, TAG, msg);
                }
                break;
            case Log.DEBUG:
                if (sLogLevel > 4) {
                    Log.println(android.util.Log.DEBUG, TAG, msg);
                }
                break;
            case Log.VERBOSE:
                if (sLogLevel > 5) {
                    Log.println(android.util.Log.VERBOSE, TAG, msg);
                }
                break;
        }
    }
}
