/*
 * Full-screen popup for choosing at most one voucher on the order-fill page. setData copies the
 * given coupons into benefitsListItems and the adapter. A row tap toggles selection so that no
 * more than one item is flagged, and the OK button hands the whole list, with its selected flags,
 * to VoucherSelectListener. The rules link opens a dialog built from BenefitsTicketsDesc, and
 * cancel only dismisses.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.hotel.fillorder.adapter.SelecterVoucherAdapter;
import com.almenex.hotel.fillorder.model.BenefitsTicketsDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写页代金券选择弹窗
 */

public class CVHzFillOrderVoucher extends PopupWindow {
    public final int DISPLAY_TYPE_RIGHT = 1;
    public final int DISPLAY_TYPE_ECOUPON = 2;
    private final Context mContext;
    private VoucherSelectListener voucherLisetner;

    public void setVoucherLisetner(VoucherSelectListener voucherLisetner) {
        this.voucherLisetner = voucherLisetner;
    }

    private ListView voucherLv;
    private TextView cancleTv, okTv;
    private SelecterVoucherAdapter voucherAdapter;
    /**
     * Working list that the row click changes. It holds the same item objects as the list passed
     * to setData, so the selected flags set here are also seen through the caller's list.
     */
    private List<EcouponItem77> benefitsListItems = new ArrayList<>();
    private TextView rulesTv;
    private BenefitsTicketsDesc benefitsTicketsDesc;

    public CVHzFillOrderVoucher(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.cv_hz_fill_order_voucher, null);
        cancleTv = root.findViewById(R.id.cvHzFillOrderVoucherCancelTv);
        okTv = root.findViewById(R.id.cvHzFillOrderVoucherOkTv);
        voucherLv = root.findViewById(R.id.cvHzFillOrderVoucherLv);
        rulesTv = root.findViewById(R.id.cvHzFillOrderRightRulsTv);
        rulesTv.setOnClickListener(onClickListener);
        cancleTv.setOnClickListener(onClickListener);
        okTv.setOnClickListener(onClickListener);
        voucherAdapter = new SelecterVoucherAdapter(mContext);
        voucherLv.setAdapter(voucherAdapter);
        voucherLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap first clears every flag, then flags the tapped item only if it was not
                // already selected. With item 1 selected, tapping item 1 leaves none selected, and
                // tapping item 3 leaves only item 3 selected.
                if (!StringUtil.isEmpty(benefitsListItems)) {
                    boolean isSelected = benefitsListItems.get(position).isSelected();
                    for (EcouponItem77 item : benefitsListItems) {
                        item.setSelected(false);
                    }
                    if (!isSelected) {
                        benefitsListItems.get(position).setSelected(true);
                    }
                    voucherAdapter.setBenefitsListItems(benefitsListItems);
                }
            }
        });
        // The content fills the window in both directions with no background drawable, and outside
        // touches do not close it; the buttons call dismiss.
        setContentView(root);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        update();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvHzFillOrderRightRulsTv:
                    // Does nothing until setData has supplied rule text.
                    if (benefitsTicketsDesc == null) return;
                    View rulePopView = LayoutInflater.from(mContext).inflate(R.layout.cv_voucher_rule_pop_content, null);
                    TextView titleTv = rulePopView.findViewById(R.id.cvVoucherRulPopTitleTv);
                    TextView contentTv = rulePopView.findViewById(R.id.cvVoucherRulPopContentTv);
                    titleTv.setText(benefitsTicketsDesc.getTitle());
                    String content = "";
                    // Every body line is followed by a blank line, so ["a","b"] becomes
                    // "a\n\nb\n\n"; a null body leaves the content empty.
                    if (benefitsTicketsDesc.getBody() != null) {
                        for (String s : benefitsTicketsDesc.getBody()) {
                            content += s + "\n\n";
                        }
                    }
                    contentTv.setText(content);
                    DialogBuilder.getInstance().createDialog(mContext, rulePopView, null, null, -1, -1).show();
                    break;
                case R.id.cvHzFillOrderVoucherCancelTv:
                    dismiss();
                    break;
                case R.id.cvHzFillOrderVoucherOkTv:
                    // With no listener set, the OK tap neither reports the list nor closes the
                    // popup.
                    if (voucherLisetner != null) {
                        voucherLisetner.onVoucherSelected(benefitsListItems);
                        dismiss();
                    }
                    break;
            }
        }
    };

    public void setData(List<EcouponItem77> items, BenefitsTicketsDesc benefitsDesc) {
        benefitsTicketsDesc = benefitsDesc;
        // The rules link is made visible only when rule text is given; a later call with null does
        // not hide it again.
        if (benefitsTicketsDesc != null) {
            rulesTv.setVisibility(View.VISIBLE);
        }
        this.benefitsTicketsDesc = benefitsDesc;
        // Clearing before copying makes each call replace the working list instead of adding to
        // it.
        benefitsListItems.clear();
        if (!StringUtil.isEmpty(items)) {
            benefitsListItems.addAll(items);
            voucherAdapter.setBenefitsListItems(items);
        }
    }

    public interface VoucherSelectListener {
        void onVoucherSelected(List<EcouponItem77> couponItem77s);
    }
}
