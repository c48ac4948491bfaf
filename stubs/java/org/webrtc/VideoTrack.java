/* Stand-in for org.webrtc (the served Android WebRTC is native code that cannot load on the host JVM): called members only. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack {
    final String id;
    final List<VideoSink> sinks = new ArrayList<>();

    VideoTrack(String id) {
        this.id = id;
    }

    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }
}
