/*
 * Robolectric tests for CG_DisplayActivity, the screen that plays a clip from the stub server
 * beside the camera preview. setUp resets static CG_Config fields and the app's flags before each
 * test, so every test starts on the clip path (video_call false, media "2") with checkLive false.
 * Most tests end by checking that the screen handed over to CG_BetweenActivity and turned
 * checkLive back on. The play helper drives the main looper while polling, so the player's and the
 * screen's posted callbacks run. awaitRelease then waits for the player's own thread to stop.
 */
package com.selvetec.livevideocall.activity;

import static com.selvetec.livevideocall.TestSupport.addCameras;
import static com.selvetec.livevideocall.TestSupport.awaitLiveData;
import static com.selvetec.livevideocall.TestSupport.waitFor;
import static com.selvetec.livevideocall.TestSupport.next;
import static com.selvetec.livevideocall.TestSupport.threads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvetec.livevideocall.CG_AppController;
import com.selvetec.livevideocall.R;
import com.selvetec.livevideocall.videochat.CG_Config;
import com.google.android.exoplayer2.Player;

import java.time.Duration;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {
    private CG_AppController app;

    @Before
    public void setUp() {
        app = (CG_AppController) RuntimeEnvironment.getApplication();
        awaitLiveData();
        // CG_Config fields are static and survive from one test to the next, so each one is set
        // here. Only callWithoutAClipSaysUserNotFound switches to video_call true, the path with
        // no clip.
        CG_Config.video_call = false;
        CG_Config.media_number = "2";
        // Starting from false means each later assertTrue(app.checkLive) shows that the screen
        // itself set the flag.
        app.checkLive = false;
    }

    private CG_DisplayActivity open() {
        return Robolectric.buildActivity(CG_DisplayActivity.class).setup().get();
    }

    /**
     * Each poll first advances the main looper by 100 ms of Robolectric time and only then reads
     * the condition. Five polls therefore let half a second of posted playback and timer work run.
     */
    private static void play(String what, java.util.function.BooleanSupplier condition) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * The playback looper's thread ends only once the player is released, so this is called after
     * the screen has finished. Otherwise the thread would still be running when the next test
     * starts.
     */
    private static void awaitRelease(CG_DisplayActivity display) {
        Thread playback = display.exoPlayer.getPlaybackLooper().getThread();
        waitFor("the player's release", () -> !playback.isAlive());
    }

    @Test
    public void clipFromTheStubServerPlaysToItsEnd() {
        CG_DisplayActivity display = open();
        TextView name = display.findViewById(R.id.textName);
        play("the clip to be ready", () -> name.getText().length() > 0);
        // The shown name must be letters and spaces followed by digits; for example, "Abc 12"
        // would match.
        assertTrue(name.getText().toString().matches("[A-Za-z ]+\\d+"));
        assertEquals(View.VISIBLE, display.findViewById(R.id.texttimer).getVisibility());
        assertEquals(View.GONE, display.main_progress.getVisibility());
        // The screen starts finishing only when the clip reaches its end and it moves on. Polling
        // on isFinishing lets the whole clip play in looper time.
        play("the clip's end", display::isFinishing);
        assertEquals(CG_BetweenActivity.class.getName(), next(display));
        assertTrue(app.checkLive);
        awaitRelease(display);
    }

    @Test
    public void oneTimerCountsTheCallUntilTheScreenCloses() {
        // java.util.Timer names its threads "Timer-N". Taking this snapshot first lets the count
        // below include only timers that this screen started.
        Set<Thread> before = threads("Timer-");
        ActivityController<CG_DisplayActivity> controller = Robolectric.buildActivity(CG_DisplayActivity.class).setup();
        CG_DisplayActivity display = controller.get();
        play("the clip to be ready", () -> display.exoPlayer.getPlaybackState() == Player.STATE_READY);
        // Seeking back to 0 sends the player through buffering to READY a second time. If a timer
        // were started per READY event, two new Timer threads would show up instead of one.
        display.exoPlayer.seekTo(0);
        play("the clip to be ready again", () -> display.exoPlayer.getPlaybackState() == Player.STATE_READY);
        Set<Thread> timers = threads("Timer-");
        timers.removeAll(before);
        assertEquals(1, timers.size());
        // Driving the lifecycle down to destroy must cancel the timer; the wait then fails if its
        // thread stays alive.
        controller.pause().stop().destroy();
        waitFor("the timer's end", () -> timers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void previewOpensTheFrontCameraByItsId() {
        // After the camera list is cleared, only id 0, a front camera, exists, so the preview can
        // open the front camera only by that id.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        open();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void callWithoutAClipSaysUserNotFound() {
        CG_Config.video_call = true;
        CG_DisplayActivity display = open();
        play("the playback error", display::isFinishing);
        // With no clip on this path, playback fails. The screen toasts this text and still moves
        // on to CG_BetweenActivity.
        assertEquals("User not found try again please", ShadowToast.getTextOfLatestToast());
        assertEquals(CG_BetweenActivity.class.getName(), next(display));
        assertTrue(app.checkLive);
        assertFalse(app.random_number);
        // After checking that the error path cleared random_number, the test puts it back to true.
        app.random_number = true;
        awaitRelease(display);
    }

    @Test
    public void speakerPreviewMuteAndCameraControls() {
        // The swipe checks at the end expect camera ids 0 and 1 to open in turn.
        addCameras();
        CG_DisplayActivity display = open();
        // A volume other than 1.0 shows that the second click restores the earlier level rather
        // than a fixed one.
        display.exoPlayer.setVolume(0.4f);
        display.Speaker.performClick();
        assertEquals(0f, display.exoPlayer.getVolume(), 0f);
        assertEquals(R.drawable.ic_speakeroff, shadowOf(display.Speaker.getDrawable()).getCreatedFromResId());
        display.Speaker.performClick();
        assertEquals(0.4f, display.exoPlayer.getVolume(), 0f);

        // Hiding the preview takes CGVmi_video out of Preview altogether (index -1) and shows
        // unVisible. Tapping unVisible puts it back as the first child (index 0).
        display.Visible.performClick();
        assertEquals(-1, display.Preview.indexOfChild(display.CGVmi_video));
        assertEquals(View.VISIBLE, display.unVisible.getVisibility());
        display.unVisible.performClick();
        assertEquals(0, display.Preview.indexOfChild(display.CGVmi_video));

        display.unMute.performClick();
        assertEquals(R.drawable.ic_unmute, shadowOf(display.unMute.getDrawable()).getCreatedFromResId());

        // The first swipe opens camera 0 and the second opens camera 1.
        display.findViewById(R.id.swipe).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        display.findViewById(R.id.swipe).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void disconnectReportAndBackReturnToTheBetweenScreen() {
        CG_DisplayActivity display = open();
        display.disconnect.performClick();
        assertEquals(CG_BetweenActivity.class.getName(), next(display));
        assertTrue(display.isFinishing());
        assertTrue(app.checkLive);

        // checkLive is cleared again so the Block path has to set it on its own.
        app.checkLive = false;
        display = open();
        display.Block.performClick();
        // The report dialog's mmdl_tv_4 row blocks the user, shows the toast and leaves the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.mmdl_tv_4).performClick();
        assertEquals("User blocked successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(CG_BetweenActivity.class.getName(), next(display));
        assertTrue(app.checkLive);

        display = open();
        display.onBackPressed();
        assertEquals(CG_BetweenActivity.class.getName(), next(display));
    }
}
