/*
 * Drives the JS bridge through Gugu.postMsg on an activity launched by LaunchedGame. It checks
 * what the calls return and which CallCocos scripts reach the recorded engine output. Counts of a
 * script in engine() include everything since launch.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorsazo.casual.wta.R;
import com.unity3d.services.banners.BannerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BridgeTest extends LaunchedGame {
    @Test
    public void hardWareInfoNamesChannelAndPackage() throws Exception {
        JSONObject info = new JSONObject(post("getHardWareInfo", "", false));
        assertEquals(activity.getString(R.string.channel), info.getString("sourceId"));
        assertEquals("com.lorsazo.casual.wta", info.getString("PackageName"));
    }

    @Test
    public void backKeyTellsTheGameOnce() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Splitting on the script and subtracting one counts its occurrences; the limit -1 keeps
        // trailing empty pieces, so a match at the very end still counts. The down and up events
        // together make a single back press.
        assertEquals(1, engine().split("CallCocos.eventOfAndroidBack\\(\\)", -1).length - 1);
    }

    @Test
    public void selectDayHandsTheSetDateToTheGame() {
        // The JSON object is never closed, so no date dialog may open.
        post("selectDay", "{\"type\":1,\"y\":2024", true);
        assertNull(ShadowDialog.getLatestDialog());

        // With a full date the dialog opens preset, and OK sends year, month and day back as
        // strings, with the month as given (2 stays "2").
        post("selectDay", "{\"type\":1,\"y\":2024,\"m\":2,\"d\":5}", true);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(engine(), engine().contains("CallCocos.resultOfRili(\"2024\",\"2\",\"5\");"));
    }

    @Test
    public void clipboardGivesBackWhatWasSet() {
        post("setClipboardContent", "invite code 42", true);
        assertEquals("invite code 42", post("getClipboardContent", "", false));
    }

    @Test
    public void rewardAdPaysOutOnlyAfterInit() {
        // Before initAdSdk a reward request gives no result; after it, exactly one payout script
        // must reach the game.
        post("showRewardAd", "", true);
        assertFalse(engine().contains("resultOfRewardAd"));
        post("initAdSdk", "{}", true);
        post("showRewardAd", "", true);
        assertEquals(1, engine().split("CallCocos.resultOfRewardAd\\(\"1\"\\)", -1).length - 1);
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        post("showBanner", "", true);
        // The banner is expected as the last child of the content view; hiding it must detach it,
        // not just make it invisible.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof BannerView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", ((BannerView) banner).getText().toString());
        post("hideBanner", "", true);
        assertNull(banner.getParent());
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof BannerView);
    }
}
