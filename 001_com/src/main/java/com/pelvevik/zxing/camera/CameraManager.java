/*
 * Owns one Camera instance. openDriver opens it if needed, binds it to the preview surface, reads
 * the preview size and starts the preview; closeDriver releases it. The previewing flag makes
 * start and stop idempotent and gates frame requests, each of which hands a single frame to a
 * Handler. Most calls are synchronized on the manager, so they can come from different threads,
 * and the flash mode is stored even while the camera is closed.
 */
package com.pelvevik.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.pelvevik.zxing.utils.CameraConstant;

import java.io.IOException;

/**
 * The back camera of the scanner: it opens it on the preview surface, hands preview frames to a
 * handler, and switches the flash.
 */
public class CameraManager {

    private final Context context;
    private Camera camera;
    private Point cameraResolution = new Point();
    private boolean previewing;
    private CameraConstant.FlashMode flashMode = CameraConstant.FlashMode.OFF;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera on the surface and starts the preview. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null when the device has no back camera, which becomes an
            // IOException here.
            camera = Camera.open();
            if (camera == null)
                throw new IOException("no camera");
        }
        // A camera already opened is reused and only rebound to the new surface.
        camera.setPreviewDisplay(holder);
        Camera.Parameters params = camera.getParameters();
        // When the parameters or preview size are missing, the previous resolution (0 x 0 at
        // first) is kept.
        if (params != null && params.getPreviewSize() != null)
            cameraResolution = new Point(params.getPreviewSize().width, params.getPreviewSize().height);
        startPreview();
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Clearing previewing lets a later openDriver start the preview again.
            previewing = false;
        }
    }

    /** The size of a preview frame (x the long side as the camera gives it). */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /** Asks for one preview frame; it comes to the handler as a message with that code. */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera == null || !previewing)
            return;
        // One-shot: each request delivers at most one frame, so callers ask again for the next.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                if (handler != null)
                    handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data).sendToTarget();
            }
        });
    }

    public CameraConstant.FlashMode getFlashMode() {
        return flashMode;
    }

    public synchronized void setFlashMode(CameraConstant.FlashMode mode) {
        flashMode = mode;
        // While the camera is closed only the stored mode changes.
        if (camera == null)
            return;
        Camera.Parameters params = camera.getParameters();
        switch (mode) {
            case TORCH:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                break;
            case ON:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                break;
            case AUTO:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;
            default:
                // OFF, and any other mode, turns the flash off.
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
        }
        camera.setParameters(params);
    }

    Context getContext() {
        return context;
    }
}
