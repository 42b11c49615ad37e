/*
 * Draws the hotel header of the fill-order page: hotel name, welcome text, photo, stay dates and
 * night count, plus a reminder strip built from booking tips. initData switches the date area
 * between an hourly-room layout (roomType 3) and a normal stay, whose night count it computes from
 * the two dates. setOrderBookTipData drops empty tips, then shows either one tip inline or up to
 * three in a list with a view-all link. A tip flagged countDown starts a Handler that ticks once a
 * second, rewrites the countdown TextView and reports each tick to the HeaderListener. clear
 * removes pending ticks and drops that handler.
 */
package com.almenex.hotel.fillorder.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.DateUtils;
import com.almenex.common.EventTracker;
import com.almenex.hotel.fillorder.model.OrderBookTipResp;
import com.almenex.hotel.model.BookingFormTextModel;
import com.almenex.message.TimeFormatUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;

public class CVHzFillOrderHeader extends LinearLayout {
    private TextView hotelNameTv;//酒店名称
    private TextView welcomeTv;// 欢迎词
    private ImageView photoIv;//酒店图片
    private TextView checkInDateTv;//入住时间
    private TextView checkOutDateTv;//离店时间
    private LinearLayout checkInDateLL;
    private LinearLayout checkOutDateLL;
    private View dateArrow;
    private LinearLayout dateLeftLL;
    private LinearLayout dateRightLL;
    private TextView nightNumTv;//住几晚
    private TextView nightNumTitleTv;
    private TextView hourRoomCheckInDesc;

    private Context mContext;
    /**
     * Whole nights between check-in and check-out. Only the non-hourly branch of initData sets it,
     * and getNightNum exposes it.
     */
    private int nightNum;// 几晚
    private View remindView;
    private ImageView remindIconIv;
    private TextView remindTextTv;
    private TextView remindMore;
    /**
     * The TextView that currently receives countdown text. While it is null, refreshTime does
     * nothing, so stray ticks change no view.
     */
    private TextView countTV;// 倒计时类型提示
    private String countdownEndCopywriting;// 结束时文案
    private String countDownStr;//  倒计时未结束文案
    private String countDownTitle;// 倒计时提醒文案标题
    /**
     * True when the countdown sits in the multi-tip list and needs its title prefixed, false in
     * the single-tip layout.
     */
    private boolean needCountTitle;// 是否需要显示提醒文案标题
    private LinearLayout remindContainerLayout;// 提醒容器

    private String pageNum;// 酒店事件码

    private HeaderListener listener;


    private OrderBookTipResp.OBJ orderBookTipData;


