/*
 * Builds the header shown above a hotel list. It inflates its own layout, then shows either at
 * most one promotional notice chosen from a server-supplied list, or an empty-result view with a
 * recommendation title. setHotelListNoticeDataNew hides all notice panels, walks the items in
 * order and shows the first one that its type's rules allow. It remembers that item in
 * currentShowNoticeItemNew, which the shared click listener, the selection-state setters and the
 * countdown updaters all read. Each panel comes from a ViewStub that is inflated on first use and
 * reused afterwards. Filter toggles, clicks and countdown starts go to the HotelListCallback; the
 * caller later drives countdowns through the update and NoTime methods.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.EventTracker;
import com.almenex.common.NoHotelEmptyViewStyle2;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.hotellistv2.notice.NoticeRecordManager;
import com.almenex.hotel.hotellistv3.list.HotelListCallback;
import com.almenex.hotel.hotellistv3.list.model.HotelListPrepayCoupon;
import com.almenex.hotel.hotellistv3.list.model.HotelListSearchDict;
import com.almenex.hotel.hotellistv3.list.model.NoticeItem;
import com.almenex.widget.iconfont.ICFontTextView;

import java.util.List;

public class CVHotelListHeader79New extends LinearLayout {
    private Context mContext;
    /**
     * Inflated prepay panel. Like the other stub views below, it stays null until its ViewStub is
     * first inflated, and later calls reuse the same view.
     */
    private View stubPrepareView;
    /**
     * The notice on display, or null when the last notice data had nothing that could be shown. It
     * is read by clickListener, setDiscountSelectState, the is*Show checks and the countdown
     * updaters.
     */
    private NoticeItem currentShowNoticeItemNew;
    /**
     * Filter toggles for the coupon, last-room and exclusive-price panels; true means the filter
     * is applied and the button offers to cancel it. New notice data does not reset them, so a
     * re-shown panel keeps its earlier button state.
     */
    private boolean couponCheckState;
    private boolean lastRoomCheckState;
    private boolean exclusivePriceCheckState;
    private View stubCouponView;
    private View stubLastRoomView;
    private View stubTipView;
    private View stubExclusivePriceView;

    private TextView titleTv;
    private View recommendTitleView;
    private NoHotelEmptyViewStyle2 noHotelEmptyView;
    /**
     * May be null; every call through it is guarded by a null check.
     */
    private HotelListCallback listener;
    /**
     * Tracking page id; it is the first argument to EventTracker and the prefix of the "100" click
     * event.
     */
    private String pageNum;
    /**
     * True while an expired last-room or exclusive-price panel is waiting for its refresh button;
     * it is cleared by that button or by the Gone methods.
     */
    private boolean isTimeEnd;

    /**
     * Every constructor ends in init, so the header layout exists no matter how the view is
     * created.
     */
    public CVHotelListHeader79New(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListHeader79New(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListHeader79New(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        // Inflating with this as root attaches the layout's children directly into this
        // LinearLayout; the ViewStubs used later come from this layout.
        View mView = LayoutInflater.from(this.mContext).inflate(R.layout.cv_hotel_list_header_79, this);
        noHotelEmptyView = (NoHotelEmptyViewStyle2) mView.findViewById(R.id.hotelListHeaderNoHotels);
        recommendTitleView = mView.findViewById(R.id.hotelListHeaderRecommendHotelsTitle);
        titleTv = (TextView) mView.findViewById(R.id.hotelListHeaderRecommendHotelsTitleTv);

        // Fills the parent's width and wraps its content height, so the header grows only as
        // panels are shown.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 头部通知
     */
    public void setHotelListNoticeDataNew(List<NoticeItem> noticeItems, boolean isTracking) {
        // A null or empty list returns here before anything is hidden, so the notice already
        // showing stays on screen and currentShowNoticeItemNew keeps its value.
        if (StringUtil.isEmpty(noticeItems))
            return;

        isTimeEnd = false;
        // Hides every panel and forgets the old notice before choosing. If no item qualifies, the
        // header ends up with no notice and a null current item.
        resetShowState();
        currentShowNoticeItemNew = null;
        // Items are tried in list order. An item that fails its type's rule is skipped with
        // continue, and the break at the end stops after the first item actually shown. For
        // example, [coupon closed 3 times, tip shown 0 of 2 times] skips the coupon and shows the
        // tip.
        for (NoticeItem noticeItem : noticeItems) {
            if (noticeItem == null)
                continue;
            if (noticeItem.getNoticeType() == 15) {
                // Coupon notices are suppressed once closed three times, or when the record
                // manager marks the detail id as dismissed.
                if (NoticeRecordManager.getInstance().getCloseCount(noticeItem.getDetailId()) >= 3 || NoticeRecordManager.getInstance().isDismissed(noticeItem.getDetailId()))
                    continue;
                inflateCouponLayout(noticeItem);
                currentShowNoticeItemNew = noticeItem;
            } else if (noticeItem.getNoticeType() == 16) {
                // Last-room notices need a positive countdown. Once one is shown, the listener
                // receives the item.
                if (noticeItem.countDown <= 0)
                    continue;
                inflateLastRoomLayout(noticeItem);
                currentShowNoticeItemNew = noticeItem;
                if (listener != null) {
                    listener.onLastRoomCountDown(noticeItem);
                }
            } else if (noticeItem.getNoticeType() == 18) {
                // Prepay notices have no show or close limit; any one reached is shown.
                inflatePrepareLayout(noticeItem);
                currentShowNoticeItemNew = noticeItem;
            } else if (noticeItem.getNoticeType() == 17) {
                // Exclusive-price notices stay suppressed after a single close, or when their
                // countdown has run out.
                if (NoticeRecordManager.getInstance().getCloseCount(noticeItem.getDetailId()) >= 1 || noticeItem.countDown <= 0)
                    continue;
                inflateExclusivePriceLayout(noticeItem);
                currentShowNoticeItemNew = noticeItem;
                if (listener != null) {
                    listener.onExclusiveCountDown(noticeItem);
                }
            } else {
                // Any other type counts as a tip, limited to getTimes displays. The count only
                // rises when isTracking is true, so a non-tracking refresh shows the tip without
                // using up a display. With times 2 and a show count of 2, the tip is skipped.
                if (NoticeRecordManager.getInstance().getShowCount(noticeItem.getDetailId()) >= noticeItem.getTimes())
                    continue;
                if (isTracking)
                    NoticeRecordManager.getInstance().addShowCount(noticeItem.getDetailId());
                inflateTipLayout(noticeItem);
                currentShowNoticeItemNew = noticeItem;
            }
            break;
        }
    }

    private void inflateCouponLayout(final NoticeItem noticeItem) {
        if (noticeItem == null)
            return;
        // ViewStub.inflate removes the stub from the hierarchy, so a second lookup would find no
        // stub; the inflated view is kept in the field instead.
        if (stubCouponView == null)
            stubCouponView = ((ViewStub) findViewById(R.id.layout_hotellist_header_coupon_discount)).inflate();

        // Made visible again because resetShowState or the close button may have hidden the reused
        // view.
        stubCouponView.setVisibility(View.VISIBLE);

        ImageView mImgIcon = (ImageView) stubCouponView.findViewById(R.id.img_tip_name);
        TextView mTvTitle = (TextView) stubCouponView.findViewById(R.id.tv_tip_title);
        TextView mTvContent = (TextView) stubCouponView.findViewById(R.id.tv_tip_detail);
        final Button btn = (Button) stubCouponView.findViewById(R.id.btn_choose);
        ImageView mImgClose = (ImageView) stubCouponView.findViewById(R.id.img_close);

        // The icon loads only when the network is available and the URL is not blank; otherwise
        // the ImageView is not touched.
        if (NetworkUtil.isNetworkAvailable(mContext) && !StringUtil.isBlank(noticeItem.getNoticeIcon()))
            Glide.with(mContext).load(noticeItem.getNoticeIcon()).into(mImgIcon);
        mTvTitle.setText(noticeItem.getNoticeText());
        mTvContent.setText(noticeItem.getNoticeSubText());

        // The button text reflects couponCheckState, which survives re-inflation: "取消筛选" when the
        // filter is applied, "筛选酒店" otherwise.
        if (couponCheckState) {
            btn.setText("取消筛选");
        } else {
            btn.setText("筛选酒店");
        }

        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick())
                    return;
                // Hides only this panel. The close is recorded per detail id, and after the third
                // close setHotelListNoticeDataNew skips this coupon.
                stubCouponView.setVisibility(View.GONE);
                //存入数据
                NoticeRecordManager.getInstance().addCloseCount(noticeItem.getDetailId());
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick())
                    return;
                //点击后直接切换按钮文案
                if (couponCheckState) {
                    btn.setText("筛选酒店");
                } else {
                    btn.setText("取消筛选");
                }
                // The state is flipped after the text changes, so the listener receives the new
                // state. With no alert info, only the button changes.
                couponCheckState = !couponCheckState;
                if (listener != null && noticeItem.getAlertInfo() != null) {
                    listener.onActivitiesSelected(noticeItem.getAlertInfo().getSearchDict(), couponCheckState);
                }
            }
        });
    }

    private void inflateLastRoomLayout(final NoticeItem noticeItem) {
        if (noticeItem == null) {
            return;
        }
        if (stubLastRoomView == null)
            stubLastRoomView = ((ViewStub) findViewById(R.id.layout_hotellist_header_lastroom)).inflate();

        stubLastRoomView.setVisibility(View.VISIBLE);

        //时间
        final TextView timeTv = (TextView) stubLastRoomView.findViewById(R.id.tv_last_room_time);
        //文本1
        TextView title1Tv = (TextView) stubLastRoomView.findViewById(R.id.tv_last_room_title1);
        //文本2
        TextView title2Tv = (TextView) stubLastRoomView.findViewById(R.id.tv_last_room_title2);
        //优惠
        TextView discountTv = (TextView) stubLastRoomView.findViewById(R.id.tv_last_room_discount);
        //介绍
        TextView subtitleTv = (TextView) stubLastRoomView.findViewById(R.id.tv_last_room_subtitle);
        //查看文案
        ICFontTextView infoTv = (ICFontTextView) stubLastRoomView.findViewById(R.id.itv_info);
        //左侧图标
        ImageView iconIv = (ImageView) stubLastRoomView.findViewById(R.id.itv_notice);
        //筛选按钮
        final Button btn = (Button) stubLastRoomView.findViewById(R.id.btn_last_room_choose);

        // Background, padding and the visibilities below are set every time because
        // setLastRoomNoTime strips them from the same reused view; re-showing restores the
        // countdown layout.
        subtitleTv.setBackgroundResource(R.drawable.bg_last_room_banner1);
        // The padding is 5dp left and right and 2dp top and bottom, converted to pixels.
        subtitleTv.setPadding(AppUtils.dip2px(mContext.getResources(), 5), AppUtils.dip2px(mContext.getResources(), 2), AppUtils.dip2px(mContext.getResources(), 5), AppUtils.dip2px(mContext.getResources(), 2));
        title2Tv.setVisibility(View.VISIBLE);
        discountTv.setVisibility(View.VISIBLE);
        timeTv.setVisibility(View.VISIBLE);
        infoTv.setVisibility(View.VISIBLE);
        // The info icon routes to the shared clickListener, which reports the current notice.
        infoTv.setOnClickListener(clickListener);
        discountTv.setText(noticeItem.highLightContent);


        //排版不同的天天特工
        if (NetworkUtil.isNetworkAvailable(mContext) && !StringUtil.isBlank(noticeItem.getNoticeIcon())) {
            iconIv.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(noticeItem.getNoticeIcon()).into(iconIv);
        } else
            iconIv.setVisibility(View.GONE);

        // The notice text is split on '#': the first part goes to title1 and the second to title2.
        // For example, "Hot#Deal" gives "Hot" and "Deal"; with no '#', title2 is not set.
        if (noticeItem.getNoticeText() != null && noticeItem.getNoticeText().split("#").length > 0)
            title1Tv.setText(noticeItem.getNoticeText().split("#")[0]);
        if (noticeItem.getNoticeText() != null && noticeItem.getNoticeText().split("#").length > 1)
            title2Tv.setText(noticeItem.getNoticeText().split("#")[1]);
        if (noticeItem.getNoticeSubText() != null && noticeItem.getNoticeSubText().split("#").length > 0)
            subtitleTv.setText(noticeItem.getNoticeSubText().split("#")[0]);
        // Shows the formatted countdown in orange, then "后" and the second '#' part of the sub
        // text. Without that part the time view is left unset. updateLastRoomTime rebuilds the
        // same string on each tick.
        if (noticeItem.getNoticeSubText() != null && noticeItem.getNoticeSubText().split("#").length > 1)
            timeTv.setText(Html.fromHtml("<font color='#F55831'>" + AppUtils.formatCountDown(noticeItem.countDown) + "</font>后" + noticeItem.getNoticeSubText().split("#")[1]));


        // The checked state uses an orange-red label on the checked background, and the unchecked
        // state a white label on the normal one; the toggle and setDiscountSelectState repeat the
        // same pairs.
        if (lastRoomCheckState) {
            btn.setText("取消筛选");
            btn.setTextColor(Color.parseColor("#F25029"));
            btn.setBackgroundResource(R.drawable.bg_last_room_btn_checked);
        } else {
            btn.setText("筛选酒店");
            btn.setTextColor(Color.parseColor("#FFFFFF"));
            btn.setBackgroundResource(R.drawable.bg_last_room_btn_normal);
        }

        // Setting the listener here also replaces the refresh listener that setLastRoomNoTime may
        // have installed on this reused button.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick())
                    return;
                if (lastRoomCheckState) {
                    btn.setText("筛选酒店");
                    btn.setTextColor(Color.parseColor("#FFFFFF"));
                    btn.setBackgroundResource(R.drawable.bg_last_room_btn_normal);
                } else {
                    btn.setText("取消筛选");
                    btn.setTextColor(Color.parseColor("#F25029"));
                    btn.setBackgroundResource(R.drawable.bg_last_room_btn_checked);
                }
                lastRoomCheckState = !lastRoomCheckState;
                // The listener gets the item's own searchDict and the new state; a null searchDict
                // only changes the button.
                if (listener != null && noticeItem.searchDict != null) {
                    listener.onLastRoomSelected(noticeItem.searchDict, lastRoomCheckState);
                }
            }
        });
    }

    private void inflateExclusivePriceLayout(final NoticeItem noticeItem) {
        if (noticeItem == null)
            return;
        if (stubExclusivePriceView == null)
            stubExclusivePriceView = ((ViewStub) findViewById(R.id.layout_hotellist_header_exclusive_price)).inflate();

        stubExclusivePriceView.setVisibility(View.VISIBLE);

        //翻牌图标
        final ImageView imgTip = (ImageView) stubExclusivePriceView.findViewById(R.id.img_exclusive_price);
        //关闭图标
        ImageView iconClose = (ImageView) stubExclusivePriceView.findViewById(R.id.img_exclusive_price_close);
        //筛选按钮
        final Button btn = (Button) stubExclusivePriceView.findViewById(R.id.btn_exclusive_price_choose);
        //标题，内容
        TextView title = (TextView) stubExclusivePriceView.findViewById(R.id.tv_exclusive_price_title);
        TextView subTitle = (TextView) stubExclusivePriceView.findViewById(R.id.tv_exclusive_price_subtitle);
        TextView subTitle2 = (TextView) stubExclusivePriceView.findViewById(R.id.tv_exclusive_price_subtitle2);
        //时间
        final TextView tvTime = (TextView) stubExclusivePriceView.findViewById(R.id.tv_exclusive_price_time);

        // The subtitle and time views are made visible again because setExclusivePriceNoTime hides
        // them on this reused view.
        subTitle2.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        // A tap anywhere on the panel goes to the shared clickListener; the close icon and button
        // have their own listeners.
        stubExclusivePriceView.setOnClickListener(clickListener);
        if (NetworkUtil.isNetworkAvailable(mContext) && !StringUtil.isBlank(noticeItem.getNoticeIcon())) {
            imgTip.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(noticeItem.getNoticeIcon()).into(imgTip);
        } else
            imgTip.setVisibility(View.GONE);

        // With empty notice text the title is not set.
        if (!StringUtil.isEmpty(noticeItem.getNoticeText())) {
            // Highlighting happens only when the highlight text really occurs in the title.
            // replace treats it as literal text, so every occurrence is wrapped. The colour
            // falls back to #FF5722 when highLightColour is null.
            if (!StringUtil.isEmpty(noticeItem.highLightContent) && noticeItem.getNoticeText().contains(noticeItem.highLightContent)) {
                String str = "<font color=" + (noticeItem.highLightColour == null ? "#FF5722" : noticeItem.highLightColour) + ">" + noticeItem.highLightContent + "</font>";
                title.setText(Html.fromHtml(noticeItem.getNoticeText().replace(noticeItem.highLightContent, str)));
            } else {
                title.setText(noticeItem.getNoticeText());
            }
        }
        // The sub text splits on '#' into the two subtitle lines; a missing second part leaves
        // subTitle2 visible but unset.
        if (noticeItem.getNoticeSubText() != null && noticeItem.getNoticeSubText().split("#").length > 0)
            subTitle.setText(noticeItem.getNoticeSubText().split("#")[0]);
        if (noticeItem.getNoticeSubText() != null && noticeItem.getNoticeSubText().split("#").length > 1)
            subTitle2.setText(noticeItem.getNoticeSubText().split("#")[1]);

        if (exclusivePriceCheckState) {
            btn.setText("取消筛选");
        } else {
            btn.setText("筛选酒店");
        }

        // Initial countdown; updateExclusivePriceTime rewrites this same view afterwards.
        tvTime.setText(AppUtils.formatCountDown(noticeItem.countDown));
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick())
                    return;
                stubExclusivePriceView.setVisibility(View.GONE);
                // One recorded close is enough for setHotelListNoticeDataNew to skip this detail
                // id from then on.
                NoticeRecordManager.getInstance().addCloseCount(noticeItem.getDetailId());
            }
        });
        // Reinstalls the toggle, replacing any refresh listener left by setExclusivePriceNoTime.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick())
                    return;
                if (exclusivePriceCheckState) {
                    btn.setText("筛选酒店");
                } else {
                    btn.setText("取消筛选");
                }
                exclusivePriceCheckState = !exclusivePriceCheckState;
                if (listener != null && noticeItem.searchDict != null) {
                    // The listener gets the new state together with the item's searchDict; it is
                    // skipped when searchDict is null.
                    listener.onExclusiveSelected(noticeItem.searchDict, exclusivePriceCheckState);
                }
            }
        });

    }

    private void inflateTipLayout(NoticeItem noticeItem) {
        if (noticeItem == null)
            return;
        if (stubTipView == null)
            stubTipView = ((ViewStub) findViewById(R.id.layout_hotellist_header_tip)).inflate();

        stubTipView.setVisibility(View.VISIBLE);
        // A tap on the tip goes to the shared clickListener, but only while the view is enabled
        // below.
        stubTipView.setOnClickListener(clickListener);

        TextView arrowTV = (TextView) stubTipView.findViewById(R.id.discountAdViewArrowTV);
        ImageView iconIv = (ImageView) stubTipView.findViewById(R.id.discountAdViewIv);
        TextView titleTV = (TextView) stubTipView.findViewById(R.id.discountAdViewTitleTv);

        // Vertical padding of 10dp for the title, used on both icon branches.
        final int paddingDp = getResources().getDimensionPixelSize(R.dimen.dp10);

        if (StringUtil.isBlank(noticeItem.getDirectUrl()) && noticeItem.getAlertInfo() == null) {
            // 无跳转时隐藏箭头且不可点击
            arrowTV.setVisibility(View.INVISIBLE);
            stubTipView.setEnabled(false);
        } else {
            arrowTV.setVisibility(View.VISIBLE);
            stubTipView.setEnabled(true);
        }

        titleTV.setText(noticeItem.getNoticeText());
            /*
            * 没有图标时文字左侧padding为 8dp
            * 有图标时文字左侧padding为 2dp
            */
        if (NetworkUtil.isNetworkAvailable(mContext) && !StringUtil.isBlank(noticeItem.getNoticeIcon())) {
            // 图标显示
            iconIv.setVisibility(View.VISIBLE);
            // The icon is loaded with no cross-fade animation and no Glide transformation, so it
            // appears as fetched.
            Glide.with(mContext).load(noticeItem.getNoticeIcon()).dontAnimate().dontTransform().into(iconIv);
            titleTV.setPadding(getResources().getDimensionPixelSize(R.dimen.dp2), paddingDp, 0, paddingDp);
        } else {
            iconIv.setVisibility(View.GONE);
            titleTV.setPadding(getResources().getDimensionPixelSize(R.dimen.dp8), paddingDp, 0, paddingDp);
        }

        // Only the tip layout adds a 7dp top gap to the whole header; inflatePrepareLayout and
        // setNoHotelEmptyViewVisiable set it again.
        setPadding(0, StringUtil.dip2px(mContext, 7.0F), 0, 0);
    }

    private void inflatePrepareLayout(final NoticeItem noticeItem) {
        if (noticeItem == null)
            return;
        if (stubPrepareView == null)
            stubPrepareView = ((ViewStub) findViewById(R.id.layout_hotellist_header_prepay)).inflate();

        stubPrepareView.setVisibility(View.VISIBLE);
        // Event "010" is tracked each time a prepay notice is shown, and "011" on each tap.
        EventTracker.onEvent(pageNum, "010", null);
        // Removes any top gap that an earlier tip left on the header.
        setPadding(0, 0, 0, 0);

        ImageView couponIv = (ImageView) stubPrepareView.findViewById(R.id.hotelListAdPrepayCoupon);
        // Both callbacks return false, so Glide still handles the result itself and updates
        // couponIv as usual.
        Glide.with(mContext).asDrawable().load(noticeItem.getImageUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(couponIv);

        // A tap builds a HotelListPrepayCoupon from the item's image and redirect URLs and hands
        // it to onCouponConfirm.
        stubPrepareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(pageNum, "011", null);
                HotelListPrepayCoupon coupon = new HotelListPrepayCoupon();
                coupon.imgUrl = noticeItem.getImageUrl();
                coupon.redirectUrl = noticeItem.getDirectUrl();
                if (listener != null) {
                    listener.onCouponConfirm(coupon);
                }
            }
        });
    }

    /**
     * Hides each inflated panel that is visible; panels never inflated stay null. Filter states
     * and the current item are not touched here.
     */
    private void resetShowState() {
        if (stubTipView != null && stubTipView.getVisibility() == View.VISIBLE)
            stubTipView.setVisibility(View.GONE);
        if (stubCouponView != null && stubCouponView.getVisibility() == View.VISIBLE)
            stubCouponView.setVisibility(View.GONE);
        if (stubLastRoomView != null && stubLastRoomView.getVisibility() == View.VISIBLE)
            stubLastRoomView.setVisibility(View.GONE);
        if (stubPrepareView != null && stubPrepareView.getVisibility() == View.VISIBLE)
            stubPrepareView.setVisibility(View.GONE);
        if (stubExclusivePriceView != null && stubExclusivePriceView.getVisibility() == View.VISIBLE)
            stubExclusivePriceView.setVisibility(View.GONE);
    }

    /**
     * Shared by the tip panel, the exclusive-price panel and the last-room info icon. It acts on
     * currentShowNoticeItemNew rather than the tapped view, tracks pageNum + "100" with the notice
     * text, then forwards the item.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isFastDoubleClick())
                return;
            if (currentShowNoticeItemNew == null)
                return;
            TrackUtil.trackEvent(mContext,pageNum + "100",currentShowNoticeItemNew.getNoticeText());
            if (listener != null) {
                listener.onNoticeClick(currentShowNoticeItemNew);
            }
        }
    };

    public void setDiscountSelectState(boolean isSelect) {
        // A noticeType of 0 means any type, so this form updates whatever notice is current.
        setDiscountSelectState(isSelect, 0);
    }

    /**
     * Syncs a button from outside without calling the listener. It acts only when the current
     * notice's type matches noticeType (or noticeType is 0) and that panel is visible. For
     * example, (true, 16) while a coupon is shown changes nothing.
     */
    public void setDiscountSelectState(boolean isSelect, int noticeType) {
        if (currentShowNoticeItemNew == null)
            return;
        switch (currentShowNoticeItemNew.getNoticeType()) {
            case 15:
                if (noticeType != 0 && noticeType != 15)
                    break;
                if (stubCouponView != null && stubCouponView.getVisibility() == View.VISIBLE) {
                    Button btn = (Button) stubCouponView.findViewById(R.id.btn_choose);
                    couponCheckState = isSelect;
                    if (couponCheckState)
                        btn.setText("取消筛选");
                    else
                        btn.setText("筛选酒店");
                }
                break;
            case 16:
                if (noticeType != 0 && noticeType != 16)
                    break;
                if (stubLastRoomView != null && stubLastRoomView.getVisibility() == View.VISIBLE) {
                    Button btn = (Button) stubLastRoomView.findViewById(R.id.btn_last_room_choose);
                    lastRoomCheckState = isSelect;
                    if (lastRoomCheckState) {
                        btn.setText("取消筛选");
                        btn.setTextColor(Color.parseColor("#F25029"));
                        btn.setBackgroundResource(R.drawable.bg_last_room_btn_checked);
                    } else {
                        btn.setText("筛选酒店");
                        btn.setTextColor(Color.parseColor("#FFFFFF"));
                        btn.setBackgroundResource(R.drawable.bg_last_room_btn_normal);
                    }
                }
                break;
            case 17:
                if (noticeType != 0 && noticeType != 17)
                    break;
                if (stubExclusivePriceView != null && stubExclusivePriceView.getVisibility() == View.VISIBLE) {
                    Button btn = (Button) stubExclusivePriceView.findViewById(R.id.btn_exclusive_price_choose);
                    exclusivePriceCheckState = isSelect;
                    if (exclusivePriceCheckState)
                        btn.setText("取消筛选");
                    else
                        btn.setText("筛选酒店");
                }
                break;
            default:
                break;
        }
    }

    private void gotoWebView(Context context, int FragmentKind, String URL, String mTitle, String mSource) {
        if (StringUtil.isEmpty(URL))
            return;
        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", FragmentKind);
        bundle.putString("URL", URL);
        bundle.putString("title", mTitle == null ? "示例酒店" : mTitle);
        bundle.putString("source", mSource);
        bundle.putSerializable("map", AppUtils.getParamMap(context));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setNoHotelEmptyViewVisiable(boolean isVisiable, String title, String desc) {
        // The empty view and the recommendation title are shown or hidden together.
        noHotelEmptyView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        recommendTitleView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        if (isVisiable) {
            noHotelEmptyView.setResData(title, desc, null);
            // While the no-hotel view shows, every notice panel is hidden.
            resetShowState();
        }
        // The 7dp top gap is removed only when the tip panel exists and is hidden; in every other
        // case it is set.
        if (stubTipView != null && stubTipView.getVisibility() != View.VISIBLE) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(0, StringUtil.dip2px(mContext, 7.0F), 0, 0);

        }
    }

    public void setRecommendTitle(String message) {
        // An empty message keeps the previous title text.
        if (!StringUtil.isEmpty(message))
            titleTv.setText(message);
    }

    public HotelListCallback getListener() {
        return listener;
    }

    /**
     * 列表点击各种type的铜板亭、天天特工、特权券
     */
    public void setListener(HotelListCallback listener) {
        this.listener = listener;
    }

    public NoticeItem getCurrentShowNoticeItemNew() {
        return currentShowNoticeItemNew;
    }

    public boolean isLastRoomShow() {
        // True only when the current notice is a last-room type and its panel is visible;
        // setLastRoomGone or the refresh button makes this false.
        return currentShowNoticeItemNew != null && currentShowNoticeItemNew.getNoticeType() == 16 && stubLastRoomView != null && stubLastRoomView.getVisibility() == View.VISIBLE;
    }

    public boolean isExclusivePriceShow() {
        return currentShowNoticeItemNew != null && currentShowNoticeItemNew.getNoticeType() == 17 && stubExclusivePriceView != null && stubExclusivePriceView.getVisibility() == View.VISIBLE;
    }

    public boolean isTimeEnd() {
        return isTimeEnd;
    }

    /**
     * 更新独享特价的倒计时
     */
    public void updateExclusivePriceTime(int remainTime) {
        // Only the time text is rewritten, and only while there is a current notice and the
        // exclusive panel is visible; otherwise the tick is dropped.
        if (currentShowNoticeItemNew != null) {
            if (stubExclusivePriceView != null && stubExclusivePriceView.getVisibility() == View.VISIBLE) {
                TextView tvExclusivePriceTime = (TextView) stubExclusivePriceView.findViewById(R.id.tv_exclusive_price_time);
                tvExclusivePriceTime.setText(AppUtils.formatCountDown(remainTime));
            }
        }
    }

    /**
     * 更新天天特工的倒计时
     */
    public void updateLastRoomTime(int remainTime) {
        if (currentShowNoticeItemNew != null) {
            // Needs the same second '#' part of the sub text as inflateLastRoomLayout; without it,
            // ticks change nothing.
            if ((stubLastRoomView != null && stubLastRoomView.getVisibility() == View.VISIBLE) && (currentShowNoticeItemNew.getNoticeSubText() != null && currentShowNoticeItemNew.getNoticeSubText().split("#").length > 1)) {
                TextView timeTv = (TextView) stubLastRoomView.findViewById(R.id.tv_last_room_time);
                timeTv.setText(Html.fromHtml("<font color='#F55831'>" + AppUtils.formatCountDown(remainTime) + "</font>后" + currentShowNoticeItemNew.getNoticeSubText().split("#")[1]));
            }
        }
    }

    public void setLastRoomGone() {
        if (stubLastRoomView != null && stubLastRoomView.getVisibility() == View.VISIBLE) {
            stubLastRoomView.setVisibility(View.GONE);
        }
        // Clears isTimeEnd even when the panel was already hidden.
        isTimeEnd = false;
    }

    public void setExclusivePriceGone() {
        if (stubExclusivePriceView != null && stubExclusivePriceView.getVisibility() == View.VISIBLE) {
            stubExclusivePriceView.setVisibility(View.GONE);
        }
        isTimeEnd = false;
    }

    /**
     * 天天特工倒计时结束后显示提示文案
     */
    public void setLastRoomNoTime() {
        // Does nothing if the panel was never inflated, but it works on a hidden panel. It turns
        // the banner into the expired state and swaps the filter toggle for a refresh button.
        if (stubLastRoomView != null) {
            TextView timeTv = (TextView) stubLastRoomView.findViewById(R.id.tv_last_room_time);
            //文本1
            TextView title1Tv = (TextView) stubLastRoomView.findViewById(R.id.tv_last_room_title1);
            //文本2
            TextView title2Tv = (TextView) stubLastRoomView.findViewById(R.id.tv_last_room_title2);
            //优惠
            TextView discountTv = (TextView) stubLastRoomView.findViewById(R.id.tv_last_room_discount);
            //介绍
            TextView subtitleTv = (TextView) stubLastRoomView.findViewById(R.id.tv_last_room_subtitle);
            //查看文案
            ICFontTextView infoTv = (ICFontTextView) stubLastRoomView.findViewById(R.id.itv_info);
            //筛选按钮
            final Button btn = (Button) stubLastRoomView.findViewById(R.id.btn_last_room_choose);

            title1Tv.setText("您的专属特权已到期");
            subtitleTv.setText("请刷新页面，继续筛选查看其他优惠活动");
            subtitleTv.setBackground(null);
            subtitleTv.setPadding(0, AppUtils.dip2px(mContext.getResources(), 2), AppUtils.dip2px(mContext.getResources(), 5), AppUtils.dip2px(mContext.getResources(), 2));
            title2Tv.setVisibility(View.GONE);
            discountTv.setVisibility(View.GONE);
            timeTv.setVisibility(View.GONE);
            infoTv.setVisibility(View.GONE);

            btn.setTextColor(Color.parseColor("#F25029"));
            btn.setBackgroundResource(R.drawable.bg_last_room_btn_checked);
            btn.setText("刷新页面");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh tracks "021", clears the last-room filter through onLastRoomSelected
                    // with a null dict, hides the panel and clears isTimeEnd.
                    EventTracker.onEvent(pageNum, "021", null);
                    lastRoomCheckState = false;
                    if (listener != null)
                        listener.onLastRoomSelected(null, false);
                    stubLastRoomView.setVisibility(View.GONE);
                    isTimeEnd = false;
                }
            });
            // Stays true until the refresh button is tapped or setLastRoomGone runs.
            isTimeEnd = true;
        }
    }

    /**
     * 新人专享价倒计时结束后显示失效文案
     */
    public void setExclusivePriceNoTime() {
        // Same expiry pattern as setLastRoomNoTime. The panel keeps its close icon and click
        // target, but its button becomes a refresh action.
        if (stubExclusivePriceView != null) {
            //筛选按钮
            final Button btn = (Button) stubExclusivePriceView.findViewById(R.id.btn_exclusive_price_choose);
            //标题，内容
            TextView title = (TextView) stubExclusivePriceView.findViewById(R.id.tv_exclusive_price_title);
            TextView subTitle = (TextView) stubExclusivePriceView.findViewById(R.id.tv_exclusive_price_subtitle);
            TextView subTitle2 = (TextView) stubExclusivePriceView.findViewById(R.id.tv_exclusive_price_subtitle2);
            //时间
            TextView tvTime = (TextView) stubExclusivePriceView.findViewById(R.id.tv_exclusive_price_time);

            title.setText("新用户专享价已失效");
            subTitle.setText("请刷新页面，筛选查看其他优惠");
            subTitle2.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);

            btn.setText("刷新页面");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh clears the exclusive filter through onExclusiveSelected with a null
                    // dict, then hides the panel.
                    exclusivePriceCheckState = false;
                    if (listener != null)
                        listener.onExclusiveSelected(null, false);
                    stubExclusivePriceView.setVisibility(View.GONE);
                    isTimeEnd = false;
                }
            });
            isTimeEnd = true;
        }
    }
}
