// Stand-in for Google Analytics' Logger (Play Services): it logs nothing.
package com.google.android.gms.analytics;

public class Logger {
    public enum LogLevel { VERBOSE }

    public void setLogLevel(LogLevel level) {
    }
}
