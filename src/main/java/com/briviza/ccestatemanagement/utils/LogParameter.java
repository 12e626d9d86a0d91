/*
 * A lazily created single instance, guarded by a synchronized getter, writes one info-level log
 * line per request that combines the url and the parameters under the caller's tag.
 */
package com.briviza.ccestatemanagement.utils;

/**
 * Logs a request: its url and its parameters.
 */
public class LogParameter {

    private static LogParameter logParameter;

    private LogParameter() {
    }

    public static synchronized LogParameter getInstance() {
        if (logParameter == null) {
            logParameter = new LogParameter();
        }
        return logParameter;
    }

    public void Log(String tag, String url, String params) {
        android.util.Log.i(tag, "url: " + url + " params: " + params);
    }
}
