/*
 * Shows a full-screen, semi-transparent popup that breaks down a domestic or Hong Kong, Macau and
 * Taiwan booking's price into the room fee, a per-day price list, optional extras (card purchase
 * and bought breakfast) and a grand total. The constructor inflates the layout, looks up every
 * view and wires tap-to-close and back-to-close through closePopupWinodw. Callers then call
 * setData to fill the texts and rows, and show to display the window. setData computes the totals
 * and visibility, hands the daily prices to ChinaOrderPriceAdapter and builds breakfast rows
 * through showBreakfastDetail.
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

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.entity.BuyBreakfastResult;
import com.pelvevik.entity.CreateOrderResult;
import com.almenex.utils.PriceCalculator;
import com.almenex.hotel.fillorder.model.CardOrderInfo;
import com.almenex.hotel.order.createorder.adapter.ChinaOrderPriceAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 查看每日金额悬浮框(国内或港澳台开房)
 */
public class ChinaOrderPriceDetialPopupwindow extends PopupWindow {
    /**
     * contentView is the inflated root; all other views are looked up inside it, and setData also
     * hides some sections by id through it.
     */
    private View contentView, rootView;
    private TextView tvTotalPrice, tvTotalRoomPrice, buycardpriceTxt;
    private TextView tvOtherPrice;
    private TextView otherTitleTv;  //标题（"其他"）
    private RelativeLayout relBuycard;

    private ListView priceList;

    private LinearLayout priceDetialLayBreakfast;
    private RelativeLayout relBuybreakfastrela;
    private TextView tvbuybreakfastprice;

    private Context context;
    private ChinaOrderPriceAdapter chinaOrderPriceAdapter;

    /**
     * Wraps the "other" section; setData shows it only when breakfast was bought or the card price
     * is non-zero.
     */
    private LinearLayout relOtherTitle;//判断是否有其它价格
    /**
     * Formats extra prices with one decimal, e.g. 99 shows as "99.0".
     */
    private DecimalFormat myformat;

    public ChinaOrderPriceDetialPopupwindow(Context c) {
        super(c);
        this.context = c;
        init();
    }

