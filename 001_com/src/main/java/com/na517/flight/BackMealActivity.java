/*
 * Dialog-style screen that shows one cabin's change, refund and endorse rules, its price and the
 * money returned, and has a booking button. onCreate reads the seat, order, voyage and rules
 * extras and binds the views. onResume either fetches the rules through RulesCallback, when rules
 * is "a", or shows the rules it was given; it then fills the price texts and schedules a
 * RefreshTask. The booking button loads insurance products, and that callback opens
 * CreateOrderActivity with the same data. The back key and taps outside the content both hand the
 * current rules back under "ruels".
 */
package com.na517.flight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.na517.AppConfig;
import com.na517.model.OrderInfo;
import com.na517.model.param.FlightSeatParam;
import com.na517.model.param.GetBackMealParam;
import com.na517.model.param.VoyageInfoParam;
import com.na517.model.response.FlightSeatResult;
import com.na517.net.HttpClient;
import com.na517.util.LocalOrderStore;
import com.na517.util.LogUtil;
import com.na517.util.PriceFormatter;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;

import java.util.Timer;

/**
 * 返餐规则
 */
public class BackMealActivity extends BaseDialogActivity {
	/**
	 * seatParam, voyageParam, seatResult and orderInfo come from the extras in onCreate. Each
	 * stays null if the bundle is missing or an earlier read throws.
	 */
	FlightSeatParam seatParam;
	VoyageInfoParam voyageParam;
	FlightSeatResult seatResult;
	OrderInfo orderInfo;
	/**
	 * Either "a", meaning fetch the rules from the server, or text in the form
	 * "change&refund&endorse". RulesCallback replaces it with the server text, and it is handed on
	 * when going back and to the order form.
	 */
	String rules;
	/**
	 * Set by showRules from splitting on "&"; indexes 0, 1 and 2 are read, so it needs at least
	 * three parts.
	 */
	private String[] rulesParts;
	private TextView priceTv, changeConditionContentTv,changeConditionTv, returnContentTv,returnTv, signedContentTv,signedTv, backMoneyTv, rulesTv, netErrorContentTv, netErrorTitleTv;
	TextView backMoneyNoNetTv;
	private View priceButton;
	private View changeConditionTopLine;
	private View changeConditionMidLine;
	private View changeConditionBottomLine;
	private View returnTopLine;
	private View returnMidLine;
	private View returnBottomLine;
	private View signedTopLine;
	private View signedMidLine;
	private View signedBottomLine;
	private RelativeLayout changeConditionLayout;
	private RelativeLayout returnLayout;
	private RelativeLayout signedLayout;
	LinearLayout backMealContentLayout,netErrorLayout;
	LinearLayout loadingView;

	/**
	 * Read from the "actionEn" extra and defaults to 0; a value of 1 hides the price row.
	 */
	private int actionType = 0;
	private RelativeLayout layoutAll, contentLayout;
	private LinearLayout priceLayout;
	String extraText;
	private Timer timer;
	/**
	 * Starts true; RefreshHandler sets it false about two seconds after onResume schedules a
	 * RefreshTask.
	 */
	boolean firstLoad = true;
    /**
     * Static so a RefreshTask, which holds no activity, can reach it. Each onCreate replaces it
     * with a handler bound to the newest instance.
     */
    public static  Handler refreshHandler;

