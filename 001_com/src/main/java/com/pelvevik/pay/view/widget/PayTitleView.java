/*
 * Shows a title and one PayTitleItemView per info string in a OneLineFlowLayout. setData rebuilds
 * the flow row from scratch on each call and marks the view as shown, which callers read through
 * isShow.
 */
package com.pelvevik.pay.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.pay.commonpay.model.PayTitleEntity;
import com.pelvevik.widget.flow.OneLineFlowLayout;

public class PayTitleView extends LinearLayout {
    private Context context;
    private View view;
    private TextView bigTv;
    private OneLineFlowLayout oneLineFlowLayout;

    public PayTitleView(Context context) {
        super(context);
        init(context);
    }

    public PayTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.item_paytitleview, this);
        initView();
    }

    private void initView() {
        bigTv = (TextView) findViewById(R.id.item_paytitlebigtv);
        oneLineFlowLayout = (OneLineFlowLayout) findViewById(R.id.item_paytitlebigflow);
    }

    /**
     * Starts false and is set to true by setData; nothing in this class sets it back.
     */
    private boolean isShow = false;

    public void setData(PayTitleEntity payTitleEntity) {
        isShow = true;
        // payTitleEntity and its Infoes list must be non-null, as both are read without a check.
        bigTv.setText(payTitleEntity.Title);

        if (oneLineFlowLayout != null) {
            // Clearing first keeps repeated setData calls from stacking old items.
            oneLineFlowLayout.removeAllViews();
            // A 10 dp gap on the left of each item, converted to pixels for the current screen.
            int marginLeft = AppUtils.dip2px(context.getResources(), 10);
            // One LayoutParams object is shared by every item; it is not changed after its margins
            // are set, so each item gets the same margins.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(marginLeft, 0, 0, 0);
            for (int i = 0; i < payTitleEntity.Infoes.size(); i++) {
                PayTitleItemView payTitleItemView = new PayTitleItemView(context);
                payTitleItemView.setLayoutParams(layoutParams);
                payTitleItemView.setData(payTitleEntity.Infoes.get(i));
                oneLineFlowLayout.addView(payTitleItemView);
            }
        }
    }

    public boolean isShow() {
        return isShow;
    }
}
