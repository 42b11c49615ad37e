package com.netease.nim.uikit.session;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * Stand-in for the NIM UI kit's per-session customisation (com.netease.nim.uikit.session.SessionCustomization),
 * handed to a chat screen in its intent; it may handle the screen's activity results (by default
 * it does nothing).
 */
public class SessionCustomization implements Serializable {

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
