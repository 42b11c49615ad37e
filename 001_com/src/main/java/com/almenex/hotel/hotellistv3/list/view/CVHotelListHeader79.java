/*
 * Header view shown above a hotel list. It stacks a notice banner, a prepaid coupon banner, a
 * horizontal strip of styled promotions, and a no-hotels block with a recommendation title. The
 * host feeds data through the setters and receives notice and coupon clicks through the
 * HotelListCallback given to setListener. The coupon and the notice exclude each other: showing a
 * coupon hides the notice, and while the coupon area is visible no notice is shown. The top
 * padding of the whole header switches between 7dp and 0 depending on what is visible.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.NoHotelEmptyViewStyle2;
import com.almenex.common.CommonListeners;
import com.almenex.common.EventTracker;
import com.almenex.common.PageTracker;
import com.almenex.hotel.hotellistv2.notice.NoticeRecordManager;
import com.almenex.hotel.hotellistv3.list.HotelListCallback;
import com.almenex.hotel.hotellistv2.adapter.HotelStyleAdapter;
import com.almenex.hotel.hotellistv3.list.model.HotelListPrepayCoupon;
import com.almenex.hotel.hotellistv3.list.model.NoticeItem;
import com.almenex.hotel.map.view.HorizonSlideRecycleView;
import com.almenex.hotel.model.HotelStyleH5;

import java.util.ArrayList;
import java.util.List;

public class CVHotelListHeader79 extends LinearLayout {
    private Context mContext;

    //展示广告、优惠信息的View
    private View rootView;
    private View discountAdView;
    private TextView discountAdViewArrowTV;
    private ImageView discountAdImageIv;
    private TextView discountAdTitleTv;
    //优惠券区域
    private View llPrepay;

    //推荐位列表
    private HorizonSlideRecycleView listRv;
    //展示广告信息的对象
    private NoticeItem currentShowNoticeItemNew;
    private HotelStyleAdapter adapter;
    private HotelListCallback listener;
    private List<HotelStyleH5> hotelStyleH5Datas = new ArrayList<>();
    private String pageNum;
    //无酒店相关视图
    private NoHotelEmptyViewStyle2 noHotelEmptyView;
    private View recommendTitleView;//推荐酒店标题

    private TextView titleTv;//推荐酒店标题文字

    public CVHotelListHeader79(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListHeader79(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListHeader79(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout. Because of that, findViewById on this view and on header search the same
        // tree.
        View header = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_header_79, this);
        rootView = header.findViewById(R.id.cvHotelListHeaderRootView);
        listRv = (HorizonSlideRecycleView) findViewById(R.id.cvHotelListHeaderRv);
        discountAdView = header.findViewById(R.id.cvHotelListHeaderDiscountAdView);
        // The banner starts hidden, and only setHotelListNoticeDataNew makes it visible.
        discountAdView.setVisibility(View.GONE);
        discountAdViewArrowTV = (TextView) header.findViewById(R.id.discountAdViewArrowTV);
        discountAdImageIv = (ImageView) header.findViewById(R.id.discountAdViewIv);
        discountAdTitleTv = (TextView) header.findViewById(R.id.discountAdViewTitleTv);
        noHotelEmptyView = (NoHotelEmptyViewStyle2) header.findViewById(R.id.hotelListHeaderNoHotels);
        recommendTitleView = header.findViewById(R.id.hotelListHeaderRecommendHotelsTitle);
        titleTv = (TextView) header.findViewById(R.id.hotelListHeaderRecommendHotelsTitleTv);
        llPrepay = findViewById(R.id.cvHotelListHeaderPrePay);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listRv.setSnapEnabled(true);
        // The promotion strip uses a horizontal, non-reversed layout.
        LinearLayoutManager llm = new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false);
        listRv.setLayoutManager(llm);
        adapter = new HotelStyleAdapter(mContext);
        listRv.setAdapter(adapter);

        // Tapping a strip item opens its link in the member-center web view. Items that are not
        // HotelStyleH5, or whose link is empty, are ignored.
        adapter.setImageClickListener(new CommonListeners.ImageClickListener() {
            @Override
            public void onImageClick(int position, Object data) {

                if (data != null && data instanceof HotelStyleH5) {
                    HotelStyleH5 hotelStyleH5 = (HotelStyleH5) data;
                    if (!StringUtils.isEmpty(hotelStyleH5.getLinkUrl())) {
                        gotoWebView(mContext, MemberCenterWebViewActivity.defaultWebKind, hotelStyleH5.getLinkUrl(), null, null);
                    }
                }
            }
        });

        // Reports the notice last chosen by setHotelListNoticeDataNew. The event id is pageNum
        // followed by "100", so pageNum "3" gives "3100". When no notice was chosen, the tap does
        // nothing.
        discountAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick())  //防止快速点击
                    return;
                if (currentShowNoticeItemNew != null) {
                    EventTracker.trackEvent(mContext, pageNum + "100", currentShowNoticeItemNew.getNoticeText());
                    if (listener != null) {
                        listener.onNoticeClick(currentShowNoticeItemNew);
                    }
                }
            }
        });
    }

    /**
     * Copies the items into this view's own list, so the adapter sees that list rather than the
     * caller's. A null or empty argument clears the strip. The strip's visibility is only
     * recomputed in setNoHotelEmptyViewVisiable, so call this first.
     */
    public void setHotelStyleData(List<HotelStyleH5> hotelStyleH5Items) {
        hotelStyleH5Datas.clear();
        if (!StringUtils.isEmpty(hotelStyleH5Items)) {
            hotelStyleH5Datas.addAll(hotelStyleH5Items);
        }
        adapter.setData(hotelStyleH5Datas);
    }

    /**
     * Shows at most one notice: the first whose recorded show count for its detailId is still
     * below its allowed times. With isAddTime true, that notice's count is raised. Example: times
     * 3 and count 2 means it is shown and the count becomes 3, so the next call skips it. With
     * false, the notice is shown without counting.
     */
    public void setHotelListNoticeDataNew(List<NoticeItem> noticeItemList, boolean isAddTime) {
        if (StringUtils.isEmpty(noticeItemList) ||  (llPrepay.getVisibility() == VISIBLE)) {//添加预付优惠券后，隐藏其他的布局信息
            discountAdView.setVisibility(GONE);
            return;
        }

        boolean anyShow = false;
        // Cleared before the loop, so a pass that shows nothing leaves no earlier notice behind
        // for the click handler.
        currentShowNoticeItemNew = null;
        discountAdImageIv.setVisibility(View.GONE);
        // Vertical padding for the title. The left padding is 2dp beside an icon and 8dp without
        // one.
        int padding = getResources().getDimensionPixelSize(R.dimen.dp10);
        for (NoticeItem noticeItem : noticeItemList) {
            int currentTime = NoticeRecordManager.getInstance().getShowCount(noticeItem.getDetailId());
            if (currentTime >= noticeItem.getTimes()) {
                continue;
            }

            anyShow = true;
            if (isAddTime) //添加已经展示过的取值
                NoticeRecordManager.getInstance().addShowCount(noticeItem.getDetailId());
            // With neither a direct URL nor alert info there is nothing to open. The arrow is
            // hidden and the banner disabled, so clicks never reach the listener.
            if (StringUtils.isBlank(noticeItem.getDirectUrl()) && noticeItem.getAlertInfo() == null) {
                discountAdViewArrowTV.setVisibility(View.INVISIBLE);
                discountAdView.setEnabled(false);
            } else {
                discountAdViewArrowTV.setVisibility(View.VISIBLE);
                discountAdView.setEnabled(true);
            }

            discountAdView.setVisibility(View.VISIBLE);
            discountAdTitleTv.setText(noticeItem.getNoticeText());
            // The icon is loaded only when image loading is not disabled for the context and the
            // icon URL is non-blank.
            if (!DialogUtil.isImageLoadDisabled(mContext) && !StringUtils.isBlank(noticeItem.getNoticeIcon())) {
                discountAdImageIv.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(noticeItem.getNoticeIcon()).dontAnimate().dontTransform().into(discountAdImageIv);
                discountAdTitleTv.setPadding(getResources().getDimensionPixelSize(R.dimen.dp2), padding, 0, padding);
            } else {
                discountAdImageIv.setVisibility(View.GONE);
                discountAdTitleTv.setPadding(getResources().getDimensionPixelSize(R.dimen.dp8), padding, 0, padding);
            }
            currentShowNoticeItemNew = noticeItem;
            final int padding_7 = StringUtils.dip2px(mContext, 7);
            // While a notice is displayed, the header gets 7dp of top padding.
            setPadding(0, padding_7, 0, 0);

            // Stopping here means later eligible notices are neither shown nor counted in this
            // call.
            break;
        }

        // When every notice has used up its allowed times, the banner is hidden.
        if (!anyShow)
            discountAdView.setVisibility(View.GONE);
    }

    /**
     * An empty URL starts nothing. A null title falls back to a fixed default title, and the app
     * parameter map is attached under "map".
     */
    private void gotoWebView(Context context, int type, String url, String title, String source) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", type);
        bundle.putString("URL", url);
        bundle.putString("title", title == null ? "云栖旅宿" : title);
        bundle.putString("source", source);
        bundle.putSerializable("map", AppUtils.getParamMap(context));
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    public void setPageNum(String pageNumber) {
        pageNum = pageNumber;
    }

    /**
     * Passing true shows the empty block and the recommendation title, and hides the notice banner
     * and the strip. Passing false hides the block and title but does not bring back the notice
     * banner.
     */
    public void setNoHotelEmptyViewVisiable(boolean isVisiable, String title, String desc) {
        noHotelEmptyView.setVisibility(isVisiable ? VISIBLE : GONE);
        recommendTitleView.setVisibility(isVisiable ? VISIBLE : GONE);
        if (isVisiable) {
            noHotelEmptyView.setResData(title, desc, null);
            discountAdView.setVisibility(GONE);
        }

        // hasListData reads the adapter's item count. The strip therefore shows only when the
        // empty block is off and setHotelStyleData has supplied items.
        listRv.setVisibility(isVisiable || !hasListData() ? GONE : VISIBLE);

        // Padding is 7dp when the notice or the strip is visible, otherwise 0.
        if (discountAdView.getVisibility() != View.VISIBLE && listRv.getVisibility() != View.VISIBLE) {
            setPadding(0, 0, 0, 0);
        } else {
            final int padding_7 = StringUtils.dip2px(mContext, 7);
            setPadding(0, padding_7, 0, 0);
        }
    }

    private boolean hasListData() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    /**
     * An empty title keeps the previous text.
     */
    public void setRecommendTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
    }

    public HotelListCallback getListener() {
        return listener;
    }

    public void setListener(HotelListCallback listener) {
        this.listener = listener;
    }

    /**
     * A null coupon hides only the coupon area and leaves the notice banner hidden. Otherwise the
     * code logs event "010" for pageNum, hides the notice, zeroes the padding and loads the coupon
     * image. A tap logs "011" and passes the coupon to the listener.
     */
    public void setPrepayCoupon(final HotelListPrepayCoupon coupon) {
        if (coupon == null) {
            llPrepay.setVisibility(GONE);
            return;
        }

        PageTracker.trackPageEvent(pageNum, "010", null);

        //隐藏优惠广告信息
        discountAdView.setVisibility(GONE);

        final int padding_0 = 0;
        setPadding(padding_0, padding_0, padding_0, padding_0);
        llPrepay.setVisibility(VISIBLE);
        ImageView iv = (ImageView) findViewById(R.id.hotelListAdPrepayCoupon);
        Glide.with(mContext).load(coupon.imgUrl).dontAnimate().dontTransform().into(iv);
        llPrepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.trackPageEvent(pageNum, "011", null);
                listener.onCouponConfirm(coupon);
            }
        });
    }
}
