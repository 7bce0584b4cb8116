/*
 * Routes game share requests to Facebook, WhatsApp, the system share chooser or a browser.
 * initFacebookSdk must run before any other method, because it stores the activity and builds the
 * share dialog that they use. The callback it registers on callbackManager only logs the share's
 * outcome. Each public method takes one string: a URL for Facebook and the browser, and any text
 * for the send intents that textIntent builds.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Sharing for the game: data is the plain string that JS sends (a link or a text).
 */
public class FbUtils {
    static final String TAG = "FbUtils";
    public static CallbackManager callbackManager;
    private static Activity activity;
    private static ShareDialog shareDialog;

    /**
     * Reads the app id and client token from the manifest's meta-data.
     */
    public static void initFacebookSdk(Activity act) {
        activity = act;
        FacebookSdk.sdkInitialize(act.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(act);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.i(TAG, "share success " + result.getPostId());
            }

            @Override
            public void onCancel() {
                LogUtil.i(TAG, "share cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e(TAG, "share error " + error);
            }
        });
    }

    public static void shareToFacebook(String data) {
        // When no link share dialog can be shown, the call does nothing and the user gets no
        // message.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(data)).build();
            shareDialog.show(content);
        }
    }

    public static void shareToWhatsapp(String data) {
        Intent intent = textIntent(data);
        intent.setPackage("com.whatsapp");
        // An intent limited to WhatsApp's package throws ActivityNotFoundException when that app
        // is absent, so the user gets a short toast instead of a crash.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.makeShortText(activity, "WhatsApp is not installed");
        }
    }

    public static void shareToApp(String data) {
        // A null title leaves the chooser with its default heading.
        activity.startActivity(Intent.createChooser(textIntent(data), null));
    }

    public static void goToBrowser(String data) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
    }

    private static Intent textIntent(String data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, data);
        return intent;
    }
}
