/* Stand-in for org.webrtc (the served Android WebRTC is native code that cannot load on the host JVM): called members only. */
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;

/** Lists the cameras of android.hardware.Camera, named by their index. */
public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        // Names are the bare camera index, such as "0" or "1", where the real enumerator gives a
        // longer descriptive name; isFrontFacing and switchCamera parse them back with
        // Integer.parseInt.
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i);
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Capturer(deviceName);
    }

    /** Moves between the cameras in turn; capture itself is plain. */
    private class Capturer implements CameraVideoCapturer {
        private String deviceName;

        Capturer(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        }

        /**
         * Nothing starts here: no camera opens and no frame reaches the observer, unlike the real
         * capturer.
         */
        @Override
        public void startCapture(int width, int height, int framerate) {
        }

        @Override
        public void stopCapture() {
        }

        @Override
        public void dispose() {
        }

        @Override
        public boolean isScreencast() {
            return false;
        }

        @Override
        public void switchCamera(CameraSwitchHandler switchEventsHandler) {
            String[] names = getDeviceNames();
            if (names.length < 2) {
                switchEventsHandler.onCameraSwitchError("No camera to switch to");
                return;
            }
            deviceName = names[(Integer.parseInt(deviceName) + 1) % names.length];
            switchEventsHandler.onCameraSwitchDone(isFrontFacing(deviceName));
        }
    }
}
