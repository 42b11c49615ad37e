/*
 * OrderDetailController calls clickOK for the positive button and clickCancle for the negative
 * one, passing the dialog that was clicked.
 */
package com.almenex.traval.listener;

import android.content.DialogInterface;

/**
 * The buttons of the order detail's dialogs; position says which dialog: 0 the order
 * cancellation, 1 the ticket notice shown before a refund.
 */
public interface OnDialogClickListener {
    void clickOK(DialogInterface dialog, int position);

    void clickCancle(DialogInterface dialog, int position);
}
