/*
 * Shows a hotel's rooms as a vertical list that can be expanded. setData takes the hotel DTO and
 * hides the view when there are no rooms. Otherwise it inflates one row per room through getItem:
 * the first initShowSize rows go in topLay, the rest in bottomLay, and a footer toggles bottomLay.
 * Each row header is filled by initRoomItem, and addOtherRoom appends activity sub-rows built by
 * initOtherRoomItem. Views carry their room and activity as tags, which onClick and onTouch read
 * back and pass to the two listener interfaces.
 */
package com.almenex.home.homeview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.hotel.fragment.HotelDetailFragment;
import com.almenex.base.HotelDetailDto;
import com.almenex.base.HotelRoom;
import com.almenex.base.HotelRoomActivity;
import com.almenex.base.RoomActivityPrice;
import com.almenex.base.RoomPrice;
import com.almenex.hotel.HotelType;
import com.almenex.log.AppLogger;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both listener types so that booking buttons and touchable rows can register this view
 * itself. Each callback recovers the row's data from view tags keyed by resource ids.
 */
@NBSInstrumented
@SuppressLint("ClickableViewAccessibility")
public class RoomListLayI extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
	/**查看全部房型时的房间列表起始位置*/
	private LinearLayout topLay, bottomLay;

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Set by setData and indexed by getItem; once set it is never empty, because setData returns
	 * early on an empty list.
	 */
	private List<HotelRoom> rooms;
	/**活动ID*/
	private String activityid;
	/**默认显示房间个数*/
	private int initShowSize = 4;
	String hotelId;

	/**
	 * Compared against promotionType after trim() in getItem; a match shows the hour-price block
	 * instead of adding activity sub-rows.
	 */
	private final String promitionHourRoomType = "HourRoom"; //钟点房
	private final String promitionNightRoomType = "NightRoom"; //通霄房
	private String promotionType; // 单个房间的优惠类型

	/**
	 * Recreated on each setData call and filled in build order by getItem, so index i holds the
	 * row for rooms.get(i).
	 */
	private List<View> roomLayouts;
	HotelDetailDto hotelInfo;
	/**币种*/
	public String currencyCode;
	private ImageView footerImg;
	private TextView footerTxt;
	/**
	 * True while bottomLay is visible; flipped by the footer click and reset to false by
	 * initFooterViewStatus on every setData.
	 */
	private boolean isExpand;
	private boolean isEarlyMorningRoom = false;//是否是早起特惠房型
	private View footerView;
	/**
	 * Only read in onTouchEvent; while it is showing, the next touch on this view dismisses it.
	 */
	private PopupWindow pop = null;
	private Date myCheckInDate;
	Date myCheckOutDate;
	private String JxHotelPriceText;
	private OnReservingListener onReservingListener = null;

	public int getInitShowSize() {
		return initShowSize;
	}

	/**
	 * The inflater must exist before init() runs, because init inflates the footer.
	 */
	public RoomListLayI(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init();
	}

	public List<View> getRoomLayouts() {
		return roomLayouts;
	}

	public LinearLayout getBottomLay() {
		return bottomLay;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * A non-empty promotionType marks the whole list as an activity list; null and an empty string
	 * both count as no promotion.
	 */
	private boolean isActivityRoom() {
		return !TextUtils.isEmpty(promotionType);
	}

	/**
	 * Reads today's day-of-year first, then reuses the same Calendar for the given date, so the
	 * two get calls must stay in this order. For example, day 40 against day 40 gives sign 0 and
	 * true, while day 41 gives 1 and false.
	 */
	public boolean isToday(Date date) {
		Calendar calendar = Calendar.getInstance(); //①获取当天日期
		int today = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTime(date); //②把日期设置成自己想要的
		int sign = calendar.get(Calendar.DAY_OF_YEAR) - today;
		if (Math.abs(sign) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Child order is fixed here as topLay, bottomLay, then footer, so the extra rows always appear
	 * below the first ones and above the toggle.
	 */
	private void init() {
		setOrientation(VERTICAL);
		topLay = initParentLay();
		bottomLay = initParentLay();
		// Inflated with a null root, so it receives this layout's default params when added below.
		footerView = inflater.inflate(R.layout.hotel_room_list_footer, null);
		footerTxt = (TextView) footerView.findViewById(R.id.txt);
		footerImg = (ImageView) footerView.findViewById(R.id.img);
		initFooterViewStatus();

		addView(topLay);
		addView(bottomLay);
		addView(footerView);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The footer toggles only bottomLay; the rows in topLay stay visible in both
				// states.
				if (isExpand) {
					bottomLay.setVisibility(GONE);
					footerTxt.setText("展开全部房型");
					footerImg.setImageResource(R.drawable.hoteldetail_more_arrow);
					isExpand = false;

				} else {
					bottomLay.setVisibility(VISIBLE);
					footerTxt.setText("收起");
					footerImg.setImageResource(R.drawable.hoteldetail_more_arrowup);
					isExpand = true;

				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Called from init and from every setData, so a reload always starts collapsed, matching
	 * bottomLay being set GONE there.
	 */
	private void initFooterViewStatus() {
		isExpand = false;
		footerTxt.setText("展开全部房型");
		footerImg.setImageResource(R.drawable.hoteldetail_more_arrow);
	}

	/**
	 * hotelInfo and the price text are stored before the empty check. The dates, flags and
	 * currency are stored only after it, so with no rooms the view is hidden and the earlier
	 * values stay.
	 */
	public void setData(String hotelId, HotelDetailDto hotelInfo, String promotionType, String yuLiName,
			Date mCheckInDate, Date mCheckOutDate, boolean _isEarlyMorningRoom, String currencode) {
		List<HotelRoom> rooms = null;
		if (hotelInfo != null) {
			rooms = hotelInfo.HotelRooms;
			this.hotelInfo = hotelInfo;
			this.JxHotelPriceText = hotelInfo.JxHotelPriceText;
		}

		// A null hotelInfo leaves rooms null, so both a missing DTO and an empty room list hide
		// the whole view.
		if (rooms == null || rooms.size() == 0) {
			setVisibility(View.GONE);
			return;
		}

		currencyCode = currencode;
		this.hotelId = hotelId;
		this.myCheckInDate = mCheckInDate;
		this.myCheckOutDate = mCheckOutDate;
		this.rooms = rooms;
		this.promotionType = promotionType;
		this.isEarlyMorningRoom = _isEarlyMorningRoom;

		setVisibility(View.VISIBLE);

		// Old rows are cleared before building so repeated calls do not append; roomLayouts is
		// rebuilt in the same pass.
		topLay.removeAllViews();
		bottomLay.removeAllViews();
		roomLayouts = new ArrayList<>();
		initFooterViewStatus();

		int len = rooms.size();
		// Example: 3 rooms all go in topLay and the footer is hidden. With 6 rooms, indexes 0-3 go
		// in topLay and 4-5 in bottomLay, the footer is shown and bottomLay starts collapsed.
		// Every row is followed by a divider, including the last.
		if (len <= initShowSize) {
			bottomLay.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			for (int i = 0; i < len; i++) {
				topLay.addView(getItem(i));
				topLay.addView(getSplitLine());
			}
		} else {
			bottomLay.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			for (int i = 0; i < len; i++) {
				if (i < initShowSize) {
					topLay.addView(getItem(i));
					topLay.addView(getSplitLine());
				} else {
					bottomLay.addView(getItem(i));
					bottomLay.addView(getSplitLine());
				}
			}
		}

	}

	/**
	 * Full-width, wrap-content vertical container, used for both halves of the list.
	 */
	private LinearLayout initParentLay() {
		LinearLayout parent = new LinearLayout(context);
		parent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		parent.setOrientation(VERTICAL);
		return parent;
	}

	/**
	 * When activityid is set, initRoomItem gets null as its second argument; otherwise it gets the
	 * room's low price string. isPoint is passed as true in both cases.
	 */
	private View getItem(int pos) {
		final View roomItem = inflater.inflate(R.layout.roomlist_item, null);

		HotelRoom room = rooms.get(pos);
		// IsAlmenexHotelAddRoom is reset per row and set again by addOtherRoom, so after building
		// it reflects only the last room processed.
		IsAlmenexHotelAddRoom = false;
		if (!TextUtils.isEmpty(activityid)) {
			initRoomItem(room, null, true, roomItem);
		} else {
			initRoomItem(room, room.HotelRoomLowPrice, true, roomItem);
		}

		// Hour-room promotions and early-morning lists show the hour-price block and skip
		// addOtherRoom, so their rows get no activity sub-rows.
		if ((promotionType != null && promotionType.trim().equals(promitionHourRoomType)) || isEarlyMorningRoom) {
			roomItem.findViewById(R.id.hourTimePricelay).setVisibility(VISIBLE);
		} else {
			addOtherRoom(room, roomItem);
		}
		// Added only after the row is fully built, so the list order follows the loop in setData.
		roomLayouts.add(roomItem);
		return roomItem;

	}

	private View getSplitLine() {
		return inflater.inflate(R.layout.solid_line_colorcccdd, null);
	}


	/**
	 * Counts details that are overbooked, out of stock (MinStockCount of 0 or less), not shown for
	 * reservation, or blocked. The room counts as sold out only when every detail matches. For
	 * example, 3 details with 2 matching give len 2 and false. Null or empty input returns true.
	 */
	@SuppressLint("InflateParams")
	private boolean detailsIsOverBooked(List<HotelRoomDetail> details) {
		boolean isroomsoldout = false;
		if (details != null && details.size() > 0) {
			int len = 0;
			for (int j = 0; j < details.size(); j++) {
				HotelRoomDetail hotelRoomDetail = details.get(j);
				if (hotelRoomDetail.IsOverBooked || hotelRoomDetail.MinStockCount <= 0 || !hotelRoomDetail.ShowResv
						|| hotelRoomDetail.IsBlocked) {
					len++;
				}
			}
			if (len == details.size()) {
				isroomsoldout = true;
			}
		} else {
			isroomsoldout = true;
		}
		return isroomsoldout;
	}


	private boolean IsAlmenexHotelAddRoom = false;

	/**
	 * Fills the row header and wires the header click that shows or hides the activity sub-rows.
	 * It overwrites the room's low and retail price strings with the computed minimum, so later
	 * reads of HotelRoomLowPrice, in addOtherRoom and in the collapse handler, see that value.
	 */
	private void initRoomItem(final HotelRoom room, final String hotelRoomDetail, final boolean isPoint,
			final View convertView) {
		if (room == null || convertView == null) {
			return;
		}


		final RelativeLayout otherRoomItem = (RelativeLayout) convertView.findViewById(R.id.main_room_lay);

		// Both price fields become the float's string form; for example, 299.0f becomes "299.0".
		float miniPrice = room.getHotelRoomLowPrice(currencyCode, room.HotelRoomActivity);
		room.HotelRoomLowPrice = miniPrice+"";
		room.HotelRoomRetailPrice = miniPrice + "";

		TextView txtName = (TextView) otherRoomItem.findViewById(R.id.txtRoomName);
		// Tags read back by onTouch: bookingType 0 marks the header name, with no activity
		// attached.
		txtName.setTag(R.id.room, room);
		txtName.setTag(R.id.roomDetail, null);
		txtName.setTag(R.id.bookingType, 0);
		txtName.setOnTouchListener(this);

		final TextView roomNum = (TextView) otherRoomItem.findViewById(R.id.tvRoomNum);
		final TextView txtBedDesc = (TextView) otherRoomItem.findViewById(R.id.beddesc);
		TextView txtSquare = (TextView) otherRoomItem.findViewById(R.id.txtSquare);
		final TextView isFullRoom = (TextView) otherRoomItem.findViewById(R.id.btnAction_fullhouse);
		final LinearLayout priceLay = (LinearLayout) otherRoomItem.findViewById(R.id.pricelay);
		final LinearLayout priceLay1 = (LinearLayout) otherRoomItem.findViewById(R.id.pricelay1);
		final TextView txtRMB1 = (TextView) otherRoomItem.findViewById(R.id.txtRMB);
		final TextView txtPrice1 = (TextView) otherRoomItem.findViewById(R.id.txtPrice);
		TextView txtservicer1 = (TextView) otherRoomItem.findViewById(R.id.txtServicePrice);

		final TextView txtPriceEnd1 = (TextView) otherRoomItem.findViewById(R.id.txtPriceEndDesc);
		final ImageView btn_open = (ImageView) otherRoomItem.findViewById(R.id.btn_open);

		//钟点房价的相关UI
		final RelativeLayout hourTimeLay = (RelativeLayout) otherRoomItem.findViewById(R.id.hourTimePricelay);
		final TextView hourpopbtn = (TextView) otherRoomItem.findViewById(R.id.btnAction);
		final TextView hourTxtPrice = (TextView) otherRoomItem.findViewById(R.id.txtHourPrice);
		final TextView hourTxtRMB = (TextView) otherRoomItem.findViewById(R.id.txtHourTimeRMB);
		final TextView hourTxtHour = (TextView) otherRoomItem.findViewById(R.id.txtHourTime);

		roomNum.setVisibility(View.GONE);
		if (hotelRoomDetail != null && roomNum != null && !isActivityRoom()) {

		}

		// room is non-null here because of the early return, so the branch depends only on
		// HotelIsRoomOpenResv.
		if (room != null && !room.HotelIsRoomOpenResv) {
			// 不可预订：显示满房
			isFullRoom.setVisibility(View.VISIBLE);
			roomNum.setVisibility(View.GONE);
			priceLay.setVisibility(View.VISIBLE);
			priceLay1.setVisibility(View.GONE);
			btn_open.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_opens));

			// The tag on priceLay holds the collapsed state: true means the sub-rows are hidden
			// and the next click expands them.
			priceLay.setTag(R.id.other_room_lay, true);
			otherRoomItem.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if ((Boolean) priceLay.getTag(R.id.other_room_lay)) {
						//当前为收起状态 则展开
						convertView.findViewById(R.id.other_room_lay).setVisibility(View.VISIBLE);
						btn_open.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_closes));
						priceLay.setTag(R.id.other_room_lay, false);
					} else {
						//收起
						convertView.findViewById(R.id.other_room_lay).setVisibility(View.GONE);
						btn_open.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_opens));
						priceLay.setTag(R.id.other_room_lay, true);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

		} else {
			priceLay.setVisibility(View.VISIBLE);
			priceLay1.setVisibility(View.VISIBLE);
			txtRMB1.setTextColor(getResources().getColor(R.color.color_fd8408));
			txtPrice1.setTextColor(getResources().getColor(R.color.color_fd8408));
			// HotelRoomLowPrice was just written from a float, so it always parses. A negative
			// value hides the currency, the amount and the suffix; zero or more is shown.
			if (!TextUtils.isEmpty(room.HotelRoomLowPrice)
					&& !(Float.parseFloat(room.HotelRoomLowPrice) < 0)) {
				txtRMB1.setText(currencyCode);
				txtPrice1.setText(room.HotelRoomLowPrice);
			} else {
				txtPrice1.setVisibility(View.GONE);
				txtRMB1.setVisibility(View.GONE);
				txtPriceEnd1.setVisibility(View.GONE);
			}
			txtPriceEnd1.setText(getResources().getString(R.string.hoteldetail_qi));
			btn_open.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_opens));
			priceLay.setTag(R.id.other_room_lay, true);

			otherRoomItem.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);

					if ((Boolean) priceLay.getTag(R.id.other_room_lay)) {
						//当前为收起状态 则展开
						convertView.findViewById(R.id.other_room_lay).setVisibility(View.VISIBLE);
						btn_open.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_closes));
						priceLay.setTag(R.id.other_room_lay, false);
					} else {
						//收起
						convertView.findViewById(R.id.other_room_lay).setVisibility(View.GONE);
						btn_open.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_opens));

						// On collapse, for every hotel type except the one excluded here, the
						// price is restored. A negative price hides both price layouts; otherwise
						// the amount is rewritten. setFlags(0) then clears every paint flag on the
						// amount.
						if (HotelDetailFragment.hotelType != HotelType.HworldHotel) {
							txtRMB1.setTextColor(getResources().getColor(R.color.color_fd8408));

							if (!TextUtils.isEmpty(room.HotelRoomLowPrice)
									&& Float.parseFloat(room.HotelRoomLowPrice) < 0) {
								priceLay.setVisibility(View.GONE);
								priceLay1.setVisibility(View.GONE);
							} else {
								txtPrice1.setText(room.HotelRoomLowPrice);
							}
							txtPrice1.setTextColor(getResources().getColor(R.color.color_fd8408));
							txtPrice1.getPaint().setFlags(0);
							txtPriceEnd1.setText(getResources().getString(R.string.hoteldetail_qi));
						}
						priceLay.setTag(R.id.other_room_lay, true);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}

		txtName.setText(room.HotelRoomName);
		txtName.setVisibility(View.VISIBLE);

		// With no room code, both the bed and size texts are hidden. Otherwise the code is set as
		// the bed text, but that view stays hidden.
		if (room.HotelRoomCode == null) {
			txtBedDesc.setVisibility(View.GONE);
			txtSquare.setVisibility(View.GONE);
		} else {
			txtBedDesc.setVisibility(View.GONE);
			txtBedDesc.setText(room.HotelRoomCode);
		}


	}

	// 添加GA
	private void addGA(HotelDetailInfo hotelDetailInfo, String ev, String elName) {
		try {
			if (hotelDetailInfo != null && GuestInfo.GetInstance() != null) {
				CommonUtil2.trackEvent((Activity) context, ev, elName, GuestInfo.GetInstance().MemberID, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one activity sub-row (childVew) for the room row otherRoom. Only bookType 2 is
	 * handled; any other value leaves every section at the hidden defaults set below.
	 */
	private void initOtherRoomItem(final HotelRoom room, final HotelRoomActivity activity, int bookType,
			final View childVew, final View otherRoom) {
		if (room == null)
			return;

		LinearLayout priceLay = (LinearLayout) otherRoom.findViewById(R.id.pricelay);

		LinearLayout ll_ServiceLL = (LinearLayout) childVew.findViewById(R.id.txtServiceLL);

		TextView txtOtherRoomName = (TextView) childVew.findViewById(R.id.txtRoomName);//房间名
		ImageView vipIcon = (ImageView) childVew.findViewById(R.id.ivVIPicon);
		vipIcon.setVisibility(View.GONE);

		TextView txtBreakfast = (TextView) childVew.findViewById(R.id.txtBreakfast);
		LinearLayout txtBreakfastLL = (LinearLayout) childVew.findViewById(R.id.txtBreakfastLL);
		
		TextView txtRoomNumOther = (TextView) childVew.findViewById(R.id.txtRoomNumOther);
		//不可预订
		TextView txtUnavailable = (TextView) childVew.findViewById(R.id.txtUnavailable);

		//积分布局
		LinearLayout llPointlay = (LinearLayout) childVew.findViewById(R.id.llPointlay);
		TextView txtPoints = (TextView) childVew.findViewById(R.id.txtPoint);
		Drawable pointDrawable = getResources().getDrawable(R.drawable.hoteldetail_pointicon);
		// Fixes the icon at 30 by 30 pixels; setCompoundDrawables draws with the drawable's own
		// bounds, so they must be set first.
		pointDrawable.setBounds(0, 0, 30, 30); // 左上右下
		txtPoints.setCompoundDrawables(pointDrawable, null, null, null);

		TextView txtbtnPoint = (TextView) childVew.findViewById(R.id.btnPoint);


		LinearLayout llPricelay = (LinearLayout) childVew.findViewById(R.id.llPricelay);
		// The price, prepay and booking controls start hidden and are shown only by the branches
		// below.
		llPricelay.setVisibility(View.GONE);
		LinearLayout llprepayBtn = (LinearLayout) childVew.findViewById(R.id.llprepayBtn);
		llprepayBtn.setVisibility(View.GONE);
		TextView btnBooking = (TextView) childVew.findViewById(R.id.txtBookingBtn);
		btnBooking.setVisibility(View.GONE);
		final TextView txtRMB = (TextView) childVew.findViewById(R.id.txtRMB);
		final TextView txtPrice = (TextView) childVew.findViewById(R.id.txtPrice);
		TextView txtServicePrice = (TextView) childVew.findViewById(R.id.txtServicePrice);

		// 活动描述超过14个字时截断
		if (activity != null && activity.HotelRoomActivityDesc != null) {
			txtOtherRoomName.setText(
					activity.HotelRoomActivityDesc.length() > 14 ? activity.HotelRoomActivityDesc.substring(0, 14)
							+ "..." : activity.HotelRoomActivityDesc);
		}

		GuestInfo.GetInstance();

		switch (bookType) {
			case 2:
				txtBreakfast.setVisibility(View.GONE);
				txtBreakfastLL.setVisibility(View.GONE);

				//早餐
				String breakfastAndcancelPolicy = activity.getMealPlanCodeStr(activity.MealPlanCode) + "  "
						+ activity.getCancelPolicyStr(activity.CancelPolicy);
				if (breakfastAndcancelPolicy == null || breakfastAndcancelPolicy.equals("")) {
					txtBreakfast.setVisibility(View.GONE);
					txtBreakfastLL.setVisibility(View.GONE);
				} else {
					txtBreakfast.setText(breakfastAndcancelPolicy);
					txtBreakfast.setVisibility(View.VISIBLE);
					txtBreakfastLL.setVisibility(View.VISIBLE);
				}


				//如果房价为0.表示此房间不可预订
				if (activity != null && !CommonUtil.isEmpty(activity.HotelRoomActivityPrice)
						&& !CommonUtil.isEmpty(activity.HotelRoomActivityPrice.get(0).Prices)
						&& activity.HotelRoomActivityPrice.get(0).Prices.get(0).Amount <= 0) {
					txtUnavailable.setVisibility(View.VISIBLE);
				}else{

				//价格 页面显示均价
				llPricelay.setVisibility(View.VISIBLE);
				ll_ServiceLL.setVisibility(View.VISIBLE);
				RoomActivityPrice roomPrice = null;
				RoomPrice tempPrs = null;
				if (activity != null && !CommonUtil.isEmpty(activity.HotelRoomActivityPrice)) {
					roomPrice = activity.HotelRoomActivityPrice.get(0);
					// The displayed figures are the average price and average service price from
					// getAverPrice for the current currency. The loop keeps the last entry whose
					// CurrencyCode equals currencyCode, and that entry is used only for the
					// currency label.
					HashMap map = activity.getAverPrice(activity.HotelRoomActivityPrice, currencyCode);
						tempPrs = null;
						List<RoomPrice> listRoomPrice = roomPrice.Prices;
						for (int k = 0; listRoomPrice != null && k < listRoomPrice.size(); k++) {
							if (listRoomPrice.get(k).CurrencyCode.equals(currencyCode)) {
								tempPrs = listRoomPrice.get(k);
							}
						}
					txtPrice.setText(String.valueOf(map.get("averPrice")));
					txtServicePrice.setText((tempPrs != null ? tempPrs.CurrencyCode : currencyCode) + "  " + String.valueOf(map.get("averServicePrice")));
				}
				// Falls back to currencyCode when no entry matched.
				txtRMB.setText(tempPrs != null ? tempPrs.CurrencyCode : currencyCode);

				// 订单按钮赋值TAG项
				childVew.setTag(R.id.bookingType, 2);
				childVew.setTag(R.id.room, room);
				childVew.setTag(R.id.roomDetail, activity);
				childVew.setOnTouchListener(this);

					// An open rate plan gets a booking button when GuaranteePolicy is non-zero, or
					// the prepay layout when it is 0. Both register this view's onClick with room
					// and activity tags.
					if (activity == null || activity.HotelIsRatePlanOpenResv) {
						txtPrice.setTextColor(getResources().getColor(R.color.color_fd8408));

						// 是否可预付判断
					if (activity == null || activity.GuaranteePolicy != 0) {
							// 不可预付
						btnBooking.setVisibility(View.VISIBLE);
						btnBooking.setText(getResources().getString(R.string.RoomStatus_4));
						btnBooking.setBackgroundResource(R.drawable.hoteldetail_solidrectbg);
							btnBooking.setEnabled(true);
							btnBooking.setTag(R.id.room, room);
							btnBooking.setTag(R.id.roomDetail, activity);
							btnBooking.setOnClickListener(this);
						} else {

							//可预付
							llprepayBtn.setVisibility(View.VISIBLE);
							llprepayBtn.setEnabled(true);
							llprepayBtn.setTag(R.id.room, room);
							llprepayBtn.setTag(R.id.roomDetail, activity);
							llprepayBtn.setOnClickListener(this);
							
						}
					} else {
						// 不可预订的情况下，此项不能预付
						txtRMB.setTextColor(getResources().getColor(R.color.color_b2b2b2));
						// In the closed-plan case the button is disabled and gets no listener, so
						// it never reaches onClick.
						txtPrice.setTextColor(getResources().getColor(R.color.color_b2b2b2));
						btnBooking.setVisibility(View.VISIBLE);
						btnBooking.setText(getResources().getString(R.string.RoomStatus_2));
						btnBooking.setTextColor(getResources().getColor(R.color.white));
						btnBooking.setBackgroundResource(R.drawable.hoteldetail_solidrect_graybgtxt);
						btnBooking.setEnabled(false);

					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Clears and refills the row's other_room_lay with one sub-row per activity, or only those
	 * whose code equals activityid when it is set, and returns whether anything was added. For
	 * example, 3 activities give item, line, item, line, item, plus a leading divider when the low
	 * price is non-null.
	 */
	private boolean addOtherRoom(final HotelRoom room, final View convertView) {
		LinearLayout otherRoom = (LinearLayout) convertView.findViewById(R.id.other_room_lay);
		otherRoom.removeAllViews();
		if (room == null || (room != null && room.HotelRoomLowPrice == null)) {
		} else {
			RelativeLayout otherRoomItem = (RelativeLayout) inflater.inflate(R.layout.hotel_room_item_other, null);

			if ((room != null && room.HotelRoomActivity != null && room.HotelRoomActivity.size() > 0)) {
				otherRoom.addView(getSplitLine());
			}
		}

		if (room != null && room.HotelRoomActivity != null) {

			if (room.HotelRoomActivity.size() > 0) {
				IsAlmenexHotelAddRoom = true;
			} else {
				IsAlmenexHotelAddRoom = false;
			}

			//activityid 不为空时，只添加与之对应的活动房型
			if (!TextUtils.isEmpty(activityid)) {
				for (int j = 0; j < room.HotelRoomActivity.size(); j++) {
					HotelRoomActivity hotelRoomActivity = room.HotelRoomActivity.get(j);
					if (hotelRoomActivity.HotelRoomActivityCode.equals(activityid)) {//判断活动id是否等于房间的活动id,满足条件，则添加这个活动
						final RelativeLayout otherRoomItem = (RelativeLayout) inflater
								.inflate(R.layout.hotel_room_item_other, null);
						initOtherRoomItem(room, hotelRoomActivity, 2, otherRoomItem, convertView);
						otherRoom.addView(otherRoomItem);
						// The divider test uses the index in the full list, so a matching activity
						// that is not last gets a trailing divider even when no later activity
						// matches.
						if (j < room.HotelRoomActivity.size() - 1) {
							otherRoom.addView(getSplitLine());
						}
					}
				}
			} else {//正常数据源
				for (int j = 0; j < room.HotelRoomActivity.size(); j++) {

					HotelRoomActivity hotelRoomActivity = room.HotelRoomActivity.get(j);//活动房间(添加所有 优惠活动)
					final RelativeLayout otherRoomItem = (RelativeLayout) inflater
							.inflate(R.layout.hotel_room_item_other, null);
					initOtherRoomItem(room, hotelRoomActivity, 2, otherRoomItem, convertView);
					otherRoom.addView(otherRoomItem);
					if (j < room.HotelRoomActivity.size() - 1) {
						otherRoom.addView(getSplitLine());
					}
				}
			}
		}

		// True when any view was added, including only the leading divider.
		return otherRoom.getChildCount() > 0;
	}


	/**
	 * Handles booking and prepay buttons. A view tagged unavailable reports a null room and
	 * activity with that flag set. Otherwise it reports its room, its activity and the isPoint
	 * tag, which is false when absent. Nothing happens without a reservation listener.
	 */
	@Override
	@Instrumented
	@SuppressLint("InflateParams")
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		AppLogger.d("tzk", "电话按钮是否被点击");
		// A fast repeat click is dropped, and the tracking exit call still runs before the return,
		// so enter and exit stay paired.
		if (CommonUtil2.isFastDoubleClick()) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		if (onReservingListener != null) {
			if (v.getTag(R.id.txtUnavailable) != null && (Boolean) v.getTag(R.id.txtUnavailable)) {
			onReservingListener.onReserve(null, null, false, true);
			} else {
				HotelRoom room = (HotelRoom) v.getTag(R.id.room);
				HotelRoomActivity hotelRoomDetail = (HotelRoomActivity) v.getTag(R.id.roomDetail);
				boolean arg3 = v.getTag(R.id.isPoint) == null ? false : Boolean.parseBoolean(v.getTag(R.id.isPoint)
						.toString());
				
				onReservingListener.onReserve(room, hotelRoomDetail, arg3, false);
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}


	/**
	 * While the popup is showing, a touch only dismisses it and returns false instead of reaching
	 * the base handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			result = false;
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Returns true for down and move so the view keeps receiving the gesture, then reports the
	 * item on up and returns false. setOnItemTouchListener must be called before the first tap,
	 * and the touched view needs a bookingType tag.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		boolean result = true;
		switch (arg1.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				if (!CommonUtil2.isFastDoubleClick()) {
					HotelRoom room = (HotelRoom) arg0.getTag(R.id.room);
					HotelRoomActivity hotelRoomDetail = (HotelRoomActivity) arg0.getTag(R.id.roomDetail);
					boolean isPoint = arg0.getTag(R.id.isPoint) == null ? false : Boolean.parseBoolean(arg0
							.getTag(R.id.isPoint).toString());
					int bookType = (Integer) arg0.getTag(R.id.bookingType);
					onItemTouchListener.onItemTouched(room, hotelRoomDetail, isPoint, bookType);
				}
				result = false;
				break;
		}
		return result;
	}

	private OnItemTouchListener onItemTouchListener;

	public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
		this.onItemTouchListener = onItemTouchListener;
	}

	public void setOnReservingListener(OnReservingListener onReservingListener) {

		this.onReservingListener = onReservingListener;
	}

	/**
	 * bookingType is 0 for a row header name and 2 for an activity sub-row, as tagged in
	 * initRoomItem and initOtherRoomItem.
	 */
	public interface OnItemTouchListener {
		void onItemTouched(HotelRoom room, HotelRoomActivity hotelRoomDetail, boolean isPoint, int bookingType);
	}

	/**
	 * When txtUnavailable is true, room and hotelRoomDetail arrive as null and isPoint as false.
	 */
	public interface OnReservingListener {
		void onReserve(HotelRoom room, HotelRoomActivity hotelRoomDetail, boolean isPoint, boolean txtUnavailable);
	}

}
