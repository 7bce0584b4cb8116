/*
 * Checks that each share bridge call starts the expected activity or intent, and that a missing
 * WhatsApp produces a toast. It also checks that RetrofitHttpUpLoad posts its parts and reports
 * both an answer and a failure. The share calls run in turn in one test, each read back with
 * getNextStartedActivity. The upload test makes the same builder calls as FileUtils.upLoadFile2
 * against a local server, first while the server is up and then after it is shut down.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookActivity;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

public class ShareTest extends LaunchedGame {
    @Test
    public void shareCallsStartTheirActivities() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        post("shareToFacebook", "https://example.com/invite?code=42", true);
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        // The link share runs inside FacebookActivity, and the URL is searched for in the text of
        // the intent's extras.
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        assertTrue(String.valueOf(facebook.getExtras()), String.valueOf(facebook.getExtras()).contains("https://example.com/invite?code=42"));

        post("shareToWhatsapp", "join me", true);
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("join me", whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        // shareToApp wraps the send intent in a chooser, so the text is found in the inner intent.
        post("shareToApp", "join me", true);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));

        // openWithBrower passes the URL as the data of a VIEW intent.
        post("openWithBrower", "https://example.com/news", true);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/news"), browser.getData());
    }

    @Test
    public void whatsappMissingTellsTheUser() {
        // With activity checks on, startActivity throws when no activity matches the intent, as on
        // a device without WhatsApp.
        shadowOf(activity.getApplication()).checkActivities(true);
        post("shareToWhatsapp", "join me", true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retrofitUploadPostsPartsAndReadsTheAnswer() throws Exception {
        File file = uploadFile("avatar.jpg");
        MockWebServer server = serverAnswering("{\"status\":\"1\",\"resData\":{}}");
        // ROOT_URL is set before getInstance because the singleton reads it only when first built.
        UrlConfig.ROOT_URL = server.url("/").toString();
        RetrofitHttpUpLoad upLoad = RetrofitHttpUpLoad.getInstance();
        Object[] answer = new Object[2];

        upload(upLoad, file, answer);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // upLoadAgree posts to V1/Upload under the root URL.
        assertEquals("POST /V1/Upload HTTP/1.1", request.getRequestLine());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"fileType\"") && body.contains("\r\n\r\nimage\r\n"));
        assertTrue(body, body.contains("name=\"businessName\"") && body.contains("\r\n\r\nhead\r\n"));
        assertTrue(body, body.contains("name=\"file\"; filename=\"avatar.jpg\"") && body.contains("JPEGDATA"));
        // answer[0] holds the Response on success or the string "failure" otherwise, and answer[1]
        // holds the task id.
        BaseBean bean = ((Response<BaseBean>) answer[0]).body();
        assertEquals(HttpConst.STATUS_SUC, bean.status);
        assertTrue(bean.getResData() != null);
        assertEquals(HttpStaticApi.HTTP_UPLOADIMAGE, answer[1]);

        // With the server shut down the call cannot connect, so onFailure must run and still carry
        // the same task id.
        server.shutdown();
        upload(upLoad, file, answer);
        assertEquals("failure", answer[0]);
        assertEquals(HttpStaticApi.HTTP_UPLOADIMAGE, answer[1]);
    }

    /** Makes the calls that FileUtils.upLoadFile2 makes, and waits for the callback. */
    private void upload(RetrofitHttpUpLoad upLoad, File file, Object[] answer) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // clear comes first because the shared map still holds the parts of the previous upload.
        upLoad.clear();
        upLoad.addParameter("fileType", "image");
        upLoad.addParameter("businessName", "head");
        // addParameter returns the same instance, so this assignment leaves upLoad unchanged.
        upLoad = upLoad.addParameter("file", file);
        upLoad.addToEnqueue(upLoad.mHttpService.upLoadAgree(upLoad.build()), new RetrofitCallBack<BaseBean>() {
            @Override
            public void onResponse(Response<BaseBean> response, int taskId) {
                answer[0] = response;
                answer[1] = taskId;
                done.countDown();
            }

            @Override
            public void onFailure(Response<BaseBean> response, int taskId) {
                answer[0] = "failure";
                answer[1] = taskId;
                done.countDown();
            }
        }, HttpStaticApi.HTTP_UPLOADIMAGE);
        // The callback runs on another thread, and the latch holds the test for up to five seconds
        // so that the asserts after it see the answer.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
