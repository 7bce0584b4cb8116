/*
 * Plain stand-in for the AppsFlyer ad-attribution service: the served SDK fails its own start-up on a
 * JVM and its data comes from AppsFlyer's servers. The id is made once per install; start hands the
 * listener an organic install's conversion data; events go to the log.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * This stub ignores the dev key and the context; the real SDK needs the dev key to tie its
     * data to the app's AppsFlyer account.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        SharedPreferences prefs = prefs(context);
        final Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", !prefs.getBoolean("launched", false));
        prefs.edit().putBoolean("launched", true).apply();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            data.put("install_time", format.format(new Date(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime)));
        } catch (Exception ignored) {
        }
        if (listener != null) {
            final AppsFlyerConversionListener target = listener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onConversionDataSuccess(data);
                }
            });
        }
    }

    /**
     * Empty in this stub, whereas the real SDK uses this setting to turn collection of the Android
     * ID on or off.
     */
    public void setCollectAndroidID(boolean isCollect) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer-stand-in", Context.MODE_PRIVATE);
    }
}
