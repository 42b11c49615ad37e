/*
 * A LinearLayout form for the first booking step. It collects the guest's name, mobile and email,
 * a special request and the room count, and it lets the user pick a promotion. The host must pass
 * the server's CreateOrderResult to setCreateOrderResultEntity before getOrderInfo runs, because
 * getOrderInfo reads that result to build an OrderInfo with daily prices, totals and discounts.
 * Every text change calls CheckInputValue, which reports to OnStatus whether the form is complete.
 * Touching the coupon row loads coupons on a worker thread. The Handler then opens a
 * SelectPromotionFragment that slides in from the bottom, and the fragment returns the choice
 * through executeListener.
 */
package com.pelvevik.UI.Order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.UI.SelectPromotionFragment;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.EcouponInfo;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.HotelEnabledEcoupon;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.PermanentPerson;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 个人信息填写的视图
 */
public class OrderStep1View extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
	
	
	/**
	 * Row that opens the promotion chooser on touch-up. Its touch listener is removed when the
	 * result forbids coupons.
	 */
	private RelativeLayout layoutEcoupon;
	public TextView txtEcoupon;						//所选优惠码数
	
	/**
	 * Taken from the host activity in initFragment, so the host must be an AbstractBaseActivity.
	 */
	private FragmentManager fm;
	/**
	 * Loading dialog shown while coupons are being queried. handler1 dismisses and clears it on
	 * any message.
	 */
	private Dialog dialog;
	/**
	 * Number of rooms, starting at 1. onClick keeps it between MinAmount and MaxAmount.
	 */
	private int CurrentAmount=1;
	/**
	 * Receives QueryEcouponThread's results. A what of 1 opens the chooser; -1 shows msg.obj's
	 * text or a default error; any other value only closes the dialog.
	 */
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Casting the context to Activity means the view must sit in an Activity context, or a
			// ClassCastException is thrown here.
			if (Thread.currentThread().isInterrupted() || (((Activity)getContext()).isFinishing()))		//线程中断或Activity已结束时不作处理
				return;
			
			if(dialog != null)
			{
				try 
				{
					// Dismissal is inside try so that a failure to dismiss still lets the message
					// below be handled.
					dialog.dismiss();
					dialog = null;						
				} 
				catch (Exception e) 
				{
				} 
			}
			
			switch (msg.what)
			{
			case 1:
				selectPromo();
				break;
			case -1:
				if(msg.obj != null)					
					CommonFunction.ShowDialog(getContext(), msg.obj.toString());
				else
					CommonFunction.ShowDialog(getContext(), R.string.MSG_ERRORMESSAGE_001);
				break;
			}
				super.handleMessage(msg);			
		}
	};
	private TextView txtRoomAmount;								//房间数量
	public Button btnNext;
	private Button btnEnsure,btnCancel;
	private ImageButton btnZengjia, btnJianshao;				//增加，减少值
	private ImageView btnSelectPerson,btnSelectEcoupon;									//选择常用联系人
	private EditText txtEmail,txtName,txtTel,txtSpecialRequirement;
	/**
	 * MaxAmount's default of 3 is replaced by the result's member booking limit in
	 * setCreateOrderResultEntity.
	 */
	private int MaxAmount=3,MinAmount=1;
	/**
	 * Must be set before setCreateOrderResultEntity, which decides on it whether the promotion
	 * section shows, and before getOrderInfo, which uses it to choose points or cash pricing.
	 */
	public boolean isPointPay;
	private UseEcouponView viewEcoupon=null;
	
	/*********************************************************************
	 * 方法说明 ： Init(Context context) 
	 * 功能概述 ： 控件初始化
	 **********************************************************************/
	private void Init(Context context)
	{
		// The layout is inflated into this view, so the findViewById calls below find its
		// children.
		LayoutInflater.from(context).inflate(R.layout.orderstep1, this);
		this.layoutEcoupon=(RelativeLayout)this.findViewById(R.id.layoutEcoupon);
		this.layoutEcoupon.setOnTouchListener(this);
		this.txtEcoupon=(TextView)this.findViewById(R.id.txtEcoupon);
		this.btnNext=(Button)this.findViewById(R.id.btnNext);
		this.btnNext.setOnClickListener(this);
		
		//add special require
		this.txtSpecialRequirement=(EditText)this.findViewById(R.id.txtSpecialRequirement);
		//对特殊要求进行限制
		txtSpecialRequirement.addTextChangedListener(watcherSpecial);
		
		this.txtEmail=(EditText)this.findViewById(R.id.txtEmail);
		// Email and mobile share one watcher that only re-checks completeness; the name field uses
		// watcherName, which also filters characters.
		this.txtEmail.addTextChangedListener(watcher);
		this.txtName=(EditText)this.findViewById(R.id.txtName);
		this.txtName.addTextChangedListener(watcherName);
		this.txtRoomAmount=(TextView)this.findViewById(R.id.txtRoomAmount);
		this.btnZengjia=(ImageButton)this.findViewById(R.id.btnZengjia);
		this.btnZengjia.setOnClickListener(this);
		this.btnJianshao=(ImageButton)this.findViewById(R.id.btnJianshao);
		this.btnJianshao.setOnClickListener(this);
		this.btnSelectPerson=(ImageView)this.findViewById(R.id.btnSelectPerson);
		btnSelectEcoupon=(ImageView)this.findViewById(R.id.btnSelectEcoupon);
		this.btnSelectPerson.setOnTouchListener(this);
		this.btnSelectEcoupon.setOnTouchListener(this);
		this.txtTel=(EditText)this.findViewById(R.id.txtTel);
		this.txtTel.addTextChangedListener(watcher);
		
		txtRoomAmount.setText(String.format(getContext().getString(R.string.MSG_BOOKING_011), CurrentAmount));
		
		// The constructor runs this, and OnStatus is still null then, so nothing is reported;
		// reports start with later text changes.
		CheckInputValue();
	}
	
	/*********************************************************************
	 * 方法说明 ： CheckInputValue()  
	 * 功能概述 ： 遍历输入框的内容，如果都不为空则通知OnStatus可继续
	 *  
	 * 接口说明 ： 无
	 **********************************************************************/
	private void CheckInputValue()
	{
		// Counts the non-empty fields among name, mobile and email. For example, with name and
		// mobile filled and email empty, count is 2, so OnStatus gets null.
		int count=0;
		if (this.txtName.getText().toString().length()>0) count++;
		if (this.txtTel.getText().length()>0) count++;
		if (this.txtEmail.getText().length()>0) count++;
		boolean isen=false;
		if(count ==3) isen = true;
		else isen = false;
		// The listener tells the states apart by its argument: this view means all three are
		// filled, null means not.
		if(isen)				//三种输入框都不为空，isen值设为true
		{
			if (this.OnStatus!=null)
				this.OnStatus.onClick(this);
		}
		else {
			if (this.OnStatus!=null)
				this.OnStatus.onClick(null);
		}
	}
	

	/**
	 * 
	 *功能描述：设置填写个人信息后的对象
	 * @param createOrderResult
	 */
	
	private CreateOrderResult result=null;
	/**
	 * A null argument is ignored and the previous result kept. A member limit of 0 falls back to
	 * 3, so a result with memberCanBookingMaxNum 0 still allows up to 3 rooms.
	 */
	public void setCreateOrderResultEntity(CreateOrderResult createOrderResult)
	{
		if(createOrderResult!=null){								
			result=createOrderResult;
			MaxAmount=result.memberCanBookingMaxNum;
			if(MaxAmount==0) MaxAmount=3;
			// The contacts picker stays visible only when isAllowUseContactUsers equals exactly 1.
			if (result.isAllowUseContactUsers!=1)
			{
				this.btnSelectPerson.setVisibility(View.GONE);
			}
			// Paying with points hides the whole promotion section, so no coupon can be chosen.
			if(isPointPay)	//以积分兑换
			{
				this.findViewById(R.id.layoutEcouponParent).setVisibility(View.GONE);
			}
			else
			{
				this.findViewById(R.id.layoutEcouponParent).setVisibility(View.VISIBLE);
				//如果不允许使用优惠码时
				if(result.isCanUseECoupon!=1)
				{
					// With coupons disallowed the row stops reacting to touch. Its label depends
					// on whether Activitycode is empty.
					this.btnSelectEcoupon.setVisibility(View.GONE);					//隐藏优惠码和优惠码按钮
					this.layoutEcoupon.setOnTouchListener(null);
					if(TextUtils.isEmpty(result.Activitycode))
						this.txtEcoupon.setText(R.string.MSG_BOOKING_028);
					else
						this.txtEcoupon.setText(R.string.MSG_BOOKING_037);
				}
				else
				{
					// Restores the touch listener and clears the label, so calling again with a
					// result that allows coupons undoes the branch above.
					this.layoutEcoupon.setOnTouchListener(this);
					this.txtEcoupon.setText("");
				}
			}
			//非User级别的账号自动填入登录用户信息
			GlobalInfo global=GlobalInfo.GetInstance(this.getContext());
			// Fills the contact fields from the login info when the company level is empty or
			// anything other than "User".
			if(global!=null&&(TextUtils.isEmpty(global.getCompanyLevel())||!global.getCompanyLevel().equals("User")))
			{
				this.txtName.setText(global.getName());
				this.txtEmail.setText(global.getEmail());
				this.txtTel.setText(global.getMobileNo());
			}
		}
	}
	
	
	/**
	 * 
	 *功能描述：将修改内容返回OrderInfo对象中
	 * @return
	 */
	public OrderInfo getOrderInfo()
	{
		// Requires setCreateOrderResultEntity to have stored a result; otherwise the next line
		// throws NullPointerException.
		OrderInfo info=new OrderInfo();
		info.sex=this.sex;
		info.Tips=this.result.hotelBookingTips;
		info.ActivityCode=result.Activitycode;
		info.Email=this.txtEmail.getText().toString();
		info.Mobile=this.txtTel.getText().toString();
		info.Name=this.txtName.getText().toString();
		info.RoomNum=CurrentAmount;
		info.Remark = txtSpecialRequirement.getText().toString();
		info.HotelID=this.result.hotelID;
		info.HotelName=this.result.hotelName;
		info.Vno=this.result.vno;
		info.RoomTypeName=this.result.roomTypeName;
		info.Roomtype=this.result.roomType;
		info.cardCreditValue = result.cardCreditValue;
		info.EndDate=result.endDate;
		info.orderHint=result.orderHint;
		info.isPointPay=isPointPay;
		// HotelInfo and HotelQueryEntity are public fields set by the host. When a query entity is
		// present, its dates replace result.endDate.
		if(HotelInfo!=null){
			info.HotelAddr=HotelInfo.address;
			info.HotelTel=HotelInfo.tel;
		}
		if(HotelQueryEntity!=null)
		{
			info.EndDate=HotelQueryEntity.checkOutDate;
			info.StartDate=HotelQueryEntity.checkInDate;
		}
		info.Holdtime=result.holdTime;
		double price=0;
		info.Dailyprice = "";
		// Points payment sums exchangeRoomPoint per day into Totalpoint and builds "date|points,"
		// entries, keeping the trailing comma. It returns here, so no promotion discount applies.
		if(isPointPay)
		{
			for (CreateOrderResult.DailyPrice dp : result.dailyPriceList) {
				info.Totalpoint += dp.exchangeRoomPoint;						//累计兑换点数
				info.Dailypoint += dp.bizDate + "|"
						+ dp.exchangeRoomPoint + ",";
			}
			return info;
		}
		else
		{
			// The extra-points promotion (type 1) prices each day at marketPrice, while every
			// other type uses currentPrice. For example, nights at 200 and 220 with 2 rooms give
			// price 420 and Totalprice 840.
			for (CreateOrderResult.DailyPrice dp : result.dailyPriceList) {
				if (currentSelectPromotionType==1) {
					price += dp.marketPrice;
					info.Dailyprice += dp.bizDate + "|" + dp.marketPrice + ",";
				} else {
					price += dp.currentPrice;
					info.Dailyprice += dp.bizDate + "|" + dp.currentPrice + ",";
				}
			}
			if (info.Dailyprice.endsWith(","))
				info.Dailyprice = info.Dailyprice.substring(0,
						info.Dailyprice.length() - 1);
			info.Totalprice=info.RoomNum*price;
		}
		
		double discountPrice=0;
		info.eCoupons="";
		info.promoType="";
		// The type is -1 until a promotion is chosen; -1 matches no case, so discountPrice stays
		// 0.
		switch (currentSelectPromotionType) {
		case 0:
			// Coupons apply only to a single room with a stored selection. Each map key is a date
			// compared with the first 10 characters of bizDate, and the same key looks up the
			// EcouponInfo in Selected.
			if (CurrentAmount==1&&Selected!=null)
			{
				info.promoType="Coupon";
				for (String key:map.keySet())
				{
					EcouponInfo eci=Selected.get(key);
					info.eCoupons+=eci.ticketNo+"|"+key.substring(0, 10)+",";
					for(CreateOrderResult.DailyPrice p:result.dailyPriceList)
					{
						if (p.bizDate.substring(0, 10).equals(key))
						{
							// RF adds currentPrice minus amount, C adds amount, and DR adds
							// currentPrice minus amount times currentPrice, truncated to int. For
							// example, DR with price 300 and amount 0.8 gives 300-240=60.
							if (eci.ticketType.equals("RF"))
								discountPrice+=(p.currentPrice-eci.amount);
							else if (eci.ticketType.equals("C"))
								discountPrice+=eci.amount;
							else if (eci.ticketType.equals("DR"))
								discountPrice+=(int)(p.currentPrice-eci.amount*p.currentPrice);
							// Stops at the first matching day, so each selected date is discounted
							// at most once.
							break;
						}
					}
				}
				// Drops the trailing comma so the list reads "ticket|date,ticket|date".
				if(info.eCoupons!=null&&info.eCoupons.length()>0)
				info.eCoupons=info.eCoupons.substring(0, info.eCoupons.length()-1);
			}
			break;
		case 1:
			info.promoType="ExtraPoint";    //多倍积分
			break;
		case 2:
			info.promoType="Advance";       //提前立减
			// Advance discount is BookingDays times AdvanceDiscountPrice parsed as a double. For
			// example, 3 days at "10" gives 30. A non-numeric string throws NumberFormatException.
			discountPrice=result.BookingDays*Double.parseDouble(result.AdvanceDiscountPrice);
			break;
		}
		
		info.DiscountAmount=discountPrice;
		
		// Subtracts the discount once from the all-rooms total. For example, 840 minus an advance
		// discount of 30 gives 810.
		info.Totalprice-=info.DiscountAmount;
		return info;
	}
	
	/**
	 * Hotel details and query dates that the host sets before calling getOrderInfo.
	 */
	public HotelInfo HotelInfo;
	public HotelQueryEntity HotelQueryEntity;
	/**
	 * OnStatus reports completeness, OnNext fires once Next passes validation, and
	 * SelectUsalPerson fires when the contacts picker is touched.
	 */
	public OnClickListener OnStatus;
	public OnClickListener OnNext;
	/** 常用联系人响应事件 */
	public OnClickListener SelectUsalPerson;
	/**
	 * Stays "1" unless setUsualPerson copies a contact's Sex.
	 */
	private String sex="1";
	
	/********
	 * 方法说明  ：构造函数
	 * 功能描述   ：初始化方法
	 *********************************************************************/
	public OrderStep1View(Context context) {
		// Both constructors inflate and wire the layout through Init.
		super(context);
		this.Init(context);
	}

	public OrderStep1View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.Init(context);
	}
	
	@Override
	public void onClick(View v) {
		// The plus and minus buttons change the room count. Any other clicked view is treated as
		// Next, which is the only other view given this listener.
		if(btnZengjia==v)
		{
			// Clamped at the limit. For example, with MaxAmount 3 and CurrentAmount 3, plus does
			// nothing and returns before the label update.
			if(CurrentAmount>=MaxAmount)return;
			CurrentAmount++;
			txtRoomAmount.setText(String.format(getContext().getString(R.string.MSG_BOOKING_011), CurrentAmount));
		}else if(btnJianshao==v)
		{
			if(CurrentAmount<=MinAmount)return;
			CurrentAmount--;
			txtRoomAmount.setText(String.format(getContext().getString(R.string.MSG_BOOKING_011), CurrentAmount));
		}
		else{
			
			// Checks run in order: name, then an 11-character mobile passing Utils, then a
			// non-empty email, then email format. The first failure shows a dialog and returns
			// before OnNext and the label update.
			if(TextUtils.isEmpty(txtName.getText().toString()))
			{
				CommonFunction.ShowDialog(this.getContext(), R.string.MSG_MYHTINNS_004);
				return;
			}
			String tel=txtTel.getText().toString();
			if(tel.length()!=11||(!Utils.isPhoneNumberValid(tel)))
			{
				CommonFunction.ShowDialog(this.getContext(), R.string.MSG_MYHTINNS_017);
				return;
			}
			String email=txtEmail.getText().toString();
			if (TextUtils.isEmpty(email))
			{
				CommonFunction.ShowDialog(this.getContext(), R.string.MSG_BOOKING_027);
				return;
			}
			if(!Utils.EmailFormat(txtEmail.getText().toString()))
			{
				CommonFunction.ShowDialog(this.getContext(), R.string.MSG_MYHTINNS_016);
				return;
			}
			if (this.OnNext!=null)
				this.OnNext.onClick(this);
		}
		
		// Coupons work only for one room, matching getOrderInfo. For 1 room the label shows the
		// number of chosen dates; for more rooms the row is disabled, which also stops its touch
		// listener from firing.
		if(CurrentAmount==1){
			
			if(map !=null&&map.size()>0)
			{
				txtEcoupon.setText(String.format(getResources().getString(R.string.MSG_BOOKING_024), map.keySet().size()));
			}
			else 
			{
				txtEcoupon.setText("");
		    }
			this.layoutEcoupon.setEnabled(true);
			
		}else
		{
			txtEcoupon.setText(R.string.MSG_BOOKING_023);
			this.layoutEcoupon.setEnabled(false);
		}
	}
	
	/**
	 * Re-checks completeness on every change to email or mobile.
	 */
	private TextWatcher watcher=new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			CheckInputValue();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Removes / : * ? < > ` ~ ! @ { } ( ) # $ % ^ + & | " as well as newline and tab; the
	 * backslash in the pattern only escapes the colon. For example, "Li@Na" becomes "LiNa".
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[/\\:*?<>`~!@{}()#$%^+*&|\"" + "\n" + "\t" + "]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
	
	/**
	 * 对联系人进行过滤
	 */
	private TextWatcher watcherName = new TextWatcher() {
		private int cou = 0;
		int selectionEnd = 0;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			cou = before + count;
			String editable = txtName.getText().toString();
			String str = stringFilter(editable);
			// Text is set back only when something was removed. setText fires this watcher again,
			// and the second pass finds nothing to remove, so the recursion stops.
			if (!editable.equals(str)) {
				txtName.setText(str);

			}
			// The cursor jumps to the end after every change, even an edit made mid-text.
			txtName.setSelection(txtName.length());
			cou = txtName.length();
			
			CheckInputValue();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
    /**
     * 对特殊要求进行过滤
     */
	private TextWatcher watcherSpecial = new TextWatcher() {
		private int cou = 0;
		int selectionEnd = 0;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			cou = before + count;
			String editable = txtSpecialRequirement.getText().toString();
			// Special requests lose every '|' character; otherwise they follow the same
			// set-only-if-changed pattern as the name field.
			String str = stringReplace(editable);
			if (!editable.equals(str)) {
				txtSpecialRequirement.setText(str);
			}
			txtSpecialRequirement.setSelection(txtSpecialRequirement.length());
			cou = txtSpecialRequirement.length();
			
			CheckInputValue();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
		
		String stringReplace(String str)throws PatternSyntaxException{
			String regEx="[\\|]";
 		    Pattern p = Pattern.compile(regEx);
 		    return p.matcher(str).replaceAll("");
		}
	};
	
	/**
	 * 
	 *功能描述：响应触屏事件  
	 *参数：v-触屏对象，event-触屏事件
	 * @param v
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_UP. Returning false lets the event continue to the view's normal
		// handling.
		if (event.getAction()==MotionEvent.ACTION_UP)
		{
			if (v==this.btnSelectPerson){
				if (this.SelectUsalPerson!=null)
						this.SelectUsalPerson.onClick(this);
			}else if (v==this.layoutEcoupon)
				if(ecoupon!=null)
					selectPromo();
				else
				{
					// The dialog is shown before the thread starts so handler1 can dismiss it. The
					// worker only posts messages and never touches views.
					dialog=CommonFunction.createLoadingDialog(getContext(), R.string.MSG_BOOKING_022);
				    dialog.show();
					new Thread(QueryEcouponThread).start();
				}
		}
		return false;
	}
	private Runnable QueryEcouponThread=new Runnable()
	{

		@Override
		public void run() {
			try
			{
				// Uses the stored result's hotel and dates. Any exception, including one from an
				// unset result, becomes a -1 message carrying its text.
				ecoupon=BusinessLogic.GetHotelEnabledEcoupon(getContext(), result.hotelID, result.startDate, result.endDate);
				// A null response sends -1 with no obj, so the default error text is shown.
				if(ecoupon==null)
				   handler1.sendEmptyMessage(-1);
				else
				   handler1.sendEmptyMessage(1);
			}catch(Exception ex)
			{
				Message msg=handler1.obtainMessage();
				msg.obj=ex.getMessage();
				msg.what=-1;
				handler1.sendMessage(msg);
			}							
		}
		
	};
	
	
	/**
	 * 
	 *功能描述：显示使用常用联系人
	 *参数：person-联系人
	 *注：点击使用常用联系人调用该方法
	 * @param person
	 */
	public void setUsualPerson(PermanentPerson person){
		// A null contact is ignored. Setting the texts fires the watchers, and the final check
		// runs after sex is updated.
		if (person!=null)
		{
			this.txtTel.setText(person.Mobile);
			this.txtEmail.setText(person.Email);
			this.txtName.setText(person.Name);
			sex=person.Sex;
			CheckInputValue();
		}
	}
	
	private View popupView;
	private PopupWindow popupWindow;
	private HotelEnabledEcoupon ecoupon;
	
	/**
	 * The value is -1 when nothing is chosen, 0 for coupons, 1 for extra points and 2 for advance
	 * discount.
	 */
	private int currentSelectPromotionType=-1;
	/**
	 * Bridge for the chooser fragment: it reads the result, loaded coupons and current choice, and
	 * writes the choice back.
	 */
	SelectPromotionListener executeListener = new SelectPromotionListener() {

		@Override
		public void done(int type,
				HashMap<String, String> map, HashMap<String, EcouponInfo> Selected) {
			// The type is stored for every choice, but map and Selected are replaced only for type
			// 0. An earlier coupon selection stays stored, and getOrderInfo reads it only under
			// type 0.
			currentSelectPromotionType=type;
			switch (type) {
			case 0:
				OrderStep1View.this.map = map;
				OrderStep1View.this.Selected=Selected;
				if (map != null && map.size() > 0) {
					OrderStep1View.this.txtEcoupon
							.setText(String.format(getResources().getString(R.string.MSG_BOOKING_024),
									map.keySet().size()));
				} else {
					OrderStep1View.this.txtEcoupon.setText("");
				}
				break;
			case 1:
				OrderStep1View.this.txtEcoupon.setText("已选择积分加速活动");
				break;
			case 2:
				OrderStep1View.this.txtEcoupon.setText("已选择提前预订立减");
				break;
			}
			
			
			// Every choice, and every dismissal below, closes the panel with the slide-out
			// animation.
			colseShowPop();
		}

		@Override
		public void dissmiss() {
			colseShowPop();
		}

		@Override
		public CreateOrderResult getOrderResult() {
			return result;
		}

		@Override
		public HotelEnabledEcoupon getCurrentCoupons() {
			return OrderStep1View.this.ecoupon;
		}

		@Override
		public HashMap<String, String> getSelectMap() {
			return map;
		}

		@Override
		public HashMap<String, EcouponInfo> getSelected() {
			return OrderStep1View.this.Selected;
		}

		@Override
		public int getCurrentSelectIndex() {
			return currentSelectPromotionType;
		}

		@Override
		public void clearSelectEcoupon() {
			// Clears both coupon maps together, so map and Selected never disagree about whether a
			// selection exists.
			map = null;
			Selected = null;
		}
	};
	
	
	/*
	 * 以下为活动选择框的交互接口
	 */
	public interface SelectPromotionListener{
		/**
		 * Called with the chosen type and, for coupons, the date map and the per-date coupon map.
		 */
		void done(int type,HashMap<String, String> map, HashMap<String, EcouponInfo> Selected);
		void dissmiss();
		CreateOrderResult getOrderResult();
		HotelEnabledEcoupon getCurrentCoupons();
		HashMap<String, String> getSelectMap();
		HashMap<String, EcouponInfo> getSelected();
		int getCurrentSelectIndex();
		void clearSelectEcoupon();
	}
	
	/**
	 * Keys are dates in yyyy-MM-dd length form matched against bizDate; Selected uses the same
	 * keys.
	 */
	private HashMap<String, String> map;
	private HashMap<String, EcouponInfo> Selected;
	
	private SelectPromotionFragment fragment;
	private LinearLayout fragmentlay;
	private View fragmentParentlay;
	private Animation showView,outView;
	
	private void initFragment(){
		// Runs lazily on the first selectPromo, once fm and the panel views are needed.
		fm =  ((AbstractBaseActivity)this.getContext()).getSupportFragmentManager(); 
		fragmentParentlay = this.findViewById(R.id.fragment_parent_layout);
		// A tap on the outer layer closes the panel. The inner layer consumes its own touches so
		// taps inside do not reach the outer one.
		fragmentParentlay.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				colseShowPop();
			        return true;
			}
		});
		fragmentlay = (LinearLayout) findViewById(R.id.fragment_layout);
		fragmentlay.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			        return true;
			}
		});
        
         showView= AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
		 showView.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Both layers become visible when the slide-in starts, so the animation is seen.
				fragmentParentlay.setVisibility(View.VISIBLE);
				fragmentlay.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		 outView= AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_from_bottom);
		 outView.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//销毁所有
				fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);				
				
				//隐藏整个层
				fragmentlay.setVisibility(View.GONE);
				// After sliding out, the back stack is popped and both layers are hidden until the
				// next selectPromo.
				fragmentParentlay.setVisibility(View.GONE);
			}
		});
		
		// The fragment is added once, and later openings reuse it.
		fragment = new SelectPromotionFragment();
		fragment.setExecuteListener(executeListener);
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_layout, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}
	
	//关闭已弹出的SHOW
	public boolean colseShowPop(){
		
		// Returns true only when the panel was visible and started closing, so a caller can tell
		// whether a panel was open.
		if(fragmentlay!=null&&fragmentlay.getVisibility()==View.VISIBLE)
        {
		  fragmentlay.startAnimation(outView);
		  return true ;
		}
		
		return false;
	}
	
	private void selectPromo(){
		if (fragment==null)
		    initFragment();
		// initStatus refreshes the fragment each time before the panel slides in.
		fragment.initStatus();
		fragmentlay.setVisibility(View.VISIBLE);
		fragmentlay.startAnimation(showView);
	}
	
}
