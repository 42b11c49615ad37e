/*
 * Runs a three-step hotel booking screen: step one gathers guest details, step two shows the order
 * built from them and submits it, and step three shows the booked order with follow-up actions.
 * Each step view reports back through onClick, which tells the views apart by identity, moves
 * CurrentStep and swaps which view is visible while marking the step buttons. Submitting runs the
 * run Runnable on a new thread, which calls BusinessLogic.AddOrder and posts a result code to
 * handler, so every view change after a submit happens on the main thread. The order field is
 * shared by these paths and is set by step one before step two can submit it.
 */
package com.pelvevik.UI.Order;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.MyPopupWindow;
import com.pelvevik.R;
import com.pelvevik.UI.HotelDetailActivity;
import com.pelvevik.UI.MainActivity;
import com.pelvevik.UI.My.EditPersonActivity;
import com.pelvevik.contacts.ContactListActivity;
import com.pelvevik.contacts.logic.ContactItem;
import com.pelvevik.entity.CardType;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelRoom;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.PermanentPerson;

import java.util.List;

public class FillOrderActivity extends AbstractBaseActivity implements OnClickListener
{
	private ActionBar actionBar;
	private Button btnStep1;// 第一步
	private Button btnStep2;// 第二步
	private Button btnStep3;// 第三步

	/**
	 * Selects the branch taken by the back key, the action button and the fallback in onClick, so
	 * it must change together with the visibility of the step views.
	 */
	private int CurrentStep = 1;// 当前步骤
	private OrderStep1View orderStepView1;
	private OrderStep2View orderStepView2;
	private OrderStep3View orderStepView3;

	private HotelQueryEntity entity;
	private HotelInfo hotel;// 存储传递的hotel对象
	private HotelRoom room;
	private OrderInfo order; // 订单对象
	/**
	 * Marks a step button as reached; setCompoundDrawables draws nothing without bounds, which
	 * onCreate sets before any button uses it.
	 */
	private Drawable img_off;

	private MyPopupWindow popupWindow = null;

	/**
	 * When true, step two asks for a points password before submitting, and the handler copies the
	 * flag onto the booked order.
	 */
	boolean isPointPay;// 是否积分支付
	/**
	 * Comes from the previous screen and is saved across recreation; its contactList feeds the
	 * saved-contacts picker.
	 */
	private CreateOrderResult result;

