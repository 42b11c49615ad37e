/*
 * Loads and shows a hotel's detail page: the rooms, photos, comments, facilities, notices and
 * promotions, and it starts the booking flow. onCreate reads the fragment arguments into
 * queryEntity, hotelId, promotionType and the static hotelType. onCreateView fills in default
 * dates, wires the views in findViews and sends request type 1. Every HTTP reply comes back
 * through onBeforeRequest, onResponseSuccess, onResponseError and onFinishRequest, keyed by
 * request type: 1 is the detail, 2 and 3 add or remove a favourite, 4 creates an order and 7
 * fetches a gift list. Scroll events drive the title bar fade and a sticky room title copied from
 * whichever room row crosses the action bar. Booking runs onReserve, then the login checks, then
 * tryPlaceOrder, proceedOrder and createOrder, and ends by opening PlaceOrderChinaActivity.
 */
package com.pelvevik.hotel.fragment;

import com.almenex.hotel.model.HotelCommentDetail;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.collection.GrowingIO;
import com.pelvevik.R;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.BrowseHistoryUtils;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.WebViewFragment;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.UI.fragment.My.LoginResultListener;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.auth.ShareApiUtils.ShareContent;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CreateOrderResponse;
import com.pelvevik.biz.response.HotelDetailResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelImage;
import com.pelvevik.entity.HotelNotice;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.HotelRooms;
import com.pelvevik.entity.PromotionSalesRoomInfo;
import com.pelvevik.entity.Promotions;
import com.pelvevik.entity.ServiceEntity;
import com.pelvevik.hotel.HotelDetailFacilityWebViewActivity;
import com.pelvevik.hotel.HotelDetailViewPhotosActivity;
import com.pelvevik.hotel.HotelNearByActivity;
import com.pelvevik.hotel.HotelRouteActivity;
import com.pelvevik.hotel.adapter.GridViewAdapterDD;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.pelvevik.hotel.view.GridViewInScollViewLDD;
import com.pelvevik.hotel.view.MySrollViewMultiPointDD;
import com.pelvevik.hotel.view.ScrollViewListener;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.MyPopupWindow;
import com.pelvevik.widget.RoomListLay;
import com.pelvevik.widget.TelPop;
import com.almenex.common.EventTracker;
import com.almenex.home.activity.HotelFacilitiesActivity;
import com.almenex.home.entity.GiftBagInfo;
import com.almenex.home.entity.HotelMessageDesc;
import com.almenex.home.entity.HotelMessageEntity;
import com.almenex.hotel.HotelType;
import com.almenex.hotel.order.createorder.china.PlaceOrderChinaActivity;
import com.almenex.hotel.order.createorder.popupwindow.FirstOrderDescPoupWindow;
import com.almenex.log.AppLogger;
import com.almenex.util.HotelStyleUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hotel detail information page
 */
