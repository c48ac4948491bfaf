/*
 * Robolectric tests for CG_VideoCallLiveActivity against the stub signalling server. A TestPeer
 * plays the other caller over socket.io, covering calls where the activity creates the room, calls
 * where it joins one, the lone-caller timeout, a failing ICE server request, reporting and the
 * call controls. setUp sets userName and checkLive before each test. The @After step waits until
 * the server frees the last room, so one test's leftover call does not meet the next test's
 * requests.
 */
package com.selvetec.livevideocall.liveactivitys;

import static com.selvetec.livevideocall.TestSupport.addCameras;
import static com.selvetec.livevideocall.TestSupport.awaitLiveData;
import static com.selvetec.livevideocall.TestSupport.threads;
import static com.selvetec.livevideocall.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetec.livevideocall.CG_AppController;
import com.selvetec.livevideocall.R;
import com.selvetec.livevideocall.activity.CG_GenderActivity;

import java.time.Duration;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.PeerConnection;

@RunWith(RobolectricTestRunner.class)
public class LiveCallTest {
    private CG_AppController app;

    @Before
    public void setUp() {
        app = (CG_AppController) RuntimeEnvironment.getApplication();
        awaitLiveData();
        CG_GenderActivity.userName = "Alice";
        app.checkLive = true;
    }

    /**
     * A call's bye and disconnect leave on the socket.io thread, so the next test's requests could
     * reach the stub server first and be handed the room that the call still holds: waits until a
     * probe that joins the room is the first in it, so that the server has let go of the room.
     */
    @After
    public void awaitRoomLetGo() throws Exception {
        // roomName is static, so it still holds the room of the call that this test made.
        String room = CG_SignallingClient.roomName;
        TestPeer probe = new TestPeer(room);
        try {
            waitFor("the stub server to let go of " + room, () -> {
                // joined or full means the probe was not first in the room. It then leaves with
                // bye and asks again, until a reply of created shows the room was empty.
                if (probe.events.contains("joined") || probe.events.contains("full")) {
                    probe.events.clear();
                    probe.socket.emit("bye", room);
                    probe.socket.emit("create or join", room, "probe");
                }
                return probe.events.contains("created");
            });
        } finally {
            probe.close();
        }
    }

    /**
     * Waits until peerIceServers has been filled, which means the ICE server request has returned
     * before the test goes on.
     */
    private static CG_VideoCallLiveActivity call() {
        CG_VideoCallLiveActivity call = Robolectric.buildActivity(CG_VideoCallLiveActivity.class).setup().get();
        waitFor("the ICE servers", () -> !call.peerIceServers.isEmpty());
        return call;
    }

    /** A call that has created its room and waits there for a peer. */
    private static CG_VideoCallLiveActivity firstInRoom() {
        CG_VideoCallLiveActivity call = call();
        // isInitiator turns true once the call has created its room.
        waitFor("the room", () -> CG_SignallingClient.getInstance().isInitiator);
        return call;
    }

    private static String shownName(CG_VideoCallLiveActivity call) {
        return ((TextView) call.findViewById(R.id.textName)).getText().toString();
    }

    @Test
    public void twoCallersMeetAndTheRemoteHangUpEndsTheCall() throws Exception {
        CG_VideoCallLiveActivity call = firstInRoom();
        String room = CG_SignallingClient.roomName;
        // A second request to the same endpoint is handed the room the call already holds. That is
        // how the peer below meets the call.
        assertEquals(room, CG_Utils.getInstance().getRetrofitInstance().getIceCandidates("re", "peer").execute().body().RoomId);
        TestPeer peer = new TestPeer(room);
        try {
            peer.awaitEvent("joined");
            // "got user media" from the peer makes the initiating call send its offer.
            peer.send("got user media");
            assertTrue(peer.awaitMessage("offer").getString("sdp").contains("a=msid:102 100"));
            peer.sendDescription("answer");
            peer.sendCandidate("Bob");
            // The call answers the peer's candidate with its own, carrying userName from setUp
            // under the key "nikename".
            assertEquals("Alice", peer.awaitMessage("candidate").getString("nikename"));
            waitFor("the peer's name and stream", () -> "Bob".equals(shownName(call))
                    && call.findViewById(R.id.remote_gl_surface_view).getVisibility() == View.VISIBLE);

            // Nine seconds is past the eight-second give-up in loneCallerGivesUpAfterEightSeconds.
            // The call stays open because a peer has arrived.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            assertFalse(call.isFinishing());
            TextView timer = call.findViewById(R.id.texttimer);
            waitFor("the timer", () -> timer.getText().toString().matches("\\d\\d:\\d\\d"));

            // The peer's bye ends the call with RESULT_OK, a calltimer extra in mm:ss form, and
            // isInitiator reset to false.
            peer.socket.emit("bye", room);
            waitFor("the hang-up", call::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(call).getResultCode());
            assertTrue(shadowOf(call).getResultIntent().getStringExtra("calltimer").matches("\\d\\d:\\d\\d"));
            assertFalse(CG_SignallingClient.getInstance().isInitiator);
        } finally {
            peer.close();
        }
    }

