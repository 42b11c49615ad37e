/*
 * Shows a recommendation section's title above a sideways-scrolling row of its electronic coupons.
 * Every constructor runs the same init, which inflates the layout and attaches a
 * ManagerRecommendAdapter to a horizontal RecyclerView, so setData can be called straight after
 * construction. setData either hides the whole view when there are no coupons to show, or makes it
 * visible, sets the title and forwards the coupons, page number and order type to the adapter.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.Common.StringUtil;
import com.almenex.htrip.htripv2.adapter.ManagerRecommendAdapter;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.ManagerRecommend;

public class CVManagerRecommend extends LinearLayout {
    private TextView titleTv;
    private RecyclerView recommendRv;
    private ManagerRecommendAdapter adapter;

    public CVManagerRecommend(Context context) {
        super(context);
        init(context);
    }

    public CVManagerRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVManagerRecommend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fm_htrip_detail_manager_recommend, this);
        titleTv = (TextView) findViewById(R.id.htripDetailManagerRecommendTitleTv);
        recommendRv = (RecyclerView) findViewById(R.id.htripDetailManagerRecommendRv);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Horizontal orientation keeps all coupons in a single row that the user scrolls sideways.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRv.setLayoutManager(manager);
        adapter = new ManagerRecommendAdapter(context);
        recommendRv.setAdapter(adapter);
    }

    public void setData(ManagerRecommend managerRecommend, String pageNum, int orderType) {
        // A null model, a null coupon module or an empty coupon list all collapse the view with
        // GONE so it takes no space; the adapter is not touched, so it keeps whatever coupons an
        // earlier call gave it.
        if (managerRecommend == null
                || managerRecommend.getElectronicCouponModule() == null
                || StringUtil.isEmpty(managerRecommend.getElectronicCouponModule().getElectronicCoupons())) {
            this.setVisibility(GONE);
            return;
        }
        // Visibility is set back to VISIBLE because an earlier call may have hidden the view.
        this.setVisibility(VISIBLE);
        titleTv.setText(managerRecommend.getName());
        if (managerRecommend.getElectronicCouponModule() != null) {
            adapter.setData(managerRecommend.getElectronicCouponModule().getElectronicCoupons(), pageNum, orderType);
        }
    }
}
