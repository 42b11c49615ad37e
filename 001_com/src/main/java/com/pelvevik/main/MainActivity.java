/*
 * Hosts the main screen: a drawer side menu whose rows swap content fragments in
 * R.id.fragment_content, a back key that closes the drawer, returns home or asks to exit, and a
 * shake that offers a call to the service desk. Each page has an integer type that is also its
 * fragment tag, so switchFragment reuses an existing instance by tag, builds one through
 * createFragment otherwise, and keeps currentFragment and the menu highlight in step. Intents,
 * both at creation and through onNewIntent, go through handleIntent to a third-party login
 * request, a delayed check-in page or a deep link; server replies return to onResponseSuccess
 * keyed by request tag. One location fix is requested while resumed, saved through AppUtils,
 * reverse-geocoded on a worker thread when it has no city, and announced to registered
 * LocationReadyListeners.
 */
package com.pelvevik.main;
import com.pelvevik.Common.ToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.PixelFormat;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.Preferences;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.MainMenuAdapter;
import com.pelvevik.UI.SettingFragment;
import com.pelvevik.UI.fragment.FeedbackFragment;
import com.pelvevik.UI.fragment.HiddenChangedRefreshFragment;
import com.pelvevik.UI.fragment.LetterFragment;
import com.pelvevik.UI.fragment.My.CheckInFragment;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.auth.OAuthApiFactory.ThirdPartyType;
import com.pelvevik.biz.HttpRequest;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.OrderListResponse;
import com.pelvevik.biz.response.ThirdPartyLoginResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.widget.ShakeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends AbstractBaseActivity implements AMapLocationListener,LoginCallback {

	public ListView menuList;
	DrawerLayout drawerLayout;//抽屉外容器
	LinearLayout leftMenuLayout;//左侧菜单容器
	
	BaseFragment currentFragment;
	MainMenuAdapter menuAdapter;
	
	
	String alipayUserId,authCode;
	ThirdPartyType loginType;

	Vibrator vibrator;
	
	SoundPool soundPool;
	private LoginFragment loginFragment;
	/**
	 * Time of the last accepted shake, which ShakeHandler measures each new shake against.
	 */
	long lastPressTime;
	
	ShakeListener shakeListener = null;
	/**
	 * Maps a raw resource id to its SoundPool sample id. SoundLoader fills it on another thread,
	 * so the entry is absent until loading finishes.
	 */
	HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back key event, down and up, goes to onKeyDown, which acts only on the down event
		// and consumes both, so the default back handling never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return onKeyDown(event.getAction(), event);
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		locationManager = LocationManagerProxy.getInstance(this);
		vibrator = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);
		
		initSound();
		
		shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(new ShakeHandler(this));
		
		initDrawer();
		initMenu();
		
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		// The home page is added under tag "2", the type switchFragment and onKeyDown use for it,
		// so later switches find and reuse this instance.
		currentFragment = new MainFragmentNew();
		currentFragment.setShowSlidingMenu(true);
		updateMenuSelection(2);
		transaction.add(R.id.fragment_content, currentFragment, "2");
		transaction.addToBackStack(null);
		transaction.commit();
		drawerLayout.closeDrawer(leftMenuLayout);
		
		// The check-in popup request runs only when logged in, launched with the "isStart" extra,
		// and not already asked today; its reply arrives in onResponseSuccess under tag 1.
		if(AppUtils.isLogin() && getIntent().getBooleanExtra("isStart", false) && !AppUtils.hasAskedCheckInToday()){
			try{
				HttpRequest request = new HttpRequest(1,"/local/CheckIn/GetCheckInPopUpList/",null,new OrderListResponse(),this,true);
				HttpUtils.send(context, request);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		//切换运行环境后，在屏幕左上角悬浮显示当前环境
		if(Preferences.getBoolean("isEnvironmentUrlChanged", false)){
			// After the environment has been switched, a small view with its name and URL is laid
			// over the top-left corner straight through WindowManager, outside the activity
			// layout.
			String envName = Preferences.getString("RunEnvironmentName", "");
			String envUrl = Preferences.getString("RunEnvironmentUrl", "");
			WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
			View hostView = LayoutInflater.from(this).inflate(R.layout.test_hostversion, null);
			TextView hostName = (TextView)hostView.findViewById(R.id.hostName);
			TextView hostAddr = (TextView)hostView.findViewById(R.id.hostAddr);
			hostName.setText(envName);
			hostAddr.setText(envUrl);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.format = PixelFormat.TRANSLUCENT;
			params.flags = 0x8;
			params.flags |= 0x10;
			params.flags |= 0x800;
			params.flags |= 0x40000;
			params.flags |= 0x20;
			params.flags |= 0x200;
			params.alpha = 1.0f;
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.x = 0;
			params.y = 0;
			windowManager.addView(hostView, params);
		}
		
		// Intents that start the activity go through the same handling as those delivered later to
		// onNewIntent.
		handleIntent(getIntent());
	}
	
	
	final boolean isMainFragmentShown(){
		boolean result = false;
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if(list == null || list.size() == 0) return false;
		
		// Scans from the newest fragment, but the first non-null one decides: the result is true
		// only if that fragment is a MainFragmentNew.
		for(int i=list.size() - 1; i>=0; i--){
			Fragment fragment = list.get(i);
			if(fragment != null){
				if(fragment instanceof MainFragmentNew){
					result = true;
					break;
				}
				break;
			}
		}
		return result;
	}
	
	private void initSound(){
		// At most two streams play at once on the system stream; loading is left to SoundLoader so
		// it does not block onCreate.
		soundPool = new SoundPool(2,AudioManager.STREAM_SYSTEM,5);
		SoundLoader loader = new SoundLoader(this);
		loader.start();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The shake listener runs only between onStart and onStop, so shakes are ignored while the
		// activity is not visible.
		if(shakeListener != null) shakeListener.start();
	} 
	
	@Override
	public void onStop(){
		super.onStop();
		if(shakeListener != null) shakeListener.stop();
	
	}
	
	private void initDrawer() {
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.color.transparent,Gravity.START);
		
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener(){
			@Override
			public void onDrawerOpened(View drawerView) {
			}
			@Override
			public void onDrawerClosed(View drawerView) {
			}
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}
			@Override
			public void onDrawerStateChanged(int newState) {
			}});
		
		leftMenuLayout = (LinearLayout)findViewById(R.id.leftMenu);
	}
	private void initMenu() {
		menuList = (ListView) this.findViewById(R.id.behind_list_show);

		menuAdapter = new MainMenuAdapter(this);
		menuList.setAdapter(menuAdapter);

		menuList.setOnItemClickListener(new MenuItemClickListener(this));
	}
	
	public void toggleDrawer(){
		if(drawerLayout.isDrawerOpen(leftMenuLayout)){
			drawerLayout.closeDrawer(leftMenuLayout);
		}else{
			drawerLayout.openDrawer(leftMenuLayout);
		}
	}

	
	final void switchFragment(int type,List<OrderInfo> list){//切换到相应的FRAGMENT
		// Tags are the type as a string, e.g. type 3 is looked up as "3"; the first call adds a
		// new SettingFragment under that tag, and later calls show the same instance.
		BaseFragment fragment = (BaseFragment) this.getSupportFragmentManager().findFragmentByTag(type+"");
		boolean isHasFragment = true;
		if(fragment == null){
			isHasFragment = false;
			fragment = createFragment(type,list);
		}
		
		// When createFragment returns null (an unmapped type, or type 9 with no guest) or the page
		// is already current, nothing is switched; the drawer still closes.
		if(fragment != null && currentFragment != fragment){
			fragment.setShowSlidingMenu(true);
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.hide(currentFragment);
			if(isHasFragment){
				transaction.show(fragment);
			}else{
				transaction.add(R.id.fragment_content, fragment, type+"");
			}
			// The list reaches only a newly created fragment; a reused check-in page does not
			// receive it.
			transaction.addToBackStack(null);
			transaction.commit();
			
			currentFragment = fragment;
			updateMenuSelection(type);
		}
		drawerLayout.closeDrawer(leftMenuLayout);
	}
	
	private void updateMenuSelection(int type){
		for(int i=0; i<menuAdapter.getCount();i++){
			// Exactly the rows whose type matches are marked selected, and all others are cleared.
			menuAdapter.getItem(i).selected = menuAdapter.getItem(i).type == type;
		
		}
		menuAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls, such as the "isStart" check,
		// see the new one.
		setIntent(intent);
		handleIntent(intent);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Order of handling: an open drawer closes first, then the home page asks to exit, and any
		// other page returns home as type 2.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (drawerLayout.isDrawerOpen(leftMenuLayout)) {
				drawerLayout.closeDrawer(leftMenuLayout);
			} else {
				if (currentFragment instanceof MainFragmentNew) {
					DialogUtils.showConfirmDialog(this,
							getString(R.string.MSG_001),
							getString(R.string.Exit), new ExitListener(this),
							getString(R.string.Cancel), null);
				} else {
					switchFragment(2, null);
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void handleUri(Uri uri){
		if (uri != null) {
		    // A custom scheme with authority "autowifi" and a non-empty "p" parameter opens
		    // BaseActivity on that URL with type 15; with that authority, an empty "p" still
		    // returns without further matching.
		    String scheme = uri.getScheme().toLowerCase();
		    if (scheme.equals("huazhuwifi")) {
		    	String host = uri.getAuthority();
		    	if(!TextUtils.isEmpty(host) && host.toLowerCase().equals("autowifi")){
		    		String url = uri.getQueryParameter("p");
			    	if(!TextUtils.isEmpty(url)){
						Intent i = new Intent(context, BaseActivity.class);
						i.setAction("login_action");
						i.putExtra("URL",url);
						i.putExtra("TITLE","一键上网");
						i.putExtra("TYPE", 15);
						startActivity(i);
			    	}
			    	return;
		    	}
		    }
		    
		    UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		    // Matches authority "HOTELDETAIL" with path "HOTELID/" followed by one segment.
		    matcher.addURI("HOTELDETAIL", "HOTELID/*", 1);
		    switch(matcher.match(uri)){
		    	case 1:
		    		// The encoded path "/HOTELID/123" splits into "", "HOTELID" and "123", so
		    		// index 2 is the hotel id.
		    		String [] path = uri.getEncodedPath().split("/");
		    		Intent intent = new Intent(getBaseContext(),HotelDetailActivity.class);
		    		intent.putExtra("hotelID", path[2]);
		    		startActivity(intent);
		    	break;
		    }
		}
	}

	/**
	 * 处理支付宝授权登录、推送消息和外部链接
	 * @param intent
	 */
	private void handleIntent(Intent intent){
		// Only one of three routes runs: a third-party login, a push notice, or the intent's data
		// URI.
		intent.getAction();
		// The "isAlilogined" extra is set on the intent itself, so handling the same intent again
		// does not send a second login request.
		if(intent.hasExtra("alipay_user_id") && !intent.getBooleanExtra("isAlilogined", false)){
			intent.putExtra("isAlilogined", true);
			alipayUserId = intent.getStringExtra("alipay_user_id");
			authCode = intent.getStringExtra("auth_code");
			((MyApplication)getApplication()).setIsAliRequest(true);
			loginType = ThirdPartyType.Alipay;
			
			try{
				JSONObject json = new JSONObject().put("uid", alipayUserId).put("type", loginType.toString()).put("auth_Code", authCode);
				HttpRequest request = new HttpRequest(2,"/local/guest/LoginByThirdParty/",json,new ThirdPartyLoginResponse(),this);
				HttpUtils.send(context, request);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(intent.getBooleanExtra("isPush", false)){
			// Only a check-in notice is acted on; it runs 500 ms later through
			// CheckInPushRunnable, which signs in first if needed.
			String type = intent.getStringExtra("type");
			//入住推送消息，延迟后处理
			if (!TextUtils.isEmpty(type) && "checkin".equals(type.toLowerCase())) {
				new Handler().postDelayed(new CheckInPushRunnable(this),500);
			}
		}else{
			handleUri(intent.getData());
		}
	}

	@Override
	public boolean onResponseSuccess(ResponseResult response, int tag) {
		if(response.isSuccess()){
			// Tags match the ones given to HttpRequest: 1 for the check-in popup list and 2 for
			// third-party login.
			switch(tag){
				case 1://获取可入住订单
					List<OrderInfo> list = ((OrderListResponse) response).getOrders();
					if(list != null && list.size()>0){
						showCheckInDialog(list);
					}
				break;
				case 2:
					// These three codes show a non-cancelable bind prompt and return true at once,
					// skipping the superclass handling.
					if(response.getCode() == 40001 || response.getCode() == 40002 || response.getCode() == 40003){
						DialogUtils.showConfirmDialog(this, response.getMessage(), "去绑定", new UnbindListener(this), getString(R.string.Cancel), null).setCancelable(false);
						return true;
					}
					// -1 tells onLoginSuccess not to switch pages; the login is kept and automatic
					// login is turned on.
					onLoginSuccess(-1);
					Preferences.putBoolean("AUTO_LOGIN", true);
					break;
			}
		}else{
			ToastUtil.show(context, response.getMessage());
		}
		// Failed responses are shown as a toast and still passed to the superclass.
		return super.onResponseSuccess(response, tag);
	}
	
	private void showCheckInDialog(final List<OrderInfo> list){
		// Today's date is stored first, so closing the dialog without acting still counts as
		// asked.
		Preferences.putString("IS_ALET_ASK_CHECKIN_TODAY", AppUtils.dateFormat.format(new Date()));
		final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.alert_goto_checkin_dialog);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        // The message names only the first order's hotel, however many orders came back.
        message.setText(String.format(context.getString(R.string.checkInDialog_Message), list.get(0).hotelName));
        
        Button btnGoToCheckIn = (Button)dialog.findViewById(R.id.btnGoToCheckIn);
        Button btnCloseDialog = (Button) dialog.findViewById(R.id.btnCloseDialog);
        btnCloseDialog.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});
		
        btnGoToCheckIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Opens the check-in page (type 0) with the orders, which are used only if that
				// page is created now.
				switchFragment(0,list);
			}
		});
        
		dialog.show();
	}
	
	@Override
	public void onLoginSuccess(int type){
		// -1 means logged in with no page to open; any other value is a page type.
		if(type != -1)
		switchFragment(type, null);// 登录完成了就要切换到相应的功能
	}
	@Override
	public void onLoginFailed(int errorCode){
	}

	public BaseFragment createFragment(int type,List<OrderInfo> list) {
		BaseFragment fragment = null;
		// Unmapped types, such as 1 and 7, return null. Types 4 and 10 pass the login parameter
		// map only when logged in.
		if (type == 2) {
			fragment = new MainFragmentNew();
		}else if(type == 0){
			fragment = CheckInFragment.newInstance();
		}else if(type == 3){
			fragment = new SettingFragment();
		}else if(type == 5){
			fragment = new FeedbackFragment();
		}else if(type == 4){
			fragment = HiddenChangedRefreshFragment.newInstance(
					AppEntity.GetInstance(context).WALLET_URL, "抢红包", false,
					AppUtils.isLogin() ? AppUtils.getParamMap(this) : null);
		}else if(type == 6){
			fragment = TrainFragment.newInstance(null, "火车票预订", null, 1);
		}else if(type == 8){
			fragment = TaxiFragment.newInstance("打车", null);
		}else if(type == 9){//站点信
			// Without a current guest no fragment is made, so switchFragment leaves the current
			// page in place.
			if(GuestInfo.GetInstance()!=null){
				fragment = new LetterFragment();
			}
		}else if(type == 10){
			fragment = HiddenChangedRefreshFragment.newInstance(
					AppEntity.GetInstance(context).HWORD_HOME_URL, "精选酒店", false,
					AppUtils.isLogin() ? AppUtils.getParamMap(this) : null);
		}
		
		return fragment;
	}
	
	public void showLogin(int type){
		// A new login page is built only when none is attached; if one is already added, the call
		// does nothing, so repeated taps do not stack pages.
		if(loginFragment == null || !loginFragment.isAdded()) loginFragment = LoginFragment.newInstance(type,this,null,pageNumStr);
		if(!loginFragment.isAdded()){
			AppUtils.addFragment(getSupportFragmentManager(), currentFragment, loginFragment, R.id.fragment_content,LoginFragment.TAG, true);
			drawerLayout.closeDrawer(leftMenuLayout);
		}
	}

	
	
	public interface LocationReadyListener{
		public void onLocationReady();
	}
