/*
 * A vertical container that rebuilds its content each time data arrives. The public setData first
 * runs a self-help check-in request and then a quick check-in request; only when both callbacks
 * have fired does the private setData remove all children and add, in order, an optional hotel
 * header, then either the quick check-in card or the share card with a check-in status card, and
 * last the room-selection section. In the room-selection section, CVCardSelectRoom and
 * CVAlmenexElectionRoomViewV2 take turns being visible, depending on the room selection result. A
 * share click takes path A (ShareOrderActivity) or path B (ShareInfoManager) by member group,
 * querying the group when no cached value exists. Clicks and state changes go out through
 * OnlineCheckinMainListener, and the divider, election view and managers are created once and
 * reused across rebuilds.
 */
package com.almenex.hotel.onlinecheckin;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.UrlRouter;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.common.membergroup.MemberGroupManager;
import com.almenex.common.share.ShareInfoManager;
import com.almenex.common.share.ShareRequestData;
import com.almenex.home.model.GetHotelShareInfoResponseObj;
import com.almenex.hotel.loader.HotelStyleImageLoader;
import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.hotel.onlinecheckin.model.OnlineCheckInModule;
import com.almenex.hotel.onlinecheckin.model.RoomSelectModule;
import com.almenex.hotel.onlinecheckin.model.SelfHelpCheckInResp;
import com.almenex.hotel.order.bookingsuccess.view.CVAlmenexElectionRoomViewV2;
import com.almenex.hotel.order.shareorder.ShareOrderActivity;
import com.almenex.hotel.order.shareorder.model.OrderShareModel;
import com.almenex.new_hotel.Entity.RoomSelectionResponse;
import com.almenex.profile.order.OrderDetailPresenter;
import com.almenex.profile.order.model.OrderQuickCheckIn;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 在线入住与选房模块
 */
public class CVOnlineCheckinMain extends LinearLayout {

    private Context mContext;
    /**
     * Created on the first addSelectRoomView call and reused afterwards, so its title tag URL and
     * source string come from that first call.
     */
    private CVAlmenexElectionRoomViewV2 electionRoomViewV2;
    /**
     * Stored by setHotelInfo and read by updateHeadIv, including when style images finish loading
     * later.
     */
    private int hotelStyleInt;
    /**
     * Created once and re-added on each rebuild; it stays hidden until a room selection result
     * shows it.
     */
    private View dividerView;
    private OnlineCheckinMainListener onlineCheckinMainListener;
    private String pageNum;
    /**
     * Both managers are created on the first share click that needs them and then reused.
     */
    ShareInfoManager hotelShareInfoManager;
    MemberGroupManager queryMemberGroupManager;

    public void setOnlineCheckinMainListener(OnlineCheckinMainListener onlineCheckinMainListener) {
        this.onlineCheckinMainListener = onlineCheckinMainListener;
    }

    public CVOnlineCheckinMain(Context context) {
        super(context);
        init(context);
    }

