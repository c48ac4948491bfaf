/*
 * Stand-in for the Unity Ads SDK (an ad service, not served here). There is no ad server: a load
 * answers "no fill" and the app takes its fallback. Only a test's own call to setTestAdAvailable
 * makes an ad load, and then show reports start and completion at once.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public final class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static boolean adAvailable;

    private UnityAds() {
    }

    /** For tests only: whether the next loads find an ad. */
    public static void setTestAdAvailable(boolean available) {
        adAvailable = available;
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        if (listener != null) {
            listener.onInitializationComplete();
        }
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (adAvailable) {
            listener.onUnityAdsAdLoaded(placementId);
        } else {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill: no ad server");
        }
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        if (!adAvailable) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "No ad loaded");
            return;
        }
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
