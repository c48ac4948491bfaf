/* Stand-in for org.webrtc (the served Android WebRTC is native code that cannot load on the host JVM): called members only. */
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
        /** isFrontCamera: whether the camera now used faces the front. */
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
