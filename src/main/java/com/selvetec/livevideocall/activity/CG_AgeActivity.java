/*
 * Shows an age screen in the onboarding flow, with a StartApp native ad loaded into the
 * native_ad_container_sa container. Next opens CG_GenderActivity. The back arrow and the system
 * back button both open CG_MainActivity. Each of these finishes this screen. StartAppNativeAdBack
 * and StartAppNativeAd follow the same steps: request one native ad, then inflate ad_unit_startapp
 * into the given layout once the ad arrives and fill its views.
 */
package com.selvetec.livevideocall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class CG_AgeActivity extends AppCompatActivity {

    public TextView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cg_age);

        // findViewById's generic result is inferred as LinearLayout here, so the container in
        // activity_cg_age must be a LinearLayout or this throws ClassCastException.
        StartAppNativeAd(CG_AgeActivity.this, findViewById(R.id.native_ad_container_sa));


        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The push animation starts on the tapped view, but the screen is finished right
                // after the next one is started.
                v.startAnimation(AnimationUtils.loadAnimation(CG_AgeActivity.this, R.anim.viewpush));
                startActivity(new Intent(CG_AgeActivity.this, CG_GenderActivity.class));
                // Removes this screen from the task, so the flow never returns to it through the
                // back stack.
                finish();
            }

        });

        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the arrow through onBackPressed so it takes the same path as the system
                // back button.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back starts a new CG_MainActivity and finishes this one rather than popping the stack.
        startActivity(new Intent(CG_AgeActivity.this, CG_MainActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void StartAppNativeAdBack(final Context context, final LinearLayout nativeAdLayout) {
        // The ad object is built with this activity, while the passed context is used only to
        // inflate the ad layout.
        final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);

        // loadAd returns at once, and one of the listener methods runs later when the request
        // finishes.
        startAppNativeAd.loadAd(
                new NativeAdPreferences()
                        .setAdsNumber(1)                // Load a single Native Ad
                        .setAutoBitmapDownload(false)
                        .setPrimaryImageSize(0)
                        .setPrimaryImageSize(2),
                new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        Log.i("2014", "onReceiveAd");

                        LayoutInflater inflater = LayoutInflater.from(context);
                        // With attachToRoot true, inflate returns nativeAdLayout itself rather
                        // than the inflated view, so the cast holds and the lookups below search
                        // the whole container.
                        LinearLayout adLayout = (LinearLayout) inflater.inflate(R.layout.ad_unit_startapp,
                                nativeAdLayout, true);
                        ImageView adIcon = adLayout.findViewById(R.id.ad_app_icon);
                        TextView headline = adLayout.findViewById(R.id.ad_headline);
                        TextView advertiser = adLayout.findViewById(R.id.ad_body);
                        Button cta = adLayout.findViewById(R.id.ad_call_to_action);
                        RatingBar starRating = adLayout.findViewById(R.id.ad_stars);
                        ImageView title = adLayout.findViewById(R.id.ad_media);

                        // The first entry is taken because setAdsNumber(1) asked for a single ad.
                        final NativeAdDetails nativeAd = startAppNativeAd.getNativeAds().get(0);

                        if (nativeAd != null) {
                            Log.i("2016", "" + nativeAd);

                            // With automatic bitmap download off, the icon and media images are
                            // fetched by Picasso from the ad's URLs.
                            Picasso.get().load(nativeAd.getImageUrl()).into(adIcon);
                            headline.setText(nativeAd.getTitle());
                            advertiser.setText(nativeAd.getDescription());
                            starRating.setRating(nativeAd.getRating());
                            Picasso.get().load(nativeAd.getSecondaryImageUrl()).into(title);
                            // The button reads "Install" for app ads and "Open" for other ads.
                            cta.setText(nativeAd.isApp() ? "Install" : "Open");

                            // Only the call-to-action button is registered, so only taps on it
                            // count as ad interaction.
                            nativeAd.registerViewForInteraction(cta);
                        } else {
                            Log.i("2016", "ad details null");
                        }
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        // A failure is only logged, and the container is left without ad content.
                        Log.i("2014", "onFailedToReceiveAd");
                    }
                });
    }

    public void StartAppNativeAd(final Context context, final LinearLayout nativeAdLayout) {
        // Same load-and-fill steps as StartAppNativeAdBack. This is the one onCreate calls with
        // the screen's ad container.
        final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);

        startAppNativeAd.loadAd(
                new NativeAdPreferences()
                        .setAdsNumber(1)                // Load a single Native Ad
                        .setAutoBitmapDownload(false)
                        .setPrimaryImageSize(0)
                        .setPrimaryImageSize(2),
                new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        Log.i("2014", "onReceiveAd");

                        LayoutInflater inflater = LayoutInflater.from(context);
                        // attachToRoot true appends the ad layout to the container and returns the
                        // container, which the cast relies on.
                        LinearLayout adLayout = (LinearLayout) inflater.inflate(R.layout.ad_unit_startapp,
                                nativeAdLayout, true);
                        ImageView adIcon = adLayout.findViewById(R.id.ad_app_icon);
                        TextView headline = adLayout.findViewById(R.id.ad_headline);
                        TextView advertiser = adLayout.findViewById(R.id.ad_body);
                        Button cta = adLayout.findViewById(R.id.ad_call_to_action);
                        RatingBar starRating = adLayout.findViewById(R.id.ad_stars);
                        ImageView title = adLayout.findViewById(R.id.ad_media);

                        // Takes the single requested ad; if it is null, only a log line is written
                        // and the inflated layout stays unfilled.
                        final NativeAdDetails nativeAd = startAppNativeAd.getNativeAds().get(0);

                        if (nativeAd != null) {
                            Log.i("2016", "" + nativeAd);

                            Picasso.get().load(nativeAd.getImageUrl()).into(adIcon);
                            headline.setText(nativeAd.getTitle());
                            advertiser.setText(nativeAd.getDescription());
                            starRating.setRating(nativeAd.getRating());
                            Picasso.get().load(nativeAd.getSecondaryImageUrl()).into(title);
                            cta.setText(nativeAd.isApp() ? "Install" : "Open");

                            // Interaction is tracked on the call-to-action button alone.
                            nativeAd.registerViewForInteraction(cta);
                        } else {
                            Log.i("2016", "ad details null");
                        }
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        Log.i("2014", "onFailedToReceiveAd");
                    }
                });
    }
}
