/*
 * Plays the photo path from the game's takePhoto call through the gallery, the optional uCrop
 * screen and the script that gives the game the saved file. It also checks the multipart upload of
 * upLoadPicFile against a local server. pickFromAlbum writes a PNG of the given size, grants image
 * access and answers the pick intent with that PNG. When cropping, it also runs UCropActivity from
 * the started intent and returns that activity's result. The saved path is then read back from the
 * resultOfZhaopian script.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class PhotoUploadTest extends LaunchedGame {
    /**
     * Group 1 captures the path between the script's quotes.
     */
    private static final Pattern PHOTO = Pattern.compile("CallCocos.resultOfZhaopian\\(\"(.+)\"\\)");

    @Test
    public void albumPhotoIsCroppedToTheAskedAspect() throws Exception {
        File file = pickFromAlbum(true, 800, 400);
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // JPEG files begin with the bytes FF D8, so the cropped result is a JPEG even though the
        // source was a PNG.
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        Bitmap photo = BitmapFactory.decodeFile(file.getPath());
        // The asked width 300 and height 450 bound the crop, so an 800 x 400 source must come out
        // within them.
        assertTrue(photo.getWidth() + "x" + photo.getHeight(), photo.getWidth() <= 300 && photo.getHeight() <= 450);
        // An aspect of 500:800 reduces to 5:8, so 8 × width must equal 5 × height within 8 pixels;
        // for example, 280 × 448 gives 2240 both ways.
        assertEquals(5 * photo.getHeight(), 8 * photo.getWidth(), 8);
    }

    @Test
    public void albumPhotoWithoutCropIsSavedUnderTheWritablePath() throws Exception {
        File saved = pickFromAlbum(false, 100, 60);
        // Without a crop the copy lands in the files directory and keeps the source's 100-pixel
        // width.
        assertEquals(activity.getFilesDir(), saved.getParentFile());
        assertEquals(100, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void cameraWithoutPermissionAsksForIt() {
        // CAMERA is not granted here, so photoType 1 must first request it.
        post("takePhoto", "{\"photoType\":1,\"cropEnabled\":false,\"width\":300,\"height\":450,\"aspectX\":1,\"aspectY\":1}", true);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Plays the gallery (and the crop screen), and returns the photo that the game is told of. */
    private File pickFromAlbum(boolean crop, int width, int height) throws Exception {
        File source = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // photoType 2 picks from the album; image access was granted above, so the pick intent
        // starts at once.
        post("takePhoto", "{\"photoType\":2,\"cropEnabled\":" + crop + ",\"width\":300,\"height\":450,\"aspectX\":500,\"aspectY\":800}", true);
        ShadowActivity shadow = shadowOf(activity);
        // The pick intent must ask the gallery for any image type.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        if (crop) {
            Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
            ActivityController<UCropActivity> screen = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup();
            ShadowActivity cropShadow = shadowOf(screen.get());
            shadow.receiveResult(cropIntent, cropShadow.getResultCode(), cropShadow.getResultIntent());
        }
        idle();
        Matcher matcher = PHOTO.matcher(engine());
        assertTrue(engine(), matcher.find());
        File photo = new File(matcher.group(1));
        assertTrue(photo.isFile());
        return photo;
    }

    @Test
    public void upLoadPicFileSendsMultipartAndReportsTheAnswer() throws Exception {
        File file = uploadFile("shot.jpg");
        // The answer holds braces, quotes, a colon, spaces and an ampersand, so the test can check
        // that the game receives it URL-encoded, with spaces as %20 rather than +.
        MockWebServer server = serverAnswering("{\"ok\":1} & done");
        try {
            // This JSON is never closed, so it must send nothing; the request count of 1 below
            // proves it.
            post("upLoadPicFile", "{\"url\":\"" + server.url("/upload") + "\"", true);
            // jsonData is a JSON string whose keys become separate form fields; mark comes back to
            // the game as the second argument.
            post("upLoadPicFile", "{\"url\":\"" + server.url("/upload") + "\",\"filePath\":\"" + file.getPath()
                    + "\",\"jsonData\":\"{\\\"uid\\\":\\\"7\\\",\\\"kind\\\":\\\"avatar\\\"}\",\"mark\":\"m1\"}", true);
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals(1, server.getRequestCount());
            assertEquals("POST", request.getMethod());
            assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
            String body = request.getBody().readUtf8();
            assertTrue(body, body.contains("name=\"uid\"") && body.contains("\r\n\r\n7\r\n"));
            assertTrue(body, body.contains("name=\"kind\"") && body.contains("\r\n\r\navatar\r\n"));
            assertTrue(body, body.contains("name=\"file\"; filename=\"shot.jpg\"") && body.contains("JPEGDATA"));
            String expected = "CallCocos.resultOfSendFile(\"%7B%22ok%22%3A1%7D%20%26%20done\",\"m1\")";
            // The answer arrives from a background thread, so awaitEngine polls for up to five
            // seconds.
            assertTrue(awaitEngine(expected), engine().contains(expected));
        } finally {
            server.shutdown();
        }
    }
}
