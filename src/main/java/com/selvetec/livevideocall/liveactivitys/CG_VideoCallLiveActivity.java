/*
 * Runs one live video call. It fetches ICE server settings from a web endpoint, then builds a
 * WebRTC factory, camera and microphone tracks, and exchanges offer, answer and ICE candidates
 * with the other side through CG_SignallingClient, which calls back into the SignalingInterface
 * methods here. Control runs onCreate, start, getIceServers, createConnection, then onTryToStart
 * and doCall on the initiating side, or onOfferReceived and doAnswer on the answering side. The
 * state they share is localPeer, the isStarted, isInitiator and isChannelReady flags held on the
 * signalling singleton, and isDisconnected. An 8-second handler timeout ends the call when no
 * remote stream arrives, and hangup tears everything down and returns the elapsed time as the
 * activity result.
 */
package com.selvetec.livevideocall.liveactivitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvetec.livevideocall.CG_AppController;
import com.selvetec.livevideocall.R;
import com.selvetec.livevideocall.activity.CG_GenderActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.webrtc.SessionDescription.Type.OFFER;

/**
 * Acts both as click listener for the call controls and as callback target for the signalling
 * client. Signalling and WebRTC callbacks post their view and peer work through runOnUiThread.
 */
public class CG_VideoCallLiveActivity extends AppCompatActivity implements View.OnClickListener, CG_SignallingClient.SignalingInterface {

    private final static String TAG = "VideoCall";
    /**
     * Reference to this activity, handed to the signalling client in createConnection.
     */
    private CG_VideoCallLiveActivity _this;
    /**
     * Raw server entries from the ICE response, converted one by one into peerIceServers.
     */
    private List<CG_TurnServerCall.IceServerList> iceServers;
    /**
     * Appended to once per entry in the ICE response and passed to RTCConfiguration in
     * createPeerConnection.
     */
    public List<PeerConnection.IceServer> peerIceServers = new ArrayList<>();
    private SurfaceViewRenderer localVideoView;
    private SurfaceViewRenderer remoteVideoView;
    private PeerConnection localPeer;
    public ImageView hangup, imgMore;
    private ImageView speaker;
    private ImageView imgMute, imgSwitchCamera;
    private TextView txtNickName;
    private VideoCapturer videoCapturerAndroid;
    public SurfaceTextureHelper surfaceTextureHelper;

    public AudioManager mAudioManager;
    public CG_AppController appController;
    /**
     * One EGL context shared by both renderers and the codec factories. It is released last in
     * hangup.
     */
    private EglBase rootEglBase;
    /**
     * Set once the local tracks exist. onCreatedRoom and onJoinedRoom announce "got user media"
     * only when it is true.
     */
    private boolean gotUserMedia;
    private PeerConnectionFactory peerConnectionFactory;
    private VideoTrack localVideoTrack;
    private VideoSource videoSource;
    private AudioTrack localAudioTrack;
    public AudioSource audioSource;
    public MediaConstraints audioConstraints;
    public MediaConstraints videoConstraints;
    public MediaConstraints sdpConstraints;
    /**
     * handler and runnable form the no-peer timeout. createConnection, onCreatedRoom,
     * onNewPeerJoined and onOfferReceived arm or re-arm it for 8000 ms, gotRemoteStream cancels
     * it, and getIceServers' failure path runs it at once.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Read by the timeout runnable: while it is false, the timeout ends the call.
     */
    public boolean isCandidateJoined = false;
    /**
     * Set first thing in hangup. Most callers of hangup, the timeout and the ICE response check
     * it, so the teardown is not repeated.
     */
    public boolean isDisconnected = false;

    /**
     * Ticks once a second from createConnection on. minutes and seconds feed the on-screen clock
     * and the "calltimer" result, while hour is derived from minutes but not shown.
     */
    private Timer timer;
    private TextView timerValue;
    private int minutes = 0;
    private int seconds = 0;
    public int hour = 0;

    /**
     * Static reference to the latest instance, assigned in onCreate.
     */
    public static CG_VideoCallLiveActivity callActivity;

