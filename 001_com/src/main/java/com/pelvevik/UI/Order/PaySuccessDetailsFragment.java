/*
 * Shows the page after an order is paid: the total and how it was split among points, stored
 * value, red packet and third-party payment, plus links onward. onCreateView inflates the layout
 * and calls initViews, then refreshPayDetails, then hideUnusedLayouts, in that order.
 * refreshPayDetails chooses between a points-redemption layout and a breakdown layout. In the
 * breakdown, each empty payment slot is hidden and the slots after it are moved or re-aligned. The
 * hasPointPay and hasCreditPay flags, set while the earlier slots are filled, decide where the
 * later slots go, so the fill order inside showNormalPayDetails matters.
 */
package com.pelvevik.UI.Order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.auth.ShareUtils;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OrderInfo;
import com.almenex.log.AppLogger;
import com.almenex.util.HotelStyleUtils;
import com.almenex.main.MainActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 支付成功后的提示页面。
 */
@NBSInstrumented
public class PaySuccessDetailsFragment extends BaseFragment implements
		View.OnClickListener {
	private LinearLayout relBottom;
	private RelativeLayout relPayDetails;
	private RelativeLayout relCustomized;
	/**
	 * Set by newInstance or restored in onCreate. It may be null; refreshPayDetails then leaves
	 * every payment view as inflated.
	 */
	private OrderInfo orderInfo;
	private TextView tvTotalMoney, tvPoint, tvStoredMoney, tvRedPackage,
			tvCreditCard, tvPhone, tvGuaranteeType, tvPointDesc,
			tvStoreMoneyDesc, tvRedPackageDesc, tvCreditCardDesc, tvPayTitle;
	private RelativeLayout relPointAndStoreMoney;
	private RelativeLayout relRedPackage;
	private LinearLayout layPointPaySuccess, layStoredMoney, layRedPackage,
			layCreditCard;
	private View layLineCenter;
	private LinearLayout layWallet;
	private boolean hasUnusedFlag = false;
	private LinearLayout layOrderDetails;
	private LinearLayout layOrderList;
	private LinearLayout layAutoCheckIn;
	private LinearLayout layMyInvoice;
	private View layLineOrderList;
	private View layLineCheckIn;
	private View layLineInvoice;
	// 总价所在的布局 使其居中
	private LinearLayout layTotal;
	private LinearLayout layLine;
	/**
	 * showNormalPayDetails sets each flag when that payment row is filled. hideStoredMoneyLayout
	 * reads hasPointPay, and hideRedPackageLayout reads hasPointPay and hasCreditPay, so those
	 * flags must be set before either hide method runs.
	 */
	private boolean hasPointPay = false, hasCreditPay = false,
			hasRedBagPay = false, hasThirdPay = false;
	private final int FLAG_NO = 0;
	private final int FLAG_YES = 1;

	/** The success page of a paid order; it shows how the order was paid. */
	public static PaySuccessDetailsFragment newInstance(OrderInfo orderInfo) {
		PaySuccessDetailsFragment fragment = new PaySuccessDetailsFragment();
		fragment.orderInfo = orderInfo;
		Bundle args = new Bundle();
		args.putSerializable("orderInfo", orderInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment recreated by the system gets the order back from its arguments.
		if (orderInfo == null && getArguments() != null) {
			orderInfo = (OrderInfo) getArguments().getSerializable("orderInfo");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params come from whatever container
		// later adds this view. initViews must run before refreshPayDetails, because every refresh
		// and hide step uses the view fields it assigns.
		view = inflater.inflate(R.layout.pay_success, null);
		initViews();
		refreshPayDetails();
		// Runs last and without conditions, so auto check-in, invoice and the order-list divider
		// stay hidden for every order type.
		hideUnusedLayouts();
		return view;
	}

	private void initViews() {
		tvTotalMoney = (TextView) view.findViewById(R.id.tvTotalMoney);
		tvPoint = (TextView) view.findViewById(R.id.tvPoint);
		tvStoredMoney = (TextView) view.findViewById(R.id.tvStoredMoney);
		tvRedPackage = (TextView) view.findViewById(R.id.tvRedPackage);
		tvCreditCard = (TextView) view.findViewById(R.id.tvCreditCard);
		tvPhone = (TextView) view.findViewById(R.id.tvPhone);
		tvGuaranteeType = (TextView) view.findViewById(R.id.tvGuaranteeType);
		tvPointDesc = (TextView) view.findViewById(R.id.tvPointDesc);
		tvStoreMoneyDesc = (TextView) view.findViewById(R.id.tvStoreMoneyDesc);
		tvRedPackageDesc = (TextView) view.findViewById(R.id.tvRedPackageDesc);
		tvCreditCardDesc = (TextView) view.findViewById(R.id.tvCreditCardDesc);
		tvPayTitle = (TextView) view.findViewById(R.id.tvPayTitle);
		layOrderDetails = (LinearLayout) view.findViewById(R.id.layOrderDetails);
		layOrderList = (LinearLayout) view.findViewById(R.id.layOrderList);
		layAutoCheckIn = (LinearLayout) view.findViewById(R.id.layAutoCheckIn);
		layMyInvoice = (LinearLayout) view.findViewById(R.id.layMyInvoice);
		layLineOrderList = view.findViewById(R.id.laylineorderlist);
		layLineCheckIn = view.findViewById(R.id.laylinecheckin);
		layLineInvoice = view.findViewById(R.id.laylineinvoice);
		layWallet = (LinearLayout) view.findViewById(R.id.layoutWallet);
		layLineCenter = view.findViewById(R.id.layLineCenter);
		layPointPaySuccess = (LinearLayout) view
				.findViewById(R.id.layPointPaySuccess);
		layStoredMoney = (LinearLayout) view.findViewById(R.id.layStoredMoney);
		layRedPackage = (LinearLayout) view.findViewById(R.id.layRedPackage);
		layCreditCard = (LinearLayout) view.findViewById(R.id.layCreditCard);
		layTotal = (LinearLayout) view.findViewById(R.id.layTotal);
		layLine = (LinearLayout) view.findViewById(R.id.layline);
		relCustomized = (RelativeLayout) view.findViewById(R.id.relCustomized);
		// 新增客房定制显示
		if (orderInfo != null
				&& !TextUtils.isEmpty(orderInfo.RoomLevelUpURL)) {
			relCustomized.setVisibility(View.VISIBLE);
		}

		relPointAndStoreMoney = (RelativeLayout) view
				.findViewById(R.id.relPointAndStoreMoney);
		relRedPackage = (RelativeLayout) view.findViewById(R.id.relRedpackage);
		relPayDetails = (RelativeLayout) view.findViewById(R.id.relPayDetails);
		relBottom = (LinearLayout) view.findViewById(R.id.relBottom);
		actionBar = (ActionBar) view.findViewById(R.id.actionBar);
		layOrderDetails.setOnClickListener(this);
		layOrderList.setOnClickListener(this);
		layAutoCheckIn.setOnClickListener(this);
		layMyInvoice.setOnClickListener(this);
		relCustomized.setOnClickListener(this);

		// The wallet row is shown and clickable only when a share URL exists. shareWallet still
		// checks the title, text and image fields before it shares anything.
		if (orderInfo != null
				&& !TextUtils.isEmpty(orderInfo.UnionPayShareURL)) {
			layWallet.setVisibility(View.VISIBLE);
			layWallet.setOnClickListener(this);
		} else {
			layWallet.setVisibility(View.GONE);
		}
		actionBar.setOnClickHomeListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The home button only closes the hosting activity, while the action button below
				// goes through backToMain and opens MainActivity first.
				activity.finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		actionBar.setOnClickActionListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				backToMain();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * 返回首页
	 * */
	private void backToMain() {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

	private void refreshPayDetails() {
		// With a null order nothing is filled in. A point-paid order gets the centered redemption
		// layout, and any other order gets the per-method breakdown.
		if (orderInfo != null) {
			if (orderInfo.isPointPay) {
				showPointPaySuccess();
			} else {
				showNormalPayDetails();
			}
		}
	}

	/**
	 * 显示积分兑换成功信息
	 * */
	private void showPointPaySuccess() {
		// The points page has no breakdown rows, so it centers the total and the order-details
		// link, sets the details block to a fixed 100dp, and hides both rows and their divider.
		adjustTotalLayout();
		adjustPayDetailsHeight();
		adjustOrderDetailsLayout();
		tvTotalMoney.setText(orderInfo.SpendPoint + "积分");
		tvPayTitle.setText("您的订单已兑换成功！");
		tvGuaranteeType.setText("(全额已付)");
		relPointAndStoreMoney.setVisibility(View.GONE);
		relRedPackage.setVisibility(View.GONE);
		layLine.setVisibility(View.GONE);
	}

	/**
	 * 隐藏不用的布局
	 * */
	private void hideUnusedLayouts() {
		layAutoCheckIn.setVisibility(View.GONE);
		layMyInvoice.setVisibility(View.GONE);
		layLineOrderList.setVisibility(View.GONE);
	}

	/**
	 * 让总价的布局居中
	 * */
	private void adjustTotalLayout() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layTotal
				.getLayoutParams();
		// Passing 0 as the subject clears ALIGN_PARENT_LEFT. Without that, the left rule would
		// stay in force beside the centering rule.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layTotal.setLayoutParams(layoutParams);
	}

	/**
	 * 调整“支付明细”布局的高度
	 * */
	private void adjustPayDetailsHeight() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relPayDetails
				.getLayoutParams();
		// dip2px converts 100dp to pixels for the current screen density, so the block has the
		// same physical height on every device.
		layoutParams.height = CommonUtil2.dip2px(getResources(), 100);
		relPayDetails.setLayoutParams(layoutParams);
	}

	/**
	 * 调整“查看订单详情”的布局
	 * */
	private void adjustOrderDetailsLayout() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layOrderDetails
				.getLayoutParams();
		layoutParams.bottomMargin = CommonUtil2.dip2px(getResources(), 10);
		// The right-alignment rule is cleared before centering, for the same reason as in
		// adjustTotalLayout.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layOrderDetails.setLayoutParams(layoutParams);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key code, not only Back, closes the hosting activity before the superclass handles
		// the event.
		activity.finish();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 各支付方式金额之和（储值+积分+三方支付+红包）
	 * 
	 * @return
	 */
	private float getTotalPaidAmount() {

		// Stays 0 for a null order. Otherwise it adds the four parts. For example, credit 30,
		// points price 10, third-party 50 with a 20 coupon (giving 30) and red packet 5 make 75.
		float totalForPaid = 0;
		if (orderInfo != null) {

			totalForPaid = orderInfo.CostCreditPay + orderInfo.CostPointPayPrice + getThirdPayPrice() + orderInfo.CostRedBagPay;
		}
		return totalForPaid;
	}

	/**
	 * 订单总金额（订单金额-优惠；三方支付标记为1时取已支付金额之和）
	 * 
	 * @return
	 */
	private float getTotalPrice() {
		// A result of 1 from getThirdPayPrice is read as its marker for "coupon covered the
		// third-party part". The total then becomes the paid sum. For example, a total of 200 with
		// a 20 coupon and a third-party result of 30 gives 180.
		if (getThirdPayPrice() != 1)
			return orderInfo.totalPrice-getCouponValue();
		else
			return getTotalPaidAmount();
	}

	/**
	 * 首晚金额（首晚价格-优惠；三方支付标记为1时取已支付金额之和）
	 * 
	 * @return
	 */
	private float getFirstNightPrice() {

		// Same rule as getTotalPrice, but it starts from the first-night price. For example, a
		// first night of 100 with a 20 coupon shows 80.
		if (getThirdPayPrice() != 1)
			return orderInfo.firstNightPrice-getCouponValue();
		else
			return getTotalPaidAmount();
	}

	/**
	 * 显示总价
	 * 
	 * 最低担保时显示首晚的价格
	 * */
	private void showTotalPrice() {
		// assureType "A" shows only the first-night amount. Any other value, including null or
		// empty, shows the full total.
		if (orderInfo != null && !TextUtils.isEmpty(orderInfo.assureType)
				&& orderInfo.assureType.equals("A"))
			tvTotalMoney.setText("￥" + getFirstNightPrice());
		else
			tvTotalMoney.setText("￥" + getTotalPrice());
	}

	// 显示常规订单支付信息
	private void showNormalPayDetails() {
		// 显示总价
		showTotalPrice();
		// 显示积分支付
		if (orderInfo.CostPointPay > 0) {
			tvPoint.setText(orderInfo.CostPointPay + "");
			hasPointPay = true;
		} else {
			hidePointLayout();
		}
		// 显示”我的钱包“
		if (orderInfo.CostCreditPay > 0) {
			tvStoredMoney.setText("￥" + orderInfo.CostCreditPay + "");
			hasCreditPay = true;
		} else {
			hideStoredMoneyLayout();
		}
		// 显示红包
		if (orderInfo.CostRedBagPay > 0) {
			tvRedPackage.setText(orderInfo.CostRedBagPay + "");
			hasRedBagPay = true;
		} else {
			hideRedPackageLayout();
		}
		// 显示第三方支付费用，有银联优惠时显示扣减优惠后的费用
		if (orderInfo.CostThirdPay > 0) {
			// With a coupon, the row shows the discounted price. For example, 50 with a 20 coupon
			// shows ￥30, and a coupon of 60 or more shows the marker ￥1. Without a coupon, it
			// shows CostThirdPay unchanged.
			if(hasUnionPayCoupon())
				tvCreditCard.setText("￥" + getThirdPayPrice());
			else
				tvCreditCard.setText("￥" + orderInfo.CostThirdPay);
			// The row label becomes the chosen payment way followed by a colon and padding spaces,
			// replacing the layout's default label.
			tvCreditCardDesc.setText(orderInfo.SelectPayWay + ":" + "    ");
			hasThirdPay = true;
		} else {
			layCreditCard.setVisibility(View.GONE);
		}
		tvGuaranteeType.setText(getAssureDesc(orderInfo.assureType));
	}

	/**
	 * 扣减优惠后的三方支付费用
	 * 
	 *  1、三方支付费用 为0，返回0
	 *  2、调整后的三方支付费用 小于0 或 等于0时，标记为 特殊1
	 *  3、调整后的三方支付费用 大于0 ，取调整后的三方支付费用
	 * @return 调整后的三方支付费用
	 */
	private int getThirdPayPrice() {
		int price = 0;
		if(orderInfo != null){
			// Returns 0 straight away when there is no third-party payment, so the 1 marker below
			// applies only to real payments. A null order skips this block, leaving price at 0, so
			// the method returns 1.
			if(orderInfo.CostThirdPay == 0){
				return price;
			}
			// The cast to int drops any fractional part. For example, 50 minus a 20 coupon gives
			// 30, while 15 minus a 20 coupon gives −5, which the return below turns into 1.
			price = (int) (orderInfo.CostThirdPay - getCouponValue());
    		AppLogger.log("h3","三方支付："+orderInfo.CostThirdPay+" 红包优惠："+getCouponValue()+" price="+price);
		}
		return ((price<=0)?1:price);
	}

	/**
	 * 判断是否上送了UnionPayMaxCouponValue&优惠
	 * @return true-上送优惠
	 */
	private boolean hasUnionPayCoupon(){
		// An empty value or "0" means no coupon. The string must hold integer text, because
		// Integer.parseInt throws NumberFormatException otherwise. getCouponValue parses the same
		// string a second time.
		return (!TextUtils.isEmpty(orderInfo.UnionPayMaxCouponValue) && Integer.parseInt(orderInfo.UnionPayMaxCouponValue) > 0);
	}

	/**
	 *
	 * @return 优惠金额
	 */
	private int getCouponValue(){
		return hasUnionPayCoupon() ? Integer.parseInt(orderInfo.UnionPayMaxCouponValue) : 0;
	}

	/**
	 * 隐藏积分布局,
	 * */
	private void hidePointLayout() {
		// With the points slot gone, the stored-value slot moves from the right edge to the left
		// edge of the same row, so the row does not open with a gap.
		layPointPaySuccess.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layStoredMoney
				.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layStoredMoney.setLayoutParams(params);

	}

	/**
	 * 隐藏“我的钱包”，“红包”也要跟着调整位置
	 * */
	private void hideStoredMoneyLayout() {
		layStoredMoney.setVisibility(View.GONE);
		// findViewById returns null once layRedPackage has left relRedPackage, so the move into
		// the top row can happen only once. The red packet takes the left edge when there is no
		// points payment, and otherwise the right edge beside the points slot.
		if (relRedPackage.findViewById(R.id.layRedPackage) != null) {
			relRedPackage.removeView(layRedPackage);
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layRedPackage
					.getLayoutParams();
			// ALIGN_PARENT_LEFT is cleared first so the else branch does not leave both edge rules
			// set.
			params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			if (!hasPointPay)
				params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			else
				params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relPointAndStoreMoney.addView(layRedPackage, params1);
		}
	}

	/**
	 * 隐藏红包，“信用卡”要调整位置
	 * */
	private void hideRedPackageLayout() {
		layRedPackage.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layCreditCard
				.getLayoutParams();
		// The flags pick where the card slot goes. With both points and stored value, the top row
		// is full, so the card stays in its own row and moves to the left edge. With neither, it
		// moves up to the top row's left edge. With exactly one, since the earlier branches catch
		// the other cases, it moves up to the right edge beside that slot.
		if (hasPointPay && hasCreditPay) {
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layCreditCard.setLayoutParams(params2);
		} else if (!hasPointPay && !hasCreditPay) {
			
			// The same once-only guard as in hideStoredMoneyLayout: the card is moved only while
			// it is still a descendant of relRedPackage.
			if (relRedPackage.findViewById(R.id.layCreditCard) != null) {
				relRedPackage.removeView(layCreditCard);
				relPointAndStoreMoney.addView(layCreditCard);
				params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layCreditCard.setLayoutParams(params2);
			}
			
		} else if (hasPointPay || hasCreditPay) {
			
			if (relRedPackage.findViewById(R.id.layCreditCard) != null) {
				relRedPackage.removeView(layCreditCard);
				relPointAndStoreMoney.addView(layCreditCard);
				params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layCreditCard.setLayoutParams(params2);
			}
			
		}
	}

	/**
	 * 根据担保类型获取描述
	 * 
	 * @param assureType
	 *            A-最低担保；B-全额支付
	 * */
	private String getAssureDesc(String assureType) {
		// Any value other than "A" or "B", including null, yields an empty suffix, so the total is
		// shown with no guarantee note.
		if (assureType != null && assureType.equals("A")) {
			return " (最低担保)";
		} else if (assureType != null
				&& (assureType.equals("B"))) {
			return " (全额支付)";
		} else {
			return "";
		}

	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
			case R.id.layoutWallet:
				shareWallet();
				break;
			case R.id.relCustomized:
				openCustomizedRoom();
				break;
			case R.id.layOrderDetails:
				// orderInfo is dereferenced directly here. The details row is always clickable,
				// unlike the wallet and customized rows, whose listeners depend on fields of the
				// order.
				openOrderDetail(orderInfo.resno, orderInfo.hotelStyle, orderInfo.HotelRegion);
				break;
			case R.id.layOrderList:
				openOrderList();
				break;
			case R.id.layAutoCheckIn:
				openAutoCheckIn();
				break;
			case R.id.layMyInvoice:
				openInvoice();
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 点击定制客房
	 */
	private void openCustomizedRoom(){
		// 埋点
		CommonUtil2.trackEvent(activity, "客房定制",orderInfo != null ? orderInfo.hotelName+"_"+orderInfo.hotelID : "", "", 0);
		// The URL, title, zoom, flash and TYPE 7 extras are read by BaseActivity. The tracking
		// label above joins the hotel name and ID with an underscore, or is empty for a null
		// order.
		Intent intent = new Intent(activity, BaseActivity.class);
		intent.putExtra("URL", orderInfo.RoomLevelUpURL);
		intent.putExtra("TITLE", "定制客房");
		intent.putExtra("AllowZoom", true);
		intent.putExtra("isShowFlash", true);
		intent.putExtra("TYPE", 7);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

	/**
	 * 分享钱包
	 */
	private void shareWallet() {

		// Sharing needs all four share fields. If any one is empty, the tap does nothing and shows
		// no message.
		if (!TextUtils.isEmpty(orderInfo.UnionPayShareTitle) &&
				!TextUtils.isEmpty(orderInfo.UnionPayShareText) &&
				!TextUtils.isEmpty(orderInfo.UnionPaySareImg) &&
				!TextUtils.isEmpty(orderInfo.UnionPayShareURL)) {
			ShareUtils.ShareContent content = new ShareUtils.ShareContent(
					orderInfo.UnionPayShareTitle, orderInfo.UnionPayShareText,
					orderInfo.UnionPaySareImg, orderInfo.UnionPayShareURL);
			new ShareApiUtils().init(activity, content, "支付成功页", "").showWalletPopup(view);
		}
	}

	/**
	 * 打开发票选择页
	 */
	private void openInvoice() {
		// The order's invoice title, content and type are copied into a new InvoiceTitle. The
		// selection fragment is then added over android.R.id.content with the stay dates,
		// reservation number and hotel ID. Nothing is opened for a null order.
		InvoiceTitle title = new InvoiceTitle();
		if(orderInfo != null) {
			title.Title = orderInfo.InvoiceTitle;
			title.Content = orderInfo.InvoiceContent;
			title.Type = orderInfo.InvoiceType;
			CommonUtil2.addFragment(getFragmentManager(), this, SelectInvoiceFragmentV2.newInstance(null, new SelectInvoiceFragmentV2.InvoiceSelectListener() {
				@Override
				public void onInvoiceSelected(InvoiceTitle title) {

				}
			}, title, orderInfo.startDate, orderInfo.endDate, null, orderInfo.resno, orderInfo.hotelID,orderInfo.SupportBookingPrintInvoice), android.R.id.content, null, true);
		}
	}

	/**
	 * 自助选房
	 */
	private void openAutoCheckIn() {
		// For a paid order of type 6, the current hour is compared with
		// MyApplication.maxRentMinutes. Once it reaches that value, a dialog is shown and check-in
		// is not started.
		if (orderInfo != null && orderInfo.type == 6 && orderInfo.isPayOk()
				&& CommonUtil2.getCurrentHour() >= MyApplication.maxRentMinutes) {
			DialogUtils.show(activity, "时租房订单超过"
					+ MyApplication.maxRentMinutes + "点不能再选房!");
			return;
		}
		CommonUtil2.trackPage(activity, "自助选房页", 1, "支付成功页");
		CommonUtil2.trackEvent(activity, "ui_action", "button_press", "支付成功-自助选房", 0);
		OrderCheckInHelper checkHelper = new OrderCheckInHelper();
		checkHelper.checkIn(this, orderInfo);
		// Finishes this page after handing the order to OrderCheckInHelper.
		activity.finish();
	}

	/**
	 * 跳转到订单列表
	 */
	private void openOrderList() {
		// isFastDoubleClick drops repeated taps, so a double tap does not open the list twice.
		if (!CommonUtil2.isFastDoubleClick()) {
			Intent intent = new Intent(activity, BaseActivity.class);
			intent.setAction("login_action");
			intent.putExtra("TYPE", 13);
			intent.putExtra("source", "预订成功页");
			// isInternalData is 0 for the region "outland" and 1 for any other non-null region.
			// With a null region, the extra is left out.
			if (orderInfo != null && orderInfo.HotelRegion != null) {
				intent.putExtra("isInternalData",
						"outland".equals(orderInfo.HotelRegion)?0:1);
			}
			startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * 跳转到订单详情
	 * 
	 * @param orderId
	 */
	private void openOrderDetail(String orderId, String hotelStyle, String hotelRegion) {
		Intent intent = new Intent(activity, BaseActivity.class);
		intent.putExtra("TYPE", 6);
		intent.putExtra("orderId", orderId);
		intent.putExtra("source", "支付成功页");
		// The hotel style becomes the 0/1 isJx flag through HotelStyleUtils. gototarget is set to
		// "orderlist" alongside TYPE 6 and the order ID.
		intent.putExtra("isJx", HotelStyleUtils.isJx(hotelStyle) ? 1 : 0);
		intent.putExtra("hotelRegion",hotelRegion);
		intent.putExtra("gototarget", "orderlist");

		startActivity(intent);
		// Closing this page after starting the details screen keeps the success page out of the
		// back stack, as openOrderList also does.
		activity.finish();

	}
}
