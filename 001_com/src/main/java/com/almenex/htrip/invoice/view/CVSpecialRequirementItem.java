/*
 * A LinearLayout that inflates a special-requirement item layout into itself and shows one
 * required text and an optional second text row. Each of the three constructors calls init, which
 * looks up the child views once so that setData can fill them later.
 */
package com.almenex.htrip.invoice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

/**
 * 发票特殊要求
 */
public class CVSpecialRequirementItem extends LinearLayout {
    private TextView itemATv;
    private View itemBView;
    private TextView itemBTv;

    public CVSpecialRequirementItem(Context context) {
        super(context);
        init(context);
    }

    public CVSpecialRequirementItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVSpecialRequirementItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pre_print_invoice_special_require_item, this);
        itemBView = findViewById(R.id.pre_print_invoice_special_require_item_b_layout_id);
        itemATv = findViewById(R.id.pre_print_invoice_special_require_item_a_tv_id);
        itemBTv = findViewById(R.id.pre_print_invoice_special_require_item_b_tv_id);
    }

    /**
     * An empty itemA returns at once and leaves any earlier text in place. This method only ever
     * makes the second row visible and never hides it, so an item filled before keeps its second
     * row when itemB is empty.
     */
    public void setData(String itemA, String itemB) {
        if (StringUtil.isEmpty(itemA)) {
            return;
        }
        itemATv.setText(itemA);
        if (!StringUtil.isEmpty(itemB)) {
            itemBView.setVisibility(VISIBLE);
            itemBTv.setText(itemB);
        }
        invalidate();
    }
}
