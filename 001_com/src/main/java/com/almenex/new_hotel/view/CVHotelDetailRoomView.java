/*
 * Renders the room section of a hotel detail page: check-in date bar, oversea filter row, room
 * type list, coupon banner, member rights, prepay coupon banners and an optional meeting room row.
 * setRoomDataType stores the shared QueryHotelDetailCondition and calls queryData, which sends it
 * to HotelDetailPresenter2. The presenter answers through onInlandRoomData or onOutlandRoomData,
 * and both end in queryExtraDataAfterRoomData, which fans out to member rights, discount, coupon
 * and prepay requests. Discount info and the coupon banner arrive separately, and two readiness
 * flags make sure the list is only tagged once both are in. Booking stores the chosen room and
 * rate, asks the presenter for a booking form, and passes the result to the host Listener.
 */
package com.almenex.new_hotel.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelImage;
import com.pelvevik.hotel.HotelDetailViewPhotosActivity;
import com.pelvevik.hotel.fragment.SelectRoomDateFragment;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.UrlRouter;
import com.almenex.util.json.JsonUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.detail.FMHotelDetailRoomTypeInfoBottomDialog;
import com.almenex.hotel.detail.MemberPriceRightsDialog;
import com.almenex.hotel.fillorder.model.BookingFormLightResp;
import com.almenex.hotel.fillorder.model.HzFillOrderNeedHotelInfo;
import com.almenex.hotel.fillorder.model.OverseaNeedHotelInfo;
import com.almenex.hotel.hotellistv3.list.model.HotelListPrepayCoupon;
import com.almenex.hotel.model.ActivityPrice;
import com.almenex.hotel.model.HotelDetailMemberRightsData;
import com.almenex.hotel.model.MeetingRoomInfoObj;
import com.almenex.hotel.model.RatePlanCodeExtObj;
import com.almenex.hotel.model.RoomDiscountInfoObj;
import com.almenex.hotel.model.RoomInfo;
import com.almenex.hotel.model.RoomModuleInfo;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.hotel.view.CVHotelDetailCheckinDateView;
import com.almenex.hotel.view.CVRoomTypeList;
import com.almenex.hwallet.coupon.entity.SingleCouponEntity;
import com.almenex.new_hotel.Entity.GetHotelVisitorResponse;
import com.almenex.new_hotel.Entity.GetRoomInfoMemberRightsRes;
import com.almenex.new_hotel.Entity.HotelAdvanceOrderInfomationData;
import com.almenex.new_hotel.Entity.QueryHotelDetailCondition;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.HotelDetailCouponAlertInfo;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.HotelDetailCouponBannerInfo;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.HotelDetailCouponBindTicketInfo;
import com.almenex.new_hotel.presenter.DiscountCouponPresenter;
import com.almenex.new_hotel.presenter.HotelDetailPresenter2;
import com.almenex.new_hotel.view.commonselect.CommonSelectItem;
import com.almenex.profile.profilemain.model.ImageTextModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for both presenters and as the listener for the room list, coupon banner,
 * coupon chooser and filter row, so every callback below arrives on this one object and on its
 * fields.
 */
public class CVHotelDetailRoomView extends LinearLayout implements CVRoomTypeList.RoomClickListener, DiscountCouponPresenter.ViewCallback, HotelDetailPresenter2.HotelDetailView, CVHotelDetailDiscountCoupon.DiscountCouponListener, CVHotelDetailDiscountCouponChooseList.CouponSelectListener, CVHoteldetailRoomFilterView.RoomFilterListener {

	/**
	 * Child views are looked up from the layout inflated in init; only the conference room view is
	 * created in code, and only when needed.
	 */
	private LinearLayout mHotelDetailNoticeBar;
    private TextView  hotelDetailNoticeBarContent;
	private CVHotelDetailCheckinDateView            hotelDetailCheckinDateView;
	private View                                    hotelDetailRoomFilterLine;
	private CVHoteldetailRoomFilterView             hotelDetailRoomFilterView;
	private CVRoomTypeList                          listRoomView;
	private CVHotelDetailDiscountCoupon             mHotelDetailDiscountCouponView;     //顶部优惠券
	private HotelDetailRoomErrView roomListPlaceHolder;

	/**
	 * Room and rate picked in onRoomBooking; the order-page callbacks read them later to build the
	 * info objects handed to the host.
	 */
	private RoomInfo                      selectedroomInfo;
	private ActivityPrice                 selectedActivityPrice;
	/**
	 * Shared query state. queryData, the type switch and the date picker change it in place, and
	 * the room-data callbacks copy its dates and sourceType back into the fields below.
	 */
	private QueryHotelDetailCondition     queryHotelDetailCondition;
	private LinearLayout                  rootView;
	private HotelDetailRightView          hotelDetailRightView;
	private HotelDetailConferenceRoomView conferenceRoomView;
	private HotelBasicInfo                hotelbasicInfo;
	private RoomModuleInfo                roomModuleInfo;
	private int                           sourceType; // 1 全日房  3 钟点房
	/**
	 * sourceType as first received in setRoomDataType; the type switch reads it to decide which
	 * type to return to when leaving hourly mode.
	 */
	private int                           initSourceType;
	/**
	 * Dates of the last loaded room list. They are copied from the condition when room data
	 * arrives or when a date range or hourly date is picked.
	 */
	private String                        checkInDateStr;
	private String                        checkOutDateStr;
	private String                        hotelId;
	private HotelDetailPresenter2         presenter;
	private DiscountCouponPresenter       mHotelDetailDiscountCouponPresenter;
	private boolean                       isInternational;
	private CVHotelDetailDiscountCouponChooseList cvHotelDetailDiscountCouponChooseList;
	private HotelAdvanceOrderInfomationData advanceOrderInfomationData;
	private FragmentManager fm;
	/**
	 * Currency and guests per room for the oversea list. A blank currency falls back to the room
	 * data's default and then to CNY, and a blank guest count falls back to "1".
	 */
	private String validCurrency, validPeopleCount;
	private Listener listener;
	/**
	 * prepayCoupon backs the top prepay ad and its click; prepayCouponUse backs the bottom
	 * coupon-use banner and its buttons.
	 */
	private HotelListPrepayCoupon prepayCoupon;
	private HotelListPrepayCoupon prepayCouponUse;
    private boolean              isSupportDawnRoom = true;
    /**
     * True until the first room result is handled. While it is true, getCouponData asks the host
     * for activity info instead of requesting the coupon banner again.
     */
    private boolean firstRoomData = true;

    private String                        pageNumStr = "";
	private String                        pageNum ;
    /**
     * Makes queryData clear the room list only on the first setRoomDataType call.
     */
    private boolean isInitData = true;
	/**
	 * Gates the one-time "037" trace. Every user refinement (type switch, date pick, filter
	 * change) clears it, so only the initial list is reported.
	 */
	private boolean needAddTraceEvent = true;
    /**
     * isGetVisitText lets getHotelVisitor run once; showToast clears isShowVisitText once a toast
     * has appeared.
     */
    private boolean                isGetVisitText          = true;
    private boolean                isShowVisitText         = true;
    /**
     * Both flags must be true before updateRoomDiscountTag applies discounts to the list. The two
     * results come from separate requests and can arrive in either order.
     */
    private boolean                disCountInfoOk;//RoomDiscountInfo 优惠券详情
    private boolean                couponBannerInfoOk;//优惠券列表
    private RoomDiscountInfoObj        discountInfo;  //房间优惠后的价格
    private HotelDetailCouponBannerInfo couponBannerInfo;//优惠券卡片列表
    /**
     * Text waiting to be shown as a toast; showToast clears it, so each text appears at most once.
     */
    private String                     tipVisitText            = null;//visit上显示的内容

