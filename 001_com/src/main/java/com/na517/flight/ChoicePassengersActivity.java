/*
 * Builds the passenger selection for an order and returns it to CreateOrderActivity.
 * loadPassengersFromIntent is the shared entry, called from onCreate, onNewIntent and the
 * add-passenger form's result. It shows the passengers handed in as "passengerLists" and, unless
 * NeedRequest is 0, fetches frequent passengers with the "Passengers" request behind a wait dialog
 * and merges them in. Taps toggle each passenger's selected flag, and refreshSelectedCount
 * rebuilds selectedPassengers from passengers. Submitting first recounts, then sends
 * "ChdCabinPolicyPrice" with the child count, and its callback sends the selection and prices
 * back. onCreate also builds the styled prompt text for SMS import.
 */
package com.na517.flight;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.na517.AppConfig;
import com.na517.model.Passenger;
import com.na517.model.param.ChildSeatInfoParam;
import com.na517.net.HttpClient;
import com.na517.util.AirLineCache;
import com.na517.util.LocalOrderStore;
import com.na517.util.LogUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.uas.ErrorReporter;
import com.na517.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoicePassengersActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/** 常用乘机人列表 **/
	public ArrayList<Passenger> passengers = new ArrayList<Passenger>();
	/**
	 * Derived from passengers by refreshSelectedCount and stale until that runs; the submit path
	 * and ChildPolicyCallback read it.
	 */
	ArrayList<Passenger> selectedPassengers = new ArrayList<Passenger>();
	private ListView passengerListView;
	/** 适配器 **/
	com.na517.util.adapter.PassengerAdapter passengerAdapter;
	/** 已选乘机人列表 **/
	LinearLayout selectedPassengerLayout;
	/** 无常用乘机人 **/
	TextView noPassengerText;
	/** 已选乘机人数量 **/
	private TextView selectedCountText;
	/** 添加新乘机人的提示 **/
	TextView noPassengerGuideText;
	/** 直接添加新乘机人 **/
	private LinearLayout addNewPassengerLayout;
	/** 从常用乘机人添加新乘机人 **/
	private LinearLayout addCommonPassengerLayout;
	/** 从短信添加新乘机人 **/
	private LinearLayout addFromSmsLayout;
	private TextView addFromSmsText;
	
	/**
	 * Created only when a fetch is made, so both fetch callbacks check for null before dismissing
	 * it.
	 */
	Dialog progressDialog;
	private boolean requestSent = false;
	/** 是否需要请求常用旅客 **/
	private int needRequest =1;
	private boolean smsImported = false;
	/**
	 * 提交按钮
	 */
	private Button submitButton;
	public int selectedIndex = 0;
	
	private ArrayList<Passenger> pendingPassengers = new ArrayList<Passenger>();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(ResourceUtil.getResId(getApplication(),
				"layout", "activity_choice_passengers"));
		// Runs AppConfig.loadSmsTask on its own thread, so onCreate does not wait for it.
		new Thread(AppConfig.loadSmsTask).start();
		setTitleByRes(ResourceUtil.getResId(activity,
				"string", "commtravler"));
		selectedPassengerLayout = (LinearLayout) findViewById(ResourceUtil.getResId(
				activity, "id", "choised_passgerlist_lay"));

		passengerListView = (ListView) findViewById(com.na517.util.ResourceUtil.getResId(
				activity, "id", "commpassger_lv"));
		passengerAdapter = new com.na517.util.adapter.PassengerAdapter(activity);
		passengerListView.setAdapter(passengerAdapter);
		noPassengerText = (TextView) findViewById(ResourceUtil.getResId(activity,
				"id", "no_passger_tv"));
		selectedCountText = (TextView) findViewById(ResourceUtil.getResId(activity,
				"id", "passenger_no"));
		
		noPassengerGuideText = (TextView) findViewById(com.na517.util.ResourceUtil.getResId(
				activity, "id", "no_passger_guide"));

		addFromSmsText = (TextView) findViewById(ResourceUtil.getResId(activity,
				"id", "add_from_sms_tv"));

		addNewPassengerLayout = (LinearLayout) findViewById(com.na517.util.ResourceUtil
				.getResId(activity, "id", "add_newpassger_lay"));

		addCommonPassengerLayout = (LinearLayout) findViewById(com.na517.util.ResourceUtil
				.getResId(activity, "id", "add_commpassger_lay"));

		addFromSmsLayout = (LinearLayout) findViewById(ResourceUtil.getResId(activity,
				"id", "add_from_sms_lay"));
		submitButton = (Button) findViewById(com.na517.util.ResourceUtil.getResId(activity,
				"id", "commpassger_btn_submit"));
		
		submitButton.setOnClickListener(new SubmitPassengersClickListener(this));
		
		addCommonPassengerLayout.setOnClickListener(new AddCommonPassengerClickListener(this));
		addNewPassengerLayout.setOnClickListener(new AddNewPassengerClickListener(this));
		addFromSmsLayout.setOnClickListener(new AddFromSmsClickListener(this));

		passengerListView.setOnItemClickListener(this);
		// Has to run after the views and the adapter exist, because it sets their visibility and
		// the adapter list.
		loadPassengersFromIntent(getIntent());
		
		String percent =null,amountTop = null,amountLoss = null;
		// The first read that throws skips the ones after it, so those stay null and fall back to
		// the defaults below; if the first read throws, all three defaults are used.
		try {
			amountTop = AirLineCache.getRevenueAmount(activity);
			amountLoss = AirLineCache.getLossAmount(activity);
			percent = AirLineCache.getUserPercent(activity);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(activity, e);
		}
		// An empty or missing cached figure is replaced by a fixed one, so the prompt never shows
		// a blank amount.
		if(StringUtil.isEmpty(amountTop)){
			amountTop = "42";
		}
		if(StringUtil.isEmpty(amountLoss)){
			amountLoss = "53";
		}

		if(StringUtil.isEmpty(percent)){
			percent = "81.51";
		}

        
		//设置提示文字
		SpannableStringBuilder builder = new SpannableStringBuilder("数据表明：“短信导入”功能\n1.");        
	    ForegroundColorSpan grayForegroundColorSpan = new ForegroundColorSpan(Color.GRAY);       
	    builder.setSpan(grayForegroundColorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);       
	    // AbsoluteSizeSpan with dip true sizes the text in density-independent pixels, so it looks
	    // the same size on every screen density.
	    AbsoluteSizeSpan absSizeSpan = new AbsoluteSizeSpan(13,true);       
	    builder.setSpan(absSizeSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    // Each segment follows one pattern: start is the length before the append, i the length
	    // after, and the spans cover [start, i). The first text, "数据表明：“短信导入”功能\n1.", is 16 chars,
	    // so "出票等待缩短2分钟" (9 chars) gets red 14dp over 16..25. EXCLUSIVE_EXCLUSIVE keeps later
	    // appends from inheriting a style.
	    int start = builder.length();
	    builder.append("出票等待缩短2分钟");
        int i = builder.length();     
        ForegroundColorSpan fcs0 = new ForegroundColorSpan(Color.RED);     
        builder.setSpan(fcs0, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     
        AbsoluteSizeSpan absSizeSpan0 = new AbsoluteSizeSpan(14,true);       
	    builder.setSpan(absSizeSpan0, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
	    
	    start = i;
        builder.append("，避免订单流失，累计");
		i = builder.length(); 
        ForegroundColorSpan grayForegroundColorSpan1 = new ForegroundColorSpan(Color.GRAY);       
	    builder.setSpan(grayForegroundColorSpan1, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);       
	    AbsoluteSizeSpan absSizeSpan1 = new AbsoluteSizeSpan(13,true);       
	    builder.setSpan(absSizeSpan1, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    start = i;
	    // The red 14dp segments carry the figures and the gray 13dp ones the text between them;
	    // with the default amount this segment reads "挽回收益已超42万" plus a line break.
	    builder.append("挽回收益已超"+amountTop+"万\n");
        i = builder.length();     
        ForegroundColorSpan fcs01 = new ForegroundColorSpan(Color.RED);     
        builder.setSpan(fcs01, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     
        AbsoluteSizeSpan absSizeSpan01 = new AbsoluteSizeSpan(14,true);       
	    builder.setSpan(absSizeSpan01, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	    
	    start = i;
	    builder.append("2.无需手敲，避免出错导致“退废”，累计");
		i = builder.length(); 
        ForegroundColorSpan grayForegroundColorSpan2 = new ForegroundColorSpan(Color.GRAY);       
	    builder.setSpan(grayForegroundColorSpan2, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     
	    AbsoluteSizeSpan absSizeSpan2 = new AbsoluteSizeSpan(13,true);       
	    builder.setSpan(absSizeSpan2, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    start = i;
	    builder.append("挽回损失已超"+amountLoss+"万\n");
        i = builder.length();     
        ForegroundColorSpan fcs02 = new ForegroundColorSpan(Color.RED);     
        builder.setSpan(fcs02, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     
        AbsoluteSizeSpan absSizeSpan02 = new AbsoluteSizeSpan(14,true);       
	    builder.setSpan(absSizeSpan02, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         
	    start = i;
        builder.append("3.");
		i = builder.length(); 
        ForegroundColorSpan grayForegroundColorSpan3 = new ForegroundColorSpan(Color.GRAY);       
	    builder.setSpan(grayForegroundColorSpan3, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     
	    AbsoluteSizeSpan absSizeSpan3 = new AbsoluteSizeSpan(13,true);       
	    builder.setSpan(absSizeSpan3, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    start = i;
	    builder.append(percent+"%用户");
        i = builder.length();     
        ForegroundColorSpan fcs03 = new ForegroundColorSpan(Color.RED);     
        builder.setSpan(fcs03, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     
        AbsoluteSizeSpan absSizeSpan03 = new AbsoluteSizeSpan(14,true);       
	    builder.setSpan(absSizeSpan03, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	    
	    start = i;
        builder.append("已抢先使用，安全快捷，再不用就out了");
		i = builder.length(); 
        ForegroundColorSpan grayForegroundColorSpan4 = new ForegroundColorSpan(Color.GRAY);       
	    builder.setSpan(grayForegroundColorSpan4, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     
	    AbsoluteSizeSpan absSizeSpan4 = new AbsoluteSizeSpan(13,true);       
	    builder.setSpan(absSizeSpan4, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	    noPassengerGuideText.setText(builder);
	    
	    // The label stays plain, and only the appended suffix, from start (the label's length) to
	    // the end, is red at 11dp.
	    SpannableStringBuilder builder9 = new SpannableStringBuilder("添加新乘机人(短信导入)");     
	    start = builder9.length();
        builder9.append(" 吐血推荐！");     
        i = builder9.length();
        ForegroundColorSpan fcs05 = new ForegroundColorSpan(Color.RED);     
        builder9.setSpan(fcs05, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     
        AbsoluteSizeSpan absSizeSpan05 = new AbsoluteSizeSpan(11,true);       
	    builder9.setSpan(absSizeSpan05, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       addFromSmsText.setText(builder9);
	}

	/** 从Intent中加载数据 **/
	private void loadPassengersFromIntent(Intent intent) {
		// Replaces the list reference with the intent's extra, which can be null. An absent or
		// empty list only hides the guide and selected-count rows, and the adapter keeps its
		// previous list.
		passengers = (ArrayList<Passenger>) intent.getSerializableExtra("passengerLists");
		// Defaults to 1; onActivityResult writes 0 so a list coming back from the form is shown
		// without fetching again.
		needRequest =intent.getIntExtra("NeedRequest", 1);
		if (passengers!=null&&passengers.size() > 0) {
			noPassengerText.setVisibility(View.GONE);
			noPassengerGuideText.setVisibility(View.GONE);
			selectedPassengerLayout.setVisibility(View.VISIBLE);
			passengerAdapter.setList(passengers);
			passengerAdapter.notifyDataSetChanged();
			// Counts any handed-in passengers that already carry the selected flag.
			refreshSelectedCount();
		}else{
			noPassengerGuideText.setVisibility(View.GONE);
			selectedPassengerLayout.setVisibility(View.GONE);
		}
		// Any non-zero value starts the server fetch and the wait dialog.
		if(needRequest!=0){
			LogUtil.info("LOGTIME","第一次同步组装参数时间： "+System.currentTimeMillis());
			progressDialog = new LoadingDialog(activity,
					com.na517.util.ResourceUtil.getResId(activity, "style", "ProgressDialog"),
					activity.getResources().getString(
							com.na517.util.ResourceUtil.getResId(activity, "string",
									"loading_passenger_data")));
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			// The back key on the dialog leaves the whole screen, while any other cancel only
			// stops the requests (see the two listeners).
			progressDialog.setOnKeyListener(new PassengerDialogKeyListener(this));
			progressDialog.setOnCancelListener(new PassengerDialogCancelListener(this));
			JSONObject paramsJsonObject = new JSONObject();
			try {
				// Paging and the sync time come from the local store, and the page size is fixed
				// at 250 rows.
				paramsJsonObject.put("LastModiTime",LocalOrderStore.getLastModifyTime(activity)); // 同步时间
				paramsJsonObject.put("CurrentPage", LocalOrderStore.getCurrentPage(activity)); // 页码
				paramsJsonObject.put("PageSize", 250); // 每页条数
				paramsJsonObject.put("UserName",LocalOrderStore.getUserName(activity));
				HttpClient.request(
							activity, paramsJsonObject.toString(),
							"Passengers", new PassengersCallback(this));
			} catch (JSONException e) {
				e.printStackTrace();
				ErrorReporter.report(activity, e);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent to the running screen reloads through the same path, so its NeedRequest
		// decides again whether to fetch.
		loadPassengersFromIntent(intent);
	}

	/**
	 * A tap flips the tapped item's selected flag, then redraws the list and rebuilds the count.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((Passenger) ((Adapter) parent.getAdapter()).getItem(position)).selected = !((Passenger) ((Adapter) parent.getAdapter())
				.getItem(position)).selected;
		passengerAdapter.notifyDataSetChanged();
		refreshSelectedCount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 112 with "Try" true opens the SMS list with the current passengers; without "Try"
		// nothing happens.
		if (resultCode == RESULT_OK && requestCode == 112){
			if(data.getBooleanExtra("Try", false)){
				Intent intent = new Intent(activity,ShowSmsActivity.class);
				intent.putExtra("passengerLists", passengers);
				startActivity(intent);
			}
		} else if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
			// 直接添加新乘机人: the form answers with the list including the new passenger
			data.putExtra("NeedRequest", 0);
			// NeedRequest is forced to 0 so the returned list is shown as is, with no fetch or
			// wait dialog.
			loadPassengersFromIntent(data);
		}
	}

	/** 更新已选乘机人数 **/
	final void refreshSelectedCount() {
		// Rebuilt from passengers on every call, so the count and the later submit always follow
		// the current flags.
		selectedPassengers = com.na517.util.PassengerUtil.getSelectedPassengers(passengers);
		ArrayList<Passenger> tempList = selectedPassengers;
		int adultCount = 0;
		for (int i = 0; i < tempList.size(); i++) {
			// Type "0" counts as adult, and every other type is counted as a child through size
			// minus adults. Types 0, 0, 1 give "已选择成人2人，儿童1人" with bold numbers via Html.fromHtml.
			// Note that requestChildPolicy counts only "1" as a child.
			if (tempList.get(i).pType.equals("0")) {
				adultCount++;
			}
		}
		String cc = "已选择成人<b>" + adultCount + "</b>人，儿童<b>"
				+ (selectedPassengers.size() - adultCount) + "</b>人";
		selectedCountText.setText(Html.fromHtml(cc));
	}

	/** 按已选儿童人数请求儿童舱位政策价格 **/
	static void requestChildPolicy(ChoicePassengersActivity activity) {
		// The policy parameters come from the launching intent's "MatchPolicyParam" and are
		// changed in place before sending.
		ChildSeatInfoParam policyParam = (ChildSeatInfoParam) activity.getIntent()
				.getSerializableExtra("MatchPolicyParam");
		int childCount = 0;
		for (Passenger passenger : activity.selectedPassengers) {
			if (passenger.pType.equals("1")) {
				childCount++;
			}
		}
		// Selected types 0, 1, 1 give mChdCount 2 and mPassengerType 2; with no children the type
		// is 1.
		policyParam.mChdCount = childCount;
		if (policyParam.mChdCount == 0) {
			policyParam.mPassengerType = 1;
		} else {
			policyParam.mPassengerType = 2;
		}
		HttpClient.request(activity, com.alibaba.fastjson.JSON.toJSONString(policyParam),
				"ChdCabinPolicyPrice", new ChildPolicyCallback(activity));
	}

	/** Asks the child prices for the chosen passengers, which then go to the order form. */
	static final class SubmitPassengersClickListener implements View.OnClickListener {
		private final ChoicePassengersActivity page;

		SubmitPassengersClickListener(ChoicePassengersActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// Recounting first makes selectedPassengers, which requestChildPolicy reads, match the
			// latest taps.
			page.refreshSelectedCount();
			if (page.selectedPassengers.isEmpty()) {
				com.na517.util.ToastUtil.show(page.activity, "请选择乘机人");
				return;
			}
			requestChildPolicy(page);
		}
	}

	/** 从常用乘机人添加: the frequent passenger list, in choosing mode, with the passengers so far. */
	static final class AddCommonPassengerClickListener implements View.OnClickListener {
		private final ChoicePassengersActivity page;

		AddCommonPassengerClickListener(ChoicePassengersActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(page.activity, PassengerListActivity.class);
			intent.putExtra("passengerLists", page.passengers);
			intent.putExtra("actionType", 0);
			// Started with startActivity, not for a result, so nothing comes back through
			// onActivityResult from this screen.
			page.startActivity(intent);
		}
	}

	/** 直接添加新乘机人: the passenger form (flight date from the policy request, "ORGTIME"). */
	static final class AddNewPassengerClickListener implements View.OnClickListener {
		private final ChoicePassengersActivity page;

		AddNewPassengerClickListener(ChoicePassengersActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(page.activity, AddUpdatePassengerActivity.class);
			// Forwards this screen's own "ORGTIME" extra to the form unchanged.
			intent.putExtra("ORGTIME", page.getIntent().getStringExtra("ORGTIME"));
			intent.putExtra("passengerLists", page.passengers);
			intent.putExtra("EntrTye", 0);
			// Request code 1 is answered in onActivityResult's second branch.
			page.startActivityForResult(intent, 1);
		}
	}

	/** 短信导入: the SMS list, handing the passengers so far along. */
	static final class AddFromSmsClickListener implements View.OnClickListener {
		private final ChoicePassengersActivity page;

		AddFromSmsClickListener(ChoicePassengersActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(page.activity, ShowSmsActivity.class);
			intent.putExtra("passengerLists", page.passengers);
			page.startActivity(intent);
		}
	}

	/** The back key on the wait dialog stops the request and leaves the screen. */
	static final class PassengerDialogKeyListener implements android.content.DialogInterface.OnKeyListener {
		private final ChoicePassengersActivity page;

		PassengerDialogKeyListener(ChoicePassengersActivity page) {
			this.page = page;
		}

		@Override
		public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
			// Only the key release is handled, so the back press is acted on once; any other key
			// event is passed on by returning false.
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK
					&& event.getAction() == android.view.KeyEvent.ACTION_UP) {
				dialog.dismiss();
				HttpClient.cancelRequests();
				page.finish();
				return true;
			}
			return false;
		}
	}

	static final class PassengerDialogCancelListener implements android.content.DialogInterface.OnCancelListener {
		private final ChoicePassengersActivity page;

		PassengerDialogCancelListener(ChoicePassengersActivity page) {
			this.page = page;
		}

		@Override
		public void onCancel(android.content.DialogInterface dialog) {
			// The screen stays open here and only the pending requests stop.
			HttpClient.cancelRequests();
		}
	}

	/**
	 * The "Passengers" answer (FrequentTravellers): the frequent passengers not yet in the list are
	 * added after the ones handed in.
	 */
	static final class PassengersCallback implements HttpClient.Callback {
		private final ChoicePassengersActivity page;

		PassengersCallback(ChoicePassengersActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			// The dialog is dismissed before parsing, so it closes even when the answer cannot be
			// read.
			if (page.progressDialog != null && page.progressDialog.isShowing()) {
				page.progressDialog.dismiss();
			}
			com.na517.model.response.FrequentTravellers travellers = null;
			// A parse failure is reported and treated as having no frequent passengers, so the
			// handed-in ones are still shown.
			try {
				travellers = com.alibaba.fastjson.JSON.parseObject(result,
						com.na517.model.response.FrequentTravellers.class);
			} catch (Exception e) {
				ErrorReporter.report(page.activity, e);
			}
			if (page.passengers == null) {
				page.passengers = new ArrayList<Passenger>();
			}
			if (travellers != null && travellers.frequentTravellerList != null) {
				for (Passenger p : travellers.frequentTravellerList) {
					// Whether a frequent passenger is already present is decided by Passenger's
					// equals; the new ones are appended after the handed-in entries.
					if (!page.passengers.contains(p)) {
						page.passengers.add(p);
					}
				}
			}
			// An empty merged list shows the no-passenger text and guide and hides the
			// selected-count row.
			if (page.passengers.isEmpty()) {
				page.noPassengerText.setVisibility(View.VISIBLE);
				page.noPassengerGuideText.setVisibility(View.VISIBLE);
				page.selectedPassengerLayout.setVisibility(View.GONE);
			} else {
				page.noPassengerText.setVisibility(View.GONE);
				page.noPassengerGuideText.setVisibility(View.GONE);
				page.selectedPassengerLayout.setVisibility(View.VISIBLE);
			}
			// setList is needed because passengers may be a new list object created above.
			page.passengerAdapter.setList(page.passengers);
			page.passengerAdapter.notifyDataSetChanged();
			page.refreshSelectedCount();
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			if (page.progressDialog != null && page.progressDialog.isShowing()) {
				page.progressDialog.dismiss();
			}
			// On failure the list stays as it was and only a toast with the mapped message
			// appears.
			com.na517.util.ToastUtil.show(page.activity,
					com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
		}
	}

	/**
	 * The child prices ("ChdCabinPolicyPrice", a ChildSeatInfoResult): the chosen passengers and the
	 * prices go back to the order form (EntrTye 0, taken in its onNewIntent).
	 */
	static final class ChildPolicyCallback implements HttpClient.Callback {
		private final ChoicePassengersActivity page;

		ChildPolicyCallback(ChoicePassengersActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			// If parsing fails, policy stays null and the order form is still opened, with a null
			// "PolicyResult".
			com.na517.model.response.ChildSeatInfoResult policy = null;
			try {
				policy = com.alibaba.fastjson.JSON.parseObject(result,
						com.na517.model.response.ChildSeatInfoResult.class);
			} catch (Exception e) {
				ErrorReporter.report(page.activity, e);
			}
			Intent intent = new Intent(page.activity, CreateOrderActivity.class);
			// An existing CreateOrderActivity is brought back and receives the selection in
			// onNewIntent.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("EntrTye", 0);
			intent.putExtra("passengerLists", page.selectedPassengers);
			intent.putExtra("PolicyResult", policy);
			page.startActivity(intent);
			page.finish();
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			// A failed price request keeps this screen open and shows the mapped error in a
			// dialog.
			com.na517.util.DialogUtil.showMessage(page.activity,
					com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
		}
	}
}
