/*
 * Provides a date cell for coupon selection. It shows a formatted date and a status line saying
 * whether a coupon is used on that date, keeping two coupon models in separate fields. setSelected
 * and setSelectedEcoupon set the status text and the held coupon, while onSelected only switches
 * colours and border. The title is parsed from a date string and reformatted for display.
 */
package com.pelvevik.UI.Order;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.pelvevik.entity.EcouponInfo;

import java.math.BigDecimal;
import com.almenex.util.Logger;
import com.almenex.util.TicketType;

import java.text.ParseException;
import java.util.Calendar;

public class DateView extends RelativeLayout {
    private TextView txtTitle;
    private TextView useStateTv;
    public RelativeLayout datelinear;
    public int count = 0;

    public boolean isChecked;
    private Context mContext;
    /**
     * Coupon set by setSelected; null when none is applied.
     */
    public EcouponItem77 currentEcouponInfo;
    /** The coupon of the older booking page applied to the date, or null. */
    public EcouponInfo currentEcoupon;

    public DateView(Context context) {
        super(context);
        Init(context);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
        // The title is read from attribute index 0 of the SortView styleable and passed through
        // setTitle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SortView);
        String title = a.getString(0);
        setTitle(title);
        a.recycle();
    }

    public void Init(Context context) {
        this.mContext = context;
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With this view as root, the layout is attached here and inflate returns this view, so
        // datelinear refers to the DateView itself.
        datelinear = (RelativeLayout) inflater.inflate(R.layout.dateview, this);

        txtTitle = (TextView) findViewById(R.id.dateViewDateTv);
        useStateTv = (TextView) findViewById(R.id.dateViewUseStateTv);

        setWillNotDraw(false);
    }

    /**
     * A coupon is shown and kept only when value is true and the coupon is non-null; any other
     * call resets the text to "未使用" (unused) and clears it.
     */
    public void setSelected(boolean value, EcouponItem77 ecouponItem) {
        if (value&&ecouponItem!=null) {
            setEcouponText(ecouponItem);
            this.currentEcouponInfo = ecouponItem;
        } else {
            useStateTv.setText("未使用");
            this.currentEcouponInfo = null;
        }
    }

    /**
     * The same for a coupon of the older booking page (UseEcouponView): it is kept in
     * currentEcoupon and shown by its amount (a "DR" coupon as a discount rate).
     */
    public void setSelectedEcoupon(boolean value, EcouponInfo ecoupon) {
        if (value && ecoupon != null) {
            // DR coupons show the amount times ten, rounded half-up to one decimal, so 0.88 gives
            // "8.8折"; other types show "￥" and the raw amount.
            String amount = "DR".equals(ecoupon.ticketType)
                    ? new BigDecimal(ecoupon.amount * 10.0F).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "折"
                    : "￥" + ecoupon.amount;
            useStateTv.setText("已使用" + " " + amount);
            this.currentEcoupon = ecoupon;
        } else {
            useStateTv.setText("未使用");
            this.currentEcoupon = null;
        }
    }

    /**
     * 选中、取消选中
     */
    public void onSelected(boolean isSelected) {
        // Only colours and background change; the status text and held coupons stay as they are.
        if (isSelected) {
            txtTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_763e82));
            useStateTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_763e82));
            this.setBackgroundResource(R.drawable.shape_763e82_stoke_btn_3_corners_bg);
        } else {
            txtTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
            useStateTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
            this.setBackgroundResource(R.drawable.shape_e0e0e0_stoke_btn_3_corners_bg);
        }
    }

    /**
     * 设置title
     */
    public void setTitle(String title) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Only the first ten characters are parsed; on a ParseException the calendar keeps the
            // current time, so today's date is shown.
            calendar.setTime(AppUtils.dateFormat.parse(title.substring(0, 10)));
        } catch (ParseException e) {
            Logger.log("jordan","日期解析错误>>>>"+title);
            e.printStackTrace();
        }
        if (txtTitle != null) {
            txtTitle.setText(AppUtils.displayDateFormat.format(calendar.getTime()));
        }
    }

    /**
     * Strips every '#' from the coupon text and picks a prefix by ticket type: "一口价" for fixed
     * price, "减" for reduce, and none for text-only.
     */
    private void setEcouponText(EcouponItem77 ecouponItem) {
        if (ecouponItem == null)
            return;
        String currentType = ecouponItem.getTiketType();
        String couponText = ecouponItem.getCouponText();
        couponText = couponText.replace("#", "");
        if (TicketType.FIXED_PRICE.equalsIgnoreCase(currentType)) {
            useStateTv.setText("已使用"+" "+"一口价"+ couponText);
        } else if (TicketType.REDUCE_PRICE.equalsIgnoreCase(currentType)) {
            useStateTv.setText("已使用"+" "+"减"+ couponText);
        } else if (TicketType.TEXT_ONLY.equalsIgnoreCase(currentType)) {
            useStateTv.setText("已使用"+" "+ couponText);
        } else {
            // Unrecognised ticket types are shown as reductions, the same as REDUCE_PRICE.
            useStateTv.setText("已使用"+" "+"减"+couponText);
        }
    }
}