    @Test
    public void joinerAnswersTheOfferAndHangsUp() throws Exception {
        // Here the peer asks first and creates the room. The call then joins it, so the peer
        // receives "join".
        String room = CG_Utils.getInstance().getRetrofitInstance().getIceCandidates("re", "peer").execute().body().RoomId;
        TestPeer peer = new TestPeer(room);
        try {
            peer.awaitEvent("created");
            CG_VideoCallLiveActivity call = call();
            peer.awaitEvent("join");
            // The joining call sends "got user media", the peer offers, and the call must answer.
            waitFor("got user media", () -> peer.messages.contains("got user media"));
            peer.sendDescription("offer");
            assertTrue(peer.awaitMessage("answer").getString("sdp").contains("a=msid:102 100"));
            peer.sendCandidate("Bob");
            waitFor("the peer's name", () -> "Bob".equals(shownName(call)));

            // The disconnect button finishes the call at once, and the peer receives bye.
            call.findViewById(R.id.video_call_disconnect).performClick();
            assertTrue(call.isFinishing());
            peer.awaitEvent("bye");
        } finally {
            peer.close();
        }
    }

    @Test
    public void loneCallerGivesUpAfterEightSeconds() {
        CG_VideoCallLiveActivity call = firstInRoom();
        PeerConnection.IceServer stun = call.peerIceServers.get(0);
        PeerConnection.IceServer turn = call.peerIceServers.get(1);
        // The first ICE server has no username or password, so the two joined give "". The second
        // carries the credentials from the ICE server response.
        assertEquals("", stun.username + stun.password);
        assertEquals("livecall", turn.username);
        assertEquals("livecall-secret", turn.password);

        // The call is still open after 7 s but gives up by 8 s: it toasts, clears checkLive and
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(call.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("No user found please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(app.checkLive);
        assertTrue(call.isFinishing());
    }

    @Test
    public void iceServerErrorEndsTheCall() {
        // serverID is static. Appending a path sends the ICE server request somewhere that, in
        // this test, ends in an error and a hang-up.
        CG_AppController.serverID += "missing/";
        CG_VideoCallLiveActivity call = Robolectric.buildActivity(CG_VideoCallLiveActivity.class).setup().get();
        waitFor("the hang-up", call::isFinishing);
        assertEquals("No user found please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportReasonHangsUp() {
        CG_VideoCallLiveActivity call = firstInRoom();
        call.findViewById(R.id.Video_more).performClick();
        // mmdl_tv_5 in the report dialog shows the block toast and hangs up.
        ShadowDialog.getLatestDialog().findViewById(R.id.mmdl_tv_5).performClick();
        assertEquals("User blocked successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
    }

    @Test
    public void switchCameraMuteAndSpeakerUntilHangUp() {
        addCameras();
        // Snapshot of existing capture threads, so only those started by this call are counted
        // below.
        Set<Thread> before = threads("CaptureThread");
        CG_VideoCallLiveActivity call = firstInRoom();
        ImageView switchCamera = call.findViewById(R.id.video_call_switch_camera);
        switchCamera.performClick();
        // Idling runs the main-looper work that the camera switch posts, including the icon
        // change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_camera_rear, shadowOf(switchCamera.getDrawable()).getCreatedFromResId());
        switchCamera.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_camera_front, shadowOf(switchCamera.getDrawable()).getCreatedFromResId());

        ImageView mute = call.findViewById(R.id.video_call_Mute);
        mute.performClick();
        assertTrue(call.mAudioManager.isMicrophoneMute());
        assertEquals(R.drawable.ic_unmute, shadowOf(mute.getDrawable()).getCreatedFromResId());

        ImageView speaker = call.findViewById(R.id.video_call_toggle_mic);
        // The speaker toggle turns speakerphone off and shows the off icon. The second click
        // leaves the audio manager in MODE_IN_COMMUNICATION.
        call.mAudioManager.setSpeakerphoneOn(true);
        speaker.performClick();
        assertFalse(call.mAudioManager.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_speakeroff, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        speaker.performClick();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, call.mAudioManager.getMode());

        Set<Thread> capture = threads("CaptureThread");
        capture.removeAll(before);
        // Two camera switches still leave one new capture thread.
        assertEquals(1, capture.size());
        // hangup puts the audio manager back: microphone unmuted, speaker off, mode normal. The
        // capture thread then ends as the camera is released.
        call.hangup();
        assertFalse(call.mAudioManager.isMicrophoneMute());
        assertFalse(call.mAudioManager.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, call.mAudioManager.getMode());
        waitFor("the camera's release", () -> capture.stream().noneMatch(Thread::isAlive));
    }
}
