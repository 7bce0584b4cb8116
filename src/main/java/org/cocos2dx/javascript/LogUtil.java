package org.cocos2dx.javascript;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "RETROFITUPLOADIMAGE";
    public static boolean isOpen = true;

    public static void i(String str, String str2) {
        if (isOpen) {
            Log.i(str, str2);
        }
    }

    public static void i(String str) {
        if (isOpen) {
            Log.i(TAG, str);
        }
    }

    public static void d(String str, String str2) {
        if (isOpen) {
            Log.d(str, str2);
        }
    }

    public static void d(String str) {
        if (isOpen) {
            Log.d(TAG, str);
        }
    }

    public static void w(String str, String str2) {
        if (isOpen) {
            Log.w(str, str2);
        }
    }

    public static void w(String str) {
        if (isOpen) {
            Log.w(TAG, str);
        }
    }

    public static void e(String str) {
        if (isOpen) {
            Log.e(TAG, str);
        }
    }

    public static void e(String str, String str2) {
        if (isOpen) {
            Log.e(str, str2);
        }
    }
}