    /**
     * Inflates the layout, binds the views, configures the window and attaches both close
     * handlers; runs once from the constructor, before setData can touch any field.
     */
    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.price_detail_pop_v2, null);
        RelativeLayout parent = contentView.findViewById(R.id.parent_layout);
        // The 0.85 alpha lets the screen underneath show through the popup's backdrop.
        parent.setAlpha(0.85f);
        tvTotalRoomPrice = contentView.findViewById(R.id.tvTotalRoomPrice); // 房费
        tvTotalPrice = contentView.findViewById(R.id.tvTotalPrice); // 总价

        tvOtherPrice = contentView.findViewById(R.id.price_detail_pop_v2_other_price_tv_id); // 其他价格
        otherTitleTv = contentView.findViewById(R.id.price_detail_pop_v2_other_title_tv_id); //标题（"其他"）


        priceList = contentView.findViewById(R.id.roomPriceList);

        priceDetialLayBreakfast = contentView.findViewById(R.id.layBreakfast);// 早餐价格

        relBuycard = contentView.findViewById(R.id.relBuycard); // 购买卡的相对布局
        buycardpriceTxt = contentView.findViewById(R.id.price_detail_pop_v2_buycard_price_tv_id); // 购买卡的价格

        relOtherTitle = contentView.findViewById(R.id.relOtherTitle);

        relBuybreakfastrela = contentView.findViewById(R.id.relBuybreakfastrela);//购买早餐相对布局
        tvbuybreakfastprice = contentView.findViewById(R.id.price_detail_pop_v2_buybreakfast_price_tv_id);//购早餐

        ScrollView scroll = contentView.findViewById(R.id.myScroll);
        // Starts the detail scroll at the top.
        scroll.smoothScrollTo(0, 0);
        this.setContentView(contentView);
        // The window fills the whole screen, so the tappable parent layout covers everything
        // behind it.
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置动画
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        // 设置背景
        this.setBackgroundDrawable(null);
        // Touches outside are not delivered as outside touches; closing is done by the parent's
        // click listener instead.
        this.setOutsideTouchable(false);
        // A focusable popup receives key events, which the back-key listener on contentView
        // depends on.
        this.setFocusable(true);

        // 刷新状态
        this.update();
        // Any tap on the backdrop closes the popup.
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                closePopupWinodw(); // 执行关闭
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN closes once per press; returning true consumes the
                // back key so it does not also reach the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    closePopupWinodw();
                    return true;
                }
                return false;
            }
        });
        myformat = new DecimalFormat("0.0");
    }

    /**
     * 展示详情明细
     */
    public void setData(List<CreateOrderResult.DailyPrice> dailyPriceList, int roomNum, float totalPrice, float totalVipPrice, String currencytype, final BuyBreakfastResult breakfastResult, int buyForGreenPrice, float pointPrice, boolean isPointPay, CardOrderInfo cardinfo, int inlandOrForeign) {
        // A missing card order counts as a zero card price in every total below.
        float buycardprice;
        float totalCNY = 0;
        if (cardinfo != null) {
            buycardprice = cardinfo.price;
        } else {
            buycardprice = 0.0f;
        }


        /**************************************计算人民币总价格**************************************/
        for (CreateOrderResult.DailyPrice dailyPrice : dailyPriceList) {
            // Totals the daily prices already converted to CNY, then multiplies by the room count,
            // e.g. nights of 300 and 320 for 2 rooms give 1240.
            totalCNY += dailyPrice.PriceToCNY;
        }
        totalCNY = totalCNY * roomNum;
        /*****************************************************************************************************/

        if (isPointPay) { // 判断是否是积分支付

            // In points mode the room fee is shown as whole points; the int cast truncates, e.g.
            // 1500.7 minus 0 shows "1500积分".
            tvTotalRoomPrice.setText((int) (totalPrice - pointPrice) + "积分");
        } else {


            String roompricestr;
            // The approximate CNY amount in brackets is added only when a converted total exists;
            // pointPrice is subtracted from both the booking-currency and the CNY figures.
            if (totalCNY > 0) {
                roompricestr = (totalPrice - pointPrice) + "（约" + context.getResources().getString(R.string.str_rmb) + (totalCNY - pointPrice) + ")";
            } else {
                roompricestr = ((totalPrice - pointPrice)) + "";
            }

            // str_185 is a template whose ${currency_type} and ${price} placeholders are filled by
            // plain string replacement.
            String text = context.getString(R.string.str_185)
                    .replace("${currency_type}", currencytype)
                    .replace("${price}", roompricestr);
            tvTotalRoomPrice.setText(text);
        }

        // 标题（"其他"）
        otherTitleTv.setText(R.string.str_109);

        //综合价格显示

        if ((breakfastResult != null && breakfastResult.isBuy) || (cardinfo != null && cardinfo.price != 0)) {
            // This branch runs when breakfast was bought or the card has a non-zero price.
            relOtherTitle.setVisibility(View.VISIBLE);
            // The combined "other" amount comes from PriceCalculator, given the breakfast price
            // and the card price.
            double totalOtherPrice = (PriceCalculator.calculate(
                    buyForGreenPrice,
                    buycardprice));
            tvOtherPrice.setText(
                    context.getString(R.string.str_185)
                            .replace("${currency_type}", currencytype)
                            .replace(
                                    "${price}",
                                    totalOtherPrice + ""));
            if (cardinfo != null) {
                // The card row depends only on cardinfo being present, so a card with price 0
                // still shows "0.0" when breakfast alone opened this branch.
                relBuycard.setVisibility(View.VISIBLE);
                buycardpriceTxt.setText(context.getResources().getString(R.string.str_rmb) + " " + myformat.format(cardinfo.price));
            } else {

                relBuycard.setVisibility(View.GONE);
            }

            // The breakfast row follows buyForGreenPrice, not breakfastResult.isBuy.
            if (buyForGreenPrice != 0) {
                relBuybreakfastrela.setVisibility(View.VISIBLE);
                tvbuybreakfastprice.setText(context.getResources().getString(R.string.str_rmb) + " " + myformat.format(buyForGreenPrice));
            } else {
                relBuybreakfastrela.setVisibility(View.GONE);
            }

        } else {
            // With no extras, the "other" title and the whole breakfast block (title, divider,
            // rows) are hidden.
            relOtherTitle.setVisibility(View.GONE);
            contentView.findViewById(R.id.relBreakfastTitle).setVisibility(View.GONE);
            contentView.findViewById(R.id.line2).setVisibility(View.GONE);
            contentView.findViewById(R.id.layBreakfast).setVisibility(View.GONE);
        }

        // 含白金卡、购买早餐后的总价
        if (isPointPay) {
            // Grand total is room + VIP + breakfast + card − points, clamped at 0 and truncated to
            // whole points, e.g. 800 + 0 + 40 + 99 − 1000 = −61 shows "0积分".
            tvTotalPrice.setText((int) (totalPrice + totalVipPrice + buyForGreenPrice + buycardprice - pointPrice > 0 ? totalPrice + totalVipPrice + buyForGreenPrice + buycardprice - pointPrice : 0) + "积分");
        } else {

            String totalStr = (totalPrice + totalVipPrice + buyForGreenPrice + buycardprice - pointPrice > 0 ? totalPrice + totalVipPrice + buyForGreenPrice + buycardprice - pointPrice : 0) + "";
            if (totalCNY > 0) {

                // The CNY approximation adds the same extras to totalCNY, subtracts points and
                // clamps at 0 in the same way.
                totalStr += "（约" + context.getResources().getString(R.string.str_rmb) + (totalCNY + totalVipPrice + buyForGreenPrice + buycardprice - pointPrice > 0 ? totalCNY + totalVipPrice + buyForGreenPrice + buycardprice - pointPrice : 0) + ")";
            }
            String totalText = context.getString(R.string.str_185)
                    .replace("${currency_type}", currencytype)
                    .replace("${price}", totalStr);
            tvTotalPrice.setText(totalText);
        }


        // A new adapter is created on each setData call, sized by the room count.
        chinaOrderPriceAdapter = new ChinaOrderPriceAdapter(context, roomNum);

        priceList.setAdapter(chinaOrderPriceAdapter);

        // The second flag is true whenever any points were deducted.
        chinaOrderPriceAdapter.setData(dailyPriceList, pointPrice > 0, isPointPay, null, currencytype, inlandOrForeign);//国内or港澳台标识
        // Breakfast rows are appended to priceDetialLayBreakfast.
        showBreakfastDetail(breakfastResult);

    }

    /**
     * 关闭 pop详情
     */
    public void closePopupWinodw() {
        // Guarding on isShowing lets this be called from both the tap and back handlers without
        // dismissing twice.
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    public void show(View v) {
        // Anchored at the top-left with no gravity; the full-screen layout then covers the window
        // of v.
        showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }


    /**
     * 初始化早餐订单的日价格显示
     */
    private void showBreakfastDetail(BuyBreakfastResult result) {
        // Builds breakfast rows only when breakfast was bought; currency falls back to the RMB
        // string when no code is given.
        if (result != null && result.isBuy) {
            LinearLayout layout = null;
            String currencycode;
            if (StringUtils.isEmpty(result.CurrencyCode)) {
                currencycode = context.getResources().getString(R.string.str_rmb);
            } else {
                currencycode = result.CurrencyCode;
            }

            // mTemp records that a voucher row was already added, so the next row leaves its "早餐"
            // label to the voucher row.
            int mTemp = 0;
            if (result.isBreakfastVouchers) {
                // Voucher row: price 0 with a "(早餐劵)" note and the number of vouchers deducted.
                layout = buyBreakfastDetail();
                TextView textView = layout.findViewById(R.id.tvNum);
                textView.setText("早餐");
                textView = layout.findViewById(R.id.tvPay);
                textView.setText(currencycode + "0(早餐劵)");
                textView = layout.findViewById(R.id.tvTotal);
                textView.setText("x" + result.deductionCount);
                priceDetialLayBreakfast.addView(layout);
                mTemp = 1;
            }
            layout = buyBreakfastDetail();
            if (result.isMoneyPay) {//现金支付
                TextView textView;
                //显示界面
                if (mTemp == 0) {
                    textView = layout.findViewById(R.id.tvNum);
                    textView.setText("早餐");
                }
                textView = layout.findViewById(R.id.tvPay);
                // Unit price is total money divided by count, e.g. 60 over 2 shows 30, with the
                // count on the right.
                textView.setText(currencycode + result.totapMoney / result.moneyCount);
                textView = layout.findViewById(R.id.tvTotal);
                textView.setText("x" + result.moneyCount);

            } else if (result.isPointPay) {
                TextView textView;
                //显示界面
                if (mTemp == 0) {
                    textView = layout.findViewById(R.id.tvNum);
                    textView.setText("早餐");
                }

                textView = layout.findViewById(R.id.tvPay);
                // Points per breakfast are total points divided by count, e.g. 200 over 2 shows
                // "100积分".
                textView.setText(result.totalPoint / result.pointCount + "积分");
                textView = layout.findViewById(R.id.tvTotal);
                textView.setText("x" + result.pointCount);

            }
            if (layout != null) {
                priceDetialLayBreakfast.addView(layout);
            }
        }

    }

    /**
     * Inflates one breakfast row without a parent; the caller fills it and adds it to the
     * breakfast layout.
     */
    private LinearLayout buyBreakfastDetail() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.breakfast_item, null);

        return layout;
    }


}