private LocationManagerProxy locationManager ;
	
	@Override
	public void onLocationChanged(Location location) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	/**
	 * Set by the first non-null fix; after that onResume no longer starts location updates.
	 */
	private boolean locationReceived = false;
	
	private List<LocationReadyListener> listeners = new ArrayList<LocationReadyListener>();
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null) {
			return;
		}
		// Updates stop after the first usable fix, so one location is taken per activity instance.
		locationManager.removeUpdates(this);
		locationReceived = true;
		
			String cityName = location.getCity();
			String districtName = location.getDistrict();
			String streetName = location.getStreet();
			
			// Without a city name the fix goes to reverse geocoding; otherwise district and street
			// are joined, leaving out whichever is empty.
			if(TextUtils.isEmpty(cityName)){
				reverseGeocode(location);
			}else{
				// Listeners are told only when saveLocation returns true.
				boolean notify = AppUtils.saveLocation(cityName, location.getCityCode(), location.getLongitude(), location.getLatitude(), (TextUtils.isEmpty(districtName)?"":districtName) + (TextUtils.isEmpty(streetName)?"":streetName));
				if(notify)
					notifyListeners();
			}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!locationReceived){
			AppUtils.startLocation(locationManager, this);
		}
	}

	@Override
	protected void onPause() {
		// Location updates run only while resumed, balancing the start in onResume.
		AppUtils.stopLocation(locationManager, this);
		super.onPause();
	}

	
	@Override
	public void onDestroy(){
		AppUtils.destroyLocation(locationManager,this);
		// Cleared after destroying so nothing in this activity uses the released manager.
		locationManager = null;
		super.onDestroy();
	}

	private void reverseGeocode(AMapLocation loc){
		new Thread(new ReverseGeocodeRunnable(this, loc)).start();
	}

	final void notifyListeners(){
		
		// Runs listeners on the calling thread; both callers reach it on the main thread.
		for(LocationReadyListener l:listeners){
			l.onLocationReady();
		}
	}

	
	public void addListener(LocationReadyListener listener){
		if(listener != null){
			for(int i=0; i<listeners.size();i++){
				// A listener replaces any registered one of the same class, keeping at most one
				// per class; a null listener is ignored.
				if(listeners.get(i).getClass().getName().equals(listener.getClass().getName())){
					listeners.remove(i);
				}
			}
			listeners.add(listener);
		}
	}
	

	/** Loads the shake sound into the sound pool away from the main thread. */
	static final class SoundLoader extends Thread {
		private final MainActivity activity;

		SoundLoader(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Stored under the raw resource id, which ShakeHandler uses to look the sample up.
			activity.soundMap.put(R.raw.didi, activity.soundPool.load(activity.getApplicationContext(), R.raw.didi, 1));
		}
	}

	/**
	 * A shake (at most one every AppEntity.shakeStartSpan ms) vibrates, plays the shake sound and
	 * offers to call the service desk.
	 */
	static final class ShakeHandler implements ShakeListener.OnShakeListener {
		private final MainActivity activity;

		ShakeHandler(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onShake() {
			// A shake counts only when the time since the last accepted one is strictly between
			// shakeStartSpan and shakeEndSpan.
			long interval = System.currentTimeMillis() - activity.lastPressTime;
			if (interval <= AppEntity.shakeStartSpan || interval >= AppEntity.shakeEndSpan)
				return;
			// The time is recorded before any feedback, so shakes during the dialog fall inside
			// the start span.
			activity.lastPressTime = System.currentTimeMillis();
			if (activity.vibrator != null)
				activity.vibrator.vibrate(400L);
			// Until SoundLoader has finished there is no entry, and the shake vibrates silently.
			Integer soundId = activity.soundMap.get(R.raw.didi);
			if (soundId != null)
				activity.soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
			// Cancel is the first button with no action; the second dials through
			// CallServiceListener.
			DialogUtils.showConfirmDialog(activity, activity.getString(R.string.CallCS) + ": " + AppEntity.Phone,
					activity.getString(R.string.Cancel), null, "拨打", new CallServiceListener(activity));
		}
	}

	/** Dials the service desk. */
	static final class CallServiceListener implements View.OnClickListener {
		private final MainActivity activity;

		CallServiceListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AppUtils.callPhone(activity, AppEntity.Phone);
		}
	}

	/** A row of the side menu opens its page; a page for members asks to sign in first (and opens after it). */
	static final class MenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final MainActivity activity;

		MenuItemClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			MainMenuAdapter.MenuItem item = activity.menuAdapter.getItem(position);
			// Pages that need login open the login page with their type, and onLoginSuccess
			// switches to that type afterwards.
			if (item.needLogin && !AppUtils.isLogin()) {
				activity.showLogin(item.type);
			} else {
				activity.switchFragment(item.type, null);
			}
		}
	}

	/** 退出: closes the app. */
	static final class ExitListener implements View.OnClickListener {
		private final MainActivity activity;

		ExitListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			MyApplication.getInstance().exit();
		}
	}

	/** 去绑定: the Alipay account has no member yet, so the member signs in to bind it. */
	static final class UnbindListener implements View.OnClickListener {
		private final MainActivity activity;

		UnbindListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showLogin(LoginFragment.FRAGMENTID_ALIPAY_BIND);
		}
	}

	/** A check-in notice opens the self check-in page. */
	static final class CheckInPushRunnable implements Runnable {
		private final MainActivity activity;

		CheckInPushRunnable(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// A guest who is not logged in gets the login page with type 0, which opens the
			// check-in page after login.
			if (AppUtils.isLogin()) {
				activity.switchFragment(0, null);
			} else {
				activity.showLogin(0);
			}
		}
	}

	/**
	 * A location without a city name: the city, district and street are looked up from the
	 * coordinates, kept, and the pages waiting for the location are told (on the main thread).
	 */
	static final class ReverseGeocodeRunnable implements Runnable {
		private final MainActivity activity;
		private final AMapLocation location;

		ReverseGeocodeRunnable(MainActivity activity, AMapLocation location) {
			this.activity = activity;
			this.location = location;
		}

		@Override
		public void run() {
			android.location.Address address = null;
			try {
				// The lookup asks for one result in the Chinese locale; any failure leaves address
				// null.
				List<android.location.Address> addresses = new android.location.Geocoder(activity, java.util.Locale.CHINA)
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty())
					address = addresses.get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Without a locality nothing is saved and no listener is told.
			if (address == null || TextUtils.isEmpty(address.getLocality()))
				return;
			final String cityName = address.getLocality();
			// District and street are joined in that order, dropping empty parts, as in
			// onLocationChanged.
			final String street = (TextUtils.isEmpty(address.getSubLocality()) ? "" : address.getSubLocality())
					+ (TextUtils.isEmpty(address.getThoroughfare()) ? "" : address.getThoroughfare());
			// Saving and notifying happen on the main thread, the same thread as the direct path
			// in onLocationChanged.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean notify = AppUtils.saveLocation(cityName, location.getCityCode(), location.getLongitude(), location.getLatitude(), street);
					if (notify)
						activity.notifyListeners();
				}
			});
		}
	}
}
