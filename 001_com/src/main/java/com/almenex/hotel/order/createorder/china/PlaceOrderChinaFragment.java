/*
 * Runs the domestic hotel booking form. onCreate reads the search, hotel, room and order draft
 * from the fragment arguments. onActivityCreated then binds the views, fills them from
 * createOrderResult and attaches listeners. OrderPresenter does the requests and answers through
 * the OrderCallback methods further down. The shared fields roomCount, ecouponDiscount,
 * breakfastMoney and ecouponMap feed calcTotalPrice, which room, coupon and breakfast changes
 * rerun before the total text is redrawn. Submitting checks the name and phone, builds an
 * OrderInfo and hands it to the presenter; onAddOrder then goes to credit check-in, the payment
 * screen or the success page. Small static listener classes hold the fragment and call back into
 * its package-private members.
 */
package com.almenex.hotel.order.createorder.china;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.R;
import com.pelvevik.Common.AppHelper;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.PreferenceUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.UI.Order.BuyBreakfastFragment;
import com.pelvevik.UI.Order.SelectCouponFragment;
import com.pelvevik.UI.Order.SelectInvoiceFragmentV2;
import com.pelvevik.biz.response.AddOrderResult;
import com.pelvevik.biz.response.EcouponResponse;
import com.pelvevik.biz.response.UsualPassengerResponse;
import com.pelvevik.contacts.ContactListActivity;
import com.pelvevik.contacts.logic.ContactItem;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.ArrivalTime;
import com.pelvevik.entity.BuyBreakfastResult;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.EcouponInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelEnabledEcoupon;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.HotelRooms;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.PermanentPerson;
import com.pelvevik.entity.PromotionSalesRoomInfo;
import com.pelvevik.hotel.HotelDetailFacilityWebViewActivity;
import com.pelvevik.pay.commonpay.CommonPayActivity;
import com.pelvevik.widget.MyScrollView;
import com.pelvevik.widget.SwitchButton;
import com.almenex.hotel.order.createorder.OrderFormViews;
import com.almenex.analytics.Analytics;
import com.almenex.alicredit.AliCreditHandler;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.createorder.model.PersonalCustomizeProductDto;
import com.almenex.hotel.order.createorder.model.PersonalCustomizeProductItem;
import com.almenex.hotel.order.createorder.popupwindow.ChinaOrderPriceDetialPopupwindow;
import com.almenex.hotel.order.createorder.popupwindow.GotoHotelTimePopupwindow;
import com.almenex.hotel.order.createorder.popupwindow.SelectPersonPopupwindow;
import com.almenex.hotel.order.createorder.popupwindow.SelfSelectRoomPopupwindow;
import com.almenex.hotel.order.createorder.view.CVPrivateService;
import com.almenex.util.TicketType;
import com.almenex.widget.imageview.CVCircleImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 国内下单页面
 */
public class PlaceOrderChinaFragment extends BaseFragment implements OrderPresenter.OrderCallback {

	/**
	 * Log tag for the messages this class writes under its own name.
	 */
	private static final String TAG = PlaceOrderChinaFragment.class.getSimpleName();

	/**
	 * 枕头
	 */
	public static String pillowName = null;

	/**
	 * Static like pillowName, so it outlives this fragment instance; this class only passes it on
	 * to addOrder and never assigns it.
	 */
	public static String pillowType = null;

	/**
	 * Minus button for rooms: it has clickListener only while roomCount is above 1, since
	 * onAddRoom attaches it and onDesRoom and initData remove it.
	 */
	ImageView ivDesRoomNum;

	/**
	 * Shows roomCount as plain digits; onAddRoom and onDesRoom rewrite it after each change.
	 */
	TextView tvRoomNum;

	/** 增加房间数按钮 */
	ImageView ivAddRoomNum;

	/** 房间数容器 */
	private View roomCountLayout;

	/**
	 * Title above the room count; initData picks one of three strings depending on which room
	 * limit applies.
	 */
	private TextView tvHeaderRoomNumTitle;

	/**
	 * Faded in by ScrollListener together with tvTitle and titleBarBottomDivider as the page
	 * scrolls.
	 */
	View titleBarLayout;

	ImageView ivTitleBack;

	TextView tvTitle;

	View titleBarBottomDivider;

	/**
	 * Round hotel picture, given a 7dp border in initViews and loaded by Glide in initData when
	 * hotelImg is set.
	 */
	private CVCircleImageView hotelPhotoIv;

	/**
	 * Guest name; it is disabled when createOrderResult.IsOneSelf is true, and otherwise watched
	 * by peopleNameWatcher.
	 */
	EditText etPeopleName;

	EditText etPhoneNum;

	/** 选择其他 */
	private ImageView ivSelectPerson;

	/**
	 * Hidden for hour rooms and when the hotel has no restaurant; otherwise a click opens the
	 * breakfast purchase.
	 */
	private View buyBreakfastLayout;

	private TextView tvBuyBreakfast;

	/**
	 * Clear button for the name, shown only while the name holds text.
	 */
	ImageView ivPeopleNameDelete;

	ImageView ivPeoplePhoneDelete;

	private View discountLayout;

	private View ecouponLayout;

	TextView tvEcoupon;

	/** 优惠券开关 */
	SwitchButton ecouponSwitch;

	/** 华住特权标题区域 */
	private View almenexServiceTitleLayout;

	/**
	 * Row shown only for hour rooms whose draft has the order alert flag set, see showDates.
	 */
	private View relDelOrderLayout;

	/**
	 * Checked by initData for hour rooms; this class does not read it back.
	 */
	private SwitchButton delOrderSwitch;

	private View roomPreferenceLayout;

	/**
	 * Lists the room wishes chosen in the preference popup, joined by RoomHobbysListener.
	 */
	TextView tvSelectRoomRemind;

	/**
	 * True while the credit check-in switch is on; onResume pushes it back into the switch, and it
	 * decides the branch in handleOrder and blocks breakfast purchase.
	 */
	boolean useAliCredit;

	/** 自助入住按钮 */
	View fastCheckinLayout;

	/**
	 * Icon that opens selfCheckinPopup when the hotel supports self check-in.
	 */
	private ImageView ivFastCheckIn;

	/** 已获取发票信息 */
	InvoiceTitle invoiceTitle;

	/** 用户选择的早餐信息 */
	BuyBreakfastResult breakfastResult;

	/**
	 * 优惠券信息<br>
	 * 预约日期 - 选择的优惠券
	 */
	HashMap<String, EcouponInfo> ecouponMap;

	/**
	 * 优惠券礼包
	 */
	HotelEnabledEcoupon enabledEcoupon;

	/**
	 * Coupon numbers sent with the order as "number|date" pairs joined by commas, rebuilt by
	 * getEcouponTicketNos and cleared when the coupon switch goes off.
	 */
	private String ticketNos;

	/**
	 * Created in initData, so it is null until onActivityCreated has run; released in onDestroy.
	 */
	OrderPresenter createOrderPresenter;

	/**
	 * Null until the guest picks an arrival time; buildOrderInfo then falls back to the text in
	 * tvGotoHotelTime.
	 */
	ArrivalTime arrivalTime;

	/**
	 * 205dp in pixels, the height of the header over which the title bar fades.
	 */
	int titleBarMaxHeight;

	/**
	 * Alpha change per scrolled pixel: 255 spread over the header height minus 65dp, e.g. at
	 * density 2 that is 255 / (410 - 130), about 0.91.
	 */
	float titleAlphaFactor;

	/** 枕头属性 */
	private View pillowLayout;

	/**
	 * Shows the chosen pillow in purple, or a hint text in the hint colour when none is chosen.
	 */
	private TextView tvPillowName;

	/** 到店时间 */
	private View gotoHotelTimeLayout;

	/**
	 * Arrival time text: next full hour for hour rooms, the default check-in hour otherwise, or
	 * the title of a picked ArrivalTime.
	 */
	TextView tvGotoHotelTime;

	/** 发票 */
	private View invoiceLayout;

	/**
	 * Title of the chosen or restored invoice; empty when there is none.
	 */
	TextView tvInvoice;

	/** 老人 */
	private CheckBox haveElderCb;

	/** 儿童 */
	private CheckBox haveChildCb;

	/**
	 * Free text sent as the order remark.
	 */
	private EditText etSpecialRequirement;

	/**
	 * Holds the personal service cards; its width is set to fit them in
	 * onGetPersonalCustomizeProductInfo.
	 */
	private HorizontalScrollView privateServiceScrollView;
	private LinearLayout privateServiceLayout;
	private View specialLayout;
	/**
	 * Whole personal service section, shown only when products arrive.
	 */
	private View privateServiceRootLayout;

	/** 酒店预约提示信息容器 */
	View tipsLayout;

	/** 预约声明 */
	private TextView tvPolicyTitle;

	/** 预约提示信息 */
	TextView tvHotelBookingTips;

	/**
	 * Arrow next to the booking tips, switched by OrderFormViews.toggleTips along with the
	 * expanded text.
	 */
	ImageView expandTipsIv;

	/** 总金额 */
	private TextView tvTotalPrice;

	/** 已买早餐 */
	private TextView tvHaveBreakfast;

	/** 优惠金额 */
	TextView tvDiscountPrice;

	/** 查看价格明细 */
	private TextView tvPriceDetail;

	/** 下一步 */
	private Button nextBtn;

	/** 信用住 */
	private View aliCreditLayout;

	/**
	 * Shown only for a first credit check-in order, with the draft's tag in brackets.
	 */
	private TextView tvAliCreditDiscount;

	/**
	 * Shown instead of the switch when the user has not yet bound credit check-in.
	 */
	TextView tvAliCreditUse;

	/** 是否使用信用按钮 */
	SwitchButton aliCreditSwitch;

	/**
	 * Built again on each showPriceDetail, so it always shows the latest figures.
	 */
	private ChinaOrderPriceDetialPopupwindow priceDetailPopup;

	/**
	 * Built lazily on the first showRoomPreferences and reused afterwards.
	 */
	SelfSelectRoomPopupwindow selfSelectRoomPopup;

	/**
	 * Built lazily on the first showGotoHotelTime and reused afterwards.
	 */
	private GotoHotelTimePopupwindow gotoHotelTimePopup;

	/**
	 * Inflated once in initSelfCheckin as the content of selfCheckinPopup.
	 */
	private RelativeLayout selfCheckinLayout;

	private TextView tvHotelBookingTipsExpand;

	/**
	 * Built lazily on the first showSelectPerson for guests who are not in the company group
	 * level.
	 */
	private SelectPersonPopupwindow selectPersonPopup;

	private HotelDetailInfo hotelDetailInfo;

	/**
	 * Search the booking comes from; check-in and check-out dates and the activity code are read
	 * from it.
	 */
	HotelQueryEntity queryEntity;

	private HotelRooms hotelRooms;

	private String hBookingPointActivityId;

	/**
	 * "HourRoom" selects the hour-room path; any non-empty value also hides the whole discount
	 * area in updateEcouponArea.
	 */
	String promotionType;