    /**
     * Call after init has cached the views. checkInDate must be non-null in both branches, and
     * checkOutDate must be non-null for non-hourly rooms.
     */
    public void initData(String photoUrl, String hotelRules, Date checkInDate, Date checkOutDate, String hotelName, int roomType, BookingFormTextModel bookingFormTextModel, String RoomFees, String nightNumStr) {


        hotelNameTv.setText(hotelName);

        welcomeTv.setText(hotelRules);

        // The photo loads only when there is a URL and the network is available. Otherwise the
        // image view keeps its current content.
        if (photoUrl != null && NetworkUtil.isNetworkAvailable(mContext)) {
            Glide.with(mContext).load(photoUrl).placeholder(R.drawable.bg_home_default_short)
                    .error(R.drawable.bg_home_default_short).dontAnimate().dontTransform().into(photoIv);
        }

        // In the hourly layout, the left date block takes the spare width and the right block
        // shrinks to its content. Only the check-in date with its weekday is shown, and RoomFees
        // goes in the hour-room description.
        if (roomType == 3) {// 小时钟点房
            LinearLayout.LayoutParams layoutParams = (LayoutParams) dateLeftLL.getLayoutParams();
            layoutParams.weight = 1;
            dateLeftLL.setLayoutParams(layoutParams);

            layoutParams = (LayoutParams) dateRightLL.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 0;
            dateRightLL.setLayoutParams(layoutParams);

            checkInDateTv.setText(AppUtils.displayDateFormat.format(checkInDate) + "(" + DateUtils.getWeekName(checkInDate) + ")");
            checkInDateLL.setGravity(Gravity.LEFT);
            checkOutDateLL.setVisibility(GONE);
            dateArrow.setVisibility(GONE);

            hourRoomCheckInDesc.setVisibility(VISIBLE);
            hourRoomCheckInDesc.setText(RoomFees);

            nightNumTitleTv.setText(R.string.str_501);

            // A blank duration text is replaced with the default string only when online, so
            // offline the blank value is shown as is.
            if (StringUtil.isBlank(nightNumStr) && NetworkUtil.isNetworkAvailable(mContext))
                nightNumStr = mContext.getString(R.string.str_502);
            nightNumTv.setText(nightNumStr);
        } else {
            checkInDateTv.setText(AppUtils.displayDateFormat.format(checkInDate));
            checkOutDateTv.setText(AppUtils.displayDateFormat.format(checkOutDate));
            checkInDateLL.setGravity(Gravity.CENTER);
            checkOutDateLL.setVisibility(VISIBLE);
            dateArrow.setVisibility(VISIBLE);
            hourRoomCheckInDesc.setVisibility(GONE);

            nightNumTitleTv.setText(R.string.str_476);
            try {
                // Each date is formatted and parsed back through AppUtils.dateFormat before
                // subtracting, so only the fields that pattern keeps take part. The gap in
                // milliseconds is divided by 86,400,000 and truncated: dates one day apart give 1.
                nightNum = (int) ((AppUtils.dateFormat.parse(AppUtils.dateFormat.format(checkOutDate)).getTime() - AppUtils.dateFormat.parse(AppUtils.dateFormat.format(checkInDate)).getTime()) / (1000 * 60 * 60 * 24));
            } catch (ParseException e) {
                nightNum = (int) ((checkOutDate.getTime() - checkOutDate.getTime()) / (1000 * 60 * 60 * 24));
            }

            // The ${num} token in the string resource is replaced with the computed count.
            String nightNumStr2 = mContext.getResources().getString(R.string.str_494).replace("${num}", nightNum + "");
            nightNumTv.setText(nightNumStr2);
        }
    }

    public TextView getHotelNameTv() {
        return hotelNameTv;
    }

    public int getNightNum() {
        return nightNum;
    }

