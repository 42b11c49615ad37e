/*
 * Runs the flight order form. It reads the chosen flight, seat and price results from its starting
 * intent, fills the flight header and one row per passenger, and keeps a total, profit and
 * passenger count current as passengers, insurance and mailing change. Passenger and contact
 * choices come back through onNewIntent, keyed by the "EntrTye" extra. onActivityResult handles
 * the address (request 1) and the mail method (request 2), and forwards edited passengers (request
 * 3) into onNewIntent. On open, a "ValidCabin" post races a timeout, and finishCabinCheck lets
 * only the first of the two act. Submitting validates the input, fills bookParam (adults) and
 * bookParamChd (children), checks adult-only orders against recent cached bookings, then posts
 * "BookTicket" or "BookTicketChdAdu", caches the result and opens the payment screen.
 */
package com.na517.flight;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.na517.AppConfig;
import com.na517.model.ContactInfo;
import com.na517.model.Contacts;
import com.na517.model.Insurance;
import com.na517.model.Mail;
import com.na517.model.Na517UserInfo;
import com.na517.model.OrderInfo;
import com.na517.model.Passenger;
import com.na517.model.param.BaseContactsParam;
import com.na517.model.param.BookTicketParam;
import com.na517.model.param.DeliveryInfoParam;
import com.na517.model.param.FlightSeatParam;
import com.na517.model.param.OrderBaseInfoParam;
import com.na517.model.param.RepateBookTicketParam;
import com.na517.model.param.ValidCabinParam;
import com.na517.model.param.VoyageInfoParam;
import com.na517.model.response.AduChdBookResult;
import com.na517.model.response.ChildSeatInfoResult;
import com.na517.model.response.FlightSeatResult;
import com.na517.model.response.OrderBaseResult;
import com.na517.model.response.OrderInfoData;
import com.na517.model.response.OrderInfoResult;
import com.na517.net.HttpClient;
import com.na517.uas.ErrorReporter;
import com.na517.util.AirLineCache;
import com.na517.util.DateUtil;
import com.na517.util.IdCardUtil;
import com.na517.util.LocalOrderStore;
import com.na517.util.DialogUtil;
import com.na517.util.LogUtil;
import com.na517.util.PrefsHelper;
import com.na517.util.PriceFormatter;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.util.PhoneUtil;
import com.na517.util.ToastUtil;
import com.na517.util.AirlineNameResolver;
import com.na517.view.SwichSlideView;
import com.na517.view.SwitchListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class CreateOrderActivity extends BaseActivity {
    private TextView backMealText;
    /**
     * Window for checkRepeatOrder, in milliseconds: a cached booking no older than 600000 ms (ten
     * minutes) whose serialized adult booking is identical counts as a repeat. Being static, one
     * value serves every instance.
     */
    public static long repeatInterval = 600000L;
    private ActivityClickListener clickListener = new ActivityClickListener(this);
    /**
     * List delivered by the passenger choice screen in onNewIntent case 0. Its items are copied
     * one by one into passengers through addPassenger, so the rest of the form reads passengers,
     * not this list.
     */
    private ArrayList<Passenger> passengerList = new ArrayList<Passenger>();
    String expressNames;
    String expressPrices;
    String expressTypes;
    String expressDefault;
    String rules;
    FlightSeatResult flightSeatResult;
    OrderInfo orderInfo;
    ArrayList<VoyageInfoParam> voyageInfos;
    FlightSeatParam seatParam;
    TextView addressText;
	private RelativeLayout sendTypeLayout;
	TextView sendTypeText;
    /**
     * The form's passengers in display order. passengerViews holds the matching row at each index,
     * and addition, replacement and deletion all work on both lists at the same position.
     */
    ArrayList<Passenger> passengers = new ArrayList<Passenger>();
    ArrayList<View> passengerViews = new ArrayList<View>();
    OrderViews views;
    ScrollView scrollView;
    /**
     * Mail method code, taken from the express type list in initMailType or from the mail screen.
     * 0 means none is chosen, and checkOrderInput refuses 0 while the delivery switch is on.
     * mailingFee is the chosen method's price, which calcTotalPrice adds once per order.
     */
    int mailingType = 0;
    int mailingFee = 0;
    /**
     * Delivery address for the order. onCreate can replace it with the saved one, and the address
     * screen (request 1) fills it. It is attached to both booking params only while the delivery
     * switch is on.
     */
    DeliveryInfoParam delivery = new DeliveryInfoParam();
    Handler handler = new Handler();
    
    /**
     * Milliseconds before QueryTimeoutTask ends the cabin check if no answer has come. It is 3000
     * unless AirLineCache supplies a parseable number.
     */
    private int queryTimeout = 3000;
    /**
     * Shared by ValidCabinCallback, QueryTimeoutTask and finishCabinCheck. cabinChecked marks that
     * the check has ended, errorCode holds the code it ended with (null after an error or a
     * timeout), and lock guards the two.
     */
    String errorCode = null;
    boolean cabinChecked = false;
    Dialog progressDialog;
    Object lock = new Object();
    Dialog loadingDialog = null;
    /**
     * Child price result from the passenger choice screen. It stays null until one arrives, and
     * calcProfit, bindPassengerView and the child booking path read it.
     */
    ChildSeatInfoResult policyResult;
    /**
     * Insurance object that refreshInsurance and initOrderPriceData assign to adults with idType
     * 1. Every covered passenger refers to this one instance.
     */
    Insurance insurance;
    /**
     * Index into insuranceTypeNames, shown as the invoice kind. It is 0 when no passenger holds an
     * insurance with a KeyID other than "0" and 1 otherwise, or any index the user picks in
     * SendTypeClickListener.
     */
    int insuranceType = 0;
    String[] insuranceTypeNames = { "行程单", "行程单+保险发票" };
    /**
     * casualtyEnabled mirrors the casualty switch. allAdultsIdCard is true when the adults (pType
     * "0") all have idType 1. Insurance is assigned only while both are true, and
     * refreshPriceSummary and the booking methods drop insurance while allAdultsIdCard is false.
     */
    boolean casualtyEnabled = true;
    boolean allAdultsIdCard = false;
    String orderNo;
    
    /**
     * Filled by BookTicketChdAduCallback from the "BookTicketChdAdu" answer. sumAduChdPrices
     * copies the adult (orderType 0) and child (orderType 1) prices into the fields below, and
     * toPayConfirm reads them when the order has a child.
     */
    public AduChdBookResult aduChdBookResult;
	public double chdSellPrice;
	public double chdOilFee;
	public double chdBuildTax;
	public double sellPrice;
	public double oilFee;
	public double buildTax;
	public double returnMoneyTotal = 0.0D;
	/**
	 * childTotal is the per-child price (settle price plus oil fee plus tax from policyResult).
	 * adultTicketTotal is the per-adult price set in initOrderPriceData. calcTotalPrice adds each
	 * once per passenger of that type.
	 */
	public int childTotal;
	public int adultTicketTotal;
	
    /**
     * bookParam carries the adults and bookParamChd the children. checkOrderInput gives both the
     * same contact object and the same delivery.
     */
    public BookTicketParam bookParam = new BookTicketParam();
    public BookTicketParam bookParamChd = new BookTicketParam();
	public OrderInfoResult orderInfoResult = new OrderInfoResult();
	/**
	 * Stays null until a "BookTicket", "BookTicketChdAdu" or "CheckOrderPay" answer arrives, and
	 * toPayConfirm reads it unchecked.
	 */
	public OrderBaseResult orderBaseResult = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(activity, "layout", "activity_create_order"));
        
        //init cached infos.
        expressNames = AirLineCache.getExpressNames(activity);
        // The express names, prices and types are comma-separated lists that onNewIntent reads
        // again. initMailType falls back to built-in lists when any of them is empty.
        expressPrices = AirLineCache.getExpressPrices(activity);
        expressTypes = AirLineCache.getExpressTypes(activity);
        expressDefault = AirLineCache.getExpressDefault(activity);
        
        // The flight result, order info, voyages and seat request arrive as serializable extras.
        // The rules text uses the key "ruels" exactly as the caller sends it.
        Intent createOrderIntent = getIntent();
        if (createOrderIntent != null) {
        	flightSeatResult = (FlightSeatResult) createOrderIntent
                    .getSerializableExtra("param");
            orderInfo = (OrderInfo) createOrderIntent
                    .getSerializableExtra("orderinfo");
            voyageInfos = (ArrayList<VoyageInfoParam>) createOrderIntent
                    .getSerializableExtra("voyageParam");
            seatParam = (FlightSeatParam) createOrderIntent
                    .getSerializableExtra("mSeatParam");
            
            rules = createOrderIntent.getStringExtra("ruels");
        }
        
        // Without the flight result, the order info or at least one voyage, the form cannot be
        // filled, so it shows a data error and closes. Later code reads voyageInfos.get(0) on the
        // strength of this check.
        if (flightSeatResult == null || orderInfo == null || 
        		voyageInfos == null || voyageInfos.size() == 0) {
        	ToastUtil.show(activity, ResourceUtil.getResId(activity, "string", "data_error"));
        	finish();
        	return;
        }

        //初始化界面组件
        views = new OrderViews(this);
        setTitleByRes(ResourceUtil.getResId(activity, "string", "create_order_title"));
        views.takeOffTimeText = (TextView)findViewById(ResourceUtil.getResId(activity, "id", "take_off_time"));
        views.switchSlide = (SwichSlideView) findViewById(ResourceUtil.getResId(
                activity, "id", "create_order_switch")); // 快递开关
        views.dayPlaceText = (TextView) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_text_day_place"));
        views.flightText = (TextView) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_text_flight"));
        views.takeoffPlaceText = (TextView) findViewById(ResourceUtil
                .getResId(activity, "id", "create_order_text_takeoff_place"));
        views.takeoffTimeText = (TextView) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_text_takeoff_time"));
        views.arrPlaceText = (TextView) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_text_arr_place"));
        views.arrTimeText = (TextView) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_text_arr_time"));
        views.priceText = (TextView) findViewById(ResourceUtil.getResId(activity, "id",
                "create_order_text_price"));
        views.priceTipsText = (TextView) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_text_price_tips"));
        views.insuranceLayout = (LinearLayout) findViewById(ResourceUtil.getResId(
                activity, "id", "create_order_layout_insurance"));
        views.reimburseLayout = (LinearLayout) findViewById(ResourceUtil.getResId(
                activity, "id", "create_order_layout_reimburse"));
        views.clearDataText = (TextView) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_text_clear_data")); // 清除自动保存记录
        views.clearDataImg = (ImageView) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_img_clear_data")); // 清除自动保存记录
        views.addPassBtn = (Button) findViewById(ResourceUtil.getResId(activity, "id",
                "create_order_btn_add_pass")); // 添加乘机人
        views.choiceContactBtn = (Button) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_btn_choice_contact")); // 选择联系人
        views.nameEdit = (EditText) findViewById(ResourceUtil.getResId(activity, "id",
                "create_order_edit_name")); // 联系人姓名
        views.telEdit = (EditText) findViewById(ResourceUtil.getResId(activity, "id",
                "create_order_edit_tel")); // 联系人电话
        views.reimburseAddressText = (TextView) findViewById(ResourceUtil.getResId(
                activity, "id", "create_order_reimburse_edit_address"));
        views.autoSaveCheckBox = (CheckBox) findViewById(ResourceUtil.getResId(
                activity, "id", "create_order_checkbox"));
        views.sumPricesText = (TextView) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_text_sum_prices"));
        views.sumProfitText = (TextView) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_text_sum_profit"));
        views.sumPersonText = (TextView) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_text_sum_person"));
        views.reimburseMethodText = (TextView) findViewById(ResourceUtil.getResId(
                activity, "id", "create_order_reimburse_text_method"));
        views.submitBtn = (Button)findViewById(ResourceUtil.getResId(activity, "id",
                "create_order_btn_submit"));
        views.passLayout = (LinearLayout) findViewById(ResourceUtil.getResId(activity,
                "id", "create_order_layout_pass"));
        views.reimburseMethodLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(
                activity, "id", "create_order_layout_reimburse_method"));
        views.sendAddressLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(
                activity, "id", "create_order_send_address"));
        views.casualtyPriceText = (TextView) findViewById(ResourceUtil.getResId(activity, "id",
                "txt_create_order_casualty_price"));
        views.casualtySwitch = (SwichSlideView) findViewById(ResourceUtil.getResId(
                activity, "id", "create_order_switch_casualty"));
        views.insurancePolicyText = (TextView) findViewById(ResourceUtil.getResId
                (activity, "id", "txt_insurance_policy"));
        if (passengers != null && passengers.size() > 0)
        {
          // Adults (pType "0") count as fully covered only when each has idType 1 and there is at
          // least one of them. initInsurance, replacePassenger and onNewIntent apply the same
          // rule.
          int adultTotal = 0;
          int adultIdcardTotal = 0;
          for (Passenger item : passengers)
          {
            if (item != null && item.pType.equalsIgnoreCase("0"))
            {
              adultTotal++;
              if (item.idType == 1)
              {
                adultIdcardTotal++;
              }
            }
          }
          if ((adultTotal == adultIdcardTotal) && (adultTotal != 0))
          {
            allAdultsIdCard = true;
            views.casualtySwitch.setChecked(true);
          }
          else
          {
            allAdultsIdCard = false;
            views.casualtySwitch.setChecked(false);
          }
        }
        else
        {
          views.casualtySwitch.setChecked(false);
        }
        views.casualtySwitch.setOnCheckedListener(new CasualtySwitchListener(this));
        this.backMealText = ((TextView)findViewById(ResourceUtil.getResId(this.activity, "id", "create_order_text_back_meal")));
        this.backMealText.setOnClickListener(new BackMealClickListener(this));

        // All these controls share clickListener, which tells them apart by comparing the clicked
        // view with each field of views.
        views.addPassBtn.setOnClickListener(clickListener);
        views.choiceContactBtn.setOnClickListener(clickListener);
        views.submitBtn.setOnClickListener(clickListener);
        views.clearDataText.setOnClickListener(clickListener);
        views.clearDataImg.setOnClickListener(clickListener);
        views.reimburseMethodLayout.setOnClickListener(clickListener);
        views.sendAddressLayout.setOnClickListener(clickListener);
        views.switchSlide.setOnCheckedListener(new DeliverySwitchListener(this));
		this.sendTypeLayout = ((RelativeLayout)findViewById(ResourceUtil.getResId(this.activity, "id", "create_order_send_type_layout")));
	    this.sendTypeText = ((TextView)findViewById(ResourceUtil.getResId(this.activity, "id", "create_order_send_type_tv")));
		this.sendTypeLayout.setOnClickListener(new SendTypeClickListener(this));
		// The invoice kind starts at index 0. The restore branch below and onNewIntent move it to
		// 1 when a passenger holds a non-"0" insurance.
		this.sendTypeText.setText(this.insuranceTypeNames[this.insuranceType]);
        scrollView = (ScrollView) this.findViewById(
                ResourceUtil.getResId(activity, "id", "create_order_srcoll")); // 滚动视图
        addressText = (TextView) this.findViewById(ResourceUtil.getResId(activity, "id", "address_content"));
        addressText.setOnClickListener(clickListener);
        
        // 保险说明
        findViewById(ResourceUtil.getResId(activity, "id", "tv_create_ins_tip")).setOnClickListener(new InsuranceTipClickListener(this));
        

        // The logged-in user from the "userParam" extra seeds the first passenger and the contact
        // fields. Its fields are read directly, so the caller is expected to pass it.
        Na517UserInfo userInfo = (Na517UserInfo) getIntent()
                .getSerializableExtra("userParam"); // 传入的用户信息
        ArrayList<Passenger> psList = new ArrayList<Passenger>();
        Passenger people = new Passenger(); // 初始化乘客实体
        people.pType = "0";
        people.Insurance = null;
        
        // An empty id type becomes "6", and a value that does not parse as an int also ends as 6,
        // so people.idType always gets a value.
        if(StringUtil.isEmpty(userInfo.idType)) {
        	userInfo.idType = "6";
        }
        try {
        	people.idType = Integer.parseInt(userInfo.idType);
        } catch(Exception e) {
        	people.idType = 6;
        }
        
        people.idNumber = "";
        // The user becomes a passenger only if an id number or a name is present. existUser also
        // stops the saved passengers from being restored below.
        boolean existUser = false;
        if (!StringUtil.isEmpty(userInfo.userIdNumber)) { // 判断证件号是否为空
            people.idNumber = userInfo.userIdNumber;
            existUser = true;
        }
        people.name = "";
        if (!StringUtil.isEmpty(userInfo.userName)) { // 判断名字是是否为空
            people.name = userInfo.userName;
            existUser = true;
        }
        if(existUser) {
        	psList.add(people);
        }
        LogUtil.info("TTTTTT", "数据长度：" + psList.size());
        // psList holds at most the one user passenger, which is marked selected and added with
        // existUser as the local flag.
        for (Passenger p : psList) {
        	LogUtil.info("TTTTTT", p.idNumber + p.idType + p.name);
            p.selected = true;
            addPassenger(p, existUser);
        }
        if (!StringUtil.isEmpty(userInfo.userPhone)) {// 判断电话是否为空
            views.telEdit.setText(userInfo.userPhone);
        }
        if (!StringUtil.isEmpty(userInfo.userName)) {// 判断名字是是否为空
            views.nameEdit.setText(userInfo.userName);
        }
        // 开启了自动保存且未传入乘客时，恢复保存的乘客、联系人和配送信息
        if (LocalOrderStore.isAutoSave(activity) && !existUser) {
            // existUser is false here, so psList was empty and no passenger was added; clearing
            // loses nothing before the restore.
            passengers.clear();
            ArrayList<Passenger> plist = LocalOrderStore.getPassengers(activity);
            if (plist != null && plist.size() > 0) {
				// Saved children (pType "1") are removed first, so only adults come back from the
				// local store.
				Iterator<Passenger> iterator = plist.iterator();
				while (iterator.hasNext()) {
					Passenger passenger = iterator.next();
					if (passenger.pType.equalsIgnoreCase("1")) {
						iterator.remove();
					}
				}
			}
            if (plist != null && plist.size() > 0) {
            	for (Passenger passenger:plist) {
            		boolean isFound = false;
            		// A restored passenger keeps its saved insurance only if that KeyID still
            		// appears in AppConfig.insuranceList. Otherwise the insurance is set to null
            		// before the row is added.
            		for(Insurance rInsurance :AppConfig.insuranceList) {
            			if(passenger.Insurance != null && rInsurance.KeyID.equals(passenger.Insurance.KeyID)){
            				isFound = true;
            				break;
            			}
            		}
					if (!isFound) {
						passenger.Insurance = null;
					}
					addPassenger(passenger, false);
				}
            }
            // The invoice kind follows the restored passengers: any insurance with a KeyID other
            // than "0" selects index 1, otherwise index 0.
            boolean flag = false;
            for (int i = 0; i < passengers.size(); i++) {
            	if(passengers.get(i).Insurance != null && !"0".equals(passengers.get(i).Insurance.KeyID)) {
            		flag = true;
            		break;
            	}
            }
            if(!flag) {
            	insuranceType = 0;
    			sendTypeText.setText(insuranceTypeNames[0]);
            } else {
                insuranceType = 1;
                sendTypeText.setText(insuranceTypeNames[1]);
            }
            BaseContactsParam contacts = LocalOrderStore.getLastContacts(activity);
            if (contacts != null) {
                if (!StringUtil.isEmpty(contacts.getName())) { // 判断名字是是否为空
                    views.nameEdit.setText(contacts.getName());
                }
                if (!StringUtil.isEmpty(contacts.getTel())) {// 判断电话是否为空
                    views.telEdit.setText(contacts.getTel());
                }
            }
            // With a saved delivery, the delivery switch is turned on, and the address is shown
            // when name, mobile and address are all present. With none, a fresh empty
            // DeliveryInfoParam takes its place so later code can write into it.
            delivery = LocalOrderStore.getDelivery(activity);
            if (delivery != null) {
                views.switchSlide.setChecked(true);
                views.reimburseLayout.setVisibility(View.VISIBLE);
                if (delivery.name != null && delivery.mobile != null
                        && delivery.address != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("\n姓名：" + delivery.name);
                    sb.append("\n地址：" + delivery.address);
                    sb.append("\n手机：" + delivery.mobile);
                    if (delivery.postCode != null
                            && !delivery.postCode.equals("")) {
                        sb.append("\n邮编：" + delivery.postCode);
                        delivery.postCode = delivery.postCode;
                    }
                    addressText.setVisibility(View.VISIBLE);
                    addressText.setText(sb);
                    views.reimburseAddressText.setText("");
                }
            }
            else
            {
              this.delivery = new DeliveryInfoParam();
            }
        }
        // initInsurance picks the insurance before initOrderPriceData assigns it and sums the
        // prices. initOrderPriceData ends in initMailType, which sets the mail method and fee.
        initInsurance();
        initOrderPriceData();

        // The scroll to the top runs 100 ms later on handler, after onCreate has returned.
        handler.postDelayed(new PostInitTask(this), 100);

        // A missing setting keeps 3000 ms. A non-numeric one throws NumberFormatException into the
        // catch, which also restores 3000.
        try {
            String queryTimeoutStr = AirLineCache.getQueryTimeout(activity);
            if (StringUtil.isEmpty(queryTimeoutStr)) {
                queryTimeout = 3000;
            } else {
                queryTimeout = Integer.parseInt(queryTimeoutStr);
            }
        } catch (Exception e) {
            queryTimeout = 3000;
            e.printStackTrace();
        }

        // The round progress dialog cannot be cancelled, so the form stays blocked until
        // checkCabinResult dismisses it after the answer, an error or the timeout.
        loadingDialog = new Dialog(activity,
                ResourceUtil.getResId(activity, "style", "create_progress_dialog"));
        loadingDialog.setContentView(ResourceUtil.getResId(activity, "layout",
                "progressbar_round"));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Asks the server about the chosen cabin; TakeOffTime joins the order date and time with
        // one space.
        ValidCabinParam cabinParam = new ValidCabinParam();
        cabinParam.AirLine = orderInfo.airLineName;
        cabinParam.TakeOffTime = orderInfo.orgDate + " " + orderInfo.orgTime;
        cabinParam.OrgCity = orderInfo.orgCity;
        cabinParam.FlightNo = orderInfo.flightNo;
        cabinParam.CabinCode = orderInfo.seatCode;
        cabinParam.DstCity = orderInfo.dstCity;
        HttpClient.post(activity, JSON.toJSONString(cabinParam), "ValidCabin",
                new ValidCabinCallback(this));

        // Whichever of this timeout and the ValidCabin answer reaches finishCabinCheck first
        // decides the outcome, and the other returns early. Example: with 3000 ms and an answer
        // after 1200 ms, the answer's code is used and the run at 3000 ms does nothing.
        new Handler().postDelayed(new QueryTimeoutTask(this), queryTimeout);

        // The insurance tip opens on the first visit only: a stored count of 0 opens it and raises
        // the count to 1.
        if (LocalOrderStore.getInsuranceTipCount(activity) == 0) {
        	openActivity(InsuranceTipActivity.class, null);
        	LocalOrderStore.setInsuranceTipCount(activity, LocalOrderStore.getInsuranceTipCount(activity) + 1);
        }
        
        // Sets allAdultsIdCard from the passengers now in the form and shows or hides the
        // insurance policy text.
        refreshInsuranceState();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
      super.onNewIntent(intent);
      // setIntent makes later getIntent calls see this intent rather than the one that started the
      // form.
      setIntent(intent);
      LogUtil.debug("CreateOrderActivity", "onNewIntent start");
      this.expressNames = AirLineCache.getExpressNames(this.activity);
      this.expressPrices = AirLineCache.getExpressPrices(this.activity);
      this.expressTypes = AirLineCache.getExpressTypes(this.activity);
      this.expressDefault = AirLineCache.getExpressDefault(this.activity);
      // EntrTye selects the kind of return: 0 is the passenger choice with its full list, 1 is one
      // edited passenger, and 2 is a chosen contact. Any other value only refreshes the invoice
      // kind and the total below.
      int type = intent.getIntExtra("EntrTye", 0);
      LogUtil.debug("CreateOrderActivity", "onNewIntent actionType=" + type);
      switch (type)
      {
      case 0://乘机人返回
        // The choice returns the whole list, so every row is removed and the list is rebuilt with
        // addPassenger.
        clearPassengerViews();
        this.passengerList = ((ArrayList<Passenger>)intent.getSerializableExtra("passengerLists"));
        this.policyResult = ((ChildSeatInfoResult)intent.getSerializableExtra("PolicyResult"));
        if (this.policyResult != null) {
          // The per-child price is the int sum of settle price, oil fee and tax; for example 500,
          // 50 and 0 give 550. Without a policy result, childTotal keeps its previous value.
          this.childTotal = (this.policyResult.mChildSettlePrice + this.policyResult.mChdOilFee + this.policyResult.mChdTax);
        }
        // Here the adult count also sets casualtyEnabled. A list with an adult lacking idType 1
        // therefore turns casualty insurance off as well as allAdultsIdCard. A null list leaves
        // both flags as they were.
        int adultTotal = 0;
		int adultIdcardTotal = 0;
        if (this.passengerList != null)
        {
			for (int i = 0; i < passengerList.size(); i++) {
				if (passengerList.get(i).pType.equalsIgnoreCase("0")) {
					adultTotal++;
					if (passengerList.get(i).idType == 1) {
						adultIdcardTotal++;
					}
				}
			}
			if ((adultTotal == adultIdcardTotal) && (adultTotal != 0)) {
				this.casualtyEnabled = true;
				allAdultsIdCard = true;
			} else {
				this.casualtyEnabled = false;
				allAdultsIdCard = false;
			}
        }
        if(allAdultsIdCard && casualtyEnabled) {
        	views.casualtySwitch.setChecked(true);
        } else {
        	views.casualtySwitch.setChecked(false);
        }
        if (this.passengerList != null) {
        	for (int i = 0; i < this.passengerList.size(); i++) {
        		LogUtil.debug("TAG", "name:" + this.passengerList.get(i).name);
        		// The insurance is set on each adult with idType 1 before addPassenger. The price
        		// summary drawn while adding therefore already includes it.
        		if(allAdultsIdCard && casualtyEnabled && this.passengerList.get(i).idType == 1 && passengerList.get(i).pType.equalsIgnoreCase("0")) {
        			this.passengerList.get(i).Insurance = this.insurance;
        		}
        		addPassenger(this.passengerList.get(i), false);
        	}
        } else {
        	LogUtil.debug("TAG", "NULL!!!!");
        }
        refreshInsuranceState();
        refreshInsurance();
        break;
      case 1: //修改乘机人返回
    	// The edited passenger arrives as "passengers" and the original as "index".
    	// replacePassenger finds the original with List.indexOf, which compares by
    	// Passenger.equals.
    	Passenger passenger = (Passenger)intent.getSerializableExtra("passengers");
        Passenger oldPassenger = (Passenger)intent.getSerializableExtra("index");
        if ((passenger != null) && (oldPassenger != null)) {
          LogUtil.debug("TAG", "修改之前Name：" + oldPassenger.name + " 修改之后Name: " + passenger.name);
          replacePassenger(passenger, oldPassenger);
          refreshInsuranceState();
          refreshInsurance();
        }
        break;
      case 2://常用联系人返回
    	// The contact is stored only while auto-save is checked, then copied into the contact
    	// fields.
    	Contacts contacts = (Contacts)intent.getSerializableExtra("contacts");
        LogUtil.debug("CreateOrderActivity", "contacts.name = " + contacts.getName() + ",tel=" + contacts.getTel());
        if (this.views.autoSaveCheckBox.isChecked())
        {
          LogUtil.debug("CreateOrderActivity", "if into " + contacts.getName() + ",tel=" + contacts.getTel());
          LocalOrderStore.saveContacts(this.activity, contacts);
        }
        if (contacts != null) {
          LogUtil.debug("CreateOrderActivity", "if into contacts != null" + contacts.getName() + ",tel=" + contacts.getTel());
          this.views.nameEdit.setText(contacts.getName());
          this.views.telEdit.setText(contacts.getTel());
        }
        break;
      }
      // Runs after every kind of return: the invoice kind follows whether any passenger now holds
      // an insurance with a KeyID other than "0".
      boolean flag = false;
      for (int i = 0; i < passengers.size(); i++) {
      	if(passengers.get(i).Insurance != null && !"0".equals(passengers.get(i).Insurance.KeyID)) {
      		flag = true;
      		break;
      	}
      }
      if(!flag) {
      	insuranceType = 0;
		sendTypeText.setText(insuranceTypeNames[0]);
      } else {
        insuranceType = 1;
        sendTypeText.setText(insuranceTypeNames[1]);
      }
      // Redraws the totals and stores the auto-save checkbox state.
      refreshPriceSummary(calcTotalPrice(), this.passengers.size(), calcProfit());
      LocalOrderStore.setAutoSave(this.activity, this.views.autoSaveCheckBox.isChecked());
    }

    final double calcProfit()
    {
      // Profit is ticket price minus settle price, per passenger. With a child price result,
      // adults use the flight's margin, children use the child margin, and other pType values add
      // nothing. Without it, every passenger uses the adult margin. Example: ticket 1000 and
      // settle 960 with two adults give 80.
      double profit = 0.0D;
		if ((this.policyResult != null) && (this.flightSeatResult != null)) {
			for (Passenger passenger : this.passengers) {
				if (passenger.pType.equalsIgnoreCase("0")) {
					profit = this.flightSeatResult.AduTicketPrice
							- this.flightSeatResult.SettlePrice + profit;
				} else if (passenger.pType.equalsIgnoreCase("1")) {
					profit = this.policyResult.mChdTicketPrice
							- this.policyResult.mChildSettlePrice + profit;
				}
			}
		} else if (flightSeatResult != null){
			for(Passenger passenger : passengers) {
			      profit = (double)(flightSeatResult.AduTicketPrice - flightSeatResult.SettlePrice) + profit;
			}
		}
      return profit;
    }

    private void initInsurance() {
        // The entry at index 1 of AppConfig.insuranceList becomes the form's insurance when the
        // list has at least two entries. Otherwise a placeholder with KeyID "0" and isselect 1 is
        // built.
        if (AppConfig.insuranceList != null
                && AppConfig.insuranceList.size() >= 2) {
            insurance = AppConfig.insuranceList.get(1);
        } else {
            insurance = new Insurance();
            insurance.KeyID = "0";
            insurance.isselect = 1;
        }
        // This count can only set allAdultsIdCard to true; a false value stays as it is.
        if(passengers != null && passengers.size() != 0) {
        	int total = 0;
        	int idTotal = 0;
        	for(Passenger p: passengers) {
        		if(p.pType.equalsIgnoreCase("0")) {
        			total++;
        			if(p.idType == 1) {
        				idTotal++;
        			}
        		}
        	}
        	if(total == idTotal && total != 0) {
        		allAdultsIdCard = true;
        	}
        }
        refreshInsurance();
    }
    
    public final void refreshInsurance()
    {
      int idCardTotal = 0;
      // Only with both flags on does each non-child passenger with idType 1 get the insurance and
      // get counted. Passengers outside that set keep whatever insurance they had.
      if ((allAdultsIdCard) && (casualtyEnabled))
      {
        Iterator iterator = passengers.iterator();
        while (iterator.hasNext())
        {
          Passenger passenger = (Passenger)iterator.next();
          if ((passenger.idType == 1) && (!passenger.pType.equalsIgnoreCase("1")))
          {
        	idCardTotal++;
            passenger.Insurance = insurance;
          }
        }
      }
        // The switch is set to match the two flags and redrawn, then the totals are recomputed
        // with the new insurance.
        if (allAdultsIdCard && casualtyEnabled) {
            views.casualtySwitch.setChecked(true);
        } else {
            views.casualtySwitch.setChecked(false);
        }
        views.casualtySwitch.invalidate();
	    refreshPriceSummary(calcTotalPrice(), this.passengers.size(), calcProfit());
      // The casualty text is the insurance's RealPrice, "*", and the covered count. For example,
      // RealPrice 20 with three covered adults shows "20*3". The count shows 0 while casualty is
      // off.
      StringBuilder casualtyText = new StringBuilder().append(this.insurance.RealPrice).append("*");
      if (!this.casualtyEnabled) {
    	  idCardTotal = 0;
      }
      casualtyText = casualtyText.append(idCardTotal);
      this.views.casualtyPriceText.setText(casualtyText);
    }
    
	static void sumAduChdPrices(CreateOrderActivity activity){
		// Each booking's prices go to the adult or the child fields by orderType, and a later item
		// of the same type overwrites an earlier one. ReturnMoney from both types adds to
		// returnMoneyTotal, which is not reset here. The child build tax is fixed at 0.
		for (OrderBaseInfoParam item : activity.aduChdBookResult.bookInfos){
			if (item.orderType == 0){
				activity.sellPrice = item.SellPrice;
				activity.oilFee = item.OilFee;
				activity.buildTax = item.BuildTax;
				activity.returnMoneyTotal += item.ReturnMoney;
			}else if(item.orderType == 1){
				activity.chdSellPrice = item.SellPrice;
				activity.chdOilFee = item.OilFee;
				activity.chdBuildTax = 0D;
				activity.returnMoneyTotal += item.ReturnMoney;
			}
		}
	}

	static void checkCabinResult(CreateOrderActivity activity) {
		// The loading dialog closes whatever the outcome. Only the code "0" opens the no-seat
		// alert, whose button closes the form. A null code after an error or timeout, or any other
		// code, leaves the form open.
		activity.loadingDialog.dismiss();
		if (!StringUtil.isEmpty(activity.errorCode) && "0".equals(activity.errorCode)) {
			DialogUtil.showAlert(activity.activity, ResourceUtil.getResId(activity.activity, "string", "hint"),
					ResourceUtil.getResId(activity.activity, "string", "create_order_error_no_seat"),
					ResourceUtil.getResId(activity.activity, "string", "isee"),
					new NoSeatDialogListener(activity));
		}
	}

    final void refreshInsuranceState() {
    	// existInsurance becomes true when at least one passenger is a child (pType "1") or has an
    	// idType other than 1. The policy text is shown in that case and hidden otherwise,
    	// including when there are no passengers.
    	boolean existInsurance = false;
    	for(Passenger p:passengers) {
    		if(p.idType == 1 && !p.pType.equalsIgnoreCase("1")) {
    			continue;
    		} else {
    			existInsurance = true;
    		}
    	}
    	
    	int adultTotal = 0;
        int adultIdcardTotal = 0;
    	for(Passenger p1:passengers) {
    		if(p1.pType.equalsIgnoreCase("0")) {
    			adultTotal++;
    			if(p1.idType == 1) {
    				adultIdcardTotal++;
    			}
    		}
    	}
    	
        // Unlike the other adult counts, this one also sets allAdultsIdCard to true when there are
        // no adults, since 0 equals 0.
        if (adultTotal != adultIdcardTotal) {
            allAdultsIdCard = false;
        } else {
            allAdultsIdCard = true;
        }
    	
    	if(existInsurance) {
    		views.insurancePolicyText.setVisibility(View.VISIBLE);
    	} else {
    		views.insurancePolicyText.setVisibility(View.GONE);
    	}
    }

    private void initOrderPriceData() {
    	LogUtil.info("Custom", "iniOrderPricetData");
        // DateUtil.convert formats orgDate for the header, followed by the departure and arrival
        // city names.
        String dayPlace = DateUtil.convert("yyyy-MM-dd",
                null, orderInfo.orgDate)
                + " " + orderInfo.orgChCity + "-" + orderInfo.dstChCity; // 组装出发日期,地点
        views.dayPlaceText.setText(dayPlace); // 设置出发地点
        String flight = AirlineNameResolver.getInstance(activity).getName(orderInfo.airLineName)
                + orderInfo.flightNo + " (" + orderInfo.planeType + ")"
                + orderInfo.seatMsg;// 组装航班
        views.flightText.setText(flight);
        views.takeoffTimeText.setText(orderInfo.orgTime);
        views.arrTimeText.setText(orderInfo.dstTime);
        String airport = getResources().getString(
                ResourceUtil.getResId(activity, "string", "airport"));
        views.takeoffPlaceText.setText(orderInfo.depAirport + airport
                + orderInfo.orgJetquay); // 起飞机场,航站楼
        views.arrPlaceText.setText(orderInfo.arrAirport + airport
                + orderInfo.dstJetquay); // 抵达机场,航站楼
        /** 总价 **/
        adultTicketTotal = flightSeatResult.SettlePrice + flightSeatResult.AduOilFee + flightSeatResult.AduTax;// 机票结算价+机票燃油+机票税
        String priceAndTaxTips = "<font color=\"#B4B4B4\">" + "/机建￥" + flightSeatResult.AduTax + "/燃油￥"
                + flightSeatResult.AduOilFee + "/保险(可选)" + "</font>";
        String priceAndTax = "<font color=\"#FF9900\">" + "票价 ￥"
                + flightSeatResult.SettlePrice + "</font>" + priceAndTaxTips;
        views.priceText.setText(Html.fromHtml(priceAndTax));
        views.priceTipsText.setText("");
        // Every non-child passenger with idType 1 gets the insurance here, whatever the two flags
        // say. refreshInsurance and the booking methods apply the flags later.
        if (passengers != null) {
			for (Passenger p : passengers) {
				if ((p.idType == 1) && (!p.pType.equalsIgnoreCase("1"))) {
					p.Insurance = insurance;
				}
			}
        }
        refreshPriceSummary(calcTotalPrice(), passengers.size(), calcProfit());
        /** 飞行时间 **/
        String arrTime = orderInfo.dstTime; // 到达时间
        String takeTime = orderInfo.orgTime; // 出发时间
        Date date1;
        Date date2;
        long diff = 0;
        try {
            // Flight time comes from the two HH:mm times parsed on the same day, and an arrival
            // earlier than the takeoff is taken as the next day. Example: 22:30 to 01:10 gives
            // -76,800,000 ms, so the wrap computes 86,400,000 − 81,000,000 + 4,200,000 = 9,600,000
            // ms. That is 160 minutes, shown as 2 hours 40 minutes.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            date1 = sdf.parse(arrTime);
            date2 = sdf.parse(takeTime);
            diff = date1.getTime() - date2.getTime();
            if (diff < 0) {
                diff = 24 * 60 * 60 * 1000 - date2.getTime() + date1.getTime();
            }
            long min = diff / 60000;
            long hour = min / 60;
            long finalMin = min - hour * 60;
            LogUtil.debug("CreateOrderActivity", "hour=" + hour + ",min="
                    + finalMin);
            views.takeOffTimeText.setText("(" + "飞行" + hour + "小时" + finalMin
                    + "分钟" + ")");
        } catch (ParseException e) {
            // An unparseable time leaves the flight-time text unset, and the method still goes on
            // to initMailType.
            e.printStackTrace();
        }
        initMailType();
    }

        private void refreshPriceSummary(int total, int person, double profits)
    {
      String priceText = getString(ResourceUtil.getResId(activity, "string", "create_order_tips_prices"));
      // The insurance part adds the BuyerPrice of each insurance whose KeyID is not "0". It is
      // dropped entirely while allAdultsIdCard is false.
      double insuranceTotal = 0.0D;
      int num = passengers.size();
      for (int i = 0; i < num; i++)
      {
        Passenger p = passengers.get(i);
        if(p.Insurance != null && !"0".equals(p.Insurance.KeyID)) {
        	insuranceTotal = p.Insurance.BuyerPrice + insuranceTotal;
        }
      }
      if(!allAdultsIdCard) {
    	  insuranceTotal = 0;
      }
      // A total of 0 shows "--". Otherwise, with delivery on and at least one passenger, one unit
      // per passenger (the person argument) is added, then the insurance. Example: two adults at
      // 1060 plus a mail fee of 10 give 2130. With delivery on this becomes 2132, and two
      // insurances at 20 make 2172. buildBookParam and checkOrderInput add the same per-passenger
      // unit.
      if (total == 0)
      {
        priceText = priceText + "--";
      }
      else
      {
        double totalPrice = (views.switchSlide.isChecked() && passengers.size() > 0
                ? (double) (total + person) : total) + insuranceTotal;
        priceText = priceText + PriceFormatter.format(totalPrice + "");
      }
      SpannableString ss = new SpannableString(priceText);
      // Offsets 5 and 6 are fixed positions counted in the resource prefix. The text is coloured
      // from position 5 and doubled in size from 6, so changing the prefix changes which
      // characters are styled.
      ss.setSpan(new RelativeSizeSpan(2f), 6, priceText.length(), 0);
      int light_blue = getResources().getColor(ResourceUtil.getResId(activity, "color", "almenex_light_blue"));
      ss.setSpan(new ForegroundColorSpan(light_blue), 5, priceText.length(), 0);
      views.sumPricesText.setText(ss);

      String pr = getString(ResourceUtil.getResId(activity, "string", "create_order_tips_person"));
      pr = pr + person + getString(ResourceUtil.getResId(activity, "string", "create_order_person_ch"));
      ss = new SpannableString(pr);
      // The count line is styled from position 6 up to, but not including, its last character, so
      // the trailing unit text stays plain.
      ss.setSpan(new RelativeSizeSpan(2f), 6, pr.length() - 1, 0);
      ss.setSpan(new ForegroundColorSpan(light_blue), 6, pr.length() - 1, 0);
      views.sumPersonText.setText(ss);
      
      String tx = getString(ResourceUtil.getResId(activity, "string", "create_order_profits"));
      // profits is whatever the caller hands in: calcProfit() from most callers,
      // flightSeatResult.ReturnMoney from bindPassengerView and 0 from clearAllData.
      String ta = tx + PriceFormatter.format(profits + "");
      SpannableString ss3 = new SpannableString(ta);
      ss3.setSpan(new RelativeSizeSpan(2f), 6, ta.length(), 0);
      ss3.setSpan(new ForegroundColorSpan(light_blue), 5, ta.length(), 0);
      Log.v("valid","ss3:"+ss3);
      views.sumProfitText.setText(ss3);
    }

    final int calcTotalPrice() {
        // Int total: adultTicketTotal for each adult and childTotal for each child. Passengers
        // with another pType add nothing.
        int sum = 0;
        if (passengers != null && passengers.size() > 0) {
            for (Passenger p : passengers) {
                if (p.pType.equalsIgnoreCase("0")) {
                    sum = sum + adultTicketTotal; // 成人总金额
                } else if (p.pType.equalsIgnoreCase("1")) {
                    sum = sum + childTotal; // 儿童总金额
                }
            }
            // An insurance with KeyID "0" adds its RealPrice minus its BuyerPrice. Insurances with
            // other keys are summed separately by refreshPriceSummary.
            int size = passengers.size();
            for (int i = 0; i < size; i++) {
                Passenger p = passengers.get(i);
                if (p.Insurance != null && "0".equals(p.Insurance.KeyID)) {
                    sum += p.Insurance.RealPrice - p.Insurance.BuyerPrice; // 保险金额
                }
            }
        }
        // The mail fee counts once per order, only with the delivery switch on and at least one
        // passenger.
        if (views.switchSlide.isChecked() && passengers.size() > 0) {
            sum = sum + mailingFee; // 邮寄费
        }
        return sum;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The address screen returns a ContactInfo. Its name, city and street, phone and optional
        // zip code are shown in addressText and copied into delivery.
        if (requestCode == 1) { // 联系地址返回
            ContactInfo ci = (ContactInfo) data.getSerializableExtra("address");
            StringBuffer sb = new StringBuffer();
            sb.append("\n姓名：" + ci.name);
            sb.append("\n地址：" + ci.city + " " + ci.street);
            sb.append("\n手机：" + ci.phone);
            if (!ci.zipcode.equals("")) {
                sb.append("\n邮编：" + ci.zipcode);
                delivery.postCode = ci.zipcode;
            }
            delivery.address = ci.city + ci.street;
            delivery.mobile = ci.phone;
            delivery.name = ci.name;
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(sb);
            // 保存快递地址
            boolean isAutonSave = views.autoSaveCheckBox.isChecked();
            if (isAutonSave) {
                LocalOrderStore.saveDelivery(activity, delivery);
            }
            LocalOrderStore.setAutoSave(activity, isAutonSave);
            views.reimburseAddressText.setText("");
        } else if (requestCode == 3) { // 乘机人修改返回: the form's answer is the intent onNewIntent reads
            onNewIntent(data);
        } else if (requestCode == 2) { // 邮寄方式返回
            Mail mail = (Mail) data.getSerializableExtra("mail");
            views.reimburseMethodText
                    .setText(Html
                            .fromHtml(String
                                    .format("<font color=\"#000000\">%s</font><font color=\"#FF0005\">%s</font><font color=\"#000000\">%s</font>",
                                            mail.mailType + "(", "￥"
                                                    + mail.price, ")")));
            // The returned Mail sets mailingType from mailIntegerType and mailingFee from price,
            // copies the type into delivery and redraws the total.
            mailingType = mail.mailIntegerType;
            if (delivery != null) {
                delivery.type = mailingType;
            }
            mailingFee = mail.price;
            views.reimburseMethodText
                    .setText(Html
                            .fromHtml(String
                                    .format("<font color=\"#000000\">%s</font><font color=\"#FF0005\">%s</font><font color=\"#000000\">%s</font>",
                                            mail.mailType + "(", "￥"
                                                    + mail.price, ")")));
            refreshPriceSummary(calcTotalPrice(), this.passengers.size(), calcProfit());
        }
    }


    final String checkRepeatOrder() {
        // Returns the order id of the first cached booking that matches. It returns null when none
        // matches, the cache is empty or anything throws.
        String repeatOrderId = null;
        try {
            long nowTimeeeeeeeeeee = System.currentTimeMillis();
            PrefsHelper localorderHelper = new PrefsHelper(activity,
                    "RepateOrder");
            String localContent = localorderHelper.get("LocalOrderInfo",
                    "");
            LogUtil.debug("CreateOrderActivity",
                    "checkIsRepeatCreateOrder localContent=" + localContent);
            ArrayList<RepateBookTicketParam> cacheRepateBookTicketParams = null;
            String newBookString;
            String userName;
            // The current adult booking is compared as fastjson text, so a match needs identical
            // serialized fields, insurance and delivery included. userName is used only in the log
            // lines below.
            newBookString = JSON.toJSONString(bookParam);
            userName = LocalOrderStore.getUserName(activity);
            if (!StringUtil.isEmpty(localContent)) {
                cacheRepateBookTicketParams = (ArrayList<RepateBookTicketParam>) JSON
                        .parseArray(localContent, RepateBookTicketParam.class);
                if (hasChild()) {
                    if (cacheRepateBookTicketParams != null
                            && cacheRepateBookTicketParams.size() > 0) {
                        for (RepateBookTicketParam p : cacheRepateBookTicketParams) {
                            String oldBookString = JSON
                                    .toJSONString(p.bookParam);
                            // A cached entry matches when it has an order id, is at most
                            // repeatInterval old and its booking text equals the new one. Example:
                            // an entry made 540,000 ms ago is inside the 600,000 ms window; one
                            // made 660,000 ms ago is not.
                            if (!StringUtil.isEmpty(p.orderId)
                                    && nowTimeeeeeeeeeee - p.createLocalTime <= repeatInterval
                                    && newBookString.equals(oldBookString)) {
                                repeatOrderId = p.orderId;
                                LogUtil.debug("CreateOrderActivity",
                                        "checkIsRepeatCreateOrder succ");
                                return repeatOrderId;
                            }
                        }
                    }
                } else {
                    if (cacheRepateBookTicketParams != null
                            && cacheRepateBookTicketParams.size() > 0) {
                    	for (RepateBookTicketParam p : cacheRepateBookTicketParams) {
                            String oldBookString = JSON
                                    .toJSONString(p.bookParam);
                            LogUtil.debug("CreateOrderActivity",
                                    "checkIsRepeatCreateOrder oldBookString="
                                            + oldBookString);
                            LogUtil.debug("CreateOrderActivity",
                                    "checkIsRepeatCreateOrder newBookString="
                                            + newBookString);
                            LogUtil.debug("CreateOrderActivity",
                                    "checkIsRepeatCreateOrder p.orderId="
                                            + p.orderId);
                            LogUtil.debug(
                                    "CreateOrderActivity",
                                    "checkIsRepeatCreateOrder p.createLocalTime="
                                            + p.createLocalTime);
                            LogUtil.debug(
                                    "CreateOrderActivity",
                                    "checkIsRepeatCreateOrder nowTimeeeeeeeeeee="
                                            + nowTimeeeeeeeeeee);
                            LogUtil.debug("CreateOrderActivity",
                                    "checkIsRepeatCreateOrder flag1="
                                            + StringUtil.isEmpty(p.orderId));
                            LogUtil.debug("CreateOrderActivity",
                                    "checkIsRepeatCreateOrder flag2="
                                            + (nowTimeeeeeeeeeee - p.createLocalTime <= repeatInterval));
                            LogUtil.debug("CreateOrderActivity",
                                    "checkIsRepeatCreateOrder flag3="
                                            + newBookString.equals(oldBookString));
                            LogUtil.debug("CreateOrderActivity",
                                    "checkIsRepeatCreateOrder flag4="
                                            + userName.equals(p.userName));
                            if (!StringUtil.isEmpty(p.orderId)
                                    && nowTimeeeeeeeeeee - p.createLocalTime <= repeatInterval
                                    && newBookString.equals(oldBookString)) {
                                repeatOrderId = p.orderId;
                                LogUtil.debug("CreateOrderActivity",
                                        "checkIsRepeatCreateOrder succ");
                                return repeatOrderId;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return repeatOrderId;
    }

    private double calcTotalPriceWithChild() {
        // Same sum as calcTotalPrice but without the children, whose price goes into bookParamChd
        // through calcChildTotal. The insurance adjustment and the mail fee still cover every
        // passenger.
        int sum = 0;
        if (passengers != null && passengers.size() > 0) {
            for (Passenger p : passengers) {
                if (p.pType.equalsIgnoreCase("0")) {
                    sum = sum + adultTicketTotal; // 总金额
                }
            }
            int size = passengers.size();
            for (int i = 0; i < size; i++) {
                Passenger p = passengers.get(i);
                if (p.Insurance != null && "0".equals(p.Insurance.KeyID)) {
                    sum += p.Insurance.RealPrice - p.Insurance.BuyerPrice; // 保险金额
                }
            }
        }
        if (views.switchSlide.isChecked() && passengers.size() > 0) {
            sum = sum + mailingFee; // 邮寄费
        }
        return sum;
    }


    final double calcChildTotal() {
        // childTotal once per child, with no insurance or mail fee.
        int sum = 0;
        if (passengers != null && passengers.size() > 0) {
            for (Passenger p : passengers) {
                if (p.pType.equalsIgnoreCase("1")) {
                    sum = sum + childTotal; // 总金额
                }
            }
        }
        return sum;
    }

    final void buildBookParam() {
        // checkOrderInput must run first, because the bookParam.delivery it sets chooses the total
        // here. With a delivery, one unit per adult (when there are children) or per passenger is
        // added. Example: two adults and no children with calcTotalPrice 2130 give 2132.
        if (bookParam.delivery != null) {
            if (hasChild()) {
                bookParam.totalPrice = calcTotalPriceWithChild();
                for (Passenger p : passengers) {
                    if (p.pType.equalsIgnoreCase("0")) {
                        bookParam.totalPrice += 1.0;
                    }
                }
            } else {
                bookParam.totalPrice = calcTotalPrice() + passengers.size();
            }
        } else {
            if (hasChild()) {
                bookParam.totalPrice = calcTotalPriceWithChild();
            } else {
                bookParam.totalPrice = calcTotalPrice();
            }
        }

        // The voyage list is the form's own voyageInfos object, which bookParamChd also takes in
        // createOrder. The planeType set below therefore lands on the same first voyage for both.
        bookParam.pnrInfos.voyageInfo = voyageInfos;
        if (bookParam.pnrInfos.listPassengers == null) {
            bookParam.pnrInfos.listPassengers = new ArrayList<Passenger>();
        }
        // Only adults go into bookParam, and clearing first lets a repeated submit rebuild the
        // list without duplicates. The entries are the same Passenger objects as in passengers.
        ArrayList<Passenger> adults = new ArrayList<Passenger>();
        for (Passenger p : passengers) {
            if (p.pType.equalsIgnoreCase("0")) {
                adults.add(p);
            }
        }
        bookParam.pnrInfos.listPassengers.clear();
        bookParam.pnrInfos.listPassengers.addAll(adults);
        bookParam.pnrInfos.ratePoint = flightSeatResult.PolicyInfo.CommisionPoint;
        bookParam.pnrInfos.pollicyId = flightSeatResult.PolicyInfo.PolicyId;
        bookParam.pnrInfos.aduAirBuid = flightSeatResult.AduTax;
        bookParam.pnrInfos.aduOil = flightSeatResult.AduOilFee;
        bookParam.pnrInfos.aduTicketPrice = flightSeatResult.AduTicketPrice;
        // planeType is reset to "小", or to "大" for planeSize 1, then suffixed with "-" and the
        // order's plane type. Resetting first keeps a second submit from adding the suffix twice.
        bookParam.pnrInfos.voyageInfo.get(0).planeType = "小";
        if (bookParam.pnrInfos.voyageInfo.get(0).planeSize == 1) {
            bookParam.pnrInfos.voyageInfo.get(0).planeType = "大";
        }
        bookParam.pnrInfos.voyageInfo.get(0).planeType += "-"
                + orderInfo.planeType;
        bookParam.pnrInfos.ProductMsg = orderInfo.ProductMsg;
        bookParam.pnrInfos.ProductType = orderInfo.ProductType;
    }


    final boolean hasChild() {
        // True as soon as one passenger has pType "1".
        if (passengers != null) {
            for (Passenger p : passengers) {
                if (p.pType.equalsIgnoreCase("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    static void checkOrderPay(CreateOrderActivity activity) {
        // orderNo is the id found by checkRepeatOrder. The answer goes to CheckOrderPayCallback,
        // which opens the payment for that order.
        JSONObject orderParam = new JSONObject();
        orderParam.put("OrderNo", activity.orderNo);
        HttpClient.post(activity.activity, JSON.toJSONString(orderParam), "CheckOrderPay",
                new CheckOrderPayCallback(activity));
    }

    static void createOrder(CreateOrderActivity activity) {
        LogUtil.debug("CreateOrderActivity", "createOrder start");
        // Nothing is booked unless checkOrderInput passes. The report call at the end runs either
        // way.
        if (activity.checkOrderInput()) {
            LogUtil.debug("CreateOrderActivity", "createOrder if into");
            // With children, buildBookParam fills the adults, bookParamChd is filled here, and
            // both are booked together without the repeat check.
            if (activity.hasChild()) {
                activity.buildBookParam();
                // With a delivery, the child total gets one extra unit per child, matching the
                // per-adult unit in buildBookParam.
                if (activity.bookParamChd.delivery != null) {
                    activity.bookParamChd.totalPrice = activity.calcChildTotal();
                    for (Passenger p : activity.passengers) {
                        if (p.pType.equalsIgnoreCase("1")) {
                            activity.bookParamChd.totalPrice += 1.0;
                        }
                    }
                } else {
                    activity.bookParamChd.totalPrice = activity.calcChildTotal();
                }
                activity.bookParamChd.pnrInfos.voyageInfo = activity.voyageInfos;
                if (activity.bookParamChd.pnrInfos.listPassengers == null) {
                    activity.bookParamChd.pnrInfos.listPassengers = new ArrayList<Passenger>();
                }
                ArrayList<Passenger> children = new ArrayList<Passenger>();
                for (Passenger p : activity.passengers) {
                    if (p.pType.equalsIgnoreCase("1")) {
                        children.add(p);
                    }
                }
                activity.bookParamChd.pnrInfos.listPassengers.clear();
                activity.bookParamChd.pnrInfos.listPassengers.addAll(children);
                // policyResult is read without a null test, so children need the child price
                // result from the passenger choice. The policy id and rate are copied only when
                // its policy info exists.
                if (activity.policyResult.mPolicyInfo != null) {
                    activity.bookParamChd.pnrInfos.ratePoint = activity.policyResult.mPolicyInfo.CommisionPoint;
                    activity.bookParamChd.pnrInfos.pollicyId = activity.policyResult.mPolicyInfo.PolicyId;
                }
                activity.bookParamChd.pnrInfos.chdTax = activity.policyResult.mChdTax;
                activity.bookParamChd.pnrInfos.chdOilFee = activity.policyResult.mChdOilFee;
                activity.bookParamChd.pnrInfos.mChdTicketPrice = activity.policyResult.mChdTicketPrice;
                // The same first voyage object has its planeType rebuilt, ending with the same
                // value buildBookParam wrote.
                activity.bookParamChd.pnrInfos.voyageInfo.get(0).planeType = "小";
                if (activity.bookParamChd.pnrInfos.voyageInfo.get(0).planeSize == 1) {
                    activity.bookParamChd.pnrInfos.voyageInfo.get(0).planeType = "大";
                }
                activity.bookParamChd.pnrInfos.voyageInfo.get(0).planeType += "-"
                        + activity.orderInfo.planeType;
                activity.bookParamChd.pnrInfos.ProductMsg = activity.orderInfo.ProductMsg;
                activity.bookParamChd.pnrInfos.ProductType = activity.orderInfo.ProductType;
                activity.submitBook();
            } else {
                activity.buildBookParam();
                LogUtil.debug("CreateOrderActivity", "createOrder if into next");
                // For adult-only orders, a matching cached booking sets orderNo, and the user
                // chooses between paying that order and booking anyway.
                activity.orderNo = activity.checkRepeatOrder();
                if (!StringUtil.isEmpty(activity.orderNo)) {
                    LogUtil.debug("CreateOrderActivity", "createOrder checkIsRepeatCreateOrder true");
                    DialogUtil.showChoice(activity.activity, ResourceUtil.getResId(activity.activity, "string", "hint"),
                            "您的订单登机人的行程与本次预订有重复，请您确认是否继续预订？",
                            ResourceUtil.getResId(activity.activity, "string", "create_order_check_order_pay"),
                            new RepeatOrderPayListener(activity),
                            ResourceUtil.getResId(activity.activity, "string", "create_order_check_order_book"),
                            new RepeatOrderBookListener(activity));
                } else {
                    LogUtil.debug("CreateOrderActivity", "createOrder checkIsRepeatCreateOrder false");
                    activity.submitBook();
                }
            }
        }
        ErrorReporter.onClick(activity.activity, "33", null);
        LogUtil.debug("CreateOrderActivity", "createOrder end");
    }

    /**
     * 校验乘机人、联系人、配送和保险信息，并填入预订参数
     */
    private boolean checkOrderInput() {
        // At least one passenger row is required.
        if (passengerViews == null || passengerViews.size() == 0) {
            DialogUtil.showMessage(activity, ResourceUtil.getResId(activity, "string", "hint"),
                    ResourceUtil.getResId(activity, "string", "create_order_passgener_null"));
            return false;
        }
        for (Passenger p : passengers) {
            if (StringUtil.isEmpty(p.name)) {
                DialogUtil.showMessage(activity, "提示", "乘机人姓名不能为空.");
                return false;
            }
            if (StringUtil.isEmpty(p.idNumber)) {
                DialogUtil.showMessage(activity, "提示", "乘机人证件号不能为空.");
                return false;
            }
            // A passenger with idType 1 must pass IdCardUtil.validate, which must return 0.
            // StringUtil.checkName must also return 0 for the name.
            if (p.idType == 1 && IdCardUtil.validate(p.idNumber) != 0) {
                DialogUtil.showMessage(activity, "提示", "乘机人身份证不正确.");
                return false;
            }
            if (StringUtil.checkName(activity, p.name) != 0) {
                return false;
            }
        }
        String contactName = views.nameEdit.getText().toString();
        // The contact name must contain a non-space character and pass checkName. The phone must
        // be non-blank and accepted by PhoneUtil.isMobile.
        if (TextUtils.isEmpty(contactName) || contactName.trim().length() <= 0) {
            DialogUtil.showMessage(activity, ResourceUtil.getResId(activity, "string", "hint"),
                    ResourceUtil.getResId(activity, "string", "create_order_contacts_name_null"));
            return false;
        }
        if (StringUtil.checkName(activity, contactName) != 0) {
            return false;
        }
        String contactTel = views.telEdit.getText().toString();
        if (TextUtils.isEmpty(contactTel) || contactTel.trim().length() <= 0) {
            DialogUtil.showMessage(activity, ResourceUtil.getResId(activity, "string", "hint"),
                    ResourceUtil.getResId(activity, "string", "create_order_contacts_tel_null"));
            return false;
        }
        if (!PhoneUtil.isMobile(contactTel)) {
            DialogUtil.showMessage(activity, ResourceUtil.getResId(activity, "string", "hint"),
                    ResourceUtil.getResId(activity, "string", "book_add_contacts_tel_error"));
            return false;
        }
        // The one contact object goes into both booking params.
        BaseContactsParam contacts = new BaseContactsParam();
        contacts.setName(contactName);
        contacts.setTel(contactTel);
        bookParam.baseContact = contacts;
        bookParamChd.baseContact = contacts;
        // With delivery on, a mail method and an address name are required. MailingFee is the
        // method price plus one unit per passenger, for example 10 + 3 = 13 for three passengers.
        // With delivery off, both params lose their delivery, which makes buildBookParam skip the
        // extra units.
        if (views.switchSlide.isChecked()) {
            if (mailingType == 0) {
                DialogUtil.showMessage(activity, "配送方式必须选择");
                return false;
            }
            if (delivery == null | delivery.name == null) {
                DialogUtil.showMessage(activity, "配送地址不可为空");
                return false;
            }
            delivery.type = mailingType;
            delivery.MailingFee = mailingFee + passengers.size();
            bookParam.delivery = delivery;
            bookParamChd.delivery = delivery;
        } else {
            bookParam.delivery = null;
            bookParamChd.delivery = null;
        }
        // Orders on airline code "JD" must have exactly one passenger.
        if ("JD".equals(orderInfo.airLineName) && passengers.size() != 1) {
            ToastUtil.show(activity, "金鹿航空暂只支持一个订单添加一位乘机人，请核对后生产订单");
            return false;
        }
        // 所有乘机人须购买同一种保险
        String insuranceKey = "0";
        // All insurances with a KeyID other than "0" must share one KeyID. Example: keys "5", none
        // and "7" pass the first two passengers and fail at the third, since "5" differs from "7".
        int size = passengers.size();
        for (int i = 0; i < size; i++) {
            Insurance item = passengers.get(i).Insurance;
            if (item != null && !item.KeyID.equals("0")) {
                if (!insuranceKey.equals("0") && !insuranceKey.equals(item.KeyID)) {
                    DialogUtil.showMessage(activity, ResourceUtil.getResId(activity, "string", "hint"),
                            ResourceUtil.getResId(activity, "string", "insurance_tip"));
                    return false;
                }
                insuranceKey = item.KeyID;
            }
        }
        return true;
    }


    final void submitBook() {
        // The auto-save state is stored first. With auto-save on, the contact, the adult list from
        // bookParam and, when delivery is on and named, the delivery are saved. Children are not
        // in bookParam's list, so they are not saved.
        boolean isAutonSave = views.autoSaveCheckBox.isChecked();
        LocalOrderStore.setAutoSave(activity, isAutonSave);
        LogUtil.debug("CreateOrderActivity", "isAutonSave=" + isAutonSave);
        if (isAutonSave) {
            // 保存联系人
            LocalOrderStore.saveContacts(activity, bookParam.baseContact);
            LocalOrderStore.savePassengers(activity, bookParam.pnrInfos.listPassengers);
            if (views.switchSlide.isChecked() && bookParam.delivery.name != null) {
                LocalOrderStore.saveDelivery(activity, bookParam.delivery);
            }
            ErrorReporter.onClick(activity, "31", null);
        } else {
            // 不保存联系人
            ErrorReporter.onClick(activity, "32", null);
        }
        // Orders with children go to the combined adult-and-child booking.
        if (hasChild()) {
            bookTicketChdAdu();
        } else {
            bookTicket();
        }

    }


    private void bookTicket() {
    	// When not every adult has idType 1, insurance is removed from each adult in bookParam.
    	// These are the form's own Passenger objects, so the rows lose it too.
    	if(!this.allAdultsIdCard) {
    		if(bookParam.pnrInfos.listPassengers != null && bookParam.pnrInfos.listPassengers.size() != 0) {
    			for(int i=0; i<bookParam.pnrInfos.listPassengers.size(); i++) {
    				bookParam.pnrInfos.listPassengers.get(i).Insurance = null;
    			}
    		}
    	}
        // DisableCircularReferenceDetect makes fastjson write objects that appear twice, such as
        // the shared Insurance, in full rather than as "$ref" references.
        String paramInfo = JSON.toJSONString(bookParam,
                SerializerFeature.DisableCircularReferenceDetect);
        LogUtil.info(CreateOrderActivity.class.getSimpleName(), paramInfo);
        HttpClient.post(this, paramInfo, "BookTicket", new BookTicketCallback(this));
    }

    private void bookTicketChdAdu() {
    	if(!this.allAdultsIdCard) {
    		if(bookParam.pnrInfos.listPassengers != null && bookParam.pnrInfos.listPassengers.size() != 0) {
    			for(int i=0; i<bookParam.pnrInfos.listPassengers.size(); i++) {
    				bookParam.pnrInfos.listPassengers.get(i).Insurance = null;
    			}
    		}
    	}
        // The adult booking is turned into JSON before the child seatClass is changed.
        JSONObject bookAdu = JSON.parseObject(JSON.toJSONString(
                bookParam, SerializerFeature.DisableCircularReferenceDetect)
        );
        // The child booking gets its own copy of the first voyage, so the child seat code does
        // not stay on the adult one.
        if (bookParamChd.pnrInfos.voyageInfo != null
                && bookParamChd.pnrInfos.voyageInfo.size() > 0) {
            // Copying the list lets set(0) put in the copy without touching voyageInfos. The JSON
            // round trip makes the copy a separate object.
            ArrayList<VoyageInfoParam> chdVoyages = new ArrayList<VoyageInfoParam>(bookParamChd.pnrInfos.voyageInfo);
            chdVoyages.set(0, JSON.parseObject(JSON.toJSONString(chdVoyages.get(0),
                    SerializerFeature.DisableCircularReferenceDetect), VoyageInfoParam.class));
            bookParamChd.pnrInfos.voyageInfo = chdVoyages;
        }
        // Children are booked without insurance, and the first child voyage takes the child seat
        // code from policyResult; the loop writes the same code once per child.
        for (Passenger item : bookParamChd.pnrInfos.listPassengers) {
            item.Insurance = null;
            if (bookParamChd.pnrInfos.voyageInfo != null
                    && bookParamChd.pnrInfos.voyageInfo.size() > 0) {
                bookParamChd.pnrInfos.voyageInfo.get(0).seatClass = policyResult.mSeatCode;
            }
        }
        JSONObject bookChd = JSON.parseObject(JSON.toJSONString(
                bookParamChd, SerializerFeature.DisableCircularReferenceDetect)
        );
        // The request body is {"BookInfos": [adult, child]}, with the adult booking first.
        JSONArray bookArr = new JSONArray();
        bookArr.add(bookAdu);
        bookArr.add(bookChd);
        JSONObject bookInfo = new JSONObject();
        bookInfo.put("BookInfos", bookArr);

        LogUtil.debug("Custom", bookInfo.toJSONString());
        HttpClient.post(this, bookInfo.toJSONString(), "BookTicketChdAdu",
                new BookTicketChdAduCallback(this));
    }

    static double calcInsurancePrice(CreateOrderActivity activity) {
        // Sums BuyerPrice over insurances whose KeyID is not "0", without the allAdultsIdCard rule
        // that refreshPriceSummary applies.
        double sum = 0.0D;
        int size = activity.passengers.size();
        for (int i = 0; i < size; i++) {
            Passenger p = activity.passengers.get(i);
            if (p.Insurance != null && !"0".equals(p.Insurance.KeyID)) {
                sum = p.Insurance.BuyerPrice + sum;
            }
        }
        return sum;
    }

    static void toPayConfirm(CreateOrderActivity activity) {
        Bundle bundle = new Bundle();
        // The payment data starts from the booked order base with bookParam's contact and
        // delivery. The same object is also stored on orderInfoResult.
        OrderInfoData data = new OrderInfoData();
        activity.orderInfoResult.orderInfoData = data;
        data.orderBase = activity.orderBaseResult.oBaseInfoParam;
        data.contact = activity.bookParam.baseContact;
        data.delivery = activity.bookParam.delivery;
        if (activity.bookParam.pnrInfos.listPassengers == null) {
            activity.bookParam.pnrInfos.listPassengers = new ArrayList<Passenger>();
        }
        if (data.listPassengers == null) {
            data.listPassengers = new ArrayList<Passenger>();
        }
        // Adults come first, then the children from bookParamChd.
        for (Passenger p : activity.bookParam.pnrInfos.listPassengers) {
            data.listPassengers.add(p);
        }
        if (activity.bookParamChd.pnrInfos.listPassengers != null) {
            for (Passenger p : activity.bookParamChd.pnrInfos.listPassengers) {
                data.listPassengers.add(p);
            }
        }
        data.priceSum = activity.orderBaseResult.oBaseInfoParam.priceSum;
        data.oldMoney = activity.orderBaseResult.oBaseInfoParam.oldMoney;
        data.freeMoney = activity.orderBaseResult.oBaseInfoParam.freeMoney;
        data.printMoney = activity.orderBaseResult.oBaseInfoParam.printMoney;
        data.listVoyage = null;
        data.OrderFeeMoney = activity.orderBaseResult.oBaseInfoParam.OrderFeeMoney;
        data.OilFee = activity.orderBaseResult.oBaseInfoParam.OilFee;
        data.BuildTax = activity.orderBaseResult.oBaseInfoParam.BuildTax;
        data.SellPrice = activity.orderBaseResult.oBaseInfoParam.SellPrice;
        data.ReceiveAccountFlag = activity.orderBaseResult.oBaseInfoParam.ReceiveAccountFlag;
        data.ReturnMoney = activity.orderBaseResult.oBaseInfoParam.ReturnMoney;
        // With children, the combined booking's prices replace the base's. ReturnMoney becomes the
        // sum over all bookings, the id becomes the main order id, and each booking's
        // OrderFeeMoney is added to the fee copied above. For a combined booking, orderBase is one
        // of aduChdBookResult's items, so setting its id changes that item too.
        if (activity.hasChild()) {
            data.SellPrice = activity.sellPrice;
            data.SellPriceChd = activity.chdSellPrice;
            data.chdOilFee = activity.chdOilFee;
            data.OilFee = activity.oilFee;
            data.BuildTax = activity.buildTax;
            data.chdBuildTax = activity.chdBuildTax;
            double returnMoney = 0.0D;
            for (OrderBaseInfoParam item : activity.aduChdBookResult.bookInfos) {
                returnMoney = item.ReturnMoney + returnMoney;
            }
            data.ReturnMoney = returnMoney;
            data.orderBase.id = activity.aduChdBookResult.mainOrderId;
            for (OrderBaseInfoParam item : activity.aduChdBookResult.bookInfos) {
                data.OrderFeeMoney += item.OrderFeeMoney;
            }
        }
        // "OrderResultChdAdu" is null for adult-only orders, and "totalmoney" is the base's
        // priceSum.
        bundle.putSerializable("orderInfoResult", data);
        bundle.putSerializable("param", activity.orderInfo);
        bundle.putBoolean("HasChild", activity.hasChild());
        bundle.putDouble("totalmoney", activity.orderBaseResult.oBaseInfoParam.priceSum);
        bundle.putSerializable("OrderResultChdAdu", activity.aduChdBookResult);
        bundle.putSerializable("fromid", 0);
        activity.openActivity(PayConfirmActivity.class, bundle);
    }

    static void clearAllData(CreateOrderActivity activity) {
        // Rows are removed from the layout last to first, then both lists are cleared together.
        if (activity.passengerViews != null && activity.passengerViews.size() > 0) {
            for (int i = activity.passengerViews.size() - 1; i >= 0; i--) {
                View v = activity.passengerViews.get(i);
                activity.views.passLayout.removeView(v);
            }
            activity.passengerViews.clear();
            activity.passengers.clear();
        }
        activity.views.nameEdit.setText("");
        activity.views.telEdit.setText("");
        // The total shows "--", and delivery is switched off with no mail method chosen.
        activity.refreshPriceSummary(0, 0, 0.0D);
        activity.views.switchSlide.setChecked(false);
        activity.views.reimburseAddressText.setText("");
        activity.addressText.setVisibility(View.GONE);
        activity.mailingType = 0;
        activity.views.reimburseLayout.setVisibility(View.GONE);
    }

    private void clearPassengerViews() {
        // Same row removal as clearAllData, leaving contacts and totals alone. onNewIntent case 0
        // uses it before re-adding the whole list.
        if (passengerViews != null && passengerViews.size() > 0) {
            for(int i = passengerViews.size()-1; i>=0; i--){
                View v = passengerViews.get(i);
                views.passLayout.removeView(v);
            }
            passengerViews.clear();
            passengers.clear();
        }
    }

    static void showClearDialog(CreateOrderActivity activity) {
        DialogUtil.showConfirm(activity,
                activity.getResources().getString(ResourceUtil.getResId(activity.activity, "string", "hint")),
                activity.getResources().getString(ResourceUtil.getResId(activity.activity, "string", "create_order_clear")),
                activity.getResources().getString(ResourceUtil.getResId(activity.activity, "string", "dialog_ok")),
                activity.getResources().getString(ResourceUtil.getResId(activity.activity, "string", "dialog_cancel")),
                new ClearConfirmListener(activity), new ClearCancelListener(activity));
    }

    @SuppressWarnings("static-access")
    private void addPassenger(Passenger p, boolean local) {
        // The passenger is added before its row is bound, so the summary drawn in
        // bindPassengerView already counts it. With auto-save on, the whole list is stored.
        passengers.add(p);
        if (views.autoSaveCheckBox.isChecked()) {
            // 保存乘机人
            LocalOrderStore.savePassengers(activity, passengers);
        }
        int index = -1;
        if (!local) {
            index = passengers.indexOf(p);
        }
        // The holder is kept as the row's tag so replacePassenger can rebind the same row.
        View view = LayoutInflater.from(this).inflate(ResourceUtil.getResId(activity, "layout", "create_order_passenger_item"), null);
        PassengerViewHolder holder = new PassengerViewHolder(this);
        holder.idNumText = (TextView) view.findViewById(ResourceUtil.getResId(activity, "id", "create_order_pass_id_num"));
        holder.idTypeText = (TextView) view.findViewById(ResourceUtil.getResId(activity, "id", "create_order_pass_id_type"));
        holder.insuranceText = (TextView) view.findViewById(ResourceUtil.getResId(activity, "id", "create_order_pass_insurance"));
        holder.nameText = (TextView) view.findViewById(ResourceUtil.getResId(activity, "id", "create_order_pass_name"));
        holder.childPolicyText = (TextView) view.findViewById(ResourceUtil.getResId(activity, "id", "txt_child_policy"));
        holder.delImg = (ImageView) view.findViewById(ResourceUtil.getResId(activity, "id", "create_order_pass_img_del"));
        view.setTag(holder);
        bindPassengerView(p, view, holder);
        passengerViews.add(view);
        views.passLayout.addView(view);
    }

    private void replacePassenger(Passenger newPassenger, Passenger oldPassenger) {
        // oldPassenger must equal an entry, because an index of -1 would make set throw. The row
        // at the same index is rebound, so it keeps its place.
        int index = passengers.indexOf(oldPassenger);
        passengers.set(index, newPassenger);
        View view = passengerViews.get(index);
        PassengerViewHolder holder = (PassengerViewHolder) view.getTag();
        bindPassengerView(newPassenger, view, holder);
        if (views.autoSaveCheckBox.isChecked()) {
            // 保存乘机人
            LocalOrderStore.savePassengers(activity, passengers);
        }
        // Recomputes allAdultsIdCard both ways; an empty list leaves it as it was.
        if(passengers != null && passengers.size() != 0) {
        	int total = 0;
        	int idTotal = 0;
        	for(Passenger p: passengers) {
        		if(p.pType.equalsIgnoreCase("0")) {
        			total++;
        			if(p.idType == 1) {
        				idTotal++;
        			}
        		}
        	}
        	if(total == idTotal && total != 0) {
        		allAdultsIdCard = true;
        	} else {
        		allAdultsIdCard = false;
        	}
        }
    }

    /**
     * 修改乘机人/添加乘机人时显示乘机人信息
     */
    private void bindPassengerView(Passenger p, View view,
            PassengerViewHolder holder) {
        holder.idNumText.setText(p.idNumber);
        // pType "1" labels the row as a child; any other value labels it as an adult.
        if (p.pType.equalsIgnoreCase("1")) {
            holder.insuranceText.setText("儿童");
        } else {
            holder.insuranceText.setText("成人");
        }
        holder.nameText.setText(p.name);
        // 添加乘机人 显示乘机人信息控件的调用
        holder.idTypeText.setText(Passenger.getIdTypeResId(p.idType, activity));
        if (TextUtils.isEmpty(views.nameEdit.getText().toString())) {
            // 联系人为空时默认使用乘机人姓名
            views.nameEdit.setText(p.name);
        }
        // Here the profit shown is flightSeatResult.ReturnMoney, where the other callers pass
        // calcProfit().
        refreshPriceSummary(calcTotalPrice(), this.passengers.size(), flightSeatResult.ReturnMoney);
        // New listeners are made on each bind, so after replacePassenger a tap on the row opens
        // the new passenger.
        view.setOnClickListener(new PassengerItemClickListener(this, p));
        holder.delImg.setOnClickListener(new PassengerDeleteListener(this, view, p));
        // For a child with a price result, the child price line gets the ticket, tax, oil fee and
        // return amounts, then is set to GONE.
        if (p.pType.equalsIgnoreCase("1") && policyResult != null) {
            holder.childPolicyText.setText(Html
                    .fromHtml(String
                            .format("按儿童购买  ¥%s + ¥%s + ¥%s<font color=\"#FF9900\">(返¥%s)</font>",
                                    PriceFormatter.format(policyResult.mChdTicketPrice
                                            + ""), PriceFormatter.format(policyResult.mChdTax
                                            + ""), PriceFormatter.format(policyResult.mChdOilFee
                                            + ""), PriceFormatter.format(policyResult.ReturnMoney
                                            + ""))));
            holder.childPolicyText.setVisibility(View.GONE);
        }
    }

    private boolean confirmLeave() {
        // Any passenger row, contact text or delivery switch makes the form ask before leaving.
        // True tells the caller the back action was handled.
        if ((passengerViews != null && passengerViews.size() > 0)
                || !TextUtils.isEmpty(views.nameEdit.getText().toString())
                || !TextUtils.isEmpty(views.telEdit.getText().toString())
                || views.switchSlide.isChecked()) {
            DialogUtil.showDialog(this,
                    ResourceUtil.getResId(activity, "string", "hint"),
                    ResourceUtil.getResId(activity, "string", "create_order_contacts_is_exit"),
                    new ExitConfirmListener(this),
                    new ExitCancelListener(this));
            return true;
        }
        return false;
    }

    /**
     * 初始化邮寄方式
     */
    private void initMailType() {
        // If any of the three cached lists is empty, all three are replaced with built-in lists.
        // Names, prices and types stay aligned by position.
        if (expressTypes == null || "".equals(expressTypes)
                || expressPrices == null || "".equals(expressPrices)
                || expressNames == null || "".equals(expressNames)) {
            expressNames = "普通快递,顺丰快递,中国邮政EMS";
            expressPrices = "10,22,22";
            expressTypes = "1,3,4";
            expressDefault = "1";
        }
        String[] dataNames = expressNames.split(",");
        String[] dataType = expressTypes.split(",");
        String[] dataPrices = expressPrices.split(",");
        int index = 0;
        try {
            // The stored "mailTypeValue" picks the position whose type equals it, and no match
            // (including the default 0) leaves position 0. Example: types "1,3,4" and a stored 3
            // give position 1, type 3 and price 22.
            PrefsHelper pHelper = new PrefsHelper(activity, "MailType");
            int value = pHelper.get("mailTypeValue", 0);
            for (int i = 0; i < dataType.length; i++) {
                if (value == Integer.valueOf(dataType[i])) {
                    index = i;
                    break;
                }
            }
        } catch (Exception e) {
            // A type that is not a number throws into this catch before any match, so position 0
            // is used.
            e.printStackTrace();
        }

        LogUtil.warn("TL", "getValue+++33index" + index);

        views.reimburseMethodText
                .setText(Html
                        .fromHtml(String
                                .format("<font color=\"#000000\">%s</font><font color=\"#FF0005\">%s</font><font color=\"#000000\">%s</font>",
                                        dataNames[index] + "(", "￥"
                                                + dataPrices[index], ")")));
        // mailingType and mailingFee parse the chosen entries outside the try, so a non-numeric
        // entry throws here.
        mailingType = Integer.valueOf(dataType[index]);
        if (delivery != null) {
            delivery.type = mailingType;
        }
        mailingFee = Integer.valueOf(dataPrices[index]);
        views.reimburseMethodText
                .setText(Html
                        .fromHtml(String
                                .format("<font color=\"#000000\">%s</font><font color=\"#FF0005\">%s</font><font color=\"#000000\">%s</font>",
                                        dataNames[index] + "(", "￥"
                                                + dataPrices[index], ")")));
        refreshPriceSummary(calcTotalPrice(), this.passengers.size(), calcProfit());
    }


    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while confirmLeave shows its dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && confirmLeave()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onBackClick() {
        if (confirmLeave()) {
            return;
        }
        super.onBackClick();
    }

    static void saveLocalOrder(CreateOrderActivity activity){
    	try{
			// Appends one entry per booking to the "LocalOrderInfo" JSON list in the "RepateOrder"
			// preferences that checkRepeatOrder reads. Entries are only added here, and any
			// exception is printed and ignored.
			PrefsHelper localorderHelper = new PrefsHelper(activity.activity,"RepateOrder");
			String localContent = localorderHelper.get("LocalOrderInfo","");
			ArrayList<RepateBookTicketParam> cacheRepateBookTicketParams = null;
			if (!StringUtil.isEmpty(localContent)){
				cacheRepateBookTicketParams = (ArrayList<RepateBookTicketParam>) JSON.parseArray(localContent, RepateBookTicketParam.class);
			}else{
				cacheRepateBookTicketParams = new ArrayList<RepateBookTicketParam>();
			}
			RepateBookTicketParam cacheRepateBookTicketParam = new RepateBookTicketParam();
			cacheRepateBookTicketParam.createLocalTime = System.currentTimeMillis();
			cacheRepateBookTicketParam.userName = LocalOrderStore.getUserName(activity.activity);
			// Adult-and-child bookings store the main order id and the booking items. Adult-only
			// bookings store the order id and bookParam, the fields checkRepeatOrder compares.
			if(activity.hasChild()){
				cacheRepateBookTicketParam.MainOrderId = activity.aduChdBookResult.mainOrderId;
				cacheRepateBookTicketParam.aduChdBookInfo = activity.aduChdBookResult.bookInfos;
			}else{
				cacheRepateBookTicketParam.orderId = activity.orderBaseResult.oBaseInfoParam.id;
				cacheRepateBookTicketParam.bookParam = activity.bookParam;
			}
			cacheRepateBookTicketParams.add(cacheRepateBookTicketParam);
			localorderHelper.put("LocalOrderInfo", JSON.toJSONString(cacheRepateBookTicketParams));
		}catch (Exception e){e.printStackTrace();}
    }

    /** The order form's views. */
    static final class OrderViews {
        TextView takeOffTimeText;
        SwichSlideView switchSlide;
        TextView dayPlaceText;
        TextView flightText;
        TextView takeoffPlaceText;
        TextView takeoffTimeText;
        TextView arrPlaceText;
        TextView arrTimeText;
        TextView priceText;
        TextView priceTipsText;
        LinearLayout insuranceLayout;
        LinearLayout reimburseLayout;
        TextView clearDataText;
        ImageView clearDataImg;
        Button addPassBtn;
        Button choiceContactBtn;
        EditText nameEdit;
        EditText telEdit;
        TextView reimburseAddressText;
        CheckBox autoSaveCheckBox;
        TextView sumPricesText;
        TextView sumProfitText;
        TextView sumPersonText;
        TextView reimburseMethodText;
        Button submitBtn;
        LinearLayout passLayout;
        RelativeLayout reimburseMethodLayout;
        RelativeLayout sendAddressLayout;
        TextView casualtyPriceText;
        SwichSlideView casualtySwitch;
        TextView insurancePolicyText;

        OrderViews(CreateOrderActivity activity) {
        }
    }

    /** One passenger row. */
    static final class PassengerViewHolder {
        TextView idNumText;
        TextView idTypeText;
        TextView insuranceText;
        TextView nameText;
        TextView childPolicyText;
        ImageView delImg;

        PassengerViewHolder(CreateOrderActivity activity) {
        }
    }

    /** The passenger form for the flight's date, with the passengers so far. */
    final Intent passengerFormIntent() {
        // The form gets the departure date as "ORGTIME" and the current list.
        // PassengerItemClickListener adds "EntrTye" 1 and the passenger to edit.
        Intent intent = new Intent(activity, AddUpdatePassengerActivity.class);
        intent.putExtra("ORGTIME", orderInfo.orgDate);
        intent.putExtra("passengerLists", passengers);
        return intent;
    }

    /** The child price request of the passenger choice, for this flight and cabin. */
    final com.na517.model.param.ChildSeatInfoParam childPolicyParam() {
        // Built from orderInfo, with the takeoff time as date and time joined by a space, as in
        // the ValidCabin request.
        com.na517.model.param.ChildSeatInfoParam param = new com.na517.model.param.ChildSeatInfoParam();
        param.mOrgCity = orderInfo.orgCity;
        param.DstCity = orderInfo.dstCity;
        param.mAirLine = orderInfo.airLineName;
        param.mFlightNo = orderInfo.flightNo;
        param.mTakeOffTime = orderInfo.orgDate + " " + orderInfo.orgTime;
        param.mCabinCode = orderInfo.seatCode;
        return param;
    }

    /**
     * 添加乘机人 (the passenger choice, which comes back in onNewIntent), 选择联系人, submit, clear the
     * saved data, mail method (request 2), delivery address (request 1).
     */
    static final class ActivityClickListener implements View.OnClickListener {
        private final CreateOrderActivity page;

        ActivityClickListener(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // Views are told apart by identity against the fields of views and against
            // addressText.
            if (v == page.views.addPassBtn) {
                Intent intent = new Intent(page.activity, ChoicePassengersActivity.class);
                intent.putExtra("passengerLists", page.passengers);
                intent.putExtra("MatchPolicyParam", page.childPolicyParam());
                intent.putExtra("ORGTIME", page.orderInfo.orgDate);
                page.startActivity(intent);
            } else if (v == page.views.choiceContactBtn) {
                page.startActivity(new Intent(page.activity, ChoiceContactListActivity.class));
            } else if (v == page.views.submitBtn) {
                createOrder(page);
            } else if (v == page.views.clearDataText || v == page.views.clearDataImg) {
                showClearDialog(page);
            } else if (v == page.views.reimburseMethodLayout) {
                Intent intent = new Intent(page.activity, SelectMailTypeActivity.class);
                // The current mailingType is passed so the mail screen can show it.
                intent.putExtra("mailType", page.mailingType);
                page.startActivityForResult(intent, 2);
            } else if (v == page.views.sendAddressLayout || v == page.addressText) {
                page.startActivityForResult(new Intent(page.activity, ShowAddressActivity.class), 1);
            }
        }
    }

    /** The casualty insurance switch: off takes the insurance off every passenger. */
    static final class CasualtySwitchListener implements SwitchListener {
        private final CreateOrderActivity page;

        CasualtySwitchListener(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onSwitchChanged(boolean isOpen) {
            // A report of the state already held does nothing. Otherwise the flag changes, and
            // turning it off removes every passenger's insurance. refreshInsurance then reassigns
            // the insurance (when on and all adults have idType 1) and redraws.
            if (page.casualtyEnabled == isOpen) {
                return;
            }
            page.casualtyEnabled = isOpen;
            if (!isOpen) {
                for (Passenger p : page.passengers) {
                    p.Insurance = null;
                }
            }
            page.refreshInsurance();
        }
    }

    /** The refund/change rules of the seat (the rules dialog without its price block). */
    static final class BackMealClickListener implements View.OnClickListener {
        private final CreateOrderActivity page;

        BackMealClickListener(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(page.activity, BackMealActivity.class);
            intent.putExtra("rules", page.rules);
            intent.putExtra("flightInfo", page.flightSeatResult);
            intent.putExtra("mSeatParam", page.seatParam);
            // voyageInfos.get(0) exists because onCreate closes the form when the list is empty.
            intent.putExtra("mVoyageParam", page.voyageInfos.get(0));
            intent.putExtra("orderInfo", page.orderInfo);
            intent.putExtra("actionEn", 1);
            page.startActivity(intent);
        }
    }

    /** 快递: on shows the mail method and address, off hides them; the total follows. */
    static final class DeliverySwitchListener implements SwitchListener {
        private final CreateOrderActivity page;

        DeliverySwitchListener(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onSwitchChanged(boolean isOpen) {
            // Turning delivery on reruns initMailType, which resets the method to the stored or
            // first one and redraws. Turning it off just redraws, and calcTotalPrice then leaves
            // out the fee because it checks the switch.
            if (isOpen) {
                page.views.reimburseLayout.setVisibility(View.VISIBLE);
                page.initMailType();
            } else {
                page.views.reimburseLayout.setVisibility(View.GONE);
                page.refreshPriceSummary(page.calcTotalPrice(), page.passengers.size(), page.calcProfit());
            }
        }
    }

    /** The invoice kind (行程单 / 行程单+保险发票). */
    static final class SendTypeClickListener implements View.OnClickListener {
        private final CreateOrderActivity page;

        SendTypeClickListener(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            DialogUtil.showSingleChoiceDialog(page.activity, "报销凭证", page.insuranceType, page.insuranceTypeNames,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            // Changes only the index and the label; the passengers' insurance is
                            // untouched.
                            page.insuranceType = which;
                            page.sendTypeText.setText(page.insuranceTypeNames[which]);
                            dialog.dismiss();
                        }
                    });
        }
    }

    static final class InsuranceTipClickListener implements View.OnClickListener {
        private final CreateOrderActivity page;

        InsuranceTipClickListener(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            page.openActivity(InsuranceTipActivity.class, null);
        }
    }

    /** Once laid out, the form shows from its top. */
    static final class PostInitTask implements Runnable {
        private final CreateOrderActivity page;

        PostInitTask(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void run() {
            page.scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /** Ends the cabin check once, from the answer or the timeout, whichever comes first. */
    final void finishCabinCheck(String code) {
        // The test and the set happen under lock, so only one caller gets past. checkCabinResult
        // then runs outside the lock.
        synchronized (lock) {
            if (cabinChecked) {
                return;
            }
            cabinChecked = true;
            errorCode = code;
        }
        checkCabinResult(this);
    }

    /** The "ValidCabin" answer: the cabin's seat code ("0" = no seats left). */
    static final class ValidCabinCallback implements HttpClient.Callback {
        private final CreateOrderActivity page;

        ValidCabinCallback(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onSuccess(String result) {
            // The answer may be a JSON scalar or plain text. A body of 0 parses to the number and
            // becomes "0", and a quoted "0" becomes the text "0". An object or array keeps the raw
            // text, and so does a body whose parsing throws. The code is trimmed before use.
            String code = result;
            try {
                Object parsed = JSON.parse(result);
                if (parsed != null && !(parsed instanceof JSONObject) && !(parsed instanceof JSONArray)) {
                    code = String.valueOf(parsed);
                }
            } catch (Exception e) {
                // plain text
            }
            page.finishCabinCheck(code == null ? null : code.trim());
        }

        @Override
        public void onError(com.na517.net.NetError error) {
            // A network error ends the check with no code, so no alert is shown.
            page.finishCabinCheck(null);
        }
    }

    static final class QueryTimeoutTask implements Runnable {
        private final CreateOrderActivity page;

        QueryTimeoutTask(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void run() {
            page.finishCabinCheck(null);
        }
    }

    /** No seats left: the form closes. */
    static final class NoSeatDialogListener implements android.content.DialogInterface.OnClickListener {
        private final CreateOrderActivity page;

        NoSeatDialogListener(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            page.finish();
        }
    }

    /** The repeated order's base ("CheckOrderPay", an OrderBaseResult) goes to the payment. */
    static class CheckOrderPayCallback implements HttpClient.Callback {
        final CreateOrderActivity page;

        CheckOrderPayCallback(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onSuccess(String result) {
            // A body that fails to parse is reported and then treated like a missing order base:
            // onError shows the NETWORK message.
            OrderBaseResult base = null;
            try {
                base = JSON.parseObject(result, OrderBaseResult.class);
            } catch (Exception e) {
                ErrorReporter.report(page.activity, e);
            }
            if (base == null || base.oBaseInfoParam == null) {
                onError(new com.na517.net.NetError(com.na517.net.NetError.NETWORK, "no order"));
                return;
            }
            // orderBaseResult is set first because BookTicketCallback's onOrder saves it through
            // saveLocalOrder, and toPayConfirm reads it too.
            page.orderBaseResult = base;
            onOrder();
            toPayConfirm(page);
        }

        /** The order is known (orderBaseResult set), before the payment opens. */
        void onOrder() {
        }

        @Override
        public void onError(com.na517.net.NetError error) {
            DialogUtil.showMessage(page.activity, com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
        }
    }

    /** 去支付 the repeated order. */
    static final class RepeatOrderPayListener implements android.content.DialogInterface.OnClickListener {
        private final CreateOrderActivity page;

        RepeatOrderPayListener(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            checkOrderPay(page);
        }
    }

    /** 继续预订 in spite of the repeated order. */
    static final class RepeatOrderBookListener implements android.content.DialogInterface.OnClickListener {
        private final CreateOrderActivity page;

        RepeatOrderBookListener(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            // buildBookParam already ran in createOrder, so submitBook books the params as they
            // were filled.
            page.submitBook();
        }
    }

    /** The booked order ("BookTicket", an OrderBaseResult): remembered, then the payment. */
    static final class BookTicketCallback extends CheckOrderPayCallback {
        BookTicketCallback(CreateOrderActivity page) {
            super(page);
        }

        @Override
        void onOrder() {
            saveLocalOrder(page);
        }
    }

    /**
     * The adult and child orders ("BookTicketChdAdu", an AduChdBookResult): the adult order
     * (orderType 0) is the base of the payment.
     */
    static final class BookTicketChdAduCallback implements HttpClient.Callback {
        private final CreateOrderActivity page;

        BookTicketChdAduCallback(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onSuccess(String result) {
            AduChdBookResult booked = null;
            try {
                booked = JSON.parseObject(result, AduChdBookResult.class);
            } catch (Exception e) {
                ErrorReporter.report(page.activity, e);
            }
            // An answer with no booking items is treated as an error.
            if (booked == null || booked.bookInfos == null || booked.bookInfos.isEmpty()) {
                onError(new com.na517.net.NetError(com.na517.net.NetError.NETWORK, "no order"));
                return;
            }
            page.aduChdBookResult = booked;
            // Prices are summed before the base is chosen. The base starts as the first item and
            // becomes the last orderType 0 item, if there is one.
            sumAduChdPrices(page);
            page.orderBaseResult = new OrderBaseResult();
            page.orderBaseResult.oBaseInfoParam = booked.bookInfos.get(0);
            for (OrderBaseInfoParam item : booked.bookInfos) {
                if (item.orderType == 0) {
                    page.orderBaseResult.oBaseInfoParam = item;
                }
            }
            // Saved and sent to payment like BookTicketCallback, reading the aduChdBookResult set
            // above.
            saveLocalOrder(page);
            toPayConfirm(page);
        }

        @Override
        public void onError(com.na517.net.NetError error) {
            DialogUtil.showMessage(page.activity, com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
        }
    }

    /** 清除自动保存记录: the form and the remembered passengers, contact and delivery. */
    static final class ClearConfirmListener implements android.content.DialogInterface.OnClickListener {
        private final CreateOrderActivity page;

        ClearConfirmListener(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            // The form is cleared, then the saved passengers become an empty list and the saved
            // delivery null; the saved contact stays as stored.
            clearAllData(page);
            LocalOrderStore.savePassengers(page.activity, new ArrayList<Passenger>());
            LocalOrderStore.saveDelivery(page.activity, null);
        }
    }

    static final class ClearCancelListener implements android.content.DialogInterface.OnClickListener {
        ClearCancelListener(CreateOrderActivity page) {
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** A tapped passenger opens in the passenger form (its answer comes back as request 3). */
    static final class PassengerItemClickListener implements View.OnClickListener {
        private final CreateOrderActivity page;
        private final Passenger passenger;

        PassengerItemClickListener(CreateOrderActivity page, Passenger passenger) {
            this.page = page;
            this.passenger = passenger;
        }

        @Override
        public void onClick(View v) {
            // Request 3 comes back through onActivityResult into onNewIntent case 1.
            Intent intent = page.passengerFormIntent();
            intent.putExtra("EntrTye", 1);
            intent.putExtra("index", passenger);
            page.startActivityForResult(intent, 3);
        }
    }

    /** Removes the passenger's row and the passenger, then the prices and insurance follow. */
    static final class PassengerDeleteListener implements View.OnClickListener {
        private final CreateOrderActivity page;
        private final View row;
        private final Passenger passenger;

        PassengerDeleteListener(CreateOrderActivity page, View row, Passenger passenger) {
            this.page = page;
            this.row = row;
            this.passenger = passenger;
        }

        @Override
        public void onClick(View v) {
            // The index comes from the row's position, and the passenger at the same index is
            // removed, so the two lists stay aligned. A row already removed gives -1 and is
            // ignored.
            int index = page.passengerViews.indexOf(row);
            if (index < 0) {
                return;
            }
            page.views.passLayout.removeView(row);
            page.passengerViews.remove(index);
            page.passengers.remove(index);
            if (page.views.autoSaveCheckBox.isChecked()) {
                LocalOrderStore.savePassengers(page.activity, page.passengers);
            }
            // The flag is recomputed and the insurance and totals redrawn; the invoice kind label
            // is not recomputed here.
            page.refreshInsuranceState();
            page.refreshInsurance();
        }
    }

    /** Leaving with a filled form was confirmed. */
    static final class ExitConfirmListener implements android.content.DialogInterface.OnClickListener {
        private final CreateOrderActivity page;

        ExitConfirmListener(CreateOrderActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            page.finish();
        }
    }

    static final class ExitCancelListener implements android.content.DialogInterface.OnClickListener {
        ExitCancelListener(CreateOrderActivity page) {
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
