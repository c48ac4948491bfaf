/* Stand-in for org.webrtc (the served Android WebRTC is native code that cannot load on the host JVM): called members only. */
package org.webrtc;

public class VideoTrack {
    final String id;

    VideoTrack(String id) {
        this.id = id;
    }

    /** The stand-in carries no frames, so a sink has nothing to receive. */
    public void addSink(VideoSink sink) {
    }

    public void dispose() {
    }
}
