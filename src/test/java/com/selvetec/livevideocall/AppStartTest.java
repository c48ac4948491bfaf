package com.selvetec.livevideocall;

import static com.selvetec.livevideocall.TestSupport.awaitLiveData;
import static com.selvetec.livevideocall.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.selvetec.livevideocall.activity.CG_HomeActivity;
import com.selvetec.livevideocall.videochat.CG_Config;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private CG_AppController app;
    private HttpServer liveServer;
    /**
     * The body is read on every request, so a test can change the answer without restarting the
     * server.
     */
    private String liveBody;

    @Before
    public void setUp() {
        app = (CG_AppController) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (liveServer != null) {
            liveServer.stop(0);
        }
    }

    @Test
    public void startFetchesTheLiveServerData() {
        awaitLiveData();
        // These values are what the stub at port 8787 sends in answer to the start's request.
        assertEquals("http://127.0.0.1:8787", CG_AppController.socketId);
        assertEquals("http://127.0.0.1:8787/api/", CG_AppController.serverID);
        assertEquals("http://127.0.0.1:8787/clips/", CG_Config.mediaUrl);
    }

    @Test
    public void offlineStartSendsNoRequest() {
        // Counts REQUEST_QUEUED events, which proves that onCreate adds nothing to the Volley
        // queue while offline.
        RequestQueue queue = app.getRequestQueue();
        AtomicInteger queued = new AtomicInteger();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.incrementAndGet();
            }
        });
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes CG_ConnectionCheck.isConnectingToInternet return true, which
        // the app reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // onCreate is called again by hand because the application's own start ran before the
        // connection was cut.
        app.onCreate();
        assertEquals(0, queued.get());
        Robolectric.buildActivity(CG_HomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("You need a network connection"));
    }

    @Test
    public void liveDataKeepsTheLastFullEntry() throws Exception {
        awaitLiveData();
        // The third entry lacks socketid and ghunturid. Because the test expects s2, u2 and m2,
        // the app must keep the last entry that has all three keys and skip the incomplete one.
        serveLiveData("[{\"socketid\":\"s1\",\"serverurl\":\"u1\",\"ghunturid\":\"m1\"},"
                + "{\"socketid\":\"s2\",\"serverurl\":\"u2\",\"ghunturid\":\"m2\"},{\"serverurl\":\"u3\"}]");
        request();
        waitFor("the live data", () -> "s2".equals(CG_AppController.socketId));
        assertEquals("u2", CG_AppController.serverID);
        assertEquals("m2", CG_Config.mediaUrl);
        assertTrue(CG_AppController.serverIsReady);

        CG_AppController.serverIsReady = false;
        // For the empty answer, the test waits for the request to finish rather than for
        // serverIsReady, because the flag should stay false and waiting on it would time out.
        liveBody = "[]";
        AtomicInteger finished = new AtomicInteger();
        app.getRequestQueue().addRequestEventListener((r, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.incrementAndGet();
            }
        });
        request();
        waitFor("the empty answer", () -> finished.get() > 0);
        assertFalse(CG_AppController.serverIsReady);
    }

    @Test
    public void failedRequestOffersToRetryOverTheHomeScreen() throws Exception {
        awaitLiveData();
        CG_HomeActivity home = Robolectric.buildActivity(CG_HomeActivity.class).setup().get();
        // The path /missing on the stub makes the request fail, which should bring up the retry
        // dialog over the home screen.
        app.vidUrl = "http://127.0.0.1:8787/missing";
        request();
        waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to Connect to Server, try again?", shadowOf(dialog).getMessage().toString());
        assertFalse(CG_AppController.serverIsReady);
        // The negative button declines the retry. Idling the looper runs the posted work, after
        // which the home screen is finishing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    private void serveLiveData(String body) throws Exception {
        liveBody = body;
        // Port 0 lets the system pick a free port, and vidUrl is built from the port actually
        // bound.
        liveServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        liveServer.createContext("/live", exchange -> {
            byte[] bytes = liveBody.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the string length, so the declared length
            // matches what is written.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        liveServer.start();
        app.vidUrl = "http://127.0.0.1:" + liveServer.getAddress().getPort() + "/live";
    }

    private void request() throws Exception {
        // serverRequest is private, so reflection lets a test send the request again without
        // restarting the application.
        Method serverRequest = CG_AppController.class.getDeclaredMethod("serverRequest");
        serverRequest.setAccessible(true);
        serverRequest.invoke(app);
    }
}
