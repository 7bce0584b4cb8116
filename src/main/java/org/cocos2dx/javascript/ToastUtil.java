/*
 * Shows toasts through one shared Toast, so each new message reuses or replaces the current toast.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast t;
    private static int duration;

    @SuppressLint("ShowToast")
    private static void makeText(Context context, String text, int duration) {
        // A change of duration cancels the old toast and creates a new one; with the same duration
        // the existing toast gets the new text and is shown again. The stored duration starts at
        // 0, which is LENGTH_SHORT, so the first short call creates the toast in the else branch.
        if (ToastUtil.duration != duration) {
            if (t != null) {
                t.cancel();
            }
            t = Toast.makeText(context, text, duration);
        } else {
            if (t == null) {
                t = Toast.makeText(context, text, duration);
            } else {
                t.setText(text);
            }
        }
        ToastUtil.duration = duration;
        t.show();
    }

    public static void makeText(Context context, int resource, int duration) {
        makeText(context, context.getResources().getString(resource), duration);
    }

    public static void makeShortText(Context context, String text) {
        makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static void makeShortText(Context context, int resource) {
        makeText(context, resource, Toast.LENGTH_SHORT);
    }

    public static void makeLongText(Context context, String text) {
        makeText(context, text, Toast.LENGTH_LONG);
    }

    public static void makeLongText(Context context, int resource) {
        makeText(context, resource, Toast.LENGTH_LONG);
    }

}
