/*
 * Sits just before a call: it preloads a Unity interstitial, asks for camera and audio
 * permissions, and reveals the next button when CG_AppController.serverIsReady is true. Next
 * either shows the interstitial first, when one has loaded, and proceeds from the show listener,
 * or proceeds at once and shows a StartApp ad. Proceeding depends on appController.checkLive. When
 * true, CG_VideoCallLiveActivity opens; when false, videoFirstClick picks a random unseen media
 * number or marks a video call in the CG_Config statics, then opens CG_DisplayActivity.
 */
package com.selvetec.livevideocall.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvetec.livevideocall.CG_AppController;
import com.selvetec.livevideocall.R;
import com.selvetec.livevideocall.liveactivitys.CG_VideoCallLiveActivity;
import com.selvetec.livevideocall.videochat.CG_Config;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CG_BetweenActivity extends Activity {
    private static final String TAG = "BetweenActivity";
    public LinearLayout next;
    public ProgressBar progressBar;
    /**
     * MODIFY_AUDIO_SETTINGS is a normal permission granted at install, so the runtime dialog only
     * concerns CAMERA and RECORD_AUDIO.
     */
    public String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO};
    public CG_AppController appController;
    private Dialog dialog;
    /**
     * Set only by loadListener and never cleared, so once an ad has loaded every tap on next goes
     * through unityInterShow.
     */
    private boolean isLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cg_between);
        // Loading starts first so the ad has the most time to be ready before the user taps next.
        UnityAds.load(getString(R.string.interstitialAdUnitId), loadListener);

        // Runtime permission requests exist only from API 23. Earlier versions grant them at
        // install.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Request code 100 is the one onRequestPermissionsResult checks.
                requestPermissions(permissions, 100);
            }
        }
        progressBar = findViewById(R.id.progress);
        next = findViewById(R.id.next);
        // The cast assumes the application object is CG_AppController; any other Application class
        // would throw ClassCastException here.
        appController = (CG_AppController) getApplicationContext();

        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The flag is read only once, here, so a server response arriving after creation does not
        // change the button.
        if (CG_AppController.serverIsReady) {

            next.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else
            Toast.makeText(this, "Unable to Connect to Server", Toast.LENGTH_SHORT).show();

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(CG_BetweenActivity.this, R.anim.viewpush));
                if (isLoaded) {
                    unityInterShow();
                } else {
                    if (appController.checkLive) {
                        Log.i("20155", "random is true");
                        liveVideoCall();
                    } else {
                        Log.i("20155", "random is false");
                        videoFirstClick();
                        // videoFirstClick does not finish the screen itself, unlike liveVideoCall.
                        finish();
                    }
                    // The StartApp interstitial is requested only on this no-Unity path, after
                    // navigation has already started.
                    StartAppAd.showAd(getApplicationContext());
                }
            }
        });
    }

    private final IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            isLoaded = true;
            Log.i("2014", "onUnityAdsAdLoaded");
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.i("2014", "onUnityAdsFailedToLoad");
        }
    };

    private final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            // A show failure is passed on as SKIPPED, and the completion handler ignores the
            // state, so the user still moves on.
            onUnityAdsShowComplete(placementId, UnityAds.UnityAdsShowCompletionState.SKIPPED);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {

        }

        // Completion moves on, and so does a failure to show, which goes through here. The start
        // and click callbacks leave the user on this screen.
        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            if (appController.checkLive) {
                Log.i("20155", "random is true");
                liveVideoCall();
            } else {
                Log.i("20155", "random is false");
                videoFirstClick();
                finish();
            }
        }
    };

    public void liveVideoCall() {
        Intent intent = new Intent(this, CG_VideoCallLiveActivity.class);
        startActivity(intent);
        // Finishing keeps this screen off the back stack behind the live call.
        finish();
    }

    public void videoFirstClick() {
        Log.i("2016", "mjf click");
        // Cleared before a new media item or call is chosen.
        CG_Config.initiatOrCheck = false;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        List<Integer> list = new ArrayList<Integer>();
        list.clear();
        // Candidates are the numbers 1 to CG_Config.limit whose preference key, the number as a
        // string, is not true. With limit 3 and key "2" true, the list is [1, 3].
        for (int i = 1; i <= CG_Config.limit; i++) {
            if (!pref.getBoolean(i + "", false))
                list.add(i);
        }
        Random r = new Random();
        // A percent of 0 never selects a call. Otherwise nextInt(percent) is 0 with chance
        // 1/percent. For percent 4, it draws 0 to 3 and video_call is false only on 0, one time in
        // four.
        if (CG_Config.percent == 0)
            CG_Config.video_call = false;
        else
            CG_Config.video_call = r.nextInt(CG_Config.percent) != 0;

        // A media number is picked only when candidates remain and no call was drawn. If every key
        // is already true, video_call is forced true and media_number keeps its earlier value.
        if ((list.size() > 0) && !CG_Config.video_call) {
            Collections.shuffle(list);
            CG_Config.media_number = list.get(0) + "";
        } else {
            CG_Config.video_call = true;
        }

        Log.d("media_number", CG_Config.media_number);
        // CG_DisplayActivity opens after media_number and video_call have been set.
        startActivity(new Intent(this, CG_DisplayActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            for (int i = 0; i < grantResults.length; i++) {
                // The permissions and grantResults arrays have the same length and order, so index
                // i pairs each name with its result.
                Log.e("Pr", permissions[i] + "  " + grantResults[i]);
                // Any result other than PERMISSION_GRANTED closes the screen. An empty result
                // array, as when the request is interrupted, leaves the screen open.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    return;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // RESULT_OK is set for request code 100 regardless of resultCode.
            setResult(RESULT_OK, new Intent());
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts a new CG_GenderActivity and finishes this screen.
        startActivity(new Intent(this, CG_GenderActivity.class));
        finish();
    }

    private void unityInterShow() {

        // A transparent dialog covers the screen for 1790 ms and is dismissed just before
        // UnityAds.show, which a screen left meanwhile skips.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.cg_ad_dialog);
        dialog.show();

        // A Handler built without a looper binds to the current thread's looper, here the main
        // thread, so run() executes on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The dialog is dismissed before the finishing check, so it closes even when the
                // ad is skipped.
                dialog.dismiss();
                if (!isFinishing()) {
                    UnityAds.show(CG_BetweenActivity.this, getString(R.string.interstitialAdUnitId), new UnityAdsShowOptions(), showListener);
                }

            }
        }, 1790);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
