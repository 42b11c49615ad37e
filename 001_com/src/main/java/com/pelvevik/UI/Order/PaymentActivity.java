/*
 * Takes an order passed in the intent and lets the user pay either the first night or the full
 * total, using a stored-value card with a password or an external secure-pay client. onCreate
 * fills the labels and turns options on or off from the order, and radio toggles rebuild the tip
 * rows and the colours. onClick saves the choices in fields and starts a worker thread that runs
 * either a card charge or a signing request. Each worker posts a Message to the shared handler,
 * which dismisses the current dialog and, on success, opens PaySuccessActivity with the order and
 * type.
 */
package com.pelvevik.UI.Order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.Ali.SecurePay.MobileSecurePayHelper;
import com.Ali.SecurePay.MobileSecurePayer;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.SignInfo;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.Locale;

/**
 * 支付
 *
 */
public class PaymentActivity extends AbstractBaseActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener{
	private View layoutOrder;
	private LinearLayout layoutTips;
	private TextView orderNo;
	private TextView totalAmount;
	private RadioButton rbFirst;	//只住一晚
	private RadioButton rbAll;
	private RadioButton rbAccount;
	private RadioButton rbAlipay;
	private EditText etPassword;
	private Button btnPay;
	private LinearLayout linear2;//下面的密码区域
	/**
	 * Runs on the UI thread and ignores messages once the activity is finishing. Codes: 1 means
	 * success, -1 means an error with optional text in obj, 200 carries the signing result in the
	 * bundle, 201 carries the pay client's raw result string and 202 carries a verification
	 * result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (Thread.currentThread().isInterrupted() || ((Activity)context).isFinishing())
				return;
			// Every message first clears the loading dialog, so each outcome removes the spinner;
			// any exception from dismiss is ignored.
			if (dialog != null) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception e){}
			}
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				StartView();
				break;
			case -1:
				if (msg.obj != null)
					CommonFunction.ShowDialog(context, msg.obj.toString());
				else
					CommonFunction.ShowDialog(context,context.getResources().getString(R.string.MSG_ERRORMESSAGE_001));
				break;
			case 200:
			{
				boolean bResult = bundle.getBoolean("Result");
				if(bResult)
				{
					String order = bundle.getString("OrderInfo");
					String sign = bundle.getString("Sign");
					// Example: order a=1 and sign xyz give a=1&sign="xyz"&sign_type="RSA", the
					// string that pay() hands to the client.
					orderAndSign = String.format("%s&sign=\"%s\"&sign_type=\"RSA\"", order, sign);
					pay();
				}
				else
				{
					dialog = CommonFunction.showAlert(context, "获取签名信息出错", bundle.getString("ErrorMsg"));
					dialog.show();
				}
			}
				break;
			case 201:
			{
				String strRet = (String)msg.obj;				
				//支付宝返回
				try {
					// Success is a case-insensitive substring match on SUCCESS="TRUE"; a null
					// result string throws and falls into the catch.
					if (strRet.toUpperCase(Locale.getDefault()).indexOf("SUCCESS=\"TRUE\"")>-1) {
						StartView();
					} else {
						CommonFunction.ShowDialog(context, "支付不成功,请尝试用华住储值卡支付");
					}
				} 
				catch (Exception e) {
					CommonFunction.ShowDialog(context, e.getMessage());
				}
			}
				break;
			case 202:
			{
				boolean bCallResult = bundle.getBoolean("Result");
				if(!bCallResult)
				{
					// A failed check only shows a warning; the success screen opens either way.
					new AlertDialog.Builder(context).setTitle("支付成功，但验证签名不正确").setMessage(
							bundle.getString("ErrorMsg")).setPositiveButton(
							"确定", null).create().show();
				}
				StartView();
			}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private String orderAndSign;
	private boolean IsAliPay = false;
	private OrderInfo order = null;
	private String assureType;
	private String payPass;
	private int amount;
	/**
	 * 0 只住一晚
	 * 1 全部
	 * */
	private int type = 0;
	boolean isPaying;
	
	/**
	 * 跳转到支付宝支付
	 */
	private void pay() {
		// The flag blocks re-entry only while msp.pay runs; finally clears it whether pay returns
		// or throws.
		if (isPaying)
			return;
		isPaying = true;
		try {
			MobileSecurePayer msp = new MobileSecurePayer();
			// The client reports back through handler with what 201, and the dialog stored here is
			// dismissed there.
			boolean bRet = msp.pay(orderAndSign, handler, 201, this);
			if(bRet){
				// 显示"正在支付"进度条
				dialog = CommonFunction.createLoadingDialog(context, "正在转到支付宝支付", false, false);
			}
		} 
		catch (Exception e) {
			Toast.makeText(context, R.string.remote_call_failed,
					Toast.LENGTH_SHORT).show();
		}
		finally{
			isPaying=false;
		}
	}

