/*
 * Hosts four bottom tabs (booking, promotion, order, my) as child activities and routes every
 * incoming intent. onCreate builds and styles the tabs, starts the push service and passes the
 * launching intent to ProcessIntent, and onNewIntent does the same for later intents.
 * ProcessIntent has three paths. It can start an Alipay login on a worker thread, open a URL
 * carried by a push message, or hand a data URI to ProcessUri, which opens hotel details or
 * queries hotels on a worker thread. Both worker threads report back through handler, whose
 * message code picks the next screen. The fields entity, result and the Alipay values are shared
 * between these steps.
 */
package com.pelvevik.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.UI.My.MyActivity;
import com.pelvevik.UI.My.ThirdPlatformBindActivity;
import com.pelvevik.UI.Promotion.PromotionListActivity;
import com.pelvevik.entity.AlipayLoginResult;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelQueryResult;
import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 集团程序主类，所有其它页面#Activity都在这个主类中登陆*
 */
public class MainActivity extends TabActivity {

   
	/**
	 * Set in onCreate so the static ChangeTab can reach the running tab host; while it is null,
	 * ChangeTab does nothing.
	 */
	private static MainActivity Instance;
	private TabHost tabHost;
	private static final String tabBooking = "tabBooking";
	private static final String tabPromotion = "tabPromotion";
	private static final String tabOrder = "tabOrder";
	private static final String tabMy = "tabMy";
	/**
	 * Tag of the last tab the user reached; onActivityResult returns to it when the user is still
	 * not logged in.
	 */
	private String LastTabID;

	/**
	 * The tag is a tab index in the order the tabs are added in onCreate: 0 booking, 1 promotion,
	 * 2 order, 3 my.
	 */
	public static void ChangeTab(int tag) {
		if (Instance != null) {
			Instance.tabHost.setCurrentTab(tag);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Registers the application object again before use, so the removal goes to the current
		// instance.
		MyApplication.setInstance((MyApplication) getApplication());
		MyApplication.getInstance().removeActivity(this);
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes push delivery if it was stopped while the activity was away.
		if (!PushManager.isPushEnabled(this)) {
			PushManager.resumeWork(this);
		}
	}

	/**
	 * Gives the title at position the app colour and greys every other title; position uses the
	 * same index order as onCreate.
	 */
	private void changeTabTextColor(int position) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title); // Unselected
			if (i == position) {
				tv.setTextColor(this.getResources().getColor(
						R.color.app_new_color));
			} else {
				tv.setTextColor(this.getResources().getColor(R.color.gray3));
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Sends back key events, both down and up, to onKeyDown, which reacts only to ACTION_DOWN;
		// all other keys take the default path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return onKeyDown(event.getAction(), event);
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//未登陆
		GlobalInfo info = GlobalInfo.GetInstance(getBaseContext());
		// After a child screen returns, a user who is still not logged in goes back to the last
		// tab; otherwise the tab now shown becomes the new fallback.
		if (!info.getIsLogined()) {
			tabHost.setCurrentTabByTag(LastTabID);
		}  else {
			LastTabID = tabHost.getCurrentTabTag();
		}
	}
	
	/**
	 * 创建包含四个标签的选项卡，下面四个标签分别对应<br> 
	 * 1. 预定 <br>
	 * 2. 促销 <br>
	 * 3. 订单 <br>
	 * 4. 我的 <br>
	 */
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Instance = this;
		
