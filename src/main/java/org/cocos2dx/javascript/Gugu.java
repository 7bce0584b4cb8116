package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Gugu {
    private static YourActivity activity;

    public static String postMsg(String str, String str2, boolean z) {
        return activity.dealWithMsg(str, str2, z);
    }

    public static void evalToJs(final String str) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(str);
            }
        });
    }

    public static void setMainActivity(YourActivity yourActivity) {
        activity = yourActivity;
    }
}