	private void init() {
		layoutOrder=findViewById(R.id.layoutOrder);
		layoutTips=(LinearLayout)findViewById(R.id.layoutTips);
		layoutOrder.setOnTouchListener(this);
		btnPay = (Button) findViewById(R.id.btnPay);
		orderNo=(TextView)findViewById(R.id.orderNo);
		totalAmount=(TextView)findViewById(R.id.totalAmount);
		rbFirst=(RadioButton)findViewById(R.id.rbFirst);
		rbAll=(RadioButton)findViewById(R.id.rbAll);
		rbAccount=(RadioButton)findViewById(R.id.rbAccount);
		rbAlipay=(RadioButton)findViewById(R.id.rbAlipay);
		etPassword=(EditText)findViewById(R.id.etPassword);
		linear2=(LinearLayout)findViewById(R.id.linear2);
		
		// Defaults are first night and card payment; onCreate may override them from the order.
		rbFirst.setChecked(true);//默认选中首晚
		rbFirst.setTextColor(Color.WHITE);
		rbAccount.setChecked(true);//默认选中账户支付
		rbAccount.setTextColor(Color.WHITE);
		btnPay.setOnClickListener(this);
		// Listeners are attached after the defaults are set because onCheckedChanged reads order,
		// which is still null while init runs.
		rbFirst.setOnCheckedChangeListener(this);
		rbAll.setOnCheckedChangeListener(this);
		rbAccount.setOnCheckedChangeListener(this);
		rbAlipay.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Tips depend only on first-night versus full, so every toggle rebuilds them, including
		// the payment-method toggles.
		if(rbFirst.isChecked())
		{
			setTips(order.payHintA);//只住一晚 
		}else
		{
			setTips(order.payHintB);//支付全部订单总金额 
		}
		
		// Only the button that became checked repaints its pair; the unchecked partner's callback
		// matches no branch.
		if(buttonView==rbFirst && rbFirst.isChecked())
		{
			rbAll.setTextColor(getResources().getColor(R.color.gray3));
			rbFirst.setTextColor(Color.WHITE);
		}else if(buttonView==rbAll && rbAll.isChecked())
		{
			rbAll.setTextColor(Color.WHITE);
			rbFirst.setTextColor(getResources().getColor(R.color.gray3));
		}else if(buttonView==rbAccount&&rbAccount.isChecked())
		{
			rbAccount.setTextColor(Color.WHITE);
			rbAlipay.setTextColor(getResources().getColor(R.color.gray3));
			// linear2 holds the password field. INVISIBLE keeps its space, while onCreate uses
			// GONE when card payment is disabled.
			linear2.setVisibility(View.VISIBLE);
		}else if(buttonView==rbAlipay&&rbAlipay.isChecked())
		{
			rbAccount.setTextColor(getResources().getColor(R.color.gray3));
			rbAlipay.setTextColor(Color.WHITE);
			linear2.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		
		if(!v.isEnabled())
		{
			Log.e("simon", "on click error, button is disabled");
			return ;
		}
		
		Log.e("simon", "on click ....");
		// type goes to the success screen; assureType A or B goes to the server calls and picks
		// the amount in run.
		if( rbFirst.isChecked()){
			type = 0;//只住一晚
			assureType="A";
		}else{
			type = 1; //全部确认
			assureType="B";
		}
		IsAliPay=rbAlipay.isChecked();
		//是否密码支付
		String password=etPassword.getText().toString();
		// A password is required only for card payment.
		if (!IsAliPay &&TextUtils.isEmpty(password)) {
			CommonFunction.ShowDialog(context, "请输入支付密码"); 
		}
		else {
			payPass=etPassword.getText().toString();
			// The password is copied into payPass before the field is cleared.
			etPassword.setText("");
			if (IsAliPay) {
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
				boolean isMobile_spExist = mspHelper.detectMobile_sp();
				// If detectMobile_sp returns false, this method does nothing more.
				if (isMobile_spExist) {
					dialog = ProgressDialog.show(this, "操作提示", "正在获取订单信息签名, 请稍等...");
					dialog.setCancelable(true);
					secAliPay();
				}
			}
			else{
				//调用非安全支付的方法
				dialog=CommonFunction.createLoadingDialog(context, R.string.MSG_PAYMENT_005);
				dialog.setCancelable(false);
				dialog.show();
				// run reads assureType, IsAliPay, payPass and order, all set above on this path.
				new Thread(run).start();
			}
		}
	}
	private Runnable run=new Runnable()
	{
		@Override
		public void run()
		{
			Message msg=handler.obtainMessage();
			try
			{
				boolean success = false;
				// The int cast drops the fraction: a price of 199.9 charges 199.
				if (assureType.equals("A")) {
					amount=(int)order.FirstNightPrice;
				}
				else{
					amount=(int)order.Totalprice;
				}				
				// IsAliPay is always false when onClick starts run, so success depends only on
				// CardPay.
				if (!IsAliPay) {
					//储值卡支付
					success =BusinessLogic.CardPay(context,order.HotelID,order.Resno,assureType,amount,payPass);
				}
				if (success) {
					msg.what = 1;
				}
				else
				{
					msg.what = -1;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			}
			catch (Exception ex)
			{
				// obj stays null here, so the handler shows the generic error text.
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
	};
	private void secAliPay()
	{
		Log.i("simon", "获取签名");
		new Thread(new Runnable(){
			public void run()
			{
				Bundle b = new Bundle();
				Message msg = handler.obtainMessage();
				msg.what = 200;
				try{
					SignInfo result = BusinessLogic.SecAliPay(getBaseContext(), order.Resno, assureType);
					if(result!=null)
					{
						b.putBoolean("Result", true);
						b.putString("OrderInfo",result.orderInfo );
						b.putString("Sign", result.sign);
					}
					else
					{
						b.putBoolean("Result", false);
						b.putString("ErrorMsg", "未知错误");
					}
				}
				catch(Exception ex)
				{
					b.putBoolean("Result", false);
					b.putString("ErrorMsg", ex.getMessage());
					Log.i("exception", ex.getMessage());
				}
				finally
				{
					// finally always posts code 200, so the progress dialog is dismissed even on
					// failure.
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentactivity);
		init();
		if (getIntent() != null) {
			// The intent must carry an OrderInfo under "ORDER"; the following lines dereference
			// it.
			order = (OrderInfo) getIntent().getSerializableExtra("ORDER");
			orderNo.setText(order.Resno);
			totalAmount.setText(String.format(getResources().getString(R.string.MSG_PAYMENT_001), (int)order.Totalprice));
			rbFirst.setText(String.format(getResources().getString(R.string.MSG_PAYMENT_002), (int)order.FirstNightPrice));
			rbFirst.setOnCheckedChangeListener(this);
			rbAll.setOnCheckedChangeListener(this);
			rbAll.setText(String.format(getResources().getString(R.string.MSG_PAYMENT_003), (int)order.Totalprice));
			// cardCreditValue is a numeric string; it is parsed and shown as a truncated int.
			rbAccount.setText(String.format(getResources().getString(R.string.MSG_PAYMENT_004), (int)Double.parseDouble(order.cardCreditValue)));
			
			setTips(order.payHintA);
			GlobalInfo info=GlobalInfo.GetInstance(context);
			// 储值卡支付为0或商旅员工不允许储值卡支付
			if (!(Double.parseDouble(order.cardCreditValue) <= 0) && 
					(!info.getIsLogined() || TextUtils.isEmpty(info.getCompanyLevel()))) {
				;
			}
			else{
				rbAlipay.setChecked(true);
				rbAccount.setEnabled(false);
				linear2.setVisibility(View.GONE);
			}
			
			// The first-night option is disabled when FirstNightPrice is 0 or ActivityCode is
			// "week", and the full amount is checked instead.
			if(order.FirstNightPrice!=0)
			{
				rbFirst.setEnabled(true);
				//如果订单选用的是酒店周活动，不允许选用首晚
				if((order.ActivityCode!=null)&&!order.ActivityCode.equals("") && "week".equals(order.ActivityCode))
				{
					rbFirst.setEnabled(false);
					rbAll.setChecked(true);
				}
			}else
			{
				rbFirst.setEnabled(false);
				rbAll.setChecked(true);
			}
			
			// A zero total disables the button, and onClick returns early for a disabled view.
			if(order.Totalprice==0)
			{
				btnPay.setEnabled(false);
				CommonFunction.ShowDialog(context, "0元的订单不需要进行支付哦!");
			}
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction())
		{
		// Releasing a touch on the order summary returns to the order details and closes this
		// screen; returning false leaves the event unconsumed.
		case MotionEvent.ACTION_UP:
			Intent intent=new Intent(this,OrderDetailActivity.class);
			intent.putExtra("DATA", order);
			startActivity(intent);
			finish();
			break;
		}
		return false;
	}
	
	public void setTips(String tips)
	{
		layoutTips.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Tips are separated by semicolons, one row each: "a;b" gives two rows, and an empty
		// string gives one empty row.
		String[] blackList=tips.split(";");
		for(String str : blackList)
		{
			TextView view = (TextView)inflater.inflate(R.layout.tips, null);
			view.setText(str);
			layoutTips.addView(view);
		}
	}
	/**
	 * TYPE tells the success screen which amount was paid; finish removes the payment screen from
	 * the back stack.
	 */
	private void StartView(){
		Intent intent = new Intent();
		intent.setClass(context, PaySuccessActivity.class);
		intent.putExtra("ORDER", order);
		intent.putExtra("TYPE",type);
		context.startActivity(intent);
		PaymentActivity.this.finish();
	}
}
