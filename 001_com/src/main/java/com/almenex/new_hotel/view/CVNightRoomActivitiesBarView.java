/*
 * Shows a hotel activity bar in one of two modes chosen by the activity type. Type 1 shows a
 * coupon area with a claim status for logged-in users and a login prompt otherwise; any other type
 * shows a white price with a discount text and turns clicks off. setData fills every child view
 * from a SaleTonightActivity, including a countdown when the expiry seconds are positive and a
 * styled price line. refreshGotCoupon stores the claimed state so a later setData applies it
 * again, and the host must forward onStart, onStop and release so the countdown follows its
 * lifecycle.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.Logger;
import com.almenex.new_hotel.Entity.SaleTonightActivity;
import com.almenex.widget.CountdownView;
import com.almenex.widget.iconfont.CustomTypefaceSpan;

/**
 * @Purpose 入住当晚
 */
public class CVNightRoomActivitiesBarView extends RelativeLayout {

    private Context ctx;

    /**
     * isEndRoom is true only when the activity type is 1; isGot keeps the last value passed to
     * refreshGotCoupon so setData can apply it again after rebuilding the views.
     */
    private boolean isEndRoom = false, isGot = false;//false 为开始入住房 true 结束入住房

    private ImageView bgIV, leftTitleIV;
    private TextView leftTipsTV, leftTimeDesc, priceTV, rightTipsTV, couponDescTV, couponStatusTV, discountDescTV;
    private TextView unLoginTV;
    private CountdownView countDownView;
    private View couponDisableCover;

    private RelativeLayout couponRL;
    private LinearLayout rightLL, discountLL;

    /**
     * Filled lazily the first time a price with a payment figure is styled; it stays null if
     * loading fails, and then only the size span is applied.
     */
    private Typeface numTypeface;

    public CVNightRoomActivitiesBarView(Context context) {
        this(context, null);
    }

    public CVNightRoomActivitiesBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVNightRoomActivitiesBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVNightRoomActivitiesBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context ctx) {
        this.ctx = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.cv_night_room_activities_bar, this);

        bgIV = findViewById(R.id.cvnight_room_activities_bg_iv);

        rightLL = findViewById(R.id.cvnight_room_activities_right_ll);

        leftTitleIV = findViewById(R.id.cvnight_room_activities_left_iv);
        leftTipsTV = findViewById(R.id.cvnight_room_activities_constraint_left_tv);
        countDownView = findViewById(R.id.cvnight_room_activities_countdown);

        priceTV = findViewById(R.id.cvnight_room_activities_price_tv);

        couponRL = findViewById(R.id.cvnight_room_activities_coupon_rl);
        couponDescTV = findViewById(R.id.cvnight_room_activities_coupon_desc_tv);
        couponStatusTV = findViewById(R.id.cvnight_room_activities_coupon_status_tv);

        discountLL = findViewById(R.id.cvnight_room_activities_discount_desc_ll);
        discountDescTV = findViewById(R.id.cvnight_room_activities_discount_desc_tv);

        rightTipsTV = findViewById(R.id.cvnight_room_activities_constraint_right_tv);

        couponDisableCover = findViewById(R.id.cvnight_room_activities_coupon_disablecover);

        leftTimeDesc = findViewById(R.id.cvnight_room_activities_timedesc_tv);

        unLoginTV = findViewById(R.id.cvnight_room_activities_loginbtn_tv);

        // Taps reach the listener only while rightLL is enabled, which setData and
        // refreshGotCoupon switch on and off; the fast double-click check drops repeated taps.
        rightLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                if (listener != null) listener.onCouponClick();
            }
        });
    }

    public void setData(SaleTonightActivity data) {
        // When the data is null or there is no network, the bar keeps its previous content and
        // visibility.
        if (data == null || !NetworkUtil.isNetworkAvailable(ctx)) {
            return;
        }

        if (bgIV == null) {
            return;
        }

        isEndRoom = data.getType() == 1;//1入住当晚

        Glide.with(ctx).load(isEndRoom ?
                R.drawable.ic_hoteldetail_activitybar_bg1 : R.drawable.ic_hoteldetail_activitybar_bg2)
                .fitCenter()
                .into(bgIV);

        if (!StringUtil.isEmpty(data.getTitleImage())) {
            Glide.with(ctx).load(data.getTitleImage()).into(leftTitleIV);
            leftTitleIV.setVisibility(VISIBLE);
        } else {
            leftTitleIV.setVisibility(GONE);
        }

        // The expiry is given in seconds and the countdown takes milliseconds, so 90 becomes
        // 90000; without a positive expiry the fixed date text is shown instead.
        if (data.getExpireSecounds() > 0) {
            leftTimeDesc.setVisibility(View.GONE);
            countDownView.setVisibility(View.VISIBLE);
            countDownView.start(data.getExpireSecounds() * 1000);
            countDownView.setNumColor(ContextCompat.getColor(ctx, isEndRoom ? R.color.color_fe393d : R.color.color_0a1743));
        } else {
            countDownView.setVisibility(View.GONE);
            leftTimeDesc.setVisibility(View.VISIBLE);

            leftTimeDesc.setText(data.getDateInfo());
        }

        // Empty tips hide both tip views; otherwise type 1 puts the tips on the left and other
        // types put them on the right.
        if (StringUtil.isEmpty(data.getCheckInTips())) {
            leftTipsTV.setVisibility(View.GONE);
            rightTipsTV.setVisibility(View.GONE);
        } else {
            if (isEndRoom) {
                leftTipsTV.setVisibility(View.VISIBLE);
                leftTipsTV.setText(data.getCheckInTips());
            } else {
                leftTipsTV.setVisibility(View.GONE);

                rightTipsTV.setVisibility(View.VISIBLE);
                rightTipsTV.setText(data.getCheckInTips());
            }
        }

        // For type 1 the price is built only for logged-in users; logged-out users get the fixed
        // string set further down instead.
        if (!isEndRoom || AppUtils.isLogin()) setPrice(data);

        if (isEndRoom) {//入住当晚
            priceTV.setTextColor(ContextCompat.getColor(ctx, R.color.color_ff4539));

            discountLL.setVisibility(GONE);
            if (AppUtils.isLogin()) {//已登录
                unLoginTV.setVisibility(View.GONE);

                couponRL.setVisibility(View.VISIBLE);
                couponDescTV.setText(data.getDicountText());

                // This must come after couponRL is made visible, because refreshGotCoupon only
                // sets the claim status while the coupon area is visible.
                refreshGotCoupon(isGot);
            } else {//未登录
                couponRL.setVisibility(View.GONE);

                priceTV.setText(R.string.str_803);
                priceTV.setVisibility(View.VISIBLE);
                unLoginTV.setVisibility(View.VISIBLE);

                // Logged-out users can still tap the right area, so the listener receives the tap.
                rightLL.setEnabled(true);
            }
        } else {//进店有礼
            priceTV.setTextColor(Color.WHITE);
            couponRL.setVisibility(GONE);
            unLoginTV.setVisibility(GONE);

            discountLL.setVisibility(VISIBLE);
            discountDescTV.setText(data.getDicountText());

            rightLL.setEnabled(false);//整个点击事件不可用
        }

        setVisibility(VISIBLE);
    }

    /**
     * Only the first match of the payment figure is styled. For example, text "Pay 199" with
     * figure "199" gives index 4, so characters 4 to 7 get the typeface and the size. A market
     * price "299" is appended and struck through from 7 to 10. If the figure is empty or not
     * found, no span is added to it.
     */
    private void setPrice(SaleTonightActivity data) {
        if (StringUtil.isEmpty(data.getPaymentText())) {
            priceTV.setVisibility(View.GONE);
        } else {
            priceTV.setVisibility(View.VISIBLE);
            SpannableStringBuilder span = new SpannableStringBuilder(data.getPaymentText());
            int firstIndex = -1;
            if (!StringUtil.isEmpty(data.getPaymentPrice())) {
                firstIndex = data.getPaymentText().indexOf(data.getPaymentPrice());
                if (numTypeface == null) {
                    numTypeface = getNumTypeface();
                }
            }
            if (firstIndex > -1) {
                if (numTypeface != null) {
                    span.setSpan(new CustomTypefaceSpan("", numTypeface), firstIndex, firstIndex + data.getPaymentPrice().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The second argument makes the size 24 dip rather than 24 pixels.
                span.setSpan(new AbsoluteSizeSpan(24, true), firstIndex, firstIndex + data.getPaymentPrice().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!StringUtil.isEmpty(data.getMarketPrice())) {
                span.append(data.getMarketPrice());
                span.setSpan(new StrikethroughSpan(), data.getPaymentText().length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            priceTV.setText(span);
        }
    }

    /**
     * Uses Resources.getFont on API 26 and later and ResourcesCompat below that. A failure is
     * logged and null is returned, and because the field stays null the next call tries again.
     */
    private Typeface getNumTypeface() {
        if (numTypeface == null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    numTypeface = ctx.getResources().getFont(R.font.dinalternate_bold);
                } else {
                    numTypeface = ResourcesCompat.getFont(ctx, R.font.dinalternate_bold);
                }
            } catch (Exception e) {
                Logger.error("hotel_app", "加载字体失败");
            }
        }
        return numTypeface;
    }

    /**
     * 刷新是否获得优惠券
     *
     * @param isgot 是否领取
     */
    public void refreshGotCoupon(boolean isgot) {
        // The flag is stored before any visibility check, so a later setData applies it even if
        // the coupon area is hidden now.
        this.isGot = isgot;
        if (couponRL == null)
            return;
        // While the coupon area is hidden, the right area is disabled whatever isgot is, including
        // after a logged-out setData had enabled it.
        if (couponRL.getVisibility() == VISIBLE) {
            if (isgot) {//已领取
                rightLL.setEnabled(false);
                couponDisableCover.setVisibility(View.VISIBLE);

                couponStatusTV.setText(R.string.str_hotelact_bar_gotcoupon);
            } else {
                rightLL.setEnabled(true);
                couponDisableCover.setVisibility(View.GONE);

                couponStatusTV.setText(R.string.str_hotelact_bar_getcoupon);
            }
        } else {
            rightLL.setEnabled(false);
        }
    }

    /**
     * onStart, onStop and release act only while the countdown is visible, so a bar showing the
     * date text leaves the timer alone.
     */
    public void onStart() {
        if (countDownView != null && countDownView.getVisibility() == VISIBLE) {
            countDownView.startTime();
        }
    }

    public void onStop() {
        if (countDownView != null && countDownView.getVisibility() == VISIBLE) {
            countDownView.saveAndStop();
        }
    }

    public void release() {
        if (countDownView != null && countDownView.getVisibility() == VISIBLE) {
            countDownView.releaseTimer();
        }
    }

    /**
     * There is a single listener, and it may be null; the click handler checks for null before
     * calling it.
     */
    private OnCouponClickListener listener;

    public OnCouponClickListener getListener() {
        return listener;
    }

    public void setListener(OnCouponClickListener listener) {
        this.listener = listener;
    }

    public interface OnCouponClickListener {
        void onCouponClick();
    }
}