    /**
     * Copies the user name into the signalling room and nick name before anything connects. The
     * room name is later replaced by the server's RoomId in getIceServers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cg_live_video_call);
        callActivity =this;

        appController = (CG_AppController) getApplicationContext();
        CG_SignallingClient.roomName = CG_GenderActivity.userName;
        CG_SignallingClient.nickName = CG_GenderActivity.userName;
        Log.d(TAG, "value from back activity" + CG_SignallingClient.roomName);

        // Body of the timeout. Example: createConnection posts it at time t. If nothing re-arms it
        // and gotRemoteStream never cancels it, it runs at t+8 s, clears appController.checkLive,
        // shows the toast and hangs up.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if(!isCandidateJoined && !isDisconnected){
                    appController.checkLive = false;
                    showToast("No user found please try again");
                    hangup();
                }
            }
        };

        // start must follow setContentView, because initViews looks up views from that layout.
        start();

    }

    /**
     * Binds the control views and routes their taps to onClick. It reads mAudioManager, so start
     * must assign that field before calling here.
     */
    private void initViews() {
        hangup = findViewById(R.id.video_call_disconnect);
        boolean speakerphoneOn = mAudioManager.isSpeakerphoneOn();
        speaker = findViewById(R.id.video_call_toggle_mic);
        timerValue = findViewById(R.id.texttimer);
        Log.e(TAG, "initViews: " + speakerphoneOn);

        localVideoView = findViewById(R.id.local_gl_surface_view);
        remoteVideoView = findViewById(R.id.remote_gl_surface_view);
        imgSwitchCamera = findViewById(R.id.video_call_switch_camera);
        imgMore = findViewById(R.id.Video_more);
        imgMute = findViewById(R.id.video_call_Mute);
        txtNickName = findViewById(R.id.textName);

        imgSwitchCamera.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        imgMute.setOnClickListener(this);
        hangup.setOnClickListener(this);
        speaker.setOnClickListener(this);
    }

    /**
     * Both renderers must be initialised with the EGL context before any sink is added in
     * createConnection or gotRemoteStream. setZOrderMediaOverlay puts the small local surface
     * above the remote one.
     */
    private void initVideos() {
        rootEglBase = EglBase.create();
        localVideoView.init(rootEglBase.getEglBaseContext(), null);
        remoteVideoView.init(rootEglBase.getEglBaseContext(), null);
        localVideoView.setZOrderMediaOverlay(true);
    }

    // Fetches the ICE server list and room id, then creates the connection
    private void getIceServers() {
        // The device's Android ID is sent to the ICE endpoint and stored for the signalling
        // client.
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        CG_SignallingClient.deviceId = android_id;
        // The request is asynchronous. Control continues in onResponse or onFailure, and only a
        // response with a body leads on to createConnection.
        CG_Utils.getInstance().getRetrofitInstance().getIceCandidates("re",android_id).enqueue(new Callback<CG_TurnServerCall>() {
            @Override
            public void onResponse(final Call<CG_TurnServerCall> call, final Response<CG_TurnServerCall> response) {
                Log.e(TAG, "onResponse: Get Response" +response);
                // A call already hung up takes no camera any more.
                if (isDisconnected) {
                    return;
                }
                CG_TurnServerCall credentialObject = response.body();
                // An error status has no body: the call ends as on a failed request.
                if (credentialObject == null) {
                    onFailure(call, new IOException("No ICE servers: HTTP " + response.code()));
                    return;
                }
                String status = credentialObject.Status;
                Integer userId = credentialObject.UserId;
                String roomId = credentialObject.RoomId;
                iceServers = credentialObject.iceServerList;
                // The server's RoomId replaces the user name set in onCreate as the signalling
                // room.
                CG_SignallingClient.roomName = credentialObject.RoomId;

                Log.e(TAG, "onResponse: " + status +" "+ roomId +" "+ userId);
                Log.e(TAG, "onResponse: " +response);

                Log.d("SignallingClient", "Status = " + status + "Rooom ID " + roomId + "User Id" + userId +
                        "Signling Room => " + CG_SignallingClient.roomName);
                // Each entry becomes one IceServer. Entries with a non-empty credential carry both
                // username and password; the rest carry only the URL.
                for (CG_TurnServerCall.IceServerList iceServerList : iceServers) {
                    Log.d(TAG, "IceServers URL => " + iceServerList.url);

                    if (iceServerList.credential != null && !iceServerList.credential.isEmpty()) {
                        Log.e(TAG, "onResponse:---- " + iceServerList.url);
                        Log.d(TAG, " With Username & password :: Username => " + iceServerList.username);
                        peerIceServers.add(PeerConnection.IceServer.builder(iceServerList.url).setUsername(iceServerList.username).setPassword(iceServerList.credential).createIceServer());
                    } else {
                        Log.d(TAG, " NO Username & password ");
                        Log.e(TAG, "onResponse:---- " + iceServerList.url);
                        peerIceServers.add(PeerConnection.IceServer.builder(iceServerList.url).createIceServer());
                    }

                }

                // createConnection is reached only here, after the loop, so peerIceServers is
                // complete before any peer can be built.
                createConnection();

            }

            @Override
            public void onFailure(Call<CG_TurnServerCall> call, Throwable t) {
                Log.i("2014", "onFailure");
                t.printStackTrace();
                Log.d(TAG, "Failed" + t);
                // Without ICE servers there is no call: it ends as when no user is found.
                runnable.run();
            }
        });
    }

