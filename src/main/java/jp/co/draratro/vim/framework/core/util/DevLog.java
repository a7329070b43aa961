/*
 * Wraps android.util.Log so that every level writes only while one shared static flag is on, and
 * that flag starts off, so nothing is written until setEnable(true). Each one-argument form passes
 * the fixed default tag to its tagged form, and stackTrace logs a throwable at error level.
 */
package jp.co.draratro.vim.framework.core.util;

import android.util.Log;

/**
 * Log helper class.
 */
public class DevLog {
    private static final String DEFAULT_TAG = "[SRT] ";

    // logging flag
    private static boolean sLogEnabled = false;

    /**
     * Set log output enable or disable.<br>
     * @param enable true to enable log output
     */
    public static void setEnable(boolean enable) {
        sLogEnabled = enable;
    }

    /**
     * Callers can check this before building a message string, since every logging method here
     * returns without output while it is false.
     */
    public static boolean isEnabled() {
        return sLogEnabled;
    }


    public static void d(String message) {
        if (sLogEnabled) {
            // The tagged overload checks the flag again, so the default tag is used only when the
            // caller gives none.
            d(DEFAULT_TAG, message);
        }
    }

    public static void d(String tag, String message) {
        if (sLogEnabled) {
            Log.d(tag, message);
        }
    }


    public static void e(String message) {
        if (sLogEnabled) {
            e(DEFAULT_TAG, message);
        }
    }

    public static void e(String tag, String message) {
        if (sLogEnabled) {
            Log.e(tag, message);
        }
    }


    public static void i(String message) {
        if (sLogEnabled) {
            i(DEFAULT_TAG, message);
        }
    }

    public static void i(String tag, String message) {
        if (sLogEnabled) {
            Log.i(tag, message);
        }
    }

    public static void v(String message) {
        if (sLogEnabled) {
            v(DEFAULT_TAG, message);
        }
    }

    public static void v(String tag, String message) {
        if (sLogEnabled) {
            Log.v(tag, message);
        }
    }


    public static void stackTrace(Throwable t) {
        if (sLogEnabled) {
            // Uses a fixed message text, so the throwable's stack trace is what this entry shows.
            Log.e(DEFAULT_TAG, "Stacktrace Logger", t);
        }
    }

    public static void stackTrace(String tag, Throwable t) {
        if (sLogEnabled) {
            Log.e(tag, "Stacktrace Logger", t);
        }
    }
    public static void w(String message) {
        if (sLogEnabled) {
            w(DEFAULT_TAG, message);
        }
    }

    public static void w(String tag, String message) {
        if (sLogEnabled) {
            Log.w(tag, message);
        }
    }
}
