/*
 * Shows the main menu. onCreate fills a native ad slot and wires two options and a back icon. Each
 * option plays the push animation, starts CG_AgeActivity or CG_GirlsListActivity, and finishes
 * this screen. Back, from the key or the icon, starts a new CG_HomeActivity and finishes this one,
 * so the home screen is rebuilt rather than resumed; it reads the application-wide flag before
 * deciding on its splash.
 */
package com.selvetec.livevideocall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvetec.livevideocall.R;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class CG_MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * findViewById's generic return is cast on assignment, so llstart and lllivechat must be
     * TextViews or subclasses, or a ClassCastException is thrown here.
     */
    public TextView textView;
    public TextView textView1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cg_main);

        StartAppNativeAd(this, findViewById(R.id.native_ad_container_sa));

        textView = findViewById(R.id.llstart);
        textView1 = findViewById(R.id.lllivechat);

        textView.setOnClickListener(this);
        textView1.setOnClickListener(this);
        // The icon calls onBackPressed so it behaves the same as the back key.
        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; other ids are ignored.
        switch (v.getId()) {
            case R.id.llstart:
                Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.viewpush);
                v.startAnimation(myAnim);
                // The next screen is started and this one finished right after the animation is
                // started.
                startActivity(new Intent(CG_MainActivity.this, CG_AgeActivity.class));
                finish();
                break;
            case R.id.lllivechat:
                Animation myAnim1 = AnimationUtils.loadAnimation(this, R.anim.viewpush);
                v.startAnimation(myAnim1);
                startActivity(new Intent(CG_MainActivity.this, CG_GirlsListActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A new home activity is started because the home screen finished itself when it opened
        // this one.
        startActivity(new Intent(CG_MainActivity.this, CG_HomeActivity.class));
        finish();
    }


    /**
     * Requests one StartApp native ad with automatic bitmap download off. On receipt it inflates
     * ad_unit_startapp into the container, loads the icon and media images with Picasso, and
     * registers the call-to-action button for clicks.
     */
    public void StartAppNativeAd(final Context context, final LinearLayout nativeAdLayout) {

        final StartAppNativeAd nativeAd = new StartAppNativeAd(this);
        nativeAd.loadAd(new NativeAdPreferences().setAdsNumber(1).setAutoBitmapDownload(false).setPrimaryImageSize(0).setPrimaryImageSize(2), new AdEventListener() {

            @Override
            public void onFailedToReceiveAd(Ad failedAd) {
                Log.i("2014", "onFailedToReceiveAd");
            }

            @Override
            public void onReceiveAd(Ad loadedAd) {
                Log.i("2014", "onReceiveAd");
                LayoutInflater inflater = LayoutInflater.from(context);
                // With attachToRoot true, this returns nativeAdLayout itself, so the lookups below
                // search the container.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_startapp, nativeAdLayout, true);

                ImageView adAppIcon = adView.findViewById(R.id.ad_app_icon);
                TextView adHeadline = adView.findViewById(R.id.ad_headline);
                TextView adBody = adView.findViewById(R.id.ad_body);
                Button adCallToAction = adView.findViewById(R.id.ad_call_to_action);
                RatingBar adStars = adView.findViewById(R.id.ad_stars);
                ImageView adMedia = adView.findViewById(R.id.ad_media);

                // The first of the single requested ads is used; null is only logged.
                NativeAdDetails ad = nativeAd.getNativeAds().get(0);
                if (ad != null) {
                    Log.i("2016", "" + ad);
                    Picasso.get().load(ad.getImageUrl()).into(adAppIcon);
                    adHeadline.setText(ad.getTitle());
                    adBody.setText(ad.getDescription());
                    adStars.setRating(ad.getRating());
                    Picasso.get().load(ad.getSecondaryImageUrl()).into(adMedia);
                    if (ad.isApp()) {
                        adCallToAction.setText("Install");
                    } else {
                        adCallToAction.setText("Open");
                    }

                    ad.registerViewForInteraction(adCallToAction);

                } else {
                    Log.i("2016", "ad details null");
                }

            }
        });
    }


}
