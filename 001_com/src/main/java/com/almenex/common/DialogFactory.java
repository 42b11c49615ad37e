/*
 * Keeps one shared builder, made on first call, and adds one call of its own. createContentDialog
 * turns the two resource ids into labels with the inherited text helper and passes a new
 * CustomDialog, the content view, the title, no message and both buttons to the inherited fill.
 */
package com.almenex.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.almenex.common.dialog.DialogBuilder;

/**
 * The dialog builder under the name the order screens use, with content dialogs as CustomDialog.
 */
public class DialogFactory extends DialogBuilder {
    private static DialogFactory instance;

    /**
     * Synchronized so that two threads calling at once can't each create their own instance.
     */
    public static synchronized DialogFactory getInstance() {
        if (instance == null) {
            instance = new DialogFactory();
        }
        return instance;
    }

    /** A content view above two buttons (string resource ids; 0 gives the default label). */
    public CustomDialog createContentDialog(Context context, View contentView, String title,
                                            int leftText, DialogInterface.OnClickListener leftListener,
                                            int rightText, DialogInterface.OnClickListener rightListener) {
        return fill(new CustomDialog(context), contentView, title, null, text(context, leftText), leftListener,
                text(context, rightText), rightListener);
    }
}
