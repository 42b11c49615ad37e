/*
 * Shows a centered dialog with one text view that displays a string given at creation. newInstance
 * keeps the string in a plain field, and onContentCreated copies it into the view named
 * dialog_checkingoodstv from layout dialog_checkingoodsview.
 */
package com.almenex.hotel.order.bookingsuccess.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class CheckInGoodsDialogFragment extends BaseCenterDialogFragment {

    private TextView textView;

    String text;

    /**
     * The text goes straight into a field rather than the arguments Bundle; a null text shows as
     * empty, since TextView treats null as empty text.
     */
    public static CheckInGoodsDialogFragment newInstance(String text) {
        CheckInGoodsDialogFragment dialogFragment = new CheckInGoodsDialogFragment();
        dialogFragment.text = text;
        return dialogFragment;
    }

    @Override
    public void onContentCreated(View view, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The id must exist in the inflated layout; otherwise findViewById returns null and
        // setText throws.
        textView = (TextView) view.findViewById(R.id.dialog_checkingoodstv);
        textView.setText(text);
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_checkingoodsview;
    }


    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public float getWidthRatio() {
        // The width ratio passed to the base dialog; the height ratio above is 0.
        return 0.84f;
    }
}
