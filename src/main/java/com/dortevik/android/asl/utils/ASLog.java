/*
 * Static logging front end that writes every message under one tag, prefixed with "MSG: ", and
 * only when SystemUtils.isDebugOrAlpha() returns true; sLogLevel then decides which levels get
 * through.
 */
package com.dortevik.android.asl.utils;

import android.text.TextUtils;
import android.util.Log;

public class ASLog {
  /**
   * Higher values let more levels through. With the default Log.ERROR (6) all five levels are
   * written, with Log.WARN (5) verbose is dropped, and with 0 everything is dropped.
   */
  private static int sLogLevel = Log.ERROR;
  private static final String LOG_TAG = "officeOoma";

  public static void e(String msg) {
    log(Log.ERROR, msg, null);
  }

  public static void e(String msg, Throwable tr) {
    log(Log.ERROR, msg, tr);
  }

  public static void w(String msg) {
    log(Log.WARN, msg, null);
  }

  public static void i(String msg) {
    log(Log.INFO, msg, null);
  }

  public static void d(String msg) {
    log(Log.DEBUG, msg, null);
  }

  public static void v(String msg) {
    log(Log.VERBOSE, msg, null);
  }

  public static void setLogLevel(int logLevel) {
    ASLog.sLogLevel = logLevel;
  }

  private static void log(int level, String msg, Throwable t) {
    if (SystemUtils.isDebugOrAlpha()) {
      // For a null throwable this gives an empty string, so no cause is appended.
      String error = Log.getStackTraceString(t);
      if (!TextUtils.isEmpty(error)) {
        msg += " Cause: " + error;
      }

      switch (level) {
        case Log.VERBOSE:
          if (sLogLevel > Log.WARN) {
            Log.v(LOG_TAG, "MSG: " + msg);
          }
          break;
        case Log.DEBUG:
          if (sLogLevel > Log.INFO) {
            Log.d(LOG_TAG, "MSG: " + msg);
          }
          break;
        case Log.INFO:
          if (sLogLevel > Log.DEBUG) {
            Log.i(LOG_TAG, "MSG: " + msg);
          }
          break;
        case Log.WARN:
          if (sLogLevel > Log.VERBOSE) {
            Log.w(LOG_TAG, "MSG: " + msg);
          }
          break;
        case Log.ERROR:
          if (sLogLevel > 0) {
            Log.e(LOG_TAG, "MSG: " + msg);
          }
          break;
      }
    }
  }

  /**
   * Throws and catches an exception only to capture the current call stack as text.
   */
  public static String getStackTrace() {
    try {
      throw new Exception();
    } catch (Exception e) {
      return Log.getStackTraceString(e);
    }
  }
}
