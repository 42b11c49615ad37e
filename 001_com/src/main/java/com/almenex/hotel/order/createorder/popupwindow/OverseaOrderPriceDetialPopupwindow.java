/*
 * Shows a full-screen, partly transparent popup with a per-day price list and three totals (rooms,
 * other charges, overall) for a stay. The constructor inflates the layout, looks up the views and
 * wires the close actions. setData then works out the totals, rounding each to two decimals, and
 * writes them into the text views and a new list adapter. Whenever the coupon amount is positive,
 * setData rebuilds the totals day by day from the daily prices. A tap on the backdrop or the Back
 * key dismisses the popup through closePopupWinodw, and show places it over the parent's window.
 */
package com.almenex.hotel.order.createorder.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.almenex.hotel.order.createorder.adapter.OverseaOrderPriceAdapter;
import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;
import com.almenex.hotel.order.createorder.model.OverseaPriceItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OverseaOrderPriceDetialPopupwindow extends PopupWindow {
    private Context context;
    private View contentView;
    private View rootView;
    private TextView tvTotalRoomPrice;
    private TextView tvTotalPrice;
    private ListView priceList;
    private OverseaOrderPriceAdapter overseaOrderPriceAdapter;

    public OverseaOrderPriceDetialPopupwindow(Context context) {
        super(context);
        this.context = context;
        init();
    }


    /**
     * Every view field that setData writes to is assigned here, so setData only works on an
     * instance whose constructor has finished.
     */
    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.price_detail_pop_v2, null);
        RelativeLayout pLayout = (RelativeLayout) contentView.findViewById(R.id.parent_layout);
        // An alpha of 0.85 lets the screen behind show through the price panel.
        pLayout.setAlpha(0.85F);
        tvTotalRoomPrice = (TextView) contentView.findViewById(R.id.tvTotalRoomPrice);
        tvTotalPrice = (TextView) contentView.findViewById(R.id.tvTotalPrice);
        tvOtherPrice = (TextView) contentView.findViewById(R.id.price_detail_pop_v2_other_price_tv_id);
        otherTitleTv = (TextView) contentView.findViewById(R.id.price_detail_pop_v2_other_title_tv_id);
        priceList = (ListView) contentView.findViewById(R.id.roomPriceList);
        priceDetialLayBreakfast = (LinearLayout) contentView.findViewById(R.id.layBreakfast);
        ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.myScroll);

        // Starts the detail at the top of the scroll area.
        scrollView.smoothScrollTo(0, 0);

        setContentView(contentView);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        // Focus lets the popup window receive key events, which the Back-key listener below
        // depends on.
        setFocusable(true);
        update();

        // A tap on the root layout itself closes the popup; taps on child views that handle their
        // own clicks do not reach this listener.
        pLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                closePopupWinodw();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;

                // Only the key-down of Back closes the popup and consumes the event; the key-up
                // and all other keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    closePopupWinodw();
                    ret = true;
                }
                return ret;
            }
        });

    }

    /**
     * totalRoomPrice and totalOtherPrice are taken as given unless ecouponAmout is positive, in
     * which case both, and totalPrice, are recomputed from the daily prices.
     */
    public void setData(List<OverseaDailyPrice> overseaDailyPrices,
                        int roomCount,
                        float totalRoomPrice,   // 总房间价格，包含优惠券
                        float totalOtherPrice,
                        String currency,
                        float totalPrice,       // 未细化优惠券前的总价
                        float ecouponAmout) {
        // A total of zero or less forces both parts to zero; totalPrice itself is kept, and with a
        // coupon the recomputation below replaces all three anyway.
        if (Double.compare(totalPrice, 0.0) <= 0) {
            totalRoomPrice = 0f;
            totalOtherPrice = 0f;
        }

        // The adapter gets this new list rather than the caller's; addAll throws a
        // NullPointerException if overseaDailyPrices is null.
        List<OverseaDailyPrice> dailyPriceList = new ArrayList<OverseaDailyPrice>();

        dailyPriceList.addAll(overseaDailyPrices);

        if (ecouponAmout > 0) {
            totalRoomPrice = 0f;
            totalOtherPrice = 0f;

            for (OverseaDailyPrice overseaDailyPrice : dailyPriceList) {
                float dailyPrice = 0f;
                float taxAmout = 0f;
                // Takes the first price item whose currency code equals currency; if none matches,
                // the day adds 0 to both totals unless a coupon sets the price.
                for (OverseaPriceItem overseaPriceItem : overseaDailyPrice.Prices) {
                    if (currency.equals(overseaPriceItem.CurrencyCode)) {
                        dailyPrice = (float) overseaPriceItem.currentPrice;
                        taxAmout = (float) overseaPriceItem.TaxAmount;
                        break;
                    }
                }

                if (overseaDailyPrice.ecoupon != null) {
                    // "DR" multiplies the day price and its tax by the coupon amount: price 100,
                    // tax 10, amount 0.8 gives 80 room and 8 other.
                    if ("DR".equals(overseaDailyPrice.ecoupon.ticketType)) {
                        dailyPrice *= overseaDailyPrice.ecoupon.amount;
                        totalOtherPrice += overseaDailyPrice.ecoupon.amount * taxAmout;
                    } else if ("RF".equals(overseaDailyPrice.ecoupon.ticketType)) {
                        dailyPrice = overseaDailyPrice.ecoupon.amount;
                    } else if ("C".equals(overseaDailyPrice.ecoupon.ticketType)) {
                        dailyPrice -= overseaDailyPrice.ecoupon.amount;
                        totalOtherPrice += taxAmout;
                    }
                } else {
                    totalOtherPrice += taxAmout;
                }

                totalRoomPrice += dailyPrice;
            }


            // For two days priced 80 with tax 8 each, totalPrice becomes 160 + 16 = 176.
            totalPrice = totalRoomPrice + totalOtherPrice;
        }


        // Each value is rounded half-up to two decimals, for example 176.456 to 176.46, and then
        // turned back into a float for display.
        float showRoomPrice = new BigDecimal(totalRoomPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        float showOtherPrice = new BigDecimal(totalOtherPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        float showTotalPrice = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        // Rounding can bring a small positive total down to zero, for example 0.004 to 0.0, so the
        // two parts are then shown as zero too.
        if (Double.compare(showTotalPrice, 0.0) <= 0) {
            showRoomPrice = 0f;
            showOtherPrice = 0f;
        }

        // The str_185 template has its ${currency_type} and ${price} placeholders replaced; the
        // price is the float's default text form, such as 176.46 or 80.0.
        tvTotalRoomPrice.setText(context.getString(R.string.str_185).replace("${currency_type}", currency).replace("${price}", "" + showRoomPrice));

        otherTitleTv.setText(R.string.str_186);
        // Hides the second divider and the breakfast row, so only the room, other and total lines
        // are visible.
        contentView.findViewById(R.id.line2).setVisibility(View.GONE);
        contentView.findViewById(R.id.layBreakfast).setVisibility(View.GONE);
        tvOtherPrice.setText(context.getString(R.string.str_185).replace("${currency_type}", currency).replace("${price}", "" + showOtherPrice));

        tvTotalPrice.setText(context.getString(R.string.str_185).replace("${currency_type}", currency).replace("${price}", "" + showTotalPrice));

        // A new adapter is built on each call, holding the copied list, the room count, the
        // currency and the coupon amount.
        overseaOrderPriceAdapter = new OverseaOrderPriceAdapter(dailyPriceList, context, roomCount, currency, ecouponAmout);
        priceList.setAdapter(overseaOrderPriceAdapter);

    }

    // 包括早餐
    private LinearLayout priceDetialLayBreakfast;
    /**
     * Assigned in init like the other view fields; where it is declared in the class makes no
     * difference.
     */
    private TextView tvOtherPrice;
    private TextView otherTitleTv;

    /**
     * Dismisses only while showing, so a second close request, such as a tap followed by Back,
     * does nothing.
     */
    public void closePopupWinodw() {
        if (this != null && this.isShowing()) {
            dismiss();
        }
    }

    /**
     * Shows the popup over the window of parent with no gravity and zero offset; because the
     * layout is MATCH_PARENT, it covers the whole window.
     */
    public void show(View parent) {
        if (!(this instanceof PopupWindow)) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) this, parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
