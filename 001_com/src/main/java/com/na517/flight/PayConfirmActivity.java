/*
 * Shows the confirm-payment screen for a booked flight order. It works out the amount due from the
 * order price, the mailing fee, insurance and a coupon, then sends the order to the server for a
 * check before handing off to a payment route. onCreate reads the order, flight and coupon data
 * from the launching Intent, fills the views, computes payPrice and requests the change/refund
 * rules. onPayTypeChanged recomputes payPrice whenever the pay type or the coupon box changes.
 * onPayClick posts CheckOrder or CheckOrderChdAdu; the callback calls payChecked, which starts the
 * Alipay client, the deduction-account flow or a pay web page, all reading the activity's shared
 * fields.
 */
package com.na517.flight;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.na517.AppConfig;
import com.na517.net.HttpClient;
import com.na517.model.Coupon;
import com.na517.model.OrderIdInfo;
import com.na517.model.OrderInfo;
import com.na517.model.Passenger;
import com.na517.model.PriceInfo;
import com.na517.model.param.BaseContactsParam;
import com.na517.model.param.GetBackMealParam;
import com.na517.model.param.OrderBaseInfoParam;
import com.na517.model.param.PayParam;
import com.na517.model.param.PayParamChdAdu;
import com.na517.model.response.AduChdBookResult;
import com.na517.model.response.OrderInfoData;
import com.na517.model.response.UseAbleCouponsResult;
import com.na517.uas.ErrorReporter;
import com.na517.util.DateUtil;
import com.na517.util.DialogUtil;
import com.na517.util.LocalOrderStore;
import com.na517.util.LogUtil;
import com.na517.util.PayUtil;
import com.na517.util.PriceFormatter;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.util.ToastUtil;
import com.na517.util.adapter.PassengerAdapter;
import com.na517.util.crypt.Na517Crypt;
import com.na517.util.AirlineNameResolver;
import com.na517.util.AirportDataSource;
import com.na517.view.PayConfirmListener;
import com.na517.view.PayTipView;
import com.na517.view.PayTypeChangeListener;
import com.na517.view.PayTypeSelectView;

import java.util.ArrayList;

/**
 * Receives pay-button and price-detail events from PayTipView through PayConfirmListener, and
 * pay-type picks from PayTypeSelectView through PayTypeChangeListener; onCreate registers this
 * activity as the listener on both views.
 */
