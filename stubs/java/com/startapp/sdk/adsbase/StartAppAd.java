/*
 * Stand-in for the StartApp SDK (an ad service, not served here). There is no ad server, so the
 * splash and the interstitial show nothing.
 */
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.sdk.ads.splash.SplashConfig;

public class StartAppAd {
    public static void disableSplash() {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public static boolean showAd(Context context) {
        return false;
    }
}