	/**
	 * Called from RefreshHandler on the main looper.
	 */
	static void setFirstLoadDone(BackMealActivity activity) {
		activity.firstLoad = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(ResourceUtil.getResId(getApplication(), "layout",
				"activity_back_meal"));
		// With no extras, every model field stays null and actionType stays 0.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			try {
				rules = bundle.getString("rules");
				seatResult = (FlightSeatResult) bundle
						.getSerializable("flightInfo");
				seatParam = (FlightSeatParam) bundle
						.getSerializable("mSeatParam");
				voyageParam = (VoyageInfoParam) bundle
						.getSerializable("mVoyageParam");
				orderInfo = (OrderInfo) bundle.getSerializable("orderInfo");
				actionType = bundle.getInt("actionEn", 0); 

			} catch (Exception e) {
				// The reads stop at the first failing cast, so the fields after it keep their
				// defaults.
				e.printStackTrace();
			}

		}
		contentLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "content_lay"));
		priceTv = (TextView) findViewById(ResourceUtil.getResId(getApplication(),
				"id", "back_meal_price_tv"));
		changeConditionContentTv = (TextView) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "back_meal_change_condition_content_tv"));
		changeConditionTv = (TextView) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "back_meal_change_condition_tv"));
		
		returnContentTv = (TextView) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "back_meal_return_content_tv"));
		returnTv = (TextView) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "back_meal_return_tv"));
		
		signedContentTv = (TextView) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "back_meal_signed_content_tv"));
		signedTv = (TextView) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "back_meal_signed_tv"));
		
		layoutAll = (RelativeLayout) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "layout_all"));
		layoutAll.setOnClickListener(new LayoutAllClickListener(this));

		loadingView = (LinearLayout) findViewById(ResourceUtil.getResId(getApplication(), "id","view_loading"));
		netErrorLayout = (LinearLayout) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "back_meal_net_error_lay"));
		priceLayout = (LinearLayout) findViewById(ResourceUtil.getResId(getApplication(), "id","back_meal_price_lay"));
		netErrorContentTv = (TextView) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "back_meal_net_error_content_tips"));
		netErrorTitleTv = (TextView) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "back_meal_net_error_title_tips"));
		
		changeConditionLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "change_condition_lay"));
		returnLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "return_lay"));
		signedLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "signed_lay"));
		
		changeConditionTopLine = findViewById(ResourceUtil.getResId(
				getApplication(), "id", "change_condition_top_line"));
		changeConditionMidLine = findViewById(ResourceUtil.getResId(
				getApplication(), "id", "change_condition_mid_line"));
		changeConditionBottomLine = findViewById(ResourceUtil.getResId(
				getApplication(), "id", "change_condition_buttom_line"));
		
		returnTopLine = findViewById(ResourceUtil.getResId(
				getApplication(), "id", "return_top_line"));
		returnMidLine = findViewById(ResourceUtil.getResId(
				getApplication(), "id", "return_mid_line"));
		returnBottomLine = findViewById(ResourceUtil.getResId(
				getApplication(), "id", "return_buttom_line"));
		
		signedTopLine = findViewById(ResourceUtil.getResId(
				getApplication(), "id", "signed_top_line"));
		signedMidLine = findViewById(ResourceUtil.getResId(
				getApplication(), "id", "signed_mid_line"));
		signedBottomLine = findViewById(ResourceUtil.getResId(
				getApplication(), "id", "signed_buttom_line"));
		
		backMoneyNoNetTv = (TextView) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "back_meal_back_money_nonet"));
		
		
		// In the error layout the content tips show in white and the title is hidden.
		netErrorContentTv.setTextColor(Color.WHITE);
		netErrorTitleTv.setTextColor(Color.WHITE);
		netErrorTitleTv.setVisibility(View.GONE);
		backMealContentLayout = (LinearLayout) findViewById(ResourceUtil.getResId(
				getApplication(), "id", "back_meal_content_lay"));
		// These empty listeners make the content clickable, so it takes taps that would otherwise
		// reach layoutAll and close the dialog.
		backMealContentLayout.setOnClickListener(new BackMealContentClickListener(this));
		contentLayout.setOnClickListener(new ContentLayoutClickListener(this));
		priceButton = (TextView) findViewById(ResourceUtil.getResId(getApplication(),"id",
				"back_meal_price_Bt"));
		priceButton.setOnClickListener(new PriceButtonClickListener(this));
		if(actionType == 1){
			priceLayout.setVisibility(View.GONE); // 隐藏价格显示
		}

		backMoneyTv = (TextView) findViewById(ResourceUtil.getResId(getApplication(),
				"id", "back_meal_back_money"));
		rulesTv = (TextView) findViewById(ResourceUtil.getResId(getApplication(),
				"id", "tv_chd_back_meal_rules"));
		
		// 定时器
		timer = new Timer(true);

		// Binds the static handler to this instance, so a task scheduled earlier now posts here.
		refreshHandler = new RefreshHandler(this);
	 
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// color
		int color;
		// This gray colours the seat line under the price.
		color = getResources().getColor(
				ResourceUtil.getResId(getApplication(), "color", "na_gray"));

		// "a", in any case, means the rules come from the server. The request reads seatParam,
		// orderInfo and seatResult, so all three must be set.
		if ("a".equalsIgnoreCase(rules)) // 规则需从服务器获取
		{
			GetBackMealParam param = new GetBackMealParam();
			param.airlineCode = seatParam.flightNo;
			// The departure is the order's date and time joined by one space.
			param.depDate = orderInfo.orgDate + " " + orderInfo.orgTime;
			param.ticketPrice = seatResult.AduTicketPrice;
			param.seatType = seatResult.SeatCode;
			param.ArrCity = seatParam.dstCity;
			param.depCity = seatParam.orgCity;
			param.PType = 0;
			// The user name is sent only when logged in; otherwise it is an empty string.
			if(LocalOrderStore.isLogin(this))
			{
				param.userName = LocalOrderStore.getUserName(this);
			}
			else
			{
				param.userName = "";
			}
			String json = JSON.toJSONString(param);
			// The callback either shows the rules or switches to the error layout.
			HttpClient.request(this, json, "GetBackMealRules",new RulesCallback(this));
		}
		else
		{
			if(seatResult != null)
			{
				// Rules passed in are shown straight away, with no children's rule line.
				showRules(rules, ""); //进入该Activty已有数据，无需请求，直接展示
				
				LogUtil.debug("TIME", "展示数据的时间：" + System.currentTimeMillis() + "");
				LogUtil.debug("TIME", "所需时间：" + (System.currentTimeMillis() - AppConfig.startTime) + "");
				
			}
		}

		// 价格
		String pricePlacehold = "￥" + seatResult.SettlePrice + "\n";
		String priceTxt;
		// Defaults to 10 so that a failed read shows no discount.
		float discont = 10;

		try {
			// For example, a Discount of 75 gives 7.5, shown as "7.5折".
			discont = seatResult.Discount / 10.0F;
		} catch (Exception e) {
		}

		// The 折 text is added only below 10 and not 0: 100 gives 10 and 0 gives 0, and neither
		// shows a discount.
		if (!(discont >= 10) && discont != 0) {
			priceTxt = pricePlacehold + seatResult.SeatMsg + discont + "折";
		} else {
			priceTxt = pricePlacehold + seatResult.SeatMsg;
		}

		// pricePlacehold always holds "\n", so the split index is at least 1. Text before it, such
		// as "￥830", is drawn at double size, and the rest is drawn in gray.
		SpannableString price = new SpannableString(priceTxt);
		price.setSpan(new RelativeSizeSpan(2f), 0, priceTxt.indexOf("\n"),
				0);
		price.setSpan(new ForegroundColorSpan(color), priceTxt.indexOf("\n"),
				priceTxt.length(), 0);
		priceTv.setText(price);
		// "元" is added before formatting. The same text goes to the error layout's view, so the
		// return money still shows when the rules fail.
		backMoneyTv.setText("返¥"
				+ PriceFormatter.format(seatResult.ReturnMoney + "元"));
		backMoneyNoNetTv.setText("返¥"
				+ PriceFormatter.format(seatResult.ReturnMoney + "元"));
		
		// Runs once after 2000 ms on the daemon timer; every onResume schedules another.
		timer.schedule(new RefreshTask(this), 2000); // 两秒之后执行操作。
	}

	/**
	 * Used when the rules request fails or comes back unusable. It fills the return money, shows
	 * the error layout and hides loading and content.
	 */
	static void showNetError(BackMealActivity activity) {
		activity.backMoneyNoNetTv.setText("返¥"
				+ PriceFormatter.format(activity.seatResult.ReturnMoney + "元"));
		activity.netErrorLayout.setVisibility(View.VISIBLE);
		activity.loadingView.setVisibility(View.GONE);
		activity.backMealContentLayout.setVisibility(View.GONE);
	}

	/**
	 * Splits this.rules on "&" into change, refund and endorse parts. An "f" part hides that
	 * section's texts, lines and layout. A part ending in "\n" is cut at its last newline; any
	 * other part goes through StringUtil.formatText. xz, when non-empty, fills the children's
	 * rules line.
	 */
	final void showRules(String rules, String xz) {
		
		// An empty rules string skips all section handling, leaving the views as they are.
		if (!StringUtil.isEmpty(rules)) {
			rulesParts = this.rules.split("&");
			// When all three parts are "f", the error layout shows instead of the content.
			if("f".equalsIgnoreCase(rulesParts[0]) && "f".equalsIgnoreCase(rulesParts[1]) && "f".equalsIgnoreCase(rulesParts[2])){ 
				netErrorLayout.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				backMealContentLayout.setVisibility(View.GONE);
				return;
			}
			else {
				backMealContentLayout.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				
				if("f".equalsIgnoreCase(rulesParts[0])){
					changeConditionContentTv.setVisibility(View.GONE);
					changeConditionTv.setVisibility(View.GONE);
					changeConditionTopLine.setVisibility(View.GONE);
					changeConditionMidLine.setVisibility(View.GONE);
					changeConditionBottomLine.setVisibility(View.GONE);
					changeConditionLayout.setVisibility(View.GONE);
				}
				else{
					
					// For example, "不得改期\n" is shown as "不得改期".
					if(rulesParts[0].endsWith("\n"))
					{
						changeConditionContentTv.setText(rulesParts[0].substring(0,rulesParts[0].lastIndexOf("\n")));
					}
					else
					{
						changeConditionContentTv.setText(StringUtil.formatText(rulesParts[0]));
					}
				}
				
				if("f".equalsIgnoreCase(rulesParts[1])){
					returnContentTv.setVisibility(View.GONE);
					returnTv.setVisibility(View.GONE);
					returnTopLine.setVisibility(View.GONE);
					returnMidLine.setVisibility(View.GONE);
					returnBottomLine.setVisibility(View.GONE);
					returnLayout.setVisibility(View.GONE);
				}
				else{
					
					if(rulesParts[1].endsWith("\n"))
					{
						returnContentTv.setText(rulesParts[1].substring(0,rulesParts[1].lastIndexOf("\n")));
					}
					else
					{
						returnContentTv.setText(StringUtil.formatText(rulesParts[1]));
					}
				}
				
				if("f".equalsIgnoreCase(rulesParts[2])){
					signedContentTv.setVisibility(View.GONE);
					signedTv.setVisibility(View.GONE);
					signedBottomLine.setVisibility(View.GONE);
					signedMidLine.setVisibility(View.GONE);
					signedTopLine.setVisibility(View.GONE);
					signedLayout.setVisibility(View.GONE);
				}
				else{
			
					if(rulesParts[2].endsWith("\n"))
					{
						signedContentTv.setText(rulesParts[2].substring(0,rulesParts[2].lastIndexOf("\n")));
					}
					else
					{
						signedContentTv.setText(StringUtil.formatText(rulesParts[2]));
					}
				}
			}				
		}
		if (!StringUtil.isEmpty(xz)) {
			rulesTv.setText("儿童退改签：" + xz);
		}
	}


	/**
	 * Every key returns true, so keys other than back are swallowed. Back returns RESULT_OK with
	 * the rules and finishes. It is also called with a null event, which it never reads.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.putExtra("ruels", rules);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
		return true;
	}

	/**
	 * The body is "{}". The intent is made now and filled in by the callback.
	 */
	static void requestInsuranceProduct(BackMealActivity activity) {
		Intent intent = new Intent(activity, CreateOrderActivity.class);
		HttpClient.request(activity, new JSONObject().toJSONString(), "InsuranceProduct", new InsuranceProductCallback(activity, intent));
	}


	/** A tap outside the rules closes the dialog as the back key does (the rules go back). */
	static final class LayoutAllClickListener implements View.OnClickListener {
		private final BackMealActivity activity;

		LayoutAllClickListener(BackMealActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Passes a null event, which onKeyDown does not read.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/** Taps on the rules themselves stay in the dialog. */
	static final class BackMealContentClickListener implements View.OnClickListener {
		BackMealContentClickListener(BackMealActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** Taps on the dialog's content stay in the dialog. */
	static final class ContentLayoutClickListener implements View.OnClickListener {
		ContentLayoutClickListener(BackMealActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** 预订: the insurance products, then the order form. */
	static final class PriceButtonClickListener implements View.OnClickListener {
		private final BackMealActivity activity;

		PriceButtonClickListener(BackMealActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			requestInsuranceProduct(activity);
		}
	}

	/** The timer's message two seconds after showing: the first load is over. */
	static final class RefreshHandler extends Handler {
		private final BackMealActivity activity;

		RefreshHandler(BackMealActivity activity) {
			super(android.os.Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			setFirstLoadDone(activity);
		}
	}

	/**
	 * Runs on the timer's thread, so it reaches the main thread through the static handler.
	 */
	static final class RefreshTask extends java.util.TimerTask {
		RefreshTask(BackMealActivity activity) {
		}

		@Override
		public void run() {
			if (refreshHandler != null) {
				// The handler ignores the message code.
				refreshHandler.sendEmptyMessage(1);
			}
		}
	}

	/** The rules text "change&refund&endorse" ("f" = not shown), as OrderDetailActivity reads it. */
	static final class RulesCallback implements HttpClient.Callback {
		private final BackMealActivity activity;

		RulesCallback(BackMealActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String result) {
			// The result may be a quoted JSON string or plain text. For example, "\"x&y&z\""
			// parses to x&y&z; anything that does not parse to a String is kept as is.
			String text = result;
			try {
				Object parsed = JSON.parse(result);
				if (parsed instanceof String) {
					text = (String) parsed;
				}
			} catch (Exception e) {
				// plain text
			}
			// showRules reads three indexes. Trailing empty parts are dropped by split, so "x&y&"
			// counts 2 and is shown as an error.
			if (StringUtil.isEmpty(text) || text.split("&").length < 3) {
				showNetError(activity);
				return;
			}
			// Stored first, because showRules splits the field and the back key and booking hand
			// it on.
			activity.rules = text;
			activity.showRules(text, "");
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			showNetError(activity);
		}
	}

	/**
	 * The insurance products (a JSON list) are kept in AppConfig, then the order form opens with the
	 * seat, the order, the rules and the voyage, as the cabin list opens it.
	 */
	static final class InsuranceProductCallback implements HttpClient.Callback {
		private final BackMealActivity activity;
		private final Intent intent;

		InsuranceProductCallback(BackMealActivity activity, Intent intent) {
			this.activity = activity;
			this.intent = intent;
		}

		@Override
		public void onSuccess(String result) {
			try {
				java.util.List<com.na517.model.Insurance> products = JSON.parseArray(result,
						com.na517.model.Insurance.class);
				// A null list keeps the earlier products. A parse failure is reported and the form
				// still opens.
				if (products != null) {
					AppConfig.insuranceList.clear();
					AppConfig.insuranceList.addAll(products);
				}
			} catch (Exception e) {
				com.na517.uas.ErrorReporter.report(activity, e);
			}
			intent.putExtra("param", activity.seatResult);
			intent.putExtra("orderinfo", activity.orderInfo);
			// A null rules value is sent as "a", the value that means "fetch from the server" on
			// this screen.
			intent.putExtra("ruels", activity.rules == null ? "a" : activity.rules);
			intent.putExtra("mSeatParam", activity.seatParam);
			// The single voyage is sent as a one-item list.
			java.util.ArrayList<VoyageInfoParam> voyageList = new java.util.ArrayList<VoyageInfoParam>();
			voyageList.add(activity.voyageParam);
			intent.putExtra("voyageParam", voyageList);
			intent.putExtra("userParam", activity.getIntent().getSerializableExtra("userParam"));
			activity.startActivity(intent);
			// Finishing here takes this dialog off the back stack once the form has opened.
			activity.finish();
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			// On failure, a message for the error code is shown and the dialog stays open.
			com.na517.util.ToastUtil.show(activity, com.na517.net.ErrorMessages.getMessage(activity, error.code));
		}
	}
}
