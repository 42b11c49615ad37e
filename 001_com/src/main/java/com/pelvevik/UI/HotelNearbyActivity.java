/*
 * Shows the shops near one hotel, grouped by category, either as markers on an AMap map or as a
 * list, and flips between the two with the action bar. onCreate takes the hotel from saved state
 * or the intent, puts the hotel marker on the map and starts a worker thread that fetches the
 * city's categories. handler turns those categories into radio buttons and slides the bar in; the
 * end of that animation checks the first button. Each checked category starts another thread, and
 * myHandler stores its result in cityShopEntitys and draws it in the current mode. Tapping a
 * shop's info window or list row opens its URL in WebViewActivity.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.pelvevik.Common.AMapUtil;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.Rotate3dAnimation;
import com.pelvevik.R;
import com.pelvevik.entity.Category;
import com.pelvevik.entity.CityShopEntity;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 配套页面
 */
public class HotelNearbyActivity extends AbstractBaseActivity implements
		OnTouchListener, OnCheckedChangeListener, OnMarkerClickListener,
		OnInfoWindowClickListener, OnMapClickListener, OnMapLoadedListener,
		InfoWindowAdapter, LocationSource, AMapLocationListener {
	/**
	 * Set in onCreate before the adapter is attached, because ShopAdapter.getView inflates rows
	 * with it.
	 */
	private LayoutInflater inflater;
	private ImageView btnHotelLocation;
	private HotelDetailInfo info;
	/**
	 * Built by setUpMap from the hotel's geoInfo and stays null if setUpMap returned early;
	 * addMarkersToMap re-adds it after every clear, and the locate button centres on its position.
	 */
	private MarkerOptions hotelMarkerOption;
	/**
	 * Becomes true only at the end of onMapLoaded when there were markers to fit; after that,
	 * addMarkersToMap refits the camera itself because the map will not call onMapLoaded again.
	 */
	private boolean isMapLoaded;
	private RadioGroup radioGroup;
	private LinearLayout bottomlinear;
	private Animation showView;
	private ViewFlipper viewFlipper;
	private ActionBar actionBar;
	private ListView listShop;
	private ShopAdapter adapter;
	private Dialog dialog;
	private ImageView empthImg;
	/**
	 * Holds MODE_LIST or MODE_MAP; the action bar title always names the other mode, which is the
	 * one a tap switches to.
	 */
	int currentShowType;

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
	 * the same URI show at once. displayedImages is static, so every instance shares it, and
	 * onBackPressed clears it.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;

	/**
	 * The list given to reSetData is kept as is, not copied; the count is 0 until the first call.
	 */
	private class ShopAdapter extends BaseAdapter {
		private List<CityShopEntity> list;

		public void reSetData(List<CityShopEntity> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public CityShopEntity getItem(int position) {
			// Returns null for a null or empty list; for any other list a position out of range
			// throws from list.get.
			return list == null || list.size() == 0 ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row stores its child views in a ViewHolder tag, so a reused
			// convertView skips findViewById.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hotelnearby_shop_item,
						null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.starLay = (LinearLayout) convertView
						.findViewById(R.id.starLay);
				holder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CityShopEntity info = getItem(position);
			holder.title.setText(info.shopName);
			holder.address.setText(info.address);
			initStar(info.starRating, holder.starLay);
			// The distance is in metres, so "1234" becomes 1.23 and the label reads 距离酒店1.23公里.
			holder.distance.setText("距离酒店" + getKmStr(info.distance) + "公里");
			imageLoader.displayImage(info.PhotoURL, holder.image, options,
					animateFirstListener);
			return convertView;
		}

		private class ViewHolder {
			ImageView image;
			TextView title;
			TextView address;
			LinearLayout starLay;
			TextView distance;
		}
	}

	private List<Category> categorys = new ArrayList<Category>();
	private List<CityShopEntity> cityShopEntitys = new ArrayList<CityShopEntity>();
	private Category CurrentCategory;
	/**
	 * Incremented on the main thread once per checked category; each worker stamps its message
	 * with the value it took, and myHandler compares that stamp with this field.
	 */
	private int shopRequest;
	private HotelQueryEntity entity = null;

	/**
	 * Created on the main thread, so handleMessage runs there and can touch views that the worker
	 * thread must not touch.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that arrives after the activity has begun finishing is ignored, so no toast
			// or view change happens on a closing screen.
			if (((Activity) context).isFinishing()
					|| Thread.currentThread().isInterrupted())
				return;
			// The loading box shown by onCreate closes once the categories have answered.
			if (dialog != null)
				dialog.dismiss();
			// what 1 means categories were found and the buttons can be built; 0 means the city
			// has none and the screen closes. The worker thread also sends -1 on an exception,
			// which reports a load error and closes the screen.
			if (msg.what == 1) {
				addLiear(categorys);
			} else if (msg.what == 0) {
				Toast.makeText(HotelNearbyActivity.this, "该城市没有数据",
						Toast.LENGTH_SHORT).show();
				finish();
			} else if (msg.what == -1) {
				Toast.makeText(HotelNearbyActivity.this, "加载数据出错，请重试",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	/**
	 * Receives shop lists: arg1 carries the request number, what is 1 with the list in obj, or 0
	 * when the fetch threw.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (Thread.currentThread().isInterrupted())
				return;
			if (((Activity) context).isFinishing())
				return;
			// Only the answer of the latest category checked is shown; an earlier one that
			// arrives later is dropped.
			if (msg.arg1 != shopRequest)
				return;
			// The dialog is cleared after dismissing, and any exception from dismiss is swallowed
			// so the result is still shown.
			if (dialog != null) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
				}
			}
			if (msg.what == 0) {
				Toast.makeText(context, "加载数据出错，请重试", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 1) {
				// The list is kept so that SwitchView can fill the other mode later without
				// fetching again.
				cityShopEntitys = (List<CityShopEntity>) msg.obj;
				switch (currentShowType) {
				case MODE_LIST:
					if (cityShopEntitys.size() > 0) {
						listShop.setVisibility(View.VISIBLE);
						empthImg.setVisibility(View.GONE);
						adapter.reSetData(cityShopEntitys);
					} else {
						listShop.setVisibility(View.GONE);
						empthImg.setVisibility(View.VISIBLE);
					}
					break;
				case MODE_MAP:
					addMarkersToMap();
					break;
				}
			}
		}
	};
	/**
	 * Runs off the main thread. It assigns categorys before posting, so handler can read the field
	 * once the message arrives; an empty or null result sends 0, and any exception sends -1.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			try {
				categorys = BusinessLogic.GetCityCategory(context,
						info.cityName);
				if (categorys != null && categorys.size() > 0) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(-1);
			}
		}
	};

	/**
	 * Each category becomes an equally weighted RadioButton with no check mark and a
	 * category-specific background. Its tags carry the Category and its analytics event ID, which
	 * onCheckedChanged reads back. The bar is shown and slid in only if at least one button was
	 * added.
	 */
	private void addLiear(List<Category> cates) {

		if (cates != null) {
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			for (int i = 0; i < cates.size(); i++) {
				RadioButton btn = new RadioButton(getApplicationContext());
				btn.setButtonDrawable(android.R.color.transparent);
				Category cate = cates.get(i);
				btn.setBackgroundResource(BusinessLogic
						.GetNearbyImageResID(cate.categoryCode));
				btn.setOnCheckedChangeListener(this);
				btn.setTag(R.id.nearby_bottom_btn_category, cate);
				btn.setTag(R.id.nearby_bottom_btn_eventid,
						BusinessLogic.GetEventID(cate.categoryCode));
				radioGroup.addView(btn, params);
			}
			if (radioGroup.getChildCount() > 0) {
				bottomlinear.setVisibility(View.VISIBLE);
				bottomlinear.startAnimation(showView);
			}
		}
	}

	private void init() {
		btnHotelLocation = (ImageView) findViewById(R.id.btnHotelLocation);
		btnHotelLocation.setOnTouchListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// The screen starts on the map, so the title offers 列表 (list) as the switch target.
		currentShowType = MODE_MAP;
		actionBar.setActionTitle("列表");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			CurrentCategory = (Category) buttonView
					.getTag(R.id.nearby_bottom_btn_category);
			MobclickAgent.onEvent(HotelNearbyActivity.this, buttonView
					.getTag(R.id.nearby_bottom_btn_eventid).toString());
			dialog = CommonFunction.createLoadingDialog(context, "正在加载...");
			dialog.show();
			final int request = ++shopRequest;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The message is obtained before the try, so both the success path and the
					// failure path carry the request number.
					Message msg = myHandler.obtainMessage();
					msg.arg1 = request;
					try {
						// geoInfo holds longitude and latitude separated by '|' (setUpMap builds
						// LatLng from parts 1 and 0), so the latitude is passed first here.
						String[] geoParts = info.geoInfo.split("\\|");
						msg.obj = BusinessLogic.GetCityShop(context,
								info.cityName, CurrentCategory.categoryName,
								geoParts[1], geoParts[0]);
						msg.what = 1;
						myHandler.sendMessage(msg);
					} catch (Exception ex) {
						msg.what = 0;
						myHandler.sendMessage(msg);
					}
				}
			});
			thread.start();
		}
	}

	private final int MODE_LIST = 0;

	private final int MODE_MAP = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置视图
		setContentView(R.layout.hotelnearbyactivity);

		inflater = LayoutInflater.from(context);
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOnClickActionListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换视图
				SwitchView(currentShowType == MODE_LIST ? MODE_MAP : MODE_LIST);
			}
		});

		viewFlipper = (ViewFlipper) findViewById(R.id.layoutSwitch);
		empthImg = (ImageView) findViewById(R.id.emptyImg);
		listShop = (ListView) findViewById(R.id.listShop);
		adapter = new ShopAdapter();
		listShop.setAdapter(adapter);
		listShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				CityShopEntity info = adapter.getItem(position);
				gotoShopDetail(info.urlWap);
			}
		});
		bottomlinear = (LinearLayout) findViewById(R.id.bottomlinear);
		showView = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_from_bottom);
		// When the bar finishes sliding in, the first category is checked. That fires
		// onCheckedChanged, so the first shop load waits for this animation.
		showView.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
			}
		});
		// 全局变量，初始化options
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Images show a stub while loading, are cached in memory and on disc, and are decoded as
		// RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.waiting)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		Intent intent = getIntent();
		// After recreation the hotel comes from the bundle that onSaveInstanceState filled; on a
		// first start it comes from the intent extras.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("HOTEL")) {
				info = (HotelDetailInfo) savedInstanceState
						.getSerializable("HOTEL");
			}
			if (savedInstanceState.containsKey("DATA")) {
				entity = savedInstanceState.getParcelable("DATA");
			}
		} else {
			info = (HotelDetailInfo) intent
					.getSerializableExtra("HOTEL");
			entity = intent
					.getParcelableExtra("DATA");
		}
		if (info != null) {
			MobclickAgent.onEvent(context, "HOTELNEARBY", info.hotelName);
		}

		// info must be read before initMap, because setUpMap checks it and parses its geoInfo;
		// init also sets the starting mode used by addMarkersToMap.
		init();
		initMap();
		dialog = CommonFunction.createLoadingDialog(this,
				getResources().getString(R.string.MSG_MYHTINNS_013));
		new Thread(run).start();
	}

	/**
	 * Does nothing if the type is already shown. Both rotations pivot on the flipper's centre: the
	 * old view turns 0 to 90 degrees over 250 ms, and the new view turns -90 to 0 after a 250 ms
	 * offset, so it appears once the old one is edge-on. The new mode is then filled from the
	 * cached cityShopEntitys.
	 */
	public void SwitchView(int type) {
		if (currentShowType != type) {
			currentShowType = type;
			final float centerX = viewFlipper.getWidth() / 2.0f;
			final float centerY = viewFlipper.getHeight() / 2.0f;
			Rotate3dAnimation rotation;
			final int durationMillis = 250;
			int depthZ = 0;
			rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, depthZ,
					false);
			rotation.setDuration(durationMillis);
			rotation.setStartOffset(durationMillis);
			viewFlipper.setInAnimation(rotation);
			rotation = new Rotate3dAnimation(0, 90, centerX, centerY, depthZ,
					false);
			rotation.setDuration(durationMillis);
			viewFlipper.setOutAnimation(rotation);
			viewFlipper.showNext();
			switch (currentShowType) {
			case MODE_LIST:
				actionBar.setActionTitle("地图");
				if (cityShopEntitys.size() > 0) {
					listShop.setVisibility(View.VISIBLE);
					empthImg.setVisibility(View.GONE);
					adapter.reSetData(cityShopEntitys);
				} else {
					listShop.setVisibility(View.GONE);
					empthImg.setVisibility(View.VISIBLE);
				}
				break;
			case MODE_MAP:
				actionBar.setActionTitle("列表");
				addMarkersToMap();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Clearing the shared set makes images fade in again the next time this screen opens.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	/**
	 * 捕捉返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open info window; when none is open, the screen finishes.
		// Both cases consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (currentShowInfoMarker != null
					&& currentShowInfoMarker.isInfoWindowShown()) {
				currentShowInfoMarker.hideInfoWindow();
				return true;
			} else {
				finish();
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates and releases the manager while paused; activate creates a new one
		// if it is needed again.
		deactivate();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Same restore as in onCreate, so info and entity match the bundle before the base class
		// restores the views.
		if (savedInstanceState.containsKey("HOTEL")) {
			info = (HotelDetailInfo) savedInstanceState
					.getSerializable("HOTEL");
		}
		if (savedInstanceState.containsKey("DATA")) {
			entity = savedInstanceState.getParcelable("DATA");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the hotel and query entity so that a recreated activity can rebuild without the
		// original intent.
		outState.putSerializable("HOTEL", info);
		outState.putParcelable("DATA", entity);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int eventAction = event.getAction();
		switch (eventAction) {
		case MotionEvent.ACTION_UP:
			// On finger up over the locate button, the camera centres on the hotel at zoom 15.
			// Only ACTION_UP is consumed; other events return false.
			if (v == btnHotelLocation && hotelMarkerOption != null) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						hotelMarkerOption.getPosition(), 15));
			}
			return true;
		}

		return false;
	}

	/**
	 * 将以米为单位的距离换算成公里，保留两位小数
	 * 
	 * @param distance
	 * @return
	 */
	private double getKmStr(String distance) {
		// Rounds half up to two places: "1234" gives 1.23 and "1235" gives 1.24. A string that is
		// not a number throws NumberFormatException.
		BigDecimal b1 = new BigDecimal(distance);
		BigDecimal b2 = new BigDecimal("1000");
		return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 显示酒店星级
	 */
	private void initStar(String starRating, LinearLayout starLay) {
		// Always draws five icons, clearing first because a recycled row still holds the old
		// stars. "3.5" gives three full, one half and one empty; "4" and "3.0" give no half star.
		// Only a fraction that parses to exactly 5 counts, so "3.50" gives none, and a rating
		// above 5 shows five full stars.
		String[] starArr = starRating.split("\\.");
		int fullStarLength = Integer.parseInt(starArr[0]);
		boolean isHalfStar = false;
		if (starArr.length > 1) {
			if (Integer.parseInt(starArr[1]) == 5) {
				isHalfStar = true;
			} else {
				isHalfStar = false;
			}
		}

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = 5;
		starLay.removeAllViews();
		for (int i = 0; i < 5; i++) {
			ImageView img = new ImageView(this);
			if (i < fullStarLength) {
				img.setImageResource(R.drawable.full_star_ico);
			} else {
				if (isHalfStar) {
					img.setImageResource(R.drawable.half_star_ico);
					isHalfStar = false;
				} else {
					img.setImageResource(R.drawable.no_star_ico);
				}
			}
			starLay.addView(img, params);
		}
	}

	private AMap aMap;
	private View mPopView;
	private LocationManagerProxy mAMapLocationManager;
	private OnLocationChangedListener mListener;
	private MyLocationStyle myLocationStyle;

	private void initMap() {
		// The map is taken from the fragment only once; listeners, style and the hotel marker are
		// set only when AMapUtil.checkReady accepts it.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.bmapView)).getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		// Without geoInfo there is no hotel position, so a message is shown and none of the map
		// listeners or markers are set up.
		if (info == null || info.geoInfo == null || info.geoInfo.length() == 0) {
			CommonFunction.ShowDialogWithFinish(context, "数据异常,请重新尝试");
			return;
		}
		// One pop view is inflated here and refilled by setPopViewData for every shop info window.
		mPopView = getLayoutInflater().inflate(R.layout.popview_hotel, null);
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLUE);
		myLocationStyle.strokeWidth(2);// 设置圆形的边框粗细
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapClickListener(this);

		String[] strs = info.geoInfo.split("\\|");
		LatLng hotelLatLng = new LatLng(Double.parseDouble(strs[1]),
				Double.parseDouble(strs[0]));
		int icoResId = 0;
		icoResId = R.drawable.kj_small;
		// The hotel marker gets no object, so onMarkerClick consumes clicks on it and
		// getInfoWindow gives it no pop view.
		hotelMarkerOption = new MarkerOptions().position(hotelLatLng)
				.title(info.hotelID)
				.icon(BitmapDescriptorFactory.fromResource(icoResId));
		addMarkersToMap();
	}

	private ArrayList<Marker> markerList = new ArrayList<Marker>();

	/**
	 * 添加marker到地图
	 */
	public void addMarkersToMap() {
		// Rebuilds every marker: clears the map and markerList, re-enables the location layer,
		// then adds the hotel and the current shops. cityShopEntitys only gains items through
		// myHandler, after onCheckedChanged has set CurrentCategory, whose small icon is used for
		// the shops.
		if (AMapUtil.checkReady(this, aMap)) {
			aMap.clear();
			markerList.clear();
			initLocation();
			if (hotelMarkerOption != null) {
				markerList.add(aMap.addMarker(hotelMarkerOption));
			}
			if (cityShopEntitys != null && cityShopEntitys.size() > 0) {
				addMarker(
						BusinessLogic.GetNearbySmallImageResID(CurrentCategory.categoryCode),
						cityShopEntitys);
			}
			if (isMapLoaded) {
				onMapLoaded();
			}
		}
	}

	/**
	 * Registering this activity as the LocationSource makes the map call activate and deactivate.
	 */
	public void initLocation() {
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * 添加marker
	 */
	private void addMarker(int resId, List<CityShopEntity> list) {
		// Each marker keeps its shop through setObject; the click, info-window and info-click
		// handlers rely on that object. getMarkerLatLng returns null only for a null entity, and
		// an unparsable coordinate throws.
		for (CityShopEntity entity : list) {
			LatLng point = getMarkerLatLng(entity);
			if (point == null) {
				continue;
			}
			Marker marker = aMap.addMarker(new MarkerOptions().position(point)
					.title(entity.shopName)
					.icon(BitmapDescriptorFactory.fromResource(resId)));
			marker.setObject(entity);
			markerList.add(marker);
		}
	}

	/**
	 * 获取entity经纬度
	 */
	private LatLng getMarkerLatLng(CityShopEntity entity) {
		return entity == null ? null : new LatLng(Double.parseDouble(
				entity.latitude), Double.parseDouble(entity.longitude));
	}

	private Marker currentShowInfoMarker;

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.getObject() == null || marker.isInfoWindowShown())
			return true;
		currentShowInfoMarker = marker;
		return false;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		if (marker.getObject() == null)
			return null;
		CityShopEntity info = (CityShopEntity) marker.getObject();
		setPopViewData(info);
		return mPopView;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	private void setPopViewData(CityShopEntity entity) {
		((TextView) mPopView.findViewById(R.id.txtHotelName))
				.setText(entity.shopName);
		((TextView) mPopView.findViewById(R.id.txtAddress))
				.setText(entity.address);
		((TextView) mPopView.findViewById(R.id.type))
				.setText(entity.categoryName);
	}

	@Override
	public void onMapLoaded() {
		if (markerList == null || markerList.size() == 0) {
			return;
		}
		if (markerList.size() == 1) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(markerList.get(0).getPosition().latitude,
							markerList.get(0).getPosition().longitude), 15));

		} else {
			LatLngBounds bounds = getLatLngBounds(markerList);
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
		}
		isMapLoaded = true;

	}

	/**
	 * Builds the smallest bounds that contain every marker's position; onMapLoaded calls it only
	 * with two or more markers.
	 */
	private LatLngBounds getLatLngBounds(List<Marker> markerList) {
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (int i = 0; i < markerList.size(); i++) {
			b.include(new LatLng(markerList.get(i).getPosition().latitude,
					markerList.get(i).getPosition().longitude));
		}
		return b.build();
	}

	@Override
	public void onMapClick(LatLng latlng) {
		if (currentShowInfoMarker != null)
			currentShowInfoMarker.hideInfoWindow();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.getObject() == null)
			return;
		CityShopEntity info = (CityShopEntity) marker.getObject();
		gotoShopDetail(info.urlWap);
	}

	private void gotoShopDetail(String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("URL", url);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 5000, 10, this);
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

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

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Only fixes with error code 0 are passed on, and only between activate and deactivate,
		// while mListener is set.
		if (mListener != null && aLocation != null && aLocation.getErrorCode() == 0) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
		}
	}
}
