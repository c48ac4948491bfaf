/*
 * A PeerConnection.Observer whose callbacks only write one debug line each, under a tag that
 * includes the caller's label. Nothing is stored and nothing is rethrown, so a subclass must
 * override a callback to act on that event.
 */
package com.selvetec.livevideocall.liveactivitys;

import android.util.Log;

import java.util.Arrays;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * Logs each peer connection event under its tag; the call screen overrides what it needs.
 */
public class CG_CustomPeerConnectionServer implements PeerConnection.Observer {
    private final String tag;

    public CG_CustomPeerConnectionServer(String logTag) {
        // The caller's label tells observers apart in the log. For example, logTag "x" gives the
        // tag "CustomPeerConnection x".
        tag = "CustomPeerConnection " + logTag;
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        Log.d(tag, "onIceCandidate() called with: iceCandidate = [" + iceCandidate + "]");
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        // Arrays.toString lists each candidate. The array's own toString would print only its type
        // and hash.
        Log.d(tag, "onIceCandidatesRemoved() called with: iceCandidates = " + Arrays.toString(iceCandidates));
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        Log.d(tag, "onAddStream() called with: mediaStream = [" + mediaStream + "]");
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        Log.d(tag, "onRemoveStream() called with: mediaStream = [" + mediaStream + "]");
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.d(tag, "onIceConnectionChange() called with: iceConnectionState = [" + iceConnectionState + "]");
    }
}
