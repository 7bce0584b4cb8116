/*
 * Process-wide static values shared by YourApp and YourActivity; identifier strings start empty
 * until native code fills them in.
 */
package org.cocos2dx.javascript;

public class YourData {
    public static boolean isForceFinger = true;//是否强制获取设备id
    public static String fingerprint_DEVICE_ID = "";//设备id
    public static String fingerprint_DEVICE_UUID = "";//设备uuid
    public static String advertisingID = "";//设备广告id

    public static String appsFlyerLib_key = "YOUR_APPSFLYER_DEV_KEY";
    public static String afData = "";//af数据
    public static boolean isUseAppsflyer = true;//是否使用AppsFlyer
}
