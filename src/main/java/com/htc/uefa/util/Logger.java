package com.htc.uefa.util;

import android.util.Log;

/**
 * This is a simple wrapper for the ubiquitous Android {@link android.util.Log} class.
 */
public class Logger {


  /**
   * Format the log output. For sensitive messages only the sensitive prefix is returned.
   *
   * @param message the message to log.
   * @param tag the tag
   * @param sensitive if the message is sensitive.
   * @param throwable the throwable
   * @return String the log formatted message
   */
  private static String formatMessage(String message, String tag, boolean sensitive,
                                      Throwable throwable) {
    if (sensitive) {
      // A sensitive message is reduced to this fixed prefix, and its text is not logged.
      return "[ScoreApp Sensitive] {";
    }
    // Output looks like "[ScoreApp] [DateUtils] can't format string: x", with the tag repeated
    // inside the text.
    String prefix = "[ScoreApp] [" + tag + "] ";

    return prefix + message;
  }

  /**
   * Log an error message.
   *
   * @param message the message
   * @param tag the tag
   */
  public static void logError(String tag, String message) {
    // formatMessage takes the message before the tag, the reverse of the public methods.
    Log.e(tag, formatMessage(message, tag, false, null));
  }

  /**
   * Log an error with a throwable.
   *
   * @param tag the tag
   * @param message the message
   * @param throwable the throwable
   */
  public static void logError(String tag, String message, Throwable throwable) {
    // Passing the throwable to Log.e appends its stack trace to the entry.
    Log.e(tag, formatMessage(message, tag, false, null), throwable);
  }

  /**
   * Log a debug message.
   *
   * @param tag the tag
   * @param message the message
   */
  public static void logDebug(String tag, String message) {
    Log.d(tag, formatMessage(message, tag, false, null));
  }

  /**
   * Log a warning message.
   *
   * @param tag the tag
   * @param message the message
   */
  public static void logWarning(String tag, String message) {
    Log.w(tag, formatMessage(message, tag, false, null));
  }

  /**
   * Log detailed information.
   *
   * @param tag the tag
   * @param message the message
   */
  public static void logVerbose(String tag, String message) {
    Log.v(tag, formatMessage(message, tag, false, null));
  }

  /**
   * Log information.
   *
   * @param tag the tag
   * @param message the message
   */
  public static void logInfo(String tag, String message) {
    Log.i(tag, formatMessage(message, tag, false, null));
  }

}