    /**
     * Keeps the screen on for the call and fixes the setup order: audio manager, views, renderers,
     * then the ICE request that leads to createConnection.
     */
    public void start() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        _this = this;

        initViews();
        initVideos();

        getIceServers();


    }

    /**
     * Fires with zero delay and a 1000 ms period, so "00:01" shows at once. Each tick hops to the
     * UI thread, because the TimerTask runs on the Timer's own thread, which must not touch views.
     */
    private void startTimer() {

        timerValue.setVisibility(View.VISIBLE);
        timer = new Timer();

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The increment comes first and a full minute folds at once. Example:
                        // minutes 2, seconds 59 is followed by minutes 3, seconds 0, "03:00".
                        if (++seconds == 60) {
                            timerValue.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                            // seconds is exactly 60 here, so one minute is added and seconds
                            // reset. Minutes are never folded into hours on screen: after 59:59
                            // the clock reads "60:00" and hour becomes 60/60 = 1.
                            minutes += seconds / 60;
                            seconds = seconds % 60;
                            hour = minutes / 60;
                        }

                        timerValue.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                        Log.d("SignallingClient", "Local Peer => " + localPeer);

                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Builds the media side in a fixed order: signalling init, PeerConnectionFactory.initialize
     * (which must come before the builder), the factory with EGL-backed codecs, the camera
     * capturer, sources and tracks, and the local preview. The peer itself waits for onTryToStart,
     * which is called here only on the initiator side.
     */
    public void createConnection() {

        // Registers this activity for signalling callbacks before the signalling flags are read
        // below.
        CG_SignallingClient.getInstance().init(_this);

        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(getApplicationContext())
                        .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);

        // Create PeerConnectionFactory
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(
                rootEglBase.getEglBaseContext(), /* enableIntelVp8Encoder */true, /* enableH264HighProfile */true);
        DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());
        peerConnectionFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setVideoEncoderFactory(defaultVideoEncoderFactory)
                .setVideoDecoderFactory(defaultVideoDecoderFactory)
                .createPeerConnectionFactory();

        //Now create a VideoCapture being mindful of the device camera.
        videoCapturerAndroid = createCameraCapturer(new Camera1Enumerator(false));

        //create AudioSource
        audioConstraints = new MediaConstraints();
        videoConstraints = new MediaConstraints();
        // With no usable camera, the capture helper, video source initialisation and capture start
        // are all skipped.
        if (videoCapturerAndroid != null) {
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
            videoSource = peerConnectionFactory.createVideoSource(videoCapturerAndroid.isScreencast());
            videoCapturerAndroid.initialize(surfaceTextureHelper, getApplicationContext(), videoSource.getCapturerObserver());
        }
        // Track ids "100" and "101", and stream id "102" in addStreamToLocalPeer, are fixed labels
        // for this peer's media.
        localVideoTrack = peerConnectionFactory.createVideoTrack("100", videoSource);

        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioTrack = peerConnectionFactory.createAudioTrack("101", audioSource);
        if (videoCapturerAndroid != null) {
            // Requests frames 1024 wide and 720 high at 30 per second.
            videoCapturerAndroid.startCapture(1024, 720, 30);
        }
        localVideoView.setVisibility(View.VISIBLE);
        // And finally, with our VideoRenderer ready, we
        // can add our renderer to the VideoTrack.
        localVideoTrack.addSink(localVideoView);

        // Both views are mirrored, so the remote picture is flipped as well as the local one.
        localVideoView.setMirror(true);
        remoteVideoView.setMirror(true);

        gotUserMedia = true;

        // Only the initiator starts the peer here. The other side waits for an offer in
        // onOfferReceived.
        if (CG_SignallingClient.getInstance().isInitiator) {
            onTryToStart();
        }
        // The clock starts now, before any remote user has joined.
        startTimer();

        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, 8000);
        }

    }

    /**
     * Creates the peer at most once: isStarted is set right after createPeerConnection, so later
     * calls fall through to the log branch. Creation needs a local video track and a ready
     * channel. Called from the UI thread, runOnUiThread runs the block at once; from another
     * thread, it is queued.
     */
    @Override
    public void onTryToStart() {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!CG_SignallingClient.getInstance().isStarted && localVideoTrack != null && CG_SignallingClient.getInstance().isChannelReady) {
                        createPeerConnection();
                        CG_SignallingClient.getInstance().isStarted = true;
                        // Only the initiator sends an offer. The answering side reaches doAnswer
                        // from onOfferReceived.
                        if (CG_SignallingClient.getInstance().isInitiator) {
                            doCall();
                        }
                        doSpeakerOn();
                    } else {
                        Log.d("SignallingClient", " isStarted ->" + CG_SignallingClient.getInstance().isStarted + " localVideoTrack -> " + localVideoTrack + " isChannelReady -> " + CG_SignallingClient.getInstance().isChannelReady);
                    }
                }
            });
        }catch (Exception e){
            Log.e(TAG, "onTryToStart: "+e.getMessage() );
        }
    }

    /**
     * At each call start or remote stream, this forces communication mode, loudspeaker on and
     * microphone unmuted, whatever the user toggled before. Each half is skipped if its button
     * view is missing.
     */
    private void doSpeakerOn() {
        if (mAudioManager != null) {
            if (speaker != null) {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.setSpeakerphoneOn(true);
                Log.i("on2014", "ic speaker on");
                speaker.setImageResource(R.drawable.ic_speakeron);
            }
        }

        if (mAudioManager != null) {
            if (imgMute != null) {
                mAudioManager.setMicrophoneMute(false);
                Log.e(TAG, "switchMute: UnMute");
                imgMute.setImageResource(R.drawable.ic_mute);
            }
        }
    }


    /**
     * Toggles based on the current AudioManager state rather than a field, so it stays in step
     * with doSpeakerOn. Turning the speaker off also returns to MODE_NORMAL. Any exception is
     * printed and the icon is left unchanged.
     */
    private void openSpeakerOn() {
        try {
            boolean speakerphoneOn = mAudioManager.isSpeakerphoneOn();
            Log.e(TAG, "initViews: " + speakerphoneOn);
            if (speakerphoneOn) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.setSpeakerphoneOn(false);
                Log.e(TAG, "initViews: " + mAudioManager + "444");
                Log.i("on2014", "ic speaker off1");
                speaker.setImageResource(R.drawable.ic_speakeroff);
            } else {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.setSpeakerphoneOn(true);
                Log.e(TAG, "initViews: " + mAudioManager + "333");
                Log.i("on2014", "ic speaker on1");
                speaker.setImageResource(R.drawable.ic_speakeron);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutes the device microphone through AudioManager, not the WebRTC audio track, and reads the
     * current mute state to decide. The icon shows the opposite of the state: ic_mute while the
     * mic is live, ic_unmute while it is muted.
     */
    private void switchMute() {
        if (mAudioManager != null) {
            if (mAudioManager.isMicrophoneMute()) {

                mAudioManager.setMicrophoneMute(false);
                Log.e(TAG, "switchMute: UnMute");
                imgMute.setImageResource(R.drawable.ic_mute);
            } else {
                mAudioManager.setMicrophoneMute(true);
                Log.e(TAG, "switchMute: Mute");
                imgMute.setImageResource(R.drawable.ic_unmute);
            }
        }
    }

    /**
     * The configuration uses no TCP candidates, bundles all media on one transport with RTCP
     * multiplexed, gathers candidates continually and uses an ECDSA certificate. The observer
     * forwards local candidates to signalling, hands remote streams to gotRemoteStream and ends
     * the call on ICE DISCONNECTED. The local stream is added right after creation.
     */
    private void createPeerConnection() {

        PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(peerIceServers);
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;

        localPeer = peerConnectionFactory.createPeerConnection(rtcConfig, new CG_CustomPeerConnectionServer("localPeerCreation") {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);
                onIceCandidateReceived(iceCandidate);

            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                super.onAddStream(mediaStream);
                gotRemoteStream(mediaStream);
            }

            @Override
            public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
                Log.e(TAG, "onConnectionChange: " + newState.toString());
            }

            @Override
            public void onRemoveStream(MediaStream mediaStream) {
                super.onRemoveStream(mediaStream);
                Log.e(TAG, "onRemoveStream: Removed");
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
                super.onIceCandidatesRemoved(iceCandidates);
                Log.e(TAG, "onIceCandidatesRemoved: Candidate removed");
            }

            @Override
            public void onTrack(RtpTransceiver transceiver) {
                Log.e(TAG, "onTrack: " + transceiver.isStopped());
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                super.onIceConnectionChange(iceConnectionState);
                Log.e(TAG, "onIceConnectionChange: " + iceConnectionState.toString());
                // Only DISCONNECTED is matched, by its name, so FAILED or CLOSED do not end the
                // call here. hangup runs on the UI thread and is skipped if it has already run.
                if (iceConnectionState.toString().equals("DISCONNECTED")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDisconnected) {
                                hangup();
                            }
                        }
                    });
                }
            }
        });


        addStreamToLocalPeer();
    }

    /**
     * Puts both local tracks into one stream. It needs localPeer and both tracks from
     * createConnection.
     */
    private void addStreamToLocalPeer() {
        //creating local mediastream
        final MediaStream stream = peerConnectionFactory.createLocalMediaStream("102");
        stream.addTrack(localAudioTrack);
        stream.addTrack(localVideoTrack);
        localPeer.addStream(stream);
    }

    /**
     * The offer asks to receive both audio and video. On success, the description is set locally
     * and sent through signalling in the same callback, without waiting for setLocalDescription's
     * result. The answer comes back in onAnswerReceived.
     */
    private void doCall() {
        sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        sdpConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

        localPeer.createOffer(new CG_CustomSdpServer("localCreateOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                localPeer.setLocalDescription(new CG_CustomSdpServer("localSetLocalDesc"), sessionDescription);
                Log.d("onCreateSuccess", "SignallingClient emit ");
                CG_SignallingClient.getInstance().emitMessage(sessionDescription);
            }
        }, sdpConstraints);
    }

    /**
     * Remote media arriving is what cancels the no-peer timeout. The first video track goes to the
     * remote renderer. A stream with no video track throws at get(0), which is caught, so the view
     * stays blank and doSpeakerOn is skipped.
     */
    public void gotRemoteStream(final MediaStream stream) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    remoteVideoView.setVisibility(View.VISIBLE);
                    //we have remote video stream. add to the renderer.
                    final VideoTrack videoTrack = stream.videoTracks.get(0);

                    videoTrack.addSink(remoteVideoView);
                    doSpeakerOn();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Local candidates from the peer observer are relayed as they are gathered. With continual
     * gathering, this can go on during the call.
     */
    public void onIceCandidateReceived(IceCandidate iceCandidate) {
        Log.e(TAG, "onIceCandidateReceived: Candidate");
        //we have a local ice candidate. Send it to the other peer.
        CG_SignallingClient.getInstance().emitIceCandidate(iceCandidate);
    }

    /**
     * Announces ready media and restarts the timeout, so the 8 seconds count from room creation.
     */
    @Override
    public void onCreatedRoom() {
        if (gotUserMedia) {
            CG_SignallingClient.getInstance().emitMessage("got user media");
        }
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 8000);
        }
    }

    /**
     * Joining only announces media. Unlike onCreatedRoom, it leaves the running timeout as it is.
     */
    @Override
    public void onJoinedRoom() {
        Log.e(TAG, "onJoinedRoom: Joined Room");
        if (gotUserMedia) {
            CG_SignallingClient.getInstance().emitMessage("got user media");
        }
    }

    /**
     * A newly joined peer restarts the 8-second wait, giving it that long to send media.
     */
    @Override
    public void onNewPeerJoined() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 8000);
        }
    }

    /**
     * A remote hangup ends the local call too, unless it is already torn down. msg is not read.
     */
    @Override
    public void onRemoteHangUp(String msg) {
        if (!isDisconnected) {
            hangup();
        }
    }

    /**
     * Handles the answering side. The timeout is restarted; then, on the UI thread, the peer is
     * made if needed, the offer is set as remote description, the answer is created and the local
     * preview shrinks. A missing "sdp" key yields an empty string through optString.
     */
    @Override
    public void onOfferReceived(final JSONObject data) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 8000);
        }
        try {
            final String sdpString = data.optString("sdp");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // This block already runs on the UI thread, so onTryToStart does its check
                    // immediately. If it creates the peer, localPeer is set for the branch below.
                    if (!CG_SignallingClient.getInstance().isInitiator && !CG_SignallingClient.getInstance().isStarted) {
                        onTryToStart();
                    }

                    if (localPeer != null) {
                        Log.e("SignallingClient", "TYPE : -> " + OFFER + "  = SDP -> " + sdpString + " Local Peer => " + localPeer);
                        Log.d("SignallingClient", "TYPE : -> " + OFFER + "  = SDP -> " + sdpString + " Local Peer => " + localPeer);
                        localPeer.setRemoteDescription(new CG_CustomSdpServer("localSetRemote"), new SessionDescription(OFFER, sdpString));
                        doAnswer();
                        updateVideoViews(true);
                    } else {
                        CG_SignallingClient.getInstance().isChannelReady = true;
                        CG_SignallingClient.getInstance().isStarted = true;
                        createPeerConnection();

                        Log.e("SignallingClient", "TYPE : -> " + OFFER + "  = SDP -> " + sdpString + " Local Peer => " + localPeer);
                        Log.d("SignallingClient", "TYPE : -> " + OFFER + "  = SDP -> " + sdpString + " Local Peer => " + localPeer);
                        localPeer.setRemoteDescription(new CG_CustomSdpServer("localSetRemote"), new SessionDescription(OFFER, sdpString));
                        doAnswer();
                        updateVideoViews(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SignallingClient", e.getMessage());
        }
    }

    /**
     * Uses empty constraints. localPeer is checked again because hangup may null it before the
     * asynchronous success arrives; the answer is emitted either way.
     */
    private void doAnswer() {
        localPeer.createAnswer(new CG_CustomSdpServer("localCreateAns") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);

                if (localPeer != null) {
                    localPeer.setLocalDescription(new CG_CustomSdpServer("localSetLocal"), sessionDescription);
                }
                CG_SignallingClient.getInstance().emitMessage(sessionDescription);
            }
        }, new MediaConstraints());
    }

    /**
     * Handles the initiator side. The "type" string is lowercased for fromCanonicalForm, so
     * "ANSWER" becomes "answer". A missing "type" or "sdp" throws JSONException, which is printed
     * and leaves the remote description unset. With no peer, the answer is ignored.
     */
    @Override
    public void onAnswerReceived(JSONObject data) {
        try {
            if (localPeer != null) {
                Log.i("20144", "onAnswerReceived");
                localPeer.setRemoteDescription(new CG_CustomSdpServer("localSetRemote"),
                        new SessionDescription(SessionDescription.Type.fromCanonicalForm(data.getString("type").toLowerCase()),
                                data.getString("sdp")));
                updateVideoViews(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id, label and candidate keys are first read for logging, so a message missing any of
     * them lands in the outer catch before anything is added. "nikename" has its own try, so a
     * missing name only skips the name label.
     */
    @Override
    public void onIceCandidateReceived(JSONObject data) {
        Log.e(TAG, "onIceCandidateReceived: Candidate Received"+data.toString() );
        try {
            Log.d("SignallingClient", "onIceCandiateReceived : " + data);
            Log.d("SignallingClient", "ID  : " + data.getString("id"));
            Log.d("SignallingClient", "label  : " + data.getString("label"));
            Log.d("SignallingClient", "candidate  : " + data.getString("candidate"));
            try {
                Log.d("SignallingClient", "nikename  : " + data.getString("nikename"));
                final String nickName = data.getString("nikename");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nickName != null) {
                            txtNickName.setText(nickName);
                        } else {
                            txtNickName.setText("Finding ...");
                        }
                    }
                });


            } catch (Exception e) {
                Log.e(TAG, "onIceCandidateReceived: " + e.getMessage());
            }

            if (localPeer != null) {

                // id goes to sdpMid, label to sdpMLineIndex and candidate to the SDP line, in
                // IceCandidate's argument order.
                IceCandidate candidate = new IceCandidate(
                        data.getString("id"),
                        data.getInt("label"),
                        data.getString("candidate")
                );
                localPeer.addIceCandidate(candidate);
            } else {
                // A remote candidate arriving while there is no peer ends the call.
                Log.e(TAG, "onIceCandidateReceived: Else");
                if (!isDisconnected) {
                    hangup();
                }

            }

        } catch (JSONException e) {
            Log.d("SignallingClient", "Failed : " + data);
            Log.d("SignallingClient", "Failed : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * true shrinks the local preview to 100 dp wide by 150 dp high for picture-in-picture. false
     * gives it new full-screen ConstraintLayout params, replacing the old params object and any
     * constraints it held.
     */
    private void updateVideoViews(final boolean remoteVisible) {
        Log.e(TAG, "updateVideoViews: " + remoteVisible);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = localVideoView.getLayoutParams();
                if (remoteVisible) {
                    params.height = dpToPx(150);
                    params.width = dpToPx(100);
                } else {
                    params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                localVideoView.setLayoutParams(params);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Maps each control to its action. The view stored as speaker toggles the loudspeaker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_call_disconnect:
                hangup();
                break;
            case R.id.video_call_toggle_mic:
                openSpeakerOn();
                break;
            case R.id.video_call_Mute:
                switchMute();
                break;
            case R.id.video_call_switch_camera:
                switchCamera(videoCapturerAndroid);
                break;
            case R.id.Video_more:
                Report_pop();
                break;
        }
    }

    /**
     * The cast holds for capturers from createCameraCapturer, which creates CameraVideoCapturer
     * instances. The result arrives on a camera thread, so the icon change is posted to the UI
     * thread.
     */
    public void switchCamera(VideoCapturer videoCapturerAndroid) {
        if (videoCapturerAndroid != null) {
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturerAndroid;
            cameraVideoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    Log.e(TAG, "onCameraSwitchDone: " + isFrontCamera);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isFrontCamera is true when the front camera is now active. Switch
                            // errors are ignored.
                            if (isFrontCamera) {
                                imgSwitchCamera.setImageResource(R.drawable.ic_camera_front);
                            } else {
                                imgSwitchCamera.setImageResource(R.drawable.ic_camera_rear);
                            }
                        }
                    });

                }

                @Override
                public void onCameraSwitchError(String errorDescription) {
                }
            });
        }
    }

    /**
     * Shows the report dialog on a transparent window, so only the layout's own background is
     * visible. All seven options act the same way: a toast, dismissing the dialog, and a hangup
     * unless the call has already ended. Because they are identical, the pairing of option
     * variables to view ids has no effect.
     */
    public void Report_pop() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View chatmore = LayoutInflater.from(this).inflate(R.layout.cg_report_dialog, null);
        alert.setView(chatmore);
        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        TextView option7 = chatmore.findViewById(R.id.mmdl_tv_1);
        TextView option6 = chatmore.findViewById(R.id.mmdl_tv_2);
        TextView option5 = chatmore.findViewById(R.id.mmdl_tv_3);
        TextView option4 = chatmore.findViewById(R.id.mmdl_tv_4);
        TextView option3 = chatmore.findViewById(R.id.mmdl_tv_5);
        TextView option2 = chatmore.findViewById(R.id.mmdl_tv_6);
        TextView option1 = chatmore.findViewById(R.id.mmdl_tv_7);

        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CG_VideoCallLiveActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                if (!isDisconnected) {
                    Log.e(TAG, "onClick: hangup form dialog");
                    hangup();
                }

            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CG_VideoCallLiveActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                if (!isDisconnected) {
                    Log.e(TAG, "onClick: hangup form dialog");
                    hangup();
                }
            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CG_VideoCallLiveActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                if (!isDisconnected) {
                    Log.e(TAG, "onClick: hangup form dialog");
                    hangup();
                }
            }
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CG_VideoCallLiveActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                if (!isDisconnected) {
                    Log.e(TAG, "onClick: hangup form dialog");
                    hangup();
                }
            }
        });
        option5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CG_VideoCallLiveActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                if (!isDisconnected) {
                    Log.e(TAG, "onClick: hangup form dialog");
                    hangup();
                }
            }
        });

        option6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CG_VideoCallLiveActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                if (!isDisconnected) {
                    Log.e(TAG, "onClick: hangup form dialog");
                    hangup();
                }
            }
        });

        option7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CG_VideoCallLiveActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                if (!isDisconnected) {
                    Log.e(TAG, "onClick: hangup form dialog");
                    hangup();
                }
            }
        });
    }

    /**
     * Ends the call first, so the result intent and teardown happen before the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (!isDisconnected) {
            hangup();
        }
        super.onBackPressed();
    }

    /**
     * isDisconnected is set first, so timeout, ICE and signalling callbacks that arrive later skip
     * their own hangup. The result carries the clock as "mm:ss": minutes 3 and seconds 7 give
     * "03:07", set before finish so the caller receives it. finish only schedules closing, so the
     * cleanup below still runs. Every step shares one try, so an exception at any step skips the
     * rest.
     */
    public void hangup() {

        isDisconnected = true;
        try {
            if (localPeer != null) {
                localPeer.close();
            }
            // With localPeer null, doAnswer and onAnswerReceived ignore results that arrive after
            // teardown.
            localPeer = null;
            CG_SignallingClient.getInstance().close();
            updateVideoViews(false);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            Intent intent = new Intent();
            intent.putExtra("calltimer", String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            setResult(Activity.RESULT_OK, intent);
            finish();
            // Gives the device's audio back as it is outside a call.
            mAudioManager.setMicrophoneMute(false);
            mAudioManager.setSpeakerphoneOn(false);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            // Stops the camera and frees the media that createConnection and initVideos made.
            if (videoCapturerAndroid != null) {
                // The capturer is stopped before it is disposed. Tracks and sources are freed
                // before the factory that made them.
                videoCapturerAndroid.stopCapture();
                videoCapturerAndroid.dispose();
                surfaceTextureHelper.dispose();
                videoSource.dispose();
            }
            if (peerConnectionFactory != null) {
                localVideoTrack.dispose();
                localAudioTrack.dispose();
                audioSource.dispose();
                peerConnectionFactory.dispose();
            }
            // Renderers and the EGL context go last, after everything that drew into them is gone.
            localVideoView.release();
            remoteVideoView.release();
            rootEglBase.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An activity destroyed without a hangup still frees the camera, the peer and the audio mode
     * here.
     */
    @Override
    public void onDestroy() {
        if (!isDisconnected) {
            hangup();
        }

        super.onDestroy();
    }

    /**
     * Scales by the screen's horizontal physical dpi over DENSITY_DEFAULT (160), not by the
     * density bucket. Example: with xdpi 320 the factor is 2, so 150 dp becomes 300 px, rounded to
     * the nearest pixel.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Posts the toast to the UI thread, so it can be called from signalling or timer threads.
     */
    public void showToast(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CG_VideoCallLiveActivity.this, data, Toast.LENGTH_LONG).show();
            }
        });
    }

    //Create a VideoCapture being mindful of device camera.
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // Makes two passes over the same device names: any front-facing camera first, then any
        // other. A camera whose capturer comes back null is passed over. Returns null when no
        // camera yields a capturer, and createConnection then skips capture.
        final String[] deviceNames = enumerator.getDeviceNames();
        // First, try to find front facing camera
        Logging.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        // Front facing camera not found, try something else
        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }
}
