/* Stand-in for org.webrtc (the served Android WebRTC is native code that cannot load on the host JVM): called members only. */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The view a video track renders into: a plain SurfaceView here. */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    public interface RendererEvents {
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererEvents rendererEvents) {
    }

    public void setMirror(boolean mirror) {
    }

    public void release() {
    }
}
