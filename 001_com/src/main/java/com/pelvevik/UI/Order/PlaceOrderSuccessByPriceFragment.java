/*
 * Shows a booked but unpaid order and lets the guest choose to pay the first night or the full
 * amount. Payment can then start through the stored-value card, the Alipay app, WeChat, or a
 * UnionPay or credit-card web page. onCreate takes the order from the arguments. onCreateView then
 * binds the views, registers the WeChat result receiver, asks for the default UnionPay binding and
 * applies the hour-room overrides, in that order. Every payment goes through requestOrderPay to
 * one endpoint, and onBeforeRequest and onResponseSuccess branch on the transaction number. A
 * countdown thread runs from onResume to onStop and drives the auto-cancel timer text.
 */
package com.pelvevik.UI.Order;
import com.pelvevik.Common.ToastUtil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.R;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CountdownThread;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.BaseWebViewFragment;
import com.pelvevik.UI.WebViewFragment;
import com.pelvevik.entity.WeixinUserInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvevik.UI.fragment.My.OnWxResponsereceiver;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.response.AlipayOrderResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.UnionPayInfoResponse;
import com.pelvevik.biz.response.WebAlipayOrderResponse;
import com.pelvevik.biz.response.WeixinOrderResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestDetailInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderPayInfo;
import com.pelvevik.entity.OrderPayWebAlipayInfo;
import com.pelvevik.entity.OrderPayWeixinInfo;
import com.pelvevik.entity.UnionPayInfoEntity;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.widget.ArrowView;
import com.payment.alipay.AlipayHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预订成功页
 */
public class PlaceOrderSuccessByPriceFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set only from the "order" argument in onCreate. Most methods dereference it without a check,
	 * and selectPayType, goToSuccessDetails and UnionPayWebCallback write fields back into it.
	 */
	OrderInfo order;
	TextView timeText;
	private LinearLayout selectPayLayout;
	private RelativeLayout payOneNightButton, payAllButton, payByAccount,
			payByUnionpay, payByAlipay, payByWeixin, payByCard, payByDeposit;
	private LinearLayout btnCheckIn, btnBooking, btnOrder;
	private TextView payOneNightText, payAllText;

	private ArrowView arrow1;
	private ArrowView arrow2;

	private TextView tipsText, hintText, qyText, selectRoomText;
	private LinearLayout payNightParentLayout;

	private IWXAPI wxApi;
	private OnWxResponsereceiver wxResponseReceiver;
	private TextView unionpayCardNumber;
	 private TextView cardUnionpayCardNumber;
	private TextView unionpayFavorable;
    private TextView unionpayFavorable1;
	/**
	 * 是否显示有消息
	 */
	private ImageView checkInAlertIcon;
	private FrameLayout fragmentLayout;
	private TextView almenexBalanceText;
	ImageView promoImage;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private LinearLayout hotelTipLayout, rentHotelLayout;

	private LinearLayout clockLayout, pointLayout, checkoutLayout;
	private TextView clockText, pointText, checkoutText;

	/**
	 * Stays null until transaction 6 answers. While it is null, tapping the UnionPay or
	 * credit-card row sends nothing.
	 */
	private UnionPayInfoEntity unionPayInfo;// 默认银联支付信息

	/**
	 * Read from the arguments. When it equals hourRoomType, updateHourRoomLayout forces full
	 * payment. The booking button also passes it on to the hotel detail page.
	 */
	private String promotionType;
	private final String hourRoomType = "HourRoom";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.refreshFlag = 1;
		// With no arguments, order stays null and no page tracking happens.
		Bundle bundle = getArguments();
		if (null != bundle) {
			OrderInfo temp = (OrderInfo) bundle.getSerializable("order");
			promotionType = bundle.getString("promotionType");
			if (temp != null) {
				order = temp;
				trackOrderPage(order);
			}
		}

	}

	private void trackOrderPage(OrderInfo order) {
		if (order != null)
			AppUtils.trackPage(activity, "支付页", 1, "订单填写页", 2, order.resno, 3,
					order.hotelName + "_" + order.hotelID, 4,
					order.HotelCityName, 5, order.startDate, 6, order.endDate,
					7, order.ArrTime, 8, "" + order.InvoiceType);
	}

	/**
	 * Message what value shared by CountdownListener, which sends it, and CountdownHandler, which
	 * receives it.
	 */
	private final int countdownMessage = 1;
	Handler countdownHandler = new CountdownHandler(this);

	/**
	 * Minutes left before auto-cancel, while countdownSeconds holds the seconds within the current
	 * minute. Both fields outlive onStop, so after onResume the countdown carries on from where it
	 * stopped instead of restarting.
	 */
	private int cancelCountdown = 59;
	int countdownSeconds = 60;

	/**
	 * Runs on the main thread through CountdownHandler. Example: the first tick sends 59 and shows
	 * "59:59". When a tick sends 0, cancelCountdown drops from 59 to 58 and countdownSeconds
	 * resets to 60, so the text reads "58:0". The next tick then shows "58:59".
	 */
	final void updateCancelCountdown(TextView v, int second) {
		if (v != null) {
			// A second value of 0 marks a minute boundary. The page reports cancellation and stops
			// the thread only when the minutes have already reached 0 at that boundary.
			if (second == 0) {
				if (cancelCountdown == 0) {
					v.setText("您的订单已自动取消! ");
					stopCountdown();
					return;
				} else {
					cancelCountdown--;
				}
				countdownSeconds = 60;
			}
			// Seconds are not zero-padded, so 12 minutes and 5 seconds reads "12:5".
			v.setText("自动取消还有 " + cancelCountdown + ":" + second);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppUtils.trackPage(activity, "预订成功");
		super.onCreateView(inflater, container, savedInstanceState);
		this.view = inflater.inflate(R.layout.placeorder_success_byprice, null);
		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered on the activity here and unregistered in onDestroyView. WeChat's payment
		// result reaches WxResponseListener through this broadcast with ACTION_RESPONSE.
		wxResponseReceiver = new OnWxResponsereceiver(
				new WxResponseListener(this));
		/** 微信结果广播接收器 */
		IntentFilter filter = new IntentFilter();

		filter.addAction(OnWxResponsereceiver.ACTION_RESPONSE);
		activity.registerReceiver(wxResponseReceiver, filter);

		// Runs after initViews because its response fills views bound there. updateHourRoomLayout
		// runs last so that its forced full payment overrides the choice initViews made.
		requestDefaultUnionPayInfo();
		updateHourRoomLayout();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// startCountdown does nothing while a thread already exists, so repeated resumes never
		// start a second ticker.
		startCountdown();
	}

	/** 倒计时线程 */
	private CountdownThread countdownThread;

	private void startCountdown() {
		if (countdownThread == null) {
			countdownThread = new CountdownThread();
			// The thread ticks every 1000 ms, and each tick calls CountdownListener.onCountdown.
			countdownThread.setRun(true);
			countdownThread.setSleep(1000);
			countdownThread.setListener(new CountdownListener(this));
			countdownThread.start();
		}
	}

	/** 停止倒计时 */
	private void stopCountdown() {
		try {
			if (countdownThread != null) {
				// Clears the run flag and drops the reference so that the next startCountdown
				// builds a new thread. The minute and second fields are left as they are.
				countdownThread.setRun(false);
				countdownThread = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopCountdown();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The reference is nulled after unregistering, so a later call skips the unregister.
		if (wxResponseReceiver != null && activity != null) {
			activity.unregisterReceiver(wxResponseReceiver);
			wxResponseReceiver = null;
		}
	}

	/** 获取默认银联支付信息 */
	private void requestDefaultUnionPayInfo() {
		// Skipped for hotels that AppUtils.isHworldHotel accepts; a null order still sends the
		// request. The answer returns as transaction 6 with no loading dialog, because
		// onBeforeRequest has no case for 6.
		if (order == null || !AppUtils.isHworldHotel(order.hotelID)) {
			try {
				HttpUtils.send(activity, new RequestInfo(
						6,
						"/local/Guest/GetMemberDefaultUnionPayInfo/",
						null,
						true,
						new UnionPayInfoResponse(), this, true));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 单价房，隐藏某些控件 */
	private void updateHourRoomLayout() {
		// Only hotel IDs with "H" at index 0 match: "H123" does, "AH12" does not. A match hides
		// the member-rights rows and the first-night option and forces type B.
		if (order != null && order.hotelID != null
				&& order.hotelID.indexOf("H") == 0) {
			clockLayout.setVisibility(View.GONE);
			pointLayout.setVisibility(View.GONE);
			checkoutLayout.setVisibility(View.GONE);

			payOneNightButton.setVisibility(View.GONE);
			selectPayType(1);

			qyText.setVisibility(View.GONE);
			selectRoomText.setVisibility(View.GONE);// 自助选房隐藏
			payAllButton.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.light_blue));
			arrow2.setVisibility(View.VISIBLE);
			tipsText.setVisibility(View.GONE);
		}
        
		// Reads order.totalPrice here, so order must be non-null on this path. The shown total is
		// the raw value, not the (int) cast that initViews used.
		if ((promotionType != null && promotionType.equals(hourRoomType))) {
			hotelTipLayout.setVisibility(View.GONE);// 酒店预订小提示
			rentHotelLayout.setVisibility(View.VISIBLE);// 单独付费逻辑
			selectRoomText.setVisibility(View.GONE);// 自助选房隐藏
			payOneNightButton.setVisibility(View.GONE);
			selectPayType(1);
			payAllButton.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.light_blue));
			arrow2.setVisibility(View.VISIBLE);
			payAllText.setText("全额支付￥" + order.totalPrice);
		}
	}

	/** 初始化 */
	private void initViews() throws Exception {
		// Every step below reads order, so it relies on the "order" argument having been set. An
		// exception here is only printed by onCreateView, and fields bound after that point stay
		// null.
		actionBar = (ActionBar) view.findViewById(R.id.actionBar);
		actionBar.setOnClickActionListener(new ActionBarClickListener(this));
		tipsText = (TextView) view.findViewById(R.id.txtTips);
		hintText = (TextView) view.findViewById(R.id.txtHint);
		qyText = (TextView) view.findViewById(R.id.txtQY);
		selectRoomText = (TextView) view.findViewById(R.id.tvSelectRoom);// 自助选房
		payNightParentLayout = (LinearLayout) view
				.findViewById(R.id.btnPayNightParent);
		payOneNightButton = (RelativeLayout) view
				.findViewById(R.id.btnPayOneNight);// 支付首日房价
		payAllButton = (RelativeLayout) view.findViewById(R.id.btnPayAll);// 支付所有房价

		arrow1 = (ArrowView) view.findViewById(R.id.arrow1);
		arrow2 = (ArrowView) view.findViewById(R.id.arrow2);
		payOneNightText = (TextView) view.findViewById(R.id.txtPayOneNight);// 支付首晚房费
		payAllText = (TextView) view.findViewById(R.id.txtPayAll);// 支付全额房费

		timeText = (TextView) view.findViewById(R.id.tvTime);
		selectPayLayout = (LinearLayout) view.findViewById(R.id.selectPaylayout);

		payByAccount = (RelativeLayout) view.findViewById(R.id.pay_byAccount);
		payByAccount.setOnClickListener(this);
		// When card payment is disabled the row is hidden. A tap can then never reach
		// payByAccount.
		if (AppUtils.isCardPayDisabled()) {
			payByAccount.setVisibility(View.GONE);// 屏蔽储值卡支付
		}
		payByAlipay = (RelativeLayout) view.findViewById(R.id.pay_byAliPay);
		payByAlipay.setOnClickListener(this);
		payByUnionpay = (RelativeLayout) view.findViewById(R.id.pay_byUnionpay);
		payByUnionpay.setOnClickListener(this);
		payByCard = (RelativeLayout) view.findViewById(R.id.pay_card);
		payByCard.setOnClickListener(this);
		unionpayCardNumber = (TextView) view
				.findViewById(R.id.unionpay_cardNumber);
		unionpayFavorable = (TextView) view
				.findViewById(R.id.unionpay_favorable);
		unionpayFavorable1 = (TextView) view
		        .findViewById(R.id.unionpay_favorable1);
		cardUnionpayCardNumber = (TextView) view
				.findViewById(R.id.card_unionpay_cardNumber);
		payByWeixin = (RelativeLayout) view.findViewById(R.id.pay_byWeixin);
		payByWeixin.setOnClickListener(this);
		payByDeposit = (RelativeLayout) view.findViewById(R.id.pay_byDepositPay);
		payByDeposit.setOnClickListener(this);

		btnCheckIn = (LinearLayout) view.findViewById(R.id.btnCheckIn);
		btnCheckIn.setOnClickListener(this);
		btnOrder = (LinearLayout) view.findViewById(R.id.btnOrder);
		// The view-order button is hidden for logged-in members, so only guests reach checkLogin
		// through it.
		if (AppUtils.isLogin()) {
			btnOrder.setVisibility(View.GONE);// 查看订单
		}
		btnOrder.setOnClickListener(this);
		btnBooking = (LinearLayout) view.findViewById(R.id.btnBooking);
		btnBooking.setOnClickListener(this);
		checkInAlertIcon = (ImageView) view.findViewById(R.id.icoCheckInAlert);
		fragmentLayout = (FrameLayout) view.findViewById(R.id.fragment_lay);
		almenexBalanceText = (TextView) view
				.findViewById(R.id.almenex_balance);

		// firstNonEmpty picks UnpaidHint when it has text, otherwise BookingSuccessHint.
		hintText.setText(AppUtils.firstNonEmpty(order.UnpaidHint,
				order.BookingSuccessHint));

		if (order.IsOpenCheckIn) {// 自助选房
			btnCheckIn.setVisibility(View.VISIBLE);
			checkInAlertIcon.setVisibility(View.VISIBLE);
		} else {
			btnCheckIn.setVisibility(View.GONE);
			checkInAlertIcon.setVisibility(View.GONE);
		}

		// update price
		payOneNightText.setText(String.format(getResources().getString(
				R.string.MSG_PAYMENT_0022), order.firstNightPrice));
		// The total is shown as (int) order.totalPrice. The HourRoom branch of
		// updateHourRoomLayout later overwrites this text.
		payAllText.setText(String.format(getResources().getString(
				R.string.MSG_PAYMENT_0033), (int) order.totalPrice));

		almenexBalanceText.setText(String.format(
				getString(R.string.account_balance), order.exCardCreditValue));
		// update rights
		clockLayout = (LinearLayout) view.findViewById(R.id.layClock);
		pointLayout = (LinearLayout) view.findViewById(R.id.layPoint);
		checkoutLayout = (LinearLayout) view.findViewById(R.id.layCheckout);

		hotelTipLayout = (LinearLayout) view.findViewById(R.id.layHotelTip);
		rentHotelLayout = (LinearLayout) view.findViewById(R.id.layRentHotel);

		clockText = (TextView) view.findViewById(R.id.txtClock);
		pointText = (TextView) view.findViewById(R.id.txtPoint);
		checkoutText = (TextView) view.findViewById(R.id.txtCheckout);
		// Each rights row shows only when its text is non-empty. INVISIBLE rather than GONE keeps
		// the three columns' spacing. With MemberRights null, all three rows keep their layout
		// default.
		if (order.MemberRights != null) {
			if (!TextUtils.isEmpty(order.MemberRights.LastKeepTime)) {
				clockLayout.setVisibility(View.VISIBLE);
				clockText.setText(order.MemberRights.LastKeepTime);
			} else {
				clockLayout.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(order.MemberRights.PendingPoint)) {
				pointLayout.setVisibility(View.VISIBLE);
				pointText.setText(order.MemberRights.PendingPoint + "(限本人)");
			} else {
				pointLayout.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(order.MemberRights.LateCheckOutTime)) {
				checkoutLayout.setVisibility(View.VISIBLE);
				checkoutText.setText(order.MemberRights.LateCheckOutTime);
			} else {
				checkoutLayout.setVisibility(View.INVISIBLE);
			}
		}

		// When neither option is allowed, the choice area is hidden. Otherwise the first night is
		// preselected if allowed, else the full amount. The pay-way rows check these same flags
		// again on tap.
		if (!order.IsCanPayFirstNight && !order.IsCanPayALL) {
			tipsText.setVisibility(View.GONE);
			payNightParentLayout.setVisibility(View.GONE);
		} else {
			tipsText.setVisibility(View.VISIBLE);
			payNightParentLayout.setVisibility(View.VISIBLE);
			if (order.IsCanPayFirstNight)
				selectPayType(0);
			else
				selectPayType(1);
		}
		payOneNightButton.setOnClickListener(this);// 支付首晚
		payAllButton.setOnClickListener(this);// 支付全额

		// 微信支付
		wxApi = OAuthApiFactory.createWxApi(activity);

		selectPayLayout.setVisibility(View.VISIBLE);

		promoImage = (ImageView) view.findViewById(R.id.promoImg);
		// The promo picture needs both the order's Scratch_img and a non-empty Scratch_URL on
		// AppEntity; otherwise it is hidden at once.
		if (TextUtils.isEmpty(order.Scratch_img)
				|| AppEntity.GetInstance(activity) == null
				|| TextUtils.isEmpty(AppEntity.GetInstance(activity).Scratch_URL)) {
			promoImage.setVisibility(View.GONE);
		} else {
			// Loads asynchronously. PromoImageListener shows or hides promoImage when loading
			// finishes.
			imageLoader.loadImage(order.Scratch_img,
					new PromoImageListener(this));
		}

		// 会员信息是否需要提示
		if (GuestDetailInfo.GetInstance() != null
				&& TextUtils.isEmpty(GuestDetailInfo.GetInstance().idCode)
				&& PreferenceUtils.getBoolean("should_alert_editperson", true)) {
			// 弹出编辑提示窗口
			DialogUtils.showGuestInfoDialog(activity, 7,
					GuestDetailInfo.GetInstance(), this);
		}
	}

	/**
	 * 0 means first night and 1 means full price. Only selectPayType sets it and only getPayType
	 * reads it.
	 */
	private int assureTypeIndex;

	/** option 0 for pay for onePrice; 1 for pay for allPrice; */
	private void selectPayType(int option) {
		// Case 0 writes assureType "A" and case 1 writes "B" into order, then highlights the
		// chosen button and shows the matching PayHint. Any other option only stores the index,
		// which getPayType then treats as "B".
		assureTypeIndex = option;
		switch (option) {
		case 0:
			order.assureType = "A";
			payOneNightButton.setBackgroundColor(getResources().getColor(
					R.color.light_blue));
			payAllButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			arrow1.setVisibility(View.VISIBLE);
			arrow2.setVisibility(View.GONE);
			payOneNightText.setTextColor(getResources().getColor(R.color.blue));
			payAllText.setTextColor(getResources().getColor(R.color.color_333));
			tipsText.setText(order.PayHintA);
			break;
		case 1:
			order.assureType = "B";
			payOneNightButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			payAllButton.setBackgroundColor(getResources().getColor(
					R.color.light_blue));
			arrow1.setVisibility(View.GONE);
			arrow2.setVisibility(View.VISIBLE);
			payOneNightText.setTextColor(getResources().getColor(R.color.color_333));
			payAllText.setTextColor(getResources().getColor(R.color.blue));
			tipsText.setText(order.PayHintB);
			break;
		}
	}

	/** 登录的跳转 */
	final void checkLogin() {
		// Acts only for guests. It opens login with TYPE 13, then finishes this activity. For
		// members it does nothing.
		if (!AppUtils.isLogin()) {
			Intent intent = new Intent(activity, BaseActivity.class);
			intent.setAction("login_action");
			intent.putExtra("TYPE", 13);
			intent.putExtra("source", "预订成功页");
			if (order != null && order.HotelRegion != null) {
				// isInternalData is 0 when HotelRegion is "outland" and 1 for any other region. It
				// is left out when HotelRegion is null.
				intent.putExtra("isInternalData", "outland".equals(order.HotelRegion) ? 0 : 1);
			}
			startActivity(intent);
			activity.finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Disabled views and rapid repeat taps, as AppUtils.isFastDoubleClick judges them, are
		// dropped before any branch runs.
		if (!v.isEnabled() || AppUtils.isFastDoubleClick())
			return;

		if (v == payOneNightButton) {// 支付首晚
			// The two amount buttons only change the selection. Payment itself starts from the
			// pay-way rows below.
			if (!order.IsCanPayFirstNight) {
				DialogUtils.show(activity, R.string.shouldPayAllPrice);
			} else
				selectPayType(0);
		} else if (v == payAllButton) {// 支付全额
			if (!order.IsCanPayALL) {
				DialogUtils.show(activity, R.string.shouldPayOnePrice);
			} else
				selectPayType(1);
		} else if (v == btnCheckIn) {//自助选房
			AppUtils.trackPage(activity, "自助选房页", 1, "预订成功页");
			AppUtils.trackEvent(activity, "ui_action", "check_in_route",
					"预订成功-自助选房", 0);
			new OrderCheckInHelper().checkIn(this, order);
		} else if (v == btnOrder) {//查看订单
			checkLogin();
		} else if (v == btnBooking) {//预定更多
			// Opens the hotel detail page for the same hotel and promotion, then finishes this
			// activity.
			Intent i = new Intent(activity, HotelDetailActivity.class);
			i.putExtra("hotelID", order.hotelID);
			i.putExtra("promotionType", promotionType);
			i.putExtra("source", "预订成功页面");
			startActivity(i);
			activity.finish();
		} else if (v == payByAccount) {//储值卡
			// Each pay row logs the amount it would charge, first night for "A" and full for "B",
			// before checking whether that way is allowed.
			AppUtils.trackEvent(
					activity,
					"ui_action",
					"pay_route",
					"预订成功页" + (getPayType().equals("A") ? "首夜房费" : "全额房费")
							+ "-储值卡支付", 0);
			if ((order.IsCanPayFirstNight || order.IsCanPayALL)
					&& order.IsCanUseCard) {
				payByAccount();
			} else {
				DialogUtils.show(activity, R.string.cantSupportAccountPay);
			}
		} else if (v == payByUnionpay) {
			// Must be set before the request, because onResponseSuccess case 5 reads it to title
			// the web page. The title is the only difference from the credit-card row below, which
			// sends the same transaction 5 with type 4.
			payWebTitle = getResources().getString(R.string.webviewTitleUnionpay);
			AppUtils.trackEvent(
					activity,
					"ui_action",
					"pay_route",
					"预订成功页" + (getPayType().equals("A") ? "首夜房费" : "全额房费")
							+ "-银联支付", 0);
			// Until transaction 6 has filled unionPayInfo, the tap only logs the event.
			if (unionPayInfo != null) {
				requestOrderPay(5, order.resno, getPayType(),
						4, null, new WebAlipayOrderResponse());
			}
		} else if (v == payByCard) {
            payWebTitle = getResources().getString(R.string.creditcard);
			AppUtils.trackEvent(
					activity,
					"ui_action",
					"pay_route",
					"预订成功页" + (getPayType().equals("A") ? "首夜房费" : "全额房费")
							+ "-信用卡支付", 0);
			if (unionPayInfo != null) {
				requestOrderPay(5, order.resno, getPayType(),
						4, null, new WebAlipayOrderResponse());
			}
        } else if (v == payByAlipay) {//支付宝
			AppUtils.trackEvent(
					activity,
					"ui_action",
					"pay_route",
					"预订成功页" + (getPayType().equals("A") ? "首夜房费" : "全额房费")
							+ "-支付宝支付", 0);
			if ((order.IsCanPayFirstNight || order.IsCanPayALL)
					&& order.IsCanUseAlipay) {
				// Transaction 2 with type 0. The answer carries the signed order string that
				// payByAlipay hands to AlipayHelper.
				requestOrderPay(2, order.resno, getPayType(), 0, null,
						new AlipayOrderResponse());
			} else {
				DialogUtils.show(activity, R.string.cantSupportAlipay);
			}
		} else if (v == payByWeixin) {//微信
			AppUtils.trackEvent(
					activity,
					"ui_action",
					"pay_route",
					"预订成功页" + (getPayType().equals("A") ? "首夜房费" : "全额房费")
							+ "-微信支付", 0);
			// With neither amount allowed, a message is shown. When AppUtils.isWeixinInstalled
			// returns false, the method returns without a request. Otherwise it sends transaction
			// 3 with type 2.
			if (!order.IsCanPayFirstNight && !order.IsCanPayALL) {
				DialogUtils.show(activity, R.string.cantSupportWeixinPay);
			} else if (!AppUtils.isWeixinInstalled(activity, wxApi))
				return;
			else
				requestOrderPay(3, order.resno, getPayType(), 2,
						null, new WeixinOrderResponse());
		} else if (v == payByDeposit) {
			if (!(order.IsCanPayFirstNight || order.IsCanPayALL)) {
				DialogUtils.show(activity, R.string.cantSupportDepositPay);
			}
		}
	}

	/** 根据界面选择返回支付类型是支付一晚还是全额 */
	private String getPayType() {
		// Equal prices always give "B" whatever is selected. For example, 299 for the first night
		// and 299 in total sends "B" even with index 0. A null order also gives "B".
		if (order != null) {
			if (order.firstNightPrice == order.totalPrice) {// 首晚价格和全额相同的话去全额支付
				return "B";
			} else {
				return assureTypeIndex == 0 ? "A" : "B";
			}
		} else {
			return "B";
		}
	}

	/** 储值卡支付：余额不足时提示，否则验证密码 */
	private void payByAccount() {
		// The balance is compared with the amount for the current type. Example: with a balance of
		// 200, type A at 150 opens the password dialog, while type B at 450 shows the
		// insufficient-balance confirm.
		if (order.exCardCreditValue < (getPayType().equals("A") ? order.firstNightPrice
				: order.totalPrice)) {
			DialogUtils.showConfirmDialog(activity, getString(R.string.cardNoMoney),
					getResources().getString(R.string.yes),
					new CardNoMoneyConfirmListener(this),
					getResources().getString(R.string.no), null);
		} else {
			// The password dialog gets the card balance. Its listener passes the entered password
			// to requestPayValidation.
			PasswordValidationFragment.newInstance(
					PasswordValidationFragment.ValidationType.card,
					order.exCardCreditValue,
					new PasswordValidationListener(this)).show(
					getFragmentManager(), null);
		}
	}

	/** 更新银联支付视图 */
	private void refreshUnionPayView() {
		// Does nothing while unionPayInfo is null. An active binding shows the row with the bank
		// name and card number joined. A non-empty Discount is written into both discount labels.
		if (unionPayInfo != null) {
			if (unionPayInfo.IsUnionPayActive) {
				payByUnionpay.setVisibility(View.VISIBLE);
				view.findViewById(R.id.pay_byAliPay_line).setVisibility(
						View.VISIBLE);
				unionpayCardNumber.setText(unionPayInfo.BankName
						+ unionPayInfo.CardNo);
				if (!TextUtils.isEmpty(unionPayInfo.Discount)) {
					unionpayFavorable.setVisibility(View.VISIBLE);
					unionpayFavorable.setText(unionPayInfo.Discount);
                    unionpayFavorable1.setVisibility(View.VISIBLE);
                    unionpayFavorable1.setText(unionPayInfo.Discount);
				} else {
					unionpayFavorable.setVisibility(View.GONE);
					unionpayFavorable1.setVisibility(View.GONE);
				}
			} else {
				payByUnionpay.setVisibility(View.GONE);
				view.findViewById(R.id.pay_byAliPay_line).setVisibility(
						View.GONE);
			}
		}
	}

	/** 更新信用卡视图 */
	private void refreshCardView() {
		// Mirrors refreshUnionPayView for the credit-card row, including the bankUNIPay view, but
		// shows no discount.
		if (unionPayInfo != null) {
			if (unionPayInfo.IsUnionPayActive) {
				payByCard.setVisibility(View.VISIBLE);
				view.findViewById(R.id.bankUNIPay).setVisibility(View.VISIBLE);
				cardUnionpayCardNumber.setText(unionPayInfo.BankName
						+ unionPayInfo.CardNo);
			} else {
				payByCard.setVisibility(View.GONE);
				view.findViewById(R.id.bankUNIPay).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Card payment is transaction 1 with type 3 and the password as ValidCode. A successful answer
	 * leads to goToSuccessDetails.
	 */
	private void requestPayValidation(String validCode) {
		// 此交易为使用储值卡支付
		requestOrderPay(1, order.resno, getPayType(), 3,
				validCode, new ResponseResult());
	}

	/** 发起订单支付请求 */
	public void requestOrderPay(int transaction, String resno,
			String assureTypeIndex, int type, String ValidCode, ResponseResult returnData) {

		// The parameter assureTypeIndex carries the letter "A" or "B" from getPayType, not the
		// field's index. transaction chooses the response branch, and type goes to the server: 0
		// Alipay app, 2 WeChat, 3 card, 4 web UnionPay or credit card.
		JSONObject obj;
		try {
			obj = new JSONObject();
			obj.put("resno", resno);
			obj.put("assureType", assureTypeIndex);
			obj.put("type", type);
			// org.json drops a key whose value is null, so ValidCode is sent only with card
			// payments.
			obj.put("ValidCode", ValidCode);  //密码支付时，传递的密码
			HttpUtils.send(activity,
					new RequestInfo(transaction, "/local/pay/OrderPay/", obj, returnData, this, true));
		} catch (JSONException e) {
			// A JSON error is printed and HttpUtils.send is never reached, so no request goes out.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBeforeRequest(int transaction) {
		// Transactions 1, 3, 4 and 5 show a loading dialog that cannot be cancelled. Transaction 2
		// shows a cancellable progress dialog. Transactions 6 and 7 show none.
		switch (transaction) {
		case 1: // 完成支付和储值卡支付
		case 3:
		case 4:
		case 5: // 银联支付
			dialog = DialogUtils.createLoadingDialog(activity, R.string.MSG_PAYMENT_005);
			dialog.setCancelable(false);
			dialog.show();
			break;
		case 2:
			dialog = ProgressDialog.show(activity,
					getString(R.string.confirm_title),
					getString(R.string.signorder));
			dialog.setCancelable(true);
			break;
		default:
			break;
		}
		return super.onBeforeRequest(transaction);
	}

	private String payWebTitle = "";

	@Override
	public boolean onResponseSuccess(ResponseResult response, int transaction) {
		// A success flag selects the branch by transaction. A failure shows the server message,
		// and for transaction 7 it also reopens the guest-info dialog.
		if (response.isSuccess()) {
			switch (transaction) {
			case 1: {//支付成功,跳转到成功页面
				goToSuccessDetails();
			}
				break;
			case 2: { // 支付宝
				OrderPayInfo orderPayInfo = ((AlipayOrderResponse) response)
						.getOrderPayInfo();
				String info = orderPayInfo.OrderInfo;
				// Appends the signature to the server's order string. For example, info "a=1" and
				// sign "xyz" give a=1&sign="xyz"&sign_type="RSA".
				payByAlipay(String.format("%s&sign=\"%s\"&sign_type=\"RSA\"",
						info, orderPayInfo.Sign));
				break;
			}
			case 3:// 微信支付
				OrderPayWeixinInfo orderPayWeixinInfo = ((WeixinOrderResponse) response)
						.getWeixinPayInfo();
				// The payment result does not come back here. It comes through the WeChat
				// broadcast handled by WxResponseListener.
				sendWeixinPay(orderPayWeixinInfo);
				break;
			case 4: // 支付宝网页支付
			{
				OrderPayWebAlipayInfo orderPayWebAlipayInfo = ((WebAlipayOrderResponse) response)
						.getWebAlipayInfo();

				// Opens the Alipay web page in android.R.id.content. AlipayWebCallback fires when
				// the page reaches CallbackURL.
				AppUtils.addFragment(getFragmentManager(), this, (WebViewFragment.newInstance(
						orderPayWebAlipayInfo.URL,
						getString(R.string.webviewTitleAlipayWeb),
						orderPayWebAlipayInfo.CallbackURL, true, new AlipayWebCallback(
								this), false, pageNumStr)), android.R.id.content, null, true);
			}
				break;
			case 5: {
				final OrderPayWebAlipayInfo payInfo = ((WebAlipayOrderResponse) response)
						.getWebAlipayInfo();
				// Posts the bound card's BindID with the amount for the current type:
				// firstNightPrice for "A", otherwise (int) order.totalPrice. The page title is the
				// payWebTitle that the tapped row set.
				AppUtils.addFragment(getFragmentManager(), this, (WebViewFragment.newInstanceWithPostData(
						payInfo.URL, payWebTitle, payInfo.CallbackURL,
						true, new UnionPayWebCallback(this,
								payInfo), false, AppUtils.buildUnionPayPostData(activity,
								order.resno, unionPayInfo.BindID,
								getPayType().equals("A") ? order.firstNightPrice
										: (int) order.totalPrice))), android.R.id.content, null, true);

			}
				break;
			case 6:// 银联支付信息
			{
				// Fills the binding that the UnionPay and credit-card taps wait for, then
				// refreshes both rows.
				unionPayInfo = ((UnionPayInfoResponse) response).getUnionPayInfo();
				refreshUnionPayView();
				refreshCardView();
				Log.i("hb", "支持信用卡银联支付");
			}
				break;
			case 7:
				// Transaction 7 answers the guest-info dialog opened by initViews.
				DialogUtils.show(getActivity(),"提交成功");
				break;
			default:
				break;
			}
		} else {
			// A failed guest-info submission reopens the same dialog so the member can try again.
			if (transaction == 7) {
				DialogUtils.showGuestInfoDialog(activity, 7,
						GuestDetailInfo.GetInstance(),
						this);
			}
			ToastUtil.show(activity, response.getMessage());
		}
		// super.onResponseSuccess runs for every transaction and for both success and failure.
		return super.onResponseSuccess(response, transaction);
	}

	private void sendWeixinPay(OrderPayWeixinInfo orderPayInfo) {
		// A null pay info sends nothing. The fields are copied from the server's prepay answer,
		// the timestamp is turned into the String that PayReq holds, and packageValue is the fixed
		// value the WeChat SDK expects.
		if (orderPayInfo != null) {
			PayReq req = new PayReq();
			req.appId = "YOUR_WX_APP_ID"; // 填写申请的APPID
			req.partnerId = orderPayInfo.partnerid;
			req.prepayId = orderPayInfo.prepayid;
			req.nonceStr = orderPayInfo.noncestr;
			req.timeStamp = String.valueOf(orderPayInfo.timestamp);
			req.packageValue = "Sign=WXPay";
			req.sign = orderPayInfo.sign;
			wxApi.sendReq(req);
		}
	}

	boolean alipayInProgress;
	private final int alipayResultFailed = 0;
	private final int alipayResultSucceeded = 1;
	private Handler alipayResultHandler = new AlipayResultHandler(this);

	private void payByAlipay(String orderInfo) {
		// The flag blocks re-entry only while AlipayHelper.pay runs. The finally block clears it
		// whether pay returns or throws.
		if (!alipayInProgress) {
			alipayInProgress = true;
			try {
				AlipayHelper alipayHelper = new AlipayHelper();
				// 201 is the message what that AlipayResultHandler receives. The loading dialog is
				// created only when pay returns true.
				if (alipayHelper.pay(orderInfo, alipayResultHandler, 201, activity))
					dialog = DialogUtils.createLoadingDialog(activity,
							getString(R.string.jumpAlipay), false, false);
			} catch (Exception ex) {
				Toast.makeText(activity, R.string.remote_call_failed,
						Toast.LENGTH_SHORT).show();
			} finally {
				alipayInProgress = false;
			}
		}
	}

	/** 付款成功，则进入订单成功详情页 */
	final void goToSuccessDetails() {
		// guaranteeType records the "A" or "B" from getPayType at the moment of success. The
		// payment-details page then replaces this one in android.R.id.content.
		order.pageName = "预订成功页";
		order.guaranteeType=getPayType();
            PaySuccessDetailsFragment fragment = PaySuccessDetailsFragment
                            .newInstance(order);
            AppUtils.replaceFragment(getFragmentManager(),
                            fragment, android.R.id.content);
	}

	/** The auto-cancel countdown (message 1 carries the seconds left in the minute). */
	static class CountdownHandler extends Handler {
		private final PlaceOrderSuccessByPriceFragment fragment;

		CountdownHandler(PlaceOrderSuccessByPriceFragment fragment) {
			// The main looper makes updateCancelCountdown touch timeText on the UI thread,
			// whichever thread sends the message.
			super(Looper.getMainLooper());
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the seconds count that CountdownListener sent.
			if (msg.what == fragment.countdownMessage)
				fragment.updateCancelCountdown(fragment.timeText, msg.arg1);
		}
	}

	/** Each tick of the countdown thread: one second less, shown through the handler. */
	static class CountdownListener extends CountdownThread.CountdownListener {
		private final PlaceOrderSuccessByPriceFragment fragment;

		CountdownListener(PlaceOrderSuccessByPriceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onCountdown() {
			// Decrements before sending, so the first tick carries 59. When 0 arrives,
			// updateCancelCountdown resets the count to 60.
			fragment.countdownSeconds--;
			fragment.countdownHandler.obtainMessage(fragment.countdownMessage, fragment.countdownSeconds, 0).sendToTarget();
		}
	}

	/** WeChat's answer (errCode 0: paid). */
	static class WxResponseListener implements OnWxResponsereceiver.ResponseCallback {
		private final PlaceOrderSuccessByPriceFragment fragment;

		WxResponseListener(PlaceOrderSuccessByPriceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onResult(int errCode, WeixinUserInfo userInfo) {
			if (errCode == 0)
				fragment.goToSuccessDetails();
			else if (fragment.activity != null)
				ToastUtil.show(fragment.activity, "支付失败");
		}
	}

	/** The title bar's action: a guest goes to sign in, a member leaves the page. */
	static class ActionBarClickListener implements View.OnClickListener {
		private final PlaceOrderSuccessByPriceFragment fragment;

		ActionBarClickListener(PlaceOrderSuccessByPriceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// checkLogin already finishes the activity for guests. For members it does nothing, so
			// the next line finishes it instead.
			fragment.checkLogin();
			if (AppUtils.isLogin() && fragment.activity != null)
				fragment.activity.finish();
		}
	}

	/** The scratch-card picture: shown once loaded, hidden when it cannot be. */
	static class PromoImageListener extends SimpleImageLoadingListener {
		private final PlaceOrderSuccessByPriceFragment fragment;

		PromoImageListener(PlaceOrderSuccessByPriceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Returns early when promoImage was never bound.
			if (fragment.promoImage == null)
				return;
			// A completed load with no bitmap is treated like a failure and hides the picture.
			if (loadedImage == null) {
				fragment.promoImage.setVisibility(View.GONE);
			} else {
				fragment.promoImage.setImageBitmap(loadedImage);
				fragment.promoImage.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (fragment.promoImage != null)
				fragment.promoImage.setVisibility(View.GONE);
		}
	}

	/** "Not enough on the card: pay another way?" - the member then picks another way. */
	static class CardNoMoneyConfirmListener implements View.OnClickListener {
		private final PlaceOrderSuccessByPriceFragment fragment;

		CardNoMoneyConfirmListener(PlaceOrderSuccessByPriceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** The card's code checked: the order is paid by the card with it. */
	static class PasswordValidationListener implements PasswordValidationFragment.OnValidationListener {
		private final PlaceOrderSuccessByPriceFragment fragment;

		PasswordValidationListener(PlaceOrderSuccessByPriceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onValidated(String password, PasswordValidationFragment.ValidationType type) {
			// The validation type is ignored. The password becomes ValidCode in the card payment
			// request.
			fragment.requestPayValidation(password);
		}
	}

	/** The Alipay web page reached its call-back address: paid. */
	static class AlipayWebCallback implements BaseWebViewFragment.OnCallBackListener {
		private final PlaceOrderSuccessByPriceFragment fragment;

		AlipayWebCallback(PlaceOrderSuccessByPriceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onCallBack(String data) {
			fragment.goToSuccessDetails();
		}

		@Override
		public void onPrePageCallBack(String prePageUrl, String newUrl) {
		}
	}

	/** The UnionPay web page reached its call-back address: paid (the share texts go to the order). */
	static class UnionPayWebCallback implements BaseWebViewFragment.OnCallBackListener {
		private final PlaceOrderSuccessByPriceFragment fragment;
		private final OrderPayWebAlipayInfo payInfo;

		UnionPayWebCallback(PlaceOrderSuccessByPriceFragment fragment, OrderPayWebAlipayInfo payInfo) {
			this.fragment = fragment;
			this.payInfo = payInfo;
		}

		@Override
		public void onCallBack(String data) {
			// The share fields are copied only when both order and payInfo exist, before the
			// success page is built from order.
			if (fragment.order != null && payInfo != null) {
				fragment.order.UnionPayShareURL = payInfo.UnionPayShareURL;
				fragment.order.UnionPayShareTitle = payInfo.UnionPayShareTitle;
				fragment.order.UnionPayShareText = payInfo.UnionPayShareText;
				fragment.order.UnionPaySareImg = payInfo.UnionPaySareImg;
			}
			fragment.goToSuccessDetails();
		}

		@Override
		public void onPrePageCallBack(String prePageUrl, String newUrl) {
		}
	}

	/** Alipay's answer (what 201): resultStatus 9000 is paid, 6001 left by the member. */
	static class AlipayResultHandler extends Handler {
		private final PlaceOrderSuccessByPriceFragment fragment;

		AlipayResultHandler(PlaceOrderSuccessByPriceFragment fragment) {
			super(Looper.getMainLooper());
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// The shared check from ContinueOrderSelectPayWayFragment also receives this page's
			// dialog and activity. Only a true result leads to the success page.
			if (ContinueOrderSelectPayWayFragment.AliPayResultHandler.isAlipayPaid(msg, fragment.dialog, fragment.activity))
				fragment.goToSuccessDetails();
		}
	}

}
