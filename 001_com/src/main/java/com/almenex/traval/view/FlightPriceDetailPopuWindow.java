/*
 * Shows a full-screen popup at the bottom that lists a flight order's price rows and a total. The
 * rows are travalPrice, builderPrice, up to three safe prices, a coupon discount and an invoice.
 * The caller builds the window, calls init with all amounts and flags, then calls show. init
 * stores the values and inflates the layout, then initView binds the widgets and calls setData,
 * which fills texts, sets row visibility and computes the total. The close icon and the back key
 * both end in closePopupWinodw.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.traval.entity.FlightCoupon;
import com.almenex.traval.entity.QueryFlightCouponResponseBody;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class FlightPriceDetailPopuWindow extends PopupWindow implements View.OnClickListener {
    
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private RelativeLayout parent_layout;
    private ScrollView myScroll;
    private TextView tvTitle_one_number, tvTitle_one_price,  tvTitle_twe_number, tvTitle_twe_price, tvTitle_three_number, tvTitle_three_price, tvTitle_four_number,
            tvTitle_four_price, tvTitle_five_number, tvTitle_five_price, tvTitle_six_number, tvTitle_six_price, tvTitle_saven_number, tvTitle_saven_price, flight_total_price_tv;
    private LinearLayout flight_price_three_ll, flight_price_four_ll, flight_price_five_ll, flight_price_six_ll, flight_price_saven_ll, flight_price_orther_ll;
    private ImageView flight_close_popu;

    /**
     * Amounts are whole numbers. In the total, travalPrice, builderPrice and the three safe prices
     * are multiplied by number, while ortherPrice, invoicePrice and the coupon value are counted
     * once.
     */
    private int travalPrice, builderPrice, invoicePrice, safePrice1,  ortherPrice, number, safePrice2, safePrice3, couponAmount;
    private boolean needInvoice, needSafe1, needSafe2, needSafe3;
    private QueryFlightCouponResponseBody queryFlightCouponResponseBody;
    private View flight_line_5;

    public FlightPriceDetailPopuWindow(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must run before show, since it inflates and sets the content view. Each call inflates a
     * fresh layout, so calling init again rebuilds every row from the new arguments.
     */
    public void init(int travalPrice, int builderPrice, int invoicePrice, int safePrice1,  int ortherPrice, int number, boolean needInvoice,
            boolean needSafe1, QueryFlightCouponResponseBody queryFlightCouponResponseBody, boolean needSafe2, int safePrice2, boolean needSafe3, int safePrice3, int couponAmount) {
        view = inflater.inflate(R.layout.flight_price_detail_ll, null);
        this.travalPrice = travalPrice;
        this.builderPrice = builderPrice;
        this.invoicePrice = invoicePrice;
        // An insurance that is not needed counts as 0, like the invoice that is not needed.
        this.safePrice1 = needSafe1 ? safePrice1 : 0;
        this.ortherPrice = ortherPrice;
        this.number = number;
        this.needInvoice = needInvoice;
        this.needSafe1 = needSafe1;
        this.needSafe2 = needSafe2;
        this.needSafe3 = needSafe3;
        // safePrice2 and safePrice3 follow the same rule, so setData can test the amount alone:
        // priceNotZeroShow shows a row only for a positive amount.
        this.safePrice2 = needSafe2 ? safePrice2 : 0;
        this.safePrice3 = needSafe3 ? safePrice3 : 0;
        this.queryFlightCouponResponseBody = queryFlightCouponResponseBody;
        this.couponAmount = couponAmount;
        setContentView(this.view);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        // Focusable lets the window take key events, which the back-key listener set in initView
        // needs. Because outside touches are off, only the close icon or the back key dismisses
        // it.
        setFocusable(true);
        initView();
    }

    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void initView() {
        this.tvTitle_one_number = (TextView) view.findViewById(R.id.tvTitle_one_number);
        this.tvTitle_one_price = (TextView) view.findViewById(R.id.tvTitle_one_price);
        this.tvTitle_twe_number = (TextView) view.findViewById(R.id.tvTitle_twe_number);
        this.tvTitle_twe_price = (TextView) view.findViewById(R.id.tvTitle_twe_price);
        this.tvTitle_three_number = (TextView) view.findViewById(R.id.tvTitle_three_number);
        this.tvTitle_three_price = (TextView) view.findViewById(R.id.tvTitle_three_price);
        this.tvTitle_four_number = (TextView) view.findViewById(R.id.tvTitle_four_number);
        this.tvTitle_four_price = (TextView) view.findViewById(R.id.tvTitle_four_price);
        this.tvTitle_five_number = (TextView) view.findViewById(R.id.tvTitle_five_number);
        this.tvTitle_five_price = (TextView) view.findViewById(R.id.tvTitle_five_price);
        this.tvTitle_six_number = (TextView) view.findViewById(R.id.tvTitle_six_number);
        this.tvTitle_six_price = (TextView) view.findViewById(R.id.tvTitle_six_price);
        this.tvTitle_saven_number = (TextView) view.findViewById(R.id.tvTitle_saven_number);
        this.tvTitle_saven_price = (TextView) view.findViewById(R.id.tvTitle_saven_price);
        this.flight_price_three_ll = (LinearLayout) view.findViewById(R.id.flight_price_three_ll);
        this.flight_price_four_ll = (LinearLayout) view.findViewById(R.id.flight_price_four_ll);
        this.flight_price_five_ll = (LinearLayout) view.findViewById(R.id.flight_price_five_ll);
        this.flight_price_six_ll = (LinearLayout) view.findViewById(R.id.flight_price_six_ll);
        this.flight_price_saven_ll = (LinearLayout) view.findViewById(R.id.flight_price_saven_ll);
        this.flight_total_price_tv = (TextView) view.findViewById(R.id.flight_total_price_tv);
        this.flight_close_popu = (ImageView) view.findViewById(R.id.flight_close_popu);
        this.flight_price_orther_ll = (LinearLayout) view.findViewById(R.id.flight_price_orther_ll);
        this.flight_line_5 = view.findViewById(R.id.flight_line_5);
        
        flight_close_popu.setOnClickListener(this);
        // The back key is acted on at ACTION_DOWN and consumed by returning true. Every other
        // event returns false and passes on.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    closePopupWinodw();
                    return true;
                }
                return false;
            }
        });

        setData();
    }

    private void setData() {
        // The first row counts in 张 and the second in 份. The third row's count set next is cleared
        // again if the coupon row is shown further down.
        tvTitle_one_number.setText(this.number + "张");
        tvTitle_twe_number.setText(this.number + "份");
        tvTitle_three_number.setText(needSafe1 == true ? this.number + "份" : "0份");
        tvTitle_four_number.setText("0份");
        tvTitle_one_price.setText(context.getResources().getString(R.string.str_rmb) + travalPrice);
        tvTitle_twe_price.setText(context.getResources().getString(R.string.str_rmb) + builderPrice);
        // These calls only ever make rows four to six visible and never hide them. A zero amount
        // therefore leaves a row as the layout inflated it.
        priceNotZeroShow(safePrice1, flight_price_four_ll);
        priceNotZeroShow(safePrice2, flight_price_five_ll);
        priceNotZeroShow(safePrice3, flight_price_six_ll);
        // Each call writes number followed by 份, so the fixed 0份 given to tvTitle_four_number
        // above is replaced here.
        itemLLNumber(number, tvTitle_four_number);
        itemLLNumber(number, tvTitle_five_number);
        itemLLNumber(number, tvTitle_six_number);
        // With no positive invoice amount and at least one person, the invoice line and the two
        // rows below it are hidden. The needInvoice check further down hides the same views when
        // no invoice is wanted.
        if(invoicePrice <=0 && number > 0){
        	flight_line_5.setVisibility(View.GONE);
            flight_price_saven_ll.setVisibility(View.GONE);
            flight_price_orther_ll.setVisibility(View.GONE);
        }
        // 更新机票优惠券信息
        int[] price = getTotalPrice(queryFlightCouponResponseBody == null? null: queryFlightCouponResponseBody.FlightCouponList);
        
        // The coupon row appears when the checked coupons add up to more than zero, or when
        // couponAmount is positive. The checked sum wins over couponAmount: checked coupons of 30
        // and 20 show minus 50 even if couponAmount is 80.
        if ((queryFlightCouponResponseBody != null && price[0] > 0) || couponAmount > 0) {
            flight_price_three_ll.setVisibility(View.VISIBLE);
            tvTitle_three_number.setText("");
            if (price[0] > 0) {
                tvTitle_three_price.setText(context.getResources().getString(R.string.str_minus_rmb) + price[0] );
            } else {
                tvTitle_three_price.setText(context.getResources().getString(R.string.str_minus_rmb) + couponAmount );
            }
        }

        // 发票金额
        if (needInvoice == false) {
        	flight_line_5.setVisibility(View.GONE);
            flight_price_saven_ll.setVisibility(View.GONE);
            flight_price_orther_ll.setVisibility(View.GONE);
            // The field is zeroed before the total line, which keeps an unwanted invoice out of
            // the sum. If this step ran after the total, the invoice would still be charged.
            invoicePrice = 0;
        } else {
        	tvTitle_saven_price.setText(context.getResources().getString(R.string.str_rmb) + invoicePrice);
        }
        // Worked example: travalPrice 1000, builderPrice 50, safePrice1 30, the other safe prices
        // 0, number 2, ortherPrice 0, invoice 10 and checked coupons worth 100 give 2000 + 100 +
        // 60 + 0 + 10 - 100 = 2070. With no checked coupons, couponAmount is subtracted instead.
        int safePirceTotal = travalPrice * number + builderPrice * number + (safePrice1 + safePrice2 + safePrice3) * number + ortherPrice + invoicePrice - (price[0] == 0 ? couponAmount : price[0]);
        // A discount larger than the charges would make the total negative, so it is floored at 0.
        safePirceTotal = safePirceTotal < 0 ? 0 : safePirceTotal;
        flight_total_price_tv.setText(context.getResources().getString(R.string.str_rmb) + safePirceTotal);
    }

    public void closePopupWinodw() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the close icon is registered with this listener, and this test passes only for the
        // close icon's id.
        if (v.getId() != R.id.parent_layout && v.getId() != R.id.myScroll
                && v.getId() == R.id.flight_close_popu) {
            closePopupWinodw();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    
    /**
     * 
     * @名称：getTotalPrice 
     * @描述：获取已经选中的价格
     * @param list
     * @return int[]
     */
    private int[] getTotalPrice(List<FlightCoupon> list) {
        // Adds the ParValue of each coupon whose isCheck is set and counts those coupons,
        // returning {sum, count}. A null or empty list returns {0, 0}.
        int price = 0;
        int number = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FlightCoupon flightCoupon = list.get(i);
                if (flightCoupon.isCheck) {
                    price += flightCoupon.ParValue;
                    number++;
                }
            }
        }
        int[] priceNumber = {price, number};
        return priceNumber;
    }
    /**
     * 
     * @名称：priceNotZeroShow 
     * @描述：判断价格是否为0
     * @param price  价格
     * @param flight_price_ll   要显示的ll
     * @return void
     */
    private void priceNotZeroShow(int price, LinearLayout flight_price_ll) {
        // This only shows and never hides, so a row that is already visible stays visible for a
        // zero price.
        if (price > 0) {
            flight_price_ll.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 
     * @名称：itemLLNumber 
     * @描述：item都是份数的显示
     * @param number   份数
     * @param flight_number_tv
     * @return void
     */
    private void itemLLNumber(int number, TextView flight_number_tv) {
        flight_number_tv.setText(number + "份");
    }
}