    public CVOnlineCheckinMain(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVOnlineCheckinMain(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(boolean isniv, boolean isHotelServiceChange, String orderID, String hotelID, OnlineCheckInModule module, RoomSelectModule roomSelectModule, OrderShareModel orderShareModel, String checkInDate, String checkOutDate, int houseType, String pageNum) {
        // hotelName is null here, so the hotel header is never added through this overload.
        setData(isniv, isHotelServiceChange, orderID, hotelID, module, roomSelectModule, orderShareModel, checkInDate, checkOutDate, houseType, pageNum, 0, null);
    }

    public void setData(final boolean isniv, final boolean isHotelServiceChange, final String orderID, final String hotelID, final OnlineCheckInModule module, final RoomSelectModule roomSelectModule, final OrderShareModel orderShareModel, final String checkInDate, final String checkOutDate, final int houseType, final String pageNum, final int hotelStyle, final String hotelName) {
        // The two requests run one after the other, and the view is rebuilt only inside the second
        // callback, so nothing is shown if either never calls back.
        new SelfHelpCheckInLoader(mContext).load(orderID, hotelID, "OrderDetailPage", new SelfHelpCheckInLoader.SelfHelpCheckInCallback() {
            @Override
            public void onResult(final SelfHelpCheckInResp selfHelpCheckInResp) {
                new OrderDetailPresenter(mContext, null, null).requestQuickCheckIn(orderID, new OrderDetailPresenter.QuickCheckInListener() {
                    @Override
                    public void onQuickCheckIn(OrderQuickCheckIn orderQuickCheckIn) {
                        // Passes both responses on to the private overload that builds the views.
                        setData(isniv, isHotelServiceChange, orderID, hotelID, module, roomSelectModule, orderShareModel, checkInDate, checkOutDate, houseType, pageNum, orderQuickCheckIn, hotelStyle, hotelName, selfHelpCheckInResp);
                    }
                });
            }
        });
    }

    private void setData(boolean isniv, boolean isHotelServiceChange, String orderID, String hotelID, OnlineCheckInModule module, RoomSelectModule roomSelectModule, OrderShareModel orderShareModel, String checkInDate, String checkOutDate, int houseType, String pageNum, OrderQuickCheckIn orderQuickCheckIn, int hotelStyle, String hotelName, SelfHelpCheckInResp selfHelpCheckInResp) {
        this.pageNum = pageNum;
        // Clears the earlier children so repeated data does not stack cards; this also detaches
        // the reused divider and election view so they can be added again.
        removeAllViews();
        // When the cached style images need a refresh, a request is sent and the header image is
        // redrawn on arrival; the header is built later in this same call, so it normally exists
        // by then.
        if (HotelStyleImageLoader.needRefresh(HotelStyleImageLoader.getStyleImages())) {
            new HotelStyleImageLoader(mContext, new HotelStyleImageLoader.HotelStyleImageListener() {
                @Override
                public void onStyleImageLoaded(GetHotelStyleImageResponse getHotelStyleImageResponse) {
                    updateHeadIv();
                }
            }).request();
        }
        boolean isShowDivider;

        // A 0.5dp full-width hairline, used under the header and under the share card.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, StringUtil.dip2px(mContext, 0.5f));

        // The header is shown only when isniv is true and both the hotel name and the check-in
        // date are present.
        if (isniv && hotelName != null && checkInDate != null) {
            //酒店首图
            hotelInfoView = LayoutInflater.from(mContext).inflate(R.layout.cv_card_hotel_info, null);
            // hotelInfoView must be assigned before setHotelInfo, which returns early while it is
            // null.
            addView(hotelInfoView);
            setHotelInfo(hotelStyle, hotelName, checkInDate);

            View divider = new View(mContext);
            divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_gray));
            addView(divider, layoutParams);
        }

        // Quick check-in wins: when present, the share and check-in status cards are skipped and
        // the divider before room selection is enabled.
        if (orderQuickCheckIn != null) {
            isShowDivider = true;
            addOrderQuickCheckIn(isniv, orderQuickCheckIn);
        } else {
            // && binds tighter than ||, so the share card gets a divider when either the check-in
            // response or the room module is to be shown.
            addOrderShareModule(isHotelServiceChange, orderID, hotelID, orderShareModel, checkInDate, checkOutDate, layoutParams, pageNum, selfHelpCheckInResp != null && selfHelpCheckInResp.isShow() || roomSelectModule != null && roomSelectModule.isShow());

            if (selfHelpCheckInResp != null && selfHelpCheckInResp.isShow()) {
                isShowDivider = true;
                // A value of 1 shows the success card; any other value shows the not-checked-in
                // card, whose action is forwarded to onCheckInClick.
                if (selfHelpCheckInResp.getIsChechIn() == 1) {
                    CVCardOnlineCheckinSuccess onlineCheckinSuccess = new CVCardOnlineCheckinSuccess(mContext);
                    onlineCheckinSuccess.setData(selfHelpCheckInResp, orderID, houseType, pageNum, hotelID);
                    addView(onlineCheckinSuccess);
                } else {
                    CVCardOnLineCheckinUncheckin cvCardOnLineCheckinUncheckin = new CVCardOnLineCheckinUncheckin(mContext);
                    cvCardOnLineCheckinUncheckin.setData(selfHelpCheckInResp, pageNum);
                    cvCardOnLineCheckinUncheckin.setOnLineCheckinUncheckinListener(new CVCardOnLineCheckinUncheckin.OnLineCheckinUncheckinListener() {
                        @Override
                        public void onActionClick() {
                            if (onlineCheckinMainListener != null) {
                                onlineCheckinMainListener.onCheckInClick();
                            }
                        }
                    });
                    addView(cvCardOnLineCheckinUncheckin);
                }
                setVisibility(VISIBLE);
            } else {
                // No status card was added, so no divider goes above the room-selection section.
                isShowDivider = false;
            }
        }
        // The tag image URL comes from the check-in response and is null when there is no
        // response.
        addSelectRoomView(roomSelectModule, isniv, isShowDivider, orderID, hotelID, checkInDate, selfHelpCheckInResp == null ? null : selfHelpCheckInResp.getTagImg());

    }


