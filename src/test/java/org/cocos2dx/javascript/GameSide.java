package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README), not part of the plain test run: plays the game's JS side. It
 * reads bridge calls from the file named by -Dcalls, one a line as name|onUi|data, hands each to
 * Gugu.postMsg and prints what it returns. As the user it taps Allow and OK and picks a photo in
 * the gallery; it prints each activity that the app starts. The engine prints what it is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSide {
    private YourActivity activity;
    private ShadowActivity.PermissionsRequest answered;
    private Dialog pressed;

    @Test
    public void play() throws Exception {
        // Android grants INTERNET, a normal permission, at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        activity = Robolectric.buildActivity(YourActivity.class).setup().get();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            String[] call = line.split("\\|", 3);
            if (call.length < 3) {
                continue;
            }
            System.out.println("> " + line);
            String result = Gugu.postMsg(call[0], call[2], Boolean.parseBoolean(call[1]));
            settle();
            System.out.println("< " + call[0] + " returned \"" + result + "\"");
        }
    }

    /** Runs the main looper and background work, answering as the user and Android would. */
    private void settle() throws Exception {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("  permissions asked: " + String.join(", ", request.requestedPermissions) + " -> Allow");
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            ShadowActivity.IntentForResult started;
            while ((started = shadow.getNextStartedActivityForResult()) != null) {
                Intent intent = started.intent;
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    continue;
                }
                System.out.println("  activity started: " + intent.toUri(0));
                if (Intent.ACTION_PICK.equals(intent.getAction())) {
                    shadow.receiveResult(intent, Activity.RESULT_OK, new Intent().setData(pickedPhoto()));
                } else if (UCropActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                    ShadowActivity crop = shadowOf(Robolectric.buildActivity(UCropActivity.class, intent).setup().get());
                    shadow.receiveResult(intent, crop.getResultCode(), crop.getResultIntent());
                }
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog != pressed && dialog.isShowing()) {
                pressed = dialog;
                System.out.println("  dialog shown: " + dialog.getClass().getSimpleName() + " -> OK");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
    }

    /** The photo that the user picks in the gallery: 640 x 480, a plain blue. */
    private Uri pickedPhoto() throws Exception {
        File file = new File(activity.getCacheDir(), "gallery-photo.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