	/**
	 * From the arguments; when true, initSelfCheckin shows the guide and builds the self check-in
	 * popup.
	 */
	private boolean isSelfReceptionGuide; // 是否支持自助服务

	/**
	 * Only "1" allows the pillow row, and only together with a pillow page address in AppEntity.
	 */
	private String isCanPillow;

	/**
	 * Its MinStockCount can lower or fix the room limit in initData.
	 */
	private HotelRoomDetail roomDetail;

	PromotionSalesRoomInfo promotionSalesRoomInfo;

	/**
	 * Order draft for this booking: prices per day, limits, tips, contacts and the flags for
	 * coupons, breakfast and credit check-in; initData and most handlers read it directly, so the
	 * caller is expected to pass it.
	 */
	CreateOrderResult createOrderResult;

	/**
	 * Address of the hotel picture; when empty, the view keeps its default look.
	 */
	private String hotelImg;

	private MyScrollView scrollView;

	private TextView tvHotelName;

	private TextView tvDateInfo;

	private TextView tvRoomType;

	/**
	 * Prepay notice, shown when the draft says online payment is required.
	 */
	private TextView tvIsNeedPrePay;

	/**
	 * Request code of the contact list screen; being a final constant initialised here lets it
	 * serve as a case label in onActivityResult.
	 */
	private final int contactRequestCode = 2;

	// 选择个性定制产品
	List<PersonalCustomizeProductItem> selectedCustomizeProducts = new ArrayList<>();
	/**
	 * All offered personal services in card order, so a card index from PrivateServiceItemListener
	 * finds its product here.
	 */
	List<PersonalCustomizeProductItem> customizeProducts = new ArrayList<>();
	/**
	 * Option list filled by OrderFormViews.selectService and sent with the order.
	 */
	List<String> selectedOptions = new ArrayList<>();

	/**
	 * 预约房间数
	 */
	int roomCount = 1;

	/**
	 * Guest sex sent with the order; only a picked usual person replaces the default.
	 */
	private String sex = "1";

	/**
	 * Nights between the two dates, set by showDates and used for the breakfast purchase and
	 * room-night tracking.
	 */
	private int nightCount = 1;

	/** 是否使用优惠券抵扣 */
	boolean useEcoupon = false;

	/** 优惠券金额 */
	int ecouponDiscount = 0;

	/**
	 * Price of the bought breakfast, cut to an int, e.g. 25.8 becomes 25; calcTotalPrice adds it
	 * only while isBreakfastPaid.
	 */
	private int breakfastMoney = 0;

	/**
	 * Reset to 0 at the start of calcTotalPrice and only scaled there, so it adds nothing to the
	 * total; it is still handed to the price detail popup.
	 */
	private float extraFee = 0.0F;

	/**
	 * Sum of the daily prices times roomCount, kept for the price detail popup.
	 */
	private int dailyPriceSum = 0;

	/** 订单总价(优惠券抵扣后) */
	float totalPrice = 0.0F;

	/**
	 * Holds the room wishes chosen in the preference popup, not payment data; the same list object
	 * goes to the popup and to addOrder, so it is changed in place.
	 */
	List<String> paymentList = new ArrayList<>();

	/** 到店时间列表 */
	private List<ArrivalTime> arrivalTimeList = new ArrayList<>();

	float titleAlpha = 1.0F;

	/**
	 * Passed as is to addOrder.
	 */
	String customerType = "1";

	/** 房间数不能大于此值 */
	public int maxRoomCount = 3;

	/**
	 * Put into the total text and the price detail; this class never assigns it.
	 */
	private String currencyType = "";

	/**
	 * Built once in initSelfCheckin; null when the hotel has no self check-in, so callers check
	 * before showing it.
	 */
	PopupWindow selfCheckinPopup = null;

	// 姓名文本框监听事件
	TextWatcher peopleNameWatcher = new PeopleNameTextWatcher(this);

	// 手机号码监听事件
	TextWatcher phoneNumWatcher = new PhoneTextWatcher(this);

	/**
	 * Shared by every clickable view; the room buttons attach and detach this one instance to
	 * switch themselves on and off.
	 */
	View.OnClickListener clickListener = new PageClickListener(this);