public class PayConfirmActivity extends BaseActivity implements
		PayConfirmListener, PayTypeChangeListener {

	private LinearLayout favorableLayout;
	private TextView getCouponsText;
	CheckBox priceCheckBox;

	private TextView flightInfoText;
	private TextView depTimeText;
	private TextView arrTimeText;
	private TextView depAirportText;
	private TextView arrAirportText;

	private TextView passengerCountText;
	private TextView passengerNameText;
	private TextView passengerPhoneText;
	private TextView insuranceText;
	private TextView emailNameText;
	private TextView emailPhoneText;
	private TextView addressText;
	private TextView emailCodeText;
	private ListView passengerListView;
	PassengerAdapter passengerAdapter;
	private ArrayList<Passenger> passengers;

	ImageView detailIcon;
	LinearLayout detailInfoLayout;
	boolean detailShown;
	private PopupWindow priceDetailPopup;

	private PayTypeSelectView payTypeSelectView;
	PayTipView payTipView;

	/**
	 * Mailing fee truncated to whole units; 0 when no delivery was chosen.
	 */
	double mailingFee;
	/**
	 * Sum of BuyerPrice over insured passengers; it is added into payPrice, and onPayTypeChanged
	 * resets and re-sums it on every call.
	 */
	double insuranceBuyerTotal=0;
	/**
	 * Sum of RealPrice over the same passengers; the shown code reads it only in a log line.
	 */
	private double insuranceRealTotal=0.0;
	/**
	 * Null when the launching Intent carried no coupon data; every coupon step checks for null
	 * first.
	 */
	UseAbleCouponsResult couponsResult;
	/**
	 * Cleared when isUsable is 0 or 2 and toggled by the coupon checkbox; favorableMoney is
	 * subtracted from payPrice only while this is true and isUsable is 1.
	 */
	boolean couponUsable=true;
	/**
	 * Amount shown on payTipView, sent to Alipay and passed to the deduction pages and the result
	 * page.
	 */
	double payPrice=0.0;
	/**
	 * Coupon discount currently shown: favorableMoneyNoWirelessFee for pay types 4 and 5 and at
	 * start, favorablMoney for the other types.
	 */
	private double favorableMoney=0.0;
	/**
	 * A value of 1 changes the back-dialog button text and keeps the other pay pages open when
	 * leaving.
	 */
	int fromType=0;
	private LinearLayout deliveryLayout;

	/**
	 * Request body for GetBackMealRules; onCreate fills it in at the end, just before
	 * loadBackMealRules.
	 */
	private GetBackMealParam backMealParam=new GetBackMealParam();


	LinearLayout loadingLayout;
	LinearLayout backMealContentLayout;
	RelativeLayout changeConditionLayout;
	View changeConditionTopLine;
	View changeConditionMidLine;
	View changeConditionBottomLine;
	TextView changeConditionText;
	TextView changeConditionContentText;
	RelativeLayout returnLayout;
	View returnTopLine;
	View returnMidLine;
	View returnBottomLine;
	TextView returnText;
	TextView returnContentText;
	RelativeLayout signedLayout;
	View signedTopLine;
	View signedMidLine;
	View signedBottomLine;
	TextView signedText;
	TextView signedContentText;
	/**
	 * Raw rules text; BackMealRulesCallback stores it before calling showBackMealRules, which
	 * splits this field rather than its argument.
	 */
	String backMealInfo;

	LinearLayout netErrorLayout;
	private TextView netErrorTipsText;
	/**
	 * Read from the "orderInfoResult" extra; onCreate and every pay step dereference it without a
	 * null check.
	 */
	OrderInfoData orderInfoData;
	private OrderInfo orderInfo;
	/**
	 * When the Intent gives 0, onCreate falls back to the order's adult ticket price before
	 * putting it into backMealParam.
	 */
	private int facePrice;
	/**
	 * Chooses the child/adult check request in onPayClick and the per-person branch of the price
	 * detail.
	 */
	private boolean hasChild=false;
	double totalMoney;
	/**
	 * Source of the related order list when fromId is 0.
	 */
	private AduChdBookResult chdBookResult;
	/**
	 * 0 builds OrderNos from chdBookResult; 1 reads them from the "OrderIdInfos" extra.
	 */
	private int fromId;
	private PayParamChdAdu payParamChdAdu;

	/**
	 * Pay type currently selected; it starts from the saved choice and is updated at the end of
	 * onPayTypeChanged.
	 */
	int payType;

	PayParam payParam;
	/**
	 * The three parts of backMealInfo after splitting on "&": change, refund and endorsement.
	 */
	String[] backMealInfoParts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception in setup, such as a missing extra or a null field, is only printed, so the
		// screen can stay partly filled with no pay request possible.
		try {
			setContentView(ResourceUtil.getResId(
					this, "layout",
					"activity_pay_confirm"));
			favorableMoney=0.0;
			payParam=new PayParam();
			payParamChdAdu = new PayParamChdAdu();
			// Type 4 is only a starting value; onPayClick overwrites PayType from payType before
			// every request.
			payParam.PayType=4;
			payParamChdAdu.PayType = 4;
			titleBar.setTitle(getResources().getString(
					ResourceUtil.getResId(this, "string",
							"pay_title_string")));


            // getExtras() must be non-null here; a launch with no extras throws and ends setup
            // through the catch.
            orderInfoData = (OrderInfoData) getIntent().getExtras().getSerializable("orderInfoResult");
			orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("param");
			couponsResult=(UseAbleCouponsResult) getIntent().getExtras().getSerializable("couponsResult");
			fromType=getIntent().getExtras().getInt("type", 0);
			facePrice =getIntent().getIntExtra("facePrice", 0);
			hasChild=getIntent().getBooleanExtra("HasChild", false);
			totalMoney=getIntent().getDoubleExtra("totalmoney", 0);
			fromId = getIntent().getIntExtra("fromid", 0);
			chdBookResult = (AduChdBookResult) getIntent().getSerializableExtra("OrderResultChdAdu");
			if(couponsResult != null) {
				LogUtil.debug("ljz","pay mCouponsResult.favorableMoneyNoWirelessFee="+couponsResult.favorableMoneyNoWirelessFee);
			}
			// OrderNo is set once; the same payParam object is reused and updated on each pay
			// click.
			payParam.OrderNo=orderInfoData.orderBase.id;
			passengers = orderInfoData.listPassengers;
			/*
			 * 航班信息
			 */
			flightInfoText = (TextView) findViewById(ResourceUtil.getResId(
					this, "id",
					"pay_flight_info_tv"));
			flightInfoText.setText(orderInfo.orgDate + " "
					+ DateUtil.getWeek(orderInfo.orgDate)
					+ " "
					+ AirlineNameResolver.getInstance(activity).getName(orderInfo.airLineName)
					+ orderInfo.flightNo);
			depTimeText = (TextView) findViewById(ResourceUtil.getResId(
					this, "id",
					"pay_dep_time_tv"));
			depTimeText.setText(orderInfo.orgTime);
			arrTimeText = (TextView) findViewById(ResourceUtil.getResId(
					this, "id",
					"pay_arr_time_tv"));
			arrTimeText.setText(orderInfo.dstTime);
			depAirportText = (TextView) findViewById(ResourceUtil.getResId(
					this, "id",
					"pay_dep_airport_tv"));
			depAirportText.setText(orderInfo.depAirport+ "机场" + orderInfo.orgJetquay);
			arrAirportText = (TextView) findViewById(ResourceUtil.getResId(
					this, "id",
					"pay_arr_airport_tv"));
			arrAirportText.setText(orderInfo.arrAirport +"机场"+ orderInfo.dstJetquay);

			/*
			 * 乘机人信息
			 */
			passengerCountText = (TextView) findViewById(ResourceUtil.getResId(
					this, "id",
					"item_pay_passenger_count"));
			passengerCountText.setText("共" + passengers.size() + "人");
			passengerNameText = (TextView) findViewById(ResourceUtil.getResId(
					this, "id",
					"item_pay_passenger_name"));
			passengerPhoneText = (TextView) findViewById(ResourceUtil.getResId(
					this, "id",
					"item_pay_passenger_phone"));
			BaseContactsParam contacts=orderInfoData.contact;
			passengerNameText.setText(contacts.getName());
			passengerPhoneText.setText(contacts.getTel());
			passengerListView = (ListView) findViewById(ResourceUtil
					.getResId(this, "id",
							"item_pay_info_list"));
			passengerAdapter = new PassengerAdapter(activity);
			passengerAdapter.setList(passengers);
			passengerListView.setAdapter(passengerAdapter);
			passengerAdapter.notifyDataSetChanged();

			deliveryLayout = (LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "item_layout"));
			insuranceText = (TextView) findViewById(ResourceUtil.getResId(
					this, "id",
					"item_pay_passenger_insuance"));
			addressText = (TextView) findViewById(ResourceUtil.getResId(this, "id", "item_pay_passenger_address"));
			emailPhoneText = (TextView) findViewById(ResourceUtil.getResId(this, "id", "item_pay_email_phone"));
			emailNameText = (TextView) findViewById(ResourceUtil.getResId(this, "id", "item_pay_email_name"));
			emailCodeText = (TextView) findViewById(ResourceUtil.getResId(this, "id", "item_pay_email_code"));


			// Detail
			detailIcon = (ImageView) findViewById(ResourceUtil.getResId(
					this, "id",
					"pay_detail_iv"));
			detailIcon.setOnClickListener(new DetailClickListener(this));
			detailInfoLayout = (LinearLayout) findViewById(ResourceUtil
					.getResId(this, "id",
							"pay_detail_info"));

			// PayType
			payTypeSelectView = (PayTypeSelectView) findViewById(ResourceUtil
					.getResId(this, "id",
							"pay_method_select"));
			// The last pay type saved by onPayTypeChanged preselects the view, so it also decides
			// the first payPrice below.
			payType = LocalOrderStore.getPayType(activity);

			// The fee is cast to int for display, so an OrderFeeMoney of 5.8 shows as 5.
			payTypeSelectView.setAmount("需手续费"
					+ String.valueOf((int) orderInfoData.OrderFeeMoney) + "元");
			payTypeSelectView.selectPayType(payType);
			payTypeSelectView.setMoreMoneyHint(String.valueOf((int) orderInfoData.OrderFeeMoney));
			payTypeSelectView.setListener(this);
			// A ReceiveAccountFlag of 0 removes the receive-account option from the selector.
			if(orderInfoData.ReceiveAccountFlag==0)
				payTypeSelectView.hideReceiveAccount();

			// Despite its name, favorablePrice holds the mailing fee: the delivery amount when one
			// was chosen, otherwise 0 with the delivery block hidden.
			int favorablePrice;
			if(orderInfoData.delivery!=null){
				if (orderInfoData.delivery.MailingFee!=0) {
					favorablePrice = (int) orderInfoData.delivery.MailingFee;
					deliveryLayout.setVisibility(View.VISIBLE);
					addressText.setText(orderInfoData.delivery.address);
					emailPhoneText.setText(orderInfoData.delivery.mobile);
					emailNameText.setText(orderInfoData.delivery.name);
					emailCodeText.setText(orderInfoData.delivery.postCode);
					insuranceText.setText("行程单");
				} else {// 是否要邮寄是可选的，为0说明未选
					favorablePrice = 0;
					deliveryLayout.setVisibility(View.GONE);
				}
			}else{
				favorablePrice = 0;
				deliveryLayout.setVisibility(View.GONE);
			}
			mailingFee = favorablePrice;
			// Types 4 and 5 leave out the order fee. For example, with priceSum 1000,
			// OrderFeeMoney 10 and mailing 20, types 4/5 give 20 + 990 = 1010 and the other types
			// give 1020.
			if (payType== 4|| payType== 5) {
				payPrice= (favorablePrice + (orderInfoData.priceSum
						- orderInfoData.OrderFeeMoney));
			} else {
				payPrice = (favorablePrice + orderInfoData.priceSum);
			}



			// The coupon views are looked up only here, so favorableLayout and priceCheckBox stay
			// null when no coupon data was passed; later code checks couponsResult or
			// favorableLayout first.
			if(couponsResult!=null){

				favorableLayout = (LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "pay_detail_layout_favorable"));
				getCouponsText = (TextView) findViewById(ResourceUtil.getResId(this, "id", "pay_detail_text_getcoupons"));
				favorableLayout.setVisibility(View.VISIBLE);
				getCouponsText.setOnClickListener(new CouponsClickListener(this));
				priceCheckBox = (CheckBox) findViewById(ResourceUtil.getResId(this, "id", "pay_detail_check_price"));
				getCouponsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				// The starting discount is favorableMoneyNoWirelessFee whatever the saved type is;
				// the first onPayTypeChanged call picks favorablMoney for types 1–3 and 6.
				favorableMoney=couponsResult.favorableMoneyNoWirelessFee;
				String favorableMoneyStr="优惠劵减免<font size=20 color=\"#FF0000\">"+favorableMoney+"元</font>";
				priceCheckBox.setText(Html.fromHtml(favorableMoneyStr));
				// isUsable 1 checks the box and subtracts the discount; 0 hides the row and
				// disables the coupon; 2 shows it unchecked, and a tap shows a toast. Any other
				// value leaves the row visible with nothing subtracted.
				if(couponsResult.isUsable==1){
					priceCheckBox.setChecked(true);
					priceCheckBox.setOnCheckedChangeListener(new CouponCheckListener(this));
					payPrice -= favorableMoney;
				}else if(couponsResult.isUsable==0){
					favorableLayout.setVisibility(View.GONE);
					couponUsable=false;
				}else if(couponsResult.isUsable==2){
					couponUsable=false;
					favorableLayout.setVisibility(View.VISIBLE);
					priceCheckBox.setChecked(false);
					priceCheckBox.setOnClickListener(new CouponUnCheckListener(this));
				}
				// A zero discount hides the row whatever isUsable says.
				if(favorableMoney==0){
					favorableLayout.setVisibility(View.GONE);
				}
			}
			//计算保险的总价
			for (int i = 0,count=orderInfoData.listPassengers.size(); i < count; i++) {
				Passenger p =orderInfoData.listPassengers.get(i);
				if (p.Insurance != null) {
					if(!p.Insurance.KeyID.equals("0")){
						insuranceRealTotal+=p.Insurance.RealPrice;
						insuranceBuyerTotal+=p.Insurance.BuyerPrice;
					}
				}

			}
			// Continuing the example: 1010 minus a 25 coupon plus 2 × 20 insurance gives 1025 for
			// type 4.
			payPrice = payPrice + insuranceBuyerTotal;

			payTipView = (PayTipView) findViewById(ResourceUtil.getResId(this, "id",
					"pay_tip_view"));
			LogUtil.debug("ljz","mPayPriceSum="+payPrice+",mOrderInfoResult.priceSum="+orderInfoData.priceSum+",mOrderInfoResult.OrderFeeMoney="+orderInfoData.OrderFeeMoney+",mOrderInfoResult.OrderFeeMoney="+orderInfoData.OrderFeeMoney);
			payTipView.setPayPrice("￥" + PriceFormatter.format(payPrice +""));
			payTipView.setListener(this);


			loadingLayout = (LinearLayout) findViewById(ResourceUtil.getResId(activity, "id", "view_loading"));
			backMealContentLayout= (LinearLayout) findViewById(ResourceUtil.getResId(activity,"id","back_meal_content_lay"));
			changeConditionContentText= (TextView) findViewById(ResourceUtil.getResId(activity,"id","back_meal_change_condition_content_tv"));
			changeConditionText= (TextView) findViewById(ResourceUtil.getResId(activity,"id","back_meal_change_condition_tv"));
			returnContentText= (TextView) findViewById(ResourceUtil.getResId(activity,"id","back_meal_return_content_tv"));
			returnText= (TextView) findViewById(ResourceUtil.getResId(activity,"id","back_meal_return_tv"));
			signedContentText= (TextView) findViewById(ResourceUtil.getResId(activity,"id","back_meal_signed_content_tv"));
			signedText= (TextView) findViewById(ResourceUtil.getResId(activity,"id","back_meal_signed_tv"));

			netErrorLayout= (LinearLayout) findViewById(ResourceUtil.getResId(activity,"id","back_meal_net_error_lay"));
			netErrorTipsText= (TextView) findViewById(ResourceUtil.getResId(activity,"id","back_meal_net_error_content_tips"));

			changeConditionLayout= (RelativeLayout) findViewById(ResourceUtil.getResId(activity,"id","change_condition_lay"));
			returnLayout= (RelativeLayout) findViewById(ResourceUtil.getResId(activity,"id","return_lay"));
			signedLayout= (RelativeLayout) findViewById(ResourceUtil.getResId(activity,"id","signed_lay"));

			changeConditionTopLine=findViewById(ResourceUtil.getResId(activity,"id","change_condition_top_line"));
			changeConditionMidLine=findViewById(ResourceUtil.getResId(activity,"id","change_condition_mid_line"));
			changeConditionBottomLine=findViewById(ResourceUtil.getResId(activity,"id","change_condition_buttom_line"));
			returnTopLine=findViewById(ResourceUtil.getResId(activity,"id","return_top_line"));
			returnMidLine=findViewById(ResourceUtil.getResId(activity,"id","return_mid_line"));
			returnBottomLine=findViewById(ResourceUtil.getResId(activity,"id","return_buttom_line"));
			signedTopLine=findViewById(ResourceUtil.getResId(activity,"id","signed_top_line"));
			signedMidLine=findViewById(ResourceUtil.getResId(activity,"id","signed_mid_line"));
			signedBottomLine=findViewById(ResourceUtil.getResId(activity,"id","signed_buttom_line"));

			// Fills the rules request from the booked flight; departure is the date and time
			// joined by a space.
			backMealParam.airlineCode = orderInfo.flightNo;
			backMealParam.depDate = orderInfo.orgDate + " " + orderInfo.orgTime;
			if (facePrice==0)
				facePrice = orderInfo.aduTicketPrice;
			backMealParam.ticketPrice = facePrice;
			//多航段时舱位和城市传第一段的
			if(orderInfoData.listVoyage == null) {
				backMealParam.seatType = orderInfo.seatCode;
				backMealParam.ArrCity = orderInfo.dstCity;
				backMealParam.depCity = orderInfo.orgCity;
			} else {
				AirportDataSource airportLookup = new AirportDataSource(activity);
				backMealParam.seatType = orderInfoData.listVoyage.get(0).seatClass;
				backMealParam.depCity=airportLookup.findCity(orderInfoData.listVoyage.get(0).depCity).code;
				backMealParam.ArrCity=airportLookup.findCity(orderInfoData.listVoyage.get(0).arrCity).code;
			}
			backMealParam.orderID = orderInfoData.orderBase.id;
			backMealParam.orderStatus = orderInfoData.orderBase.orderStatus;
			backMealParam.PType=0;
			// Anonymous users send an empty user name.
			backMealParam.userName=LocalOrderStore.isLogin(activity)?LocalOrderStore.getUserName(activity):"";

			// Runs last, because it may hide or show the rules views found just above straight
			// away.
			loadBackMealRules();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    @Override
    public final void onBackClick() {
        // The title-bar back and the hardware back key both ask before leaving rather than closing
        // at once.
        showBackDialog();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handled on key-up and consumed, so the default back handling, which would finish the
        // activity, never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

	/**
	 * 弹出返回按钮提示框
	 */
	private void showBackDialog() {
		// titleid is paired with BackDialogPositiveListener (leave) and pay_result_pay with
		// BackDialogNegativeListener (stay); only fromType 1 changes the leave text.
		int titleid = ResourceUtil.getResId(this, "string",
				"pay_comfirm_back_flight");
		if (fromType == 1) {
			titleid = ResourceUtil.getResId(this, "string",
					"pay_comfirm_back_list");
		}
		DialogUtil.showChoice(this,
				ResourceUtil.getResId(this, "string", "hint"),
				getString(ResourceUtil.getResId(this, "string", "pay_comfirm_back_tips")),
				titleid, new BackDialogPositiveListener(this),
				ResourceUtil.getResId(this, "string", "pay_result_pay"),
				new BackDialogNegativeListener(this));
	}

    /**
     * 构建关联订单列表
     */
    private ArrayList<OrderIdInfo> buildOrderIdList()
    {
        // One OrderIdInfo per booked order in chdBookResult, carrying its id, type and oldMoney as
        // face price; the list is empty when chdBookResult is null.
        ArrayList<OrderIdInfo> orderIdList = new ArrayList<OrderIdInfo>();
        if (chdBookResult != null) {
            for (OrderBaseInfoParam param:chdBookResult.bookInfos) {
	            OrderIdInfo orderIdInfo = new OrderIdInfo();
	            orderIdInfo.orderNo = param.id;
	            orderIdInfo.orderType = param.orderType;
	            orderIdInfo.facePrice = param.oldMoney;
	            orderIdList.add(orderIdInfo);
            }
        }
        return orderIdList;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debug("ljz","onActivityResult  requestCode="+requestCode+",resultCode="+resultCode+",RESULT_OK="+RESULT_OK);

		// An OK result for request 112 is ignored; other OK results are read as a pay client
		// answer, and non-OK results do nothing.
		if (resultCode == RESULT_OK && requestCode == 112) {
			return;
		}

		if (resultCode == RESULT_OK) {
			// data must be non-null for an OK result; resultStatus "9000" counts as paid, and
			// anything else shows a failure toast.
			String str = data.getStringExtra("resultStatus");
			LogUtil.debug("ljz","onActivityResult resultStatus:" + str + "\n  resultString:"
					+ data.getStringExtra("result"));
			Bundle b = new Bundle();
			if("9000".equals(str)) {
				b.putInt("result",1);
				//支付成功把本地订单状态改为已支付
				OrderBaseInfoParam.changeLocalOrderStatus(activity, orderInfoData.orderBase.id, 2);
			} else {
				ToastUtil.show(activity, "支付失败");
				b.putInt("result",0);
			}
			// Same bundle as PayResultHandler builds, so the result page gets the same keys
			// whichever path reports the payment.
			b.putString("payOrder", orderInfoData.orderBase.id);
			b.putDouble("payPrice", payPrice);
			openActivity(PayResultActivity.class, b);
			finish();
		}


	}

	/**
	 * 调起支付宝支付，金额为0时使用订单信息生成支付串
	 */
	static void startAlipay(PayConfirmActivity activity, double payMoney) {
		String orderInfoStr;
		// A zero amount builds the pay string through PayUtil.buildOrderInfo, passing the coupon's
		// favorablMoney only while the coupon is in use and nonzero, otherwise 0.0.
		if (payMoney == 0.0) {
			if (activity.couponUsable && activity.couponsResult != null
					&& activity.couponsResult.favorablMoney != 0.0) {
				orderInfoStr = PayUtil.buildOrderInfo(activity.orderInfoData, activity.couponsResult.favorablMoney);
			} else {
				orderInfoStr = PayUtil.buildOrderInfo(activity.orderInfoData, 0.0);
			}
		} else {
			// Otherwise the string is built here as key="value" pairs joined by "&", in the order
			// service parameters are listed.
			OrderInfoData data = activity.orderInfoData;
			// Partner and seller ids are decrypted from AppConfig.alipayConfig at call time.
			orderInfoStr = "partner=\"" + Na517Crypt.decrypt(AppConfig.alipayConfig.alipyId) + "\"";
			orderInfoStr += "&";
			orderInfoStr += "seller_id=\"" + Na517Crypt.decrypt(AppConfig.alipayConfig.alipySeller) + "\"";
			orderInfoStr += "&";
			orderInfoStr += "out_trade_no=\"" + data.orderBase.id + "\"";
			orderInfoStr += "&";
			orderInfoStr += "subject=\"国内机票\"";
			orderInfoStr += "&";
			orderInfoStr += "body=\"从" + data.orderBase.takeofftCity + "到" + data.orderBase.arrCity + "\"";
			orderInfoStr += "&";
			// A negative amount is clamped to zero, then rounded half-up to two places in plain
			// notation: 1019.995 becomes "1020.00" and -3 becomes "0.00".
			orderInfoStr += "total_fee=\"" + java.math.BigDecimal.valueOf(payMoney).max(java.math.BigDecimal.ZERO)
					.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString() + "\"";
			orderInfoStr += "&";
			orderInfoStr += "notify_url=\"" + AppConfig.alipayConfig.notifyPath + "\"";
			orderInfoStr += "&service=\"mobile.securitypay.pay\"";
			orderInfoStr += "&payment_type=\"1\"";
			orderInfoStr += "&_input_charset=\"utf-8\"";
			orderInfoStr += "&it_b_pay=\"60m\"";
			orderInfoStr += "&show_url=\"m.alipay.com\"";
			LogUtil.debug("PAY", "======" + orderInfoStr);
		}
		LogUtil.debug("ljz", "alipyPay payMoney 跳转支付宝支付");
		// payHandler is passed along so the client's answer can reach PayResultHandler on the main
		// thread.
		PayUtil.pay(activity.activity, orderInfoStr, activity.payHandler);
		ToastUtil.show(activity.activity, "订单校验成功，正在请求支付！");
	}

	// 支付完成回调
	@Override
	public final void onPayFinished(boolean payResult) {
		Bundle b;
		// A successful pay opens the order list without finishing this screen.
		if (payResult) {
			openActivity(OrderListActivity.class, null);
		} else {
			b = new Bundle();
			b.putInt("isBack", 2);
		}
	}

	@Override
	public final void onPayTypeChanged(int payIndex) {
		// Both totals are reset before re-summing; without this each pay-type change would add the
		// insurance again.
		insuranceBuyerTotal=0;
		insuranceRealTotal=0;
		// Saved so the next screen opened starts with this type selected.
		LocalOrderStore.savePayType(activity, payIndex);

		// favorablMoney is the default discount; types 4 and 5 replace it with
		// favorableMoneyNoWirelessFee below.
		if(couponsResult!=null)
			favorableMoney=couponsResult.favorablMoney;
		int favorablePrice;
		if(orderInfoData.delivery!=null&&orderInfoData.delivery.MailingFee!=0){
			favorablePrice = (int) orderInfoData.delivery.MailingFee;
		}else
			favorablePrice = 0;

		//计算保险的总价
		for (int i = 0,count=orderInfoData.listPassengers.size(); i < count; i++) {
			Passenger p =orderInfoData.listPassengers.get(i);
			if (p.Insurance != null) {
				if(!p.Insurance.KeyID.equals("0")){
					insuranceRealTotal+=p.Insurance.RealPrice;
					insuranceBuyerTotal+=p.Insurance.BuyerPrice;
				}
			}

		}
		// Example with priceSum 1000, fee 10, mailing 20, insurance 40, favorablMoney 30 and
		// favorableMoneyNoWirelessFee 25: type 2 gives 1060 − 30 = 1030 and type 4 gives 1050 − 25
		// = 1025. A type outside 1–6 leaves payPrice as it was.
		switch (payIndex) {
			case 1:
			case 2:
			case 3:
			case 6:
				payPrice=(favorablePrice + orderInfoData.priceSum+insuranceBuyerTotal);
				break;
			case 4:
			case 5:
				if(couponsResult!=null)
					favorableMoney=couponsResult.favorableMoneyNoWirelessFee;
				payPrice=(favorablePrice + (orderInfoData.priceSum
						- orderInfoData.OrderFeeMoney)+insuranceBuyerTotal);
				break;
		}

		// The discount comes off only when the checkbox is on and the server marked the coupon
		// usable (isUsable 1).
		if(couponsResult!=null){
			if(couponUsable&&couponsResult.isUsable==1){
				payPrice-=favorableMoney;
			}

		}
		payTipView.setPayPrice("￥" + PriceFormatter.format(payPrice + ""));

		// The checkbox text is rewritten on every call so it shows the discount for the new type.
		if(couponsResult!=null){
			String favorableMoneyStr="优惠劵减免<font size=16 color=\"#FF0000\">"+favorableMoney+"元</font>.";
			priceCheckBox.setText(Html.fromHtml(favorableMoneyStr));
		}
		// Row visibility follows the current discount; favorableLayout is null when no coupon data
		// was passed.
		if(favorableMoney<=0&&favorableLayout!=null){
			favorableLayout.setVisibility(View.GONE);
		}else if(favorableLayout!=null)
			favorableLayout.setVisibility(View.VISIBLE);
		// Updated last; CouponCheckListener passes the current payType back in, so the type stays
		// the same while the coupon state changes.
		payType = payIndex;

		LogUtil.info("PayType", "现在选择的支付类型：" + payType);
	}

	/**
	 * 价格明细
	 */
	@Override
	public final void onPriceDetailClick(boolean isOpen) {

		// Only opening is handled here; closing happens through the popup's dismiss listener.
		if (isOpen&&!hasChild) {

			PriceInfo priceInfo = new PriceInfo();
			priceInfo.isIncludeChild=false;
			// priceTotal sums RealPrice and pirceBefor sums BuyerPrice over insured passengers.
			double priceTotal=0.0;
			double pirceBefor=0.0;
			//计算保险的总价
			for (int i = 0,count=orderInfoData.listPassengers.size(); i < count; i++) {

				Passenger p =orderInfoData.listPassengers.get(i);
				if (p.Insurance != null) {
					if(!p.Insurance.KeyID.equals("0")){
						priceTotal+=p.Insurance.RealPrice;
						pirceBefor+=p.Insurance.BuyerPrice;
					}
				}

			}
			priceInfo.insuancePrice=priceTotal;

			if(orderInfoData.delivery!=null){
				if (orderInfoData.delivery.MailingFee!=0) {
					priceInfo.mailPrice = orderInfoData.delivery.MailingFee;
				} else {// 是否要邮寄是可选的，为0说明未选
					priceInfo.mailPrice = 0;
				}
			}else
				priceInfo.mailPrice = 0;

			// The fare lines are filled only when there are passengers; the ticket line swaps the
			// real insurance price in SellPrice for the buyer price. For example, SellPrice 1060,
			// real 30 and buyer 40 give 1070.
			if(orderInfoData.listPassengers.size()!=0){
				priceInfo.returnMoney=orderInfoData.ReturnMoney;
				priceInfo.oilPirce = orderInfoData.OilFee;
				priceInfo.taxPrice = orderInfoData.BuildTax;
				priceInfo.ticketPrice= (orderInfoData.SellPrice-priceTotal)+pirceBefor;
			}
			LogUtil.debug("ljz","priceInfo.oilPirce="+priceInfo.oilPirce);
			LogUtil.debug("ljz","priceInfo.taxPrice="+priceInfo.taxPrice);
			LogUtil.debug("ljz","priceInfo.ticketPrice="+priceInfo.ticketPrice);
			LogUtil.debug("ljz","mOrderInfoResult.SellPrice="+orderInfoData.SellPrice);
			LogUtil.debug("ljz","mInsuranceRealPrice="+insuranceRealTotal);
			LogUtil.debug("ljz","mInsurancePrice="+insuranceBuyerTotal);

			// The fee line is 0 for types 4 and 5, matching payPrice, which leaves OrderFeeMoney
			// out for those types.
			if (payType== 4|| payType== 5) {
				priceInfo.tipPrice = 0;
			} else {
				priceInfo.tipPrice = orderInfoData.OrderFeeMoney;
			}
			// The popup is built by DialogUtil and anchored to payTipView; its dismiss listener
			// collapses payTipView again.
			priceDetailPopup = DialogUtil.showPriceDetail(activity,  priceInfo,payTipView);
			priceDetailPopup.setOnDismissListener(new PriceDismissListener(this));
			ErrorReporter.onClick(activity, "94", null);
		}else if (isOpen&&hasChild) {
			//有孩子的方法
			PriceInfo priceInfo = new PriceInfo();
			priceInfo.isIncludeChild=true;
			double priceTotal=0.0;
			double pirceBefor=0.0;
			//计算保险的总价
			int AdultNumber=0;
			int ChildNumber=0;
			int insuanceCount=0;
			for (int i = 0,count=orderInfoData.listPassengers.size(); i < count; i++) {

				Passenger p =orderInfoData.listPassengers.get(i);
				if (p.Insurance != null) {
					if(!p.Insurance.KeyID.equals("0")){
						insuanceCount++;
						priceTotal+=p.Insurance.RealPrice;
						pirceBefor+=p.Insurance.BuyerPrice;
					}
				}
				if(p.pType.equalsIgnoreCase("0")){
					AdultNumber++;
				}
				if(p.pType.equalsIgnoreCase("1")){
					ChildNumber++;
				}
			}
			// The insurance is shown per adult: a real total of 60 over 2 adults shows 30; with no
			// adults the whole total is shown.
			if(AdultNumber!=0)
				priceInfo.insuancePrice=priceTotal/AdultNumber;
			else
				priceInfo.insuancePrice=priceTotal;
			priceInfo.insuanceNumber=insuanceCount;
			if(orderInfoData.delivery!=null){
				if (orderInfoData.delivery.MailingFee!=0) {
					priceInfo.mailPrice = orderInfoData.delivery.MailingFee;
				} else {// 是否要邮寄是可选的，为0说明未选
					priceInfo.mailPrice = 0;
				}
			}else
				priceInfo.mailPrice = 0;

			priceInfo.returnMoney=orderInfoData.ReturnMoney;
			// Adult lines are per head: SellPrice 2000, real 60, buyer 80 and 2 adults give (2000
			// − (60 − 80)) / 2 = 1010 for the ticket.
			if(AdultNumber!=0){
				priceInfo.oilPirce = orderInfoData.OilFee/AdultNumber;
				priceInfo.taxPrice = orderInfoData.BuildTax/AdultNumber;
				priceInfo.ticketPrice= (orderInfoData.SellPrice-(priceTotal-pirceBefor))/AdultNumber;
			}
			// Child oil and tax are used as given, and only the child ticket is divided by the
			// child count.
			if(ChildNumber!=0){
				priceInfo.oilPirceChd = orderInfoData.chdOilFee;
				priceInfo.taxPriceChd = orderInfoData.chdBuildTax;
				priceInfo.ticketPriceChd= orderInfoData.SellPriceChd/ChildNumber;
			}
			priceInfo.AdultNumber=AdultNumber;
			priceInfo.ChildNumber=ChildNumber;
			if (payType== 4|| payType== 5) {
				priceInfo.tipPrice = 0;
			} else {
				priceInfo.tipPrice = orderInfoData.OrderFeeMoney;
			}

			priceDetailPopup = DialogUtil.showPriceDetail(activity,  priceInfo,payTipView);
			priceDetailPopup.setOnDismissListener(new ChdPriceDismissListener(this));
			ErrorReporter.onClick(activity, "94", null);
		}
	}

	@Override
	public final void onPayClick() {
		try {
			// The request carries the current selection; both parameter objects are kept in step
			// because either may be sent.
			payParam.PayType=payType;
			payParamChdAdu.PayType = payType;
			// FacePrice is set only when coupon data exists; otherwise it keeps whatever it held
			// before.
			if(couponsResult!=null){
				payParam.FavorablMoney=favorableMoney;
				payParamChdAdu.FavorablMoney=favorableMoney;

				payParam.FacePrice=orderInfoData.oldMoney;
			}
			LogUtil.debug("ljz","pay mPayParam.FavorablMoney="+payParam.FavorablMoney);
			LogUtil.debug("ljz","pay mPayParam.FacePrice="+payParam.FacePrice);
			LogUtil.debug("ljz","pay mPayParam.mRedPackageFavorablePrice="+favorableMoney);
			// Reset on every click so ids from an earlier click never stay on the request.
			payParam.CouponId=null;
			payParamChdAdu.CouponId = null;
			if(couponsResult!=null){
				// Coupons are added in list order until their face values reach the field
				// favorableMoney (the local shadows it, so the field is read through the outer
				// this). With faces 20, 15 and 10 against 30, the loop stops at 35, giving
				// "id1|id2" once the trailing bar is cut.
				if(couponUsable&&couponsResult.isUsable==1&&favorableMoney>0){
					payParam.CouponId="";
					double favorableMoney=0;
					for (Coupon coupon:couponsResult.coupons) {
						favorableMoney += coupon.faceValue;
						payParam.CouponId+=coupon.id+"|";
						if(favorableMoney >=PayConfirmActivity.this.favorableMoney)
							break;
					}

					if(!StringUtil.isEmpty(payParam.CouponId))
						payParam.CouponId=payParam.CouponId.substring(0,payParam.CouponId.length()-1);
				}
			}
			// Deduction types 4 and 5 need a signed-in user; otherwise a dialog explains this and
			// no request is sent.
			if((payParam.PayType== 4|| payParam.PayType== 5)&&!LocalOrderStore.isLogin(activity)){

				String str=getResources().getString(
						ResourceUtil.getResId(this, "string",
								"pay_unlogin_content"));
				// Fills the pay-method name into the unlogin message's format placeholder.
				if(payType== 4){
					str=String.format(str, "支付宝代扣");
				}else if(payType== 5){
					str=String.format(str, "财付通代扣");
				}

				new AlertDialog.Builder(activity)
						.setIcon(ResourceUtil.getResId(activity, "drawable", "ic_dialog_alert"))
						.setTitle("提示")
						.setPositiveButton(
								ResourceUtil.getResId(this, "string",
										"pay_login_btn"),
								new LoginDialogPositiveListener(this))
						.setNegativeButton(
								ResourceUtil.getResId(this, "string",
										"pay_select_type"),
								new LoginDialogNegativeListener(this))
						.setMessage(str)
						.create()
						.show();

				return;
			}



			ErrorReporter.onClick(activity, "40", "payType",  payParam.PayType+"");
			if(hasChild){
				// Type 6 is sent as 3 by rewriting the param object, not payType, so the next
				// click starts again from 6 and the callback sees 3.
				if (payParamChdAdu.PayType == 6) {
					payParamChdAdu.PayType = 3;
				}
                // A fromId other than 0 or 1 leaves OrderNos as the earlier click set it.
                if (fromId == 0) {
                	payParamChdAdu.OrderNos = buildOrderIdList();
                } else if(fromId == 1) {
                	payParamChdAdu.OrderNos = (ArrayList<OrderIdInfo>) getIntent().getSerializableExtra("OrderIdInfos");
                }
				// The server's answer goes to CheckOrderChdAduCallback, which calls payChecked
				// with payParamChdAdu.PayType.
				HttpClient.request(activity,
						JSON.toJSONString(payParamChdAdu),
						"CheckOrderChdAdu", new CheckOrderChdAduCallback(this));
			}else{
				if (payParam.PayType == 6) {
					payParam.PayType = 3;

				}
				HttpClient.request(activity, JSON.toJSONString(payParam),
						"CheckOrder", new CheckOrderCallback(this));

			}
			// Records an event for the type in payParam; in the child case that field is never
			// rewritten, so type 6 still records its own event.
			switch (payParam.PayType) {
			case 1:
				ErrorReporter.onClick(activity, "159", null);
				break;
			case 2:
				ErrorReporter.onClick(activity, "160", null);
				break;
			case 3:
				ErrorReporter.onClick(activity, "162", null);
				break;
			case 4:
				ErrorReporter.onClick(activity, "157", null);
				break;
			case 5:
				ErrorReporter.onClick(activity, "158", null);
				break;
			case 6:
				ErrorReporter.onClick(activity, "161", null);
				break;
			}
		} catch (Exception e) {
			// Any failure while building or sending is reported and printed; no pay step follows.
			ErrorReporter.report(activity, e);
			e.printStackTrace();
		}
	}

	//获取退改签规则.
	private void loadBackMealRules(){
		// Rules are requested only when the first passenger is not of pType "1", there is at most
		// one voyage, and no passenger has pType "2"; every other case shows the error panel with
		// the free_res_cl_infant text. An empty passenger list would throw at get(0).
		if(!orderInfoData.listPassengers.get(0).pType.equals("1")&&
				!(orderInfoData.listVoyage!=null&&orderInfoData.listVoyage.size()>1)){
			boolean hasInfant=false;
			for(Passenger p:orderInfoData.listPassengers){
				if(p.pType.equals("2")){
					hasInfant=true;
					break;
				}
			}
			if(!hasInfant){
				// The answer arrives in BackMealRulesCallback, which fills or hides the rules
				// panels.
				HttpClient.request(activity, JSON.toJSONString(backMealParam),"GetBackMealRules", new BackMealRulesCallback(this));

			}else{
				netErrorLayout.setVisibility(View.VISIBLE);
				backMealContentLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				netErrorTipsText.setText(getResources().getString(
						ResourceUtil.getResId(activity, "string",
								"free_res_cl_infant")));
			}
		}else{
			netErrorLayout.setVisibility(View.VISIBLE);
			backMealContentLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			netErrorTipsText.setText(getResources().getString(
					ResourceUtil.getResId(activity, "string",
							"free_res_cl_infant")));
		}

	}

	/**
	 * 校验通过后打开网页支付
	 */
	static void openWapPay(PayConfirmActivity activity, JSONObject result) {
		Bundle bundle = new Bundle();
		// A missing PayUrl, or one equal to a single space, shows a failure toast; otherwise
		// PayWapActivity opens with the URL under "payInfo".
		String payUrl = result.getString("PayUrl");
		if (payUrl == null | " ".equals(payUrl)) {
			ToastUtil.show(activity.activity, "支付验证失败 ");
		} else {
			bundle.putString("payInfo", payUrl);
			activity.openActivity(PayWapActivity.class, bundle);
			ToastUtil.show(activity.activity, "订单校验成功，正在请求支付！");
		}
	}

	/**
	 * 按代扣账户状态跳转到签约、确认账户、设置密码或解约页面
	 */
	static void handleAgentStatus(PayConfirmActivity activity, JSONObject result) {
		// fastjson's getIntValue returns 0 when the key is absent, so a missing AgentStatus goes
		// to the signing page.
		int agentStatus = result.getIntValue("AgentStatus");
		Bundle bundle = new Bundle();
		bundle.putInt("payType", activity.payParam.PayType);
		switch (agentStatus) {
		case 0:
			// The amount is "￥" joined to the raw double, so 1025.0 shows as "￥1025.0"; unknown
			// status values open nothing.
			bundle.putString("ActualPayMoney", "￥" + activity.payPrice);
			bundle.putString("AgentAccount", result.getString("AgentAccount"));
			bundle.putString("OrderNo", activity.orderInfoData.orderBase.id);
			activity.openActivity(AlipySignActivity.class, bundle);
			break;
		case 1:
			bundle.putString("ActualPayMoney", "￥" + activity.payPrice);
			bundle.putString("OrderNo", activity.orderInfoData.orderBase.id);
			bundle.putString("AgentAccount", result.getString("AgentAccount"));
			// Only type 4 passes a SignUrl to the confirm-account page.
			if (activity.payParam.PayType == 4) {
				bundle.putString("SignUrl", result.getString("SignUrl"));
			}
			activity.openActivity(SureAccountActivity.class, bundle);
			break;
		case 2:
			bundle.putString("ActualPayMoney", "￥" + activity.payPrice);
			bundle.putString("OrderNo", activity.orderInfoData.orderBase.id);
			bundle.putString("AgentAccount", result.getString("AgentAccount"));
			activity.openActivity(SettingPwdActivity.class, bundle);
			break;
		case 3:
			bundle.putString("ActualPayMoney", "￥" + activity.payPrice);
			bundle.putString("OrderNo", activity.orderInfoData.orderBase.id);
			bundle.putString("AgentAccount", result.getString("AgentAccount"));
			bundle.putInt("type", 2);
			activity.openActivity(AlipyUnSignActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示退改签规则，三段依次为更改、退票、签转，"f"表示该项不显示
	 */
	static void showBackMealRules(PayConfirmActivity activity, String rules) {
		// Splits the stored backMealInfo rather than the rules argument; the callback sets both to
		// the same text and has already checked that there are at least three parts.
		if (!StringUtil.isEmpty(rules)) {
			activity.backMealInfoParts = activity.backMealInfo.split("&");
			// All three parts "f" means nothing to show, so the error panel is used instead of an
			// empty rules block.
			if ("f".equalsIgnoreCase(activity.backMealInfoParts[0]) && "f".equalsIgnoreCase(activity.backMealInfoParts[1])
					&& "f".equalsIgnoreCase(activity.backMealInfoParts[2])) {
				activity.netErrorLayout.setVisibility(View.VISIBLE);
				activity.backMealContentLayout.setVisibility(View.GONE);
				activity.loadingLayout.setVisibility(View.GONE);
			} else {
				activity.netErrorLayout.setVisibility(View.GONE);
				activity.backMealContentLayout.setVisibility(View.VISIBLE);
				activity.loadingLayout.setVisibility(View.GONE);
				// Each part either hides its whole row with its lines, or has its text set. A
				// trailing newline is cut at the last newline, and other text goes through
				// StringUtil.formatText. For example, "f&no refund\n&f" shows only the refund row
				// as "no refund".
				if ("f".equalsIgnoreCase(activity.backMealInfoParts[0])) {
					activity.changeConditionContentText.setVisibility(View.GONE);
					activity.changeConditionText.setVisibility(View.GONE);
					activity.changeConditionTopLine.setVisibility(View.GONE);
					activity.changeConditionMidLine.setVisibility(View.GONE);
					activity.changeConditionBottomLine.setVisibility(View.GONE);
					activity.changeConditionLayout.setVisibility(View.GONE);
				} else if (activity.backMealInfoParts[0].endsWith("\n")) {
					activity.changeConditionContentText.setText(activity.backMealInfoParts[0].substring(0, activity.backMealInfoParts[0].lastIndexOf("\n")));
				} else {
					activity.changeConditionContentText.setText(StringUtil.formatText(activity.backMealInfoParts[0]));
				}
				if ("f".equalsIgnoreCase(activity.backMealInfoParts[1])) {
					activity.returnContentText.setVisibility(View.GONE);
					activity.returnText.setVisibility(View.GONE);
					activity.returnTopLine.setVisibility(View.GONE);
					activity.returnMidLine.setVisibility(View.GONE);
					activity.returnBottomLine.setVisibility(View.GONE);
					activity.returnLayout.setVisibility(View.GONE);
				} else if (activity.backMealInfoParts[1].endsWith("\n")) {
					activity.returnContentText.setText(activity.backMealInfoParts[1].substring(0, activity.backMealInfoParts[1].lastIndexOf("\n")));
				} else {
					activity.returnContentText.setText(StringUtil.formatText(activity.backMealInfoParts[1]));
				}
				if ("f".equalsIgnoreCase(activity.backMealInfoParts[2])) {
					activity.signedContentText.setVisibility(View.GONE);
					activity.signedText.setVisibility(View.GONE);
					activity.signedBottomLine.setVisibility(View.GONE);
					activity.signedMidLine.setVisibility(View.GONE);
					activity.signedTopLine.setVisibility(View.GONE);
					activity.signedLayout.setVisibility(View.GONE);
				} else if (activity.backMealInfoParts[2].endsWith("\n")) {
					activity.signedContentText.setText(activity.backMealInfoParts[2].substring(0, activity.backMealInfoParts[2].lastIndexOf("\n")));
				} else {
					activity.signedContentText.setText(StringUtil.formatText(activity.backMealInfoParts[2]));
				}
			}
		}
	}

	/**
	 * Created with the activity and bound to the main looper, so payment answers are handled on
	 * the UI thread.
	 */
	Handler payHandler = new PayResultHandler(this);

	/** Opens or closes the order's details. */
	static final class DetailClickListener implements View.OnClickListener {
		private final PayConfirmActivity page;

		DetailClickListener(PayConfirmActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// detailShown starts false, so the first tap shows the details and the next hides
			// them.
			page.detailShown = !page.detailShown;
			page.detailInfoLayout.setVisibility(page.detailShown ? View.VISIBLE : View.GONE);
		}
	}

	/** The usable coupons (amount and expiry). */
	static final class CouponsClickListener implements View.OnClickListener {
		private final PayConfirmActivity page;

		CouponsClickListener(PayConfirmActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// One line per coupon in the form "￥amount  validTime"; with no coupons the dialog
			// message is empty.
			StringBuilder sb = new StringBuilder();
			if (page.couponsResult != null && page.couponsResult.coupons != null) {
				for (Coupon coupon : page.couponsResult.coupons) {
					if (sb.length() > 0) {
						sb.append("\n");
					}
					sb.append("￥").append(PriceFormatter.format(coupon.faceValue + "")).append("  ")
							.append(coupon.validTime == null ? "" : coupon.validTime);
				}
			}
			DialogUtil.showMessage(page.activity, "优惠券", sb.toString());
		}
	}

	/** Using the coupon or not: the amount to pay follows. */
	static final class CouponCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		private final PayConfirmActivity page;

		CouponCheckListener(PayConfirmActivity page) {
			this.page = page;
		}

		@Override
		public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
			// Reruns the full price calculation with the unchanged pay type, so payPrice, the
			// checkbox text and the row visibility all follow the new state.
			page.couponUsable = isChecked;
			page.onPayTypeChanged(page.payType);
		}
	}

	/** The coupon cannot be used for this order: the box stays unchecked. */
	static final class CouponUnCheckListener implements View.OnClickListener {
		private final PayConfirmActivity page;

		CouponUnCheckListener(PayConfirmActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// Undoes the tap's check, so a coupon the server marked isUsable 2 can never be
			// applied.
			page.priceCheckBox.setChecked(false);
			ToastUtil.show(page.activity, "该订单暂不能使用优惠券");
		}
	}

	/** Leaving the payment: back to the order list (opened from it) or to the flight search. */
	static final class BackDialogPositiveListener implements android.content.DialogInterface.OnClickListener {
		private final PayConfirmActivity page;

		BackDialogPositiveListener(PayConfirmActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			// Unless the screen was opened with fromType 1, AppConfig.finishPayPages also closes
			// the other pay pages before this one finishes.
			if (page.fromType != 1) {
				AppConfig.finishPayPages();
			}
			page.finish();
		}
	}

	/** 继续支付. */
	static final class BackDialogNegativeListener implements android.content.DialogInterface.OnClickListener {
		BackDialogNegativeListener(PayConfirmActivity page) {
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** 登录: signing in is the host app's (Na517Client.init hands the member in); the dialog closes. */
	static final class LoginDialogPositiveListener implements android.content.DialogInterface.OnClickListener {
		LoginDialogPositiveListener(PayConfirmActivity page) {
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** 选择其他支付方式. */
	static final class LoginDialogNegativeListener implements android.content.DialogInterface.OnClickListener {
		LoginDialogNegativeListener(PayConfirmActivity page) {
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static final class PriceDismissListener implements PopupWindow.OnDismissListener {
		private final PayConfirmActivity page;

		PriceDismissListener(PayConfirmActivity page) {
			this.page = page;
		}

		@Override
		public void onDismiss() {
			// PopupWindow calls this on every dismiss, including taps outside, so payTipView
			// collapses however the price detail closes.
			page.payTipView.collapse();
		}
	}

	static final class ChdPriceDismissListener implements PopupWindow.OnDismissListener {
		private final PayConfirmActivity page;

		ChdPriceDismissListener(PayConfirmActivity page) {
			this.page = page;
		}

		@Override
		public void onDismiss() {
			// Same collapse as PriceDismissListener, registered for the child price detail.
			page.payTipView.collapse();
		}
	}

	/** The checked order: Alipay client (1), deduction (4, 5: by the account's state) or a pay page. */
	static void payChecked(PayConfirmActivity page, int payType, String result) {
		// A parse exception is reported; it and a null result both end with the failure toast, and
		// no pay step starts.
		JSONObject answer = null;
		try {
			answer = JSON.parseObject(result);
		} catch (Exception e) {
			ErrorReporter.report(page.activity, e);
		}
		if (answer == null) {
			ToastUtil.show(page.activity, "支付验证失败 ");
			return;
		}
		// payType is the type from the request's param object, so a selected type 6 arrives here
		// as 3 and goes to the pay web page; type 1 uses the current payPrice.
		if (payType == 1) {
			startAlipay(page, page.payPrice);
		} else if (payType == 4 || payType == 5) {
			handleAgentStatus(page, answer);
		} else {
			openWapPay(page, answer);
		}
	}

	static final class CheckOrderCallback implements HttpClient.Callback {
		private final PayConfirmActivity page;

		CheckOrderCallback(PayConfirmActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			// Reads PayType when the answer arrives, so it uses the value onPayClick last wrote,
			// including the 6-to-3 rewrite.
			payChecked(page, page.payParam.PayType, result);
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			// Shows the message matching the error code; no pay step follows.
			DialogUtil.showMessage(page.activity, com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
		}
	}

	static final class CheckOrderChdAduCallback implements HttpClient.Callback {
		private final PayConfirmActivity page;

		CheckOrderChdAduCallback(PayConfirmActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			payChecked(page, page.payParamChdAdu.PayType, result);
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			DialogUtil.showMessage(page.activity, com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
		}
	}

	/** The rules text "change&refund&endorse" ("f" = not shown). */
	static final class BackMealRulesCallback implements HttpClient.Callback {
		private final PayConfirmActivity page;

		BackMealRulesCallback(PayConfirmActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			// The body may be a JSON string literal, which is unwrapped; anything that fails to
			// parse or is not a string is used as plain text. For example, "\"a&b&c\"" becomes
			// a&b&c.
			String rules = result;
			try {
				Object parsed = JSON.parse(result);
				if (parsed instanceof String) {
					rules = (String) parsed;
				}
			} catch (Exception e) {
				// plain text
			}
			// Fewer than three parts goes to the error path; split drops trailing empty parts, so
			// "a&b&" counts as two.
			if (StringUtil.isEmpty(rules) || rules.split("&").length < 3) {
				onError(new com.na517.net.NetError(com.na517.net.NetError.NETWORK, "no rules"));
				return;
			}
			page.backMealInfo = rules;
			showBackMealRules(page, rules);
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			// Shows the error panel with its current tip text unchanged.
			page.netErrorLayout.setVisibility(View.VISIBLE);
			page.backMealContentLayout.setVisibility(View.GONE);
			page.loadingLayout.setVisibility(View.GONE);
		}
	}

	/** The Alipay client's answer: 9000 is paid; either way the pay result page follows. */
	static final class PayResultHandler extends Handler {
		private final PayConfirmActivity page;

		PayResultHandler(PayConfirmActivity page) {
			super(android.os.Looper.getMainLooper());
			this.page = page;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Only messages with what 1 are treated as a pay answer; others are ignored.
			if (msg.what != 1) {
				return;
			}
			String answer = String.valueOf(msg.obj);
			String status = "";
			// Takes the text between "resultStatus={" and the closing brace of a ";"-separated
			// part. "resultStatus={9000};memo={}" gives "9000"; with no such part, status stays
			// empty and counts as failure.
			for (String part : answer.split(";")) {
				if (part.startsWith("resultStatus={") && part.endsWith("}")) {
					status = part.substring("resultStatus={".length(), part.length() - 1);
				}
			}
			Bundle b = new Bundle();
			if ("9000".equals(status)) {
				b.putInt("result", 1);
				// Status 2 marks the local order as paid, as in onActivityResult.
				OrderBaseInfoParam.changeLocalOrderStatus(page.activity, page.orderInfoData.orderBase.id, 2);
			} else {
				ToastUtil.show(page.activity, "支付失败");
				b.putInt("result", 0);
			}
			// Either way, the result page gets the order id and the amount, and this screen
			// finishes.
			b.putString("payOrder", page.orderInfoData.orderBase.id);
			b.putDouble("payPrice", page.payPrice);
			page.openActivity(PayResultActivity.class, b);
			page.finish();
		}
	}
}
