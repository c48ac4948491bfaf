/* Stand-in for org.webrtc (the served Android WebRTC is native code that cannot load on the host JVM): called members only. */
package org.webrtc;

import android.os.HandlerThread;

/** Owns the capture thread, named as asked, until it is disposed. */
public class SurfaceTextureHelper {
    private final HandlerThread thread;

    private SurfaceTextureHelper(String threadName) {
        thread = new HandlerThread(threadName);
        thread.start();
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
        thread.quitSafely();
    }
}
