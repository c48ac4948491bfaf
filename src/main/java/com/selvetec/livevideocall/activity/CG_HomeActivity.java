/*
 * Runs the app's home screen. onCreate initializes the StartApp SDK and shows its splash only once
 * per application process, tracked by CG_AppController.hasRefreshed. It then starts loading a
 * Unity interstitial, fills a native ad slot, may show a blocking network dialog, and builds a
 * rating prompt. The start button loops a Lottie animation and, 2.5 seconds later, opens
 * CG_IntroActivity on first run. Otherwise it goes to CG_MainActivity, through the Unity
 * interstitial when loadListener has set isLoaded, or directly followed by a StartApp
 * interstitial. The back key opens an exit dialog with its own native ad, a rate link and an exit
 * button.
 */
package com.selvetec.livevideocall.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.selvetec.livevideocall.CG_AppController;
import com.selvetec.livevideocall.R;
import com.selvetec.livevideocall.videochat.CG_ConnectionCheck;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class CG_HomeActivity extends AppCompatActivity implements View.OnClickListener {
    public static Context context;
    /**
     * Assigned the current instance in onCreate.
     */
    public static CG_HomeActivity activity;
    public LottieAnimationView anim;
    public CG_ConnectionCheck connectionCheck;
    /**
     * Becomes true only when the StartApp id resource equals the placeholder test id string, and
     * is then passed to setTestAdsEnabled.
     */
    boolean isTest = false;
    /**
     * Holds the short transparent dialog that unityInterShow shows before the Unity interstitial;
     * its delayed runnable dismisses it.
     */
    private Dialog dialog;
    /**
     * Exit dialog; backDialog replaces it with a new instance on every back press.
     */
    private Dialog dialog1;


    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The SDK is initialized before the splash, test-mode and native ad calls below use it.
        StartAppSDK.init(this, getString(R.string.startapp_ad_id));
        // The test app id switches on test ads
        if (getString(R.string.startapp_ad_id).equals("YOUR_STARTAPP_TEST_APP_ID")) {
            isTest = true;
        }
        final CG_AppController cg_appController = (CG_AppController) getApplicationContext();
        // hasRefreshed lives on the Application object, so it survives this activity being
        // finished. For example, CG_MainActivity's back handling recreates this screen, and that
        // new instance calls disableSplash instead of showing the splash again.
        if (cg_appController.hasRefreshed) {
            StartAppAd.disableSplash();
        } else {
            // The splash uses the custom activity_cg_splash layout in portrait; the flag is set
            // right after, so later creations in the same process skip it.
            StartAppAd.showSplash(this, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.USER_DEFINED).setCustomScreen(R.layout.activity_cg_splash).setAppName("Your Application Name").setLogo(R.mipmap.ic_launcher).setOrientation(SplashConfig.Orientation.PORTRAIT));
            cg_appController.hasRefreshed = true;
        }
        StartAppSDK.setTestAdsEnabled(isTest);
        // The layout must be set before the findViewById calls below, including the native ad
        // container passed on the next lines.
        setContentView(R.layout.activity_cg_home);
        // Loading is asynchronous; the result only flips isLoaded in loadListener, which the start
        // button reads 2500 ms after a tap.
        UnityAds.load(getString(R.string.interstitialAdUnitId), loadListener);
        StartAppNativeAd(this, findViewById(R.id.native_ad_container_sa));

        activity = this;
        connectionCheck = new CG_ConnectionCheck(getApplicationContext());
        anim = findViewById(R.id.startAnimation);
        anim.setAnimation("start_b.json");

        // The non-cancelable network dialog is shown when isConnectingToInternet() returns true;
        // the other branch only logs.
        if (connectionCheck.isConnectingToInternet()) {
            createNetErrorDialog();
        } else {
            Log.i("2014", "is connection");
        }

        // The rating dialog is rebuilt on every creation; session(3) gives the library the session
        // count it uses to decide whether to show it now.
        RateApp();

        bind();
    }

    /**
     * Routes the share, more-apps, rate, start and policy views to onClick; each id here must
     * match a case in its switch.
     */
    private void bind() {
        LinearLayout shareApp = findViewById(R.id.Shareapp);
        shareApp.setOnClickListener(this);
        LinearLayout MoreApp = findViewById(R.id.moreapp);
        MoreApp.setOnClickListener(this);
        LinearLayout Rateapp = findViewById(R.id.Rateapp);
        Rateapp.setOnClickListener(this);
        LinearLayout iv_start = findViewById(R.id.iv_start);
        iv_start.setOnClickListener(this);
        LinearLayout policy = findViewById(R.id.policy);
        policy.setOnClickListener(this);
    }

    /**
     * False until Unity reports a load for the interstitial placement. Only the load callback sets
     * it, and nothing resets it.
     */
    private boolean isLoaded = false;
    /**
     * A load failure only logs, so isLoaded stays false and the start button uses the direct
     * navigation path.
     */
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
    /**
     * Only onUnityAdsShowComplete acts: it opens CG_MainActivity and finishes this screen. The
     * failure, start and click callbacks are empty.
     */
    private final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {

        }

        @Override
        public void onUnityAdsShowStart(String placementId) {

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            startActivity(new Intent(CG_HomeActivity.this, CG_MainActivity.class));
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.Shareapp:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the app name plus a store listing link built from this
                // package name.
                String shareBody = "Download this Awesome App " + getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + this.getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                try {
                    // A chooser is used; if no activity can handle ACTION_SEND, the catch shows a
                    // toast instead of crashing.
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CG_HomeActivity.this, "Please Connect To Internet", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.Rateapp:
                // Tries the market: scheme first; if no store app handles it, the catch opens the
                // same listing over http.
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
                }
                break;
            case R.id.iv_start:
                // Plays the push animation on the tapped button, then starts the Lottie animation
                // looping.
                Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.viewpush);
                v.startAnimation(myAnim);
                animate();
                // The navigation decision runs 2500 ms later on the main thread while the Lottie
                // animation keeps looping.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CG_AppController appController = (CG_AppController) getApplication();
                        boolean firstRun = appController.getFirstRun();
                        // On first run the intro is started without finishing this activity, so
                        // this screen stays below it in the back stack.
                        if (firstRun) {
                            Intent i = new Intent(CG_HomeActivity.this, CG_IntroActivity.class);
                            startActivity(i);
                        } else {
                            if (isLoaded) {
                                // Navigation is left to showListener, which moves on only when the
                                // ad completes.
                                unityInterShow();
                            } else {
                                startActivity(new Intent(CG_HomeActivity.this, CG_MainActivity.class));
                                // Without a loaded Unity ad, CG_MainActivity is started first,
                                // then a StartApp interstitial is requested, then this screen
                                // finishes.
                                StartAppAd.showAd(getApplicationContext());
                                finish();
                            }
                        }
                    }
                }, 2500);
                break;
            case R.id.moreapp:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                startActivity(intent);
                break;
            case R.id.policy:
                showPrivacyDialog();
                break;
        }
    }

    /**
     * loop(true) keeps the animation repeating until the view goes away.
     */
    public void animate() {
        anim.loop(true);
        anim.playAnimation();
    }

    /**
     * Shows the bundled policy.html in a WebView inside an alert with a Close button.
     */
    private void showPrivacyDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        WebView webView = new WebView(this);
        webView.loadUrl("file:///android_asset/policy.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the clicked URL here and returning true keeps every link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        alert.setView(webView);
        alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Blocks the screen with a dialog that cannot be cancelled by back or an outside tap. Settings
     * opens wireless settings; Cancel finishes this activity.
     */
    protected void createNetErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You need a network connection to use this application. Please turn on mobile network or Wi-Fi in Settings.").setTitle("Unable to connect").setCancelable(false).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int id) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int id) {
                CG_HomeActivity.this.finish();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds and shows the rating dialog. The threshold-cleared callback opens the store listing,
     * while the threshold-failed callback only dismisses the dialog; the rating and form callbacks
     * are empty.
     */
    public void RateApp() {
        new RatingDialog.Builder(this)
                .icon(getDrawable(R.mipmap.ic_launcher))
                .session(3)
                .title("How was your experience with us?")
                .titleTextColor(R.color.black)
                .positiveButtonText("Not Now")
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.white)
                .negativeButtonTextColor(R.color.grey_500)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.colorPrimary)
                .playstoreUrl(("market://details?id=" + this.getPackageName()))
                .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                    @Override
                    public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
                        Uri uri = Uri.parse("market://details?id=" + CG_HomeActivity.this.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            // Same market-then-http fallback as the rate button in onClick.
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + CG_HomeActivity.this.getPackageName())));
                        }
                    }
                })
                .onThresholdFailed(new RatingDialog.Builder.RatingThresholdFailedListener() {
                    @Override
                    public void onThresholdFailed(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
                        ratingDialog.dismiss();
                    }
                })
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                    }
                }).build().show();
    }

    /**
     * Shows the transparent cg_ad_dialog layout for 1790 ms, then dismisses it and shows the Unity
     * interstitial. showListener decides what happens after the ad.
     */
    private void unityInterShow() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background lets only the layout's own content show over the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.cg_ad_dialog);

        dialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();

                UnityAds.show(CG_HomeActivity.this, getString(R.string.interstitialAdUnitId), new UnityAdsShowOptions(), showListener);

            }
        }, 1790);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backDialog();
    }

    /**
     * Builds a new full-screen exit dialog on each back press. Back and outside touches are
     * disabled, so only the rate, exit and cancel views close it.
     */
    public void backDialog() {
        dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.cg_dialog_exit);

        // The window animation style is set before show so the dialog opens and closes with it.
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog1.getWindow().setLayout(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.MATCH_PARENT);

        RelativeLayout exitLayout = dialog1.findViewById(R.id.exitLayout);
        RelativeLayout cancel = dialog1.findViewById(R.id.cancel);
        // Loads a fresh native ad into the dialog's own container each time the dialog is built.
        StartAppNativeAdBack(this, dialog1.findViewById(R.id.native_ad_container_sa1));

        dialog1.findViewById(R.id.rateus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The dialog is dismissed before leaving for the store, so it is gone when the
                // user returns.
                dialog1.dismiss();

                Uri uri = Uri.parse("market://details?id=" + CG_HomeActivity.this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + CG_HomeActivity.this.getPackageName())));
                }
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
                // Closes this activity and the activities below it in the task that share its
                // affinity.
                finishAffinity();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * Fills the exit dialog's container with one StartApp native ad. Automatic bitmap download is
     * off, so Picasso loads the icon and media images from the ad's URLs.
     */
    public void StartAppNativeAdBack(final Context context, final LinearLayout nativeAdLayout) {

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
                // With attachToRoot true, inflate returns nativeAdLayout itself, so the lookups
                // below search the container that now holds the ad_unit_startapp views.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_startapp, nativeAdLayout, true);

                ImageView adAppIcon = adView.findViewById(R.id.ad_app_icon);
                TextView adHeadline = adView.findViewById(R.id.ad_headline);
                TextView adBody = adView.findViewById(R.id.ad_body);
                Button adCallToAction = adView.findViewById(R.id.ad_call_to_action);
                RatingBar adStars = adView.findViewById(R.id.ad_stars);
                ImageView adMedia = adView.findViewById(R.id.ad_media);

                // Only the first ad is used, matching the single ad requested; a null entry is
                // just logged.
                NativeAdDetails ad = nativeAd.getNativeAds().get(0);
                if (ad != null) {
                    Log.i("2016", "" + ad);
                    Picasso.get().load(ad.getImageUrl()).into(adAppIcon);
                    adHeadline.setText(ad.getTitle());
                    adBody.setText(ad.getDescription());
                    adStars.setRating(ad.getRating());
                    Picasso.get().load(ad.getSecondaryImageUrl()).into(adMedia);
                    // The button reads Install for app ads and Open for other ads.
                    if (ad.isApp()) {
                        adCallToAction.setText("Install");
                    } else {
                        adCallToAction.setText("Open");
                    }

                    // Registering the call-to-action button lets the SDK treat taps on it as
                    // clicks on this ad.
                    ad.registerViewForInteraction(adCallToAction);

                } else {
                    Log.i("2016", "ad details null");
                }

            }
        });
    }

    /**
     * Same loading and binding as StartAppNativeAdBack, but for the home screen's container found
     * in onCreate.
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
                // inflate returns the container itself here, so the view lookups search inside it.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_startapp, nativeAdLayout, true);

                ImageView adAppIcon = adView.findViewById(R.id.ad_app_icon);
                TextView adHeadline = adView.findViewById(R.id.ad_headline);
                TextView adBody = adView.findViewById(R.id.ad_body);
                Button adCallToAction = adView.findViewById(R.id.ad_call_to_action);
                RatingBar adStars = adView.findViewById(R.id.ad_stars);
                ImageView adMedia = adView.findViewById(R.id.ad_media);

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
