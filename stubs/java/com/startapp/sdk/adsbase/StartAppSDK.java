/* Stand-in for the StartApp SDK (an ad service, not served here): init does nothing. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {
    private StartAppSDK() {
    }

    public static void init(Context context, String appId) {
    }

    public static void setTestAdsEnabled(boolean enabled) {
    }
}
