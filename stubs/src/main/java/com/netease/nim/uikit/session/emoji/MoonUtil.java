package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the NIM UI kit's emoji text helper (com.netease.nim.uikit.session.emoji.MoonUtil).
 * identifyFaceExpression puts the text into the TextView; the kit's emoji pictures are not here,
 * so emoji codes stay as written.
 */
public class MoonUtil {

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
    }
}
