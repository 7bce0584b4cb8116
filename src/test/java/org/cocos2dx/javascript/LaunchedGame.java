package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launches YourActivity as Android does and records what reaches the game's JS engine. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGame {
    protected YourActivity activity;
    private final ByteArrayOutputStream engine = new ByteArrayOutputStream();
    private PrintStream console;

    @Before
    public void launch() {
        YourData.advertisingID = "";
        YourData.fingerprint_DEVICE_ID = "";
        YourData.fingerprint_DEVICE_UUID = "";
        YourData.afData = "";
        console = System.out;
        System.setOut(new PrintStream(engine, true));
        activity = Robolectric.buildActivity(YourActivity.class).setup().get();
        idle();
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    protected String post(String name, String data, boolean onUi) {
        String result = Gugu.postMsg(name, data, onUi);
        idle();
        return result;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scripts handed to the engine so far. */
    protected String engine() {
        return engine.toString();
    }

    /** Waits for a background thread's work, running the main looper meanwhile. */
    protected String awaitEngine(String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !engine().contains(expected); i++) {
            Thread.sleep(50);
            idle();
        }
        return engine();
    }

    /** A small file in the app's cache, holding "JPEGDATA", to upload. */
    protected File uploadFile(String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), "JPEGDATA".getBytes());
        return file;
    }

    /** A local server that answers one request with the body. */
    protected static MockWebServer serverAnswering(String body) throws IOException {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(body));
        server.start();
        return server;
    }
}
