/*
 * Tests CG_BetweenActivity. Next starts a live call or a clip depending on app.checkLive; an
 * available interstitial delays the call; a refused permission closes the screen; Next stays
 * hidden while the server is not ready; and the clip pick skips clips marked in the default shared
 * preferences. Each test reads the screen that was started next through TestSupport.next.
 */
package com.selvetec.livevideocall.activity;

import static com.selvetec.livevideocall.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.selvetec.livevideocall.CG_AppController;
import com.selvetec.livevideocall.R;
import com.selvetec.livevideocall.liveactivitys.CG_VideoCallLiveActivity;
import com.selvetec.livevideocall.videochat.CG_Config;
import com.unity3d.ads.UnityAds;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BetweenTest {
    private CG_AppController app;

    @Before
    public void setUp() {
        app = (CG_AppController) RuntimeEnvironment.getApplication();
        // The permissions are granted up front so the screen normally needs no request. The
        // refusal test denies CAMERA again on top of this.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        CG_AppController.serverIsReady = true;
        // percent is fixed at 0 so that the between screen's pick does not vary from test to test.
        CG_Config.percent = 0;
    }

    @After
    public void tearDown() {
        // Clears the test ad flag so that a later test starts with no ad available.
        UnityAds.setTestAdAvailable(false);
    }

    private CG_BetweenActivity open() {
        return Robolectric.buildActivity(CG_BetweenActivity.class).setup().get();
    }

    @Test
    public void nextStartsALiveCallOrAClip() {
        CG_BetweenActivity between = open();
        assertEquals(View.VISIBLE, between.next.getVisibility());
        between.next.performClick();
        assertEquals(CG_VideoCallLiveActivity.class.getName(), next(between));
        assertTrue(between.isFinishing());

        // checkLive false switches Next to the clip path. It is restored at the end of the test.
        app.checkLive = false;
        between = open();
        between.next.performClick();
        assertEquals(CG_DisplayActivity.class.getName(), next(between));
        assertFalse(CG_Config.video_call);
        assertTrue(between.isFinishing());
        app.checkLive = true;
    }

    @Test
    public void loadedInterstitialShowsBeforeTheCall() {
        UnityAds.setTestAdAvailable(true);
        CG_BetweenActivity between = open();
        between.next.performClick();
        // With an ad available, the call is not started on click. It starts once 1790 ms of main
        // looper time have passed.
        assertNull(next(between));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1790));
        assertEquals(CG_VideoCallLiveActivity.class.getName(), next(between));
    }

    @Test
    public void interstitialThatFailsToShowStillStartsTheCall() {
        UnityAds.setTestAdAvailable(true);
        CG_BetweenActivity between = open();
        // The ad is available when the screen opens but not when Next is clicked, so showing it
        // fails. The call must still start after the same delay.
        UnityAds.setTestAdAvailable(false);
        between.next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1790));
        assertEquals(CG_VideoCallLiveActivity.class.getName(), next(between));
    }

    @Test
    public void refusedPermissionClosesTheScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CG_BetweenActivity between = open();
        // The request uses code 100. A grant array of all 0s keeps the screen open, while any -1
        // among the three results finishes it.
        assertEquals(100, shadowOf(between).getLastRequestedPermission().requestCode);
        between.onRequestPermissionsResult(100, between.permissions, new int[]{0, 0, 0});
        assertFalse(between.isFinishing());
        between.onRequestPermissionsResult(100, between.permissions, new int[]{0, -1, 0});
        assertTrue(between.isFinishing());
    }

    @Test
    public void serverNotReadyKeepsNextHidden() {
        // When the server is not ready as the screen opens, a toast appears, Next is GONE and the
        // progress view stays visible.
        CG_AppController.serverIsReady = false;
        CG_BetweenActivity between = open();
        assertEquals("Unable to Connect to Server", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, between.next.getVisibility());
        assertEquals(View.VISIBLE, between.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void clipPickSkipsMarkedClipsAndFallsBackToACall() {
        CG_BetweenActivity between = open();
        // Clips 2 and 4 are marked, so twenty picks must land only on 1, 3 or 5, and always as
        // clips.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("2", true).putBoolean("4", true).commit();
        for (int i = 0; i < 20; i++) {
            between.videoFirstClick();
            assertFalse(CG_Config.video_call);
            assertTrue(CG_Config.media_number.matches("[135]"));
        }

        // percent 1 must still yield a clip rather than a call.
        CG_Config.percent = 1;
        between.videoFirstClick();
        assertFalse(CG_Config.video_call);

        String last = CG_Config.media_number;
        CG_Config.percent = 0;
        // Marks every clip from 1 to limit. The pick then falls back to a call and leaves
        // media_number at its last value.
        for (int i = 1; i <= CG_Config.limit; i++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(i + "", true).commit();
        }
        between.videoFirstClick();
        assertTrue(CG_Config.video_call);
        assertEquals(last, CG_Config.media_number);
    }
}
