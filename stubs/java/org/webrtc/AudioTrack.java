/* Stand-in for org.webrtc (the served Android WebRTC is native code that cannot load on the host JVM): called members only. */
package org.webrtc;

public class AudioTrack {
    final String id;

    AudioTrack(String id) {
        this.id = id;
    }

    public void dispose() {
    }
}
