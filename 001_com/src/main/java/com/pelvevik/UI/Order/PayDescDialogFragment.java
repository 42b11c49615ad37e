/*
 * Keeps the text in the argument bundle under KEY_DESC rather than in a field, so a fragment the
 * system recreates still has it. Each time the dialog is built, onCreateDialog reads the text back
 * into a titled alert whose one button only dismisses it.
 */
package com.pelvevik.UI.Order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The pay page's explanation pop-up (how long an unpaid order is kept, what the guarantee
 * covers): the text it is made with and an OK button.
 */
public class PayDescDialogFragment extends DialogFragment {
    private static final String KEY_DESC = "desc";

    public static PayDescDialogFragment newInstance(String desc) {
        PayDescDialogFragment fragment = new PayDescDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DESC, desc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment made without newInstance has no arguments, so the message is null.
        String desc = getArguments() == null ? null : getArguments().getString(KEY_DESC);
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(desc)
                .setPositiveButton("知道了", null)
                .create();
    }
}
