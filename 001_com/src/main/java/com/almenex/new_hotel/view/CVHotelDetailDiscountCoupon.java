/*
 * Builds the strip of coupon tags on a hotel detail page. setData clears the one-line flow layout
 * and adds one styled TextView per banner item that has type text. It takes the scene id and
 * amount from the first item, and sets the get-coupon label through setGetCouponEnable. A tap on
 * the touch layout reaches the DiscountCouponListener once it passes the fast double-click check.
 * The anim methods walk couponAnimViewList to resume, pause or clear each entry.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.HotelDetailCouponBannerItemInfo;

import java.util.ArrayList;
import java.util.List;

public class CVHotelDetailDiscountCoupon extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mDiscountCouponTouchLayout;

    private OneLineFlowLayout ecouponContentRootView;
    private TextView getCouponDescTV;

    private DiscountCouponListener mHotelDetailDiscountCouponListener;
    /**
     * Starts true. setData updates it through setGetCouponEnable, which also switches the label
     * between two string resources.
     */
    private boolean getCouponEnable = true;

    /**
     * Reset to 0 and null on each non-empty setData, and filled only from a first item whose scene
     * id is 2.
     */
    private int sceneId;
    private String amountStr;

    private TextView rightArrowTV;
    private List<HotelDetailCouponBannerItemInfo> bannerInfo;
    private CouponAnimView couponAnimView;
    /**
     * Emptied by setData and clearCouponAnim. The anim methods skip null entries in it.
     */
    private List<CouponAnimView> couponAnimViewList = new ArrayList<>();

    public CVHotelDetailDiscountCoupon(Context context) {
        super(context);
        init(context);
    }

    public CVHotelDetailDiscountCoupon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelDetailDiscountCoupon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only the touch layout gets this class as its click listener, so the id check in onClick
     * matches taps on it.
     */
    private void init(Context context) {
        this.mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_detail_ecoupon, this);
        ecouponContentRootView = (OneLineFlowLayout) rootView.findViewById(R.id.hotelDetailEcouponContentView);
        mDiscountCouponTouchLayout = (LinearLayout) rootView.findViewById(R.id.cv_hotel_detail_coupon_touch_layout);
        getCouponDescTV = (TextView) rootView.findViewById(R.id.cv_hotel_detail_coupon_get_desctv);

        mDiscountCouponTouchLayout.setOnClickListener(this);
    }

    public void setDiscountCouponListener(DiscountCouponListener discountCouponListener) {
        this.mHotelDetailDiscountCouponListener = discountCouponListener;
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that comes too soon after the previous one, so one double tap does not open
        // the chooser twice.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.cv_hotel_detail_coupon_touch_layout) {
            mHotelDetailDiscountCouponListener.onChooseDiscountCoupon();
        }
    }

    public void setData(List<HotelDetailCouponBannerItemInfo> list) {
        // Old tags and animation state are cleared before anything else, so a repeated call
        // replaces the tags instead of appending to them.
        ecouponContentRootView.removeAllViews();
        if (couponAnimViewList != null) {
            couponAnimViewList.clear();
        } else {
            couponAnimViewList = new ArrayList<>();
        }
        if (couponAnimView != null) {
            couponAnimView.clearView();
            couponAnimView = null;
        }
        this.bannerInfo = list;
        // On an empty list the method returns after clearing. bannerInfo now holds that list, but
        // sceneId, amountStr, visibility and the get-coupon flag keep their previous values.
        if (StringUtil.isEmpty(list)) {
            return;
        }
        boolean isRefresh = true;
        boolean hasCoupon = false;
        TextView couponTextView;
        // One LayoutParams instance is shared by every tag, so each tag gets the same 8dp left
        // margin and wraps its text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(StringUtil.dip2px(mContext, 8), 0, 0, 0);
        sceneId = 0;
        setAmountStr(null);
        HotelDetailCouponBannerItemInfo firstItem = list.get(0);
        // Example: a first item with scene id 2 and status code 2 makes isRefresh false, so the
        // label becomes str_775. Any other first item leaves isRefresh true and the label str_764.
        if (firstItem != null && firstItem.getSceneId() == 2) {
            sceneId = firstItem.getSceneId();
            isRefresh = firstItem.getStatusCode() != 2;
            setAmountStr(firstItem.getAmount());
        }
        for (HotelDetailCouponBannerItemInfo modeTicket : list) {
            // Items without type text add no tag and do not count toward hasCoupon.
            if (StringUtil.isEmpty(modeTicket.getEcouponTypeText())) {
                continue;
            }
            // roomdiscount tags are styled the same way but leave hasCoupon unchanged. So a list
            // with only roomdiscount items adds tags yet hides the whole strip.
            if ("roomdiscount".equalsIgnoreCase(modeTicket.getEcouponType())) {
                couponTextView = new TextView(mContext);
                couponTextView.setBackgroundResource(R.drawable.bg_ecoupon_b);
                couponTextView.setGravity(Gravity.CENTER);
                couponTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                couponTextView.setTextColor(Color.parseColor("#ff5722"));
                couponTextView.setLayoutParams(layoutParams);
                couponTextView.setText(modeTicket.getEcouponTypeText());
                couponTextView.setPadding(StringUtil.dip2px(mContext, 5), StringUtil.dip2px(mContext, 1), StringUtil.dip2px(mContext, 5), StringUtil.dip2px(mContext, 1));

                ecouponContentRootView.addView(couponTextView);
            } else {
                hasCoupon = true;
                couponTextView = new TextView(mContext);

                couponTextView.setBackgroundResource(R.drawable.bg_ecoupon_b);
                couponTextView.setGravity(Gravity.CENTER);
                couponTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                couponTextView.setTextColor(Color.parseColor("#ff5722"));
                couponTextView.setLayoutParams(layoutParams);
                couponTextView.setText(modeTicket.getEcouponTypeText());

                couponTextView.setPadding(StringUtil.dip2px(mContext, 5), StringUtil.dip2px(mContext, 1), StringUtil.dip2px(mContext, 5), StringUtil.dip2px(mContext, 1));
                ecouponContentRootView.addView(couponTextView);
            }
        }

        // The strip is visible only when at least one non-roomdiscount item with type text was
        // found.
        setVisibility(hasCoupon ? VISIBLE : GONE);
        setGetCouponEnable(isRefresh);

    }

    public boolean isGetCouponEnable() {
        return getCouponEnable;
    }

    /**
     * The label is updated before the flag is stored. The null check lets a call made before the
     * label is found only store the flag.
     */
    public void setGetCouponEnable(boolean getCouponEnable) {
        if (getCouponDescTV != null) {
            getCouponDescTV.setText(getCouponEnable ? R.string.str_764 : R.string.str_775);
        }
        this.getCouponEnable = getCouponEnable;
    }

    public interface DiscountCouponListener {
        void onChooseDiscountCoupon();
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    /**
     * Appends tags only for non-roomdiscount items with type text, read from the list last passed
     * to setData. It adds to the existing children without removing them, and uses the caller's
     * layout params.
     */
    private void refreshOtherCoupon(LinearLayout.LayoutParams layoutParams) {
        if (StringUtil.isEmpty(bannerInfo)) {
            return;
        }
        for (HotelDetailCouponBannerItemInfo modeTicket : bannerInfo) {
            if (StringUtil.isEmpty(modeTicket.getEcouponTypeText())) {
                continue;
            }
            if ("roomdiscount".equalsIgnoreCase(modeTicket.getEcouponType())) {
                continue;
            }
            TextView couponTextView = new TextView(mContext);
            couponTextView.setBackgroundResource(R.drawable.bg_ecoupon_b);
            couponTextView.setGravity(Gravity.CENTER);
            couponTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            couponTextView.setTextColor(Color.parseColor("#ff5722"));
            couponTextView.setLayoutParams(layoutParams);
            couponTextView.setText(modeTicket.getEcouponTypeText());

            couponTextView.setPadding(StringUtil.dip2px(mContext, 5), StringUtil.dip2px(mContext, 1), StringUtil.dip2px(mContext, 5), StringUtil.dip2px(mContext, 1));
            ecouponContentRootView.addView(couponTextView);
        }
    }

    public void showCouponAnim() {
    }

    /**
     * Walks the list by index and resumes each non-null animation view. animPause below does the
     * same with pause.
     */
    public void animResume() {
        if (couponAnimViewList != null) {
            for (int i = 0; i < couponAnimViewList.size(); i++) {
                if (couponAnimViewList.get(i) != null) {
                    couponAnimViewList.get(i).resume();
                }
            }
        }
    }

    public void animPause() {
        if (couponAnimViewList != null) {
            for (int i = 0; i < couponAnimViewList.size(); i++) {
                if (couponAnimViewList.get(i) != null) {
                    couponAnimViewList.get(i).pause();
                }
            }
        }
    }

    /**
     * Clears each listed view and then empties the list. couponAnimView is only dereferenced here,
     * while setData also calls clearView on it.
     */
    public void clearCouponAnim() {
        if (couponAnimViewList != null) {
            for (int i = 0; i < couponAnimViewList.size(); i++) {
                if (couponAnimViewList.get(i) != null) {
                    couponAnimViewList.get(i).clearView();
                }
            }
            couponAnimViewList.clear();
        }
        if (couponAnimView != null) {
            couponAnimView = null;
        }
    }
}
