package com.pelvevik.zxing.utils;

/**
 * scanner camera parameter setting
 */
public class CameraConstant {
    /**
     * camera flash lamp effect
     *
     */
    public enum FlashMode {
        /**
         * lamp on
         */
        ON,
        /**
         * off
         */
        OFF,
        /**
         * auto
         */
        AUTO,
        /**
         * continuous light on
         */
        TORCH
    }
}
