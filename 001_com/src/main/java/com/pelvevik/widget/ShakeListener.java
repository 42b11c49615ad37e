/*
 * Registers itself for accelerometer events between start and stop. On each reading it compares
 * the acceleration's magnitude, less standard gravity, against a threshold. A reading that passes
 * fires the OnShakeListener only if more than a second has gone by since the last one fired.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Hears the phone being shaken (a strong jolt of the accelerometer), at most once a second.
 */
public class ShakeListener implements SensorEventListener {

    /** Hears a shake. */
    public interface OnShakeListener {
        void onShake();
    }

    private static final float SHAKE_THRESHOLD = 15f;
    private static final long MIN_INTERVAL_MILLIS = 1000;

    private final Context context;
    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    /**
     * Zero at first, so the first strong reading always passes the interval check.
     */
    private long lastShake;

    public ShakeListener(Context context) {
        this.context = context;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service or an accelerometer the listener stays unregistered, so no
        // shake is ever reported.
        if (sensorManager == null)
            return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // For example, (25, 10, 5) gives √750 ≈ 27.4, minus 9.81 ≈ 17.6, which is above 15; (20,
        // 10, 5) gives about 13.1 and is ignored.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (force > SHAKE_THRESHOLD && now - lastShake > MIN_INTERVAL_MILLIS) {
            lastShake = now;
            if (onShakeListener != null)
                onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
