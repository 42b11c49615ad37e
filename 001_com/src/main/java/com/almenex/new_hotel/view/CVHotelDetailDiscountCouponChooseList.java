/*
 * Provides a bottom sheet fragment for picking a coupon. The caller builds it with a context and a
 * page-id prefix, then sets the alert info and a select listener. onBodyCreated finds the views
 * and fills the title, button text, button color and coupon list from alertInfo. The adapter
 * reports a chosen coupon through onBindTicket, which forwards the code and the scene id. The
 * finish button sends a tracking event and dismisses the sheet. The size overrides return a 250
 * minimum height and a 0.7 maximum height ratio, with 0 for the rest.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.HotelDetailCouponAlertInfo;
import com.almenex.new_hotel.adapter.HotelDetailSelectedEcouponAdapter;
import com.almenex.widget.dialogfragment.BaseBottomDialogFragment;

/**
 * Bottom sheet that lists coupons from a HotelDetailCouponAlertInfo and reports the chosen coupon
 * code through CouponSelectListener.
 */
public class CVHotelDetailDiscountCouponChooseList extends BaseBottomDialogFragment implements HotelDetailSelectedEcouponAdapter.BindTicketListener {

    private LinearLayout chooseRootLayout;
    private ListView listView;
    private HotelDetailSelectedEcouponAdapter couponAdapter;
    private CouponSelectListener couponSelectListener;
    private TextView finishTextView;
    private TextView titleTextView;
    private HotelDetailCouponAlertInfo alertInfo;

    /**
     * pageIdPrefix goes before "062" in the finish-button tracking id; with prefix "abc" the event
     * is "abc062". context2 is set only by the two-argument constructor and is used only for that
     * tracking call.
     */
    private String pageIdPrefix = "";
    private Context context2;

    /**
     * The no-argument constructor leaves the prefix empty and context2 null.
     */
    public CVHotelDetailDiscountCouponChooseList() {
    }

    public CVHotelDetailDiscountCouponChooseList(Context context, String pageIdPrefix) {
        this.pageIdPrefix = pageIdPrefix;
        context2 = context;
    }

    public void setCouponSelectListener(CouponSelectListener couponSelectListener) {
        this.couponSelectListener = couponSelectListener;
    }

    /**
     * Needs the adapter created in onBodyCreated and an alertInfo already set.
     */
    public void refreshCouponList() {
        couponAdapter.setData(alertInfo.getEcouponList());
    }

    /**
     * A null argument is ignored, so earlier info stays in place.
     */
    public void setAlertInfo(HotelDetailCouponAlertInfo info) {
        if (info != null) {
            alertInfo = info;
        }
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public int getMinHeight() {
        return 250;
    }

    @Override
    public int getMaxHeight() {
        return 0;
    }

    @Override
    public float getMinHeightRatio() {
        return 0;
    }

    @Override
    public float getMaxHeightRatio() {
        return 0.7f;
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.cv_hotel_detail_choose_ecoupon;
    }

    @Override
    public View getBodyView() {
        return null;
    }

    /**
     * The adapter calls this when a coupon is chosen. The scene id falls back to 0 when no
     * alertInfo has been set.
     */
    @Override
    public void onBindTicket(String eCouponCode) {
        if (couponSelectListener != null) {
            couponSelectListener.onCouponSelected(eCouponCode, alertInfo != null ? alertInfo.getSceneId() : 0);
        }
    }

    /**
     * Half the root layout's current height, for example 600 px gives 300. It is 0 before
     * onBodyCreated runs.
     */
    public int getHalfHeight() {
        if (chooseRootLayout != null) {
            return chooseRootLayout.getHeight() / 2;
        }
        return 0;
    }

    @Override
    public void onBodyCreated(View bodyView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        chooseRootLayout = (LinearLayout) bodyView.findViewById(R.id.hotelDetailChooseEcouponRL);
        listView = (ListView) bodyView.findViewById(R.id.hotelDetailChooseEcouponLv);
        titleTextView = (TextView) bodyView.findViewById(R.id.hotelDetailChooseEcouponTitleTv);
        finishTextView = (TextView) bodyView.findViewById(R.id.hotelDetailChooseEcouponFinishTv);

        couponAdapter = new HotelDetailSelectedEcouponAdapter(context);
        listView.setAdapter(couponAdapter);
        if (alertInfo != null) {
            finishTextView.setText(alertInfo.getButtonText());
            titleTextView.setText(alertInfo.getTitle());
            // Runs only for a non-empty color string. The cast requires the finish button's
            // background to be a GradientDrawable.
            if (!StringUtil.isEmpty(alertInfo.getButtonBackground())) {
                ((GradientDrawable) finishTextView.getBackground()).setColor(Color.parseColor(alertInfo.getButtonBackground()));
            }
            // The adapter gets data only when the list is non-empty, so an empty list leaves it
            // with no rows.
            if (!StringUtil.isEmpty(alertInfo.getEcouponList())) {
                couponAdapter.setData(alertInfo.getEcouponList());
            }
        }
        couponAdapter.setClickBindTicketLisetner(this);
        // Row taps do nothing here; selection arrives through the adapter's bind callback set
        // above.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        hideTitle();
        finishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(context2, pageIdPrefix + "062");
                dismissAllowingStateLoss();
            }
        });
    }

    public interface CouponSelectListener {
        void onCouponSelected(String eCouponCode, int sceneId);
    }
}