    @SuppressLint("SetTextI18n")
    public void setOrderBookTipData(OrderBookTipResp.OBJ orderBookTipData) {
        // Tips that are null or have blank content are removed in place from the caller's list
        // before the list is stored.
        if (orderBookTipData != null && orderBookTipData.infos != null && orderBookTipData.infos.size() > 0) {
            Iterator<OrderBookTipResp.OBJ.OrderDetailBookingTipsInfo> iterator = orderBookTipData.infos.iterator();

            while (iterator.hasNext()) {
                OrderBookTipResp.OBJ.OrderDetailBookingTipsInfo bean = iterator.next();
                if (bean == null || StringUtil.isBlank(bean.content)) {
                    iterator.remove();
                }
            }
        }

        this.orderBookTipData = orderBookTipData;
        if (this.orderBookTipData != null && this.orderBookTipData.infos != null && this.orderBookTipData.infos.size() > 0) {
            remindView.setVisibility(VISIBLE);
            // Clears the countdown target and the tip container before rebuilding, so a view from
            // an earlier bind stops getting ticks.
            countTV = null;
            remindContainerLayout.removeAllViews();
            remindIconIv.setVisibility(GONE);
            remindMore.setVisibility(VISIBLE);

            // With several tips, a title row with a view-all link and up to three tip rows are
            // shown. Event 010 is logged each time this layout is built.
            if (this.orderBookTipData.infos.size() > 1) {
                EventTracker.onEvent(pageNum, "010", null);
                // 查看全部
                remindIconIv.getLayoutParams().width = StringUtil.dip2px(mContext, 15f);
                remindIconIv.getLayoutParams().height = StringUtil.dip2px(mContext, 15f);
                remindTextTv.setText(this.orderBookTipData.title);
                remindTextTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                remindTextTv.setTextColor(Color.parseColor("#cc000000"));
                remindMore.setText("查看全部");

                // The bounds must be set before setCompoundDrawables, because that call draws the
                // drawable at the bounds it already has.
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_order_book_tip_more);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                remindMore.setCompoundDrawables(null, null, drawable, null);

                remindContainerLayout.setVisibility(VISIBLE);

                // Five tips give maxSize 3, and two tips give 2.
                int maxSize = this.orderBookTipData.infos.size() <= 3 ? this.orderBookTipData.infos.size() : 3;
                for (int i = 0; i < maxSize; i++) {
                    OrderBookTipResp.OBJ.OrderDetailBookingTipsInfo tip = this.orderBookTipData.infos.get(i);

                    if (tip == null)
                        continue;

                    View tipView = LayoutInflater.from(mContext).inflate(R.layout.item_fill_order_tip, null);

                    final TextView itemTipContentTv = tipView.findViewById(R.id.tv_tip_content);
                    final ImageView itemTipIconIv = tipView.findViewById(R.id.img_item_tip);

                    // needCountTitle is set before setCountDownTip so that the first text already
                    // carries the title prefix.
                    if (tip.countDown) {
                        needCountTitle = true;

                        setCountDownTip(itemTipContentTv, tip);
                    } else {
                        if (!StringUtil.isEmpty(tip.contentBrief)) {
                            itemTipContentTv.setText(tip.title + "：" + tip.contentBrief);
                        } else {
                            itemTipContentTv.setText(tip.title + "：" + tip.content);
                        }
                    }

                    if (!StringUtil.isEmpty(tip.icon)) {
                        try {
                            // When the icon arrives, it replaces the row's ImageView with a 14dp
                            // left drawable on the text. The row may already be in the container
                            // by then.
                            Glide.with(mContext).load(tip.icon).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    if (resource != null) {
                                        itemTipIconIv.setVisibility(GONE);
                                        resource.setBounds(0, 0, AppUtils.dip2px(mContext.getResources(), 14), AppUtils.dip2px(mContext.getResources(), 14));
                                        itemTipContentTv.setCompoundDrawables(resource, null, null, null);
                                        itemTipContentTv.setCompoundDrawablePadding(AppUtils.dip2px(mContext.getResources(), 2));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Bold applies to the whole tip line, title and content together.
                    if ((tip.thickening)) {
                        itemTipContentTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    remindContainerLayout.addView(tipView);
                }
            } else {
                // With one tip, it is shown inline in remindTextTv, with its icon at 13dp when it
                // has one and the network is up.
                OrderBookTipResp.OBJ.OrderDetailBookingTipsInfo tip = this.orderBookTipData.infos.get(0);
                if (tip != null) {
                    int tipSize = StringUtil.dip2px(mContext, 13f);

                    if (!StringUtil.isEmpty(tip.icon) && NetworkUtil.isNetworkAvailable(mContext)) {
                        remindIconIv.getLayoutParams().width = tipSize;
                        remindIconIv.getLayoutParams().height = tipSize;
                        remindIconIv.setVisibility(VISIBLE);

                        Glide.with(mContext).load(tip.icon).override(tipSize, tipSize).dontAnimate().dontTransform().into(remindIconIv);
                    }
                    if (tip.countDown) {
                        // The single layout shows the countdown without the title prefix.
                        needCountTitle = false;

                        setCountDownTip(remindTextTv, tip);
                    } else {
                        if (!StringUtil.isEmpty(tip.contentBrief)) {
                            remindTextTv.setText(tip.contentBrief);
                        } else {
                            remindTextTv.setText(tip.content);
                        }
                    }

                    // Single-tip style: 12dp dark text and a more link with no arrow drawable.
                    // This overrides the multi-tip styling when the view is rebound with one tip.
                    remindTextTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    remindTextTv.setTextColor(Color.parseColor("#333333"));
                    remindMore.setText("更多");
                    remindMore.setCompoundDrawables(null, null, null, null);
                } else {
                    remindView.setVisibility(GONE);
                }
            }
        } else {
            remindView.setVisibility(GONE);
        }
    }


    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setOnCVHzFillOrderHeaderListener(HeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the tip's countdown texts and seconds in fields shared with the handler. Only a
     * positive second count makes contentTv the tick target and queues the first tick one second
     * out. With zero or fewer seconds, the end text is shown once and no tick is queued.
     */
    private void setCountDownTip(TextView contentTv, OrderBookTipResp.OBJ.OrderDetailBookingTipsInfo tip) {

        this.countdownEndCopywriting = tip.countdownEndCopywriting;
        this.countDownTitle = tip.title;
        this.countDownStr = tip.content;
        this.countDownSecond = tip.countDownSecond;

        if (countDownSecond > 0) {

            countTV = contentTv;

            if (countHandler == null) {
                countHandler = new CountDownHandler();
            }

            // Any tick still pending from an earlier call is dropped before a new one is queued,
            // so the count falls by one per second.
            countHandler.removeMessages(Handler_Id_CountDown);
            countHandler.sendEmptyMessageDelayed(Handler_Id_CountDown, 1000);
        }

        contentTv.setText(getCountDownContentAndTitle());
    }

    public void refreshTime() {
        if (countTV == null)
            return;

        countTV.setText(getCountDownContentAndTitle());
    }

    public String getCountDownContentAndTitle() {
        if (needCountTitle && countDownTitle != null) {
            return countDownTitle + "：" + getCountDownStr();
        }

        return getCountDownStr();
    }

    /**
     * While seconds remain, the ## in the content is replaced with TimeFormatUtil's rendering of
     * the remaining seconds. From zero on, the end text is returned instead.
     */
    public String getCountDownStr() {
        if (countDownSecond > 0) {
            return countDownStr.replace("##", TimeFormatUtil.formatSeconds(countDownSecond));
        }

        return countdownEndCopywriting;
    }


    /**
     * The message code that marks countdown ticks, so removeMessages drops only those.
     */
    private int Handler_Id_CountDown = 100;
    private int countDownSecond;// 倒计时秒数
    private CountDownHandler countHandler;

    /**
     * Drops the tick target and every pending message. The next countdown tip then creates a fresh
     * handler.
     */
    public void clear() {
        countTV = null;
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
            countHandler = null;
        }
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates it, so
     * the ticks and their text updates run on that thread.
     */
    private class CountDownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each tick decrements first. A 3-second countdown shows the time for 2, then 1, then
            // the end text at the third tick, and no further tick is queued once it reaches 0.
            countDownSecond--;
            refreshTime();

            // The listener gets the same text the view shows, ending with the end text.
            if (listener != null) {
                listener.onCountDownTick(getCountDownStr());
            }

            if (countDownSecond > 0) {
                sendEmptyMessageDelayed(Handler_Id_CountDown, 1000);
            }
        }
    }

    public CVHzFillOrderHeader(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillOrderHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Keeps the Context for later Glide loads and resource lookups, then caches each child view
     * after inflating the layout into this view.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cv_hz_fill_order_header, this);
        hotelNameTv = view.findViewById(R.id.cvHZFillOrderHeaderHotelName);
        welcomeTv = view.findViewById(R.id.cvHZFillOrderHeaderReminderTv);
        photoIv = view.findViewById(R.id.cvHZFillOrderHeaderPhotoIv);
        checkInDateTv = view.findViewById(R.id.cvHZFillOrderHeaderCheckInDateTv);
        checkOutDateTv = view.findViewById(R.id.cvHZFillOrderHeaderCheckOutDateTv);
        checkInDateLL = view.findViewById(R.id.cvHZFillOrderHeaderCheckInDateLL);
        checkOutDateLL = view.findViewById(R.id.cvHZFillOrderHeaderCheckOutDateLL);
        dateArrow = view.findViewById(R.id.cvHZFillOrderHeaderDateArrow);
        hourRoomCheckInDesc = view.findViewById(R.id.cvHZFillOrderHeaderHourRoomDateTV);
        dateLeftLL = view.findViewById(R.id.cvHZFillOrderHeaderDateLeftLL);
        dateRightLL = view.findViewById(R.id.cvHZFillOrderHeaderDateRightLL);
        nightNumTv = view.findViewById(R.id.cvHZFillOrderHeaderNightNumTv);
        nightNumTitleTv = view.findViewById(R.id.cvHZFillOrderHeaderNightNumTitleTv);
        remindView = view.findViewById(R.id.fillOrderHeaderRemindView);

        remindIconIv = view.findViewById(R.id.fillOrderHeaderRemindIconIv);
        remindTextTv = view.findViewById(R.id.fillOrderHeaderRemindTextTv);
        remindMore = view.findViewById(R.id.fillOrderHeaderRemindMore);
        remindContainerLayout = view.findViewById(R.id.ll_tip_container);

        // Taps pass the current countdown text. This is the end text, or null if no countdown tip
        // was ever bound.
        remindMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                if (listener != null)
                    listener.onMoreClick(getCountDownStr());
            }
        });
    }

    /**
     * onMoreClick fires when the more link is tapped, and onCountDownTick after each handler tick.
     */
    public interface HeaderListener {
        void onMoreClick(String cdc);

        void onCountDownTick(String cdc);
    }

}
