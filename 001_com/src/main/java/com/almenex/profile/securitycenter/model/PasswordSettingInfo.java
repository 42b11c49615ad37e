/*
 * Serializable holder for one member's lock settings: a guest-lock flag with its guest password, a
 * fingerprint-lock flag and the member ID. It has no logic beyond plain getters and setters, so
 * until set the flags read false and the strings read null.
 */
package com.almenex.profile.securitycenter.model;

import java.io.Serializable;

/**
 * 描述：密码设置model
 */
public class PasswordSettingInfo implements Serializable {
    /// <summary>
    /// 游客密码锁
    /// </summary>
    private boolean isGuesterLockOpen;
    /// <summary>
    /// 游客密码
    /// </summary>
    private String guesterPassword;
    /// <summary>
    /// 指纹密码锁
    /// </summary>
    private boolean isFingerprintLockOpen;

    /// <summary>
    /// 成员ID
    /// </summary>
    private String menberId;

    public boolean isGuesterLockOpen() {
        return isGuesterLockOpen;
    }

    /**
     * Writes the field directly, so a freshly built instance reports the guest lock as closed
     * until this setter is called with true.
     */
    public void setGuesterLockOpen(boolean guesterLockOpen) {
        isGuesterLockOpen = guesterLockOpen;
    }

    public String getGuesterPassword() {
        return guesterPassword;
    }

    public void setGuesterPassword(String guesterPassword) {
        this.guesterPassword = guesterPassword;
    }

    public boolean isFingerprintLockOpen() {
        return isFingerprintLockOpen;
    }

    public void setFingerprintLockOpen(boolean fingerprintLockOpen) {
        isFingerprintLockOpen = fingerprintLockOpen;
    }


    public String getMenberId() {
        return menberId;
    }

    public void setMenberId(String menberId) {
        this.menberId = menberId;
    }
}