		MyApplication.setInstance((MyApplication) getApplication());
		// Added to the application's activity list so MyApplication.exit can act on it; onDestroy
		// removes it again.
		MyApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.main);
		
		tabHost = getTabHost(); 
		
		Resources res = getResources(); // Resource object to get Drawables
		// The order of these addTab calls fixes the indices used by ChangeTab, changeTabTextColor
		// and the INDEX extra.
		tabHost.addTab(tabHost.newTabSpec(tabBooking)
				.setIndicator(res.getString(R.string.Booking),
						res.getDrawable(R.drawable.search))
				.setContent(new Intent(this, BookingActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(tabPromotion)
				.setIndicator(res.getString(R.string.Promotion),
						res.getDrawable(R.drawable.promotion))
				.setContent(new Intent(this, PromotionListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(tabOrder)
				.setIndicator(res.getString(R.string.Order),
						res.getDrawable(R.drawable.order))
				
				.setContent(new Intent(this, OrderActivity.class)));

		tabHost.addTab(tabHost.newTabSpec(tabMy)
				.setIndicator(res.getString(R.string.My),
						res.getDrawable(R.drawable.my))
				.setContent(new Intent(this, MyActivity.class)));
		// Starts on booking and records it as the first fallback tab for onActivityResult.
		tabHost.setCurrentTab(0);
		LastTabID = tabHost.getCurrentTabTag();

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			// This runs once per tab, so the host's bottom padding shrinks by 2 each pass, which
			// is 8 pixels in all for four tabs.
			tabHost.setPadding(tabHost.getPaddingLeft(), tabHost.getPaddingTop(), tabHost.getPaddingRight(), tabHost.getPaddingBottom()-2);
			View v = tabHost.getTabWidget().getChildAt(i);
			// measure(0, 0) asks for the unconstrained size; the indicator is then set 15 pixels
			// shorter than that height.
			v.measure(0, 0);
			v.getLayoutParams().height = v.getMeasuredHeight()-15;
			v.setBackgroundResource(R.drawable.bottom_background1);

			TextView tv = (TextView) v.findViewById(android.R.id.title); // First selected
			if (i == 0) {
				
				// A touch on the booking tab resets the booking page even when that tab is already
				// selected and no tab change fires. Returning false lets the tab still handle the
				// touch.
				v.setOnTouchListener(new View.OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent e) {
                        if(e.getAction() == MotionEvent.ACTION_DOWN) {
                            if(getCurrentActivity() instanceof BookingActivity) {
                                ((BookingActivity)getCurrentActivity()).reInit();
                            }
                        }
                        return false;
                    }
                });
				
				tv.setTextColor(this.getResources().getColor(
						R.color.app_new_color));
				
			} else {
				tv.setTextColor(this.getResources().getColor(R.color.gray3));
			}
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// The ids are the tags given in onCreate; choosing booking also resets its page.
				if (tabId.equals(tabBooking)) {
					changeTabTextColor(0);
					((BookingActivity) getCurrentActivity()).reInit();
				} else if (tabId.equals(tabPromotion)) {
					changeTabTextColor(1);
				} else if (tabId.equals(tabOrder)) {
					changeTabTextColor(2);
				} else if (tabId.equals(tabMy)) {
					changeTabTextColor(3);
				}
				
				// Keeps the fallback tab in step with every permitted tab change.
				LastTabID = tabHost.getCurrentTabTag();
			}
		});

		// Starts the push service with the value Utils.getMetaValue returns for api_key.
		PushManager.startWork(getApplicationContext(), 0,
				com.pelvevik.Common.Utils.getMetaValue(this,"api_key"));
		Log.i("simon", "main create");
		ProcessIntent(getIntent());
	}

	/**
	 * Alipay callback values, kept so the bind screen that handler opens can pass them on.
	 */
	private String alipayUserId,authCode,appId;
	/**
	 * 处理 intent
	 * @param intent
	 */
	private void ProcessIntent(Intent intent)
	{
		// The isAlilogined flag is written back into the intent, so if the same intent arrives
		// again it does not start a second login.
		if(intent.hasExtra("alipay_user_id")&&!intent.getBooleanExtra("isAlilogined", false)){//alipay回调页面
            intent.putExtra("isAlilogined", true);
			((MyApplication)getApplication()).setIsAliRequest(true);
			alipayUserId = intent.getStringExtra("alipay_user_id");
			authCode = intent.getStringExtra("auth_code");
			appId = intent.getStringExtra("app_id");
			Log.w("DEBUG", alipayUserId);
			Runnable AlipayRun = new Runnable() {
				
				@Override
				public void run() {
					try {
						// Runs on a worker thread, and the result code becomes msg.what. In
						// handler, 0 means success and -40001 to -40003 lead to account binding.
						// An exception is only printed, and no message is sent.
						AlipayLoginResult result = BusinessLogic.LoginByAlipay(getBaseContext(), alipayUserId, authCode, appId, false);
						Message message = handler.obtainMessage();
						message.what = result.Code;
						message.obj = result;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// Shows the booking tab while the login runs.
			tabHost.setCurrentTab(0);
			new Thread(AlipayRun).start();
			
		}
		else if (intent.getBooleanExtra("isPush", false)) { //推送消息
			Log.i("simon", "main 处理push消息");
			// Cleared so the same intent is not handled as a push a second time.
			intent.putExtra("isPush", false);
			String title = intent.getStringExtra("notification_title");
			String url = intent.getStringExtra("url");
			String userToken = intent.getStringExtra("userToken"); 
			if (!TextUtils.isEmpty(userToken)) { // userToken不为空
				GlobalInfo info = GlobalInfo.GetInstance(this);
				if (info.getIsLogined()) { // 已登录
					if(userToken.equals(info.getGuestNo()) ){ // 用户匹配
						if(!TextUtils.isEmpty(url)){ // url不为空
							Intent aIntent = new Intent(this, WebViewActivity.class);
							aIntent.putExtra("URL", url);
							aIntent.putExtra("TITLE", title);
							startActivity(aIntent);      		
				        } 
					}
				}else{ // 未登录
					// 直接打开登录页面，登录后才进入url
					Intent aIntent = new Intent(this, LoginActivity.class);
					aIntent.putExtra("URL", url);
					aIntent.putExtra("userToken", userToken);
					aIntent.putExtra("TITLE", title);
					startActivity(aIntent);
				}			
	        }else{ // userToken为空
	        	if(!TextUtils.isEmpty(url)){ // url不为空
					Intent aIntent = new Intent(this, WebViewActivity.class);
					aIntent.putExtra("URL", url);
					aIntent.putExtra("TITLE", title);
					startActivity(aIntent);      		
		        } 
	        }
		}
		else
		{
			// Any other intent is checked for a data URI; an INDEX extra of 2 then selects the
			// order tab.
			ProcessUri(intent.getData());
			// 切换到订单标签
			if(intent!=null&&intent.getIntExtra("INDEX", -1)==2)
				tabHost.setCurrentTabByTag("tabOrder");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this one.
		setIntent(intent);
		ProcessIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back asks for confirmation first: Exit calls MyApplication.exit, and Cancel only closes
		// the dialog.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this)
			  .setIcon(android.R.drawable.ic_dialog_alert)
			  .setTitle(R.string.MSG_001)
			  .setPositiveButton(R.string.Exit, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					MyApplication.getInstance().exit();
				}
			})
			  .setNegativeButton(R.string.Cancel, null)
			  .show();
			
			return true;
		}
		
		return  super.onKeyDown(keyCode, event);
	}

	private Dialog dialog = null;
	/**
	 * Shared with ProcessUri and run: entity holds the query built from the URI, and Type is sent
	 * to the hotel list as TYPE.
	 */
	private HotelQueryEntity entity = null;
	private String Type = "NORMAL";
	/**
	 * 消息处理handler，获取参考酒店ID集合后，跳转到酒店列表
	 */
	private Handler handler = new Handler(){
            
		@Override
		public void handleMessage(Message msg) {
			
			// Closes any progress dialog first; errors during dismiss are ignored.
			if (dialog != null){
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
					//不处理
				}
			}
			
			// msg.what is either the Alipay login code or the hotel query's ActionResult, and -1
			// means the query threw.
			if(msg.what==0)
			{
				CommonFunction.show(getBaseContext(), "支付宝联名登陆成功");
			}
			else if (msg.what == -40001 || msg.what==-40002 || msg.what == -40003)
			{
				// A non-empty error text is shown first, and confirming it opens the bind screen;
				// without text, the bind screen opens at once.
				String errMsg = ((AlipayLoginResult)msg.obj).Message;
				if(!TextUtils.isEmpty(errMsg)){
					new AlertDialog.Builder(MainActivity.this)
					.setMessage(errMsg)
					.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent mIntent = new Intent(getBaseContext(), ThirdPlatformBindActivity.class);
							mIntent.putExtra("platform", "Alipay");
							mIntent.putExtra("uid", alipayUserId);
							mIntent.putExtra("auth_code", authCode);
							mIntent.putExtra("app_id", appId);
							startActivityForResult(mIntent, LoginActionView.REQUEST_LOGIN);
						}
					}).setCancelable(false).create().show();            
				}else{
					// 直接打开第三方账号绑定页面
					Intent mIntent = new Intent(getBaseContext(), ThirdPlatformBindActivity.class);
					mIntent.putExtra("platform", "Alipay");
					mIntent.putExtra("uid", alipayUserId);
					mIntent.putExtra("auth_code", authCode);
					mIntent.putExtra("app_id", appId);
					startActivityForResult(mIntent, LoginActionView.REQUEST_LOGIN);
				}
			}
			else if (msg.what == 1){   //获取参考酒店ID集合后，跳转到酒店列表
				
				Intent intent4 = new Intent(MainActivity.this, HotelListActivity.class);
				intent4.putExtra("TYPE", Type);
				intent4.putExtra("DATA", entity);
				intent4.putExtra("RESULT", result);
				intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent4);
				
			}else if (msg.what == -1){ //获取参考酒店ID失败后，提示错误信息
				
				// Uses the stock message when the query threw or returned no error text.
				if(result==null||result.ErrorMessage==null)
					CommonFunction.ShowDialog(getBaseContext(), getBaseContext().getString(R.string.MSG_BOOKING_007));
				else
					CommonFunction.ShowDialog(getBaseContext(), result.ErrorMessage);
			}
			
			super.handleMessage(msg);
	        			
		}
	
	};
	private HotelQueryResult result = null;
	/**
	 * Queries hotels for entity.hotelID off the main thread, stores result, clears the id and
	 * posts result.ActionResult. Any exception posts -1 instead and reports the error to
	 * analytics.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			
			try {
            
				result = BusinessLogic.QueryHotelByIDS(getBaseContext(), entity.hotelID);
				
				entity.hotelID = null;
				
				handler.sendEmptyMessage(result.ActionResult);
			} catch (Exception err) {
				handler.sendEmptyMessage(-1);
				MobclickAgent.reportError(getBaseContext(), err.getMessage());
			}
		}
	};

	
    /**
     * For any non-null URI, first builds a one-night stay from today to tomorrow, then matches the
     * URI's authority and path.
     */
    private void ProcessUri(Uri uri)
    {
    	if(uri==null)
    		return;
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI("HOTELDETAIL", "HOTELID/*", 1);
		matcher.addURI("HOTELLIST", "HOTELID/*", 2);
		entity = new HotelQueryEntity();
		Calendar calendar = Calendar.getInstance();
		entity.checkInDate = Utils.getDateTimeString(calendar);
		calendar.add(Calendar.DATE, 1);
		entity.checkOutDate = Utils.getDateTimeString(calendar);
		matcher.addURI("HOTELQUERY", "CONDITON/*", 3);

		// The path /HOTELID/123 splits into "", "HOTELID" and "123", so values[2] is 123.
		// HOTELDETAIL opens that hotel's details, HOTELLIST starts run for that id, and HOTELQUERY
		// or no match does nothing.
		String[] values = uri.getEncodedPath().split("/");
		int code = matcher.match(uri);
		switch (code) {
		case 1:
			Intent intent2 = new Intent(getBaseContext(),
					HotelDetailActivity.class);
			HotelInfo hotel = new HotelInfo();
			hotel.hotelID = values[2];
			intent2.putExtra("HOTEL", hotel);
			intent2.putExtra("DATA", entity);
			startActivity(intent2);
			break;
		case 2:
			entity.hotelID = values[2];

			new Thread(run).start();
			break;
		case 3:
			break;
		default:
			break;
		}
    }
   
}