	public CVHotelDetailRoomView(Context context) {
		this(context, null);
	}

	public CVHotelDetailRoomView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CVHotelDetailRoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CVHotelDetailRoomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}


	/**
	 * Constructor used from code. this(context) runs init first, so roomListPlaceHolder already
	 * exists for setShowType; hotelId and sourceType are only read from the condition later, in
	 * setRoomDataType.
	 */
	public CVHotelDetailRoomView(Activity context, Listener listener, boolean isInternational,
								 QueryHotelDetailCondition mQueryHotelDetailCondition, String mbspageNumStr, String pageNum) {
		this(context);
		this.listener = listener;
		this.isInternational = isInternational;
		this.pageNumStr = mbspageNumStr;
		this.pageNum = pageNum;
		roomListPlaceHolder.setShowType(isInternational);
		queryHotelDetailCondition = mQueryHotelDetailCondition;
	}

	/**
	 * Set in init and used for tracking, routing, toasts, dialogs and Glide loads.
	 */
	private Context ctx;

	/**
	 * Creates both presenters, inflates the section layout and wires the child listeners. The date
	 * bar and the conference room row share the click listener below, which dispatches on view id.
	 */
	private void init(Context ctx) {
		this.ctx = ctx;
		presenter = new HotelDetailPresenter2(ctx, this);
		mHotelDetailDiscountCouponPresenter = new DiscountCouponPresenter(ctx, this);
		rootView = (LinearLayout) View.inflate(ctx, R.layout.layout_hoteldetail_hotelrooms, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(rootView, params);
		hotelDetailRightView = (HotelDetailRightView) rootView.findViewById(R.id.hoteldetail_rightview);
		mHotelDetailDiscountCouponView = (CVHotelDetailDiscountCoupon) rootView.findViewById(R.id.hoteldetail_DiscountCoupon);
		hotelDetailCheckinDateView = (CVHotelDetailCheckinDateView) rootView.findViewById(R.id.hotelDetailCheckinDateView);
		hotelDetailRoomFilterLine = rootView.findViewById(R.id.hotelDetailRoomFilterLine);
		hotelDetailRoomFilterView = (CVHoteldetailRoomFilterView) rootView.findViewById(R.id.hotelDetailRoomFilterView);
		listRoomView = (CVRoomTypeList) rootView.findViewById(R.id.listRoomView);
		roomListPlaceHolder = (HotelDetailRoomErrView) rootView.findViewById(R.id.roomListPlaceHolderIV);
		roomListPlaceHolder.setVisibility(View.VISIBLE);
		mHotelDetailNoticeBar = (LinearLayout) rootView.findViewById(R.id.hotelDetailNoticeBar);
        hotelDetailNoticeBarContent = (TextView) rootView.findViewById(R.id.hotelDetailNoticeBarContent);
		listRoomView.setRoomClickListener(this);
		hotelDetailRoomFilterView.setListener(this);
		// A login prompt from the rights view is forwarded to the host as request type 1; a
		// booking attempt without login uses 101 instead.
		hotelDetailRightView.setListener(new HotelDetailRightView.OnLoginRequiredListener() {
			@Override
			public void onLoginRequired() {
				if (listener != null) {
					listener.onActionRequired(1);
				}
			}
		});
		mHotelDetailDiscountCouponView.setDiscountCouponListener(this);
		hotelDetailCheckinDateView.setTimeBarClickListener(click);
	}

	//获取 visitor 上的优惠，只获取一次
	public void getHotelVisitor() {
		// hotelId and sourceType only hold real values after setRoomDataType. This also starts the
		// coupon banner request, whose callback can show the visitor text as a toast.
		if (isGetVisitText && presenter != null) {
			isGetVisitText = false;
			presenter.queryHotelVisitor(hotelId,String.valueOf(sourceType));
			queryDiscountCouponData();//获取优惠券
		}
	}

	public void setRoomDataType(FragmentManager mfm, HotelBasicInfo mhotelbasicInfo, QueryHotelDetailCondition mQueryHotelDetailCondition) {
		// Entry point once basic hotel info is loaded; it does nothing if either the condition or
		// the info is null.
		if (mQueryHotelDetailCondition == null || mhotelbasicInfo == null) {
			return;
		}
		queryHotelDetailCondition = mQueryHotelDetailCondition;
		hotelId = queryHotelDetailCondition.hotelId;
		sourceType = queryHotelDetailCondition.sourceType;
		initSourceType = sourceType;
		hotelbasicInfo = this.hotelbasicInfo = mhotelbasicInfo;
		isSupportDawnRoom = hotelbasicInfo.IsSupportDawnRoom;
		if (isInternational) {
			hotelDetailCheckinDateView.setData(queryHotelDetailCondition.sourceType == 3,
					queryHotelDetailCondition.timeZone, getIsSupportDawnRoom());
		} else {
            hotelDetailCheckinDateView.setData(queryHotelDetailCondition.sourceType == 3,
                    queryHotelDetailCondition.timeZone, getIsSupportDawnRoom());
		}
		// Hourly mode shows the switch button at once. Full-day mode hides it until
		// setSwitchRoomBtn runs after room data, which also checks whether the hotel supports
		// hourly rooms.
		if (queryHotelDetailCondition.sourceType == 3) {
			hotelDetailCheckinDateView.showChangeBtn(false);
		} else {
			hotelDetailCheckinDateView.hideChangeBtn();
		}
		// The entry trace is only attempted when the caller supplied a list room status.
		needAddTraceEvent = !StringUtil.isBlank(queryHotelDetailCondition.listRoomStatus);
		hotelDetailRightView.setPageNumStr(pageNumStr,pageNum);
		fm = mfm;
		// With isQueryDate true, queryData overwrites the condition dates with defaults computed
		// from sourceType, time zone and dawn-room support, so the dates read just below are those
		// defaults.
		queryData(isInitData, true);
		if (isInitData) {
			isInitData = false;
		}
		checkInDateStr = queryHotelDetailCondition.checkInDate;
		checkOutDateStr = queryHotelDetailCondition.checkOutDate;

		// Uses the same default dates as the room query.
		queryMeetingRoomData();
	}


	/**
	 * 房型列表埋点：上报最低价的可订房型及其价格（只上报一次）
	 */
	private void addTraceEvent(List<RoomInfo> lisRoomInfo) {
		// Event "040" fires on every call whenever the list reports a last room, regardless of
		// needAddTraceEvent.
		if(this.listRoomView.isHasLastRoom()){
			// 有最后一间房时埋点
			EventTracker.track(this.pageNum,
                    "040", null);
		}
		// A failed check also clears the flag, so the "037" event is attempted at most once.
		if (!needAddTraceEvent || StringUtil.isEmpty(lisRoomInfo) || queryHotelDetailCondition == null || StringUtil.isBlank(queryHotelDetailCondition.listRoomStatus)) {
			needAddTraceEvent = false;
			return;
		}
		needAddTraceEvent = false;
		RoomInfo tempRoomInfo = null;
		boolean isDefaultRoomEnable = false;
		Map<String, Object> map = new HashMap<>();
		if (queryHotelDetailCondition != null) {
			map.put("list_price", queryHotelDetailCondition.listPrice);
			map.put("list_room_status", queryHotelDetailCondition.listRoomStatus);
		}
		// Finds the cheapest bookable room. The first enabled room seeds tempRoomInfo, and later
		// enabled rooms replace it only when strictly cheaper. Example: enabled rooms at 300, 250,
		// 250 pick the 250 at index 1, and isDefaultRoomEnable becomes true.
		for (int i = 0; i < lisRoomInfo.size(); i++) {
			RoomInfo tr = lisRoomInfo.get(i);

			if (tempRoomInfo == null) {
				boolean excute = false;
				if ((excute = roomEnable(tr))) {
					isDefaultRoomEnable = excute;
					tempRoomInfo = tr;
				}
			} else {
				if ((roomEnable(tr)) && tempRoomInfo.LowestPrice > tr.LowestPrice) {
					tempRoomInfo = tr;
				}
			}
		}

		if (tempRoomInfo != null) {
			// Attaches the prices of that room's bookable rates; an empty array is left out of the
			// map.
			final JSONArray array = getPirceJsonArr(tempRoomInfo);
			map.put("room_type", tempRoomInfo.Name);
			if (array != null && array.length() > 0) {
				map.put("pirces", array);
			}
		}
		map.put("hotelid", hotelId);
		map.put("chckin", checkInDateStr);
		map.put("checkout", checkOutDateStr);
		// "1" when at least one room passed roomEnable, otherwise "0".
		map.put("det_room_status", (isDefaultRoomEnable ? "1" : "0"));
		map.put("tab", sourceType == 3 ? "时租房" : "全日房");

		EventTracker.track(this.pageNum, "037", map);
	}

	/**
	 * Returns [{activity, price}] entries. If the Cheapest rate is bookable it is the only entry;
	 * otherwise every bookable rate in Activities is listed. The result is empty when none qualify
	 * and null only for a null room.
	 */
	private JSONArray getPirceJsonArr(RoomInfo tempRoomInfo) {
		if (tempRoomInfo == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		JSONObject object = null;
		if (tempRoomInfo.Cheapest != null && activityPriceEnable(tempRoomInfo.Cheapest.ResvType)) {
			object = new JSONObject();
			try {
				object.put("activity", tempRoomInfo.Cheapest.Id);
				object.put("price", String.valueOf(tempRoomInfo.Cheapest.Price));
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (!StringUtil.isEmpty(tempRoomInfo.Activities)) {
			for (int j = 0; j < tempRoomInfo.Activities.size(); j++) {
				ActivityPrice activityPrice = tempRoomInfo.Activities.get(j);
				if (activityPrice != null && activityPriceEnable(activityPrice.ResvType)) {
					object = new JSONObject();
					try {
						object.put("activity", activityPrice.Id);
						object.put("price", String.valueOf(activityPrice.Price));
						array.put(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return array;
	}

	private boolean activityPriceEnable(String resvType) {
		// Reservation types "1", "5" and "6" count as bookable for tracing.
		return "1".equals(resvType) || "5".equals(resvType) || "6".equals(resvType);
	}

	private boolean roomEnable(RoomInfo r) {
		// A room with a Cheapest rate is enabled only when that rate has ResvType "1". Without
		// one, StockType "1" enables it, and for international hotels a room-level ResvType "1"
		// does too.
		if (r != null && r.Cheapest != null) {
			return "1".equals(r.Cheapest.ResvType);
		}
		return r != null && (((this.isInternational && "1".equals(r.ResvType)) || "1".equals(r.StockType)));
	}

	/**
	 * 房型切换、日期选择、预付券、会议室的点击处理（防连续点击）
	 */
	OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (AppUtils.isFastDoubleClick()) {
				return;
			}
			switch (v.getId()) {
				case R.id.hotelTypeChangeBtnRL:
					if (queryHotelDetailCondition == null) {
						return;
					}
					// Leaving hourly returns to the initial type, or to full-day (1) if the page
					// opened in hourly mode; leaving full-day goes to hourly (3). Example: opened
					// as 1, then 3, then back to 1. The sourceType field itself only changes when
					// room data arrives.
					if (sourceType == 3) {//钟点
						queryHotelDetailCondition.sourceType = (initSourceType == 3 ? 1 : initSourceType);
					} else {//全日房
						TrackUtil.trackClick(ctx, pageNumStr + (isInternational ? "022" : "038"));
						queryHotelDetailCondition.sourceType = 3;
					}
					// isQueryDate true resets the dates to the new type's defaults before
					// querying.
					queryData(false, true);

					needAddTraceEvent = false;
					break;
				case R.id.hotelDetailTimeRL:
					TrackUtil.trackClick(ctx,  pageNumStr+(isInternational ? "021" : "037"));
					// Type 1 opens the plain date picker; the coupon-use banner opens it with type
					// 4.
					gotoSelectDateFragment(1);
					break;
                case R.id.cvHotelListHeaderPrePay:
                    EventTracker.track(pageNum,
                            "035", null);
                    if (prepayCoupon == null) {
                        return;
                    }
                    if(!StringUtil.isBlank(prepayCoupon.redirectUrl)){
                        UrlRouter.open(ctx, prepayCoupon.redirectUrl);
                    }
                    break;
				case R.id.conferenceRoomView:
                    TrackUtil.trackClick(ctx, pageNumStr + "054");
                    // Only showMeetingRoom gives this listener to conferenceRoomView, so the field
                    // is set whenever this case runs.
                    if (StringUtil.isBlank(conferenceRoomView.getUrl())) {
						return;
					}
					UrlRouter.open(ctx, conferenceRoomView.getUrl());
					break;

				default:
					break;
			}
		}
	};

	/**
	 * 查询房间列表
	 */
	//region private void queryData
	private void queryData(boolean isNeedClearRoomList, boolean isQueryDate) {
		// Chooses the endpoint and activity type from the international flag and sourceType,
		// writes them into the shared condition and sends it to the matching presenter query. The
		// presenter flag receives the inverse of isNeedClearRoomList, and a coupon count request
		// follows every call.
		if (isQueryDate) {//日期为空或者其他地方进来，需要构建当前时间
			Date date = PreferenceUtils.getDefaultCheckInDate(queryHotelDetailCondition.sourceType, queryHotelDetailCondition.timeZone, getIsSupportDawnRoom());
			queryHotelDetailCondition.checkInDate = AppUtils.dateFormat.format(date);
			// Check-out is derived from the check-in date computed just above, for the same source
			// type.
			queryHotelDetailCondition.checkOutDate = AppUtils.dateFormat.format(PreferenceUtils.getDefaultCheckOutDate(date, queryHotelDetailCondition.sourceType));
		}

		if (isInternational) {
			queryHotelDetailCondition.queryDataUrl = "/local/hotel/QueryRoomInfo75/";
			queryHotelDetailCondition.activityType = null;
			// The guest count comes from the filter row; a blank value, such as before any oversea
			// data has loaded, becomes "1".
			queryHotelDetailCondition.guestPerRoom = hotelDetailRoomFilterView.getSelectedPeopleCount();
			if (StringUtil.isBlank(queryHotelDetailCondition.guestPerRoom)) {
				queryHotelDetailCondition.guestPerRoom = "1";
			}
			presenter.queryOutlandRoomData(queryHotelDetailCondition, !isNeedClearRoomList);
		} else {
			if (queryHotelDetailCondition.sourceType == 3) {
				queryHotelDetailCondition.queryDataUrl = "/local/hotel/QueryRentHotelDetailsV2/";
				queryHotelDetailCondition.activityType = "HourRoom";
			} else {
				queryHotelDetailCondition.queryDataUrl = "/local/hotel/QueryRoomInfo73/";
				queryHotelDetailCondition.activityType = null;
			}
			presenter.queryInlandRoomData(queryHotelDetailCondition, !isNeedClearRoomList);
		}
		//发优惠券数量请求
		presenter.queryCouponCount(queryHotelDetailCondition,hotelId);
	}
	//endregion

	private void queryDiscountCouponData() {
		// Sends the condition's current type and dates; the result arrives in
		// onGetCouponBannerInfo.
		mHotelDetailDiscountCouponPresenter.queryCouponBannerInfo(hotelId, String.valueOf(queryHotelDetailCondition.sourceType), queryHotelDetailCondition.checkInDate, queryHotelDetailCondition.checkOutDate,queryHotelDetailCondition.hotelInfoExt);
	}

	//查询会议室信息
	private void queryMeetingRoomData() {
		// Needs basic info with a hotel id and a condition; otherwise no meeting room request is
		// sent.
		if (hotelbasicInfo == null || StringUtil.isBlank(hotelbasicInfo.hotelID) || queryHotelDetailCondition == null) {
			return;
		}
		presenter.queryMeetingRoom(hotelbasicInfo.hotelID, queryHotelDetailCondition.checkInDate, queryHotelDetailCondition.checkOutDate, HotelStyleUtils.formatAreas(hotelbasicInfo.Areas));
	}

	//获取活动的优惠tips
	private void getActivityBarInfo() {
		if (roomModuleInfo == null) {
			return;
		}
		getActivityInfo();
	}

	//获取活动的优惠tips

	private void getActivityInfo() {
		// Passes the coupon view's amount string, or null when that view is missing.
		if (listener != null && roomModuleInfo!=null) {
			listener.queryActivityInfo(hotelId,
					checkInDateStr, checkOutDateStr,String.valueOf(sourceType), roomModuleInfo.extraInfos,mHotelDetailDiscountCouponView==null?null:mHotelDetailDiscountCouponView.getAmountStr());
		}
	}

	/**
	 * 设置切换房型按钮
	 */
	private void setSwitchRoomBtn() {
		// Only full-day (1) and hourly (3) can show a switch button. Hourly always shows it;
		// full-day shows it only when the hotel supports hourly rooms, and only that branch passes
		// true to showChangeBtn.
		if (!(this.sourceType == 1 || this.sourceType == 3)) {
			hotelDetailCheckinDateView.hideChangeBtn();
			return;
		}
		if (this.sourceType == 3) {
			hotelDetailCheckinDateView.showChangeBtn(false);
		} else {
			if (isSupportRentRoom()) {
				hotelDetailCheckinDateView.showChangeBtn(this.sourceType != 3);
			} else {
				hotelDetailCheckinDateView.hideChangeBtn();
			}
		}
	}

	/**
	 * 刷新优惠券信息，重新请求获取优惠信息
	 */
	private void getCouponData(boolean isQueryDate, RoomModuleInfo mroomModuleInfo) {
		//去请求优惠券
		disCountInfoOk = false;
		discountInfo   = null;
		// The flag and value cleared just above keep updateRoomDiscountTag from applying old
		// discounts until onGetRoomDiscountInfo delivers new ones. The 2 or 1 argument marks
		// international or domestic.
		presenter.queryRoomDiscountInfo(isQueryDate, checkInDateStr, checkOutDateStr,
				hotelId, isInternational ? 2 : 1, mroomModuleInfo);
		//第一次进来获取活动的情况
		if(firstRoomData){
			// On the first room result only activity info is requested, and the banner flags are
			// left alone. A banner already requested through getHotelVisitor therefore still
			// counts toward readiness.
			getActivityInfo();
			firstRoomData = false;
			return;
		}
		// Later results clear banner readiness too and request the banner again, so both halves of
		// the discount tagging are refreshed together.
		couponBannerInfoOk = false;
		couponBannerInfo = null;
		queryDiscountCouponData();
	}

    /**
     * 显示会议室
     */
    @Override
    public void showMeetingRoom(MeetingRoomInfoObj mroomInfo) {
        // Creates the conference row the first time it is needed, appends it at the end of
        // rootView and reuses it afterwards. A null or not-shown result only hides an existing
        // row.
        if (mroomInfo != null && mroomInfo.isBeShow()) {
            if (conferenceRoomView == null) {
                conferenceRoomView = new HotelDetailConferenceRoomView(ctx);
                conferenceRoomView.setId(R.id.conferenceRoomView);
                conferenceRoomView.setOnClickListener(click);
                rootView.addView(conferenceRoomView, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            conferenceRoomView.setData(mroomInfo);
            conferenceRoomView.setVisibility(VISIBLE);
        } else {
            if (conferenceRoomView != null) {
                conferenceRoomView.setVisibility(GONE);
            }
        }
    }

    @Override
	public void onMemberPriceRightsData(HotelDetailMemberRightsData result, ImageTextModel imageTextModel) {
		// Appends the extra entry to the rights list before showing the dialog through fm, which
		// is set in setRoomDataType.
		if (result != null) {
		    if(imageTextModel != null && result.getList() != null){
                result.getList().add(imageTextModel);
            }
			MemberPriceRightsDialog.newInstance(result).show(fm.beginTransaction(), "memberPriceRightsDialog");
		}
	}

	@Override
	public void onGetRoomDiscountInfo(RoomDiscountInfoObj result) {
		// A null result still marks discount info as ready, and the list is then given a null
		// discount list.
		discountInfo = result;
		disCountInfoOk      = true;
		//刷新房间列表数据
		updateRoomDiscountTag();
	}

	private void updateRoomDiscountTag() {
		// Runs only when both discount info and the coupon banner have arrived, so whichever
		// callback comes second applies them. A missing banner passes 0 as the single-coupon
		// discount, and the banner animates only if the list then shows that discount.
		if(disCountInfoOk && couponBannerInfoOk) {
			listRoomView.setRoomDiscountInfo(discountInfo == null ? null : discountInfo.list, couponBannerInfo == null ? 0 : couponBannerInfo.getSingleCouponDiscount());
			if (listRoomView.isShowSingleCouponDiscount()) {
				mHotelDetailDiscountCouponView.showCouponAnim();
			}
		}
	}

	@Override
	public void onGetHotelVisitor(GetHotelVisitorResponse result) {
		// Keeps only the first non-blank visitor text while no other text is pending. If the
		// coupon banner has already arrived it is shown now; otherwise onGetCouponBannerInfo calls
		// showToast later.
		if(tipVisitText == null && result !=null && !StringUtil.isBlank(result.getVisitingText())) {
			tipVisitText = result.getVisitingText();
			//visit接口比优惠券请求慢时，在这里再执行 toast
			if(isShowVisitText && couponBannerInfoOk) {
				showToast();
			}
		}
	}


	/**
	 * 国内酒店房间列表数据
	 *
	 * @param isInitQueryList 是否需要重新设置到查询条件
	 * @param roomlistData    原始房间列表数据
	 */
	@Override
	public void onInlandRoomData(boolean isInitQueryList, RoomModuleInfo roomlistData) {
		// Null data is ignored and leaves the placeholder as it was.
		if (roomListPlaceHolder == null || roomlistData == null) {
			return;
		}
		if(isInitQueryList){
			// For an initial list, hasReserveRoom becomes true when any room's cheapest rate has
			// ResvType "1", compared ignoring case. The prepay use banner request reads this flag.
			if(!StringUtil.isEmpty(roomlistData.Rooms)){
				List<RoomInfo> roomInfos = roomlistData.Rooms;
				boolean isHasSellRoom = false;
				for(RoomInfo roomInfo:roomInfos){
					if(roomInfo.Cheapest!=null&& "1".equalsIgnoreCase(roomInfo.Cheapest.ResvType)){
						isHasSellRoom = true;
						break;
					}
				}
				roomlistData.hasReserveRoom = isHasSellRoom;
			}
		}
		this.roomModuleInfo = roomlistData;
		// Commits the condition's dates and type as the loaded ones; later requests and order
		// building read these fields.
		checkInDateStr = queryHotelDetailCondition.checkInDate;
		checkOutDateStr = queryHotelDetailCondition.checkOutDate;
        sourceType = queryHotelDetailCondition.sourceType;
		roomListPlaceHolder.setVisibility(View.GONE);
        // The filter row is only used for oversea hotels, so it is hidden here.
        hotelDetailRoomFilterLine.setVisibility(View.GONE);
        hotelDetailRoomFilterView.setVisibility(View.GONE);
        hotelDetailNoticeBarContent.setText(roomlistData.pointExchangeTips);
        mHotelDetailNoticeBar.setVisibility((StringUtil.isBlank(roomlistData.pointExchangeTips) ? View.GONE : View.VISIBLE)); //添加提示
		listRoomView.setData(pageNumStr,pageNum,roomlistData, isInitQueryList, hotelId, checkInDateStr, checkOutDateStr, false);
		// Receives isInitQueryList as its isQueryDate argument.
		queryExtraDataAfterRoomData(isInitQueryList, roomlistData);
	}

	/**
	 * 国外酒店房间列表数据
	 *
	 * @param isInitQueryList 是否需要重新设置到查询条件
	 * @param roomListData    原始房间列表数据
	 */
	@Override
	public void onOutlandRoomData(boolean isInitQueryList, RoomModuleInfo roomListData) {
		if (roomListPlaceHolder == null || roomListData == null) {
			// Null data also ends the first-result phase, so getCouponData will no longer take its
			// first-time branch.
			firstRoomData = false;
			return;
		}
		roomModuleInfo = roomListData;
		// Keeps a JSON copy in preferences; onRoomFilterCurrency reloads it to redraw the list in
		// another currency without a new request.
		PreferenceUtils.putString("roomListInfoData", JsonUtil.toJson(roomModuleInfo));
		checkInDateStr = queryHotelDetailCondition.checkInDate;
		checkOutDateStr = queryHotelDetailCondition.checkOutDate;
        sourceType = queryHotelDetailCondition.sourceType;
		validPeopleCount = queryHotelDetailCondition.guestPerRoom;
		roomListPlaceHolder.setVisibility(View.GONE);
        hotelDetailRoomFilterLine.setVisibility(View.VISIBLE);
        hotelDetailRoomFilterView.setVisibility(View.VISIBLE);
        hotelDetailNoticeBarContent.setText(roomModuleInfo.pointExchangeTips);
        mHotelDetailNoticeBar.setVisibility((StringUtil.isBlank(roomModuleInfo.pointExchangeTips) ? View.GONE : View.VISIBLE)); //添加提示
        // Currency order of preference: the filter selection, then the data's DefaultCurrency,
        // then CNY.
        validCurrency = hotelDetailRoomFilterView.getSelectedCurrencyType();
		if (StringUtil.isBlank(validCurrency)) {
			validCurrency = (StringUtil.isBlank(roomModuleInfo.DefaultCurrency) ? "CNY" : roomModuleInfo.DefaultCurrency);
		}
		validPeopleCount = hotelDetailRoomFilterView.getSelectedPeopleCount();
		if (StringUtil.isBlank(validPeopleCount)) {
			validPeopleCount = "1";
		}
		hotelDetailRoomFilterView.setData(roomModuleInfo.GuestPerRoomSelections, validPeopleCount, roomModuleInfo.CurrencySelections, validCurrency, this.fm,pageNumStr);
		// The divider line follows the filter view's visibility after setData.
		hotelDetailRoomFilterLine.setVisibility(hotelDetailRoomFilterView.getVisibility());
		listRoomView.setDataOversea(pageNumStr,pageNum,roomModuleInfo, isInitQueryList, hotelId, checkInDateStr, checkOutDateStr, validCurrency);
		// Runs the shared follow-up requests just as the inland path does.
		queryExtraDataAfterRoomData(isInitQueryList, roomModuleInfo);
        firstRoomData = false;
	}

	/**
	 * 国内外数据 房间列表信息请求完成后，再次请求其他信息 如会员权益、优惠券、打点等等
	 */
	void queryExtraDataAfterRoomData(boolean isQueryDate, RoomModuleInfo mroomlistData) {
		// Runs in this order: trace, date bar refresh, member rights (skipped and hidden when
		// isQueryDate is true), switch button, discount and coupon requests, then the prepay use
		// banner.
		addTraceEvent(listRoomView.getRooms());
		// Refreshes the date bar with the hourly flag taken from the committed sourceType.
		hotelDetailCheckinDateView.setData(sourceType == 3, queryHotelDetailCondition == null ? "" : queryHotelDetailCondition.timeZone, getIsSupportDawnRoom());
		if (isQueryDate) {
            hotelDetailRightView.setRightViewVisible(View.GONE);
		} else {
			presenter.queryMemberRights(hotelId);

		}
		setSwitchRoomBtn();
		getCouponData(isQueryDate, mroomlistData);

		//电子券叠加券请求
		getHotelDetailPrepayEcouponUseBanner();
	}


	/**
	 * 会员权益回调
	 */
	@Override
	public void onGetRoomInfoMemberRights(GetRoomInfoMemberRightsRes mres) {
		// The rights row is hidden for hourly lists, null responses, responses with isShow false
		// and blank titles.
		if (getRoomType() || mres == null || !mres.isShow() || StringUtil.isBlank(mres.getTitle())) {
            hotelDetailRightView.setRightViewVisible(View.GONE);
		} else {
            hotelDetailRightView.setMemberRight(isInternational, mres.getTitle(), mres.getMemberLevelName(), mres.getRightList());
		}
	}


	/**
	 * 预付券广告位
	 * @param result
	 */
	@Override
	public void onGetHotelDetailPrepayCouponAdv(HotelListPrepayCoupon result) {
        // The banner views are looked up again on each call instead of being kept in fields.
        LinearLayout      hotelDetailPrepay = (LinearLayout) findViewById(R.id.layout_prepay);
		if (result != null) {
			prepayCoupon = result;
            hotelDetailPrepay.setVisibility(View.VISIBLE);
            LinearLayout cvHotelListHeaderPrePay = (LinearLayout) findViewById(R.id.cvHotelListHeaderPrePay);
			cvHotelListHeaderPrePay.setVisibility(View.VISIBLE);
            ImageView hotelListAdPrepayCoupon = (ImageView) findViewById(R.id.hotelListAdPrepayCoupon);
            try {
				final ImageView couponImage = hotelListAdPrepayCoupon;
				Glide.with(ctx)
						.load(result.imgUrl)
						.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {	//加载图片获取图片宽高,计算view大小，防止拉伸
							@Override
							public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
								// Scales the image to the target width while keeping its aspect
								// ratio. Example: a 328px target width and a 656×200 drawable give
								// scale 0.5 and bounds of 328×100.
								if (resource.getMinimumHeight() > 0) {
									int imageWidth = AppUtils.getScreenWidth(ctx) - AppUtils.dip2px(ctx.getResources(), 16);
									float scale = imageWidth * 1.0f / resource.getMinimumWidth();
									resource.setBounds(0, 0,
											imageWidth,
											(int) (resource.getMinimumHeight() * scale));
								} else {
									// With a zero minimum height no scale can be computed, so the
									// drawable keeps its own minimum size.
									resource.setBounds(0, 0, resource.getMinimumWidth(),
											resource.getMinimumHeight());
								}
								couponImage.setImageDrawable(resource);
							}
						});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
			// The click goes to the shared handler, which opens the coupon's redirect URL if it is
			// not blank.
			cvHotelListHeaderPrePay.setOnClickListener(click);
			EventTracker.track(pageNum,
                    "036", null);
        } else {
            hotelDetailPrepay.setVisibility(View.GONE);
        }
	}

	/**
	 * 底部电子券使用范围提示
	 * @param result
	 */
	@Override
	public void onGetHotelDetailPrepayEcouponUseBanner(HotelListPrepayCoupon result) {
		// Stored before the listener is attached, so usePreparCoupon reads this latest banner. The
		// view shows only for a non-null result with a non-zero activity state.
		prepayCouponUse = result;
		HotelDetailPrepayCouponUseView couponUseView = (HotelDetailPrepayCouponUseView) findViewById(R.id.couponUseView);
		couponUseView.setPrepayCouponUseViewListener(new HotelDetailPrepayCouponUseView.PrepayCouponUseViewListener() {
			@Override
			public void onGetCoupon() {
				gotoSelectDateFragment(4);
			}

			@Override
			public void onUseCoupon() {
				usePreparCoupon();
			}
		});
		if (result != null && result.getActivityState()!=0) {
			couponUseView.setVisibility(VISIBLE);
			couponUseView.setData(result);
		} else {
			couponUseView.setVisibility(GONE);
		}
	}

	void usePreparCoupon(){
		// Fills the city and loaded dates into the redirect URL. The city name falls back to the
		// condition's when basic info lacks one, and the city code stays empty without basic info.
		if(prepayCouponUse == null || StringUtil.isBlank(prepayCouponUse.redirectUrl)){
			return;
		}

		String cityCode = "";
		String cityName = "";
		if(hotelbasicInfo!=null){
			cityCode=hotelbasicInfo.CityCode;
			cityName=hotelbasicInfo.CityName;
		}
		if(StringUtil.isBlank(cityName)){
			if(queryHotelDetailCondition!=null){
				cityName = queryHotelDetailCondition.cityName;
			}
		}
		String redirectUrl = SingleCouponEntity.replaceParams(prepayCouponUse.redirectUrl, cityCode, cityName, checkInDateStr, checkOutDateStr);
		UrlRouter.open(ctx, redirectUrl);
	}

	public void getHotelDetailPrepayEcouponUseBanner() {
		// Skipped until room data exists, because the request sends hasReserveRoom.
		if (roomModuleInfo == null) {
			return;
		}
		presenter.queryPrepayEcouponUseBanner(queryHotelDetailCondition, hotelId,roomModuleInfo.hasReserveRoom);
	}

	/**
	 * 填写订单页
     * code 为 82 时先弹窗确认
	 */
	@Override
	public void onGoToOrderPage(final BookingFormLightResp result, int code, String errMsg) {
		// A null result does nothing. Code 82 shows the server message in a cancel/continue dialog
		// and goes on only after continue; any other code goes straight to the fill-order page.
		if(result==null) {
			return;
		}
		if(code == 82) {
            DialogBuilder.getInstance().createDialog(ctx, null, null, errMsg, "取消", null, "继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gotoFillOrderPage(result);
                }
            }).show();
        } else {
            gotoFillOrderPage(result);
        }
	}

    void gotoFillOrderPage(BookingFormLightResp result) {
        // Reads the selection stored in onRoomBooking and the hotel info from setRoomDataType.
        // CitySource 2 marks the hotel as outland, and the request object built in createOrder is
        // passed along.
        if (selectedActivityPrice.IsArActivity) {
            TrackUtil.trackClick(ctx, pageNumStr + "055");
        }

        HzFillOrderNeedHotelInfo h = new HzFillOrderNeedHotelInfo(sourceType, selectedActivityPrice.Stock,
                selectedActivityPrice.IsCompanyPrice == 1, sourceType == 3 ? "HourRoom" : "",
                getIsSupportDawnRoom(),
                selectedroomInfo.Id, selectedroomInfo.Name, hotelbasicInfo.HotelName,
                hotelId, hotelbasicInfo.TaxPayerType, hotelbasicInfo.TaxPayerText,
                selectedActivityPrice.Id, hotelbasicInfo.CitySource == 2 ? "outland" : "inland", hotelbasicInfo.HotelStyle,
                hotelbasicInfo.HotelStyleInt, queryHotelDetailCondition == null ? "" : queryHotelDetailCondition.timeZone,
                selectedActivityPrice.RatePlanCodeExt, selectedActivityPrice.isMemberPrice, selectedActivityPrice.IsArActivity,
                selectedActivityPrice.BookingFormText, selectedActivityPrice.isLastRoom, selectedActivityPrice.isFixedPrice, selectedActivityPrice.isMinimumPrice);
        if (listener != null) {
            listener.onFillOrder(result, h, advanceOrderInfomationData);
        }
    }

	/**
	 * 海外填写订单页
	 */
	@Override
	public void onGoToOrderPageOverSea(BookingFormDto result) {
		// A blank guest count defaults to "1" before the oversea info is built.
		if (result != null) {
			if (StringUtil.isBlank(validPeopleCount)) {
				validPeopleCount = "1";
			}
			final OverseaNeedHotelInfo nh = new OverseaNeedHotelInfo(sourceType, queryHotelDetailCondition == null ?
					"" : queryHotelDetailCondition.timeZone, selectedActivityPrice.Stock, sourceType == 3 ? "HourRoom" : "",
					roomModuleInfo != null ? roomModuleInfo.NewChannels : null, selectedActivityPrice.TargetChannel,
					selectedActivityPrice.PrePayType, false,
					selectedActivityPrice.Id, validPeopleCount,
					selectedActivityPrice.isMemberPrice, selectedActivityPrice.BookingFormText,
					getIsSupportDawnRoom(), selectedActivityPrice.xpmsActivityId, selectedActivityPrice.IsAgreement,
					selectedActivityPrice.isLastRoom, selectedActivityPrice.isFixedPrice, selectedActivityPrice.isMinimumPrice);
			if (listener != null) {
				listener.onOverseaOrder(result, nh);
			}
		}
	}

	/**
	 * 房型信息详情
	 */
	@Override
	public void onRoomTypeInfoClick(int position, RoomInfo roomInfo) {
		// Needs fm from setRoomDataType to show the dialog.
		if(fm==null){
			return;
		}
		FMHotelDetailRoomTypeInfoBottomDialog dialog = new FMHotelDetailRoomTypeInfoBottomDialog();
		// The big-picture flag defaults to false when no room data has loaded.
		dialog.setRoomInfo(roomInfo, roomModuleInfo==null?false:roomModuleInfo.IsShowBigPic);
		dialog.show(fm.beginTransaction(),  null);
	}

	@Override
	public void onRoomBooking(boolean isHourRoom, int position, RoomInfo curRoomInfo, int selectedActivityPriceIndex, final ActivityPrice curActivityPrice) {
		// When not logged in, the host gets request type 101 and no selection is stored.
		if (!AppUtils.isLogin()) {
			if(listener != null) {
				listener.onActionRequired(101);
			}
		} else {
			selectedroomInfo = curRoomInfo;
			selectedActivityPrice = curActivityPrice;
			// The rate plan extension is parsed only to track agreement rooms; any parse failure
			// is ignored.
			if(!StringUtil.isEmpty(curActivityPrice.RatePlanCodeExt)){
				try {
					RatePlanCodeExtObj ratePlanCodeExt =
							JsonUtil.fromJson(curActivityPrice.RatePlanCodeExt,RatePlanCodeExtObj.class);
					if(ratePlanCodeExt.isAgreement()){
						// 协议房
						TrackUtil.trackClick(ctx, pageNumStr + "048");
					}
				} catch (Exception e) {
				}
			}

			//酒店下单
			if(this.selectedActivityPrice != null){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("roomtype", this.selectedroomInfo.Name);
				//海外酒店上报xpmsActivityId
				map.put("activityid", isInternational?this.selectedActivityPrice.xpmsActivityId:this.selectedActivityPrice.Id);
				map.put("activityname", this.selectedActivityPrice.Name);
				map.put("price", String.valueOf(this.selectedActivityPrice.Price));
				//房间按钮点击
				EventTracker.track(this.pageNum,"041", map);
			}

			// The order path depends on the room data's IsNewAddOrder, not on the international
			// flag.
			if(roomModuleInfo.IsNewAddOrder){
				createOrderOverSea();
			}else{
				createOrder();
			}
		}
	}

	private void createOrder() {
        // Keeps the request in advanceOrderInfomationData so gotoFillOrderPage can pass it on.
        // Daily prices are sent as JSON or as an empty string, and the rate id is repeated as the
        // points field only when pointExchange is set.
        if (selectedroomInfo == null || selectedActivityPrice== null || hotelbasicInfo== null) {
            return;
        }
        advanceOrderInfomationData = new HotelAdvanceOrderInfomationData(hotelId, selectedroomInfo.Id, selectedActivityPrice.Id,
                "" + selectedActivityPrice.IsCompanyPrice, selectedActivityPrice.BreakfastCount,
                selectedActivityPrice.pointExchange? selectedActivityPrice.Id:null, checkInDateStr, checkOutDateStr, hotelbasicInfo.HotelStyle,
                "0", sourceType == 3 ? "HourRoom" : "",selectedActivityPrice.DailyPrices==null?
                "":JsonUtil.toJson(selectedActivityPrice.DailyPrices), selectedActivityPrice.RatePlanCodeExt,selectedActivityPrice.isFixedPrice);
        presenter.queryBookingForm(advanceOrderInfomationData);
	}

	private void createOrderOverSea() {
        if (selectedroomInfo == null || selectedActivityPrice== null || hotelbasicInfo== null) {
            return;
        }
        // The result comes back in onGoToOrderPageOverSea; a blank guest count is sent as "1".
        if (StringUtil.isBlank(validPeopleCount)) {
            validPeopleCount = "1";
        }
        presenter.queryBookingFormOversea(hotelId, hotelbasicInfo.HotelStyleInt, selectedroomInfo.Id,
                checkInDateStr, checkOutDateStr, validPeopleCount,
                selectedActivityPrice.Id,sourceType == 3,selectedActivityPrice.IsAgreement,
				selectedActivityPrice.isFixedPrice);
	}

	@Override
	public void onShowBigPhotos(RoomInfo curRoomInfo) {
		// Builds the image list from non-blank photo URLs, each named after the room; nothing
		// opens if none remain.
		if(curRoomInfo!=null&&!StringUtil.isEmpty(curRoomInfo.Photos)){
			ArrayList<HotelImage> arrayList = new ArrayList<HotelImage>();
			for(String url : curRoomInfo.Photos) {
				if (!StringUtil.isBlank(url)) {
					HotelImage item = new HotelImage();
					item.ImageURL = url;
					item.ImageName = curRoomInfo.Name;
					arrayList.add(item);
				}
			}
			if(StringUtil.isEmpty(arrayList)){
				return;
			}
			Intent intent = new Intent(ctx,HotelDetailViewPhotosActivity.class);
			Bundle data = new Bundle();
			data.putSerializable("imglist", arrayList);
			data.putBoolean("isOverSea", true);
			intent.putExtras(data);
			ctx.startActivity(intent);
			// The fade transition is applied only when the context is an Activity.
			if(ctx instanceof Activity){
				((Activity)ctx).overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
			}
		}
	}

	@Override
	public void onMemberPriceRightsClick(ImageTextModel result) {
		//会员价权益入口
		TrackUtil.trackClick(ctx, pageNumStr + "064");
		presenter.queryMemberPriceRights(hotelId, result);
	}

	private boolean getIsSupportDawnRoom() {
		return isSupportDawnRoom;
	}

    /**
     * True when the list shows hourly rooms; onGetRoomInfoMemberRights hides the rights row in
     * that case.
     */
    public boolean getRoomType() {
        return listRoomView != null && listRoomView.isHourRoom();
    }

	@Override
	public void onRoomFilterCurrency(CommonSelectItem item) {
		// Redraws the cached oversea list in the chosen currency from the preference copy instead
		// of fetching again. The blank-currency fallback reads roomModuleInfo before it is
		// replaced.
		if (listRoomView != null) {
			validCurrency = hotelDetailRoomFilterView.getSelectedCurrencyType();
			if (StringUtil.isBlank(validCurrency)) {
				validCurrency = (StringUtil.isBlank(roomModuleInfo.DefaultCurrency) ? "CNY" : roomModuleInfo.DefaultCurrency);
			}
            // roomModuleInfo becomes the deserialized copy, or stays null when nothing was cached.
            roomModuleInfo = null;
			String roomListInfoDta = PreferenceUtils.getString("roomListInfoData", null);
			if (!StringUtil.isBlank(roomListInfoDta)) {
                roomModuleInfo = JsonUtil.fromJson(roomListInfoDta, RoomModuleInfo.class);
            }
			needAddTraceEvent = false;
			listRoomView.setDataOversea(pageNumStr,pageNum, roomModuleInfo, false, hotelId,
					checkInDateStr, checkOutDateStr, validCurrency);
		}
	}

	@Override
	public void onRoomFilterPeopleCount(CommonSelectItem item) {
		if (item == null) {
			return;
		}
		needAddTraceEvent = false;
		// Fetches again only when the chosen count differs from the last loaded one; isQueryDate
		// false keeps the current dates.
		if (StringUtil.isBlank(validPeopleCount) || !validPeopleCount.equals(item.getValue())) {
			queryData(false, false);
		}
	}

	private boolean isSupportRentRoom() {
		return hotelbasicInfo != null && hotelbasicInfo.isSupportRentRoom();
	}

	/**
	 * Host callbacks. onActionRequired receives 1 for a login needed from the rights view and 101
	 * for a login needed before booking.
	 */
	public interface Listener {
		void onActionRequired(int requestType);

        void queryActivityInfo(String hotelId, String mCheckInDateStr, String mCheckOutDateStr, String sourceType, String extraInfos, String amountStr);

        void setCouponEnable(boolean isCouponEnable);

        void onFillOrder(BookingFormLightResp result, HzFillOrderNeedHotelInfo h, HotelAdvanceOrderInfomationData data);

		void onOverseaOrder(BookingFormDto result, OverseaNeedHotelInfo nh);
	}

    /**
     * 打开入住日期选择
     *
     * @param type
     */
    public void gotoSelectDateFragment(int type) {
        // Starts from the loaded dates, or from defaults when either date is empty; a parse
        // failure leaves start and end null. The city code prefers basic info's, and type 4 also
        // passes the prepay coupon's allowed-use state.
        if(queryHotelDetailCondition==null){
            return;
        }
        Date start = null, end = null;
        if (StringUtil.isEmpty(checkInDateStr) || StringUtil.isEmpty(checkOutDateStr)) {
            start = PreferenceUtils.getDefaultCheckInDate(queryHotelDetailCondition.sourceType,queryHotelDetailCondition.timeZone,getIsSupportDawnRoom());
            end = PreferenceUtils.getDefaultCheckOutDate(null, queryHotelDetailCondition.sourceType);
        } else {
            try {
                start = AppUtils.dateFormat.parse(checkInDateStr);
                end = AppUtils.dateFormat.parse(checkOutDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        try {
            String cType = (hotelbasicInfo == null || StringUtil.isEmpty(hotelbasicInfo.CityCode)) ? (queryHotelDetailCondition == null ? null : queryHotelDetailCondition.cityCode) : hotelbasicInfo.CityCode;
            SelectRoomDateFragment.newInstanceFull(new SelectRoomDateFragment.DateSelectionListener() {
                @Override
                public void onRangeConfirmed(Date checkIn, Date checkOut) {
                    // Writes the picked dates into the condition and fields and resets the list.
                    // It then queries with isQueryDate false so the picked dates are kept, and
                    // refreshes the meeting room row.
                    needAddTraceEvent = false;
                    queryHotelDetailCondition.checkInDate = AppUtils.dateFormat.format(checkIn);
                    queryHotelDetailCondition.checkOutDate = AppUtils.dateFormat.format(checkOut);
                    checkInDateStr = queryHotelDetailCondition.checkInDate;
                    checkOutDateStr = queryHotelDetailCondition.checkOutDate;
                    hotelDetailCheckinDateView.setData(false,
                            queryHotelDetailCondition == null ? "" : queryHotelDetailCondition.timeZone, getIsSupportDawnRoom());
                    if (listRoomView != null) {
                        listRoomView.resetRoomTypeList();
                    }
                    queryData(false, false);
                    queryMeetingRoomData();
                }

                @Override
                public void onHourRentSelected(int hourRentType, Date checkInDate) {
                    needAddTraceEvent = false;
                    queryHotelDetailCondition.checkInDate = AppUtils.dateFormat.format(checkInDate);
                    // An hourly stay falls on one day, so check-out equals check-in.
                    queryHotelDetailCondition.checkOutDate = queryHotelDetailCondition.checkInDate;
                    checkInDateStr = queryHotelDetailCondition.checkInDate;
                    checkOutDateStr = queryHotelDetailCondition.checkOutDate;

                    hotelDetailCheckinDateView.setData(true,
                            queryHotelDetailCondition == null ? "" : queryHotelDetailCondition.timeZone, getIsSupportDawnRoom());
                    if (listRoomView != null) {
                        listRoomView.resetRoomTypeList();
                    }
                    // isQueryDate is false, so queryData keeps the dates just picked.
                    queryData(false, false);
                    queryMeetingRoomData();
                }

                @Override
                public void onClose() {

                }
            }, start, end, pageNumStr, "", cType, queryHotelDetailCondition == null ? null : queryHotelDetailCondition.cityName, hotelId, sourceType + "", getIsSupportDawnRoom(),type,
                    type==4&&prepayCouponUse!=null?prepayCouponUse.getEcouponAllowUseState():null).show(fm, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 点击优惠券
     * @param ecouponId
     * @param position
     */
	@Override
	public void onCouponSelected(String ecouponId, int position) {
		TrackUtil.trackClick(ctx, pageNumStr + "061");
		// The binding result comes back in onBindTicketResult with the same position.
		mHotelDetailDiscountCouponPresenter.bindCoupon(hotelId, ecouponId, position);
	}

	/**
	 * 获取优惠券信息列表返回
	 * @param result
	 */
	@Override
    public void onGetCouponBannerInfo(HotelDetailCouponBannerInfo result) {
        // Marks the banner as ready even for a null result. A banner toast text replaces any
        // pending visitor text, and showToast shows whichever text is pending.
        this.couponBannerInfo = result;
        couponBannerInfoOk    = true;
        if(result!= null && !StringUtil.isBlank(result.getToast())) {
            tipVisitText = result.getToast();
        }
        showToast();
		if(mHotelDetailDiscountCouponView == null) {
			return;
		}
		if (result == null || StringUtil.isEmpty(result.getCouponList())) {
			mHotelDetailDiscountCouponView.setVisibility(View.GONE);
		} else {
			mHotelDetailDiscountCouponView.setVisibility(View.VISIBLE);
			mHotelDetailDiscountCouponView.setData(result.getCouponList());
			// In scene 2 the host's coupon control is enabled with the inverse of
			// isGetCouponEnable.
			if(listener != null && mHotelDetailDiscountCouponView.getSceneId()==2){
				//弹窗显示方式时设置领券是否可点
				listener.setCouponEnable(!mHotelDetailDiscountCouponView.isGetCouponEnable());
			}
		}
		// Applies discounts if discount info has already arrived, then requests the activity tips.
		updateRoomDiscountTag();
		getActivityBarInfo();
	}

	@Override
	public void onGetCouponAlertInfo(HotelDetailCouponAlertInfo result) {
		// Reuses a chooser already shown under this tag and refreshes its list; otherwise a new
		// one is created and shown under the same tag.
		Fragment dialog = fm.findFragmentByTag("hotelDetailChooseEcoupon");
		if(dialog!=null && dialog instanceof CVHotelDetailDiscountCouponChooseList){
			cvHotelDetailDiscountCouponChooseList = (CVHotelDetailDiscountCouponChooseList)dialog;
		}else{
			cvHotelDetailDiscountCouponChooseList = new CVHotelDetailDiscountCouponChooseList(ctx,pageNumStr);
		}
		cvHotelDetailDiscountCouponChooseList.setAlertInfo(result);
		if(fm!=null&&cvHotelDetailDiscountCouponChooseList!=null){
			cvHotelDetailDiscountCouponChooseList.setCouponSelectListener(this);
			if(!cvHotelDetailDiscountCouponChooseList.isAdded()) {
				cvHotelDetailDiscountCouponChooseList.show(fm.beginTransaction(), "hotelDetailChooseEcoupon");
			} else {
				cvHotelDetailDiscountCouponChooseList.refreshCouponList();
			}
		}
	}

	@Override
	public void onBindTicketResult(HotelDetailCouponBindTicketInfo result, int position) {
		//刷新查询优惠信息
		if(result.isBinding()){
			// A successful binding requests the alert info again, which refreshes the open chooser
			// through onGetCouponAlertInfo.
			mHotelDetailDiscountCouponPresenter.queryCouponAlertInfo(hotelId, checkInDateStr, checkOutDateStr);
		}
		//显示toast
		if(!StringUtil.isEmpty(result.getDescription())){
			// The toast is offset by half the chooser's height so it sits over the chooser.
			ToastUtil.showWithYOffset(ctx, result.getDescription(), cvHotelDetailDiscountCouponChooseList.getHalfHeight());
		}
	}

	@Override
	public void onBindTicketToastShow(String s) {
		ToastUtil.showWithYOffset(ctx, s, cvHotelDetailDiscountCouponChooseList.getHalfHeight());
	}

	@Override
	public void onChooseDiscountCoupon() {
		TrackUtil.trackClick(ctx, pageNumStr + "060");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("hotelid", hotelId);
		EventTracker.track(pageNum, "002",map);
		//获取优惠券可用范围
			if(mHotelDetailDiscountCouponPresenter == null){
				return;
			}
			// The available coupons arrive in onGetCouponAlertInfo, which opens or refreshes the
			// chooser.
			mHotelDetailDiscountCouponPresenter.queryCouponAlertInfo(hotelId, checkInDateStr, checkOutDateStr);
	}

    private void showToast() {
		// Shows the pending text once and clears it. Clearing isShowVisitText stops a later
		// visitor response from showing a second toast.
		if(!StringUtil.isBlank(tipVisitText)) {
			ToastUtil.show(ctx, tipVisitText);
			isShowVisitText = false;
			tipVisitText = null;
		}
	}

    public int getInitSourceType() {
		return initSourceType;
	}

	public String getCheckInDateStr() {
		return checkInDateStr;
	}

	public String getCheckOutDateStr() {
		return checkOutDateStr;
	}

	/**
	 * Lifecycle hooks that the host forwards to the coupon banner animation; each does nothing
	 * when the banner view is missing.
	 */
	public void onDestroyView() {
		if(mHotelDetailDiscountCouponView != null) {
			mHotelDetailDiscountCouponView.clearCouponAnim();
		}
	}

	public void pause() {
		if (mHotelDetailDiscountCouponView != null) {
			mHotelDetailDiscountCouponView.animPause();
		}
	}

	public void resume() {
		if(mHotelDetailDiscountCouponView != null) {
			mHotelDetailDiscountCouponView.animResume();
		}
	}
}
