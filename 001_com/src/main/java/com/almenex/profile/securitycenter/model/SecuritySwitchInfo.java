/*
 * Serializable holder for the fingerprint-unlock switch, the gesture-lock switch and the gesture
 * password string. Each getter returns its field as set, so the switches start false and the
 * password starts null.
 */
package com.almenex.profile.securitycenter.model;

import java.io.Serializable;

/**
 * 描述：密码设置model
 */
public class SecuritySwitchInfo implements Serializable {
    /// <summary>
    ///指纹解锁锁
    /// </summary>
    private boolean IsFingerprintOpen;
    /// <summary>
    /// 手势锁
    /// </summary>
    private boolean IsGestureOpen;
    /// <summary>
    /// 手势密码
    /// </summary>
    private String GesturePass;

    /**
     * Left empty so the type can be built with no arguments and then filled through the setters.
     */
    public SecuritySwitchInfo() {

    }

    public boolean isFingerprintOpen() {
        return IsFingerprintOpen;
    }

    public void setFingerprintOpen(boolean fingerprintOpen) {
        IsFingerprintOpen = fingerprintOpen;
    }


    public boolean isGestureOpen() {
        return IsGestureOpen;
    }

    public void setGestureOpen(boolean gestureOpen) {
        IsGestureOpen = gestureOpen;
    }

    public String getGesturePass() {
        return GesturePass;
    }

    public void setGesturePass(String gesturePass) {
        GesturePass = gesturePass;
    }
}
