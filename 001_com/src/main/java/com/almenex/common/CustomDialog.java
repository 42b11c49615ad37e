/*
 * Adds nothing to CommonDialog; its constructor only passes the context on.
 */
package com.almenex.common;

import android.content.Context;

import com.almenex.common.dialog.CommonDialog;

/**
 * A CommonDialog around a content view, made by DialogFactory.createContentDialog.
 */
public class CustomDialog extends CommonDialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