	/**
	 * Codes posted by run: 1 for a booked order, -1 for a rejected booking or an exception, -100
	 * when AddOrder returned null.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Drops the result if the screen is already closing, so no dialog opens over a
			// finished activity.
			if (((Activity) context).isFinishing() || Thread.currentThread().isInterrupted())
				return;

			// The loading dialog from addOrder is closed before any branch; errors from dismiss
			// are swallowed because its window may already be gone.
			if (null != dialog)
			{
				try
				{
					dialog.dismiss();
					dialog = null;
				}
				catch (Exception e)
				{
				}
			}

			if (msg.what == 1)
			{
				// Re-enables step two, which addOrder disabled to block a second submit while the
				// first is running.
				orderStepView2.setEnable(true);
				CurrentStep = 3;
				btnStep3.setCompoundDrawables(img_off, null, null, null);
				btnStep3.setBackgroundResource(R.drawable.anniu_hover);
				btnStep3.setTextColor(getResources().getColor(R.color.white));
				orderStepView2.setVisibility(View.GONE);
				orderStepView3.setVisibility(View.VISIBLE);

				// order now holds the server reply that run stored, so the points flag is set
				// again before step three shows it.
				order.isPointPay = isPointPay;// 是否是积分支付

				orderStepView3.setOrderInfo(order);
				
				// After booking, the action button leads to the main screen instead of submitting
				// a step.
				actionBar.setShowHome(false);//隐去返回按钮
				actionBar.setTitle("预订成功");				
				actionBar.setActionDrawable(R.drawable.home);
				actionBar.setShowAction(true);
				actionBar.setOnClickActionListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick( View v )
					{						
						//返回主界面
						Intent i = new Intent(getBaseContext(), MainActivity.class); 
						startActivity(i);
						finish();
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}		
				});
				
				GlobalInfo globalInfo = GlobalInfo.GetInstance(context);
		    	// The profile prompt appears only when both the id code and the company level are
		    	// empty.
		    	if( TextUtils.isEmpty(globalInfo.getIdCode())&&TextUtils.isEmpty(globalInfo.getCompanyLevel()) )
		    	{
		    		showPopupForEditperson();
		    	}

			}
			else if (msg.what == -1)
			{
				orderStepView2.setEnable(true);
				// A null obj comes from the exception path in run, which sets no text.
				if (null != msg.obj)
					CommonFunction.ShowDialog(context, msg.obj.toString());
				else
					CommonFunction.ShowNetWorkErrorDialog(context);
			}
			else if (msg.what == -100)
			{
				orderStepView2.setEnable(true);
				// Starts empty so indexOf works when no text came back; empty text then takes the
				// else branch.
				String v = "";
				if (null != msg.obj)
				{
					v = msg.obj.toString();

				}
				// Text containing 满房 sends the user back to hotel details to choose again; any
				// other text leads to the order page of the main screen, whether the dialog is
				// confirmed or dismissed.
				if (v.indexOf("满房") >-1 )
				{
					
					 DialogInterface.OnClickListener onClick =new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick( DialogInterface dialog , int which )
						{
							Return();
						}
					};
					CommonFunction.ShowDialogWithFinishAndAction(context, v, onClick);
					
				}
				else
				{
				 
				CommonFunction.ShowDialogWithFinishAndAction(context, v, 
				  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(FillOrderActivity.this, MainActivity.class);
						intent.putExtra("INDEX", 2);
						startActivity(intent);
						FillOrderActivity.this.finish();
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);				
					}
				} 	, 
				new OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						Intent intent = new Intent(FillOrderActivity.this, MainActivity.class);
						intent.putExtra("INDEX", 2);
						startActivity(intent);
						FillOrderActivity.this.finish();
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);						
					}
				} 	  );				
				}
			}
		}
	};

	/**
	 * Step views are matched by identity; any other view, such as the action bar home button, acts
	 * as back.
	 */
	@Override
	public void onClick(View v)
	{

		// 第一步按钮
		if (v == orderStepView1)
		{
			btnStep2.setCompoundDrawables(img_off, null, null, null);
			btnStep2.setBackgroundResource(R.drawable.anniu_hover);
			btnStep2.setTextColor(getResources().getColor(R.color.white));
			orderStepView1.setVisibility(View.GONE);
			order = orderStepView1.getOrderInfo();

			orderStepView2.setOrderInfo(order);
			orderStepView2.setVisibility(View.VISIBLE);

			CurrentStep = 2;
		}
		else if (v == orderStepView2)// 点击下一步预订按钮
		{
			// 积分支付
			if (isPointPay)
			{
				showEditPwdDialog();
			}
			else
				addOrder();
		}
		else if (v == orderStepView3) // 第三步，点击完成按钮
		{
			// Step three reports which of its buttons was pressed through its tag; tags other than
			// the five below do nothing.
			String val = v.getTag().toString();
			if (val.equals("ORDER"))// 完成
			{
				Intent intent = new Intent(this, MainActivity.class);// 定单页
				intent.putExtra("INDEX", 2);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			else if (val.equals("ORDERACTIVITY")) // 查看详情
			{
				Intent intent = new Intent(this, OrderDetailActivity.class);// 定单详情页
				intent.putExtra("DATA", order);

				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			else if (val.equals("HOTELDETAIL")) // 返回酒店详情页
			{
				Return();
			}
			else if(val.equals("PAYMENT"))
			{
				gotoPay();
			}
			else if(val.equals("CHECKIN"))
			{
				AutoCheckIn autoChkIn=new AutoCheckIn();
				autoChkIn.OpenCheckIn(context,order);
			}
		}
		else
		{
			// At step two this returns to step one and gives the second step button back its
			// unreached look; at steps one and three it leaves for hotel details.
			if (CurrentStep == 2)// 在第二步点击返回
			{
				orderStepView2.setVisibility(View.GONE);
				orderStepView1.setVisibility(View.VISIBLE);
				btnStep2.setCompoundDrawables(null, null, null, null);
				btnStep2.setBackgroundResource(R.drawable.anniu);
				btnStep2.setTextColor(getResources().getColor(R.color.gray3));
				CurrentStep = 1;
			}
			else
				Return();
		}
	}

	/**
	 * The dialog is shown and step two disabled before the worker starts, so the handler can close
	 * and re-enable both when the result arrives.
	 */
	private void addOrder()
	{
		
		dialog = CommonFunction.createLoadingDialog(context, this.getResources().getString(R.string.MSG_BOOKING_016), false, false);
		dialog.show();
		orderStepView2.setEnable(false);
		// Each call starts a new thread, and run reads order, so order must already be set.
		new Thread(run).start();
	}
	
	/**
	 * Kept so a second tap while it is showing does not open another copy.
	 */
	Dialog pointPwddialog;
	/**
	 * 显示输入积分密码对话框
	 */
	public void showEditPwdDialog(){
		//创建提示框
        if (pointPwddialog == null || pointPwddialog.isShowing()==false) {
        	// A new dialog is built whenever the old one is not showing, so the password box
        	// starts empty each time.
        	pointPwddialog = new Dialog(context,R.style.dialog);
        	pointPwddialog.setContentView(R.layout.point_edit_pwd_dialog);        	
        	final EditText pwd =(EditText) pointPwddialog.findViewById(R.id.point_editpwd);
        	 View sure = pointPwddialog.findViewById(R.id.sure);
	        	 sure.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						String str = pwd.getText().toString().trim();
						// An empty or blank password keeps the dialog open and submits nothing.
						if(str.length() == 0){
							return;
						}else{	
							order.pointPayPassword = str;
							// The password and this code go to AddOrder as part of order.
							order.ActivityCode="point";
							addOrder();
							pointPwddialog.dismiss();
						}
					}
				});
	             pointPwddialog.show();
        } 
	}
	
	/**
	 * Hands the booked order to the payment screen and finishes this one.
	 */
	private void gotoPay(){
		Intent intent = new Intent(this, PaymentActivity.class);// 支付界面
		intent.putExtra("ORDER", order);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Connects every step view's OnNext to onClick, shows only step one, and loads the hotel,
	 * query, room and order result from the intent on first start or from the saved bundle after
	 * recreation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fillorder);
		actionBar = ( ActionBar ) findViewById(R.id.actionBar);
		actionBar.setOnClickHomeListener(this);

		// Submits the current step exactly as its Next button would, by passing the step view
		// itself to onClick, but only while that button is enabled; at step three nothing happens
		// until the handler replaces this listener.
		actionBar.setOnClickActionListener(new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				if (CurrentStep == 1)
				{
					if (orderStepView1.btnNext.isEnabled())
					{
						FillOrderActivity.this.onClick(orderStepView1);
					}
				}
				else if (CurrentStep == 2)
				{
					if (orderStepView2.btnNext.isEnabled())
					{
						FillOrderActivity.this.onClick(orderStepView2);
					}
				}
			}
		});

		btnStep1 = ( Button ) findViewById(R.id.btnStep1);
		btnStep2 = ( Button ) findViewById(R.id.btnStep2);
		btnStep3 = ( Button ) findViewById(R.id.btnStep3);

		orderStepView1 = ( OrderStep1View ) findViewById(R.id.orderStepView1);
		orderStepView1.OnNext = this;
		// Step one passes a non-null view to show the mark on the first step button and null to
		// clear it.
		orderStepView1.OnStatus = new OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				if (null != v)
					btnStep1.setCompoundDrawables(img_off, null, null, null);
				else
					btnStep1.setCompoundDrawables(null, null, null, null);
			}
		};
		orderStepView1.SelectUsalPerson = this.listenerSelectPerson;
		orderStepView1.setVisibility(View.VISIBLE);

		img_off = getResources().getDrawable(R.drawable.xian);
		// Shifts the mark 10 pixels right: for a 20x20 image the bounds are (10, 0, 30, 20).
		img_off.setBounds(10, 0, img_off.getIntrinsicWidth() + 10, img_off.getIntrinsicHeight());

		btnStep1.setBackgroundResource(R.drawable.anniu_hover);
		orderStepView2 = ( OrderStep2View ) findViewById(R.id.orderStepView2);
		orderStepView2.setVisibility(View.GONE);
		orderStepView2.OnNext = this;

		orderStepView3 = ( OrderStep3View ) findViewById(R.id.orderStepView3);
		orderStepView3.setVisibility(View.GONE);
		orderStepView3.OnNext = this;

		if (null == savedInstanceState)
		{
			Intent intent = getIntent();
			hotel = ( HotelInfo ) intent.getSerializableExtra("HOTEL");
			entity = ( HotelQueryEntity ) intent.getSerializableExtra("DATA");
			room = ( HotelRoom ) intent.getSerializableExtra("ROOM");
			isPointPay = intent.getBooleanExtra("isPointPay", false);
			result = ( CreateOrderResult ) intent.getSerializableExtra("CREATEORDERRESULT");

		}
		else
		{ 
			hotel = ( HotelInfo ) savedInstanceState.get("HOTEL");
			entity = ( HotelQueryEntity ) savedInstanceState.get("DATA");
			room = ( HotelRoom ) savedInstanceState.get("ROOM");
			CurrentStep = 1;// order is not saved, so a recreated screen starts again at step 1
			result = ( CreateOrderResult ) savedInstanceState.get("CREATEORDERRESULT");
		}
		// Set after both branches so step one gets the data whichever source filled the fields.
		orderStepView1.isPointPay = isPointPay;
		orderStepView1.setCreateOrderResultEntity(result);// 从上个界面传递
		orderStepView1.HotelQueryEntity = entity;
		orderStepView1.HotelInfo = hotel;
	}

	/**
	 * A back press first closes any popup step one has open, then steps back from two to one, or
	 * else returns to hotel details; it is consumed in each case, and other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown( int keyCode , KeyEvent event )
	{
		boolean b = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (CurrentStep == 1 && orderStepView1.colseShowPop())
			{
				return b;
			}

			if (CurrentStep == 2)
			{
				orderStepView2.setVisibility(View.GONE);
				orderStepView1.setVisibility(View.VISIBLE);
				btnStep2.setCompoundDrawables(null, null, null, null);
				btnStep2.setBackgroundResource(R.drawable.anniu);
				btnStep2.setTextColor(getResources().getColor(R.color.gray3));
				CurrentStep = 1;
			}
			else
				Return();
		}
		else
		{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	 /**
	  * Users whose company level is User go straight to the contact list screen; everyone else
	  * gets a popup of result's saved contacts with a button that opens that screen.
	  */
	 private OnClickListener listenerSelectPerson = new OnClickListener()
	{

		public void onClick( View v )
		{						
			GlobalInfo globalInfo = GlobalInfo.GetInstance(context);
			if (!TextUtils.isEmpty(globalInfo.getCompanyLevel()) && globalInfo.getCompanyLevel().equals("User"))
			{
				Intent intent = new Intent(context, ContactListActivity.class);
				startActivityForResult(intent, 101);
			}
			else
			{
				// The popup and its list are built once and reused; the adapter and item listener
				// are replaced on each open.
				if (null == popupWindow)
				{
					popupWindow = new MyPopupWindow(context, R.layout.select_usual_people);

					OnClickListener onClickListener = new OnClickListener()
					{
						public void onClick( View v )
						{
							// Unknown ids return without dismissing; cancel and find_contact both
							// close the popup after their work.
							if (v.isEnabled())
							{
								switch (v.getId())
								{
									case R.id.cancel_btn:
										break;
									case R.id.find_contact:
										Intent intent = new Intent(context, ContactListActivity.class);
										startActivityForResult(intent, 101);
										break;
									default:
										return;
								}
								popupWindow.dismiss();
							}
						}
					};
					popupWindow.setClickListener(R.id.find_contact, onClickListener);
					popupWindow.setClickListener(R.id.cancel_btn, onClickListener);
					listView = ( ListView ) popupWindow.findViewById(R.id.listView);
				}
				
				 listView.setAdapter(new ArrayAdapter<PermanentPerson>(context, R.layout.list_item, result.contactList));
				 listView.setOnItemClickListener(new OnItemClickListener()
				{
					
					public void onItemClick( AdapterView<?> arg0, View arg1, int arg2, long arg3 ) 
					{
						popupWindow.dismiss();
						// arg2 is the tapped position, which indexes contactList directly because
						// the adapter wraps that same list.
						orderStepView1.setUsualPerson(result.contactList.get(arg2));
					}
				});
				 popupWindow.showAtLocation((android.view.View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);

			}

		}
	};
	/**
	 * Assigned only when the popup is first built, before the list is used.
	 */
	private ListView listView;
	private List<CardType> list = null;

	/**
	 * Touches no views; it replaces order with the server reply only on success and posts one
	 * message per run.
	 */
	public Runnable run = new Runnable()
	{

		@Override
		public void run()
		{
			Message msg = handler.obtainMessage();
			try
			{
				OrderInfo info = BusinessLogic.AddOrder(context, order);
				// A non-null reply with success false maps to -1; a null reply maps to -100 so the
				// handler can look for 满房 in the message.
				if(info!=null)
				{
					if (info.success == false)
					{
						msg.what = -1;
						msg.obj = BusinessLogic.getErrorMessage();
						
					}
					else
					{
						order = info;
						msg.what = 1;
					}
				}
				else
				{
					msg.what = -100;
					msg.obj =  BusinessLogic.getErrorMessage();
				}
			}
			catch (Exception e)
			{
				// No obj is set here, so the handler falls back to the network error dialog.
				msg.what = -1;
			}
			
			handler.sendMessage(msg);
		}
	};

	/**
	 * Restores the keys that onSaveInstanceState writes, and before the super call. CurrentStep
	 * goes back to 1 because the order is not saved.
	 */
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		hotel = ( HotelInfo ) savedInstanceState.get("HOTEL");
		entity = ( HotelQueryEntity ) savedInstanceState.get("DATA");
		room = ( HotelRoom ) savedInstanceState.get("ROOM");
		CurrentStep = 1;
		result = ( CreateOrderResult ) savedInstanceState.get("CREATEORDERRESULT");
		super.onRestoreInstanceState(savedInstanceState); 
		
	}
	
	/**
	 * Writes the keys that onCreate and onRestoreInstanceState read back; order and isPointPay are
	 * not written.
	 */
	protected void onSaveInstanceState( Bundle outState )
	{
		outState.putSerializable("HOTEL", hotel);
		outState.putParcelable("DATA", entity);
		outState.putSerializable("ROOM", room);
		outState.putInt("CurrentStep", CurrentStep);
		outState.putSerializable("CREATEORDERRESULT", result);		
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns to hotel details with the same hotel and query; the room and any order in progress
	 * are dropped when this screen finishes.
	 */
	public void Return()
	{
		Intent intent = new Intent(this, HotelDetailActivity.class);
		intent.putExtra("HOTEL", hotel);
		intent.putExtra("DATA", entity);
		startActivity(intent);
		this.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	
	/**
	 * Shown after a successful booking; touches on the background are consumed, so only OK or
	 * cancel closes it, and OK opens the profile editor with request code 5.
	 */
	private void showPopupForEditperson() {
		final MyPopupWindow popupWindow = new MyPopupWindow(this, R.layout.ask_to_edit_person, false, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchListener(R.id.parent_layout, new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		}, null);
		popupWindow.setClickListener(R.id.ok_btn, new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,EditPersonActivity.class);
				startActivityForResult(intent, 5);
				popupWindow.dismiss();
			}
		});
		popupWindow.setClickListener(R.id.cancel_btn, new OnClickListener() {	
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation((android.view.View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Only RESULT_OK is handled: code 101 fills step one with the picked contact's name and
	 * number, code 100 goes on to payment, and other codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if(resultCode == RESULT_OK){
			//选择联系人
			if(requestCode == 101){  
				// A missing entity extra leaves step one unchanged.
				ContactItem contact = (ContactItem)intent.getSerializableExtra("entity");
				if(contact != null){
					PermanentPerson person = new PermanentPerson();
					person.Name = contact.getName();
					person.Mobile = contact.getNumber();
					orderStepView1.setUsualPerson(person);
				} 
				
			} else if (requestCode == 100){
				gotoPay();
			}
		}
	}
	
}
