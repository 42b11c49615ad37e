package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Stand-in for the NIM SDK per-message options (com.netease.nimlib.sdk.msg.model.CustomMessageConfig).
 */
public class CustomMessageConfig implements Serializable {
    /**
     * Only enablePush is here; the NIM SDK class has more switches, such as enableHistory.
     */
    public boolean enablePush = true;
}
