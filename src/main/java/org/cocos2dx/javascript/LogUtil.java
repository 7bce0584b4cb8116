/*
 * Wraps android.util.Log so every call can be switched off through the isOpen flag. Each level has
 * one overload that takes a caller tag and one that uses the fixed TAG.
 */
package org.cocos2dx.javascript;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "RETROFITUPLOADIMAGE";
    /**
     * Public and mutable, so any code can silence every LogUtil call at runtime; it starts
     * enabled.
     */
    public static boolean isOpen = true;

    public static void i(String tag, String msg) {
        if (isOpen) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        if (isOpen) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isOpen) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        if (isOpen) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isOpen) {
            Log.w(tag, msg);
        }
    }

    public static void w(String msg) {
        if (isOpen) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isOpen) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isOpen) {
            Log.e(tag, msg);
        }
    }
}
