/*
 * Bridges a Cocos2d-x JavaScript game to native Android services. JS calls dealWithMsg with a
 * message name and a data string. On the UI path, ads, sharing, photos, clipboard writes, banners,
 * the date picker, permission requests and AppsFlyer events run on the UI thread, and their
 * results reach JS later through CallCocos callbacks. On the synchronous path, queries return a
 * string at once from YourData or phoneInfo. onCreate must run first as task root, because it sets
 * the static activity that the static helpers dereference, starts the advertising-ID lookup and
 * fills phoneInfo.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import androidx.core.content.PermissionChecker;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.lahm.library.EasyProtectorLib;
import com.lorsazo.casual.wta.R;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class YourActivity extends Cocos2dxActivity  {
    public static boolean isEmulator;//是否模拟器

    /**
     * Assigned only in onCreate, and only when this instance is the task root; logEvt,
     * setClipboardContent, getNativeVersion and the bridge methods all dereference it, so they
     * need that onCreate to have run.
     */
    public static YourActivity activity;
    static String TAG = "";
    /**
     * Shared by the fingerprint permission request, the app-settings launch in goToAppSetting and
     * the check in onActivityResult, which is how returning from settings leads to a fresh
     * permission check.
     */
    static final int RC_WRITE_UUID_IN = 35241 ;
    /**
     * Written on the UI thread by getClipboardContent's runnable and read by the calling thread
     * after a sleep; it keeps the last text read, so an empty clipboard or a late runnable yields
     * the previous value.
     */
    static String clipboardContent="";
    /**
     * Request code for the camera permission; onRequestPermissionsResult opens the camera when the
     * first result is granted.
     */
    public static final int CAMERA_PERMISSIONS = 312582;
    /**
     * Request code for the storage permission; onRequestPermissionsResult opens the album when the
     * first result is granted.
     */
    public static final int RC_WRITE_EXTERNAL_STORAGE = 242277;                 // 写入外部存储权限 ID

    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private String rewardedAdUnitId = "Rewarded_Android";
    String bottomAdUnitId = "Banner_Android";
    private Boolean testMode = false;
    private Boolean unityAdInitSuc = false;
    /**
     * True only between a successful load and the next show; ShowRewardAd clears it before
     * showing, so a second request cannot show the same ad twice.
     */
    private Boolean rewardAdLoadSuc = false;
    /**
     * Null means no banner is attached; showBanner and hideBanner use this as their only state.
     */
    private BannerView bannerView;

    /**
     * Filled once by initData and serialized whole for the getHardWareInfo query.
     */
    JSONObject phoneInfo=new JSONObject();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-root instance skips all setup, so the static activity keeps whatever value it
        // already had.
        if (isTaskRoot()) {

            activity = this;
            Gugu.setMainActivity(activity);

            // DO OTHER INITIALIZATION BELOW
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            // The advertising ID arrives asynchronously, so getAdvertisingID returns "" until the
            // thread finishes; initData runs after activity is set because it reads the system
            // services through it.
            getAdvertisingId(activity);
            initData();
            FbUtils.initFacebookSdk(activity);

        }
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks, so it runs on a new thread; on any of the
     * caught failures YourData.advertisingID stays as it was, initially "".
     */
    private void getAdvertisingId(Context context){

        new Thread(new Runnable() {
            @Override//子线程
            public void run() {
                try {
                    AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String advertisingId = advertisingIdInfo.getId();
                    YourData.advertisingID=advertisingId;
                    Log.d("===Advertising ID", YourData.advertisingID);
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns DeviceIdentifier's value only when the storage pair (before API 33) or the
     * image/video media pair (API 33+) is granted; otherwise it returns "".
     */
    public String getDeviceUUID(){
        String oid = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (this.hasPermission(this, Manifest.permission.READ_MEDIA_IMAGES) && this.hasPermission(this,Manifest.permission.READ_MEDIA_VIDEO)) {
                oid = DeviceIdentifier.getUniqueIdentifier(activity);
            }
        } else {
            if (this.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) && this.hasPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                oid = DeviceIdentifier.getUniqueIdentifier(activity);
            }
        }

        return oid;
    };

    /**
     * Produces a 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or null if hashing throws.
     */
    public String MD5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                int val = messageDigest[i];
                // Java bytes are signed: byte -1 becomes 255 and prints "ff", while byte 10 prints
                // "a" and is padded to "0a" by the line below.
                val = (val < 0) ? val + 256 : val; // 转无符号Unsigned int
                if (val < 16) hexString.append("0");
                hexString.append(Integer.toHexString(val));
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The settings screen's result comes back to onActivityResult with resultCode as its request
     * code, so RC_WRITE_UUID_IN triggers a new permission request there.
     */
    private void goToAppSetting(int resultCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, resultCode);
    }

    /**
     * Collects locale, carrier, build and tamper-check values into phoneInfo. An exception at any
     * put silently stops the rest, leaving phoneInfo partly filled. Configuration.mcc and mnc are
     * 0 when undefined, giving "0".
     */
    private void initData() {

        Configuration configuration = getResources().getConfiguration();

        int mcc = configuration.mcc;
        int mnc = configuration.mnc;

        String mccString=mcc+"";
        String mncString=mnc+"";

        Locale locale = configuration.locale;
        String country = locale.getCountry();

        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator="";
        String simOperatorName="";
        String net_operator="";
        String simCountryIso="";

        // If the telephony service is missing, the four carrier fields stay "" instead of failing.
        if(telephonyManager!=null){
            simOperator = telephonyManager.getSimOperator();
            simOperatorName = telephonyManager.getSimOperatorName();
            net_operator = telephonyManager.getNetworkOperator();
            simCountryIso = telephonyManager.getSimCountryIso();
        }

        try {
            phoneInfo.put("phoneID",getAndroidId());
            phoneInfo.put("phoneBrand", Build.BRAND);
            phoneInfo.put("phoneManufacturer",Build.MANUFACTURER);
            phoneInfo.put("phoneModel", Build.MODEL);
            phoneInfo.put("phone_mcc",mccString);
            phoneInfo.put("phone_mnc",mncString);
            phoneInfo.put("phone_country",country);
            phoneInfo.put("phone_simOperator",simOperator);
            phoneInfo.put("phone_simOperatorName",simOperatorName);
            phoneInfo.put("phone_simCountry",simCountryIso);
            phoneInfo.put("phone_netOperator",net_operator);
            // The check flags store a marker string when true and "" when false, so the JS side
            // only needs a non-empty test.
            phoneInfo.put("isEmulator",EmulatorDetectUtil.isEmulator(activity)?"MUMU":"");
            phoneInfo.put("sourceId",activity.getResources().getString(R.string.channel));
            phoneInfo.put("appsFlyerLib_key",YourData.appsFlyerLib_key);
            phoneInfo.put("appVersion",getNativeVersion());
            phoneInfo.put("PackageName",activity.getPackageName());

            phoneInfo.put("isRoot",EasyProtectorLib.checkIsRoot()?"RT":"");
            phoneInfo.put("isHoot",EasyProtectorLib.checkIsXposedExist()?"HK":"");
            phoneInfo.put("isDebug",EasyProtectorLib.checkIsDebug(activity)?"DE":"");

        }catch (Exception e) {
        }
    }

    /**
     * Always returns a non-null string: "" when the setting is null, empty or the lookup throws.
     */
    public String getAndroidId() {
        String ANDROID_ID = "";
        try {
            ANDROID_ID = Settings.Secure.getString(
                    activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (ANDROID_ID == null || ANDROID_ID.length() == 0) {
                ANDROID_ID = "";
            }
        } catch (Throwable e) {
            ANDROID_ID = "";
        }
        return ANDROID_ID;
    }

    private String getPhoneData()
    {
        return phoneInfo.toString();
    }


    /**
     * The outcome only updates rewardAdLoadSuc; JS is not told whether a load succeeded.
     */
    public void LoadRewardAd(){
        UnityAds.load(rewardedAdUnitId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                rewardAdLoadSuc = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                rewardAdLoadSuc = false;
                Log.e("UnityAds", "load " + placementId + " failed: " + message);
            }
        });
    };

    /**
     * Shows the loaded reward ad, else loads one. JS gets CallCocos.resultOfRewardAd("1") for a
     * completed ad and "0" for a skipped or failed one; the next ad is loaded after each show.
     */
    public void ShowRewardAd(){//激励
        // With no loaded ad this starts a load and returns, so JS gets no resultOfRewardAd for
        // this request.
        if (!rewardAdLoadSuc) {
            LoadRewardAd();
            return;
        }
        rewardAdLoadSuc = false;
        UnityAds.show(activity, rewardedAdUnitId, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                onRewardAdEnd(false);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                onRewardAdEnd(state == UnityAds.UnityAdsShowCompletionState.COMPLETED);
            }
        });
    };

    private void onRewardAdEnd(boolean completed) {
        Gugu.evalToJs(String.format("CallCocos.resultOfRewardAd(\"%s\")", completed ? "1" : "0"));
        LoadRewardAd();
    }

    /**
     *=====================Handle====java=to=js===============
     */

    public String dealWithMsg(String msg , String calldata, boolean isRunOnUi) {
        // The UI path always returns "" at once, because its work is posted for later; only the
        // synchronous path returns data.
        if(isRunOnUi) {
            return activity.msgRunOnUi(msg, calldata);
        }else {
            return activity.msgRunInTime(msg, calldata);
        }
    }

    /**
     * Message names get a "LUDO_" prefix before matching, e.g. "showBanner" becomes
     * "LUDO_showBanner"; unknown names are ignored.
     */
    public String msgRunOnUi(String msg,String calldata){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch ("LUDO_"+msg){
                    case "LUDO_initAdSdk":    //初始化广告
                        initAdSdk(calldata);
                        break;
                    case "LUDO_takePhoto":    //拍照
                        PhotoUtils.getPhonePhoto(calldata);
                        break;
                    case "LUDO_upLoadPicFile":    //上传图片文件
                        FileUtils.upFile(calldata);
                        break;
                    case "LUDO_showRewardAd":  //显示激励广告
                        ShowRewardAd();
                        break;
                    case "LUDO_shareToWhatsapp":  //whatsapp分享
                        FbUtils.shareToWhatsapp(calldata);
                        break;
                    case "LUDO_shareToFacebook":  //fb分享
                        FbUtils.shareToFacebook(calldata);
                        break;
                    case "LUDO_shareToApp":  //app分享
                        FbUtils.shareToApp(calldata);
                        break;
                    case "LUDO_openWithBrower":  //系统浏览器打开网页
                        FbUtils.goToBrowser(calldata);
                        break;
                    case "LUDO_requestPermission":  //权限任取
                        // calldata must be non-null here; exactly "force" makes a later denial
                        // show the dialogs in onFingerprintPermissionDenied, and any other value
                        // makes a denial do nothing.
                        YourData.isForceFinger=calldata.equals("force");
                        activity.requestFingerprintPermission();
                        break;
                    case "LUDO_setClipboardContent":
                        setClipboardContent(calldata);
                        break;
                    case "LUDO_hideBanner":  //关闭横幅
                        hideBanner();
                        break;
                    case "LUDO_showBanner":  //显示横幅
                        showBanner();
                        break;
                    case "LUDO_selectDay":
                        activity.showDatePicker(calldata);
                        break;
                    case "LUDO_appsflyerLog":  //af日志
                        logEvt(calldata);
                        break;
                    default:
                        break;
                }
            }
        });

        return "";
    }

    //初始化广告
    public void initAdSdk(String Json){
        // The Json argument is not read. On success the first reward ad is loaded; on failure it
        // only logs, so reward ads stay unloaded until initialization succeeds.
        UnityAds.initialize(getApplicationContext(), unityGameID, testMode, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                unityAdInitSuc = true;
                LoadRewardAd();
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                Log.e("UnityAds", "init failed: " + message);
            }
        });
    };

    /**
     * Expects {"title":name,"data":string}. A blank data logs the event without values. Otherwise
     * data must be a JSON object string whose top-level keys become event values, e.g. data
     * "{\"level\":3}" logs name with {level=3}. Any parse error drops the event silently.
     */
    public static void logEvt(String Json) {
        if(!YourData.isUseAppsflyer){
            return;
        }
        try {
            JSONObject jo = new JSONObject(Json);
            String eventName = jo.getString("title");
            String eventValue = jo.getString("data");
            if (eventValue.trim().isEmpty()) {
                AppsFlyerLib.getInstance().logEvent(activity, eventName, null);
            } else {
                try {
                    JSONObject object = new JSONObject(eventValue);
                    Iterator keys = object.keys();
                    Map<String, Object> evtValues = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = String.valueOf(keys.next());
                        Object value = object.get(key);
                        evtValues.put(key, value);
                    }
                    AppsFlyerLib.getInstance().logEvent(activity, eventName, evtValues);
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
        }
    }

    //显示横幅广告
    public void showBanner() {
        // Only one banner exists at a time; a repeat call is ignored.
        if (bannerView != null) {
            return;
        }
        // A 320x50 banner is pinned to the bottom centre over the game view, then loaded.
        bannerView = new BannerView(activity, bottomAdUnitId, new UnityBannerSize(320, 50));
        addContentView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        bannerView.load();
    }
    //关闭横幅广告
    public void hideBanner() {
        if (bannerView == null) {
            return;
        }
        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        bannerView.destroy();
        bannerView = null;
    }

    /**
     * Falls back to "9.9.9" if the package lookup throws.
     */
    public static String getNativeVersion() {
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo info = null;
        String versionName = "9.9.9";
        try {
            info = packageManager.getPackageInfo(activity.getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Meant for the synchronous bridge thread. It posts the read to the UI thread and waits a
     * fixed 500 ms before returning the static field. If the UI thread is busy longer, the
     * previous content is returned; on the UI thread itself, runOnUiThread runs the read
     * immediately.
     */
    public String getClipboardContent(){
        try {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 获取剪贴板管理器
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                    if (cm != null) {
                        // 获取剪贴板的第一条数据
                        ClipData clip = cm.getPrimaryClip();

                        if (clip != null) {
                            // Only the first item of the clip is read; a null item or non-text
                            // item leaves the earlier content in place.
                            ClipData.Item item = clip.getItemAt(0);

                            if (item != null && item.getText() != null) {
                                // 获取第一条数据的文本
                                clipboardContent = item.getText().toString();
                            }
                        }
                    }
                }
            });

            // 此处需要稍微等待，因为剪贴板读取是在UI线程中执行，需要给UI线程一些时间来执行任务
            Thread.sleep(500);

        } catch (Exception e) {
            e.printStackTrace(); // 打印异常信息
        }

        return clipboardContent; // 返回剪贴板内容
    }

    /**
     * Replaces the primary clip with plain text labelled "text"; if there is no clipboard service
     * it does nothing.
     */
    public static void setClipboardContent(String content){

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        if (cm == null) {
            return;
        }

        String str_label = "text";

        ClipData mclipData = ClipData.newPlainText(str_label, content);

        cm.setPrimaryClip(mclipData);
    }

    /**
     * Synchronous queries from JS; unknown names return "". getDid and getDeviceUUID stay "" until
     * setFingerPrint has run after a permission grant.
     */
    public String msgRunInTime(String msg , String calldata){
        String returnData = "";
        switch ("LUDO_"+msg){
            case "LUDO_getDid":     //获取设备id,不是谷歌广告id，需要读写权限
                returnData = YourData.fingerprint_DEVICE_ID;
                break;
            case "LUDO_getDeviceUUID":     //获取设备uuid
                returnData = YourData.fingerprint_DEVICE_UUID;
                break;
            case "LUDO_getAdvertisingID":     //获取谷歌广告ID
                returnData = YourData.advertisingID;
                break;
            case "LUDO_getHardWareInfo":     //获取设备信息
                returnData = getPhoneData();
                break;
            case "LUDO_getAppsflyerID":    //af ID
                returnData = activity.getAppsflyerID();
                break;
            case "LUDO_getAfConversionData":    //af 归因数据
                returnData = YourData.afData;
                break;
            case "LUDO_getClipboardContent":
                returnData = activity.getClipboardContent();
                break;
            default:
                break;
        }
        return returnData;
    }

    /**
     * If the pair is granted, the fingerprint is sent at once. Otherwise the request's outcome
     * arrives through onRequestPermissionsResult at onFingerprintPermissionGranted or onFingerprintPermissionDenied.
     */
    public void requestFingerprintPermission() {
        // android13及以上，读取图片和视频权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and up: read images and videos. Below that: read and write external
            // storage. Each branch requires both permissions of its pair.
            if (this.hasPermission(this, Manifest.permission.READ_MEDIA_IMAGES) && this.hasPermission(this,Manifest.permission.READ_MEDIA_VIDEO)) {
                setFingerPrint();
            } else {
                PermissionGen.with(activity).addRequestCode(RC_WRITE_UUID_IN)
                        .permissions(Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO).request();
            }
        } else {
            if (this.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) && this.hasPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                setFingerPrint();
            } else {
                PermissionGen.with(activity).addRequestCode(RC_WRITE_UUID_IN)
                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE).request();
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so this reports true without checking.
     */
    public Boolean hasPermission(Context ctx, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (PermissionChecker.checkSelfPermission(ctx, permission) != PermissionChecker.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    /**
     * PermissionGen calls this through the annotation when the RC_WRITE_UUID_IN request is
     * granted.
     */
    @PermissionSuccess(requestCode = RC_WRITE_UUID_IN)
    public void onFingerprintPermissionGranted(){
        setFingerPrint();
    }

    /**
     * Does nothing unless isForceFinger is set. type 1 (no rationale expected, as after "don't ask
     * again") sends the user to app settings; type 2 explains and asks again. Either path loops
     * back until the permissions are granted.
     */
    @PermissionFail(requestCode = RC_WRITE_UUID_IN)
    public void onFingerprintPermissionDenied() {
        int type;
        if (!YourData.isForceFinger){
            return;
        };

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only the first permission of each pair decides which dialog appears.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES))
                type = 1;
            else
                type = 2;
        } else {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
                type = 1;
            else
                type = 2;
        }

        AlertDialog.Builder builder;
        switch (type) {
            case 1:
                builder = new AlertDialog.Builder(activity);
                builder.setTitle("Prompt")
                        .setMessage("You need to allow necessary permissions in Settings manually")
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            // Opens settings with RC_WRITE_UUID_IN, so onActivityResult
                            // re-requests the permissions when the user returns.
                            public void onClick(DialogInterface dialog, int which) {
                                goToAppSetting(RC_WRITE_UUID_IN);
                            }
                        });
                builder.create().show();
                break;
            case 2:
                builder = new AlertDialog.Builder(activity);
                builder.setTitle("Prompt")
                        .setMessage("The core functions are based on these permissions")
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestFingerprintPermission();
                            }
                        });
                builder.create().show();
                break;
            default:
                break;
        }
    }

    public static Intent getHtmlFileIntent(String param) {
        Uri uri = Uri.parse(param)
                .buildUpon()
                .encodedAuthority("com.android.htmlfileprovider")
                .scheme("content")
                .encodedPath(param)
                .build();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "text/html");
        return intent;
    }

    //查看图片文件
    public static Intent getImageFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(param));
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    /**
     * Stores both identifiers in YourData and sends the UUID first and the hashed ID second to JS.
     * The script runs on the GL thread, where the Cocos JavaScript engine runs.
     */
    private void setFingerPrint(){
        YourData.fingerprint_DEVICE_ID = getDeviceId2();
        YourData.fingerprint_DEVICE_UUID = getDeviceUUID();
        final String script = String.format("CallCocos.resultOfShebeiZhiwen(\"%s\",\"%s\");",
                YourData.fingerprint_DEVICE_UUID,YourData.fingerprint_DEVICE_ID);

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * An empty UUID stays empty; otherwise the result is MD5 of the UUID followed by the package
     * name, so the same device gives different IDs per package.
     */
    public String getDeviceId2(){
        String deviceId = getDeviceUUID();
        if (!deviceId.isEmpty()) {
            String name = activity.getPackageName();
            return MD5((deviceId + name));
        }
        return deviceId;
    }

    /**
     * RC_WRITE_UUID_IN goes to PermissionGen, which calls the annotated success or fail method.
     * Other codes act only when the first permission in the result was granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==RC_WRITE_UUID_IN){
            PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }else{
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode){
                    case RC_WRITE_EXTERNAL_STORAGE:
                        PhotoUtils.getPhotoFromAlbum(activity);
                        break;
                    case CAMERA_PERMISSIONS:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PhotoUtils.getPhotoFromCamera(activity,null);
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * With AppsFlyer disabled the Android ID is returned instead, so the result is never an
     * AppsFlyer UID in that case.
     */
    public String getAppsflyerID(){
        if(!YourData.isUseAppsflyer){
            return getAndroidId();
        }
        String afID = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
        return afID;
    }

    /**
     * Expects {"type","y","m","d"}; m is passed straight to DatePickerDialog, whose months are
     * 0-based, and the chosen month returns to JS the same way. type 2 selects the device-default
     * light theme, other values the Holo light theme. Missing or invalid fields skip the dialog
     * silently.
     */
    public void showDatePicker(String info){

        try {
            JSONObject data = new JSONObject(info);
            final int curType = data.getInt("type");
            final int year = data.getInt("y");
            final int month = data.getInt("m");
            final int day = data.getInt("d");

            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month,int dayOfMonth) {
                    String script = String.format("CallCocos.resultOfRili(\"%d\",\"%d\",\"%d\");",
                            year,month,dayOfMonth);
                    Gugu.evalToJs(script);
                }
            };

            DatePickerDialog dlg;
            if (curType == 2) {
                dlg = new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, dateListener, year, month, day);
            }else {
                dlg = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, dateListener, year, month, day);
            }
            dlg.show();

        } catch (Exception e) { }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isTaskRoot()) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook callback manager sees every result first, before the fingerprint and photo
        // handling below.
        FbUtils.callbackManager.onActivityResult(requestCode,resultCode,data);

        // Returning from the settings screen opened by goToAppSetting re-runs the permission
        // check.
        if (requestCode == RC_WRITE_UUID_IN) {
            requestFingerprintPermission();
        }
        PhotoUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up, so the system never handles it; only the up event
        // notifies JS.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity never finishes on Back and JS decides what Back
        // does.
        String script = "CallCocos.eventOfAndroidBack()";
        Gugu.evalToJs(script);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
