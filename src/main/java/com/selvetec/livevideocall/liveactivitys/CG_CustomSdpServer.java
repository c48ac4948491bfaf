/*
 * An SdpObserver that only logs create and set results, one debug line per event. Failures are
 * logged at debug level and swallowed, so a caller that must react to them has to override
 * onCreateFailure or onSetFailure.
 */
package com.selvetec.livevideocall.liveactivitys;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Logs each session description event under its tag; the call screen overrides what it needs.
 */
public class CG_CustomSdpServer implements SdpObserver {
    private final String tag;

    public CG_CustomSdpServer(String logTag) {
        // For example, logTag "x" gives the tag "CustomSdpObserver x".
        tag = "CustomSdpObserver " + logTag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Log.d(tag, "onCreateSuccess() called with: sessionDescription = [" + sessionDescription + "]");
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "onSetSuccess() called");
    }

    @Override
    public void onCreateFailure(String error) {
        Log.d(tag, "onCreateFailure() called with: error = [" + error + "]");
    }

    @Override
    public void onSetFailure(String error) {
        Log.d(tag, "onSetFailure() called with: error = [" + error + "]");
    }
}