@NBSInstrumented
public class HotelDetailFragment extends BaseFragment implements
		OnClickListener, LoginResultListener, RoomListLay.OnReservingListener {

	/**
	 * Static, so every instance shares it: each onCreate overwrites it, and bindCollapsedRoom,
	 * showStickyRoomTitle, onReserve and onClick read it. A promotionType that is neither hour nor
	 * night leaves it at whatever value it already held.
	 */
	public static HotelType hotelType = HotelType.AlmenexHotel;

	private int savedScrollY = 0;

	/**
	 * Either hourRoomType, nightRoomType or null. It picks the request endpoint in
	 * requestHotelDetail, locks the date picker in onClick and changes the price display.
	 * handleResponseError sets it back to null for codes -31 and -32 and reloads the page as a
	 * normal stay.
	 */
	private String promotionType;

	private String source;

	private String activityId;

	private FrameLayout fragmentParentLayout;

	private RoomListLay roomListView;

	private TextView startDateText;

	private RelativeLayout calendarLayout;

	private RelativeLayout addressLayout;
	private TextView hotelNameText;
	private TextView addressText;
	private ImageView cardPayImage;
	private ImageView breakfastImage;
	private TextView endDateText;
	private TextView commentScoreText;
	private TextView commentAmountText;
	private TextView commentDescText;
	private TextView nightsText;
	private TextView openTimeText;

	private LinearLayout serviceLayout;
	private LinearLayout favoriteLayout;
	private LinearLayout shareLayout;
	private LinearLayout commentScoreLayout;

	private RelativeLayout nearbyLayout;
	private RelativeLayout commentLayout;
	private RelativeLayout noticeLayout;
	private TextView noticeInfoText;
	private RelativeLayout promotionLayout;
	private TextView promotionInfoText;
	private ImageView favoriteImage;
	private LinearLayout homeBtnLayout;
	private LinearLayout telLayout;
	private ImageView homeButton;
	private ImageView telImage;
	private ImageView shareImage;
	private TextView titleHotelNameText;
	private LinearLayout openTimeIconsLayout;
	private LinearLayout nameLayout;

	private ImageView newTipImage;

	private ImageView panoramaImage;

	private LinearLayout facilitiesLayout;

	private RelativeLayout facilitiesTextLayout;

	/**
	 * Taken from the "rentObj" argument and only passed on to the order page as the
	 * "PromotionSalesRoomInfo" extra.
	 */
	private PromotionSalesRoomInfo rentRoomInfo;

	/**
	 * Set in onCreate to 0 by default, 2 for hour rooms, 3 for night rooms and 4 for early-morning
	 * rooms. The early-morning value wins over the promotion value because it is assigned
	 * afterwards.
	 */
	private int pageType = 0;
	
	private int defaultPageFlag = 0;
	
	private RelativeLayout blackBgLayout;

	/**
	 * These defaults only matter until onCreate runs, because onCreate reads isEarlyMorningRoom
	 * back from the arguments.
	 */
	public HotelDetailFragment() {
		isEarlyMorningRoom = false;
		ignoreBackKey = false;
	}

	private View headerLineView;

	/**
	 * Packs everything into the arguments Bundle so the fragment can be recreated by the
	 * framework. onCreate reads the values back under the same keys, so a key renamed here must
	 * also be renamed there. Note that the activity ID is stored under the lowercase key
	 * "activityid".
	 */
	public static HotelDetailFragment newInstance(
			HotelQueryEntity queryEntity, String hotelID,
			String promotionType, PromotionSalesRoomInfo rentRoomInfo, String source,
			String activityId, boolean isEarlyMorningRoom) {
		HotelDetailFragment f = new HotelDetailFragment();

		Bundle args = new Bundle();
		args.putParcelable("queryEntity", queryEntity);
		args.putString("hotelID", hotelID);
		args.putString("promotionType", promotionType);
		args.putSerializable("rentObj", rentRoomInfo);
		args.putString("source", source);
		args.putString("activityid", activityId);
		args.putBoolean("isEarlyMorningRoom", isEarlyMorningRoom);
		f.setArguments(args);
		return f;
	}

	/**
	 * Title passed to CommonUtil2.trackPage and trackEvent. onCreate sets it from the hotel type.
	 */
	private String pageTitle;
	/**
	 * Runs before onCreateView. It caches the screen size and copies the arguments into fields, so
	 * the views built later can depend on hotelId, promotionType and isEarlyMorningRoom.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// screenWidth sizes the embedded web view in renderHotelDetail. screenHeight feeds
		// contentFullHeight and the scroll view's animation trigger point.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		Bundle args = getArguments();
		if (args != null) {
			// A null queryEntity argument keeps the existing field. onCreateView then builds a
			// fresh entity with default dates.
			HotelQueryEntity e = args.getParcelable("queryEntity");
			PromotionSalesRoomInfo rentObj = (PromotionSalesRoomInfo) args.getSerializable("rentObj");
			if (e != null) {
				queryEntity = e;
			}
			if(rentObj != null){
				this.rentRoomInfo = rentObj;				
				AppLogger.info("",""+rentObj.RentRoomTimeFrom+""+rentObj.RentRoomTimeTo);
			}
			hotelId = args.getString("hotelID");
			
			source = args.getString("source");
			promotionType = args.getString("promotionType");
			activityId = args.getString("activityid");
			isEarlyMorningRoom = args.getBoolean("isEarlyMorningRoom");
			// Picks the hotel type and the tracking label. An ID that CommonUtil2 recognises wins
			// first; after that only an exact match on "HourRoom" or "NightRoom" changes the type,
			// and a null or empty promotionType falls to the default type.
			pageType = 0;
			//Judgment of hotel type.
			if (CommonUtil2.isHworldHotel(hotelId))
			{
				hotelType = HotelType.HworldHotel;
				pageTitle = "";
				EventTracker.track(activity, "");
			}// 时租酒店
			else if(!TextUtils.isEmpty(promotionType))
			{
				if(promotionType.equals(hourRoomType))
				{
					hotelType =HotelType.HourRoomHotel;
					pageTitle = "时租酒店详情页";
					pageType = 2;
					EventTracker.track(activity, "酒店详情-时租房");
				}
				else if(promotionType.equals(nightRoomType))
				{
					hotelType = HotelType.NightRoomHotel;
					pageTitle = "";
					pageType = 3;
					EventTracker.track(activity, "");
				}
			}
			else
			{
				hotelType = HotelType.AlmenexHotel;
				pageTitle = "";
				EventTracker.track(activity, "酒店详情-全日房");
			}
			
			// Checked after the type branch, so an early-morning query always ends with pageType 4
			// and two extra tracking calls, whatever promotion was given.
			if (isEarlyMorningRoom) {
				pageType = 4;
				EventTracker.track(activity, "");
				EventTracker.track(activity, "");
			}
			
			// GrowingIO page variables: PS1 is the city, PS2 the hotel name and PS3 the ID.
			// renderHotelDetail and updateDates fill PS4 to PS8 later.
			GrowingIO growingIO = GrowingIO.getInstance();
			growingIO.setPageGroup(this, "HotelDetailFragment");
			if(queryEntity != null){
				if(!CommonUtil.isEmpty(queryEntity.cityName)){
					growingIO.setPS1(this, queryEntity.cityName);
				}
				if(!CommonUtil.isEmpty(queryEntity.hotelName)){
					growingIO.setPS2(this, queryEntity.hotelName);
				}
				if(!CommonUtil.isEmpty(hotelId)){
					growingIO.setPS3(this, hotelId);
				}
			}
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated without a parent, so the root's own layout params from the XML are not applied
		// until the framework attaches the returned view.
		this.view = inflater.inflate(R.layout.hoteldetail_main_fragment, null);

		//listen keyboard events in order to implement custom back key actions.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(keyListener);

		// Default dates when none were passed. A normal stay runs from today to tomorrow. An
		// early-morning stay checks out today and checks in the day before, so on the 10th that
		// gives the 9th to the 10th. hotelID is copied in because the entity may be brand new.
		if (queryEntity == null || TextUtils.isEmpty(queryEntity.checkInDate)) {
			if (queryEntity == null) {
				queryEntity = new HotelQueryEntity();
			}
			Calendar cIn = Calendar.getInstance();
			if (isEarlyMorningRoom) {
				// 凌晨房：离店日期为当日，入住日期为前一日。
				queryEntity.checkOutDate = CommonUtil2.formatDate(cIn);
				cIn.add(Calendar.DAY_OF_MONTH, -1);
				queryEntity.checkInDate = CommonUtil2.formatDate(cIn);
			} else {

				queryEntity.checkInDate = CommonUtil2.formatDate(cIn);
				cIn.add(Calendar.DAY_OF_MONTH, 1);
				queryEntity.checkOutDate = CommonUtil2.formatDate(cIn);
			}
			queryEntity.hotelID = hotelId;
		}

		// findViews must run before updateDates and requestHotelDetail, because both write to
		// views it looks up (startDateText, roomTitleLayout, scrollView).
		findViews();
		updateDates(queryEntity.checkInDate, queryEntity.checkOutDate);

		requestHotelDetail();

		return view;
	}

	/**
	 * Sends request type 1 for the current dates and promotion. It is called on first load, on
	 * retry, after a date change, after login and after some error codes, and it resets the scroll
	 * and sticky-title state each time.
	 */
	private void requestHotelDetail() {
		JSONObject param = new JSONObject();
		// Tells the room list's global layout listener to re-read the row views once the new list
		// has been laid out.
		needRefreshRooms = true;
		try {
			param.put("hotelid", hotelId);
			param.put("checkindate", queryEntity.checkInDate);
			param.put("checkoutdate", queryEntity.checkOutDate);
			param.put("ActivityType", promotionType);
			param.put("IsDawnRoomQuery", isEarlyMorningRoom ? "1" : "0");
			// The endpoint defaults to the normal hotel query. Only an hour-room promotion
			// switches to the rent endpoint, and night rooms reuse the normal path. cityCode is
			// added only when some promotion type is present.
			String method = "/local/hotel/queryhotel/";
			final String METHOD_QUERY_HOURHOTEL = "/local/hotel/QueryRentHotelDetails/";
			final String nightRoomMethod = "/local/hotel/queryhotel/";
			// Using different methods to query datas from server side in terms of different promotion types.
			if (promotionType!=null) {
				param.put("cityCode", queryEntity.cityCode);
				if(promotionType.equals(hourRoomType))
				{
					method= METHOD_QUERY_HOURHOTEL;
				} else if (promotionType.equals(nightRoomType))
				{
					method = nightRoomMethod;
				}
			}
			// Scrolling stays off until onFinishRequest, onResponseError or the room list's layout
			// listener turns it back on, so the user cannot drag stale content during the reload.
			if (scrollView != null) {
				scrollView.setScrollIsEnable(false);
			}
			// Dropping the cached row views makes updateStickyRoomTitle return at once until the
			// layout listener captures the new rows. The sticky title is hidden because it shows a
			// row from the old data.
			roomLayouts = null;
			if (roomTitleLayout.getVisibility() == View.VISIBLE) {
				roomTitleLayout.setVisibility(View.GONE);
			}
			if (scrollView != null) {
				scrollView.scrollTo(0, 0);
			}

			// Request type 1 is the key that routes the reply into the case-1 branches of the
			// callback methods.
			HttpUtils.send(activity, new RequestInfo(
					1, method, param,
					new HotelDetailResponse(), this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Header image area, the photo grid and the sliding detail layer. findViews hands all three to
	 * the custom scroll view, which animates between them.
	 */
	RelativeLayout imageHeadLayout = null;
	GridViewInScollViewLDD headGridView = null;
	LinearLayout moveContentLayout = null;
	private GridViewAdapterDD imageGridAdapter = null;
	ImageView headImage = null;

	/**
	 * Looks up every view once and attaches listeners. The order matters in a few places:
	 * scrollView and roomTitleLayout must exist before the listeners that use them fire, and the
	 * first-touch measuring in the scroll view's touch listener needs actionBarLayout and
	 * imageHeadLayout.
	 */
	private void findViews() {
		panoramaImage = (ImageView) view.findViewById(R.id.imgQuanJin);
		panoramaImage.setOnClickListener(this);

		bottomBrandImage = (ImageView) view.findViewById(R.id.ivhoteldetail_detailimg);

		backButtonLayout = (LinearLayout) view
				.findViewById(R.id.hoteldetail_backbtnll);
		scrollView = (MySrollViewMultiPointDD) view.findViewById(R.id.myScroll);
		roomTitleLayout = (RelativeLayout) view.findViewById(R.id.roomToTitleLL);
		homeBtnLayout = (LinearLayout) view.findViewById(R.id.btnHomeLL);
		telLayout = (LinearLayout) view.findViewById(R.id.telImgLL);
		homeButton = (ImageView) view.findViewById(R.id.btnHome);
		telImage = (ImageView) view.findViewById(R.id.telImg);
		shareImage = (ImageView) view.findViewById(R.id.hotelDetail_shareImg);
		titleHotelNameText = (TextView) view.findViewById(R.id.titlebarHotelName);
		webViewLayout = (LinearLayout) view.findViewById(R.id.myWebView_ll);
		webViewLayout1 = (LinearLayout) view.findViewById(R.id.myWebView_ll1);
		
		// This button is shown only after collapseAnimationListener has hidden the detail layer.
		// Tapping it brings the layer back: it smooth-scrolls to the top, shows moveContentLayout,
		// asks the scroll view to animate, and restores the icons that the collapse hid. The home
		// button and keyListener repeat the same sequence, so a change to one should be mirrored
		// in the others.
		backButtonLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (moveContentLayout.getVisibility() != View.VISIBLE) {
					scrollView
							.smoothScrollTo(0, 0);

					moveContentLayout.clearAnimation();
					moveContentLayout.setVisibility(View.VISIBLE);
					scrollView.setMyAnimation(true);

					backButtonLayout.setVisibility(View.GONE);
					favoriteLayout.setVisibility(View.VISIBLE);
					shareLayout.setVisibility(View.VISIBLE);
					telLayout.setVisibility(View.VISIBLE);
					openTimeIconsLayout.setVisibility(View.VISIBLE);
					nameLayout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(hotelDetail.URL360))
						panoramaImage.setVisibility(View.VISIBLE);
				}
			}
		});

		// With scrolling enabled and the detail layer collapsed, this button restores the layer
		// like the back button does. Otherwise it closes the activity. While a request is loading,
		// scrolling is disabled, so a tap then always finishes the activity.
		homeBtnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (scrollView.isScrollIsEnable()) {
					if (moveContentLayout.getVisibility() != View.VISIBLE) {
						scrollView.scrollTo(0, 0);

						moveContentLayout.clearAnimation();
						moveContentLayout.setVisibility(View.VISIBLE);
						scrollView.setMyAnimation(true);

						backButtonLayout.setVisibility(View.GONE);
						favoriteLayout.setVisibility(View.VISIBLE);
						shareLayout.setVisibility(View.VISIBLE);
						telLayout.setVisibility(View.VISIBLE);
						openTimeIconsLayout.setVisibility(View.VISIBLE);
						nameLayout.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(hotelDetail.URL360))
							panoramaImage.setVisibility(View.VISIBLE);
					} else {
						activity.finish();
						activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
					}
				} else {
					activity.finish();
					activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
				}
			}
		});

		telLayout.setOnClickListener(this);

		breakfastImage = (ImageView) view
				.findViewById(R.id.nobreakfast_hy);

		hotelNameText = (TextView) view.findViewById(R.id.txtHotelname);
		cardPayImage = (ImageView) view.findViewById(R.id.ivCanPaycard);
		openTimeText = (TextView) view.findViewById(R.id.openTime);
		openTimeText.setVisibility(View.GONE);
		serviceLayout = (LinearLayout) view.findViewById(R.id.serviceLay);
		openTimeIconsLayout = (LinearLayout) view
				.findViewById(R.id.llicons_opentime);
		nameLayout = (LinearLayout) view.findViewById(R.id.llName);
		addressLayout = (RelativeLayout) view.findViewById(R.id.address_lay);
		addressLayout.setVisibility(View.GONE);
		addressText = (TextView) view.findViewById(R.id.txtAddress);

		commentLayout = (RelativeLayout) view.findViewById(R.id.comment_lay);
		commentLayout.setVisibility(View.GONE);
		commentScoreLayout = (LinearLayout) view
				.findViewById(R.id.hotel_commentscore);

		commentScoreText = (TextView) view.findViewById(R.id.txtCommentScore);
		commentAmountText = (TextView) view
				.findViewById(R.id.txtCommentAmount);
		commentDescText = (TextView) view.findViewById(R.id.tvCommentDesc);

		facilitiesTextLayout = (RelativeLayout) view
				.findViewById(R.id.facilities_textRL);
		facilitiesLayout = (LinearLayout) view
				.findViewById(R.id.facilities_lay);// 酒店设施图标。
		facilitiesLayout.setVisibility(View.GONE);

		calendarLayout = (RelativeLayout) view.findViewById(R.id.myCalendar);

		roomListView = (RoomListLay) view.findViewById(R.id.listRoom);
		blackBgLayout = (RelativeLayout) view.findViewById(R.id.hotel_black_bg_rl);
		
		// Fires on every layout pass of the room list. A visible list under 10 px tall is taken as
		// not yet measured and invalidated so another pass follows. Once it has a real height,
		// scrolling is enabled and the row views are captured, either the first time or once after
		// each reload flagged by needRefreshRooms.
		roomListView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (roomListView.getVisibility() == View.VISIBLE
								&& roomListView.getHeight() < 10) {
							roomListView.invalidate();
						} else {
							if (roomListView.getVisibility() == View.VISIBLE) {
								scrollView.setScrollIsEnable(true);
								if (roomLayouts == null
										&& roomListView.getRoomLayouts() != null) {
									roomLayouts = roomListView.getRoomLayouts();
								}else if(roomLayouts != null && needRefreshRooms){
									roomLayouts = roomListView.getRoomLayouts();
									needRefreshRooms = false;
								}

							}
						}
					}
				});

		startDateText = (TextView) view.findViewById(R.id.txtStartDate);
		endDateText = (TextView) view.findViewById(R.id.txtEndDate);
		nightsText = (TextView) view.findViewById(R.id.night);
		nearbyLayout = (RelativeLayout) view.findViewById(R.id.hotelnearby_lay);
		noticeLayout = (RelativeLayout) view.findViewById(R.id.hotelnotice_lay);
		noticeInfoText = (TextView) view.findViewById(R.id.noticeInfo);
		promotionLayout = (RelativeLayout) view
				.findViewById(R.id.hotelpromotion_lay);
		promotionInfoText = (TextView) view.findViewById(R.id.promotionInfo);
		shareLayout = (LinearLayout) view.findViewById(R.id.hotelDetail_shareImgLL);
		favoriteImage = (ImageView) view.findViewById(R.id.favoriteImg);
		favoriteLayout = (LinearLayout) view.findViewById(R.id.favoriteImgLL);
		newTipImage = (ImageView) view.findViewById(R.id.tvNewTip);
		headerLineView = view
				.findViewById(R.id.hoteldetial_main_fragment_header_line_view_id);

		fragmentParentLayout = (FrameLayout) view.findViewById(R.id.fragment_parent_layout);

		hotelNameText.setOnClickListener(this);
		facilitiesTextLayout.setOnClickListener(this);
		commentLayout.setEnabled(true);
		commentLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		calendarLayout.setOnClickListener(this);
		nearbyLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		promotionLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);

		loadingView = (LoadingView) view.findViewById(R.id.loadView);
		// init retry loadview.
		retryLoadingView = (LoadingView) view.findViewById(R.id.loadView1);
		// The retry view calls the same detail request, and onBeforeRequest then hides the retry
		// view again.
		retryLoadingView.setOnHandlerListener(new LoadHandler(activity) {
			@Override
			public void onTryAgain() {
				requestHotelDetail();
			}
		});// 重试view

		// Height the detail layer is stretched to while it is being dragged: the screen height
		// minus the header image height. For example, 1920 - 600 = 1320 px.
		contentFullHeight = this.screenHeight - (int) activity.getResources().getDimension(R.dimen.hoteldetail_headimgheight);

		// Consuming ACTION_DOWN makes the bar the target for the rest of that gesture. The scroll
		// view behind it never starts a drag from a touch on the bar.
		actionBarLayout = (RelativeLayout) view.findViewById(R.id.layoutActionBar);
		//intercept touch event in order to prevent scrollview moving up and down.
		actionBarLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return true;// prevent views behind receive event.
				}
				return false;
			}
		});
		imageHeadLayout = (RelativeLayout) view.findViewById(R.id.imghead_rl);
		headImage = (ImageView) view.findViewById(R.id.ivImgHead);
		// A disabled view does not fire its click listener, so the header image ignores taps while
		// it stays disabled.
		headImage.setEnabled(false);
		headGridView = (GridViewInScollViewLDD) view
				.findViewById(R.id.img_gridview);
		moveContentLayout = (LinearLayout) view
				.findViewById(R.id.moveContent_ll);

		// The custom scroll view performs the collapse and expand animations itself, so it needs
		// these views and the screen height before any touch.
		scrollView.setGridview(headGridView);
		scrollView.setMovecontent_ll(moveContentLayout);
		scrollView.setHeadImgRL(imageHeadLayout);
		scrollView.setScreenHeight(screenHeight);
		// Opens the photo viewer at index 0 with request code 100. onActivityResult then checks
		// the "backmenu" extra to decide whether to swallow the next key event.
		headImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View theView) {

				Intent pictureShowIntent = new Intent(getActivity(),
						HotelDetailViewPhotosActivity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("imglist", hotelImages);
				bundle.putInt("imgNumber", 0);
				bundle.putString("hotelID", hotelDetail.hotelID);
				pictureShowIntent.putExtras(bundle);
				startActivityForResult(pictureShowIntent, 100);
			}
		});
		// Before the first touch has measured the layout, nothing happens. A scroll with oldy 0 or
		// an unchanged y only records lastMoveTop as a baseline. Any other scroll updates the
		// title bar and, except for hour rooms, passes the layer's movement since the last event
		// to updateStickyRoomTitle. A negative delta means the content moved up.
		scrollView.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(int deltaY, int x, int y, int oldx, int oldy) {
				if(scrollInitialized){
					if (oldy == 0 || oldy == y) {
						lastMoveTop = getViewTop(moveContentLayout);
					} else {
						updateTitleBarState();
						if (promotionType==null || !promotionType.trim().equals("HourRoom")) {
							if (moveContentLayout.getVisibility() == View.VISIBLE) {
								currentMoveTop = getViewTop(moveContentLayout);
								int delta = currentMoveTop - lastMoveTop;
								lastMoveTop = currentMoveTop;
								updateStickyRoomTitle(delta, x, y, oldx, oldy);
							}
						}
					}
				}

			}

		});
		// On the first touch, when the views are sure to be laid out, this captures window
		// positions. It always returns false so the scroll view still handles the event.
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					countdownHandler.removeMessages(1001);
					countdownHandler.removeMessages(1003);
					countdownHandler.removeMessages(1002);
					countdownHandler.sendEmptyMessage(1001);
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					savedScrollY = scrollView.getScrollY();
					countdownHandler.removeMessages(1003);
					countdownHandler.removeMessages(1002);
					countdownHandler.removeMessages(1001);
					countdownHandler.sendEmptyMessageDelayed(1002,5);
				}
				
				
				// For example, an action bar bottom of 200 and a header bottom of 800 give a range
				// of 600. The animation point is the layer's top plus 20 % of the screen height,
				// so a top of 600 on a 1920 px screen gives 600 + 384 = 984.
				if (!scrollInitialized) {
					actionBarBottom = getViewBottom(actionBarLayout);
					headImageBottomInit = getViewBottom(imageHeadLayout);
					headImageScrollRange = headImageBottomInit - actionBarBottom;
					scrollView.setHeadImgRLBottomInit(headImageBottomInit);
					scrollView.setMoveTop_init(moveContentLayout.getTop());
					moveAnimationPosition = moveContentLayout.getTop()
							+ (int) (screenHeight * 0.2);
					scrollView.setAnimationPosition(moveAnimationPosition);
					scrollInitialized = true;
				}
				return false;
			}
		});
		scrollView.scrollTo(0, 0);
		
		// The bar starts as fully transparent white. updateTitleBarState raises the alpha as the
		// header scrolls under it.
		actionBarLayout.setBackgroundColor(Color.argb(0, Integer.parseInt("ff", 16), Integer.parseInt("ff", 16), Integer.parseInt("ff", 16)));
		setTitleBarAlpha(0.8f);

		// Both stubs are kept so their layouts are inflated only when needed, not as part of the
		// main layout.
		roomPeopleStub = (ViewStub) view.findViewById(R.id.room_people_number);
		hotelDescStub=(ViewStub) view.findViewById(R.id.hotel_desc_vs);
	}

	/**
	 * Screen size in pixels, cached in onCreate.
	 */
	public int screenWidth;
	public int screenHeight;
	int selectedBookingType;
	List<HotelImage> lastHotelImages;
	//move_content layout
	int moveAnimationPosition;

	/**
	 * Window y of the sticky room title's bottom edge, recomputed whenever the title is shown as
	 * the action bar bottom plus the title's height.
	 */
	int roomTitleBottom;

	/**
	 * Window y of moveContentLayout at the previous scroll event. The difference to currentMoveTop
	 * is the deltaY given to updateStickyRoomTitle.
	 */
	int lastMoveTop;
	int currentMoveTop;

	/**
	 * Parsed dates kept by updateDates and passed to roomListView.setData. queryEntity holds the
	 * same dates as text.
	 */
	public Date checkInDate;
	public Date checkOutDate;
	String noticeText;
	long requestStartTime;

	/**
	 * Keeps a copy of the room row that currently spans the top of the list pinned under the
	 * action bar. When content moves up it scans rows top to bottom, and when it moves down it
	 * scans bottom to top, looking for the row straddling the action bar or the sticky title. The
	 * R.id.other_room_lay tag on a row's price layout tells open from collapsed: bindCollapsedRoom
	 * stores true. roomTitleLayout's tag holds the index of the row being shown.
	 */
	private void updateStickyRoomTitle(int deltaY, int x, int y, int oldx,
			int oldy) {

		// Rows not yet captured, or a list not yet measured, would give meaningless positions, so
		// the method does nothing.
		if (roomLayouts == null || roomLayouts.size() <= 0
				|| roomListView.getVisibility() != View.VISIBLE
				|| roomListView.getHeight() < 10) {
			return;
		}

		// Action bar height in pixels. It is used as the sticky title's resting topMargin, so the
		// title sits just below the bar.
		int titleHeight = this.activity.getResources()
				.getDimensionPixelSize(R.dimen.actionbar_height);
		// Content moving up. The only row of interest is the one straddling the sticky title's
		// bottom if the title is showing, or the action bar's bottom if it is not.
		if (deltaY < 0) {// 顶部房间标题往上移动
			for (int i = 0; i < roomLayouts.size(); i++) { // 顺序遍历

				View lay = roomLayouts.get(i);

				RelativeLayout roomRootLayout = (RelativeLayout) lay
						.findViewById(R.id.main_room_lay);
				LinearLayout priceLayout = (LinearLayout) roomRootLayout
						.findViewById(R.id.pricelay);

				int scrollTop = getViewTop(lay);
				int scrollBottom = getViewBottom(lay);

				if (roomTitleLayout.getVisibility() == View.VISIBLE) {
					if (scrollTop <= roomTitleBottom
							&& scrollBottom > roomTitleBottom) {
					} else {
						continue;
					}
				} else {
					if (scrollTop <= actionBarBottom
							&& scrollBottom > actionBarBottom) {
					} else {
						continue;
					}
				}

				// A row with no open/closed tag has not been bound yet, so it is skipped.
				if (priceLayout.getTag(R.id.other_room_lay) == null) {
					continue;
				}

				// Rows past the initial count are hidden while the list is not expanded, so their
				// positions are not used.
				if (i >= roomListView.getInitShowSize() && !roomListView.isExpand()) {
					continue;
				}

				// While a different row still sits below the action bar, the visible title is
				// moved up by deltaY with each scroll, so the next row appears to push it off. The
				// move is skipped once the title's bottom already lines up with the row's bottom.
				if (roomTitleLayout.getVisibility() == View.VISIBLE
						&& scrollTop >= actionBarBottom
						&& (Integer) roomTitleLayout.getTag() != i) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roomTitleLayout
							.getLayoutParams();
					int top = params.topMargin + deltaY;
					if (scrollBottom != getViewBottom(roomTitleLayout)) {
						params.topMargin = top;
					}
					roomTitleLayout.setLayoutParams(params);
				}

				// The row has reached the action bar. An open row that still reaches below the
				// title either keeps the title, with roomTitleBottom refreshed if it was stale, or
				// replaces it with this row's data pinned at titleHeight and records index i. A
				// collapsed row hides the title.
				if (scrollTop <= actionBarBottom) {
					boolean isCloseStatus = (Boolean) priceLayout.getTag(R.id.other_room_lay);
					if (!isCloseStatus && scrollBottom > roomTitleBottom) {
						if (roomTitleLayout.getVisibility() == View.VISIBLE
								&& (Integer) roomTitleLayout.getTag() == i) {
							if (roomTitleBottom <= this.actionBarBottom) {
								roomTitleBottom = this.actionBarBottom
										+ roomTitleLayout.getHeight();
							}
						} else {
							// 若房间导引层与之前的房间不同则应刷新房间导引层内容
							if (roomTitleLayout.getVisibility() == View.VISIBLE) {
								roomTitleLayout.setVisibility(View.GONE);
							}

							showStickyRoomTitle(lay);

							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roomTitleLayout
									.getLayoutParams();
							params.topMargin = titleHeight;
							roomTitleLayout.setLayoutParams(params);
							roomTitleLayout.setVisibility(View.VISIBLE);
							roomTitleBottom = this.actionBarBottom
									+ roomTitleLayout.getHeight();
							roomTitleLayout.setTag(i);
						}
					} else {
						roomTitleLayout.setVisibility(View.GONE);
					}
				}
			}
		} else { // 顶部房间标题往下放
			// Content moving down, scanned from the last row so the lowest row that straddles the
			// action bar wins.
			for (int i = roomLayouts.size() - 1; i >= 0; i--) {

				View lay = roomLayouts.get(i);

				RelativeLayout roomRootLayout = (RelativeLayout) lay.findViewById(R.id.main_room_lay);
				LinearLayout priceLayout = (LinearLayout) roomRootLayout.findViewById(R.id.pricelay);
				int scrollTop = getViewTop(lay);
				int scrollBottom = getViewBottom(lay);

				// Same filters as the upward pass: the row must straddle the bar's bottom, carry
				// an open/closed tag and be among the rows shown.
				if (scrollTop < actionBarBottom
						&& scrollBottom >= actionBarBottom
						&& priceLayout.getTag(R.id.other_room_lay) != null && (i < roomListView
							.getInitShowSize() || roomListView.isExpand()))
				{

					boolean isCloseStatus = (Boolean) priceLayout.getTag(R.id.other_room_lay);

					// An open row needs its own title. A title left over from another index is
					// hidden first, so the block below rebuilds it for this row.
					if (!isCloseStatus) {
						if (roomTitleLayout.getVisibility() == View.VISIBLE
								&& (Integer) roomTitleLayout.getTag() != i) {

							roomTitleLayout.setVisibility(View.GONE);
						}

						if (roomTitleLayout.getVisibility() == View.GONE) {
							// 显示子标题
							showStickyRoomTitle(lay);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roomTitleLayout
									.getLayoutParams();
							// The new title starts tucked up by one room-title height. For
							// example, with an action bar of 150 and a room title of 120 it starts
							// at 30 and slides down as the row scrolls into view.
							params.topMargin = titleHeight
									- (int) activity.getResources().getDimension(R.dimen.hoteldetail_titleRoomHeight);
							roomTitleLayout.setLayoutParams(params);
							roomTitleLayout.setVisibility(View.VISIBLE);
							roomTitleLayout.findViewById(R.id.mySeparatorView).setVisibility(View.VISIBLE);
							roomTitleBottom = this.actionBarBottom
									+ roomTitleLayout.getHeight();
							roomTitleLayout.setTag(i);

						}

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roomTitleLayout
								.getLayoutParams();

						// While the row's bottom is within one title height of the bar, the title
						// follows the scroll by deltaY but never goes below titleHeight. From 30,
						// a delta of 40 gives 70, and a delta that would reach 170 is clamped to
						// 150.
						if (scrollBottom <= this.actionBarBottom
								+ roomTitleLayout.getHeight()) {

							int top = params.topMargin + deltaY;

							if (top > titleHeight) {
								top = titleHeight;
							}

							params.topMargin = top;
							roomTitleLayout.setLayoutParams(params);

						} else {
							// Once the row extends past the title area, the title is pinned at
							// titleHeight and the separator line is hidden.
							if (params.topMargin <= titleHeight) {
								params.topMargin = titleHeight;

								roomTitleLayout.setLayoutParams(params);
								roomTitleLayout.findViewById(R.id.mySeparatorView).setVisibility(View.GONE);
							}
						}
					} else {
						if (roomTitleLayout.getVisibility() == View.VISIBLE) {
							roomTitleLayout.setVisibility(View.GONE);
						}
					}

				} else if (i == 0 && scrollTop >= actionBarBottom
						&& roomTitleLayout.getVisibility() == View.VISIBLE) {
					// The first row lies wholly below the bar, so no room title is needed.
					roomTitleLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Collapses one room row and shows it in its closed summary form: the open arrow, an orange
	 * floor price with "起", and the largest first-order return. Its price layout is tagged true so
	 * updateStickyRoomTitle treats it as collapsed. It is also the click action of the sticky
	 * title, which is hidden here.
	 */
	private void bindCollapsedRoom(View lay, HotelRooms room) {
		lay.findViewById(R.id.other_room_lay).setVisibility(View.GONE);

		ImageView btnOpen = (ImageView) lay.findViewById(R.id.btn_open);

		TextView rmb = (TextView) lay.findViewById(R.id.txtRMB);
		LinearLayout priceLayout = (LinearLayout) lay.findViewById(R.id.pricelay);
		TextView price = (TextView) lay.findViewById(R.id.txtPrice);
		TextView qiPrice = (TextView) lay.findViewById(R.id.txtPriceEndDesc);
		TextView servicePrice = (TextView) priceLayout.findViewById(R.id.roomtxtServicePrice);//显示首单返的金额

		btnOpen.setImageDrawable(activity.getResources().getDrawable(
				R.drawable.hoteldetail_opens));

		if (hotelType != HotelType.HworldHotel) {
			rmb.setTextColor(activity.getResources().getColor(
					R.color.color_fd8408));
			// FloorPrice must be integer text, because Integer.parseInt throws on anything else. A
			// negative value hides the whole price layout for the special hotel type, and an empty
			// value still reaches setText.
			if (!TextUtils.isEmpty(room.FloorPrice)
					&& Integer.parseInt(room.FloorPrice) < 0) {
				priceLayout.setVisibility(View.GONE);
			} else {
				price.setText(room.FloorPrice);
			}
			price.setTextColor(activity.getResources().getColor(
					R.color.color_fd8408));
			// setFlags(0) clears every paint flag, which also removes the strikethrough that
			// showStickyRoomTitle may have set on a shared layout.
			price.getPaint().setFlags(0);
			qiPrice.setText(activity.getResources().getString(R.string.hoteldetail_qi));
		}
		lay.findViewById(R.id.pricelay).setTag(R.id.other_room_lay, Boolean.valueOf(true));
		roomTitleLayout.setVisibility(View.GONE);

		// 显示首单返金额。
		if (null != servicePrice) {
			// The badge shows only a positive amount. For example, details with 0, 15 and 8 show
			// 15.
			int money = getMaxFirstReturnMoney(room);
			if (money > 0) {
				servicePrice.setText("" + money);
				servicePrice.setVisibility(View.VISIBLE);
			} else {
				servicePrice.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * get the first return money of the room that have the max value in room detail.
	 * 
	 */
	public int getMaxFirstReturnMoney(HotelRooms room) {
		// Keeps the running maximum of OrderFirstReturnMoney over all details. It starts at 0, so
		// a null room, null or empty details, or all-negative amounts give 0. For example, 0, 15
		// and 8 give 15.
		int result = 0;
		if (room != null && room.Details != null && room.Details.size() > 0) {
			for (HotelRoomDetail detail : room.Details) {
				result = detail.OrderFirstReturnMoney > result ? detail.OrderFirstReturnMoney : result;
			}
		}
		return result;
	}

	/**
	 * Copies one room row's data into the sticky title. It reads the room and detail objects that
	 * RoomListLay stored as tags on the row's txtRoomName.
	 */
	private void showStickyRoomTitle(View lay) {
		TextView titleRoomName = (TextView) roomTitleLayout.findViewById(R.id.txtRoomName);
		TextView roomName = (TextView) lay.findViewById(R.id.txtRoomName);

		// Tags written by the room list when binding the row. temproom must be non-null, because
		// its fields are read unguarded below.
		final HotelRoomDetail roomDetail = (HotelRoomDetail) roomName.getTag(R.id.roomDetail);
		final HotelRooms temproom = (HotelRooms) roomName.getTag(R.id.room);

		// Reads the tags again at click time, so it opens whatever the row holds then. The
		// bookingType tag must be an Integer, because a missing one fails on unboxing.
		titleRoomName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HotelRooms room = (HotelRooms) roomName.getTag(R.id.room);
				HotelRoomDetail detail = (HotelRoomDetail) roomName.getTag(R.id.roomDetail);
				boolean isPoint = roomName.getTag(R.id.isPoint) == null ? false
								: Boolean.parseBoolean(roomName.getTag(R.id.isPoint).toString());
				selectedBookingType = (Integer) roomName.getTag(R.id.bookingType);
				HotelDetailFragment.this.showRoomDetailFragment(room, detail, isPoint, selectedBookingType);
			}
		});

		TextView specialBook = (TextView) roomTitleLayout.findViewById(R.id.tvRoomNum);
		TextView titleBedType = (TextView) roomTitleLayout.findViewById(R.id.beddesc);
		TextView titleSquare = (TextView) roomTitleLayout.findViewById(R.id.txtSquare);
		LinearLayout priceLayout = (LinearLayout) roomTitleLayout.findViewById(R.id.pricelay);
		TextView rmb = (TextView) roomTitleLayout.findViewById(R.id.txtRMB);
		TextView price = (TextView) roomTitleLayout.findViewById(R.id.txtPrice);
		TextView qiPrice = (TextView) roomTitleLayout.findViewById(R.id.txtPriceEndDesc);
		ImageView btnOpenTitle = (ImageView) roomTitleLayout.findViewById(R.id.btn_open);

		// The low-stock count shows only with no promotion, for hotels other than the special
		// type, and for a stock of 1 to 3. A stock of 2 shows "2", and a stock of 4 or 0 hides it.
		if (roomDetail != null && specialBook != null && TextUtils.isEmpty(promotionType)) {
			if (hotelType != HotelType.HworldHotel
					&& roomDetail.MinStockCount > 0
					&& roomDetail.MinStockCount <= 3) {
				specialBook.setText("" + roomDetail.MinStockCount + "");
				specialBook.setVisibility(View.VISIBLE);
			} else {
				specialBook.setVisibility(View.GONE);
			}
		} else {
			specialBook.setVisibility(View.GONE);
		}

		// An empty or negative floor price hides the amount, the currency and the suffix. Note
		// that parseInt also requires integer text here.
		priceLayout.setVisibility(View.VISIBLE);
		rmb.setTextColor(activity.getResources().getColor(R.color.color_5f274e));
		price.setTextColor(activity.getResources().getColor(R.color.color_5f274e));
		if (!TextUtils.isEmpty(temproom.FloorPrice)
				&& Integer.parseInt(temproom.FloorPrice) >= 0) {
			priceLayout.setVisibility(View.VISIBLE);
			price.setText(temproom.FloorPrice);
		} else {
			price.setVisibility(View.GONE);
			rmb.setVisibility(View.GONE);
			qiPrice.setVisibility(View.GONE);
		}
		qiPrice.setText(activity.getResources().getString(R.string.hoteldetail_qi));

		btnOpenTitle.setImageDrawable(activity.getResources().getDrawable(
				R.drawable.hoteldetail_closes));

		// For every case except night rooms and the special hotel type, the price just set is
		// replaced by MarketPrice in grey with a strikethrough, and the suffix becomes the
		// retail-price label.
		if (!"NightRoom".equals(promotionType) && hotelType != HotelType.HworldHotel) {
			rmb.setTextColor(activity.getResources().getColor(
					R.color.color_b2b2b2));
			price.setText(String.format(
					activity.getResources().getString(R.string.MSG_BOOKING_lddprice),
					temproom.MarketPrice));
			price.setTextColor(activity.getResources().getColor(R.color.color_b2b2b2));
			price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			qiPrice.setText(activity.getResources().getString(R.string.hoteldetail_RetailPrice));
		}

		// Tapping the title collapses the row under it through bindCollapsedRoom, which also hides
		// this title.
		roomTitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				bindCollapsedRoom(lay, temproom);

			}
		});

		titleRoomName.setText(temproom.roomName);
		titleRoomName.setVisibility(View.VISIBLE);

		// With no bed type, both the bed and the area labels are hidden.
		if (temproom.RoomTypeDesc == null
				|| TextUtils.isEmpty(temproom.RoomTypeDesc.BedType)) {
			titleBedType.setVisibility(View.GONE);
			titleSquare.setVisibility(View.GONE);
		} else {
			titleBedType.setVisibility(View.VISIBLE);
			// Appends a size and an area, each after a space, skipping blank values and "0". For
			// example, bed type "King", size "1.8m" and area "25" give "King 1.8m 25".
			StringBuilder textBuilder = new StringBuilder();
			if (!StringUtils.isEmpty(temproom.RoomTypeDesc.BedSize)) {
				if (!"0".equals(temproom.RoomTypeDesc.BedSize.trim())) {
					textBuilder.append(" ").append(temproom.RoomTypeDesc.BedSize);
				}
			}
			if (!StringUtils.isEmpty(temproom.RoomTypeDesc.RoomArea)) {
				if (!"0".equals(temproom.RoomTypeDesc.RoomArea.trim())) {
					textBuilder.append(" ").append(temproom.RoomTypeDesc.RoomArea).append("");
					titleSquare.setVisibility(View.VISIBLE);
				}
			}
			titleBedType.setText(temproom.RoomTypeDesc.BedType + textBuilder.toString());
		}
	}

	private int headImageBottomInit;
	/**
	 * Window y of the action bar's bottom, measured on the first touch. The header fade and the
	 * sticky-title positions are all compared against it.
	 */
	private int actionBarBottom;
	/*head_image 的滚动范围为 actionBarBottom 到 headImageBottomInit*/
	private int headImageScrollRange;

	/**
	 * Switches the title bar between two looks by where the header image's bottom sits. While the
	 * header still shows below the bar, the icons are light, the name is hidden and the background
	 * alpha follows the scroll. Once the header has passed the bar, the hotel name appears, the
	 * icons turn dark and the bar turns solid white.
	 */
	private void updateTitleBarState() {
		int scrollBottom = getViewBottom(imageHeadLayout);

		// The icons are swapped only when the title name is visible, so the images are not reset
		// on every scroll event.
		if (scrollBottom > actionBarBottom) {
			if (titleHotelNameText.getVisibility() == View.VISIBLE) {
				titleHotelNameText.setVisibility(View.GONE);

				homeButton.setImageResource(R.drawable.icon_back_white);
				telImage.setImageResource(R.drawable.hoteldetail_tel);

				shareImage.setImageResource(R.drawable.hoteldetail_share);

				headerLineView.setVisibility(View.GONE);
				if(hotelDetail != null && hotelDetail.isUsualHotel == 1)
				{
					//已收藏的icon
					favoriteImage.setImageResource(R.drawable.hoteldetail_collected);
				}else{
					favoriteImage.setImageResource(R.drawable.hoteldetail_collect);
				}


			}
			// At or below the starting position the bar is fully transparent. Above it the alpha
			// grows with the distance scrolled: with init 800, range 600 and a bottom of 500, the
			// ratio is 300 / 600 = 0.5, giving 0.5 × 255 × 0.8 = 102.
			if(scrollBottom >= headImageBottomInit){
				actionBarLayout.setBackgroundColor(Color.argb(0, Integer.parseInt("ff", 16), Integer.parseInt("ff", 16), Integer.parseInt("ff", 16)));
				setTitleBarAlpha(0.8f);
			}else{
				float topAlpha = Float.valueOf(Math.abs(headImageBottomInit - scrollBottom)) / headImageScrollRange ;
				int realTopAlpha = (int) (topAlpha * 255 * 0.8);
				actionBarLayout.setBackgroundColor(Color.argb(realTopAlpha, Integer.parseInt("ff", 16), Integer.parseInt("ff", 16), Integer.parseInt("ff", 16)));
				setTitleBarAlpha(Float.valueOf(Math.abs(scrollBottom - actionBarBottom)) / headImageScrollRange * 0.7f);

			}
			actionBarTransparent = false;

		} else {
			// The name appears only once the detail has a hotel name, so before the first reply
			// the light icons stay.
			if (titleHotelNameText.getVisibility() == View.GONE) {
				if (hotelDetail != null && !StringUtils.isEmpty(hotelDetail.hotelName)) {
					titleHotelNameText.setText(hotelDetail.hotelName);
					titleHotelNameText.setVisibility(View.VISIBLE);

					homeButton.setImageResource(R.drawable.icon_back);

					telImage.setImageResource(R.drawable.hoteldetail_tel1);
					shareImage.setImageResource(R.drawable.hoteldetail_share1);
					headerLineView.setVisibility(View.VISIBLE);

					if(hotelDetail != null && hotelDetail.isUsualHotel == 1)
					{
						//已收藏的icon
						favoriteImage.setImageResource(R.drawable.hoteldetail_collected1);
					}else{
						favoriteImage.setImageResource(R.drawable.hoteldetail_collect1);
					}
				}
			}

			// actionBarTransparent actually marks that the bar has already been made solid white,
			// so this is done once until the header scrolls back below the bar.
			if(!actionBarTransparent){
				actionBarLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.white));	
				setTitleBarAlpha(0);
				actionBarTransparent = true;
			}
		}
	}
	
	private void setTitleBarAlpha(float alpha ){
	}

	/**
	 * Uses window coordinates, like getViewTop, so every position compared in this class is in the
	 * same frame regardless of scroll offset.
	 */
	public int getViewBottom(View view) {
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		return loc[1] + view.getHeight();
	}

	public int getViewTop(View view) {
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		return loc[1];
	}

	/**
	 * 按下时把房型层的高度临时设为 contentFullHeight，抬起时若房型层顶部高于动画位置则还原其高度。
	 * @param ev
	 */
	public void fragmentDispatchTouchEvent(MotionEvent ev) {
		// Stretching the layer only on ACTION_DOWN while it is shorter and visible means a drag
		// can pull it taller than its resting size. The scroll view flag stops the stretch being
		// applied twice.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (moveContentLayout.getHeight() < contentFullHeight
					&& moveContentLayout.getVisibility() == View.VISIBLE
					&& !scrollView.isChangeMoveContentHeight()) {
				RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) moveContentLayout
						.getLayoutParams();
				lparams.height = contentFullHeight;
				moveContentLayout.setLayoutParams(lparams);
				scrollView.setChangeMoveContentHeight(true);
			}
		}
		// On release, the height goes back to MATCH_PARENT only when the layer's top has risen
		// above moveAnimationPosition. A release lower down keeps the stretched height for the
		// collapse animation, whose end listener resets it.
		if(scrollView.isChangeMoveContentHeight() && ev.getAction()==MotionEvent.ACTION_UP){
			if(moveContentLayout.getTop() < moveAnimationPosition&&moveContentLayout.getVisibility()== View.VISIBLE){
				RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) moveContentLayout.getLayoutParams();
				lparams.height = LayoutParams.MATCH_PARENT;
				moveContentLayout.setLayoutParams(lparams);
				headGridView.setVisibility(View.GONE);
				scrollView.setChangeMoveContentHeight(false);	
				
			}
		}
	}

	

	/**
	 * Sends one page-tracking call per reply. Before the first successful reply hotelDetail is
	 * null, so it returns silently.
	 */
	private void trackHotelQuery(HotelQueryEntity queryEntity) {

		if (queryEntity == null || hotelDetail == null) {
			return;
		}
		
		int roomCount = 0;
		if(hotelDetail != null && hotelDetail.rooms!=null)
		{
			roomCount = hotelDetail.rooms.size();
		}
		AppLogger.info("",""+queryEntity.checkInDate+""+queryEntity.checkOutDate);
		// Numbered pairs for the tracker: 1 is the source, 2 is name_id, 3 the style, 4 the city,
		// 5 and 6 the dates, and 7 the room count.
		CommonUtil2.trackPage(
				activity,
				pageTitle,
				1, source, 2, hotelDetail.hotelName+"_"+hotelDetail.hotelID, 3, hotelDetail.hotelStyle, 4, hotelDetail.cityName, 5, queryEntity.checkInDate, 6, queryEntity.checkOutDate, 7, ""+roomCount
				);
		AppLogger.info("",""+hotelDetail.hotelName+""+hotelDetail.hotelID+""+hotelDetail.hotelStyle);

	}

	/**
	 * The label is the member ID and the hotel ID joined by "_". With no GuestInfo it is just "_"
	 * plus the hotel ID. Any exception from tracking is printed and dropped.
	 */
	private void trackHotelDetail(HotelDetailInfo htlInfo) {
		try {
			if (htlInfo != null && GuestInfo.GetInstance() !=null) {
				CommonUtil2.trackEvent(activity,
						"", GuestInfo.GetInstance().MemberID
								+ "_" + htlInfo.hotelID,
						"", 0);
			} else if (htlInfo != null && GuestInfo.GetInstance() ==null) {
				CommonUtil2.trackEvent(activity,
						"", "_" + htlInfo.hotelID, "", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same labelling as trackHotelDetail, but with the caller's event name and label. Exceptions
	 * are swallowed.
	 */
	private void trackHotelAction(HotelDetailInfo htlInfo, String ename,
			String clabel) {
		try {
			if (htlInfo != null && GuestInfo.GetInstance() !=null) {
				CommonUtil2.trackEvent(activity, ename,
						clabel, GuestInfo.GetInstance().MemberID + "_"
								+ htlInfo.hotelID, 0);
			} else if (htlInfo != null && GuestInfo.GetInstance() ==null) {
				CommonUtil2.trackEvent(activity, clabel,
						ename, "_" + htlInfo.hotelID, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caps the score at 5 and turns an empty or null string into 0. For example, "4.7" gives 4.7
	 * and "6" gives 5. Non-numeric text throws NumberFormatException.
	 */
	private double parseScore(String scoreString)
	{
		double score = 5;
		if (!TextUtils.isEmpty(scoreString)) {
			score = Double.parseDouble(scoreString) > 5 ?  5 : Double.parseDouble(scoreString);
		}
		else
		{
			score = 0;
		}
		return score;
	}
	
	/**
	 * Used when the hotel has no comments. The layout is disabled, so onClick's isEnabled check
	 * rejects taps on it.
	 */
	private void hideCommentSection()
	{
		commentScoreLayout.setVisibility(View.GONE);
		commentAmountText.setVisibility(View.GONE);
		commentDescText.setVisibility(View.GONE);
		commentScoreText.setTextColor(activity.getResources().getColor(R.color.color_666666));
		commentScoreText.setText("");
		commentLayout.findViewById(R.id.imageArrow).setVisibility(View.GONE);
		commentLayout.setEnabled(false);
	}
	/**
	 * Fills every section from hotelDetail after a type-1 reply. Night rooms whose sale has not
	 * started show a countdown instead of the room list. Otherwise it sets the brand image, the
	 * web panel, comments, facilities, badges, notices, promotions, the room list and the photos,
	 * and finally resets the scroll to the top with the sticky title hidden.
	 */
	private void renderHotelDetail() {
		// Tracking runs before the null check, and trackHotelQuery itself skips a null detail.
		trackHotelQuery(queryEntity);
		loadingView.finished();// 停止加载等待框

		if (hotelDetail != null) {
			if(hotelDetail.rooms != null){
				GrowingIO.getInstance().setPS6(this,""+hotelDetail.rooms.size());
			}
			if(hotelDetail.commentScore > 0){
				GrowingIO.getInstance().setPS7(this,hotelDetail.commentScore);
			}
			GrowingIO.getInstance().setPS8(this,""+hotelDetail.commentCount);
			//获得抢先购开始时间
			if(!TextUtils.isEmpty(hotelDetail.StartTime) && !TextUtils.isEmpty(hotelDetail.ServiceTime)
					&& "NightRoom".equals(promotionType)){
				// Only for night rooms with both times: the gap from server time to sale start, in
				// whole seconds. Start 20:00:00 with server time 19:58:30 gives 90000 ms, so 90
				// seconds. A negative or zero gap leaves the value as it was.
				try {
					Date promotionStarTime = CommonUtil2.dateTimeFormat.parse(hotelDetail.StartTime);
					Date serviceTime = CommonUtil2.dateTimeFormat.parse(hotelDetail.ServiceTime);
					long interval = promotionStarTime.getTime() - serviceTime.getTime();
					if(interval > 0){
						countdownMillis = interval / 1000; // the countdown task counts whole seconds
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The countdown replaces the room list. The list stays GONE from onBeforeRequest, because
		// only the else branch makes it visible.
		if(countdownMillis > 0 && "NightRoom".equals(promotionType)){
			initCountdownViews();
			startCountdown();
			
		}else{
			roomListView.setVisibility(View.VISIBLE);
			if (hotelDetail != null) {
				commentLayout.setVisibility(View.VISIBLE);
				// The brand image is picked from hotelStyleInt, with 320, 420 and 720 sharing
				// images with 3, 4 and 7. Only style 2 sets hotelStyleType to 1 and only style 1
				// sets it to 0. That value goes into the web URL and the pillow check on the order
				// page.
				if (!TextUtils.isEmpty(hotelDetail.hotelStyle)
						|| hotelDetail.hotelStyleInt > 0) {
					if ("".equals(hotelDetail.hotelStyle)
							|| hotelDetail.hotelStyleInt == 2) {
						hotelStyleType= 1;
						bottomBrandImage.setImageResource(R.drawable.hoteldetail_bottombrand_qj);
					} else if("".equals(hotelDetail.hotelStyle)
							|| hotelDetail.hotelStyleInt == 3 || hotelDetail.hotelStyleInt == 320) {
						bottomBrandImage.setImageResource(R.drawable.hoteldetail_bottombrand_xc);
					} else if ("".equals(hotelDetail.hotelStyle)
							|| hotelDetail.hotelStyleInt == 4 || hotelDetail.hotelStyleInt == 420) {
						bottomBrandImage.setImageResource(R.drawable.hoteldetail_bottombrand);
					} else if ("".equals(hotelDetail.hotelStyle)
							|| hotelDetail.hotelStyleInt == 5) {
						bottomBrandImage.setImageResource(R.drawable.hoteldetail_bottombrand_hy);
					} else if ("".equals(hotelDetail.hotelStyle)
							|| hotelDetail.hotelStyleInt == 6) {
						bottomBrandImage.setImageResource(R.drawable.hoteldetail_bottombrand_mx);
					} else if ("".equals(hotelDetail.hotelStyle)
							|| hotelDetail.hotelStyleInt == 1) {
						hotelStyleType = 0;
						bottomBrandImage.setImageResource(R.drawable.hoteldetail_bottombrand_xy);
					} else if ("".equals(hotelDetail.hotelStyle)
							|| hotelDetail.hotelStyleInt == 7 || hotelDetail.hotelStyleInt == 720) {
						bottomBrandImage.setImageResource(R.drawable.hoteldetail_bottombrand_el);
					} else if ("".equals(hotelDetail.hotelStyle)
							|| hotelDetail.hotelStyleInt == 9) {
						bottomBrandImage.setImageResource(R.drawable.hoteldetail_bottombrand_ybs);
					} else if ("".equals(hotelDetail.hotelStyle)
							|| hotelDetail.hotelStyleInt == 10) {
						bottomBrandImage.setImageResource(R.drawable.hoteldetail_bottombrand_mj);
					}else if(HotelStyleUtils.isBrandStyle(hotelDetail.hotelStyle) || hotelDetail.hotelStyleInt == 8){
						bottomBrandImage.setImageResource(R.drawable.hoteldetail_bottombrand_h);
					}
				}

				// The embedded web page is shown only when the hotel flag is "1" and the app has a
				// service URL. The type parameter joins with "&" if the URL already has a query
				// and with "?" if not.
				AppEntity appEntity = AppEntity.GetInstance(getActivity());
				if(appEntity != null){
					if(!StringUtils.isEmpty(hotelDetail.isCanShowhotelService) && "1".equals(hotelDetail.isCanShowhotelService.trim()) 
							&& !StringUtils.isEmpty(appEntity.hotelServiceUrl)){
						String webUrl = appEntity.hotelServiceUrl;
						if(webUrl.contains("?")){
							webUrl = webUrl + "&"+"type="+hotelStyleType;
						}else{
							webUrl = webUrl + "?"+"type="+hotelStyleType;
						}
						// hotel_XY_pos "1" puts the page in the second container. Both containers
						// use width × 79/64, so a 1080 px width gives 1333 px.
						if ("1".equals(appEntity.hotel_XY_pos)) {
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webViewLayout1.getLayoutParams();
							layoutParams.width = screenWidth;
							layoutParams.height = (int) (layoutParams.width * 79.0/64);
							webViewLayout1.setLayoutParams(layoutParams);
							WebViewFragment detailWebViewFragment;
							webViewLayout1.setVisibility(View.VISIBLE);
							detailWebViewFragment = WebViewFragment.newInstance(webUrl, "", false, pageNumStr);
							detailWebViewFragment.setHideTitleBottomBar(false);
							getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.myWebView_ll1,detailWebViewFragment).commit();
						} else {
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webViewLayout.getLayoutParams();
							layoutParams.width = screenWidth;
							layoutParams.height = (int) (layoutParams.width * 79.0/64);
							webViewLayout.setLayoutParams(layoutParams);

							WebViewFragment detailWebViewFragment;
							webViewLayout.setVisibility(View.VISIBLE);
							detailWebViewFragment = WebViewFragment.newInstance(webUrl, "", false, pageNumStr);
							detailWebViewFragment.setHideTitleBottomBar(false);
							getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.myWebView_ll,detailWebViewFragment).commit();
						}
					}
				}
				

				// The panorama icon appears only with a 360 URL, and openPanorama loads that URL.
				if (!TextUtils.isEmpty(hotelDetail.URL360 )) {
					panoramaImage.setVisibility(View.VISIBLE);
				} else {
					panoramaImage.setVisibility(View.GONE);
				}

				// Marks the detail object itself as a rent hotel, so later users of hotelDetail
				// see it, including the order page that receives it as an extra.
				if (!TextUtils.isEmpty(promotionType)
						&& promotionType.equals(hourRoomType)) {
					hotelDetail.isRentHotel = true;
				}

				// With fewer than 10 comments the score is blanked and the description hidden.
				// From 10 on, stars and the capped score are shown. Either branch shows the count
				// and enables the section.
				if (hotelDetail.commentCount > 0) {
					if(hotelDetail.IsShowSpecialComment){
						if(hotelDetail.commentCount < 10){
							commentDescText.setVisibility(View.GONE);
							commentScoreText.setTextColor(activity.getResources().getColor(R.color.color_666666));
							commentScoreText.setText("");
						}else{
							CommonUtil2.showCommentStars(activity,
									hotelDetail.commentScore,
									commentScoreLayout);
							commentScoreText.setText(String.valueOf(parseScore(String.valueOf(hotelDetail.commentScore))));
						}
						commentLayout.setEnabled(true);
						commentAmountText.setText(hotelDetail.commentCount
								+ "");
					}else{
						if(hotelDetail.commentCount < 10){
							commentDescText.setVisibility(View.GONE);
							commentScoreText.setTextColor(activity.getResources().getColor(R.color.color_666666));
							commentScoreText.setText("");
						}else{
							CommonUtil2.showCommentStars(activity,
									hotelDetail.commentScore,
									commentScoreLayout);
							commentScoreText.setText(String.valueOf(parseScore(String.valueOf(hotelDetail.commentScore))));
						}
						commentLayout.setEnabled(true);
						commentAmountText.setText(hotelDetail.commentCount
								+ "");
					}
				} else {
					hideCommentSection();
				}
				// Service icons go into serviceLayout. BaseServices, handled below, fill the
				// separate facility row.
				CommonUtil2.showServiceIcons(activity,
						hotelDetail.services, serviceLayout,
						hotelDetail.isGoldWifi);

				if (hotelDetail.BaseServices != null
						&& hotelDetail.BaseServices.size() > 0) {
					// Cleared first, so a reload does not add a second set of icons.
					facilitiesLayout.removeAllViews();
					List<ServiceEntity> list = hotelDetail.BaseServices;
					// The flag turns true if any facility has ID "2", and the order page receives
					// it as "isSelfReceptionGuide".
					isSelfReceptionGuide = false;
					for (int position = 0; position < list.size(); position++) {
						ServiceEntity se = list.get(position);
						if (!TextUtils.isEmpty(se.FacilityID) && se.FacilityID.trim().equals("2")) {
							isSelfReceptionGuide = true;
						}
						View v = getActivity().getLayoutInflater().inflate(
								R.layout.hoteldetail_services_item, null);
						TextView title = (TextView) v
								.findViewById(R.id.tvhoteldetail_service_);
						ImageView icon = (ImageView) v
								.findViewById(R.id.ivhoteldetail_service);
						icon.setBackgroundResource(0);
						title.setText(se.FacilityName);

						// The image loader calls imageLoadingListener, which switches each icon to
						// FIT_XY and enables it once its bitmap arrives. Each view is tagged with
						// its ServiceEntity for serviceClickListener.
						imageLoader.displayImage(se.ImgUrl, icon,
								imageOptions, imageLoadingListener);

						v.setTag(se);
						v.setOnClickListener(serviceClickListener);

						facilitiesLayout.addView(v);
					}
					facilitiesLayout.setVisibility(View.VISIBLE);
				} else {
					facilitiesLayout.setVisibility(View.GONE);
				}

				// The opening date is shown only when present. The view starts GONE in findViews.
				if (!TextUtils.isEmpty(hotelDetail.BusinessDate)) {
					openTimeText.setVisibility(View.VISIBLE);
					openTimeText.setText(activity.getResources().getString(
							R.string.hoteldetail_OpenTime)
							+ hotelDetail.BusinessDate);
				}
				// Styles 320, 420 and 720 each show a badge, and the flag checked next can still
				// force the 420 badge afterwards.
				switch (hotelDetail.hotelStyleInt) {
				case 320:
					newTipImage.setVisibility(View.VISIBLE);
					newTipImage.setImageResource(R.drawable.icon_youpin);
					break;
				case 420:
					newTipImage.setVisibility(View.VISIBLE);
					newTipImage.setImageResource(R.drawable.icon_xinpin);
					break;
				case 720:
					newTipImage.setVisibility(View.VISIBLE);//精品
					newTipImage.setImageResource(R.drawable.icon_jingping);
					break;
				default:
					newTipImage.setVisibility(View.GONE);
					break;
				}
				if("1".equals(hotelDetail.IsHanTing2)){
					newTipImage.setVisibility(View.VISIBLE);
					newTipImage.setImageResource(R.drawable.icon_xinpin);
				}

				hotelNameText.setText(hotelDetail.hotelName);
				// The card-pay icon is shown when IsCanCardPay is false and hidden when it is
				// true.
				cardPayImage.setVisibility(hotelDetail.IsCanCardPay?View.GONE:View.VISIBLE);
				if(hotelDetail.IsSupportBreakFastInfo != null && "0".equals(hotelDetail.IsSupportBreakFastInfo.trim()))
					breakfastImage.setVisibility(View.VISIBLE);
				if (!CommonUtil.isEmpty(hotelDetail.address)) {
					addressLayout.setVisibility(View.VISIBLE);
					addressText.setText(hotelDetail.address);
				}

				// Also writes isUsualHotel back into hotelDetail, and toggleFavorite later reads
				// that field.
				updateFavoriteIcon(hotelDetail.isUsualHotel == 1);
				if (hotelDetail.promotions!= null && hotelDetail.promotions.size() > 0) {
					promotionLayout.setVisibility(View.VISIBLE);
					promotionInfoText
							.setText(String
									.format(activity.getResources()
											.getString(
													R.string.PromotionFormat),
											hotelDetail.promotions.size(),
											hotelDetail.promotions.get(0).title));
				} else {
					promotionLayout.setVisibility(View.GONE);
				}
				// buildNoticeText returns null with no notices and "" when every description is
				// empty, and both hide the notice row.
				String dates = buildNoticeText(hotelDetail);
				if (!TextUtils.isEmpty(dates)) {
					noticeLayout.setVisibility(View.VISIBLE);
					noticeInfoText.setText(activity.getResources().getString(
							R.string.hoteldetail_HotelPublic)
							+ dates);
				} else {
					noticeLayout.setVisibility(View.GONE);
				}

				// The shared parent row is hidden only when both the promotion and notice rows are
				// hidden.
				if (promotionLayout.getVisibility() == View.GONE
						&& noticeLayout.getVisibility() == View.GONE) {
					this.view.findViewById(
							R.id.hotelnoticeAndPromotionParentLay)
							.setVisibility(View.GONE);
				} else {
					this.view.findViewById(
							R.id.hotelnoticeAndPromotionParentLay)
							.setVisibility(View.VISIBLE);
				}

				// With no rooms the list never reaches a real height, so the layout listener would
				// never enable scrolling. It is enabled here instead.
				if (StringUtils.isEmpty(hotelDetail.rooms)
						|| hotelDetail.rooms.size() == 0) {
					scrollView.setScrollIsEnable(true);// 添加滚动事件
				}

				// Uses the Date fields set by updateDates. This fragment listens for reserve
				// actions and row taps, so both open this page's own flows.
				roomListView.setData(hotelId, hotelDetail, promotionType, activityId, checkInDate,
						checkOutDate, isEarlyMorningRoom);
				roomListView.setOnReservingListener(this);
				roomListView
						.setOnItemTouchListener(new RoomListLay.OnItemTouchListener() {

							@Override
							public void onItemTouch(HotelRooms room,
									HotelRoomDetail detail, boolean isPoint, int bookingType) {
								HotelDetailFragment.this.showRoomDetailFragment(room, detail, isPoint, bookingType);
							}

						});

				// resvFlag "-1" means no booking: the list is replaced by the empty view and the
				// calendar is disabled. resvFlag must not be null here.
				if (hotelDetail.resvFlag.equals("-1")) {
					scrollView.setScrollIsEnable(true);// 添加滚动事件
					roomListView.setVisibility(View.GONE);
					this.view.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
					//不能选时间
					calendarLayout.setEnabled(false);
				}

				// Each render builds a new list, so after the first load the identity check below
				// is true and the adapter gets the new data.
				hotelImages = new ArrayList<HotelImage>();
				if (hotelDetail.Images != null
						&& hotelDetail.Images.size() > 0) {
					for (HotelImage hi : hotelDetail.Images) {
						hotelImages.add(hi);
					}
					// The grid shows every image but the first, because the first goes into the
					// header. Five images give one header image and four grid cells.
					if (lastHotelImages == null)
						lastHotelImages = hotelImages;

					if (hotelImages.size() > 1) {
						trackHotelAction(hotelDetail, "", "");
						headGridView.setVisibility(View.GONE);
						headGridView.setFocusable(false);
						if (imageGridAdapter == null) {
							ArrayList<HotelImage> thelist = new ArrayList<HotelImage>();
							thelist.addAll(hotelImages);
							thelist.remove(0);
							imageGridAdapter = new GridViewAdapterDD(thelist,
									hotelImages, activity, hotelDetail.hotelID);
							headGridView.setAdapter(imageGridAdapter);
						} else {
							if (hotelImages != lastHotelImages) {
								lastHotelImages = hotelImages;
								imageGridAdapter.setData(hotelImages);
							}
							imageGridAdapter.notifyDataSetChanged();
						}
						// The grid and the collapse/expand animations are enabled only with more
						// than one image. A single image keeps the header static.
						gridViewEnabled = true;
						scrollView.setGridViewIsEnable(true);
						scrollView.setMoveGoneListener(collapseAnimationListener);
						scrollView.setMoveVisibleListener(expandAnimationListener);

					} else {
						gridViewEnabled = false;
						scrollView.setGridViewIsEnable(false);
					}

				}
				// Skipped while the activity is finishing, because Glide cannot start a load for a
				// destroyed activity.
				if (!CommonUtil.isEmpty(hotelImages)
						&& hotelImages.size() > 0
						&& activity!=null&&!DialogUtils.isActivityFinishing(activity)) {
					Glide.with(activity).load(hotelImages.get(0).ImageURL)
							.placeholder(R.drawable.bg_home_default_long)
							.placeholder(R.drawable.bg_home_default_long)
							.into(headImage);
				}
			} else {
				// A null detail hides actions that need hotel data, such as favourite, share and
				// phone.
				gridViewEnabled = false;
				scrollView.setGridViewIsEnable(false);
				favoriteLayout.setVisibility(View.GONE);
				shareLayout.setVisibility(View.GONE);
				telLayout.setVisibility(View.GONE);
			}

			// The grid stays hidden until the scroll view's expand gesture shows it.
			headGridView.setVisibility(View.GONE);
		}

		scrollView.scrollTo(0, 0);
		roomTitleLayout.setVisibility(View.GONE);
		
	}

	/**
	 * Shows the room detail as a child fragment over this page. The parent container is made
	 * visible before the add, and both the close listener and onKeyDown pop it and hide the
	 * container again.
	 */
	private void showRoomDetailFragment(HotelRooms room, HotelRoomDetail detail, boolean isPoint, int bookingType) {
		fragmentParentLayout.setVisibility(View.VISIBLE);
		HotelRoomDetailFragment fragment = HotelRoomDetailFragment.newInstance(hotelDetail, room, detail, bookingType,
				queryEntity, activityId, this, new HotelRoomDetailFragment.RoomDetailCloseListener() {
					@Override
					public void onClose() {
						getChildFragmentManager().popBackStack();
						fragmentParentLayout.setVisibility(View.GONE);
					}
				}, promotionType);
		CommonUtil2.addFragment(getChildFragmentManager(), fragment, R.id.fragmentFrameLay);
	}

	// 拼接酒店公告内容，没有公告时返回 null
	private String buildNoticeText(HotelDetailInfo info) {
		// Each non-empty description is followed by a newline, so "A" and "B" give "A\nB\n". The
		// text is also kept in noticeText for the notice popup.
		String text;
		if (info.Notice != null && info.Notice.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (HotelNotice notice : info.Notice) {
				if (!TextUtils.isEmpty(notice.Description)) {
					builder.append(notice.Description);
					builder.append("\n");
				}
			}
			this.noticeText = builder.toString();
			text = this.noticeText;
		} else {
			text = null;
		}
		return text;
	}

	private ImageView bottomBrandImage;
	
	/**
	 * Set in findViews and read by fragmentDispatchTouchEvent.
	 */
	int contentFullHeight;
	/**
	 * Public, so other classes can read it. renderHotelDetail sets it together with
	 * scrollView.setGridViewIsEnable.
	 */
	public boolean gridViewEnabled = false;
	private LinearLayout backButtonLayout;

	/**
	 * False until the first touch on the scroll view has measured the layout. Until then the
	 * scroll listener ignores events.
	 */
	private boolean scrollInitialized = false;
	private RelativeLayout actionBarLayout;

	/**
	 * Starts true even though the bar starts transparent, so updateTitleBarState only whitens the
	 * bar once a scroll has first set this false.
	 */
	private boolean actionBarTransparent = true;
	/**
	 * Null until the first successful type-1 reply. onClick returns early while it is null.
	 */
	private HotelDetailInfo hotelDetail;

	private ArrayList<HotelImage> hotelImages;

	/**
	 * Public flag set by onResume and cleared by onPause, for callers outside this class.
	 */
	public boolean isResumed = false;

	private RelativeLayout roomTitleLayout;

	/**
	 * Row views captured from RoomListLay by the layout listener, in list order, so an index here
	 * matches roomTitleLayout's tag.
	 */
	private List<View> roomLayouts = null;

	private LinearLayout webViewLayout;
	
	private LinearLayout webViewLayout1;
	/**
	 * 记录酒店服务的样式，预订时会用到。
	 */
	private int hotelStyleType;
	
	/**
	 * Set by requestHotelDetail and onStop, so the next layout pass re-reads the row views.
	 */
	private boolean needRefreshRooms = false;

	private MySrollViewMultiPointDD scrollView = null;

	private LoadingView loadingView;

	private LoadingView retryLoadingView;
	
	/**
	 * Runs when the scroll view brings the detail layer back over the photo grid. Scrolling is
	 * blocked for the whole animation. At the end the grid is hidden, the layer is shown and its
	 * margin and stretched height are reset.
	 */
	Animation.AnimationListener expandAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation anim) {
			scrollView.setScrollIsEnable(false);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onAnimationEnd(Animation anim) {
			if (headGridView.getVisibility() == View.VISIBLE) {
				headGridView.setVisibility(View.GONE);
				moveContentLayout.setVisibility(View.VISIBLE);
			}

			blackBgLayout.setVisibility(View.VISIBLE);
			
			RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) moveContentLayout
					.getLayoutParams();
			lparams.topMargin = 0;
			if(scrollView.isChangeMoveContentHeight()){
				lparams.height = LayoutParams.MATCH_PARENT;
				scrollView.setChangeMoveContentHeight(false);
			}
			moveContentLayout.setLayoutParams(lparams);

			scrollView.setScrollIsEnable(true);
			
		}

		@Override
		public void onAnimationRepeat(Animation anim) {
		}
	};

	/**
	 * Runs when the layer slides away to reveal the photos. At the end the layer is hidden, the
	 * back button appears, the header actions are hidden and the layout params are reset, the same
	 * way the expand end does.
	 */
	Animation.AnimationListener collapseAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation anim) {
			scrollView.setScrollIsEnable(false);
		}

		@Override
		public void onAnimationEnd(Animation anim) {
			backButtonLayout.setVisibility(View.VISIBLE);
			moveContentLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) moveContentLayout
					.getLayoutParams();
			lparams.topMargin = 0;
			if(scrollView.isChangeMoveContentHeight()){
				lparams.height = LayoutParams.MATCH_PARENT;
				scrollView.setChangeMoveContentHeight(false);
			}
			moveContentLayout.setLayoutParams(lparams);
			scrollView.setScrollIsEnable(true);
			blackBgLayout.setVisibility(View.GONE);
			

			favoriteLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			telLayout.setVisibility(View.GONE);
			openTimeIconsLayout.setVisibility(View.GONE);
			nameLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(hotelDetail.URL360))
				panoramaImage.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation anim) {
		}
	};

	private HotelRooms selectedRooms;
	private HotelRoomDetail selectedRoomDetail;
	private boolean isSelfReceptionGuide = false;

	/**
	 * Opens the facility page for the ServiceEntity that renderHotelDetail stored as the view's
	 * tag.
	 */
	OnClickListener serviceClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),
					HotelDetailFacilityWebViewActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("data", (ServiceEntity) v.getTag());
			intent.putExtras(b);
			getActivity().startActivity(intent);
		}
	};

	/**
	 * Only completion matters: it switches the icon to FIT_XY and enables it.
	 */
	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView iv = (ImageView) view;
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setEnabled(true);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	/**
	 * Shared singleton, which must already be initialised elsewhere before displayImage runs.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Disk cache only, exact scaling, and RGB_565, which uses 2 bytes per pixel instead of 4 for
	 * ARGB_8888.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private ViewStub promotionNotTimeStub;
	/**
	 * Guards against a second order while one is being created. tryPlaceOrder checks it, and
	 * onResume, error replies and a failed gift lookup clear it.
	 */
	private boolean orderInProgress = false;
	private boolean isPointRoom;
	private ViewStub roomPeopleStub;
	private String bookingPointActivityId;
	
	/**
	 * Callback from RoomListLay when a room is reserved. It stores the choice, because login and
	 * the first-order popup may come in between and the order step reads these fields.
	 */
	@Override
	public void onReserve(HotelRooms room, HotelRoomDetail roomDetail, boolean isPointRoom, boolean mustLogin) {
		
		selectedRooms = room;
		selectedRoomDetail = roomDetail;
		this.isPointRoom = isPointRoom;
		if(isEarlyMorningRoom){
			EventTracker.track(activity, "");//凌晨房预定
		}
		if(isPointRoom){
			EventTracker.track(activity, "");
		}
		if (roomTitleLayout.getVisibility() == View.VISIBLE) {
			roomTitleLayout.setVisibility(View.GONE);
		}
		// mustLogin forces a login with code 102, after which onLoginSuccess only reloads the
		// detail and does not order.
		if (mustLogin) {
			LoginFragment.newInstanceWithSource(102, this, null, "HotelDetail", pageNumStr)
					.show(getFragmentManager(), null);
		} else {
			// Logged-in members with either company card level cannot book hour or night rooms and
			// get a dialog. Anyone else goes on to tryPlaceOrder. Users who are not logged in get
			// a login with code 101.
			if (CommonUtil2.isLogin()) {
					if(GuestInfo.GetInstance().companyMemberLevel!=null&&
                    	   (GuestInfo.GetInstance().companyMemberLevel.equals(CommonUtil2.COMPANY_CARD_LEVEL) || 
 	                		    GuestInfo.GetInstance().companyMemberLevel.equals(CommonUtil2.COMPANY_CARD_PLUS_LEVEL))
 	                		    && (hotelType == HotelType.HourRoomHotel ||
							hotelType == HotelType.NightRoomHotel))
					{
						DialogUtils.ShowDialog(activity, "公司卡不能预订时租房!");
					} else {
						tryPlaceOrder();
					}
			}
			else
			{
				LoginFragment.newInstanceWithSource(
						101,
						this, null, "HotelDetail", pageNumStr).show(getFragmentManager(), null);
			}
		}
	}

	/**
	 * A second tap while an order is in flight shows a toast and reshows the loading dialog.
	 * Nothing happens when no room has been chosen.
	 */
	private void tryPlaceOrder() {
		if (orderInProgress) {
			ToastUtil.show(activity, "订单正在创建中，请稍后");
			if ( dialog != null && !dialog.isShowing() )
				dialog.show();
		} else if (selectedRooms != null) {
			EventTracker.trackWithLabel(activity, "", selectedRooms.roomType);
			EventTracker.track(activity, "");//点击预定
			proceedOrder();
		}
	}

	/**
	 * Rooms with a first-order return go through the popup, whose OK and cancel both call
	 * createOrder after storing orderFirstType. Other rooms create the order directly.
	 */
	private void proceedOrder()
	{
		if(isPointRoom){
			EventTracker.track(activity, "");//积分兑房预定
		}else if(isEarlyMorningRoom){
			EventTracker.track(activity, "");//凌晨房预定
		}
		if(hasFirstOrderReturn())
		{
			showFirstOrderDialog();
		} else {
			createOrder();
		}		
	}
	
	public void createOrder() {
		
		// Point rooms need exPoint of at least nights × price. For example, 2 nights at 300 need
		// 600, so a balance of 500 shows the insufficient dialog and no order.
		if (selectedRoomDetail != null
				&& isPointRoom
				&& GuestInfo.GetInstance().exPoint < nightCount
						* selectedRoomDetail.Price) {
			showPointInsufficient();
		} else {
			// The dialog stays up until a reply's error path, onFinishRequest for type 7, or the
			// activity change.
			dialog =  DialogUtils.createLoadingDialog(activity, "正在创建订单...");
			dialog.show();
			this.orderInProgress = true;
			
			// Honour-gift rooms fetch the gift list first, and the type-7 reply then calls
			// requestCreateOrder. giftBagInfo is cleared so an old list is not sent.
			if(selectedRoomDetail!=null&&selectedRoomDetail.IsHornorGift){
				EventTracker.track(activity, "");
				giftBagInfo = null;
				requestHornorGiftList(hotelDetail.hotelID, selectedRoomDetail.ActivityID);
			}else {
				requestCreateOrder();				
			}
			
		}
	}
	
	/**
	 * Sends request type 4. The success reply carries CreateOrderResult into
	 * PlaceOrderChinaActivity together with the stored hotel, room and dates.
	 */
	private void requestCreateOrder(){
		try {
			JSONObject param = new JSONObject();
			param.put("hotelID", hotelDetail.hotelID);
			param.put("roomType", selectedRooms.roomType);

            // The breakfast count is left out for point rooms.
            if(selectedRoomDetail != null){
				param.put("activityCode", selectedRoomDetail.ActivityID);
				if(!isPointRoom){
					param.put("breakFirstCount", selectedRoomDetail.BreakfastCount);
				}
			}
			
			param.put("hBookingPointActivityID", this.bookingPointActivityId);
			param.put("checkInDate", queryEntity.checkInDate);
			param.put("checkOutDate", queryEntity.checkOutDate);
			param.put("hotelStyle",hotelDetail.hotelStyle);
			param.put("orderFirstType",orderFirstType);
			param.put("IsDawnRoomQuery", isEarlyMorningRoom ? "1" : "0");
			if(promotionType != null)
				param.put("promotionType", promotionType);
			HttpUtils.send(
					activity,
					new RequestInfo(4,
							"/local/resv/GetOrderCreate/", param,
							new CreateOrderResponse(), this, true));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sent with the order. The first-order popup sets it, and it goes back to "0" when the order
	 * page returns code 4 for a room with a first-order return.
	 */
	private String orderFirstType="0";

	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
	
	/**
	 * Clearing orderInProgress here lets the user book again after coming back from the order
	 * page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		orderInProgress = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}

	private ViewStub hotelDescStub;

	/**
	 * Writes one row to the "hotel_browse" table per successful detail load. A null promotion type
	 * is stored as "".
	 */
	private void saveBrowseHistory() {
		ContentValues mContentValues = new ContentValues();
		String promotionType_ = promotionType!=null?promotionType:"";
		mContentValues.put("hotel_image", hotelDetail.photo);
		mContentValues.put("hotel_address", hotelDetail.address);
		mContentValues.put("hotel_name", hotelDetail.hotelName);
		mContentValues.put("hotel_id", hotelDetail.hotelID);
		mContentValues.put("hotel_promotionType", promotionType_);
		mContentValues.put("hotel_userId", CommonUtil2.getMemberId());
		AppLogger.debug("", "是否已经添加到数据库。。。。。"+mContentValues.toString());
		BrowseHistoryUtils.insert(mContentValues, "hotel_browse");
	}
	
	/**
	 * Compared with promotionType by equals, so only these exact strings count as hour or night
	 * promotions.
	 */
	private final String hourRoomType="HourRoom";
	private final String nightRoomType="NightRoom";
	
	private void initCountdownViews(){
		promotionNotTimeStub = (ViewStub) view.findViewById(R.id.promotion_not_time_begin_vs);
		if (promotionNotTimeStub != null) // a reload finds the countdown already inflated
			promotionNotTimeStub.inflate();
		// Digits 1 and 2 show hours, 3 and 4 minutes, 5 and 6 seconds.
		countDownDigit1 = (ImageView) view.findViewById(R.id.countDownTime1);
		countDownDigit2 = (ImageView) view.findViewById(R.id.countDownTime2);
		countDownDigit3 = (ImageView) view.findViewById(R.id.countDownTime3);
		countDownDigit4 = (ImageView) view.findViewById(R.id.countDownTime4);
		countDownDigit5 = (ImageView) view.findViewById(R.id.countDownTime5);
		countDownDigit6 = (ImageView) view.findViewById(R.id.countDownTime6);
	}

	/**
	 * Maps 0 to 9 to the digit images. Any other value falls back to the image for 0.
	 */
	private int getCountdownDigitRes(int number){
		int drawable = R.drawable.almenex_1010;
		switch (number) {
		case 0:
			drawable = R.drawable.almenex_1010;
			break;
		case 1:
			drawable = R.drawable.almenex_1011;
			break;
		case 2:
			drawable = R.drawable.almenex_1012;
			break;
		case 3:
			drawable = R.drawable.almenex_1013;
			break;
		case 4:
			drawable = R.drawable.almenex_1014;
			break;
		case 5:
			drawable = R.drawable.almenex_1015;
			break;
		case 6:
			drawable = R.drawable.almenex_1016;
			break;
		case 7:
			drawable = R.drawable.almenex_1017;
			break;
		case 8:
			drawable = R.drawable.almenex_1018;
			break;
		case 9:
			drawable = R.drawable.almenex_1019;
			break;
		default:
			break;
		}
		return drawable;
	}
	
	/**
	 * Stops the countdown thread, hides the sticky title, and flags the room rows to be re-read,
	 * because they may be rebuilt before the next layout.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopCountdown();
		if (roomTitleLayout.getVisibility() == View.VISIBLE) {
			roomTitleLayout.setVisibility(View.GONE);
		}
		this.needRefreshRooms = true;
	}

	/**
	 * Runs once a second on the executor thread. It only splits the remaining seconds and posts to
	 * countdownHandler, so the views are touched on the main thread.
	 */
	private class CountdownTask implements Runnable{

		@Override
		public void run() {
			// For example, 3725 seconds give 1 hour, 2 minutes and 5 seconds.
			countdownHours = countdownMillis / 3600;
			long leftHoursSeconds = countdownMillis % 3600;
			countdownMinutes = leftHoursSeconds / 60;
			countdownSeconds = leftHoursSeconds % 60;
			// Message 1 means time is up: the digits are redrawn without decrementing, so they
			// stay at zero.
			if(countdownMillis <= 0)
				countdownHandler.sendEmptyMessage(1);
			else
				countdownHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Remaining whole seconds, despite the name. It is set in renderHotelDetail and decremented
	 * once per tick in countdownHandler.
	 */
	long countdownMillis;
	long countdownHours;
	long countdownMinutes;
	long countdownSeconds;
	/**
	 * Rebuilt by startCountdown and shut down by stopCountdown, so only one executor exists at a
	 * time.
	 */
	private ScheduledExecutorService countdownExecutor;
	
	private ImageView countDownDigit1;
	private ImageView countDownDigit2;
	private ImageView countDownDigit3;
	private ImageView countDownDigit4;
	private ImageView countDownDigit5;
	private ImageView countDownDigit6;
	
	/**
	 * Draws two digits each, with a leading zero under 10. Seven hours show "07" and 42 minutes
	 * show "4" and "2".
	 */
	private void updateCountdownDigits(){
		// Two image slots cannot show more than 99 hours, so larger values show 99.
		if(countdownHours > 99)
			countdownHours = 99;
		if(countdownHours < 10){
			countDownDigit1.setImageResource(getCountdownDigitRes(0));
			countDownDigit2.setImageResource(getCountdownDigitRes((int) countdownHours));
		}else{
			countDownDigit1.setImageResource(getCountdownDigitRes((int)countdownHours / 10));
			countDownDigit2.setImageResource(getCountdownDigitRes((int)countdownHours % 10));
		}
		
		if(countdownMinutes < 10){
			countDownDigit3.setImageResource(getCountdownDigitRes(0));
			countDownDigit4.setImageResource(getCountdownDigitRes((int) countdownMinutes));
		}else{
			countDownDigit3.setImageResource(getCountdownDigitRes((int)countdownMinutes / 10));
			countDownDigit4.setImageResource(getCountdownDigitRes((int)countdownMinutes % 10));
		}
		
		if(countdownSeconds < 10){
			countDownDigit5.setImageResource(getCountdownDigitRes(0));
			countDownDigit6.setImageResource(getCountdownDigitRes((int) countdownSeconds));
		}else{
			countDownDigit5.setImageResource(getCountdownDigitRes((int)countdownSeconds / 10));
			countDownDigit6.setImageResource(getCountdownDigitRes((int)countdownSeconds % 10));
		}
	}
	
	/**
	 * Stops any previous executor first, so a reload never leaves two tasks counting down. The
	 * first run is immediate, then one run per second.
	 */
	private void startCountdown() {
		stopCountdown();
		countdownExecutor = Executors.newSingleThreadScheduledExecutor();
		countdownExecutor.scheduleAtFixedRate(new CountdownTask(), 0, 1,
				TimeUnit.SECONDS); // 每1秒执行一次
	}

	/**
	 * shutdown stops new runs from starting. The field is cleared so a later stop does nothing.
	 */
	private void stopCountdown() {
		if (countdownExecutor != null) {
			countdownExecutor.shutdown();
		}
		countdownExecutor = null;
	}
	
	/**
	 * Created as a field of the fragment, so it is bound to the looper of the thread that built
	 * the fragment, and handleMessage runs there. Other message codes fall through to default.
	 */
	private Handler countdownHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Draw, then decrement, so the shown value is what the task computed before this tick.
			case 0:
				updateCountdownDigits();
				countdownMillis--;
				break;
			case 1:
				updateCountdownDigits();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Set by updateDates from the date span and read by createOrder for the points check.
	 */
	private int nightCount;

	/**
	 * True for early-morning rooms. handleResponseError clears it on code -33 before reloading as
	 * a normal stay.
	 */
	private boolean isEarlyMorningRoom;

	/**
	 * Set when the photo viewer returns "backmenu". keyListener then consumes exactly one key
	 * event and clears it.
	 */
	private boolean ignoreBackKey;

	/**
	 * Shows the first-order popup. Whichever button is pressed, the chosen type is stored and
	 * createOrder runs, so the popup only sets orderFirstType.
	 */
	private void showFirstOrderDialog()
	{
		FirstOrderDescPoupWindow orderDescPopupWindow = new FirstOrderDescPoupWindow(activity);
		orderDescPopupWindow.show(this.view);
		orderDescPopupWindow.setOkFirstOrderListener(new FirstOrderDescPoupWindow.OkFirstOrderListener() {
			
			@Override
			public void onOkClick(String orderFirstType) {
				HotelDetailFragment.this.orderFirstType = orderFirstType;
				HotelDetailFragment.this.createOrder();
			}
			
			@Override
			public void onCancelClick(String orderFirstType) {
				HotelDetailFragment.this.orderFirstType = orderFirstType;
				HotelDetailFragment.this.createOrder();
			}
		});
		if(hotelDetail != null)
		{
			orderDescPopupWindow.setData(hotelDetail.Content, hotelDetail.Caution);
		}		
	}
	
	/**
	 * True only for a chosen detail with a positive return amount. It steers proceedOrder,
	 * onLoginSuccess and onActivityResult.
	 */
	public boolean hasFirstOrderReturn() {
		return selectedRoomDetail != null && selectedRoomDetail.OrderFirstReturnMoney > 0;
	}
	

	
	private void showPointInsufficient(){
		DialogUtils.showAlert(activity, getString(R.string.almenex_note), "您的积分余额不足");
	}

	
	/**
	 * Request type 1 starts the loading view and hides the retry view and room list.
	 * renderHotelDetail later decides whether the list comes back.
	 */
	@Override
	public boolean onBeforeRequest(int requestType) {
		switch (requestType) {
		case 1:
			requestStartTime = System.currentTimeMillis();
			retryLoadingView.finished();
			loadingView.startLoading();
			roomListView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		return super.onBeforeRequest(requestType);
	}

	/**
	 * Every finished request turns scrolling back on.
	 */
	@Override
	public boolean onFinishRequest(int requestType) {
		if(scrollView != null){
			scrollView.setScrollIsEnable(true);
		}
		switch (requestType) {
		// After a gift lookup, the dialog is closed only if no order is in progress. When gifts
		// were found, the order request follows and needs the same dialog.
		case 7:
			if(!orderInProgress && dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			break;

		default:
			return super.onFinishRequest(requestType);
		}
		return true;
	}

	/**
	 * Handles a request that failed without a parsed reply. The detail request shows the retry
	 * view, and the order and gift requests release the order guard. It always closes the dialog
	 * and returns false.
	 */
	@Override
	public boolean onResponseError(Throwable arg0, String arg1, int requestType) {
		if (requestType == 1) {
			retryLoadingView.showFaildView();
			if(scrollView != null){
				scrollView.setScrollIsEnable(true);
			}
		}else if (requestType == 7) {
			ToastUtil.show(activity, "");
			this.orderInProgress = false;
		}else if(requestType == 4){
			this.orderInProgress = false;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		return false;
	}

	/**
	 * 100 comes from the photo viewer, 5 asks for a login, and 4 comes back from the order page
	 * and reloads the detail when the room had a first-order return, with the return type reset to
	 * "0".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.info("", ""+requestCode);
		switch (requestCode) {
		case 100:
			if (data != null) {
				if (data.getBooleanExtra("backmenu", false)) {
					ignoreBackKey = true;
				}
			}
			break;
		case 5:
			AppLogger.info("", "");
			LoginFragment.newInstanceWithSource(
					101,
					this, null, "HotelDetail", pageNumStr).show(getFragmentManager(), null);
			break;
			
		case 4:
			if(hasFirstOrderReturn())
			{
				orderFirstType = "0";
				requestHotelDetail();
			}
			
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only successful replies are handled per type. A failure clears the order guard and goes to
	 * handleResponseError.
	 */
	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestType) {
		if (response.isSuccess()) {
			switch (requestType) {
			case 1:
				// The last argument is the time since onBeforeRequest stored requestStartTime.
				CommonUtil2.trackEvent(activity,"","", null, System.currentTimeMillis() - requestStartTime);
				
				hotelDetail = ((HotelDetailResponse) response).getHotelDetail();

				renderHotelDetail();
				// History is saved only for a non-null detail, because saveBrowseHistory reads its
				// fields unguarded.
				if(hotelDetail != null){
					saveBrowseHistory();
				}
				break;
			// 2 and 3 are the add and remove replies sent by toggleFavorite. The icon update also
			// flips isUsualHotel.
			case 2:
				showFavoriteResult(true);
				updateFavoriteIcon(true);
				break;
			case 3:
				showFavoriteResult(false);
				updateFavoriteIcon(false);
				break;
			case 4:
				// A null result opens nothing, and orderInProgress stays set until onResume.
				CreateOrderResult result = ((CreateOrderResponse) response).getCreateOrderResult();
				if (result != null) {
					Intent intent = new Intent(activity,PlaceOrderChinaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("hotelQueryEntity", queryEntity);
					intent.putExtra("hotelQueryEntityBundle",bundle);
					intent.putExtra("isEarlyMorningRoom", isEarlyMorningRoom);
					intent.putExtra("hotelDetialInfo", hotelDetail);
					intent.putExtra("hotelRoom", selectedRooms);
					intent.putExtra("hotelRoomDetail", selectedRoomDetail);

					intent.putExtra("hBookingPointActivityID", bookingPointActivityId);
					intent.putExtra("createOrderResult", result);
					intent.putExtra("promotionType", promotionType);
					intent.putExtra("giftBags", this.giftBagInfo);
					if (!CommonUtil.isEmpty(hotelImages)) {
						intent.putExtra("hotelImg", hotelImages.get(0).ImageURL);
					}
					if("1".equals(hotelDetail.isCanPillow) && hotelStyleType == 1
							&& selectedRooms != null && selectedRooms.roomName.contains("")){
						intent.putExtra("isCanPillow", "0");
					}else{
						intent.putExtra("isCanPillow", hotelDetail.isCanPillow);
					}
					intent.putExtra("PromotionSalesRoomInfo",rentRoomInfo);
					intent.putExtra("isSelfReceptionGuide", isSelfReceptionGuide);
					intent.putExtra("orderFirstType", orderFirstType);
					// Request code 4 brings the result back into onActivityResult's case 4.
					startActivityForResult(intent, 4);
					activity.overridePendingTransition(R.anim.activity_in,
						R.anim.activity_out);
				}

				break;

			case 7://获取赠送的礼包
				giftBagInfo = (GiftBagInfo) response.getData();
				// An empty or missing gift list stops the order and releases the guard. Otherwise
				// the order request goes out with giftBagInfo kept for the extras.
				if(giftBagInfo==null||CommonUtil.isEmpty(giftBagInfo.List)){
					this.orderInProgress = false;
					ToastUtil.show(activity, "");
				}else {
					requestCreateOrder();						
				}
				break;
				
			default:
				break;
			}
		} else {
			this.orderInProgress = false;
			handleResponseError(requestType, response);
		}

		return false;
	}

	/**
	 * Handles replies whose code marks a failure. The detail request has its own recovery per code
	 * and returns early so only one toast shows. Other types fall through to the shared toast.
	 */
	private void handleResponseError(int requestType, ResponseResult response) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (requestType) {
		case 1:
			if (scrollView != null) {
				scrollView.setScrollIsEnable(true);
			}

			switch (response.getCode()) {
			// -31 and -32 drop the promotion and reload as a normal stay.
			case -32:
			case -31:
				promotionType = null;
				requestHotelDetail();
				ToastUtil.show(activity, response.getMessage());
				return;
			// -33 drops the early-morning mode, resets the dates to today and tomorrow, redraws
			// them and reloads.
			case -33:
				loadingView.finished();
				isEarlyMorningRoom = false;
				Calendar c = Calendar.getInstance();
				queryEntity.checkInDate = CommonUtil2.formatDate(c);
				c.add(Calendar.DAY_OF_MONTH, 1);
				queryEntity.checkOutDate = CommonUtil2.formatDate(c);
				updateDates(queryEntity.checkInDate, queryEntity.checkOutDate);
				requestHotelDetail();
				ToastUtil.show(activity, response.getMessage());
				return;
			// Any other code shows the retry view, whose button sends the same request again.
			default:
				retryLoadingView.showFaildView();
				ToastUtil.show(activity, response.getMessage());
				return;
			}

		// -100 on order creation reloads the detail before the toast.
		case 4:
			if (response.getCode() == -100) {
				requestHotelDetail();
			}
			break;
		default:
			break;
		}
		ToastUtil.show(activity, response.getMessage());
	}

	/**
	 * Runs on every return to the page, so a page left open past midnight gets current dates.
	 */
	@Override
	public void onStart() {
		super.onStart();
		refreshCheckInDate();
	}

	private void refreshCheckInDate() {
		Calendar c = Calendar.getInstance();
		long zeroMillis = CommonUtil2.getZeroTime(c);
		try {
			// A check-in before today's midnight moves to today and tomorrow and reloads. For
			// example, a check-in on the 9th seen on the 10th becomes the 10th to the 11th.
			// Early-morning stays are skipped, because their check-in is yesterday on purpose.
			if(!isEarlyMorningRoom && queryEntity!=null&&CommonUtil2.dateFormat.parse(queryEntity.checkInDate).getTime() <zeroMillis){
				queryEntity.checkInDate = CommonUtil2.dateFormat.format(c.getTime());
				c.add(Calendar.DAY_OF_MONTH, 1);
				queryEntity.checkOutDate = CommonUtil2.dateFormat.format(c.getTime());
				updateDates(queryEntity.checkInDate, queryEntity.checkOutDate);
				requestHotelDetail();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Parses the two date strings into the checkInDate and checkOutDate fields and writes the date
	 * bar. An empty string stands for today, or for tomorrow as the check-out. A parse error is
	 * printed and leaves the fields and texts unchanged.
	 */
	private void updateDates(String ci, String co) {

		// 凌晨房将离店日期显示为入住日期。
		try {
			Calendar c = Calendar.getInstance();

			Date ciDate = null;

			if (!TextUtils.isEmpty(ci))
            {
                ciDate = CommonUtil2.dateFormat.parse(ci);
            }
			else
            {
                ciDate = c.getTime();
            }

			this.checkInDate = ciDate;
			Date coDate = null;
            if (!TextUtils.isEmpty(co))
            {
                coDate = CommonUtil2.dateFormat.parse(co);
            }
			else {
				c.add(Calendar.DATE, 1);
				coDate = c.getTime();
			}
			this.checkOutDate = coDate;
			
			// Early-morning stays show only the check-out date with a note, and lock the calendar.
			// nightCount is not recomputed on this path.
			if(isEarlyMorningRoom){
				//hide arrow image 
				String checkOutWithWeek = String.format("%s  %s", CommonUtil2.displayDateFormat.format(checkOutDate), "(凌晨入住 当日离店)");
				startDateText.setText(activity.getResources().getString(
						R.string.CheckIn)
						+ checkOutWithWeek);
				calendarLayout.findViewById(R.id.imageArrow).setVisibility(View.GONE);
				calendarLayout.setEnabled(false);//凌晨房，不能修改时间
			}
			else{
				// Hour and night promotions show only the check-in date here. Other non-null
				// values leave the text as it was.
				if(promotionType != null){
					if(promotionType.trim().equals(hourRoomType )){
						String hourStartTime = CommonUtil2.displayDateFormat.format(ciDate);
						startDateText.setText(activity.getResources().getString(R.string.CheckIn) + hourStartTime);
					} else if (promotionType.trim().equals(nightRoomType)) {
						String nightStartTime = CommonUtil2.displayDateFormat.format(ciDate);
						startDateText.setText(activity.getResources().getString(R.string.CheckIn) + nightStartTime);
					}
				} else {
					startDateText.setText(activity.getResources().getString(
							R.string.CheckIn)
							+ CommonUtil2.displayDateFormat.format(ciDate));
				}
				
				endDateText.setText(activity.getResources().getString(
						R.string.hoteldetail_CheckOut)
						+ CommonUtil2.displayDateFormat.format(coDate));
				// Whole days between the two dates, truncated. The 10th to the 13th gives 3.
				nightCount = (int)((coDate.getTime() - ciDate.getTime())/1000/3600/24);
				nightsText.setText(String.format(
						activity.getString(R.string.MSG_CHECKIN_NIGHT),
						nightCount));
				
				// Hour rooms hide the check-out date and the arrow, and the nights label becomes
				// the rent label.
				if(!TextUtils.isEmpty(promotionType) && promotionType.equals(hourRoomType)){//时租房，隐藏退房日期
					endDateText.setVisibility(View.GONE);
					calendarLayout.findViewById(R.id.imageArrow).setVisibility(View.GONE);
					nightsText.setText(activity.getResources().getString(R.string.rent_room));
				}
			}
			GrowingIO growingIO = GrowingIO.getInstance();
			if(queryEntity != null){
				if(!CommonUtil.isEmpty(queryEntity.checkInDate)){
					growingIO.setPS4(this,queryEntity.checkInDate);
				}
			}
			growingIO.setPS5(this,""+nightCount);

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holds the dates sent with every detail and order request. Any code path that changes the
	 * dates must also call updateDates to keep the Date fields and nightCount in step.
	 */
	private HotelQueryEntity queryEntity;

	private String hotelId;
	
	/**
	 * 返回键：详情层收起时先展开详情层，而不是退出页面。
	 */
	private OnKeyListener keyListener = new OnKeyListener() {
		
		// Attached to the root view, so it only fires while that view has focus, which
		// onCreateView requests.
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The first key event after the photo viewer closed is swallowed.
			if(ignoreBackKey){
				ignoreBackKey = false;
				return true;
			}
			// Back on a collapsed layer restores it, using the same steps as the back button,
			// instead of leaving the page. Anything else falls through.
			if(scrollView.isScrollIsEnable()){
				if(moveContentLayout.getVisibility() == View.GONE){
					if(keyCode == KeyEvent.KEYCODE_BACK){
						scrollView.scrollTo(0, 0);
						moveContentLayout.clearAnimation();
						moveContentLayout.setVisibility(View.VISIBLE);
						scrollView.setMyAnimation(true);
						backButtonLayout.setVisibility(View.GONE);
						favoriteLayout.setVisibility(View.VISIBLE);
						shareLayout.setVisibility(View.VISIBLE);
						telLayout.setVisibility(View.VISIBLE);
						openTimeIconsLayout.setVisibility(View.VISIBLE);
						nameLayout.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(hotelDetail.URL360))
							panoramaImage.setVisibility(View.VISIBLE);
						return true;
					}
				}
			}
			return false;
		}
	};


	@Override
	public void onLoginFailed(int requestType) {

	}

	@Override
	public void onLoginSuccess(int requestType) {
		switch (requestType) {
		case 101:
			
			// After a code-101 login, ordinary rooms go straight to ordering. Rooms with a
			// first-order return or a point exchange reload the detail instead.
			if (!hasFirstOrderReturn() && (selectedRoomDetail == null || !selectedRoomDetail.IsActivityPointExchange))
            {
                tryPlaceOrder();
            }
			else
			{
				requestHotelDetail();
			}
			break;
		// 100 is the favourite login started in onClick, and 102 the forced login from onReserve.
		case 100:
			toggleFavorite();
			break;

		case 102:
			requestHotelDetail();
			break;
		default:
			break;
		}
	}

	private GiftBagInfo giftBagInfo;

	/**
	 * Back first closes an open room-detail child before the normal back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (fragmentParentLayout.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
			getChildFragmentManager().popBackStack();
			fragmentParentLayout.setVisibility(View.GONE);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {

		// Taps are ignored while double-click protection is active, while the view is disabled, or
		// before the detail has loaded.
		if(CommonUtil2.isFastDoubleClick())
			return;
		if (!v.isEnabled()) {
			AppLogger.error("simon", "on click error, button is disabled");
			return;
		}
		if (hotelDetail == null)
			return;
		switch (v.getId()) {
			case R.id.imgQuanJin:
				openPanorama(hotelDetail);
				break;
			case R.id.comment_lay:
				trackComment(hotelDetail);
				HotelCommentDetail commentDetail = new HotelCommentDetail();
				commentDetail.setHotelID(hotelDetail.hotelID);
				commentDetail.setCommentCount(hotelDetail.commentCount);
				commentDetail.setCommentScore(hotelDetail.commentScore);
				commentDetail.setHotelReviewTagList(hotelDetail.HotelReviewTagList);
				showFragment(HotelCommentFragment
						.newInstance(commentDetail, pageNumStr));
				break;
			// Builds the facilities page. The services are sorted by numeric TypeID, then
			// consecutive entries with the same TypeID merge into one group with comma-joined
			// names. TypeIDs 2, 1, 2 become groups 1 and 2, with 2 holding both names. Sorting
			// reorders hotelDetail.services in place, and a non-numeric TypeID throws.
			case R.id.facilities_textRL:
				CommonUtil2.trackEvent(activity, pageTitle, queryEntity.hotelName+"_"+queryEntity.hotelID, "", 0);
				HotelMessageEntity hotelMessageEntity = new HotelMessageEntity();
				List<ServiceEntity> services = hotelDetail.services;
				if(!CommonUtil.isEmpty(services)){
					Collections.sort(services, new Comparator() {
				        public int compare(Object o1, Object o2) {
				        	ServiceEntity s1 = (ServiceEntity) o1;
				        	ServiceEntity s2 = (ServiceEntity) o2;
				        	return Integer.parseInt(s1.TypeID) - Integer.parseInt(s2.TypeID);
				        }
				    });
				}
				hotelMessageEntity.HotelMessageDescs=new ArrayList<HotelMessageDesc>();
				for(int i=0;i<hotelDetail.services.size();i++){
					ServiceEntity temp = hotelDetail.services.get(i);
					boolean sameGroup = false;
					// Because the list is sorted, only the last group can match, so the check
					// looks at just the last entry.
					if(hotelMessageEntity.HotelMessageDescs.size() > 0){
						HotelMessageDesc tempDesc = hotelMessageEntity.HotelMessageDescs.get(hotelMessageEntity.HotelMessageDescs.size()-1);
						if(temp.TypeID.equals(tempDesc.typeId)){
							tempDesc.MessageDescDesc += ","+temp.FacilityName;
							hotelMessageEntity.HotelMessageDescs.set(hotelMessageEntity.HotelMessageDescs.size()-1, tempDesc);
							sameGroup = true;
						}
					}
					if(!sameGroup){
						HotelMessageDesc tempDesc = new HotelMessageDesc();
						tempDesc.MessgeDescGroup = temp.TypeName;
						tempDesc.MessageDescDesc = temp.FacilityName;
						tempDesc.typeId = temp.TypeID;
						hotelMessageEntity.HotelMessageDescs.add(tempDesc);
					}
				}
				hotelMessageEntity.Facilities = hotelDetail.Facilities;
				hotelMessageEntity.HotelNameCh = hotelDetail.hotelName;
				hotelMessageEntity.HotelDesc = hotelDetail.remark;
				hotelMessageEntity.HotelPhone = hotelDetail.tel;
				hotelMessageEntity.HotelPlaceDesc = hotelDetail.address;
				hotelMessageEntity.HotelGeoInfo = hotelDetail.geoInfo;
				hotelMessageEntity.HotelStyle = hotelDetail.hotelStyle;
				hotelMessageEntity.HotelStyleInt = hotelDetail.hotelStyleInt;
				hotelMessageEntity.HotelCreateTime = hotelDetail.BusinessDate;
				hotelMessageEntity.HotelSupportWellet = hotelDetail.IsCanCardPay;
				hotelMessageEntity.almenexService = hotelDetail.BaseServices;
				hotelMessageEntity.hotelShortName = hotelDetail.hotelShortName;
				//传递酒店的类型
				hotelMessageEntity.currentHotelType=hotelType;
				Intent it=new Intent(activity,HotelFacilitiesActivity.class);
				it.putExtra("hotelMessageEntity", hotelMessageEntity);
				it.putExtra("hotelId", hotelDetail.hotelID);
				
				startActivity(it);
			break;
			case R.id.myCalendar:
				//重复点击判断
				CommonUtil2.isFastDoubleClick();
				//促销不可选定时间
				if (!TextUtils.isEmpty(promotionType)) {
					// Any promotion keeps the dates fixed.
					return;
				}
				CommonUtil2.trackEvent(activity, pageTitle, queryEntity.hotelName+"_"+queryEntity.hotelID, "修改入住日期", 0);
				try {
					SelectDateFragment detailsFragment = SelectDateFragment
							.newInstance(new SelectDateFragment.DateSelectListener() {
								@Override
								public void onDateRangeSelected(Date checkInDate,
								                                Date checkOutDate) {
									// The chosen range replaces both dates, redraws the bar and
									// reloads the rooms for the new stay.
									queryEntity.checkInDate = CommonUtil2.dateFormat
											.format(checkInDate);
									HotelDetailFragment.this.checkInDate = checkInDate;
									queryEntity.checkOutDate = CommonUtil2.dateFormat
											.format(checkOutDate);
									updateDates(queryEntity.checkInDate,
											queryEntity.checkOutDate);
									requestHotelDetail();
								}

								@Override
								public void onCancel() {
								}
							}, CommonUtil2.dateFormat.parse(queryEntity.checkInDate),
									CommonUtil2.dateFormat.parse(queryEntity.checkOutDate));
					detailsFragment.show(getFragmentManager(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.hotelpromotion_lay:
				showPromotionPopup();
				break ;
			case R.id.hotelnotice_lay:
				showNoticePopup();
				break ;
			case R.id.hotelnearby_lay :
				CommonUtil2.trackEvent(activity, pageTitle, queryEntity.hotelName+"_"+queryEntity.hotelID, "查看酒店周边", 0);
				CommonUtil2.trackPage(activity, "", 1, "");
				Intent intent = new Intent(activity, HotelNearByActivity.class);
				intent.putExtra("hotelInfo", hotelDetail);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				break;
			case R.id.address_lay:
				Intent routeIntent = new Intent(activity, HotelRouteActivity.class);
				HotelRouteNeedInfo needInfo = new HotelRouteNeedInfo(hotelId, hotelDetail.address, hotelDetail.geoInfo, hotelDetail.hotelShortName,
						hotelDetail.hotelStyle,hotelDetail.hotelStyleInt);
				routeIntent.putExtra("hotelRouteNeedInfo",needInfo);
				startActivity(routeIntent);
				activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				break;
		// Shares the share text, the photo URL and the share link built from the detail.
		case R.id.hotelDetail_shareImgLL:// 点击分享按钮
			if(hotelDetail == null)
				return;
			ShareApiUtils shareUtil = new ShareApiUtils().init(activity,
					new ShareContent(hotelDetail.ShareField1,
							CommonUtil2.getImageUrl(getActivity(), hotelDetail.photo),
							hotelDetail.ShareHotelURL, hotelDetail),"", "");
			shareUtil.showSharePopup(view);
			break;
		case R.id.telImgLL:
			if(queryEntity !=null )
			{
				CommonUtil2.trackEvent(activity,"",hotelDetail.hotelName!=null?hotelDetail.hotelName:"_"+hotelDetail.hotelID!=null?hotelDetail.hotelID:"", pageTitle, 0);
			}
			// The special hotel type passes false to TelPop, and every other type uses its default
			// form.
			if(hotelType == HotelType.HworldHotel)
			{
				TelPop.newInstance(activity,hotelDetail.tel,false).showPop(view);
			}
			else
			{
				TelPop.newInstance(activity,hotelDetail.tel).showPop(view);
			}
			break;
		case R.id.txtHotelname:
			CommonUtil2.trackEvent(activity, pageTitle, queryEntity.hotelName+"_"+queryEntity.hotelID, "查看酒店介绍", 0);
			showFragment(HotelBaseInfoFragment.newInstance(hotelDetail));
			break;
		// Without login, a code-100 login runs first, and onLoginSuccess then calls
		// toggleFavorite.
		case R.id.favoriteImgLL:
			CommonUtil2.trackEvent(activity, pageTitle, queryEntity.hotelName+"_"+queryEntity.hotelID, "", 0);
			if (CommonUtil2.isLogin()) {
				toggleFavorite();
			} else {
				LoginFragment.newInstance(100, this, null, pageNumStr).show(getFragmentManager(), null);
			}
			break;
		default:
			break;

		}

	}
	
	/**
	 * Opens the 360 view in BaseActivity as type 7 with the detail's URL360, after one tracking
	 * event.
	 */
	private void openPanorama(HotelDetailInfo hoteldetailinfo)
	{		
		if(null != hoteldetailinfo)
		{
			trackHotelDetail(hoteldetailinfo);
			Intent i  = new Intent(activity,BaseActivity.class);
			i.putExtra("URL", hoteldetailinfo.URL360);
			i.putExtra("TITLE", "");
			i.putExtra("isShowFlash", true);
			i.putExtra("TYPE", 7);
			activity.startActivity(i);
		}
	}

	/**
	 * Page-tracking pairs: 1 is name_id, 2 the score and 3 the comment count.
	 */
	private void trackComment(HotelDetailInfo hotelDetailInfo) {
		if (hotelDetailInfo != null) {
			CommonUtil2.trackPage(
					activity,
					"",
					1,
					hotelDetailInfo.hotelName+"_"+hotelDetailInfo.hotelID, 2,
					hotelDetailInfo.commentScore, 3,
					hotelDetailInfo.commentCount + "");
		}
	}

	/**
	 * Adds the fragment over the activity's whole content area through this fragment's manager, so
	 * it covers the detail page rather than sitting inside it.
	 */
	private void showFragment(Fragment fragment) {
		CommonUtil2.addFragment(getFragmentManager(), this, fragment,
				android.R.id.content, null, true);
	}

	private TextView promotionDetailText;
	private MyPopupWindow promotionPopup;
	private ImageView promotionReturnButton;
	private ListView promotionListView;
	private MyPopupWindow noticePopup;

	/**
	 * Built once. The text is set at creation from noticeText, which buildNoticeText fills during
	 * rendering.
	 */
	private void showNoticePopup() {
		if (this.noticePopup == null) {
			noticePopup = new MyPopupWindow(activity, R.layout.hotel_notices);
 		    noticePopup.setText(R.id.notice_text, noticeText);
		}
		noticePopup.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Built once with two states, the promotion list and one promotion's detail with a return
	 * button. Each showing resets to the list and sets a fresh adapter.
	 */
	private void showPromotionPopup() {
		if (this.promotionPopup == null) {
			promotionPopup = new MyPopupWindow(activity,R.layout.hotel_promotion);

			promotionDetailText = (TextView) promotionPopup
					.findViewById(R.id.txtContent);
			promotionReturnButton = (ImageView) promotionPopup
					.findViewById(R.id.btnReturn);
			promotionReturnButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					promotionListView.setVisibility(View.VISIBLE);
					promotionDetailText.setVisibility(View.GONE);
					promotionReturnButton.setVisibility(View.GONE);
				}
			});
			promotionListView = (ListView) promotionPopup
					.findViewById(R.id.listPromotion);
			promotionListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos,
										long id) {
					promotionListView.setVisibility(View.GONE);
					promotionDetailText.setVisibility(View.VISIBLE);
					promotionReturnButton.setVisibility(View.VISIBLE);

					// The position indexes hotelDetail.promotions, the same list the adapter was
					// given. The description is rendered as HTML.
					Promotions po = hotelDetail.promotions.get(pos);
					promotionDetailText.setText(Html.fromHtml(po.descript));
				}

			});
		}

		this.promotionDetailText.setVisibility(View.GONE);
		this.promotionReturnButton.setVisibility(View.GONE);
		this.promotionListView.setVisibility(View.VISIBLE);
		if (hotelDetail.promotions != null && hotelDetail.promotions.size() > 0) {
			PromotionAdapter adapter = new PromotionAdapter(hotelDetail.promotions);
			promotionListView.setAdapter(adapter);
		}
		promotionPopup.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Adapter for the promotion popup list, built over the list from renderHotelDetail's data. A
	 * null list counts as empty.
	 */
	class PromotionAdapter extends BaseAdapter {

		private List<Promotions> promotions;

		public PromotionAdapter(List<Promotions> promotions) {
			this.promotions = promotions;
		}
		
		@Override
		public int getCount() {
			return promotions==null?0:promotions.size();
		}

		@Override
		public Object getItem(int position) {
			return promotions!=null&&position<promotions.size()?promotions.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses rows through the view holder in the tag, and numbers them from 1, as in "1: ".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PromotionViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new PromotionViewHolder();
				convertView = mInflater.inflate(
						R.layout.hotel_detail_promotion_pop_listitem, null);

				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.txtPromotionName);
				viewHolder.numberText = (TextView) convertView
						.findViewById(R.id.txtNumber);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PromotionViewHolder) convertView.getTag();
			}

			Promotions po = this.promotions.get(position);
			viewHolder.numberText.setText((position + 1) + ": ");
			viewHolder.nameText.setText(po.title);

			return convertView;
		}

		/**
		 * A null observer is ignored instead of being passed to the base class.
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		public class PromotionViewHolder {
			private TextView numberText;
			private TextView nameText;
		}
	}

	/**
	 * Picks add (type 2) or remove (type 3) from the current isUsualHotel. The success reply flips
	 * that field through updateFavoriteIcon, so the next tap does the opposite. The loading dialog
	 * is shown after the send, and showFavoriteResult or the error path closes it.
	 */
	private void toggleFavorite() {
		int requestMethod;
		String endpoint;
		String message;

		if (hotelDetail.isUsualHotel != 1) {
			requestMethod = 2;
			endpoint = "/local/guest/AddUsualHotel/";
			message = "正在添加收藏...";
		} else {
			requestMethod = 3;
			endpoint = "/local/guest/DelUsualHotel/";
			message = "正在取消收藏...";
		}
		try {
			JSONObject param;
			param = new JSONObject().put("hotelID", hotelId);
			HttpUtils.send(activity,
					new RequestInfo(requestMethod, endpoint, param,
							new ResponseResult(), this, true));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog = DialogUtils.createLoadingDialog(activity, message);
		dialog.show();
	}

	/**
	 * Shows the result message, then closes and drops the loading dialog so a later toggle creates
	 * its own.
	 */
	private void showFavoriteResult(boolean success) {
		if (success) {
			DialogUtils.show(activity, activity.getResources().getString(
					R.string.MSG_FavoritesOK));
		} else {
			DialogUtils.show(activity, activity.getResources().getString(
					R.string.MSG_FavoritesCANCEL));
		}
		if ( dialog != null ) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Stores the new state in hotelDetail. While the title bar is in its over-image look (name
	 * hidden, layer visible), the light icons are used, and otherwise the dark "1" variants, the
	 * same as in updateTitleBarState.
	 */
	private void updateFavoriteIcon(boolean isOn) {
		int imageId;
		if(isOn){
			hotelDetail.isUsualHotel = 1;
			//收藏了，显示心的红色图标
			if(titleHotelNameText.getVisibility() == View.GONE && moveContentLayout.getVisibility() == View.VISIBLE){
				imageId = R.drawable.hoteldetail_collected;
			}else{
				imageId = R.drawable.hoteldetail_collected1;
			}
		}else{
			hotelDetail.isUsualHotel = 0;
			if(titleHotelNameText.getVisibility() == View.GONE && moveContentLayout.getVisibility() == View.VISIBLE){
				imageId = R.drawable.hoteldetail_collect;
			}else{
				imageId = R.drawable.hoteldetail_collect1;
			}
		}
		favoriteImage.setImageResource(imageId);
	}

	/**
	 * Sends request type 7 and parses the reply as GiftBagInfo. A blank hotel or activity ID sends
	 * nothing.
	 */
	public void requestHornorGiftList(final String hotelId, final String activityId){//获取礼包列表
		if(StringUtils.isBlank(hotelId)||StringUtils.isBlank(activityId))//参数不合法
			return;
		try {
			HttpUtils.send(this.activity,new RequestInfo(7,"/local/hotel/GetHornorGiftList/", 
					new JSONObject().put("hotelId", hotelId).put("activityId", activityId), new ResponseResult(), this,false),
					GiftBagInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