	/**
	 * Used by the coupon switch; the elder and child boxes also carry it, but it only reacts to
	 * the coupon switch.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CheckedChangeListener(this);

	/**
	 * One instance given to every coupon picker, so each choice lands in CouponSelectListener.
	 */
	SelectCouponFragment.CouponSelectionListener couponSelectedListener = new CouponSelectListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments the method returns early and leaves every argument field null.
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle == null) {
			return;
		}
		// Keys must match the ones the caller put into the bundle exactly, spelling included.
		queryEntity = bundle.getParcelable("hotelQueryEntity");
		hotelDetailInfo = (HotelDetailInfo) bundle.getSerializable("hotelDetialInfo");
		promotionType = bundle.getString("promotionType");
		hotelRooms = (HotelRooms) bundle.getSerializable("hotelRoom");
		roomDetail = (HotelRoomDetail) bundle.getSerializable("hotelRoomDetail");
		promotionSalesRoomInfo = (PromotionSalesRoomInfo) bundle.getSerializable("PromotionSalesRoomInfo");
		isSelfReceptionGuide = bundle.getBoolean("isSelfReceptionGuide", false);
		hBookingPointActivityId = bundle.getString("hBookingPointActivityID");
		isCanPillow = bundle.getString("isCanPillow");

		// The draft arrives ready from the previous page, and initData works from it without
		// asking the server for it again.
		createOrderResult = (CreateOrderResult) bundle.getSerializable("createOrderResult");
		hotelImg = bundle.getString("hotelImg");
		if (createOrderResult == null) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout goes into the inherited view field, which initViews, the popups and
		// the listeners use as their root.
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.placeorder_china_fragment, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initViews must come first, since the other two use the views it finds. initData runs
		// before initListeners, so the name and phone it fills in do not fire the text watchers.
		super.onActivityCreated(savedInstanceState);
		initViews();
		initData();
		initListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reread on every resume because pillowName is static and may have changed while the page
		// was away.
		if (!CommonUtils.isEmpty(pillowName) && tvPillowName != null) {
			tvPillowName.setText(pillowName);
			tvPillowName.setTextColor(this.getResources().getColor(R.color.color_common_purple));
		} else {
			if (tvPillowName != null) {
				tvPillowName.setText(getString(R.string.str_137));
				tvPillowName.setTextColor(this.getResources().getColor(R.color.color_hint));
			}
		}
		// Brings the switch back in line with the stored useAliCredit whenever the page returns.
		if (aliCreditSwitch != null) {
			Log.i("", "aliCreditSwitch.setChecked: " + useAliCredit);
			aliCreditSwitch.setChecked(useAliCredit);
		}
	}

	private void initViews() {
		// Every findViewById here must succeed, because the rest of the class uses these fields
		// without null checks.
		scrollView = (MyScrollView) view.findViewById(R.id.placeorder_fm_scroll_view_id);

		titleBarLayout = view.findViewById(R.id.placeorder_fm_title_bar_layout_id);
		ivTitleBack = (ImageView) view.findViewById(R.id.placeorder_fm_title_bar_back_iv_id);
		tvTitle = (TextView) view.findViewById(R.id.placeorder_fm_title_tv_id);
		titleBarBottomDivider = view.findViewById(R.id.placeorder_fm_title_bar_bottom_divider_id);

		tvHotelName = (TextView) view.findViewById(R.id.placeorder_fm_hotel_name_tv_id);
		tvDateInfo = (TextView) view.findViewById(R.id.placeorder_fm_date_info_tv_id);
		tvRoomType = (TextView) view.findViewById(R.id.placeorder_fm_room_type_tv_id);
		tvIsNeedPrePay = (TextView) view.findViewById(R.id.placeorder_fm_is_need_pre_pay_tv_id);
		ivDesRoomNum = (ImageView) view.findViewById(R.id.placeorder_fm_des_room_num_iv_id);
		tvRoomNum = (TextView) view.findViewById(R.id.placeorder_fm_room_num_tv_id);
		ivAddRoomNum = (ImageView) view.findViewById(R.id.placeorder_fm_add_room_num_iv_id);
		roomCountLayout = view.findViewById(R.id.placeorder_fm_room_count_layout_id);

		tvHeaderRoomNumTitle = (TextView) view.findViewById(R.id.placeorder_fm_header_room_num_title_tv_id);

		hotelPhotoIv = (CVCircleImageView) view.findViewById(R.id.placeorder_fm_hotel_photo_iv_id);

		etPeopleName = (EditText) view.findViewById(R.id.placeorder_fm_people_name_et_id);
		etPhoneNum = (EditText) view.findViewById(R.id.placeorder_fm_phone_num_ed_id);
		ivSelectPerson = (ImageView) view.findViewById(R.id.placeorder_fm_select_person_iv_id);

		buyBreakfastLayout = view.findViewById(R.id.placeorder_fm_buy_breakfast_layout_id);
		tvBuyBreakfast = (TextView) view.findViewById(R.id.placeorder_fm_buy_breakfast_tv_id);

		ivPeopleNameDelete = (ImageView) view.findViewById(R.id.placeorder_fm_people_name_delete_iv_id);
		ivPeoplePhoneDelete = (ImageView) view.findViewById(R.id.placeorder_fm_people_phone_delete_iv_id);

		discountLayout = view.findViewById(R.id.placeorder_fm_discount_layout_id);
		ecouponLayout = view.findViewById(R.id.placeorder_fm_ecoupon_layout_id);
		tvEcoupon = (TextView) view.findViewById(R.id.placeorder_fm_ecoupon_tv_id);
		ecouponSwitch = (SwitchButton) view.findViewById(R.id.placeorder_fm_ecoupon_sb_id);

		almenexServiceTitleLayout = view.findViewById(R.id.placeorder_fm_almenex_service_title_layout_id);
		relDelOrderLayout = view.findViewById(R.id.placeorder_fm_reldelorder_layout_id);
		delOrderSwitch = (SwitchButton) view.findViewById(R.id.placeorder_fm_delorder_sb_id);

		tvSelectRoomRemind = (TextView) view.findViewById(R.id.placeorder_fm_select_room_remind_tv_id);
		roomPreferenceLayout = view.findViewById(R.id.placeorder_fm_room_preference_layout_id);
		pillowLayout = view.findViewById(R.id.placeorder_fm_pillow_layout_id);
		tvPillowName = (TextView) view.findViewById(R.id.placeorder_fm_pillow_name_tv_id);

		gotoHotelTimeLayout = view.findViewById(R.id.placeorder_fm_goto_hotel_time_layout_id);
		tvGotoHotelTime = (TextView) view.findViewById(R.id.placeorder_fm_goto_hotel_time_tv_id);

		invoiceLayout = view.findViewById(R.id.placeorder_fm_invoice_layout_id);
		tvInvoice = (TextView) view.findViewById(R.id.placeorder_fm_invoice_tv_id);

		haveChildCb = (CheckBox) view.findViewById(R.id.placeorder_fm_have_child_cb_id);
		haveElderCb = (CheckBox) view.findViewById(R.id.placeorder_fm_have_elder_cb_id);

		etSpecialRequirement = (EditText) view.findViewById(R.id.placeorder_fm_special_requirement_et_id);

		privateServiceScrollView = (HorizontalScrollView) view.findViewById(R.id.placeorder_fm_private_service_sv_id);
		privateServiceLayout = (LinearLayout) view.findViewById(R.id.placeorder_fm_private_service_layout_id);

		specialLayout = view.findViewById(R.id.placeorder_fm_special_layout_id);
		privateServiceRootLayout = view.findViewById(R.id.placeorder_fm_private_service_root_layout_id);

		tipsLayout = view.findViewById(R.id.placeorder_fm_tips_layout_id);
		tvPolicyTitle = (TextView) view.findViewById(R.id.placeorder_fm_policy_title_tv_id);
		tvHotelBookingTips = (TextView) view.findViewById(R.id.placeorder_fm_hotel_booking_tips_tv_id);
		expandTipsIv = (ImageView) view.findViewById(R.id.placeorder_fm_expand_tips_iv_id);
		tvHotelBookingTipsExpand = (TextView) view.findViewById(R.id.placeorder_fm_hotel_booking_tips_expand_tv_id);

		tvTotalPrice = (TextView) view.findViewById(R.id.placeorder_fm_total_price_tv_id);
		tvHaveBreakfast = (TextView) view.findViewById(R.id.placeorder_fm_have_breakfast_tv_id);
		tvDiscountPrice = (TextView) view.findViewById(R.id.placeorder_fm_discount_price_tv_id);
		tvPriceDetail = (TextView) view.findViewById(R.id.placeorder_fm_price_detial_tv_id);
		nextBtn = (Button) view.findViewById(R.id.placeorder_fm_next_btn_id);
		aliCreditLayout = view.findViewById(R.id.placeorder_fm_ali_credit_layout_id);
		tvAliCreditDiscount = (TextView) view.findViewById(R.id.placeorder_fm_ali_credit_discount_tv_id);
		tvAliCreditUse = (TextView) view.findViewById(R.id.placeorder_fm_ali_credit_use_tv_id);
		aliCreditSwitch = (SwitchButton) view.findViewById(R.id.placeorder_fm_ali_credit_open_sb_id);

		fastCheckinLayout = view.findViewById(R.id.placeorder_fm_fast_checkin_layout_id);
		ivFastCheckIn = (ImageView) view.findViewById(R.id.placeorder_fm_header_fast_check_in_icon_iv_id);

		// 7dp light border around the round hotel picture.
		hotelPhotoIv.setBorder(CommonUtils.dip2px(activity, 7.0F), Color.parseColor("#fff0f0f2"));
	}

	private void initListeners() {
		// When the draft says the booking is for the user alone, the name and phone are locked and
		// the person picker is hidden; otherwise watchers keep the clear buttons and the breakfast
		// line in step.
		if (!(createOrderResult != null && createOrderResult.IsOneSelf == true)) {
			ivSelectPerson.setOnClickListener(clickListener);
			ivSelectPerson.setVisibility(View.VISIBLE);

			etPhoneNum.addTextChangedListener(phoneNumWatcher);
			etPeopleName.addTextChangedListener(peopleNameWatcher);
			etPeopleName.setOnFocusChangeListener(new NameFocusChangeListener(this));
		} else {
			ivSelectPerson.setOnClickListener(null);
			etPeopleName.setEnabled(false);
			etPhoneNum.setEnabled(false);
			ivSelectPerson.setVisibility(View.GONE);
		}

		// Attached again in initData when the row is visible; setting the same listener twice has
		// no extra effect.
		buyBreakfastLayout.setOnClickListener(clickListener);

		pillowLayout.setOnClickListener(clickListener);

		ecouponSwitch.setOnCheckedChangeListener(checkedChangeListener);

		gotoHotelTimeLayout.setOnClickListener(clickListener);

		invoiceLayout.setOnClickListener(clickListener);
		tipsLayout.setOnClickListener(clickListener);
		// Connects the title bar fade to the page scroll.
		scrollView.setScrollViewListener(createScrollListener());

		tvPriceDetail.setOnClickListener(clickListener);

		nextBtn.setOnClickListener(clickListener);

		roomPreferenceLayout.setOnClickListener(clickListener);

		ivTitleBack.setOnClickListener(clickListener);

		haveElderCb.setOnCheckedChangeListener(checkedChangeListener);
		haveChildCb.setOnCheckedChangeListener(checkedChangeListener);

		ivFastCheckIn.setOnClickListener(clickListener);

		ivPeopleNameDelete.setOnClickListener(clickListener);
		ivPeoplePhoneDelete.setOnClickListener(clickListener);
	}

	/**
	 * Builds the breakfast line. When the typed name equals the logged-in guest's name, the free
	 * breakfast of the draft comes first and a bought count follows after a comma. For another
	 * name only the bought count, or a default text, is shown. For example, a matching name, a
	 * free breakfast text F and 2 bought breakfasts give F followed by a comma and the count text
	 * with 2 in place of ${num}.
	 */
	private void refreshBreakfastInfo(Editable s) {
		String breakfastInfo = "";
		// s is the text of etPeopleName when a watcher calls this, so both checks look at the same
		// name after trimming.
		if (!CommonUtils.isEmpty(etPeopleName.getText().toString()) && GuestInfo.GetInstance() != null && s.toString().trim().equals(GuestInfo.GetInstance().Name)) {
			if (!CommonUtils.isEmpty(createOrderResult.GivingBreakfast))
				breakfastInfo = breakfastInfo + createOrderResult.GivingBreakfast;
			if (breakfastResult != null) {
				if (!CommonUtils.isEmpty(breakfastInfo))
					breakfastInfo = breakfastInfo + ",";
				breakfastInfo = breakfastInfo + getString(R.string.str_181).replace("${num}", "" + breakfastResult.totalCount);
			}
		} else {
			if (breakfastResult != null) {
				breakfastInfo = breakfastInfo + getString(R.string.str_181).replace("${num}", "" + breakfastResult.totalCount);
			} else {
				// No purchase for another guest: only the default text, with no free breakfast.
				breakfastInfo = breakfastInfo + getString(R.string.str_180);
			}
		}
		tvBuyBreakfast.setText(breakfastInfo);
	}

	final void onAddRoom() {
		// initData lets only the plus button carry a listener, so this runs only below the limit.
		// For example, with maxRoomCount 3, going from 2 to 3 rooms disables plus.
		roomCount++;
		tvRoomNum.setText("" + roomCount);
		// 判断增加房间数按钮状态
		if (roomCount >= maxRoomCount) {
			// Removing the listener, not only swapping the picture, is what stops further
			// increments.
			ivAddRoomNum.setOnClickListener(null);
			ivAddRoomNum.setImageResource(R.drawable.room_num_plus_btndisabled);
		}
		// 判断减少房间数按钮状态
		ivDesRoomNum.setOnClickListener(clickListener);
		// At least 2 rooms now, so the minus button is always made active again.
		ivDesRoomNum.setImageResource(R.drawable.room_num_minus_btn_normal);

		// The price scales with roomCount, so the total must be recalculated.
		calcTotalPrice();
	}

	private void updatePillowView() {
		// The row shows only when the app has a pillow page address and the hotel allows pillows
		// ("1"); both text branches give the hint or the chosen pillow.
		if (AppEntity.GetInstance(getActivity()) != null && !StringUtil.isEmpty(AppEntity.GetInstance(getActivity()).canChosePillow) && "1".equals(isCanPillow)) {
			tvPillowName.setText(getString(R.string.str_137));
			if (CommonUtils.isEmpty(pillowName)) {
				tvPillowName.setText(getString(R.string.str_137));
				tvPillowName.setTextColor(getResources().getColor(R.color.color_hint));
			} else {
				tvPillowName.setText(pillowName);
				tvPillowName.setTextColor(getResources().getColor(R.color.color_common_purple));
			}
			pillowLayout.setVisibility(View.VISIBLE);
		} else {
			pillowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the pillow choice page. Its address is the app's pillow address followed by a query of
	 * the current pillow (if any), a type and the member level. For example, pillow "soft", type
	 * "0" and level "3" give base?pillowname=soft&type=0&memberLevel=3.
	 */
	final void showFacilityWebView() {
		if (AppEntity.GetInstance(this.getActivity()) != null) {
			if (hotelDetailInfo != null) {
				AppHelper.trackEvent(getActivity(), "", hotelDetailInfo.hotelID, AppHelper.getTimeStamp(), 0);
			}
			String type = "0";
			if (hotelDetailInfo != null) {
				if ("".equals(hotelDetailInfo.hotelStyle)) {
					type = "1";
				}
			}
			// The query is put together by hand; an empty pillowName leaves out the pillowname
			// part and its trailing "&".
			StringBuilder canChosePillow = new StringBuilder();
			canChosePillow.append(AppEntity.GetInstance(this.getActivity()).canChosePillow);
			canChosePillow.append("?");
			if (!CommonUtils.isEmpty(pillowName)) {
				canChosePillow.append("pillowname=");
				canChosePillow.append(pillowName);
				canChosePillow.append("&");
			}

			canChosePillow.append("type=").append(type).append("&memberLevel=").append(GuestInfo.GetInstance().MemberLevelID);

			Intent intent = new Intent(getActivity(), HotelDetailFacilityWebViewActivity.class);
			intent.putExtra("canChosePillow", canChosePillow.toString());
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Does nothing unless the user is logged in, since the double negation is the plain isLogin
	 * result. The fields are checked in order: name not empty, then an 11-character phone that
	 * passes isPhoneNumberValid, then for hour rooms an arrival time. The first failure shows its
	 * message and stops.
	 */
	final void submitOrder() {
		if (!!AppHelper.isLogin()) {
			Analytics.trackEvent(activity, "");
			// Any exception while building this tracking call is printed, and submission goes on.
			try {
				if (queryEntity != null && !TextUtils.isEmpty(queryEntity.cityName)) {
					String cityID;
					if (queryEntity.cityName.equals(getResources().getString(R.string.nearHotel))) {
						cityID = "";
					} else {
						if (queryEntity.cityName.equals(queryEntity.cityName + "")) {
							cityID = "";
						} else {
							cityID = "";
						}
					}
					if (AppHelper.homeCity != null) {
					}
					AppHelper.trackEvent(activity, "", cityID, AppHelper.homeCity.cityName + "-" + queryEntity.cityName, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 只有名字为空时
			if (TextUtils.isEmpty(etPeopleName.getText().toString())) {
				DialogUtil.show(activity, R.string.MSG_MYHTINNS_004);
			} else {
				String mobile = etPhoneNum.getText().toString();
				// Both the length check and the phone format check must pass, or the phone message
				// is shown.
				if (mobile.length() == 11 && AppHelper.isPhoneNumberValid(mobile)) {
					if (promotionType != null && promotionType.equals("HourRoom") && TextUtils.isEmpty(tvGotoHotelTime.getText().toString())) {
						ToastUtil.show(activity, "请选择到店时间!");
					} else {
						// Built from the current fields, so the total and coupons are those of the
						// last calcTotalPrice; the result comes back in onAddOrder.
						OrderInfo orderInfo = buildOrderInfo();
						createOrderPresenter.addOrder(hotelDetailInfo, orderInfo, pillowName, pillowType, customerType, promotionType, createOrderResult, invoiceTitle, Boolean.valueOf(isBreakfastPaid()), breakfastResult, paymentList, selectedOptions, useAliCredit, "0", "0", null, 0, null, false);
					}
				} else {
					// 手机号不符合时
					DialogUtil.show(activity, R.string.MSG_MYHTINNS_017);
				}
			}
		}
	}

	private MyScrollView.ScrollViewListener createScrollListener() {
		return new ScrollListener(this);
	}

	final void showInvoiceSelect() {
		// Passes the saved invoices, the current choice and the check-out date; the choice comes
		// back through InvoiceSelectedListener.
		AppHelper.showFragment(getFragmentManager(), this, SelectInvoiceFragmentV2.newInstance(createOrderResult.FrequentInvoices, new InvoiceSelectedListener(this), invoiceTitle, createOrderResult.SupportBookingPrintInvoice, queryEntity != null ? queryEntity.checkOutDate : "", true), true);
	}

	/**
	 * needBreakfast is the coupon switch state. On with one room opens the picker at once; on with
	 * several rooms first asks for confirmation, and ChangeEcouponConfirmListener opens the
	 * picker. Off clears the coupon state, recalculates the total and still opens the picker,
	 * where a new choice switches coupons back on.
	 */
	private void showEcouponSelector(boolean needBreakfast) {
		if (needBreakfast) {
			if (roomCount > 1) {
				DialogUtil.showConfirm(activity, getString(R.string.ecoupon_changeecoupon), getString(R.string.goon), new ChangeEcouponConfirmListener(this), getString(R.string.Cancel), null);
			} else {
				SelectCouponFragment.newInstance(enabledEcoupon, ecouponMap, couponSelectedListener).show(getFragmentManager(), null);
			}
		} else {
			useEcoupon = false;
			ecouponDiscount = 0;
			ticketNos = null;
			tvDiscountPrice.setVisibility(View.GONE);
			calcTotalPrice();
			SelectCouponFragment.newInstance(enabledEcoupon, ecouponMap, couponSelectedListener).show(getFragmentManager(), null);
		}
	}

	/**
	 * Swaps the placeholders for an orange font tag and the price before Html.fromHtml renders it,
	 * e.g. "${yellow_a}${price}${yellow_b}" with 30 becomes <font color="#ff9700">30</font>.
	 */
	final void setPriceText(TextView textView, String text, int price) {
		textView.setText(Html.fromHtml(//
				text//
						.replace("${yellow_a}", "<font color=\"#ff9700\">")//
						.replace("${price}", price + "")//
						.replace("${yellow_b}", "</font>")//
		));
	}

	/**
	 * 初始化已有数据
	 */
	private void initData() {
		// Pixel sizes depend on the screen density, so they are worked out here rather than fixed.
		titleBarMaxHeight = CommonUtils.dip2px(activity, 205.0F);
		titleAlphaFactor = 255.0F / (titleBarMaxHeight - CommonUtils.dip2px(activity, 65.0F));

		// The presenter uses this fragment as its callback and shares the inherited progress
		// dialog.
		createOrderPresenter = new OrderPresenter(activity, this, dialog);

		if (!CommonUtils.isEmpty(hotelImg)) {
			// The same grey picture serves as placeholder and as error image.
			Glide.with(activity).load(hotelImg).placeholder(R.drawable.icon_default_grey_bg_h).error(R.drawable.icon_default_grey_bg_h).centerCrop().into(hotelPhotoIv);
		}
		// Asks for the default coupons; the answer arrives in onGetInitEnabelEcoupon.
		createOrderPresenter.requestInitEnabledEcoupon(createOrderResult.hotelID, createOrderResult.roomType);
		createOrderPresenter.loadPageData();
		if (hotelDetailInfo != null) {
			if ("".equals(hotelDetailInfo.hotelStyle)) {
				almenexServiceTitleLayout.setVisibility(View.GONE);
				roomPreferenceLayout.setVisibility(View.GONE);
				pillowLayout.setVisibility(View.GONE);
				invoiceLayout.setVisibility(View.GONE);
				specialLayout.setVisibility(View.GONE);
				privateServiceRootLayout.setVisibility(View.GONE);
			}
		}
		if (createOrderResult != null) {
			if (!CommonUtils.isEmpty(createOrderResult.hotelName))
				tvHotelName.setText(createOrderResult.hotelName);

			// The wishes row shows only when the draft lists room wishes; showRoomPreferences
			// checks the same.
			roomPreferenceLayout.setVisibility(CommonUtils.isEmpty(createOrderResult.RoomHobbys) ? View.GONE : View.VISIBLE);

			// Also sets nightCount, which the breakfast purchase and the tracking need later.
			showDates(createOrderResult.startDate, createOrderResult.endDate);

			// Online payment required: the button reads "next" because payment follows; otherwise
			// it submits directly.
			if (createOrderResult.isMustOnlinePay == 1) {
				tvIsNeedPrePay.setVisibility(View.VISIBLE);
				nextBtn.setText(R.string.order_next);
			} else {
				tvIsNeedPrePay.setVisibility(View.GONE);
				nextBtn.setText(R.string.order_commit);
			}
			tvRoomType.setText(createOrderResult.roomTypeName);

			// roomCount starts at 1, so the minus button starts inactive.
			ivDesRoomNum.setOnClickListener(null);
			// Member limit, then the stock: a MinStockCount from 1 to 3 lowers it, or replaces a
			// limit of 0 or less. For example, a limit of 5 and stock 2 give 2; a limit of 0 and
			// stock 3 give 3; stock 10 leaves 5.
			maxRoomCount = createOrderResult.memberCanBookingMaxNum;

			if ((roomDetail.MinStockCount > 0 && roomDetail.MinStockCount <= 3)) {
				maxRoomCount = maxRoomCount > 0 ? Math.min(maxRoomCount, roomDetail.MinStockCount) : roomDetail.MinStockCount;
			}
			// The member limit of 1 is checked before the stock of 1; both hide the counter and
			// show their own title. Only the third branch activates the plus button.
			if (createOrderResult.memberCanBookingMaxNum == 1) {
				maxRoomCount = 1;
				roomCountLayout.setVisibility(View.GONE);
				tvHeaderRoomNumTitle.setText(R.string.str_138);
			} else if (roomDetail.MinStockCount == 1) {
				maxRoomCount = 1;
				roomCountLayout.setVisibility(View.GONE);
				tvHeaderRoomNumTitle.setText(R.string.str_139);
			} else {
				roomCountLayout.setVisibility(View.VISIBLE);
				tvHeaderRoomNumTitle.setText(R.string.str_140);

				ivAddRoomNum.setOnClickListener(clickListener);
				ivAddRoomNum.setImageResource(R.drawable.room_num_plus_btnnormal);
			}

			// No tips: the tips row and policy title are hidden. The expanded text view is made
			// visible in both branches.
			if (CommonUtils.isEmpty(createOrderResult.hotelBookingTips)) {
				tipsLayout.setVisibility(View.GONE);
				tvPolicyTitle.setVisibility(View.GONE);
				tvHotelBookingTipsExpand.setVisibility(View.VISIBLE);
			} else {
				tvHotelBookingTips.setText(createOrderResult.hotelBookingTips);
				tvHotelBookingTipsExpand.setVisibility(View.VISIBLE);
				tvHotelBookingTipsExpand.setText(createOrderResult.hotelBookingTips);
			}
			// The total comes first so the coupon area starts from the undiscounted price.
			calcTotalPrice();
			updateEcouponArea();// 更新优惠券区域
			// Breakfast is offered only for normal rooms at a hotel with a restaurant; the free
			// breakfast of the draft is shown as the first text.
			if (!isHourRoom() && isBreakfastEnabled(createOrderResult.IsEnableRestaurant)) {
				buyBreakfastLayout.setVisibility(View.VISIBLE);
				buyBreakfastLayout.setOnClickListener(clickListener);

				tvBuyBreakfast.setText(createOrderResult.GivingBreakfast);
			} else {
				buyBreakfastLayout.setVisibility(View.GONE);
			}
			initAliCredit();
		}
		updatePillowView();
		initSelfCheckin();
		// A company member without a company level starts with the logged-in guest's name and
		// phone. The watchers are not attached yet, so the clear buttons are shown by hand.
		GuestInfo ginfo = GuestInfo.GetInstance();
		if (AppHelper.isCompanyMember()) {
			if (TextUtils.isEmpty(ginfo.companyMemberLevel)) {
				if (!CommonUtils.isEmpty(ginfo.Name)) {
					etPeopleName.setText(ginfo.Name);
					ivPeopleNameDelete.setVisibility(View.VISIBLE);
				}
				if (!CommonUtils.isEmpty(ginfo.Mobile)) {
					etPhoneNum.setText(ginfo.Mobile);
					ivPeoplePhoneDelete.setVisibility(View.VISIBLE);
				}
			}
		}
		// Hour rooms start at the next full hour and with the alert switch on; other rooms take
		// the evening default from getDefaultCheckInHour.
		if (isHourRoom()) {
			tvGotoHotelTime.setText(getCheckInTime());// 设置入住时间

			delOrderSwitch.setChecked(true);
		} else {
			tvGotoHotelTime.setText(getDefaultCheckInHour());
		}

		// Last, so a saved invoice is shown even after the steps above.
		restoreInvoice();
	}

	private void initSelfCheckin() {
		// The guide layout shows only the first time; the preference is set to false when the
		// popup is built, so later visits show only the icon.
		if (isSelfReceptionGuide) { // 是否支持自助入住
			boolean showCheckingFirst = PreferenceUtil.getBoolean("isShowSelfNavigation", true);
			if (showCheckingFirst) {
				fastCheckinLayout.setVisibility(View.VISIBLE);
			}
			ivFastCheckIn.setVisibility(View.VISIBLE);
			// A touch on the guide hides it, see FastCheckinTouchListener.
			fastCheckinLayout.setOnTouchListener(new FastCheckinTouchListener(this));

			if (isSelfReceptionGuide) { // 支持自助入住
				// The popup is built only once per fragment; the settings below are applied on
				// each call.
				if (selfCheckinPopup == null) {
					selfCheckinLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.editorder_self_checkinnew, null);
					selfCheckinLayout.findViewById(R.id.editorder_selfcheckin_close).setOnClickListener(clickListener);

					selfCheckinPopup = new PopupWindow(selfCheckinLayout);
					selfCheckinPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
					PreferenceUtil.putBoolean("isShowSelfNavigation", false);
				}
			}
			// A focusable popup with a background drawable and outside touch on closes when the
			// user taps outside it.
			selfCheckinPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			selfCheckinPopup.setFocusable(true);
			selfCheckinPopup.setBackgroundDrawable(new BitmapDrawable());
			selfCheckinPopup.setOutsideTouchable(true);
		}
	}

	private void showGotoHotelTime() {
		// Built and wired once; the data is refreshed on every call.
		if (gotoHotelTimePopup == null) {
			gotoHotelTimePopup = new GotoHotelTimePopupwindow(activity);
			gotoHotelTimePopup.SetGotoHotelPopupWindowListener(new GotoHotelTimeListener(this));
		}
		// Gets the list, the draft's default time and the current choice, so the popup can mark
		// it.
		gotoHotelTimePopup.setData(arrivalTimeList, createOrderResult.DefaultArrivalTime, arrivalTime);
		gotoHotelTimePopup.show(view);
	}

	/**
	 * Swaps each default coupon for the entry in ecouponItem with the same ecouponID. It then
	 * makes the defaults the current selection and shows the switch as on. Replacing values for
	 * keys already in the HashMap does not change its structure, so doing it while walking keySet
	 * does not break the loop.
	 */
	private void applyDefaultEcoupon() {
		if (enabledEcoupon != null) {
			// 处理不可用的优惠券
			if (enabledEcoupon.defaultCoupons != null) {
				for (String date : enabledEcoupon.defaultCoupons.keySet()) {
					enabledEcoupon.defaultCoupons.put(date, enabledEcoupon.ecouponItem.get(enabledEcoupon.defaultCoupons.get(date).ecouponID));
				}
			}

			// 选中一个默认优惠券
			ecouponMap = enabledEcoupon.defaultCoupons;
			ecouponLayout.setOnClickListener(clickListener);
			ecouponSwitch.setVisibility(View.VISIBLE);
			ecouponSwitch.setChecked(true);
			// ecouponDiscount is not recalculated here, so on first load it is still 0 and the
			// plain coupon text is shown.
			if (ecouponDiscount > 0) {
				tvEcoupon.setText(Html.fromHtml(getResources().getString(R.string.str_132)//
						.replace("${yellow_a}", "<font color=\"#ff9700\">")//
						.replace("${price}", ecouponDiscount + "")//
						.replace("${yellow_b}", "</font>")//
				));
			} else {
				tvEcoupon.setText(R.string.str_133);
			}

		}
	}

	/**
	 * Parses the draft dates with dateFormat and shows them with displayDateFormat, followed by
	 * the night count. An empty check-in means now; an empty check-out means one day after now.
	 */
	private void showDates(String _checkInDate, String _checkoutDate) {
		try {
			String date_in;
			String date_out;
			Calendar cal_out = Calendar.getInstance();
			Calendar cal_in = Calendar.getInstance();
			if (!TextUtils.isEmpty(_checkInDate)) {
				cal_in.setTime((AppHelper.dateFormat.parse(_checkInDate)));
				date_in = "" + AppHelper.displayDateFormat.format(cal_in.getTime());
			} else {
				date_in = "" + AppHelper.displayDateFormat.format(cal_in.getTime());
			}

			if (!TextUtils.isEmpty(_checkoutDate)) {
				cal_out.setTime((AppHelper.dateFormat.parse(_checkoutDate)));
			} else {
				cal_out.add(Calendar.DATE, 1); // 未传离店日期时默认为次日
			}
			date_out = date_in + " - " + AppHelper.displayDateFormat.format(cal_out.getTime());

			// Whole days between the two times, cut down, e.g. 172,800,000 ms / 86,400,000 gives 2
			// nights.
			nightCount = (int) ((cal_out.getTime().getTime() - cal_in.getTime().getTime()) / 86400000L);

			date_out += "" + nightCount + "";

			tvDateInfo.setText(date_out);

			// Hour rooms show only the check-in date, and the alert row only when hasOrderAlert
			// allows it.
			if (isHourRoom()) {
				String date = AppHelper.displayDateFormat.format(cal_in.getTime()) + "";
				tvDateInfo.setText(date);
				if (hasOrderAlert()) {
					relDelOrderLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private boolean isHourRoom() {
		// equals alone already returns false for null.
		boolean isHourRoom = !TextUtils.isEmpty(promotionType) && "HourRoom".equals(promotionType);
		return isHourRoom;
	}

	private boolean hasOrderAlert() {
		// True only when the draft's custom value carries IsOrderAlete equal to "1"; any missing
		// part gives false.
		return createOrderResult != null && createOrderResult.CustomValue != null && !TextUtils.isEmpty(createOrderResult.CustomValue.IsOrderAlete) && createOrderResult.CustomValue.IsOrderAlete.equals("1");
	}

	private String getCheckInTime() {
		// The next full hour, with no wrap past midnight, e.g. at 14:35 it gives "15:00" and at
		// 23:10 "24:00".
		String checkInTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1 + ":00";
		return checkInTime;
	}

	/**
	 * Gives an hour only when check-in is today and it is 19:00 or later, e.g. at 20:10 the result
	 * is "21", without minutes. In every other case the result is empty.
	 */
	private String getDefaultCheckInHour() {
		String dateTime = "";
		if (isCheckInToday()) {
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			if (hour >= 19) {
				dateTime = cal.get(Calendar.HOUR_OF_DAY) + 1 + "";
				return dateTime;
			} else {
				return "";
			}
		}

		return dateTime;
	}

	private boolean isCheckInToday() {
		boolean isToday = false;
		if (queryEntity != null && !TextUtils.isEmpty(queryEntity.checkInDate)) {
			Date checkInDate;
			try {
				checkInDate = AppHelper.dateFormat.parse(queryEntity.checkInDate);
				// Compares Date.getDate(), the day of the month, of now and of the parsed check-in
				// date.
				if (new Date().getDate() == checkInDate.getDate()) {
					isToday = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isToday;
	}

	/**
	 * Restores the invoice chosen for the last order, but only when onAddOrder recorded one and
	 * AppHelper still holds it valid. A failure is logged and the row keeps its text.
	 */
	private void restoreInvoice() {
		try {
			String selectInvoice = PreferenceUtil.getString("SelectInvoice", "");
			if (PreferenceUtil.getBoolean("IsSelectInvoice", false) && !TextUtils.isEmpty(selectInvoice) && AppHelper.isSavedInvoiceValid()) {
				invoiceTitle = new InvoiceTitle();
				// The title is everything after the first comma, e.g. "x,Acme" gives "Acme".
				// Without a comma, indexOf gives -1 and the whole string is taken.
				invoiceTitle.Title = selectInvoice.substring(selectInvoice.indexOf(",") + 1, selectInvoice.length());
				// A string ending in a comma leaves an empty title, which gets Type 0; any other
				// title gets Type 1.
				if (invoiceTitle.Title.equals("")) {
					invoiceTitle.Type = 0;
				} else {
					invoiceTitle.Type = 1;
				}
				tvInvoice.setText(invoiceTitle.Title);
			} else {
				tvInvoice.setText("");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage().toString());
		}
	}

	private boolean isBreakfastEnabled(int isEnableRestaurant) {
		// Needs a restaurant flag of exactly 1, and never allows hour rooms.
		return (isEnableRestaurant == 1) && (promotionType == null || !promotionType.equals("HourRoom"));
	}

	/** 选择预订人按钮点击回调 */
	final void showSelectPerson() {
		// Company group members pick from the contact list screen, with the answer in
		// onActivityResult. Everyone else gets the usual-guest popup, filled from
		// createOrderResult.contactList.
		GuestInfo ginfo = GuestInfo.GetInstance();
		if (!TextUtils.isEmpty(ginfo.companyMemberLevel) && AppHelper.COMPANY_GROUP_LEVEL.equals(ginfo.companyMemberLevel.toLowerCase())) {
			Intent intent = new Intent(activity, ContactListActivity.class);
			startActivityForResult(intent, contactRequestCode);
		} else {
			if (selectPersonPopup == null) {
				selectPersonPopup = new SelectPersonPopupwindow(activity, false, dialog, TicketType.HOTEL);
				selectPersonPopup.SetSelectPersonPopupwindowListener(new SelectPersonListener(this));
			}
			selectPersonPopup.setData(createOrderResult.contactList, null, 1);
			selectPersonPopup.show(view);
		}
	}

	/**
	 * 设置常用联系人
	 * 
	 * @param permanentPerson
	 *            常用联系人信息
	 */
	public void setUsualPerson(PermanentPerson permanentPerson) {
		// After initListeners, setting these texts fires the watchers, so the clear buttons and
		// the breakfast line follow. A null person changes nothing.
		if (permanentPerson != null) {
			etPhoneNum.setText(permanentPerson.Mobile);
			etPeopleName.setText(permanentPerson.Name);
			sex = permanentPerson.Sex;
		}
	}

	/**
	 * 购买早餐
	 */
	final void onBuyBreakfastClick() {
		// With credit check-in on and breakfast not allowed for it, only a message is shown.
		if (createOrderResult.IsAliCreditLiveEnable && useAliCredit && !(createOrderResult.AliCreditLiveCanBuyBreakfast)) {
			DialogUtil.showAlert(activity, "", "信用住暂不支持购买早餐");
		} else {
			// Hands over roomCount, nightCount and the previous purchase, so the dialog can cap
			// and preset the amounts; the answer comes through BuyBreakfastListener.
			BuyBreakfastFragment.newInstanceFromResult(new BuyBreakfastListener(this), roomCount, nightCount, breakfastResult, false, createOrderResult.BreakfastMaxCountEveryNight, createOrderResult.BreakfastSlumpText, createOrderResult.BreakfastAmount, createOrderResult.GivingBreakfast, createOrderResult.hotelID, createOrderResult.startDate, pageNumStr).show(getFragmentManager(), null);
		}
	}

	/**
	 * 选择早餐返回
	 */
	private void onBuyBreakfastResult(BuyBreakfastResult result) {
		// Reset first, so a result without a purchase leaves no old breakfast price in the total.
		breakfastMoney = 0;
		if (result != null && result.isBuy) {
			breakfastMoney = (int) result.totapMoney;
			tvHaveBreakfast.setVisibility(View.VISIBLE);
			String breakfastInfo = "";
			if (!CommonUtils.isEmpty(etPeopleName.getText().toString()) && GuestInfo.GetInstance() != null && etPeopleName.getText().toString().trim().equals(GuestInfo.GetInstance().Name) && !CommonUtils.isEmpty(createOrderResult.GivingBreakfast)) {
				breakfastInfo = breakfastInfo + createOrderResult.GivingBreakfast + ",";
			}
			// BuyBreakfastListener has already stored result in breakfastResult, so the count read
			// here is the new one.
			breakfastInfo = breakfastInfo + getString(R.string.str_181).replace("${num}", "" + breakfastResult.totalCount);
			tvBuyBreakfast.setText(breakfastInfo);
			if (result.isMoneyPay) {
				totalPrice += (float) ((int) result.totapMoney);
			} else if (!result.isBreakfastVouchers && result.isPointPay) {
			}
		} else {
			// Nothing bought: the purchase is dropped, and only the free breakfast text stays, and
			// only for the user's own booking.
			breakfastResult = null;
			tvBuyBreakfast.setText("");
			if (!CommonUtils.isEmpty(etPeopleName.getText().toString()) && GuestInfo.GetInstance() != null && etPeopleName.getText().toString().trim().equals(GuestInfo.GetInstance().Name) && !CommonUtils.isEmpty(createOrderResult.GivingBreakfast)) {
				tvBuyBreakfast.setText(createOrderResult.GivingBreakfast);
			}

		}
		// calcTotalPrice starts again from 0 and adds breakfastMoney only while isBreakfastPaid,
		// so it sets the final total.
		calcTotalPrice();
	}

	/**
	 * 获取需要的优惠券的code
	 */
	private String getEcouponTicketNos() {
		// Coupon numbers are sent only for a single room with coupons switched on and a selection
		// present; in every other case the result is null.
		if (useEcoupon && roomCount == 1 && ecouponMap != null) {
			this.ticketNos = "";
			HashMap<EcouponInfo, String> remainingTickets = new HashMap<EcouponInfo, String>();
			for (String s : ecouponMap.keySet()) {
				EcouponInfo couponInfo = ecouponMap.get(s);
				if (couponInfo != null) {
					// One coupon can cover several dates and hold several numbers in one comma
					// list. Each date takes the next unused number, e.g. "A1,A2" over two dates
					// gives "A1|day1,A2|day2". HashMap order decides which date comes first.
					String ticketNo = remainingTickets.containsKey(couponInfo) ? remainingTickets.get(couponInfo) : couponInfo.ticketNo;
					String[] ticketNos = ticketNo.split(",");
					if (ticketNos != null && ticketNos.length > 0) {
						// The first ten characters of the date key go after each number.
						this.ticketNos += ticketNos[0] + "|" + s.substring(0, 10) + ",";
						if (ticketNos.length > 1) {
							remainingTickets.put(couponInfo, ticketNo.substring(ticketNos[0].length() + 1));
						}
					}
				}
			}
			if (!TextUtils.isEmpty(this.ticketNos)) {
				// Drops the trailing comma of the last pair.
				this.ticketNos = this.ticketNos.substring(0, this.ticketNos.length() - 1);
			}
			// Also kept in the field, which buildOrderInfo reads right after this call.
			return this.ticketNos;
		} else {
			return null;
		}
	}

	/**
	 * 计算费用-更新“已订”与“总金额”
	 */
	final void calcTotalPrice() {
		// Starts from zero so repeated calls never add up. Without price data the total is only
		// the paid breakfast.
		totalPrice = 0;
		dailyPriceSum = 0;
		extraFee = 0;

		if (createOrderResult == null || createOrderResult.dailyPriceList == null) {
			Log.i(TAG, "订单价格信息出错");
		} else {
			for (CreateOrderResult.DailyPrice p : createOrderResult.dailyPriceList) {
				dailyPriceSum += p.currentPrice;
			}
			// Daily prices times rooms, e.g. 300 and 280 for 2 rooms give 1160; the coupon
			// discount below is taken off once, not per room.
			dailyPriceSum = roomCount * dailyPriceSum;

			extraFee *= (float) roomCount;

			totalPrice += dailyPriceSum + extraFee; // 日期基础价格汇总

			totalPrice = totalPrice - ecouponDiscount;

			// The total is floored at 0 before breakfast is added, so a large coupon never eats
			// the breakfast price. For example, 80 - 100 gives 0, then 0 + 50 for breakfast.
			totalPrice = totalPrice < 0 ? 0 : totalPrice;
		}
		// 计算已买早餐费用
		if (isBreakfastPaid()) {
			totalPrice += breakfastMoney;
			tvHaveBreakfast.setVisibility(View.VISIBLE);
		} else {
			tvHaveBreakfast.setVisibility(View.GONE);
		}
		// Always ends by redrawing the total text.
		refreshTotalPriceText();
	}

	/**
	 * 根据优惠券信息更新优惠券优惠信息
	 */
	final void applyEcouponDiscount() {
		// Called only with a non-empty ecouponMap. Each dated coupon finds the daily price whose
		// bizDate starts with that date and stores the coupon and its discount there. The
		// discounts are summed; dates with no matching day add nothing.
		ticketNos = "";
		ecouponDiscount = 0;
		for (String s : ecouponMap.keySet()) { // 选中的当天优惠券
			EcouponInfo couponInfo = ecouponMap.get(s);
			if (couponInfo != null) {
				for (CreateOrderResult.DailyPrice price : createOrderResult.dailyPriceList) {
					if (price.bizDate.substring(0, 10).equals(s)) {
						// The chosen coupon and discount are stored on the day itself, where the
						// price detail popup can show them.
						price.selectEcoupon = PlaceOrderChinaActivity.toCouponItem(couponInfo);
						price.discountPrice = calcDiscount(couponInfo, price);
						ecouponDiscount += price.discountPrice;
						break;
					}
				}
			}
		}
	}

	/**
	 * Three formulas: price minus amount, where amount is what the room costs with the coupon;
	 * amount itself; or price minus amount times price, e.g. 300 and 0.8 give 300 - 240 = 60. An
	 * unknown type gives 0.
	 */
	private int calcDiscount(EcouponInfo couponInfo, CreateOrderResult.DailyPrice price) {
		int discount = 0;
		if (couponInfo.ticketType.equals("")) {// 换房券
			discount = price.currentPrice - (int) couponInfo.amount;
		} else if (couponInfo.ticketType.equals("")) {// 满减券
			discount = (int) couponInfo.amount;
		} else if (couponInfo.ticketType.equals("")) {// 折扣券
			float percentage = Float.valueOf(couponInfo.amount) * price.currentPrice;
			discount = (int) (price.currentPrice - percentage);
		}
		return discount;
	}

	/**
	 * 是否已经购买并且付款成功的早餐
	 */
	private boolean isBreakfastPaid() {
		// Paid means bought by voucher, money or points and not cancelled; a null result counts as
		// unpaid.
		return breakfastResult != null && (breakfastResult.isBreakfastVouchers || breakfastResult.isMoneyPay || breakfastResult.isPointPay) && !breakfastResult.isCancel;
	}

	/**
	 * 刷新总金额的文字描述
	 */
	final void refreshTotalPriceText() {
		// The float is printed as Java writes it, e.g. 1110.0, with the currency text and the
		// orange tags around it.
		tvTotalPrice.setText(Html.fromHtml(getResources().getString(R.string.str_091)//
				.replace("${yellow_a}", "<font color=\"#ff9700\">")//
				.replace("${yellow_b}", "</font>")//
				.replace("${currenty_tpye}", currencyType).replace("${money}", "" + totalPrice)));
	}

	/**
	 * 更新优惠券状态区域
	 */
	private void updateEcouponArea() {
		// Promotion rooms hide the coupon area. Drafts that disallow coupons show a message
		// without the switch. Otherwise the presenter is asked for usable coupons.
		if (!CommonUtils.isEmpty(promotionType)) {
			discountLayout.setVisibility(View.GONE);
		} else if (createOrderResult.isCanUseECoupon != 1) {
			if ("".equals(hotelDetailInfo.hotelStyle))
				discountLayout.setVisibility(View.GONE);
			else {
				tvEcoupon.setText(R.string.str_130);
				ecouponSwitch.setVisibility(View.GONE);
			}
		} else {
			createOrderPresenter.requestEnableEcoupon(createOrderResult, queryEntity);
			// Kept hidden until onGetEnableEciopon reports coupons.
			ecouponSwitch.setVisibility(View.GONE); // 加载优惠券后再显示

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled contact pick changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case contactRequestCode:
				if (data != null) {
					// The contact screen returns its choice under "entity".
					ContactItem contactUtil = (ContactItem) data.getSerializableExtra("entity");
					if (contactUtil != null) {
						onContactSelected(contactUtil);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void onContactSelected(ContactItem contactUtil) {
		// A contact becomes a PermanentPerson with name and phone only; its sex stays at
		// PermanentPerson's default and does not change the sex field.
		PermanentPerson permanentPerson = new PermanentPerson();
		permanentPerson.Name = contactUtil.getName();
		permanentPerson.Mobile = contactUtil.getNumber();
		setUsualPerson(permanentPerson);
		// The presenter also gets the contact itself.
		createOrderPresenter.addPerson(contactUtil);
	}

	@Override
	public void onGetInitEnabelEcoupon(HotelEnabledEcoupon result) {
		// No coupon data: the "no coupon" text is shown and the switch hidden.
		if (result == null) {
			tvEcoupon.setText(R.string.str_130);
			ecouponSwitch.setVisibility(View.GONE);
		} else {
			enabledEcoupon = result;
			if (enabledEcoupon.defaultCoupons != null) {
				ecouponMap = enabledEcoupon.defaultCoupons;
			}
			// applyDefaultEcoupon sets ecouponMap to the defaults again, even when they are null.
			applyDefaultEcoupon();
		}

	}

	@Override
	public void onGetEnableEciopon(EcouponResponse result) {
		// result itself is read without a check. With usable coupons the switch appears and the
		// picker opens; with several rooms the confirmation comes first.
		if (result.getEnabledEcoupon() != null) {
			enabledEcoupon = result.getEnabledEcoupon();
			ecouponSwitch.setVisibility(View.VISIBLE);
			tvEcoupon.setText("请手动选择优惠券");
			showEcouponSelector(true);
		} else {
			// Without coupons the server's message takes the place of the coupon text.
			tvEcoupon.setText(result.getMessage());
			ecouponSwitch.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGetArrivalTimeList(List<ArrivalTime> result) {
		// Cleared first so entries from an earlier request never stay. The popup opens only when
		// the answer holds times, so an empty answer shows nothing.
		arrivalTimeList.clear();
		if (!CommonUtils.isEmpty(result)) {
			arrivalTimeList.addAll(result);
			showGotoHotelTime();
		}
	}

	@Override
	public void onAddOrder(AddOrderResult result) {
		// The steps run in order: track, set the region, save the personal services under the new
		// reservation number, announce the change, route the order and remember the invoice
		// choice.
		OrderInfo orderInfo = result.getOrderInfo();
		Analytics.trackEvent(activity, "", orderInfo.resno);
		orderInfo.HotelRegion = "inland";
		if (!CommonUtils.isEmpty(selectedCustomizeProducts)) {
			createOrderPresenter.savePersonalCustomizeProducts(selectedCustomizeProducts, orderInfo.resno);
		}
		AppHelper.notifyOrderChanged();

		handleOrder(orderInfo);

		// Records whether an invoice went with this order; restoreInvoice reads this flag on the
		// next booking.
		PreferenceUtil.putBoolean("IsSelectInvoice", (invoiceTitle != null ? true : false));
	}

	@Override
	public void onGetPersonalCustomizeProductInfo(PersonalCustomizeProductDto dto) {
		// One card per product, each given its index; PrivateServiceItemListener uses that index
		// to find the product in customizeProducts.
		if (dto != null && !CommonUtils.isEmpty(dto.ProductList)) {
			privateServiceRootLayout.setVisibility(View.VISIBLE);
			customizeProducts.clear();
			customizeProducts.addAll(dto.ProductList);

			privateServiceLayout.removeAllViews();
			for (int i = 0; i < dto.ProductList.size(); i++) {
				CVPrivateService cvPrivateService = new CVPrivateService(activity);
				cvPrivateService.setOnCVPrivateServiceItemListener(new PrivateServiceItemListener(this));
				cvPrivateService.setData(dto.ProductList.get(i), i);
				privateServiceLayout.addView(cvPrivateService);
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) privateServiceScrollView.getLayoutParams();
			// 116dp per card, limited to the screen width, e.g. 3 cards at density 3 give 1044px,
			// under a 1080px screen; 10 cards take the full width and scroll.
			int totalWidth = CommonUtils.dip2px(activity, 116.0F) * dto.ProductList.size();
			params.width = AppHelper.getScreenWidth(activity) > totalWidth ? totalWidth : AppHelper.getScreenWidth(activity);
			privateServiceScrollView.setLayoutParams(params);

		} else {
			privateServiceRootLayout.setVisibility(View.GONE);
		}
	}

	/** The member's usual guests are the ones the guest picker offers. */
	@Override
	public void onGetUsualPassengers(UsualPassengerResponse response) {
		// Replaces the list that showSelectPerson hands to the popup; a missing part of the answer
		// keeps the old list.
		if (response != null && response.getPassengers() != null && createOrderResult != null) {
			createOrderResult.contactList = response.getPassengers();
		}
	}

	private void handleOrder(OrderInfo orderInfo) {
		// Credit check-in hands the order to AliCreditHandler. Orders that can be paid in full or
		// for the first night go to the payment screen, which closes this activity. All others go
		// to the success page, which leaves it open.
		if (useAliCredit) {
			AliCreditHandler.getInstance().handleOrder(orderInfo, activity, new AliCreditOrderCallback(this), true);
		} else {
			orderInfo.pageName = "";
			// 是否能够全额支付或者首晚支付
			if (orderInfo.IsCanPayALL || orderInfo.IsCanPayFirstNight) {
				AppHelper.trackOrder(activity, orderInfo.resno, orderInfo.hotelName, orderInfo.totalPrice);
				// Room nights are rooms times nights, e.g. 2 rooms for 3 nights give 6.
				AppHelper.trackOrderRoom(activity, orderInfo.resno, orderInfo.roomTypeName, orderInfo.firstNightPrice, roomCount * nightCount);
				if (createOrderResult.isMustOnlinePay == 1)
					orderInfo.isMustOnlinePay = true;
				Intent intent = new Intent(activity, CommonPayActivity.class);
				intent.putExtra("OrderId", orderInfo.resno);
				intent.putExtra("OrderInfo", orderInfo);
				intent.putExtra("fromtype", 1);
				intent.putExtra("businessId", "99");
				startActivity(intent);
				activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
				activity.finish();
			} else {
				showBookingSuccess(orderInfo);
			}
		}
	}

	private void showBookingSuccess(OrderInfo orderInfo) {
		// Only the must-pay flag and the order come from this page; the other values are fixed.
		BookingCompleteLocalDataInfo info = new BookingCompleteLocalDataInfo(false, createOrderResult.isMustOnlinePay == 1, false, "0", 0, 0, 0, 0.0F, 0, false, orderInfo);
		Intent intent = new Intent(activity, CreateOrderSuccessActivity.class);
		intent.putExtra("completeBookingDataInfo", info);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
	}

	/**
	 * 显示明细
	 */
	final void showPriceDetail() {
		// Uses the figures of the last calcTotalPrice, so the detail matches the total shown.
		priceDetailPopup = new ChinaOrderPriceDetialPopupwindow(activity);
		priceDetailPopup.setData(createOrderResult.dailyPriceList, roomCount, dailyPriceSum, extraFee, currencyType, breakfastResult, breakfastMoney, ecouponDiscount, false, null, 0);
		priceDetailPopup.show(view);
	}

	/**
	 * 获取订单信息
	 */
	public OrderInfo buildOrderInfo() {
		// Collects the form and the draft into the request. The total is cut to an int, e.g.
		// 1110.0 gives 1110. The arrival time is the picked value, or else the shown text such as
		// "15:00".
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.sex = sex;
		orderInfo.hotelBookingTips = createOrderResult.hotelBookingTips;
		orderInfo.activityCode = queryEntity.ActivityCode;
		orderInfo.mobile = etPhoneNum.getText().toString();
		orderInfo.name = etPeopleName.getText().toString();
		orderInfo.roomNum = roomCount;
		orderInfo.remark = etSpecialRequirement.getText().toString();
		orderInfo.hotelID = createOrderResult.hotelID;
		orderInfo.hotelName = createOrderResult.hotelName;
		orderInfo.vno = createOrderResult.vno;
		orderInfo.roomTypeName = createOrderResult.roomTypeName;
		orderInfo.roomType = createOrderResult.roomType;
		orderInfo.cardCreditValue = "" + createOrderResult.cardCreditValue;

		orderInfo.orderHint = createOrderResult.orderHint;
		orderInfo.isPointPay = false;

		if (hotelDetailInfo != null) {
			orderInfo.hotelAddr = hotelDetailInfo.address;
			orderInfo.hotelTel = hotelDetailInfo.tel;
		}
		if (queryEntity != null) {
			orderInfo.endDate = queryEntity.checkOutDate;
			orderInfo.startDate = queryEntity.checkInDate;
		}
		orderInfo.holdTime = createOrderResult.holdTime;
		orderInfo.ArrTime = arrivalTime != null ? arrivalTime.Value : tvGotoHotelTime.getText().toString();
		orderInfo.totalPrice = (int) totalPrice;
		orderInfo.discountAmount = ecouponDiscount;
		// Must run just before the next line, because it refreshes ticketNos; for more than one
		// room it returns null and the field keeps its last value.
		getEcouponTicketNos();
		orderInfo.eCoupons = ticketNos;
		orderInfo.promoType = promotionType;

		if (invoiceTitle != null) {
			orderInfo.InvoiceType = invoiceTitle.Type;
			orderInfo.InvoiceTitle = invoiceTitle.Title;
			orderInfo.InvoiceContent = invoiceTitle.Content;
		}
		return orderInfo;
	}

	private void initAliCredit() {
		// Credit check-in shows only when the draft allows it; a missing draft counts as not
		// allowed.
		Boolean creditEnable = createOrderResult != null ? createOrderResult.IsAliCreditLiveEnable : false;
		// A tap anywhere on the row flips the switch, which then reaches onAliCreditStateChanged
		// through the listener set below.
		aliCreditLayout.setOnClickListener(v -> aliCreditSwitch.setChecked(!aliCreditSwitch.isChecked()));
		aliCreditLayout.setVisibility(creditEnable ? View.VISIBLE : View.GONE);
		if (creditEnable) {
			// INVISIBLE, not GONE, so the row keeps its layout when there is no first-order tag.
			tvAliCreditDiscount.setVisibility(createOrderResult.AliCreditLiveIsFirstOrder ? View.VISIBLE : View.INVISIBLE);
			if (!TextUtils.isEmpty(createOrderResult.AliCreditLiveFirstOrderTag))
				tvAliCreditDiscount.setText("(" + createOrderResult.AliCreditLiveFirstOrderTag + ")");
			// Users with bound details get the switch; the others see the use text instead.
			tvAliCreditUse.setVisibility(createOrderResult.AliCreditLiveIsBindedUserInfo ? View.GONE : View.VISIBLE);
			aliCreditSwitch.setVisibility(createOrderResult.AliCreditLiveIsBindedUserInfo ? View.VISIBLE : View.GONE);
			aliCreditSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAliCreditStateChanged(isChecked));
		}
	}

	private void onAliCreditStateChanged(Boolean isChecked) {
		Log.i("", "useAliCreditStateChanged: " + isChecked);
		// On: the button shows two lines, the first four characters at 16dp and the bracketed line
		// (characters 5 to 9) at 13dp, with the newline at 4 left unstyled. Off: the plain submit
		// text.
		useAliCredit = isChecked;
		if (useAliCredit) {
			Analytics.trackEvent(activity, "");
			SpannableString ss = new SpannableString("提交订单\n(信用住)");
			ss.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(13, true), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			nextBtn.setText(ss);
		} else
			nextBtn.setText(R.string.order_commit);
		// Switching on may clash with a breakfast already bought, so it is checked each time.
		checkAliCreditBreakfast();
	}

	private void checkAliCreditBreakfast() {
		// A breakfast that is already paid cannot go with credit check-in when the draft forbids
		// it. The dialog then turns the switch off through AliCreditBreakfastDialogListener.
		if (createOrderResult.IsAliCreditLiveEnable && useAliCredit && !(createOrderResult.AliCreditLiveCanBuyBreakfast) && isBreakfastPaid()) {
			String msg = "信用住暂不支持购买早餐";
			DialogUtil.showMessage(activity, msg, new AliCreditBreakfastDialogListener(this));
		}
	}

	@Override
	public void onDestroy() {
		// Any exception from release, including a presenter never created, is only logged, so
		// super.onDestroy still runs.
		try {
			createOrderPresenter.release();
		} catch (Exception e) {
			Log.i("", "");
		}

		super.onDestroy();
	}

	/** The guest's name: its clear button shows with text, and the breakfast line follows it. */
	static class PeopleNameTextWatcher extends OrderFormViews.AfterTextWatcher {
		private final PlaceOrderChinaFragment fragment;

		PeopleNameTextWatcher(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void afterTextChanged(Editable s) {
			fragment.ivPeopleNameDelete.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			// A name typed or picked may be the user's own, which changes the free breakfast text.
			fragment.refreshBreakfastInfo(s);
		}
	}

	/** The guest's phone: its clear button shows with text. */
	static class PhoneTextWatcher extends OrderFormViews.AfterTextWatcher {
		private final PlaceOrderChinaFragment fragment;

		PhoneTextWatcher(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void afterTextChanged(Editable s) {
			fragment.ivPeoplePhoneDelete.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
		}
	}

	/** The name's clear button shows only while the name is being edited and holds text. */
	static class NameFocusChangeListener implements View.OnFocusChangeListener {
		private final PlaceOrderChinaFragment fragment;

		NameFocusChangeListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus hides the clear button even when text remains.
			fragment.ivPeopleNameDelete.setVisibility(hasFocus && !TextUtils.isEmpty(fragment.etPeopleName.getText()) ? View.VISIBLE : View.GONE);
		}
	}

	/** The clicks of the page. */
	static class PageClickListener implements View.OnClickListener {
		private final PlaceOrderChinaFragment fragment;

		PageClickListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			PlaceOrderChinaFragment orderFragment = fragment;
			// Views are matched by identity. The room buttons reach here only while they carry
			// this listener.
			if (v == orderFragment.ivSelectPerson) {
				orderFragment.showSelectPerson();
			} else if (v == orderFragment.buyBreakfastLayout) {
				orderFragment.onBuyBreakfastClick();
			} else if (v == orderFragment.roomPreferenceLayout) {
				orderFragment.showRoomPreferences();
			} else if (v == orderFragment.gotoHotelTimeLayout) {
				// The list of times is requested first; the popup opens in onGetArrivalTimeList.
				orderFragment.createOrderPresenter.requestArrivalTimes(orderFragment.createOrderResult.startDate,
						orderFragment.createOrderResult.DefaultArrivalTime == null ? null : orderFragment.createOrderResult.DefaultArrivalTime.Value);
			} else if (v == orderFragment.invoiceLayout) {
				orderFragment.showInvoiceSelect();
			} else if (v == orderFragment.tipsLayout) {
				OrderFormViews.toggleTips(orderFragment.tvHotelBookingTipsExpand, orderFragment.expandTipsIv);
			} else if (v == orderFragment.tvPriceDetail) {
				orderFragment.showPriceDetail();
			} else if (v == orderFragment.nextBtn) {
				orderFragment.submitOrder();
			} else if (v == orderFragment.pillowLayout) {
				orderFragment.showFacilityWebView();
			} else if (v == orderFragment.ivTitleBack) {
				orderFragment.activity.finish();
			} else if (v == orderFragment.ivFastCheckIn) {
				if (orderFragment.selfCheckinPopup != null) {
					orderFragment.selfCheckinPopup.showAtLocation(orderFragment.view, Gravity.NO_GRAVITY, 0, 0);
				}
			} else if (v.getId() == R.id.editorder_selfcheckin_close) {
				if (orderFragment.selfCheckinPopup != null) {
					orderFragment.selfCheckinPopup.dismiss();
				}
			} else if (v == orderFragment.ivPeopleNameDelete) {
				orderFragment.etPeopleName.setText("");
			} else if (v == orderFragment.ivPeoplePhoneDelete) {
				orderFragment.etPhoneNum.setText("");
			} else if (v == orderFragment.ivAddRoomNum) {
				orderFragment.onAddRoom();
			} else if (v == orderFragment.ivDesRoomNum) {
				orderFragment.onDesRoom();
			} else if (v == orderFragment.ecouponLayout) {
				// The coupon row gets this listener only in applyDefaultEcoupon.
				SelectCouponFragment.newInstance(orderFragment.enabledEcoupon, orderFragment.ecouponMap, orderFragment.couponSelectedListener).show(orderFragment.getFragmentManager(), null);
			}
		}
	}

	/** One room less (not below 1); the buttons follow the count. */
	final void onDesRoom() {
		// Never below one room.
		if (roomCount <= 1) {
			return;
		}
		roomCount--;
		tvRoomNum.setText("" + roomCount);
		// At 1 the minus button loses its listener and stops working.
		if (roomCount <= 1) {
			ivDesRoomNum.setOnClickListener(null);
		}
		// One room less is always below the limit, so plus is active again, e.g. with a limit of
		// 3, going from 3 to 2.
		ivAddRoomNum.setOnClickListener(clickListener);
		ivAddRoomNum.setImageResource(R.drawable.room_num_plus_btnnormal);
		calcTotalPrice();
	}

	/** The room wishes of the booking form to choose from; the chosen ones are kept and shown. */
	final void showRoomPreferences() {
		if (createOrderResult == null || CommonUtils.isEmpty(createOrderResult.RoomHobbys)) {
			return;
		}
		if (selfSelectRoomPopup == null) {
			selfSelectRoomPopup = new SelfSelectRoomPopupwindow(activity);
			selfSelectRoomPopup.setOnSelfSelectPopupWindowListener(new RoomHobbysListener(this));
		}
		// Passes the current choices so the popup can mark them.
		selfSelectRoomPopup.setData(paymentList, createOrderResult.RoomHobbys);
		selfSelectRoomPopup.show(view);
	}

	/** The room wishes chosen go with the order and are shown. */
	static class RoomHobbysListener implements SelfSelectRoomPopupwindow.OnSaveHobbysListener {
		private final PlaceOrderChinaFragment fragment;

		RoomHobbysListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSaveHobbys(List<String> hobbys) {
			// Changed in place, because the popup and addOrder share this list.
			fragment.paymentList.clear();
			if (hobbys != null) {
				fragment.paymentList.addAll(hobbys);
			}
			// Joined with "、", e.g. a and b give "a、b"; no wishes give an empty text.
			fragment.tvSelectRoomRemind.setText(TextUtils.join("、", fragment.paymentList));
		}
	}

	/** The coupon switch (turning it on or off chooses the coupons again). */
	static class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private final PlaceOrderChinaFragment fragment;

		CheckedChangeListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The elder and child boxes also call here; only the coupon switch changes anything.
			if (buttonView == fragment.ecouponSwitch) {
				fragment.showEcouponSelector(isChecked);
			}
		}
	}

	/** Coupons picked in the coupon dialog: they are applied to the days of the stay. */
	static class CouponSelectListener implements SelectCouponFragment.CouponSelectionListener {
		private final PlaceOrderChinaFragment fragment;

		CouponSelectListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void selectedEcoupon(HashMap<String, EcouponInfo> selectedCoupons) {
			PlaceOrderChinaFragment orderFragment = fragment;
			// A null or empty choice still replaces ecouponMap, but useEcoupon, the discount and
			// the total stay as they were.
			orderFragment.ecouponMap = selectedCoupons;
			if (selectedCoupons != null && selectedCoupons.size() > 0) {
				orderFragment.useEcoupon = true;
				// The discount must be worked out before calcTotalPrice uses it, and both texts
				// show the new sum.
				orderFragment.applyEcouponDiscount();
				orderFragment.calcTotalPrice();
				orderFragment.setPriceText(orderFragment.tvEcoupon, orderFragment.getString(R.string.str_132), orderFragment.ecouponDiscount);
				orderFragment.tvDiscountPrice.setVisibility(View.VISIBLE);
				orderFragment.setPriceText(orderFragment.tvDiscountPrice, orderFragment.getString(R.string.str_145), orderFragment.ecouponDiscount);
			}
		}
	}

	/** Going on with several rooms chooses the coupons again. */
	static class ChangeEcouponConfirmListener implements DialogInterface.OnClickListener {
		private final PlaceOrderChinaFragment fragment;

		ChangeEcouponConfirmListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			PlaceOrderChinaFragment orderFragment = fragment;
			// Opens the picker with the current selection after the user agrees to go on.
			SelectCouponFragment.newInstance(orderFragment.enabledEcoupon, orderFragment.ecouponMap, orderFragment.couponSelectedListener).show(orderFragment.getFragmentManager(), null);
		}
	}

	/** The title bar fades in while the page scrolls over the hotel picture. */
	static class ScrollListener extends OrderFormViews.ScrollOnlyListener {
		private final PlaceOrderChinaFragment fragment;

		ScrollListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
			PlaceOrderChinaFragment orderFragment = fragment;
			// t is the vertical scroll offset; the fade uses the factor worked out in initData.
			OrderFormViews.fadeTitleBar(t, orderFragment.titleAlphaFactor, orderFragment.titleBarLayout, orderFragment.tvTitle, orderFragment.titleBarBottomDivider);
		}
	}

	/** The invoice chosen goes with the order and is shown. */
	static class InvoiceSelectedListener implements SelectInvoiceFragmentV2.InvoiceSelectListener {
		private final PlaceOrderChinaFragment fragment;

		InvoiceSelectedListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onInvoiceSelected(InvoiceTitle title) {
			fragment.invoiceTitle = title;
			// A null choice clears the text and removes the invoice from the order.
			fragment.tvInvoice.setText(title == null ? "" : title.Title);
		}
	}

	/** A touch on the one-tap check-in guide closes it. */
	static class FastCheckinTouchListener implements View.OnTouchListener {
		private final PlaceOrderChinaFragment fragment;

		FastCheckinTouchListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the touch go on to the views below the guide.
			fragment.fastCheckinLayout.setVisibility(View.GONE);
			return false;
		}
	}

	/** The arrival time chosen is kept and shown. */
	static class GotoHotelTimeListener implements GotoHotelTimePopupwindow.GotoHotelPopupWindowListener {
		private final PlaceOrderChinaFragment fragment;

		GotoHotelTimeListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onArrivalTimeSelected(ArrivalTime arrivalTime) {
			// A null choice keeps the previous time.
			if (arrivalTime != null) {
				fragment.arrivalTime = arrivalTime;
				fragment.tvGotoHotelTime.setText(arrivalTime.Title);
			}
		}
	}

	/** The usual guest chosen fills the guest's name and phone. */
	static class SelectPersonListener implements SelectPersonPopupwindow.SelectPersonPopupwindowListener {
		private final PlaceOrderChinaFragment fragment;

		SelectPersonListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSelectPerson(List<PermanentPerson> selectPermanentPersons, List<PermanentPerson> allPermanentPersons) {
			// Only the first selected person fills the form.
			if (selectPermanentPersons != null && !selectPermanentPersons.isEmpty()) {
				fragment.setUsualPerson(selectPermanentPersons.get(0));
			}
		}

		@Override
		public void onAddPeople() {
		}

		@Override
		public void onEditPeople(PermanentPerson permanentPerson) {
		}
	}

	/** The breakfast bought (not a cancel) is kept, shown and priced. */
	static class BuyBreakfastListener implements BuyBreakfastFragment.BreakfastResultCallback {
		private final PlaceOrderChinaFragment fragment;

		BuyBreakfastListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onResult(BuyBreakfastResult result) {
			// A cancel keeps the earlier purchase and price unchanged.
			if (result != null && !result.isCancel) {
				fragment.breakfastResult = result;
				fragment.onBuyBreakfastResult(result);
			}
		}
	}

	/** A personal service checked or unchecked joins or leaves the order. */
	static class PrivateServiceItemListener implements CVPrivateService.OnItemSelectedListener {
		private final PlaceOrderChinaFragment fragment;

		PrivateServiceItemListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemSelected(boolean isChecked, int position) {
			PlaceOrderChinaFragment orderFragment = fragment;
			// Adds or removes the product at this index in the selected lists that go with the
			// order.
			OrderFormViews.selectService(orderFragment.customizeProducts, position, isChecked, orderFragment.selectedCustomizeProducts, orderFragment.selectedOptions);
		}
	}

	/** Credit check-in cannot buy breakfast: the credit switch goes off. */
	static class AliCreditBreakfastDialogListener implements DialogInterface.OnClickListener {
		private final PlaceOrderChinaFragment fragment;

		AliCreditBreakfastDialogListener(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Turns credit check-in off; the breakfast already bought stays.
			fragment.aliCreditSwitch.setChecked(false);
		}
	}

	/** Credit check-in: the order's Alipay authorization is paid, then the booking-end page shows the result. */
	static class AliCreditOrderCallback implements AliCreditHandler.AuthCallback {
		private final PlaceOrderChinaFragment fragment;

		AliCreditOrderCallback(PlaceOrderChinaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onStart() {
			// Shows the shared progress dialog only if it is not showing; onFinish closes it the
			// same way.
			if (fragment.dialog != null && !fragment.dialog.isShowing()) {
				fragment.dialog.show();
			}
		}

		@Override
		public void onOrderReady(String payInfo) {
			// The payment info from the handler is passed on for the authorization payment.
			AliCreditHandler.payAuthorization(fragment.activity, payInfo);
		}

		@Override
		public void onFinish() {
			if (fragment.dialog != null && fragment.dialog.isShowing()) {
				fragment.dialog.dismiss();
			}
		}
	}
}
