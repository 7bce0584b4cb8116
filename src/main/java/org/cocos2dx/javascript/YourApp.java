/*
 * Sets up the process before any activity starts. It initializes xUtils and installs MultiDex.
 * When YourData.isUseAppsflyer is set, it also starts AppsFlyer with a listener that stores
 * conversion data as JSON in YourData.afData, which YourActivity returns for getAfConversionData.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

public class YourApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);

        // Only successful conversion data is stored; the failure and attribution callbacks leave
        // afData unchanged, initially "".
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                JSONObject object = new JSONObject();
                try {
                    // Each entry is copied under its own key; an exception keeps the previous
                    // afData.
                    for (String attrName : conversionData.keySet()) {
                        object.put(attrName,conversionData.get(attrName));
                    }
                    YourData.afData=object.toString();
                }catch (Exception e){
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        if(YourData.isUseAppsflyer){
            AppsFlyerLib.getInstance().init(YourData.appsFlyerLib_key, conversionDataListener, getApplicationContext());
            AppsFlyerLib.getInstance().start(this);
            AppsFlyerLib.getInstance().setCollectAndroidID( true );
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate.
        MultiDex.install(this);
    }
}
