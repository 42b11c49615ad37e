/*
 * Switches the camera torch from ambient light readings. The constructor registers this object
 * with the light sensor, and onSensorChanged compares each lux reading with two thresholds to flip
 * the flash between OFF and TORCH. onDecoded freezes the flash state once a code has been read.
 * close unregisters the listener and must be called when the scanner stops.
 */
package com.pelvevik.zxing.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelvevik.zxing.CaptureActivity;
import com.pelvevik.zxing.camera.CameraManager;

/**
 * Turns the flash on in the dark and off in the light while the scanner looks for a code (light
 * sensor); after a code was found it no longer switches.
 */
public class AmbientLightManager implements SensorEventListener {

    /**
     * The gap between the two thresholds keeps the torch from flickering: a reading of 100 lux
     * lies between 45 and 450, so it changes nothing and the flash keeps the mode it last got.
     */
    static final float TOO_DARK_LUX = 45.0f;
    static final float BRIGHT_ENOUGH_LUX = 450.0f;

    private final CaptureActivity activity;
    private SensorManager sensorManager;
    private boolean decoded;

    public AmbientLightManager(CaptureActivity activity) {
        this.activity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor manager or no light sensor, nothing registers and the flash is never
        // switched automatically; close still works because it only checks sensorManager.
        Sensor light = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (light != null)
            sensorManager.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /** A code was found: the flash stays as it is. */
    public void onDecoded() {
        decoded = true;
    }

    public void close() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            // Nulling the manager makes a second close do nothing.
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        CameraManager camera = activity.getCameraManager();
        // Readings are ignored after a decode and while the camera is missing or not open.
        if (decoded || camera == null || !camera.isOpen())
            return;
        float lux = event.values[0];
        // Only OFF goes to TORCH and only TORCH goes to OFF, so a flash mode set to anything else
        // is left alone.
        if (lux <= TOO_DARK_LUX && camera.getFlashMode() == CameraConstant.FlashMode.OFF)
            camera.setFlashMode(CameraConstant.FlashMode.TORCH);
        else if (lux >= BRIGHT_ENOUGH_LUX && camera.getFlashMode() == CameraConstant.FlashMode.TORCH)
            camera.setFlashMode(CameraConstant.FlashMode.OFF);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
