/*
 * Runs one call screen: a remote .mp4 clip named in CG_Config plays in the video_view PlayerView
 * through ExoPlayer, while the device camera is shown in a small box through a CG_VMI_Video view.
 * onCreate builds the player first, then opens the camera and wires the buttons. After that the
 * player's callbacks drive the screen: when playback is ready they show a generated display name
 * and start the call timer. The camera is opened and released across onCreate, onPause, onResume
 * and the switch button, and camera is set to null whenever it is released. Every way out (clip
 * end, player error, hang-up, back, or a report choice) opens CG_BetweenActivity, sets
 * appController.checkLive to true and finishes.
 */
package com.selvetec.livevideocall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selvetec.livevideocall.CG_AppController;
import com.selvetec.livevideocall.R;
import com.selvetec.livevideocall.videochat.CG_Config;
import com.selvetec.livevideocall.videochat.CG_VMI_Video;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CG_DisplayActivity extends Activity {
    private Camera camera;
    /**
     * Which way the open camera faces. Only the two find methods change it, and only when they
     * find a match; onResume and switchCamera read it to choose which camera to open next.
     */
    private boolean isFrontCamera = true;
    public LinearLayout Preview;
    public CG_VMI_Video CGVmi_video;
    public Context context;
    public LinearLayout main_progress;
    public ImageView unMute, Block, Visible, unVisible, Speaker, disconnect;
    public CG_AppController appController;
    public String[] names;

    public Random randomGenerator;
    private String randomText;
    public int random_number;
    public Boolean isSpeakerMuted = false;
    private TextView timerValue;
    /**
     * Stays null until playback first reaches the ready state; the null check there keeps
     * startTimer to a single run per screen.
     */
    private Timer timer;
    /**
     * Elapsed call time. The timer tick changes these only on the UI thread, so no locking is
     * needed.
     */
    private int seconds = 0;
    private int minutes = 0;
    public int hour = 0;
    private TextView userName;
    public Boolean isUnmuted = false;
    private boolean playWhenReady;
    private DefaultDataSourceFactory dataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    public SimpleExoPlayer exoPlayer;
    private Uri mediaUri;
    public DefaultTrackSelector trackSelector;
    public PlayerView playerView;
    /**
     * Player volume captured just before muting, so unmuting restores the level that was in use
     * rather than a fixed one.
     */
    public float savedVolume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cg_display);
        // One entry is drawn at random for the display name. "Guest" appears three times in
        // fifteen entries, so it is picked one time in five.
        names = new String[]{"Guest", "Ani", "Avni", "Shruti", "Hani", "angel", "hot girl", "sanna", "Guest", "Priya", "Sweta",
                "Pooja", "Guest", "Sivani", "hot"};
        randomGenerator = new Random();
        randomText = names[randomGenerator.nextInt(names.length)];

        randomNumber();

        context = CG_DisplayActivity.this;

        // mediaUri is only set when video_call is false. The URL is mediaUrl followed by
        // media_number and ".mp4", so a media_number of 7 yields mediaUrl + "7.mp4".
        if (!CG_Config.video_call) {
            mediaUri = Uri.parse(CG_Config.mediaUrl + (CG_Config.media_number) + ".mp4");
            Log.d("video_call", CG_Config.mediaUrl + (CG_Config.media_number) + ".mp4");
        }

        // The meter, the data source factory and playWhenReady must exist before initPlayer, which
        // reads all three. DefaultBandwidthMeter also implements TransferListener, so the cast
        // lets the factory report each transfer to the meter.
        bandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        playWhenReady = true;
        initPlayer();

        // The facing constant is no camera id: the front camera is looked up, else camera 0 opens.
        int cameraId = findFrontCameraId();
        camera = Camera.open(cameraId >= 0 ? cameraId : 0);

        // Rotates the preview output by 90 degrees. Each newly opened camera needs this again,
        // which is why onResume and switchCamera repeat it.
        camera.setDisplayOrientation(90);
        Preview = findViewById(R.id.cPreview);
        // Sizes the box before the camera view is added to it. The camera is handed to
        // CG_VMI_Video, which is then placed inside Preview.
        adjustPreviewSize();
        CGVmi_video = new CG_VMI_Video(context, camera);
        Preview.addView(CGVmi_video);

        ImageView switchCameraImage=findViewById(R.id.swipe);
        switchCameraImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With only one camera there is nothing to switch to, so the open camera is left
                // alone. The old camera is released first so that another one can be opened.
                if (Camera.getNumberOfCameras() > 1) {
                    releaseCamera();
                    switchCamera();
                }
            }
        });
        // Started only after the view holding the camera has been added to Preview.
        camera.startPreview();

        main_progress = findViewById(R.id.main_progress);

        timerValue = findViewById(R.id.texttimer);
        userName = findViewById(R.id.textName);

        // Shared application object; its checkLive and random_number fields are set by the exit
        // paths below.
        appController = (CG_AppController) getApplicationContext();


        unMute = findViewById(R.id.unmute);
        Block = findViewById(R.id.block);
        Visible = findViewById(R.id.visible);
        unVisible = findViewById(R.id.unvisible);
        disconnect = findViewById(R.id.disconect);
        Speaker = findViewById(R.id.speaker);

        // Hiding removes the camera view from Preview, and showing adds it back. Only one button
        // of the pair is visible at a time, so the same view is never added twice; a second add of
        // a view that already has a parent would throw.
        Visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preview.removeView(CGVmi_video);
                unVisible.setVisibility(View.VISIBLE);
                Visible.setVisibility(View.GONE);
            }
        });
        unVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preview.addView(CGVmi_video);
                Visible.setVisibility(View.VISIBLE);
                unVisible.setVisibility(View.GONE);
            }
        });
        // Flips isUnmuted and swaps the button icon to match.
        unMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUnmuted) {
                    isUnmuted = false;
                    unMute.setImageResource(R.drawable.ic_mute);
                } else {
                    isUnmuted = true;
                    unMute.setImageResource(R.drawable.ic_unmute);
                }
            }
        });
        Block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportDialog();

            }
        });
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops and releases the player before leaving, so audio does not continue after
                // the screen closes.
                if (exoPlayer != null) {
                    exoPlayer.stop();
                    exoPlayer.release();
                    finish();
                }
                appController.checkLive = true;
                startActivity(new Intent(CG_DisplayActivity.this,CG_BetweenActivity.class));
                finish();

            }
        });
        Speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Muting sets the volume to 0 after saving the current level in savedVolume.
                // Unmuting puts that saved level back.
                if (isSpeakerMuted) {
                    isSpeakerMuted = false;
                    exoPlayer.setVolume(savedVolume);
                    Speaker.setImageResource(R.drawable.ic_speakeron);
                } else {
                    savedVolume = exoPlayer.getVolume();
                    isSpeakerMuted = true;
                    exoPlayer.setVolume(0);
                    Speaker.setImageResource(R.drawable.ic_speakeroff);
                }
            }
        });


    }

    /**
     * Draws the number that is appended to the display name; it is drawn once per screen in
     * onCreate.
     */
    public void randomNumber() {
        random_number = 1;
        Random rand = new Random();
        random_number = rand.nextInt(10000) + 1; // this will give numbers between 1 and 10000
    }


    /**
     * Makes the preview box 30% of the screen width and 1.5 times that in height, using integer
     * halving. For a 1080-pixel-wide screen: 1080 * 0.3 = 324, then 324 / 2 * 3 = 486. For a
     * 325-pixel width the height is 162 * 3 = 486, not 487.5.
     */
    private void adjustPreviewSize() {
        android.view.ViewGroup.LayoutParams lParams = Preview.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double width = dm.widthPixels * 0.3;
        lParams.width = (int) width;
        lParams.height = (lParams.width / 2) * 3;
        Preview.setLayoutParams(lParams);
    }

    /**
     * Returns the index of the first front-facing camera, or -1 if there is none. isFrontCamera is
     * set only on a match, so when -1 is returned it keeps its previous value.
     */
    private int findFrontCameraId() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                isFrontCamera = true;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Mirror of findFrontCameraId for the back-facing camera; a match sets isFrontCamera to false.
     */
    private int findBackCameraId() {
        int cameraId = -1;
        // Search for the back facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                isFrontCamera = false;
                break;
            }
        }
        return cameraId;
    }


    @Override
    public void onResume() {
        super.onResume();
        // onPause releases the camera and sets it to null, so this branch reopens the camera that
        // faced the same way after a pause. The first resume after onCreate finds it already open.
        if (camera == null) {
            int cameraId = isFrontCamera ? findFrontCameraId() : findBackCameraId();
            camera = Camera.open(cameraId >= 0 ? cameraId : 0);
            camera.setDisplayOrientation(90);
            CGVmi_video.setCamera(camera);
            Log.d("nu", "null");
        } else {
            Log.d("nu", "no null");
        }
    }


    /**
     * Opens the first camera facing the other way and hands it to CGVmi_video. The caller must
     * already have released the old camera. The find method flips isFrontCamera on success, so the
     * next call switches back. If no camera faces the other way, nothing is opened.
     */
    public void switchCamera() {
        if (isFrontCamera) {
            int cameraId = findBackCameraId();
            if (cameraId >= 0) {
                camera = Camera.open(cameraId);
                camera.setDisplayOrientation(90);
                CGVmi_video.setCamera(camera);
            }
        } else {
            int cameraId = findFrontCameraId();
            if (cameraId >= 0) {
                camera = Camera.open(cameraId);
                camera.setDisplayOrientation(90);
                CGVmi_video.setCamera(camera);
            }
        }
    }

    /**
     * Builds the player, attaches it to playerView and queues the clip from mediaUri. Because
     * playWhenReady is true, playback starts by itself once enough has buffered, and that drives
     * the listener below.
     */
    private void initPlayer() {
        playerView = findViewById(R.id.video_view);
        playerView.requestFocus();
        trackSelector = new DefaultTrackSelector(CG_DisplayActivity.this);
        exoPlayer = new SimpleExoPlayer.Builder(CG_DisplayActivity.this).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        playerView.setPlayer(exoPlayer);
        exoPlayer.setPlayWhenReady(playWhenReady);

        // Only the state and error callbacks act; the others are empty overrides the listener
        // interface requires.
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // End of the clip ends the call. The next screen is started, the player is stopped
                // and released, the flag is set, and this activity finishes.
                if (playbackState == Player.STATE_ENDED) {
                    startActivity(new Intent(CG_DisplayActivity.this,CG_BetweenActivity.class));
                    exoPlayer.stop();
                    exoPlayer.release();
                    appController.checkLive = true;
                    finish();
                } else if (playbackState == Player.STATE_READY) {
                    Log.i("20155", "onPlayerStateChanged else if");
                    userName.setText(randomText + random_number);
                    Log.d("user", "" + String.valueOf(userName));

                    // A rebuffer comes back to ready: the call's one timer is already running.
                    if (timer == null) {
                        startTimer();
                    }
                    main_progress.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Any playback failure, such as a clip that cannot be loaded, leaves for
                // CG_BetweenActivity. It also clears appController.random_number and shows a toast
                // before releasing the player.
                appController.checkLive = true;
                startActivity(new Intent(CG_DisplayActivity.this,CG_BetweenActivity.class));
                appController.random_number = false;
                Toast.makeText(CG_DisplayActivity.this, "User not found try again please", Toast.LENGTH_SHORT).show();
                exoPlayer.release();
                finish();
                Log.i("20155", "onPlayerError");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        // mediaUri is turned into a string and parsed again, then wrapped as a single progressive
        // file. DefaultExtractorsFactory picks the container parser, MP4 here. prepare begins
        // loading.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(String.valueOf(mediaUri))));
        exoPlayer.prepare(mediaSource);


    }


    /**
     * Shows the timer text and starts one tick per second.
     */
    private void startTimer() {
        timerValue.setVisibility(View.VISIBLE);

        timer = new Timer();
        TimerTask tickTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs its task on its own background thread. Posting to the UI thread
                // lets the TextView be touched there and keeps every change to the counters on one
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A full minute folds as soon as it is counted, so 00:59 is followed by
                        // 01:00.
                        if (++seconds == 60) {
                            timerValue.setText(
                                    String.format("%02d", minutes)
                                            + ":" + String.format("%02d", seconds));
                            minutes = minutes + (seconds / 60);
                            seconds = seconds % 60;
                            // Whole hours from minutes; for example, 125 minutes gives 2.
                            hour = minutes / 60;
                        }
                        timerValue.setText(
                                String.format("%02d", minutes)
                                        + ":" + String.format("%02d", seconds));
                        Log.d("SignallingClient", "Local Peer => " + "");
                    }
                });
            }
        };
        // A delay of 0 makes the first tick run at once, so the display goes to 00:01 right away.
        // Fixed rate keeps the ticks at one-second spacing even if a run is late.
        timer.scheduleAtFixedRate(tickTask, 0L, 1000);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Frees the camera while the screen is not in front; onResume reopens it.
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer's thread would go on posting ticks to the closed screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void pausePlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    private void playPlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }


    /**
     * The preview is stopped and the callback detached before release, so no frame arrives for a
     * released camera. Setting camera to null makes repeat calls do nothing and tells onResume to
     * reopen.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }


    /**
     * Back does not call the superclass. It takes the same exit as the hang-up button instead.
     */
    @Override
    public void onBackPressed() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            finish();

        }
        appController.checkLive = true;
        startActivity(new Intent(CG_DisplayActivity.this,CG_BetweenActivity.class));
        finish();

    }

    /**
     * Shows the report choices from cg_report_dialog. All seven options act the same way: a toast,
     * then dismiss, release the player, finish, set checkLive and open CG_BetweenActivity.
     */
    public void reportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.cg_report_dialog, null);
        builder.setView(view);

        AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape and background
        // show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        view.findViewById(R.id.mmdl_tv_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(CG_DisplayActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                // Dismissing before finish closes the dialog window while its activity is still
                // alive.
                dialog.dismiss();

                if (exoPlayer != null) {
                    exoPlayer.release();
                }
                finish();
                appController.checkLive = true;
                startActivity(new Intent(CG_DisplayActivity.this,CG_BetweenActivity.class));

            }
        });

        view.findViewById(R.id.mmdl_tv_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(CG_DisplayActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

                if (exoPlayer != null) {
                    exoPlayer.release();
                }
                finish();
                appController.checkLive = true;
                startActivity(new Intent(CG_DisplayActivity.this,CG_BetweenActivity.class));

            }
        });

        view.findViewById(R.id.mmdl_tv_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(CG_DisplayActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

                if (exoPlayer != null) {
                    exoPlayer.release();
                }
                finish();
                appController.checkLive = true;
                startActivity(new Intent(CG_DisplayActivity.this,CG_BetweenActivity.class));
            }
        });

        view.findViewById(R.id.mmdl_tv_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(CG_DisplayActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

                if (exoPlayer != null) {
                    exoPlayer.release();
                }
                finish();
                appController.checkLive = true;
                startActivity(new Intent(CG_DisplayActivity.this,CG_BetweenActivity.class));
            }
        });

        view.findViewById(R.id.mmdl_tv_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(CG_DisplayActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

                if (exoPlayer != null) {
                    exoPlayer.release();
                }
                finish();
                appController.checkLive = true;
                startActivity(new Intent(CG_DisplayActivity.this,CG_BetweenActivity.class));
            }
        });

        view.findViewById(R.id.mmdl_tv_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(CG_DisplayActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

                if (exoPlayer != null) {
                    exoPlayer.release();
                }
                finish();
                appController.checkLive = true;
                startActivity(new Intent(CG_DisplayActivity.this,CG_BetweenActivity.class));
            }
        });
        view.findViewById(R.id.mmdl_tv_7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(CG_DisplayActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

                if (exoPlayer != null) {
                    exoPlayer.release();
                }
                finish();
                appController.checkLive = true;
                startActivity(new Intent(CG_DisplayActivity.this,CG_BetweenActivity.class));
            }
        });
    }
}
