/*
 * Records only the dialogs built through its own createDialog. dismissDialog then closes the
 * latest of those and nothing else.
 */
package com.almenex.common.dialog;

/**
 * The dialog builder under the name the flight screens use; it also remembers the dialog it made
 * last, so that dismissDialog() can close it.
 */
public class DialogHelper extends DialogBuilder {
    private static CommonDialog lastDialog;

    public static CommonDialog createDialog(android.content.Context context, String title, String message,
                                            String buttonText, android.content.DialogInterface.OnClickListener listener) {
        // Named by class on purpose: this method hides the same static signature, and an
        // unqualified call would call itself.
        lastDialog = DialogBuilder.createDialog(context, title, message, buttonText, listener);
        return lastDialog;
    }

    /**
     * Clears the reference even when the dialog was not showing, so a second call does nothing.
     */
    public static void dismissDialog() {
        if (lastDialog != null && lastDialog.isShowing()) {
            lastDialog.dismiss();
        }
        lastDialog = null;
    }
}
