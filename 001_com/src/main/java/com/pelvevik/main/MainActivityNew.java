/*
 * Hosts the app's three-tab main screen: a hotel tab (tag "0"), a service tab (tag "1") and a
 * member tab (tag "20"). Each tab is a fragment created on first use and afterwards hidden or
 * shown inside fragment_content, with currentFragment tracking the visible one. onCreate wires up
 * location updates, a shake gesture that vibrates, plays a sound and overlays a call prompt, and
 * an unread-badge broadcast receiver; when logged in it also sends two background requests whose
 * results arrive through onResponseSuccess keyed by request code. Incoming intents, at creation
 * and via onNewIntent, go through handleIntent to a third-party login request, a delayed check-in
 * jump, a tab switch or deep-link parsing. Location fixes are saved and passed on to registered
 * LocationObserver instances, and onDestroy undoes the receiver, overlay and location client.
 */
package com.pelvevik.main;
import com.pelvevik.Common.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.fragment.MemberCenterFragment;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.UI.fragment.My.LoginResultListener;
import com.pelvevik.observer.BaseObserver;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.FavoriteCitiesResponse;
import com.pelvevik.biz.response.OrderListResponse;
import com.pelvevik.biz.response.ThirdPartyLoginResponse;
import com.pelvevik.biz.response.UnvaluedOrderResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.memberCenter.CheckInActivity;
import com.pelvevik.memberCenter.LogOutListener;
import com.pelvevik.widget.ShakeListener;
import com.almenex.profile.order.HotelOrderListActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, location, login-result and logout listener, so callbacks from the tab
 * bar, the location client, LoginFragment and the member fragment all land in methods of this one
 * instance.
 */
