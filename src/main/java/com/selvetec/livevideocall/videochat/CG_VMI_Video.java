/*
 * A SurfaceView that shows a Camera preview on its own holder. surfaceCreated, surfaceChanged and
 * setCamera all end in startPreview, which binds the holder and then starts the preview, logging
 * any failure. Opening and releasing the camera are left to the owner; surfaceDestroyed does
 * nothing.
 */
package com.selvetec.livevideocall.videochat;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows a camera's preview. The preview starts once the surface exists and restarts when the
 * surface changes; setCamera moves it to another camera.
 */
public class CG_VMI_Video extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private final SurfaceHolder holder;

    public CG_VMI_Video(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        // The preview starts only when the surface is already valid. Otherwise surfaceCreated
        // starts it later with the new camera.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // There is nothing to restart until both a camera and a surface exist.
        if (camera == null || surfaceHolder.getSurface() == null) {
            return;
        }
        try {
            // The running preview is stopped before being bound again to the changed surface. A
            // RuntimeException here is logged and ignored.
            camera.stopPreview();
        } catch (RuntimeException e) {
            Log.d("CG_VMI_Video", "no preview to stop");
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            // The display must be set before startPreview. An IOException or runtime error is
            // logged and leaves the preview off.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("CG_VMI_Video", "preview: " + e.getMessage());
        }
    }
}