    /**
     * Adds the quick check-in card; its action opens activityUrl through UrlRouter and logs an
     * event whose code depends on isniv.
     */
    private void addOrderQuickCheckIn(boolean isniv, final OrderQuickCheckIn item) {
        //--------------------------- 快速值机模块开始 ---------------------------
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_orderdetail_quickcheckin_item, null);
        TextView txvTitle = (TextView) view.findViewById(R.id.title);
        TextView txvContent = (TextView) view.findViewById(R.id.content);
        TextView txvAction = (TextView) view.findViewById(R.id.action);

        txvTitle.setText(item.title);
        txvContent.setText(item.content);
        txvAction.setText(item.activityCopywriting);

        // A blank activityUrl leaves the action text with no click handler.
        if (!StringUtil.isBlank(item.activityUrl)) {
            txvAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.open(mContext, item.activityUrl);
                    if (isniv) {
                        EventTracker.onEvent("1056", "001", null);
                    } else {
                        EventTracker.onEvent("1001", "001", null);
                    }
                }
            });
        }
        addView(view);
        setVisibility(VISIBLE);
        //--------------------------- 快速值机模块结束 ---------------------------
    }

    /**
     * 订单详情页分享区域
     */
    void addOrderShareModule(boolean isHotelServiceChange, final String orderID, final String hotelId, final OrderShareModel orderShareModel, final String checkInDate, final String checkOutDate, LinearLayout.LayoutParams layoutParams, final String pageNum, boolean isShowDivider) {
        // Nothing is added unless the service change flag is set and the model supports order
        // sharing.
        if (!isHotelServiceChange || orderShareModel == null || !orderShareModel.isSupportOrderShare()) {
            return;
        }
        //--------------------------- 分享订单模块开始 ---------------------------
        View view = LayoutInflater.from(mContext).inflate(R.layout.cv_htrip_order_share, null);
        addView(view);
        TextView titleTv = (TextView) view.findViewById(R.id.htripOrderShareTitleTv);
        TextView subTitleTv = (TextView) view.findViewById(R.id.htripOrderShareContentTv);
        TextView toShareTv = (TextView) view.findViewById(R.id.htripOrderShareToShareTv);

        titleTv.setText(orderShareModel.getScenarioTitle());
        subTitleTv.setText(orderShareModel.getScenarioSubText());
        toShareTv.setText(orderShareModel.getScenarioButtonText());
        toShareTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.trackClick(mContext, pageNum + "090");
                // With no cached member group, the group is queried and the result picks the path;
                // with a cached group, the path is picked right away. In both cases "B" (any case)
                // goes to path B and every other value goes to path A.
                if (StringUtil.isEmpty(MemberGroupManager.getCachedGroup())) {
                    if (queryMemberGroupManager == null) {
                        // The callback is set only when the manager is created, so it keeps the
                        // order and date values captured by that first click.
                        queryMemberGroupManager = new MemberGroupManager(mContext);
                        queryMemberGroupManager.setCallback(new MemberGroupManager.MemberGroupCallback() {
                            @Override
                            public void onGroupResult(String posValue) {
                                if ("B".equalsIgnoreCase(posValue)) {
                                    shareOrderTargetB(orderID, hotelId);
                                } else {
                                    shareOrderTargetA(checkInDate, checkOutDate, orderID, orderShareModel, pageNum);
                                }
                            }
                        });
                    }
                    queryMemberGroupManager.queryGroup("1", 1);
                } else {
                    if ("B".equalsIgnoreCase(MemberGroupManager.getCachedGroup())) {
                        shareOrderTargetB(orderID, hotelId);
                    } else {
                        shareOrderTargetA(checkInDate, checkOutDate, orderID, orderShareModel, pageNum);
                    }
                }

            }
        });
        // The divider goes after the share card and only when a later card will follow it.
        if (isShowDivider) {
            View divider = new View(mContext);
            divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_gray));
            addView(divider, layoutParams);
        }
        setVisibility(VISIBLE);
        //--------------------------- 分享订单模块结束 ---------------------------
    }

    /**
     * 分享订单到A类型
     */
    void shareOrderTargetA(String checkInDate, String checkOutDate, String orderID, OrderShareModel orderShareModel, String pageNum) {
        // Starts the share activity with both dates, the order ID, the share model and its maximum
        // share count.
        Intent intent = new Intent(mContext, ShareOrderActivity.class);
        intent.putExtra("checkInDate", checkInDate);
        intent.putExtra("checkOutDate", checkOutDate);
        intent.putExtra("orderID", orderID);
        intent.putExtra("orderShareModel", orderShareModel);
        intent.putExtra("maxShareCount", orderShareModel.getMaxShareCount());
        intent.putExtra("prePageNumStr", pageNum);
        mContext.startActivity(intent);
    }

    /**
     * Appends an optional divider, a hidden select-room card and the election room view; which of
     * them becomes visible is decided later in onRoomSelectionChanged.
     */
    void addSelectRoomView(final RoomSelectModule roomSelectModule, final boolean isniv, final boolean isShowDivider, final String orderID, final String hotelID, final String checkInDate, final String imgUrl) {
        if (dividerView == null) {
            dividerView = new View(mContext);
            dividerView.setVisibility(GONE);
            dividerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f5f5f5));
        }
        if (isShowDivider) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, StringUtil.dip2px(mContext, 0.5f));
            params.setMargins(StringUtil.dip2px(mContext, 16), 0, StringUtil.dip2px(mContext, 16), 0);
            dividerView.setVisibility(dividerView.getVisibility());
            // Added only when a divider is wanted, but it stays hidden until a selection result
            // arrives.
            addView(dividerView, params);
        }

        //---------------------------- 自助选房模块start --------------------------
        final CVCardSelectRoom cvSelectRoom = new CVCardSelectRoom(mContext);
        // Stays hidden until onRoomSelectionChanged decides to show it.
        cvSelectRoom.setVisibility(GONE);
        addView(cvSelectRoom);

        //---------------------------- 成功选房模块start --------------------------
        if (electionRoomViewV2 == null) {
            // First-time setup only: the tag URL and the source string, "TravelAssistant" when
            // isniv and "OrderDetail" otherwise, are fixed here.
            electionRoomViewV2 = new CVAlmenexElectionRoomViewV2(mContext);
            electionRoomViewV2.setVisibility(GONE);
            electionRoomViewV2.setTitleTagUrl(imgUrl);
            electionRoomViewV2.initData(isniv ? "TravelAssistant" : "OrderDetail");
        }
        electionRoomViewV2.setVisibility(electionRoomViewV2.getVisibility());
        // A new request is sent on every rebuild, and its outcome arrives through
        // onRoomSelectionChanged.
        electionRoomViewV2.requestData(orderID, hotelID, checkInDate);

        // The listener is replaced on each rebuild, so callbacks refer to this rebuild's select
        // card and module.
        electionRoomViewV2.setOnClickReSelectListener(new CVAlmenexElectionRoomViewV2.RoomSelectionListener() {
            @Override
            public void openUrl(String url) {
                if (onlineCheckinMainListener != null) {
                    onlineCheckinMainListener.onRoomSelected(url);
                }
            }

            @Override
            public void openReactNativeUrl(String orderId) {
                if (onlineCheckinMainListener != null) {
                    onlineCheckinMainListener.onRoomReselect(orderId);
                }
            }

            @Override
            public void onRoomSelectionChanged(RoomSelectionResponse roomSelectionResponse) {
                // A non-null result shows the election view and hides the select card; a null
                // result shows the select card only if the module is to be shown, and otherwise
                // both stay hidden.
                if (roomSelectionResponse != null) {
                    //success
                    electionRoomViewV2.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);
                    cvSelectRoom.setVisibility(GONE);
                    if (isShowDivider) {
                        dividerView.setVisibility(VISIBLE);
                    }
                } else if (roomSelectModule != null && roomSelectModule.isShow()) {
                    if (isShowDivider) {
                        dividerView.setVisibility(VISIBLE);
                    }
                    electionRoomViewV2.setVisibility(GONE);
                    cvSelectRoom.setVisibility(VISIBLE);
                    // The card's clicks go to openUrl above and on to onRoomSelected, so the card
                    // never falls back to its own web view page.
                    cvSelectRoom.setData(roomSelectModule, pageNum, imgUrl);
                    cvSelectRoom.setSelectRoomListener(new CVCardSelectRoom.SelectRoomListener() {

                        @Override
                        public void onClicSelectRoom(String url) {
                            openUrl(url);
                        }
                    });
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(boolean isIDLE) {
                if (onlineCheckinMainListener != null) {
                    onlineCheckinMainListener.onShareVisibilityChanged(isIDLE);
                }
            }
        });
        // Added last, below the select card and the optional divider.
        addView(electionRoomViewV2);
        //---------------------------- 自助选房模块end --------------------------
    }

    View hotelInfoView;

    /**
     * Does nothing until the header has been inflated; otherwise it loads the style image for
     * hotelStyleInt and shows a fixed drawable if the load fails.
     */
    private void updateHeadIv() {
        if (null == hotelInfoView) {
            return;
        }
        ImageView headIv = (ImageView) hotelInfoView.findViewById(R.id.hotelInfoHotelImgIv);
        Glide.with(mContext)
                .load(HotelStyleUtils.getImageUrl(HotelStyleUtils.getStyleImage(HotelStyleImageLoader.getStyleImages(), hotelStyleInt, false)))
                .error(R.drawable.icon_map_almenex).dontAnimate()
                .dontTransform().into(headIv);
    }

    /**
     * Returns before storing the style when no header exists, so hotelStyleInt keeps its earlier
     * value.
     */
    public void setHotelInfo(int hotelStyle, String hotelName, String checkInDate) {
        if (null == hotelInfoView) {
            return;
        }

        hotelStyleInt = hotelStyle;
        TextView hotelNameTv = (TextView) hotelInfoView.findViewById(R.id.hotelInfoHotelNameTv);
        TextView dateRemindTv = (TextView) hotelInfoView.findViewById(R.id.hotelInfoDateRemindTv);
        updateHeadIv();

        hotelNameTv.setText(hotelName);
        // The date is parsed with AppUtils.dateFormat and shown in display format; on a
        // ParseException the raw string is shown, followed by a fixed suffix.
        try {
            Date checkInDates = AppUtils.dateFormat.parse(checkInDate);
            checkInDate = getDayStr(checkInDates);
        } catch (ParseException e) {
        }
        dateRemindTv.setText(checkInDate + "即将入住");
    }

    /**
     * Returns "" for null and otherwise the date formatted with AppUtils.displayDateFormat.
     */
    private String getDayStr(Date checkInDate) {
        if (checkInDate == null)
            return "";
        String str = "";
        Calendar today = Calendar.getInstance();
        int dayOfMonthPre = today.get(Calendar.DAY_OF_MONTH);

        today.setTime(checkInDate);
        int dayOfMonthLast = today.get(Calendar.DAY_OF_MONTH);
        str = AppUtils.displayDateFormat.format(checkInDate);
        return str;
    }

    private void shareOrderTargetB(final String orderID, final String hotelId) {
        // Created once with the pageNum of that moment; its callback shares whatever info comes
        // back.
        if (hotelShareInfoManager == null) {
            hotelShareInfoManager = new ShareInfoManager(mContext, pageNum,
                    new ShareInfoManager.ShareCallback() {
                        @Override
                        public void onGetShareInfo(GetHotelShareInfoResponseObj getHotelShareInfoResponseObj, ShareRequestData requestData) {
                            hotelShareInfoManager.share(getHotelShareInfoResponseObj);
                        }
                    });
        }
        // Requests share info for this hotel and order on every path B click.
        hotelShareInfoManager.requestShareInfo(hotelId, orderID, "2");
    }

    /**
     * Callbacks through which the container reports check-in clicks, room URLs, order reselection
     * and scroll idle state to its host.
     */
    public interface OnlineCheckinMainListener {

        void onCheckInClick();

        void onRoomSelected(String url);

        void onShareVisibilityChanged(boolean isIdle);

        void onRoomReselect(String orderId);
    }
}
