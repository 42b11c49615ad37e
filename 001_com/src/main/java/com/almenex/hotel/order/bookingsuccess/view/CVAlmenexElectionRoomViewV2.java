/*
 * Shows a hotel room-selection card. initData fixes the card type, which sets the padding, the
 * pager height and a tracking page id. requestData then asks the presenter, which calls back
 * onHelpRoomSelection to fill the title, the highlighted content, the sub message, the preference
 * tags and a pager of room details. A click on any select control sends the stored selection URL
 * to the registered RoomSelectionListener, as a React Native route or as a web URL tagged with
 * frompg, and then reports a tracking event chosen from the selection status and the card type.
 * initData must run before requestData, because the card type is sent to the presenter and is also
 * read by rendering and tracking.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.reactnative.ReactNativeRouter;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.almenex.common.EventTracker;
import com.almenex.hotel.order.bookingsuccess.adapter.RoomDetailPagerAdapter;
import com.almenex.new_hotel.Entity.RoomSelectionContent;
import com.almenex.new_hotel.Entity.RoomSelectionResponse;
import com.almenex.new_hotel.Entity.RoomSelectionTag;
import com.almenex.new_hotel.presenter.HotelTimeRoomPresenter;
import com.almenex.widget.CornerLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is its own page-change listener, click listener and presenter view, so every callback
 * lands here and works on the fields below.
 */
public class CVAlmenexElectionRoomViewV2 extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, HotelTimeRoomPresenter.RoomSelectionView {
    /**
     * Each constructor ends in init, so the layout and the presenter exist however the view is
     * created.
     */
    public CVAlmenexElectionRoomViewV2(Context context) {
        super(context);
        init(context);
    }

    public CVAlmenexElectionRoomViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVAlmenexElectionRoomViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // 行程助手
    public static final String CARD_TYPE_TRIP = "TravelAssistant";
    // 订单详情
    public static final String CARD_TYPE_ORDERDETAIL = "OrderDetail";
    // 订单成功页
    public static final String CARD_TYPE_ORDERSUCCESS = "ReservationResult";
    /**
     * Set by initData and empty until then; with an empty type the presenter gets "" and track()
     * finds no code.
     */
    private String CARD_TYPE = "";

    /**
     * Chosen in initData; while it is empty, track() returns before sending anything.
     */
    private String pageId = "";

    private Context context;
    private TextView tvTitle, tvContent, tvMsg,tvToSelect,tvReSelect;
    private ViewPager vpSelect;
    private LinearLayout llIndex;
    private OneLineFlowLayout flowLayoutNormal;
    private HotelTimeRoomPresenter presenter;
    private CornerLinearLayout llToSelect;
    //网页跳转链接
    private String roomSelectionUrl;
    /**
     * Read when onHelpRoomSelection renders the title, so it must be set before the response
     * arrives to show the icon.
     */
    private String titleTagUrl;
    /**
     * Last supported response, used by track(); it stays null while only unsupported responses
     * arrive, and track() then does nothing.
     */
    private RoomSelectionResponse data;

    /**
     * Builds the presenter first, then inflates with this view as root so the layout's children
     * attach here; every lookup below depends on that layout's ids.
     */
    private void init(Context context) {
        this.context = context;
        presenter = new HotelTimeRoomPresenter(context, this);
        LayoutInflater.from(context).inflate(R.layout.cv_almenex_election_room_view_v2, this);
        flowLayoutNormal = findViewById(R.id.llTagsNormal);
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);

