/*
 * Checks the device and tracking values that the bridge reports. These are the advertising id, the
 * AppsFlyer id and conversion data, the hardware markers, and the device fingerprint, which
 * depends on media permissions. Each test starts from the YourData fields that LaunchedGame clears
 * and from a freshly built activity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

public class DeviceTest extends LaunchedGame {
    @Test
    public void advertisingIdArrivesFromItsThread() throws InterruptedException {
        // The advertising id is filled in from another thread; polling up to 100 times at 50 ms
        // gives it five seconds before the assert.
        for (int i = 0; i < 100 && YourData.advertisingID.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertFalse(post("getAdvertisingID", "", false).isEmpty());
    }

    @Test
    public void appsFlyerIdConversionDataAndEventLog() throws Exception {
        String id = post("getAppsflyerID", "", false);
        assertFalse(id.isEmpty());
        // A second call must return the same id.
        assertEquals(id, post("getAppsflyerID", "", false));
        assertEquals("Organic", new JSONObject(post("getAfConversionData", "", false)).getString("af_status"));

        // The unclosed JSON must log no event. In the valid call, the data field is itself a JSON
        // string and reaches the log parsed into a map.
        post("appsflyerLog", "{\"title\":\"level\"", true);
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").isEmpty());
        post("appsflyerLog", "{\"title\":\"level\",\"data\":\"{\\\"amount\\\":5}\"}", true);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppsFlyer");
        assertEquals(1, logs.size());
        assertEquals("event level {amount=5}", logs.get(0).msg);
    }

    @Test
    public void hardWareMarkersFollowTheDevice() throws Exception {
        // On the plain emulated device every marker is an empty string.
        JSONObject plain = new JSONObject(post("getHardWareInfo", "", false));
        for (String marker : new String[]{"isEmulator", "isRoot", "isHoot", "isDebug"}) {
            assertEquals(marker, "", plain.getString(marker));
        }

        // An emulator-style fingerprint, test-keys tags and the debuggable flag are set, and then
        // the activity is rebuilt before the markers are read again.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AE3A/1:userdebug/test-keys");
        ShadowBuild.setTags("test-keys");
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        activity = Robolectric.buildActivity(YourActivity.class).setup().get();
        JSONObject emulator = new JSONObject(post("getHardWareInfo", "", false));
        assertEquals("MUMU", emulator.getString("isEmulator"));
        assertEquals("RT", emulator.getString("isRoot"));
        assertEquals("DE", emulator.getString("isDebug"));
    }

    @Test
    public void fingerprintWithMediaPermissionsGranted() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        post("requestPermission", "", true);
        String uuid = post("getDeviceUUID", "", false);
        String id = post("getDid", "", false);
        assertFalse(uuid.isEmpty());
        // The did must be the lowercase hex MD5 of the UUID followed by the package name,
        // zero-padded to 32 digits.
        byte[] digest = MessageDigest.getInstance("MD5").digest((uuid + "com.lorsazo.casual.wta").getBytes());
        assertEquals(String.format("%032x", new BigInteger(1, digest)), id);
        // Both values also reach the game together in one script.
        assertTrue(engine().contains("CallCocos.resultOfShebeiZhiwen(\"" + uuid + "\",\"" + id + "\");"));
    }

    @Test
    public void deniedFingerprintShowsDialogOnlyWhenForced() {
        // A denial without a mode shows no dialog; with "force" an alert stays showing and the
        // UUID stays empty.
        deny("");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        deny("force");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("", YourData.fingerprint_DEVICE_UUID);
    }

    private void deny(String mode) {
        post("requestPermission", mode, true);
        // The first permission asked must be READ_MEDIA_IMAGES; two denied results are then passed
        // back with the activity's request code.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);
        activity.onRequestPermissionsResult(YourActivity.RC_WRITE_UUID_IN, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
    }
}
