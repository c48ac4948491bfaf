package com.selvetec.livevideocall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowCamera;

/** Waits on work that the stub server answers, running the main looper meanwhile. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the answer to the live data request that the app's start sent. */
    public static void awaitLiveData() {
        CG_AppController.serverIsReady = false;
        waitFor("the live data", () -> CG_AppController.serverIsReady);
    }

    /** The class name of the screen that the activity started next, or null. */
    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The live threads whose names start with prefix. */
    public static Set<Thread> threads(String prefix) {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeIf(thread -> !thread.getName().startsWith(prefix));
        return threads;
    }

    /** Gives the device a back camera (0) and a front camera (1). */
    public static void addCameras() {
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }
}
