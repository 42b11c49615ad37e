/*
 * Serializable pair of strings with plain getters and setters. Both are null until set.
 */
package com.almenex.guestcontrol.model;

import java.io.Serializable;

/**
 * Door lock settings: the number to call when the lock cannot be opened and the lock's picture.
 */
public class DookLockEntity implements Serializable {
    /**
     * Stored as given; no number format is checked.
     */
    private String tel;
    private String log;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /** The lock picture's address. */
    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
