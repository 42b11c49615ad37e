/*
 * A single text label inflated from item_paytitleitemview into this LinearLayout; PayTitleView
 * creates one per info string and fills it through setData.
 */
package com.pelvevik.pay.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class PayTitleItemView extends LinearLayout {
    private Context context;
    private View view;
    private TextView item_paytitleitemtv;

    public PayTitleItemView(Context context) {
        super(context);
        init(context);
    }

    public PayTitleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayTitleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Attaches the layout to this view, which initView relies on to find the TextView, so it
        // must run first.
        view = View.inflate(context, R.layout.item_paytitleitemview, this);
        initView();
    }

    private void initView() {
        item_paytitleitemtv = (TextView) findViewById(R.id.item_paytitleitemtv);
    }

    /**
     * Needs no null check because the label is looked up during construction.
     */
    public void setData(String text) {
        item_paytitleitemtv.setText(text);
    }

}
