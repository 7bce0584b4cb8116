/*
 * Keeps one activity reference, set by setMainActivity, which must run before postMsg or evalToJs.
 * evalToJs queues the script onto the activity's GL thread rather than running it on the caller's
 * thread.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Gugu {
    private static YourActivity activity;

    public static String postMsg(String msg, String calldata, boolean isRunOnUi) {
        return activity.dealWithMsg(msg, calldata, isRunOnUi);
    }

    public static void evalToJs(final String script) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static void setMainActivity(YourActivity yourActivity) {
        activity = yourActivity;
    }
}
