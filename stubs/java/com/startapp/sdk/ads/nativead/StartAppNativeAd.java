/*
 * Stand-in for the StartApp SDK (an ad service, not served here). There is no ad server, so a load
 * fails ("no fill"); only a test's own call to setTestAd makes a load deliver that one ad.
 */
package com.startapp.sdk.ads.nativead;

import android.content.Context;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {
    private static NativeAdDetails testAd;
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    /** For tests only: the ad that the next loads deliver, or null for "no fill". */
    public static void setTestAd(NativeAdDetails ad) {
        testAd = ad;
    }

    public boolean loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        nativeAds.clear();
        if (testAd == null) {
            listener.onFailedToReceiveAd(this);
            return false;
        }
        nativeAds.add(testAd);
        listener.onReceiveAd(this);
        return true;
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