        vpSelect = findViewById(R.id.vpSelect);
        llIndex = findViewById(R.id.llIndex);
        tvMsg = findViewById(R.id.tvMsg);
        llToSelect = findViewById(R.id.llToSelect);
        tvToSelect = findViewById(R.id.tvToSelect);
        tvReSelect = findViewById(R.id.tvReSelect);
    }

    public void setTitleTagUrl(String url) {
        titleTagUrl = url;
    }

    /**
     * cardType must be non-null, since a switch on a null String throws NullPointerException. An
     * unknown type changes neither padding, pager height nor pageId. Example: ORDERSUCCESS gives
     * no horizontal padding, a 70dp pager and page id "1007".
     */
    public void initData(String cardType) {
        this.CARD_TYPE = cardType;

        // The pager's current params are changed in place and set again so that the new height is
        // laid out.
        ViewGroup.LayoutParams params = vpSelect.getLayoutParams();
        switch (cardType) {
            case CARD_TYPE_ORDERDETAIL:
                setPadding(StringUtil.dip2px(context,6f),0,StringUtil.dip2px(context,6f),0);
                params.height =StringUtil.dip2px(context,100f);
                vpSelect.setLayoutParams(params);
                pageId = "1056";
                break;
            case CARD_TYPE_ORDERSUCCESS:
                setPadding(0,0,0,0);
                params.height =StringUtil.dip2px(context,70f);
                vpSelect.setLayoutParams(params);
                pageId = "1007";
                break;
            case CARD_TYPE_TRIP:
                setPadding(StringUtil.dip2px(context,6f),0,StringUtil.dip2px(context,6f),0);
                params.height =StringUtil.dip2px(context,100f);
                vpSelect.setLayoutParams(params);
                pageId = "1001";
                break;
        }
    }

    /**
     * @param worldId      申请单id
     * @param hotelId      酒店id
     * @param defaultRoomPlanID 默认选中的房型id
     */
    public void requestData(String defaultRoomPlanID, String worldId, String hotelId) {
        // Sends the current CARD_TYPE, so initData must come first or the presenter gets an empty
        // type.
        if (presenter != null) {
            presenter.requestRoomSelection(defaultRoomPlanID, worldId, hotelId, this.CARD_TYPE);
        }
    }

    @Override
    public void onHelpRoomSelection(RoomSelectionResponse response) {
        // A null or unsupported response tells the listener null and returns, so views and data
        // keep whatever an earlier response left.
        if (response == null || !response.isSupport) {
            if (onClickReSelectListener != null) {
                onClickReSelectListener.onRoomSelectionChanged(null);
            }
            return;
        }

        // The listener hears about the response before any view is filled.
        if (onClickReSelectListener != null) {
            onClickReSelectListener.onRoomSelectionChanged(response);
        }
        data = response;

        roomSelectionUrl = response.roomSelectionUrl;

        // An empty title keeps the previous text; the icon from setTitleTag is appended later,
        // asynchronously.
        if (!StringUtil.isEmpty(response.title)) {
           tvTitle.setText(response.title);
            setTitleTag(titleTagUrl, response.title);
        }

        RoomSelectionContent content = response.content;
        if (content != null && !StringUtil.isEmpty(content.content)) {
            tvContent.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(content.color)) {
                tvContent.setTextColor(Color.parseColor(content.color));
            }

            // Each highlight substring is wrapped in a font tag inside content.content itself,
            // which changes the response object. Later highlights are searched in the already
            // rewritten text. Example: "Free upgrade" with highlight "upgrade" and "#FF0000"
            // becomes "Free <font color=#FF0000>upgrade</font>".
            if (!StringUtil.isEmpty(content.hilights)) {
                for (RoomSelectionContent contentHigh : content.hilights) {
                    if (contentHigh != null && !StringUtil.isEmpty(contentHigh.content) && !StringUtil.isEmpty(contentHigh.color)) {
                        if (content.content.contains(contentHigh.content)) {
                            String htmlStr = "<font color=" + contentHigh.color + ">" + contentHigh.content + "</font>";
                            content.content = content.content.replace(contentHigh.content, htmlStr);
                        }
                    }
                }
            }

            // Html.fromHtml turns those font tags into colored spans, and it also reads any other
            // markup already in the text.
            tvContent.setText(Html.fromHtml(content.content));
        } else {
            tvContent.setVisibility(View.GONE);
        }

        if (StringUtil.isEmpty(response.subContent)) {
           tvMsg.setVisibility(View.GONE);
        } else {
           tvMsg.setVisibility(View.VISIBLE);
           tvMsg.setText(response.subContent);
        }
        // Both links get the same label; the last block decides which of them is visible.
        tvToSelect.setText(response.roomSelectionUrlContext);
        tvReSelect.setText(response.roomSelectionUrlContext);
        tvToSelect.setOnClickListener(this);
        tvReSelect.setOnClickListener(this);
        llToSelect.setOnClickListener(this);

        if (StringUtil.isEmpty(response.userPreferencesTags)) {
            flowLayoutNormal.setVisibility(View.GONE);
        } else {
            flowLayoutNormal.setVisibility(View.VISIBLE);
            setTags(context, flowLayoutNormal, response.userPreferencesTags, true);
        }

        // With no details, both the pager and its indicator are hidden.
        if (StringUtil.isEmpty(response.roomSelectionDetails)) {
            vpSelect.setVisibility(View.GONE);
            llIndex.setVisibility(GONE);
        } else {
            vpSelect.setVisibility(View.VISIBLE);
            vpSelect.setAdapter(new RoomDetailPagerAdapter(context, response.roomSelectionDetails, this.CARD_TYPE));
            // The indicator and page listener are used only for two or more pages; with a single
            // page the listener is removed so no indicator updates run.
            if (response.roomSelectionDetails.size() > 1) {
                vpSelect.addOnPageChangeListener(this);
                llIndex.setVisibility(View.VISIBLE);
                initIndex();
            } else {
                vpSelect.removeOnPageChangeListener(this);
                llIndex.setVisibility(GONE);
            }
        }

        // The standalone select button appears only on the order-success card when there are
        // neither tags nor details; otherwise the inline reselect link shows.
        if (StringUtil.isEmpty(response.userPreferencesTags) && StringUtil.isEmpty(response.roomSelectionDetails) && this.CARD_TYPE == CARD_TYPE_ORDERSUCCESS) {
            llToSelect.setVisibility(View.VISIBLE);
            tvReSelect.setVisibility(GONE);
        }else {
            llToSelect.setVisibility(View.GONE);
            tvReSelect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static so other views can reuse it. It clears the layout first, so a repeat call replaces
     * the tags. big uses 12dp text and 10dp side padding and margin; otherwise it uses 10dp and
     * 5dp.
     */
    public static void setTags(Context context, OneLineFlowLayout flowLayoutNormal, List<RoomSelectionTag> tagList, boolean big) {
        flowLayoutNormal.removeAllViews();
        int textsize = 10, padding = 5;
        if (big) {
            textsize = 12;
            padding = 10;
        }
        // 颜色未下发时沿用上一个标签的颜色
        String frontColor = "#FFF6F4", borderColor = "#FFF6F4", bgColor = "#FFF6F4";
        // tagList must be non-null; an empty list leaves the layout empty.
        for (int i = 0; i < tagList.size(); i++) {
            RoomSelectionTag tag = tagList.get(i);
            if (!StringUtil.isEmpty(tag.colour)) {
                frontColor = tag.colour;
            }
            if (!StringUtil.isEmpty(tag.borderColour)) {
                borderColor = tag.borderColour;
            }
            if (!StringUtil.isEmpty(tag.backgroundColour)) {
                bgColor = tag.backgroundColour;
            }

            // Inflated with no parent, so the params passed to addView below are what size the
            // tag.
            View tagView = LayoutInflater.from(context).inflate(R.layout.cv_almenex_election_room_view_tag, null);
            final LinearLayout llTagContent = tagView.findViewById(R.id.llTagContent);

            // The icon loads asynchronously; with no icon, the ImageView keeps the visibility set
            // in its layout.
            if (!StringUtil.isEmpty(tag.icon)) {
                ImageView imgIcon = tagView.findViewById(R.id.imgIcon);
                imgIcon.setVisibility(View.VISIBLE);
                Glide.with(context).load(tag.icon).into(imgIcon);
            }
            TextView labelTv = tagView.findViewById(R.id.tvTag);
            // Color.parseColor throws IllegalArgumentException on a malformed colour, and the
            // catch then skips adding this tag. Because colours carry forward, later tags that
            // inherit the same bad colour are skipped too.
            try {
                labelTv.setText(tag.content);
                labelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                labelTv.setTextColor(Color.parseColor(frontColor));

                GradientDrawable r = new GradientDrawable();
                // The background is a 0.5dp border with 3dp rounded corners, built fresh for each
                // tag.
                r.setStroke(StringUtil.dip2px(context, 0.5f), Color.parseColor(borderColor));
                r.setColor(Color.parseColor(bgColor));
                r.setCornerRadius(StringUtil.dip2px(context, 3.f));
                llTagContent.setBackground(r);
                LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpContainer.rightMargin = StringUtil.dip2px(context, padding);
                // Side padding follows the size mode; vertical padding is always 3dp.
                tagView.setPadding(StringUtil.dip2px(context, padding), StringUtil.dip2px(context, 3f), StringUtil.dip2px(context, padding), StringUtil.dip2px(context, 3f));
                flowLayoutNormal.addView(tagView, lpContainer);
            } catch (Exception e) {

            }
        }
    }

    // 去选择的跳转链接
    @Override
    public void onClick(View view) {
        // All three controls share one action.
        switch (view.getId()) {
            case R.id.tvToSelect:
            case R.id.tvReSelect:
            case R.id.llToSelect: {
                // With no URL, nothing opens and no event is tracked.
                if (StringUtil.isEmpty(roomSelectionUrl))
                    return;

                // React Native URLs go to the listener unchanged.
                if (ReactNativeRouter.isReactNativeUrl(roomSelectionUrl)) {
                    if (onClickReSelectListener != null) {
                        onClickReSelectListener.openReactNativeUrl(roomSelectionUrl);
                    }
                } else {
                    if (onClickReSelectListener != null) {
                        // frompg=6 is appended once and written back into the field, so later
                        // clicks find "frompg" and add nothing. The check matches "frompg"
                        // anywhere in the URL. Example: "/select" becomes "/select?frompg=6", and
                        // "/select?a=1" becomes "/select?a=1&frompg=6".
                        if (!roomSelectionUrl.contains("frompg")) {
                            if (roomSelectionUrl.contains("?")) {
                                roomSelectionUrl = roomSelectionUrl + "&frompg=6";
                            } else {
                                roomSelectionUrl = roomSelectionUrl + "?frompg=6";
                            }
                        }
                        // Without a listener the URL is neither changed nor opened, yet track()
                        // below still runs.
                        onClickReSelectListener.openUrl(roomSelectionUrl);
                    }
                }

                // Tracking follows the navigation request for both kinds of URL.
                track();
            }
            break;
        }

    }

    // 添加跳转事件的监听
    public void setOnClickReSelectListener(RoomSelectionListener onClickReSelectListener) {
        this.onClickReSelectListener = onClickReSelectListener;
    }

    /**
     * Implemented by the host. onRoomSelectionChanged also receives null when the response is
     * missing or unsupported.
     */
    public interface RoomSelectionListener {
        /**
         * @param response 返回data数据结构
         */
        void onRoomSelectionChanged(RoomSelectionResponse response);

        /**
         * @param url 返回跳转H5路径
         */
        void openUrl(String url);

        /**
         * @param url 返回跳转rn路径
         */
        void openReactNativeUrl(String url);

        /**
         * @param isScrolling viewpager是否左右滑动
         */
        void onScrollStateChanged(boolean isScrolling);
    }

    /**
     * Optional; each use checks it for null first.
     */
    private RoomSelectionListener onClickReSelectListener;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Returns early when there is no adapter or no dots. Otherwise it restyles every dot: the
     * selected one gets the accent colour for its card type and is 15dp wide, and the others turn
     * gray at 5dp.
     */
    @Override
    public void onPageSelected(int position) {
        if (null == vpSelect || null == vpSelect.getAdapter())
            return;
        if (null == llIndex || llIndex.getChildCount() < 1)
            return;

        int llIndexCount = llIndex.getChildCount();

        for (int i = 0; i < llIndexCount; i++) {
            CornerLinearLayout llIndexItem = llIndex.getChildAt(i).findViewById(R.id.llIndexItem);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llIndexItem.getLayoutParams();
            if (i == position) {
                llIndexItem.setBackgroundResource(CARD_TYPE == CARD_TYPE_ORDERSUCCESS ? R.color.color_common_purple : R.color.color_0072bc);
                lp.width = StringUtil.dip2px(context, 15);
            } else {
                llIndexItem.setBackgroundResource(R.color.gray);
                lp.width = StringUtil.dip2px(context, 5);
            }
            llIndexItem.setLayoutParams(lp);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onClickReSelectListener != null) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                onClickReSelectListener.onScrollStateChanged(true);
            } else {
                onClickReSelectListener.onScrollStateChanged(false);
            }
        }
    }

    /**
     * Makes one dot per adapter page and marks only the first as selected, matching the pager's
     * start at page 0. removeAllViews stops dots from piling up when a new response arrives.
     */
    private void initIndex() {
        if (null == vpSelect && null == vpSelect.getAdapter())
            return;
        int count = vpSelect.getAdapter().getCount();
        llIndex.removeAllViews();
        for (int i = 0; i < count; i++) {
            // The cast below depends on llIndexItem sitting inside a LinearLayout in the inflated
            // index layout.
            View view = LayoutInflater.from(context).inflate(R.layout.cv_almenex_election_room_view_select_index, null);
            CornerLinearLayout llIndexItem = view.findViewById(R.id.llIndexItem);
            if (i == 0) {
                llIndexItem.setBackgroundResource(CARD_TYPE == CARD_TYPE_ORDERSUCCESS ? R.color.color_common_purple : R.color.color_0072bc);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llIndexItem.getLayoutParams();
                lp.width = StringUtil.dip2px(context, 15);
                llIndexItem.setLayoutParams(lp);
            }
            llIndex.addView(view);
        }
    }

    // 按选房状态和卡片类型上报埋点
    private void track() {
        // Needs a stored response that has a status, and a page id from initData.
        if (data == null || StringUtil.isEmpty(data.roomSelectionStatus) || StringUtil.isEmpty(pageId)) {
            return;
        }
        String code = "";
        Map<String, Object> map = null;
        // Each status maps to a code for each card type; an unknown status or card type leaves
        // code empty, and nothing is sent. Example: ROOM_SELECTED on the order-detail card gives
        // code "004" on page "1056".
        switch (data.roomSelectionStatus) {
            case "RECORD_PREFERENCE":
                if (CARD_TYPE_ORDERSUCCESS.equals(CARD_TYPE)) {
                    code = "003";
                } else if (CARD_TYPE_ORDERDETAIL.equals(CARD_TYPE)) {
                    code = "002";
                } else if (CARD_TYPE_TRIP.equals(CARD_TYPE)) {
                    code = "005";
                }
                break;
            case "PREFERENCE_ROOM_SELECTED":    //已有偏好
                if (CARD_TYPE_ORDERSUCCESS.equals(CARD_TYPE)) {
                    code = "004";
                    // Only this case carries parameters: the number of preference tags, so three
                    // tags send num=3.
                    if (!StringUtil.isEmpty(data.userPreferencesTags)) {
                        map = new HashMap<>();
                        map.put("num", data.userPreferencesTags.size());
                    }
                } else if (CARD_TYPE_ORDERDETAIL.equals(CARD_TYPE)) {
                    code = "003";
                } else if (CARD_TYPE_TRIP.equals(CARD_TYPE)) {
                    code = "006";
                }
                break;
            case "ROOM_SELECTED":   //已有选房
                if (CARD_TYPE_ORDERSUCCESS.equals(CARD_TYPE)) {
                    code = "005";
                } else if (CARD_TYPE_ORDERDETAIL.equals(CARD_TYPE)) {
                    code = "004";
                } else if (CARD_TYPE_TRIP.equals(CARD_TYPE)) {
                    code = "007";
                }
                break;
            case "NO_ROOM_SELECTED":   //未选房
                if (CARD_TYPE_ORDERSUCCESS.equals(CARD_TYPE)) {
                    code = "006";
                } else if (CARD_TYPE_ORDERDETAIL.equals(CARD_TYPE)) {
                    code = "005";
                } else if (CARD_TYPE_TRIP.equals(CARD_TYPE)) {
                    code = "008";
                }
                break;
            case "ROOM_REPLACE_MENTUP":
            case "ROOM_REPLACE_MENTRESELECT":
                if (CARD_TYPE_ORDERSUCCESS.equals(CARD_TYPE)) {
                    // The order-success card sends nothing for the two replacement statuses.
                    code = "";
                } else if (CARD_TYPE_ORDERDETAIL.equals(CARD_TYPE)) {
                    code = "006";
                } else if (CARD_TYPE_TRIP.equals(CARD_TYPE)) {
                    code = "009";
                }
                break;
        }

        if (StringUtil.isEmpty(code))
            return;

        // map stays null unless the preference branch filled it, so most events go out without
        // parameters.
        if (StringUtil.isEmpty(map)) {
            EventTracker.trackEvent(pageId, code, null);
        } else {
            EventTracker.trackEvent(pageId, code, map);
        }
    }

    /**
     * Loads the icon only when the network is up and a URL is given. On success the title becomes
     * desc plus two spaces, and the last space is drawn as the icon.
     */
    private void setTitleTag(String url,String desc){
        if(NetworkUtil.isNetworkAvailable(context) && !StringUtil.isEmpty(url))
            Glide.with(context).asDrawable().load(url).override(Integer.MIN_VALUE).into(new CustomTarget<Drawable>(){
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The network is checked again on delivery; if it is down by then, the plain
                    // title set earlier stays.
                    if(resource != null && NetworkUtil.isNetworkAvailable(context)){
                        SpannableStringBuilder spu = new SpannableStringBuilder();
                        if (desc != null){
                            spu.append(desc);
                        }

                        int bitmapWidth1 = resource.getIntrinsicWidth();
                        int bitmapHeight1 = resource.getIntrinsicHeight();
                        // Scales the icon to the dimension's height and keeps its aspect ratio.
                        // Example: a 40x20 image with a 15px height gives a width of 30.
                        // Non-positive sizes are clamped to 0 in setBounds.
                        int height = (int) context.getResources().getDimension(R.dimen.checkin_titletageheight);
                        int width = (int) (((float) height / bitmapHeight1) * bitmapWidth1);

                        resource.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);
                        spu.append("  ");
                        // The span covers only the final character, so the first space separates
                        // the text from the icon; ALIGN_BASELINE sits the icon on the text
                        // baseline.
                        spu.setSpan(new ImageSpan(resource, ImageSpan.ALIGN_BASELINE), spu.length() - 1, spu.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvTitle.setText(spu);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
    }
}