public class MainActivityNew extends AbstractBaseActivity implements
	View.OnClickListener, AMapLocationListener, LoginResultListener,
	LogOutListener
{
	/**
	 * The fragment now visible in fragment_content; turnNewFragment hides it before showing the
	 * next one, and the shake handler reads it to decide whether to show the overlay.
	 */
	BaseFragment currentFragment;
	/**
	 * Set only by handleIntent when an intent carries alipay_user_id; together with authCode it
	 * forms the body of the third-party login request.
	 */
	OAuthApiFactory.ThirdPartyType thirdPartyType;
	String alipayUserId;
	String authCode;

	/**
	 * Callback for components that react once onLocationChanged has saved a new city; see
	 * attachLocationObserver for how observers of the same class replace each other.
	 */
	public static abstract interface LocationObserver
	{
		public abstract void onNotify();
	}

	/**
	 * Back-key events, down and up alike, are sent straight to onKeyDown instead of the normal
	 * dispatch, so the exit confirmation replaces the default back behaviour; all other keys
	 * dispatch normally.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			return onKeyDown(event.getAction(), event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up the tab views, and isSpringFestival
		// below must be set before selectMainTab chooses the tab icon and colour.
		setContentView(R.layout.activity_main_new);
		// 判断是否是春节时间
		isSpringFestival = AppEntity.GetInstance(this) != null ? AppEntity.GetInstance(this).IsSpringtFestival
			: false;

		// Paired with unregisterReceiver in onDestroy.
		registerUnreadReceiver();

		// Only creates the location client; locating starts in onResume and stops in onPause.
		initLocation();
		vibrator = (Vibrator) getApplication().getSystemService(
			Context.VIBRATOR_SERVICE);
		// Loads the shake sound on a worker thread into soundIdMap, which onShake reads when
		// playing it.
		initSoundPool();
		// Started in onStart and stopped in onStop, so shakes are handled only while the activity
		// is visible.
		shakeListener = new ShakeListener(this);
		shakeListener
			.setOnShakeListener(new ShakeListener.OnShakeListener()
			{
				public void onShake()
				{
					// A shake counts only if the time since the last accepted one lies strictly
					// between AppEntity.shakeStartSpan and AppEntity.shakeEndSpan; for example,
					// with bounds of 1000 and 5000 ms, gaps of 800 or 6000 ms are ignored and 2000
					// ms is accepted.
					long interval = System.currentTimeMillis() - lastEventTime;
					if (interval <= AppEntity.shakeStartSpan
						|| interval >= AppEntity.shakeEndSpan)
						return;
					// Only accepted shakes reset the timer, so a rejected shake does not restart
					// the window.
					lastEventTime = System.currentTimeMillis();
					vibrator.vibrate(400L);
					soundPool.play(
						soundIdMap.get(Integer.valueOf(R.raw.didi)), 1.0F, 1.0F,
						0, 0, 1.0F);

					// Vibration and sound happen on every accepted shake, but the overlay is
					// skipped while no fragment is set or the service tab is showing.
					if (currentFragment == null
						|| currentFragment instanceof Almenex_ServiceFragment)
						return;
					WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					LayoutInflater layoutInflater = LayoutInflater
						.from(MainActivityNew.this);
					@SuppressLint("InflateParams")
					View shakeView = layoutInflater.inflate(
						R.layout.shake_dialog, null);
					TextView textView = (TextView) shakeView
						.findViewById(R.id.calltitle);
					textView.setText(getString(R.string.CallCS) + ": "
						+ AppEntity.Phone);

					// The overlay is attached straight to the WindowManager rather than to this
					// activity's layout, pinned at the top-left with its natural size;
					// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let touches and keys outside it
					// reach the activity beneath, and FLAG_DIM_BEHIND darkens the rest of the
					// screen.
					WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
					layoutParams.format = PixelFormat.TRANSLUCENT;
					layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					layoutParams.flags |= WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING;
					layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
					layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
					layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
					layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
					layoutParams.alpha = 1.0F;
					layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
					layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
					layoutParams.x = 0;
					layoutParams.y = 0;
					// Keeps at most one shake overlay: the previous one is removed before the new
					// view is added, and the reference stored here is what onDestroy removes.
					if (shakeOverlayView != null)
						windowManager.removeView(shakeOverlayView);
					windowManager.addView(shakeView, layoutParams);
					shakeOverlayView = shakeView;
				}
			});

		this.initViews();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
			.beginTransaction();
		// Added with tag "0", the same tag createFragment's index 0 maps to, so a later
		// turnNewFragment(0) finds and shows this instance instead of creating a second one.
		currentFragment = new MainHotelFragmentNew();
		fragmentTransaction.add(R.id.fragment_content, currentFragment,"0");
		fragmentTransaction.addToBackStack(null);
		// Allowing state loss keeps the initial add from throwing if the activity state has
		// already been saved.
		fragmentTransaction.commitAllowingStateLoss();
		this.selectMainTab();
		// Both requests need a logged-in session; their replies come back through
		// onResponseSuccess under request codes 3 and 4.
		if (AppUtils.isLogin())
		{
			this.queryUnvaluedOrders();
			this.queryFavoriteCities();
		}
		
		//region 如果运行环境被更换了,将在启动页弹出当前的host版本
		boolean  isChanged = PreferenceUtils.getBoolean("isEnvironmentUrlChanged", false);
		// When the stored flag is set, an overlay shows the environment name and URL read from
		// preferences, with empty strings if they are absent.
		if(isChanged)
		{
			String RunEnvironmentName = PreferenceUtils.getString("RunEnvironmentName", "");
			String RunEnvironmentUrl = PreferenceUtils.getString("RunEnvironmentUrl", "");
			
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			LayoutInflater layoutInflater = LayoutInflater.from(MainActivityNew.this);
			@SuppressLint("InflateParams")
			View shakeView = layoutInflater.inflate(R.layout.test_hostversion, null);
			
			TextView hostName = (TextView) shakeView.findViewById(R.id.hostName);
			TextView hostAddr = (TextView) shakeView.findViewById(R.id.hostAddr);
			hostName.setText(RunEnvironmentName);
			hostAddr.setText(RunEnvironmentUrl);
			
			
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.format = PixelFormat.TRANSLUCENT;
			// FLAG_NOT_TOUCHABLE lets every touch pass through, so this label never blocks the
			// screen beneath it.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			layoutParams.alpha = 1.0F;
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.x = 0;
			layoutParams.y = 0;
			windowManager.addView(shakeView, layoutParams);
		}
		//endregion
		
		this.handleIntent(getIntent());
	}

	/**
	 * Request code 3; a non-empty order list in the reply makes onResponseSuccess show the unread
	 * badge. Exceptions while building or sending are only printed.
	 */
	private void queryUnvaluedOrders()
	{
		try
		{
			HttpUtils.send(
				this,
				new RequestInfo(3,
					"/local/Resv/GetUnvaluedOrderList/", null,
					new UnvaluedOrderResponse(), this, true));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Request code 4; onResponseSuccess stores the reply's favourite-city string under
	 * PreferenceUtils.KEY_FAVORITE_CITYS.
	 */
	private void queryFavoriteCities()
	{
		try
		{
			HttpUtils.send(this, new RequestInfo(
				4,
				"/local/guest/GetFavoriteCitys/", null,
				new FavoriteCitiesResponse(), this, true));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Walks the fragment list from its end and judges only the last non-null entry, returning
	 * whether it is the hotel fragment; a null or empty list, or one holding only nulls, yields
	 * false.
	 */
	final boolean isHotelFragmentTop()
	{
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (list == null || list.size() == 0)
			return false;
		boolean result = false;
		Fragment fragment = null;
		for (int i = list.size() - 1; i >= 0; i--)
		{
			fragment = list.get(i);
			if (fragment != null)
			{
				result = fragment instanceof MainHotelFragmentNew;
				break;
			}
		}
		return result;
	}

	/**
	 * Shared between initSoundPool, which loads into it, and the shake handler, which plays from
	 * it.
	 */
	SoundPool soundPool;

	private void initSoundPool()
	{
		// 第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音品质
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// load returns the pool's sound ID, stored under the raw resource ID so onShake
				// can look it up by R.raw.didi.
				soundIdMap.put(
					Integer.valueOf(R.raw.didi),
					soundPool.load(getApplicationContext(), R.raw.didi, 1));
			}
		}).start();
	}

	/**
	 * Cleared when the service or member tab is clicked and set again for the hotel tab; only
	 * onClick updates it.
	 */
	public boolean isMainTabSelected = true;
	ShakeListener shakeListener = null;

	@Override
	public void onStart()
	{
		super.onStart();
		if (shakeListener != null)
			shakeListener.start();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (shakeListener != null)
			shakeListener.stop();
	}

	Vibrator vibrator;
	/**
	 * Time of the last accepted shake in epoch milliseconds; starts at zero.
	 */
	long lastEventTime;
	/**
	 * The shake overlay now attached to the window manager, or null.
	 */
	View shakeOverlayView;
	/**
	 * Maps raw resource IDs to the sound IDs returned by SoundPool.load.
	 */
	HashMap<Integer, Integer> soundIdMap = new HashMap<Integer, Integer>();
	private RelativeLayout mainLayout;
	private RelativeLayout serviceLayout;
	private RelativeLayout meLayout;
	private ImageView mainIcon;
	private ImageView serviceIcon;
	private ImageView meIcon;
	ImageView unreadImage;
	private TextView mainText;
	private TextView serviceText;
	private TextView meText;

	/**
	 * Binds the tab bar; all three tab containers share this activity as click listener, and
	 * onClick tells them apart by view ID. Must run before any select*Tab call, since those
	 * dereference the views found here.
	 */
	private void initViews()
	{
		mainLayout = (RelativeLayout) this.findViewById(R.id.linMain);
		serviceLayout = (RelativeLayout) this.findViewById(R.id.linService);
		meLayout = (RelativeLayout) this.findViewById(R.id.linMe);

		mainIcon = (ImageView) this.findViewById(R.id.btnMain);
		serviceIcon = (ImageView) this.findViewById(R.id.btnService);
		meIcon = (ImageView) this.findViewById(R.id.btnMe);
		unreadImage = (ImageView) this.findViewById(R.id.main_unRead);

		mainText = (TextView) this.findViewById(R.id.txtMain);
		serviceText = (TextView) this.findViewById(R.id.txtService);
		meText = (TextView) this.findViewById(R.id.txtMe);

		mainLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		meLayout.setOnClickListener(this);
	}

	/**
	 * Switches to the fragment tagged with index, reusing an existing one or creating it through
	 * createFragment; an index other than 0, 1 or 20 yields null and nothing happens, and choosing
	 * the current fragment does nothing. Example: the first turnNewFragment(20) finds no tag "20",
	 * creates MemberCenterFragment, hides the hotel fragment, adds the new one tagged "20" and
	 * makes it current; a later turnNewFragment(0) finds tag "0", hides the member fragment and
	 * shows the hotel one again.
	 */
	public void turnNewFragment(int index)
	{
		boolean isExists = true;
		BaseFragment newFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(
			"" + index);
		if (newFragment == null)
		{
			newFragment = createFragment(index);
			isExists = false;
		}

		if (newFragment != null)
		{
			if (currentFragment != newFragment)
			{
				FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
				// The hotel fragment's order card is refreshed every time it is brought back to
				// the front.
				if (newFragment instanceof MainHotelFragmentNew)
				{
					this.selectMainTab();
					MainHotelFragmentNew hotelFragment = (MainHotelFragmentNew) newFragment;
					hotelFragment.refreshOrderCard();
				} else if (newFragment instanceof MemberCenterFragment)
				{
					this.selectMeTab();
				} else if (newFragment instanceof Almenex_ServiceFragment)
				{
					this.selectServiceTab();
				}

				// Hidden fragments stay added, so each tab keeps its state between switches.
				ft.hide(currentFragment);
				if (isExists)
					ft.show(newFragment);
				else
					ft.add(R.id.fragment_content, newFragment,"" + index);
				ft.commit();
				currentFragment = newFragment;
			}
		}
	}

	/**
	 * The activity is reused for later intents, so the new intent replaces getIntent() and is
	 * routed the same way as at creation.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		this.handleIntent(intent);
	}

	/**
	 * Back on key-down never leaves directly: it asks for confirmation and exits the whole app
	 * through MyApplication only on the positive button, and the event is consumed either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN
			&& event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			DialogUtils
				.showConfirm(
					this,
					getString(R.string.MSG_001),
					getString(R.string.Exit),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (which == DialogInterface.BUTTON_POSITIVE)
							{
								MyApplication.getInstance().exit();
							}
						}
					},
					getString(R.string.Cancel), null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleUri(Uri uri)
	{
		if(uri == null)
			return;

		// Scheme and authority are lower-cased before comparing, so both checks ignore case.
		if (uri.getScheme().toLowerCase().equals("huazhuwifi"))
		{
			String hostStr = uri.getAuthority();
			if (!TextUtils.isEmpty(hostStr)
				&& hostStr.toLowerCase().equals("autowifi"))
			{
				String paramsStr = uri.getQueryParameter("p");

				if (!TextUtils.isEmpty(paramsStr))
				{
					Intent intent = new Intent(context, BaseActivity.class);
					intent.setAction("login_action");

					intent.putExtra("URL", paramsStr);
					intent.putExtra("TITLE", "一键上网");
					intent.putExtra("TYPE", 15);
					startActivity(intent);
				}
				return;
			}
		}


		
		// Rebuilt on every call; match code 1 is the only registered pattern.
		UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mMatcher.addURI("HOTELDETAIL", "HOTELID/*", 1);
	 
		switch (mMatcher.match(uri)) {
		//指定酒店查询
			case 1:
				// With an encoded path of /HOTELID/1234, split gives ["", "HOTELID", "1234"], so
				// index 2 is the hotel ID.
				String[] pathParams = uri.getEncodedPath().split("/"); // /HOTELID/1
				Intent jumpToHotel = new Intent(getBaseContext(), HotelDetailActivity.class);
	            jumpToHotel.putExtra("hotelID", pathParams[2]);
	            startActivity(jumpToHotel);
				break;
		}
	
	}
	
	/**
	 * Picks one route per intent, in this priority: a not-yet-handled third-party login, then a
	 * push, then an explicit tab request, then deep-link data.
	 */
	private void handleIntent(Intent intent)
	{
		String action = intent.getAction();

		// Writing isAlilogined back into the intent marks it as handled, so the same intent passed
		// here again does not send a second login request.
		if (intent.hasExtra("alipay_user_id")
			&& !intent.getBooleanExtra("isAlilogined", false))
		{
			intent.putExtra("isAlilogined", true);
			alipayUserId = intent.getStringExtra("alipay_user_id");
			authCode = intent.getStringExtra("auth_code");
			((MyApplication) getApplication()).setIsAliRequest(true);
			thirdPartyType = OAuthApiFactory.ThirdPartyType.Alipay;
			try
			{
				// Request code 2; onResponseSuccess either prompts for account binding or
				// completes the login.
				HttpUtils
					.send(
						context,
						new RequestInfo(
							2,
							"/local/guest/LoginByThirdParty/",
							new JSONObject()
								.put("uid", alipayUserId)
								.put("type", thirdPartyType.toString())
								.put("auth_Code", authCode),
							new ThirdPartyLoginResponse(), this));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			// For a push whose type is checkin, ignoring case, onCheckInClicked runs after 500 ms
			// on a Handler bound to the current thread's looper; other push types are ignored.
			if (intent.getBooleanExtra("isPush", false))
			{
				String typeStr = intent.getStringExtra("type");
				if (!TextUtils.isEmpty(typeStr)
					&& "checkin".equals(typeStr.toLowerCase()))
				{
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							onCheckInClicked();
						}
					}, 500);
				}
			} else
			{
				// The tab highlighting here also takes effect when the target fragment is already
				// current, a case in which turnNewFragment changes nothing.
				if (intent.getBooleanExtra("GoMePage", false))
				{
					selectMeTab();
					this.turnNewFragment(20);
				} else if (intent.getBooleanExtra("GoSerivcePage", false))
				{
					this.selectServiceTab();
					this.turnNewFragment(1);
				} else
				{
					handleUri(intent.getData());
				}
			}
		}
	}
	
	/**
	 * Dispatches on the request code used when sending: 1 order list for check-in, 2 third-party
	 * login, 3 unvalued orders, 4 favourite cities. A failed response only shows its message as a
	 * toast. The superclass result is returned in every case except the binding prompt, which
	 * returns true early.
	 */
	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestCode)
	{
		if (response.isSuccess())
		{
			switch (requestCode)
			{
			case 1:
			{
				List<OrderInfo> orderList = ((OrderListResponse) response)
					.getOrders();
				if (orderList != null && orderList.size() > 0)
				{
					showCheckInDialog(orderList);
				}
			}
				break;
			case 2:
			{
				// Any of these three codes leads to a non-cancelable prompt whose positive button
				// opens LoginFragment in its Alipay-bind mode; every other successful code counts
				// as logged in.
				if (response.getCode() == 40001
					|| response.getCode() == 40002
					|| response.getCode() == 40003)
				{
					Dialog dialog = DialogUtils.showConfirm(
						MainActivityNew.this,
						response.getMessage(), "去绑定",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(
								DialogInterface dialogInterface,
								int which)
							{
								if (which == DialogInterface.BUTTON_POSITIVE)
								{
									LoginFragment loginFragment = LoginFragment
										.newInstance(
											LoginFragment.FRAGMENTID_ALIPAY_BIND,
											MainActivityNew.this,
											null, pageNumStr);
									loginFragment.show(fm, null);
								}
							}
						},
						getString(R.string.Cancel), null);
					dialog.setCancelable(false);
					return true;
				} else
				{
					// -1 makes onLoginSuccess skip the tab switch, so only the auto-login
					// preference changes.
					onLoginSuccess(-1);
					PreferenceUtils.putBoolean("AUTO_LOGIN", true);
				}
			}
				break;
			case 3:
				List<OrderInfo> orderList = ((UnvaluedOrderResponse) response)
					.getOrders();
				if (orderList != null && orderList.size() > 0)
				{
					// Only ever shows the badge; an empty reply leaves it as it was rather than
					// hiding it.
					unreadImage.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				FavoriteCitiesResponse favoriteResponse = (FavoriteCitiesResponse) response;
				PreferenceUtils.putString(PreferenceUtils.KEY_FAVORITE_CITYS, favoriteResponse.favoriteCitys);
				break;
			}
		} else
		{
			ToastUtil.show(context, response.getMessage());
		}
		return super.onResponseSuccess(response, requestCode);
	}

	/**
	 * Stores today's date under IS_ALET_ASK_CHECKIN_TODAY before showing the dialog, and names
	 * only the first order's hotel, so the list must not be empty; the only caller checks this.
	 */
	private void showCheckInDialog(List<OrderInfo> orderList)
	{
		PreferenceUtils
			.putString("IS_ALET_ASK_CHECKIN_TODAY",
				AppUtils.dateFormat
					.format(new Date()));
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.alert_goto_checkin_dialog);
		((TextView) dialog.findViewById(R.id.message)).setText(String
			.format(context.getString(R.string.checkInDialog_Message),
				orderList.get(0).hotelName));
		Button goToChiInBtn = (Button) dialog
			.findViewById(R.id.btnGoToCheckIn);
		Button cancelBtn = (Button) dialog
			.findViewById(R.id.btnCloseDialog);
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		goToChiInBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
				Intent intent = new Intent(MainActivityNew.this,
					CheckInActivity.class);
				intent.putExtra("FragmentKind",
					CheckInActivity.fragmentKindCheckIn);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
			}
		});
		dialog.show();
	}

	/**
	 * LoginFragment reports back the ID it was created with: -1 keeps the current tab, and any
	 * other value is used as a tab index for turnNewFragment.
	 */
	@Override
	public void onLoginSuccess(int requestId)
	{
		if (requestId != -1)
			turnNewFragment(requestId);
	}

	/**
	 * Maps tab indexes 0, 1 and 20 to new fragment instances and highlights the matching tab; any
	 * other index returns null. The local currentFragment shadows the field, so the field is not
	 * changed here.
	 */
	public BaseFragment createFragment(int index)
	{
		BaseFragment currentFragment = null;
		if (index == 0)
		{
			selectMainTab();
			currentFragment = MainHotelFragmentNew.newInstance(this);
		} else if (index == 1)
		{
			selectServiceTab();
			currentFragment = Almenex_ServiceFragment.newInstance();
		} else if (index == 20)
		{
			selectMeTab();
			currentFragment = MemberCenterFragment.newInstance(0, this);
		}

		return currentFragment;
	}

	@Override
	public void onLoginFailed(int id)
	{
		
	}

	private boolean isLocating = false;
	public AMapLocationClient locationClient = null;// 定位侦听
	private boolean isSpringFestival = false;// 是否为春节

	/**
	 * A fix is saved only when it names a city, and then observers are told; a fix without a city
	 * goes to uploadLocation and observers are not told. An empty district or address is saved as
	 * an empty string.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation)
	{
		if (aMapLocation != null)
		{
			String cityName = aMapLocation.getCity();
			String cityCode = aMapLocation.getCityCode();
			String adCode = aMapLocation.getAdCode();
			double longitude = aMapLocation.getLongitude();
			double latitude = aMapLocation.getLatitude();
			String district = aMapLocation.getDistrict();
			String address = aMapLocation.getAddress();
			if (TextUtils.isEmpty(cityName))
			{
				uploadLocation(aMapLocation);
			} else
			{
				AppUtils.saveLocation(cityName, cityCode, adCode, longitude,
					latitude, TextUtils.isEmpty(district) ? "" : district,
					TextUtils.isEmpty(address) ? "" : address);
				// 给注册了相应监听的观察者发信息
				notifyLocationObservers();
			}
		}
	}

	/**
	 * The client gets this activity as listener, so its fixes arrive in onLocationChanged.
	 */
	private void initLocation()
	{
		locationClient = AppUtils.createLocationClient(getApplicationContext(), this);
		locationClient.setLocationOption(AppUtils.createLocationOption(0));
	}

	/**
	 * Recreates the client if it has been cleared, so onResume can always start locating.
	 */
	private void startLocating()
	{
		if (locationClient != null)
		{
			locationClient.startLocation();
		} else
		{
			initLocation();
			locationClient.startLocation();
		}
	}

	private void stopLocating()
	{
		if (locationClient != null)
		{
			locationClient.stopLocation();
		}
	}

	/**
	 * Locating runs only between onResume and onPause.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i("h3", "当前定位状态：" + isLocating);
		startLocating();
	}

	/**
	 * The receiver reacts only to broadcasts with action broadCastIsUnread.
	 */
	public void registerUnreadReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadCastIsUnread");
		registerReceiver(unreadReceiver, filter);
	}

	/**
	 * An isUnRead extra of true shows the badge; false or a missing extra hides it.
	 */
	private BroadcastReceiver unreadReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context receiverContext, Intent receivedIntent)
		{
			boolean isUnread = receivedIntent.getBooleanExtra("isUnRead", false);

			if (isUnread)
			{
				unreadImage.setVisibility(View.VISIBLE);
			} else
			{
				unreadImage.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onPause()
	{
		stopLocating();
		super.onPause();
	}

	/**
	 * Tears down what onCreate set up: location client, unread receiver and shake overlay. The
	 * cached city data are then cleared, so the next launch starts without them.
	 */
	@Override
	public void onDestroy()
	{
		// 注消定位监听
		AppUtils.destroyMyLocation(locationClient);
		locationClient = null;
		unregisterReceiver(unreadReceiver);
		if (shakeOverlayView != null)
		{
			((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.removeView(shakeOverlayView);
			shakeOverlayView = null;
		}
		// 退出后清楚缓存
		clearCache();
		super.onDestroy();
	}

	private void clearCache()
	{
		PreferenceUtils.putString("CITY_DATA", null);
		PreferenceUtils.putString("cityCacheVersion", null);
	}

	private void uploadLocation(final AMapLocation aMapLocation)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
			}
		}).start();
	}

	// 观察者模式
	private List<LocationObserver> locationObservers = new ArrayList<LocationObserver>();
	private List<BaseObserver> bizObservers = new ArrayList<BaseObserver>();

	/**
	 * Calls every registered observer on the calling thread, in registration order.
	 */
	final void notifyLocationObservers()
	{
		for (LocationObserver observer : locationObservers)
		{
			observer.onNotify();
		}
	}

	// 同类的旧观察者会被新的替换
	public void attachLocationObserver(LocationObserver observer)
	{
		// Keeps at most one observer per concrete class: an entry of the same class name is
		// removed before the new one is appended. Since every attach keeps this rule, at most one
		// removal happens per call. Null observers are ignored.
		if (observer != null)
		{
			for (int i = 0; i < locationObservers.size(); i++)
			{
				if (locationObservers.get(i).getClass().getName()
					.equals(observer.getClass().getName()))
				{
					locationObservers.remove(i);
				}
			}
			locationObservers.add(observer);
		}
	}

	/**
	 * Removes by equality; detaching an observer that is not registered does nothing.
	 */
	public void detachLocationObserver(LocationObserver observer)
	{
		locationObservers.remove(observer);
	}

	/**
	 * Each tab click updates isMainTabSelected, highlights the tab and switches fragment. Service
	 * and member clicks are also tracked with the member ID, or an empty string when no guest
	 * exists. Any other view falls back to the hotel tab.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.linMain:
			isMainTabSelected = true;
			this.selectMainTab();
			this.turnNewFragment(0);
			break;
		case R.id.linService:
			isMainTabSelected = false;
			this.selectServiceTab();
			this.turnNewFragment(1);
			AppUtils.trackEvent(this, "服务", "页面切换",
				GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID
					: "", 0);
			break;
		case R.id.linMe:
			isMainTabSelected = false;
			this.selectMeTab();
			this.turnNewFragment(20);
			AppUtils.trackEvent(this, "我", "页面切换",
				GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID
					: "", 0);
			break;
		default:
			this.selectMainTab();
			this.turnNewFragment(0);
			break;

		}
	}

	/**
	 * Reads the Success and LogOutSuccess extras of every returned result, whatever the request or
	 * result code. Success selects the member tab, a logout without success returns to the hotel
	 * tab, and the unread badge is refreshed from GuestInfo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
		{
			boolean isSuccess = data.getBooleanExtra("Success", false);
			if (isSuccess)
			{
				mainIcon.setImageResource(R.drawable.main_main_normal);
				serviceIcon.setImageResource(R.drawable.go_out_bg);
				meIcon.setImageResource(R.drawable.main_me_pass);// 我被选中的图片
				this.turnNewFragment(20);
			}
			if (AppUtils.isLogin()
				&& GuestInfo.GetInstance().HasUnreadNotice)
			{
				unreadImage.setVisibility(View.VISIBLE);
			} else
			{
				unreadImage.setVisibility(View.GONE);
			}

			boolean isLogoutSuccess = data.getBooleanExtra(
				"LogOutSuccess", false);
			if (!isSuccess && isLogoutSuccess)
			{
				this.turnNewFragment(0);
			}
		}
	}

	/**
	 * After logout the hotel tab is shown again.
	 */
	@Override
	public void OnLogOutSuccess(int requestId)
	{
		this.selectMainTab();
		this.turnNewFragment(0);

	}

	/**
	 * Without a guest, opens LoginFragment with ID -1, so a successful login leaves the tab
	 * unchanged; otherwise opens the check-in screen with the slide animation.
	 */
	final void onCheckInClicked()
	{
		if (GuestInfo.GetInstance() == null)
		{
			LoginFragment loginFragment = LoginFragment.newInstance(-1,
				this, null, pageNumStr);
			loginFragment.show(fm, null);
		} else
		{
			Intent intent = new Intent(MainActivityNew.this,
				CheckInActivity.class);
			intent.putExtra("FragmentKind",
				CheckInActivity.fragmentKindCheckIn);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
		}
	}

	/**
	 * Same login gate as onCheckInClicked, but leads to the hotel order list.
	 */
	final void onOrderListClicked()
	{
		if (GuestInfo.GetInstance() == null)
		{
			LoginFragment loginFragment = LoginFragment.newInstance(-1,
				this, null, pageNumStr);
			loginFragment.show(fm, null);
		} else
		{
			Intent intent = new Intent(MainActivityNew.this,
				HotelOrderListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
		}
	}

	/**
	 * Highlights the hotel tab, using the festival icon and colour when isSpringFestival is set,
	 * and resets the other two tabs.
	 */
	private void selectMainTab()
	{
		if (isSpringFestival)
		{
			mainIcon
				.setImageResource(R.drawable.newyear_main_main_pass);
			mainText.setTextColor(getResources().getColor(R.color.color_ce1b2c));
		} else
		{
			mainIcon.setImageResource(R.drawable.main_main_pass);
			mainText.setTextColor(getResources().getColor(R.color.blue));
		}
		serviceIcon.setImageResource(R.drawable.go_out_bg);
		meIcon.setImageResource(R.drawable.main_me_normal);

		serviceText.setTextColor(getResources().getColor(R.color.color_666666));
		meText.setTextColor(getResources().getColor(R.color.color_666666));
	}

	/**
	 * Highlights the service tab and resets the hotel and member tabs.
	 */
	private void selectServiceTab()
	{
		mainIcon.setImageResource(R.drawable.main_main_normal);
		serviceIcon.setImageResource(R.drawable.go_out_bg_press);
		meIcon.setImageResource(R.drawable.main_me_normal);

		mainText.setTextColor(getResources().getColor(R.color.color_666666));
		serviceText.setTextColor(getResources().getColor(R.color.blue));
		meText.setTextColor(getResources().getColor(R.color.color_666666));
	}

	/**
	 * Highlights the member tab and resets the hotel and service tabs.
	 */
	private void selectMeTab()
	{
		mainIcon.setImageResource(R.drawable.main_main_normal);
		serviceIcon.setImageResource(R.drawable.go_out_bg);
		meIcon.setImageResource(R.drawable.main_me_pass);

		mainText.setTextColor(getResources().getColor(R.color.color_666666));
		serviceText.setTextColor(getResources().getColor(R.color.color_666666));
		meText.setTextColor(getResources().getColor(R.color.blue));
	}
}
