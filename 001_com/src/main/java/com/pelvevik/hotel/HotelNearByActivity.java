/*
 * Shows a map centred on a hotel together with a slide-up panel that lists nearby shops of one
 * category at a time, paged from the server. Startup is a chain of requests: the hotel comes from
 * the intent or from a lookup by id, then the city's categories are fetched, one button is built
 * per category, and the first button is clicked to fetch its first page of shops. Each shop page
 * lands in shopList, which both the list adapter and the shop markers read, so every change is
 * followed by a list refresh and a marker redraw. pageIndex and selectedCategory carry the paging
 * state between the first-page request and later pull-to-load requests. Location updates start
 * with the map setup, restart on resume and stop on pause, and keep one marker at the device's
 * position.
 */
package com.pelvevik.hotel;
import com.pelvevik.Common.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;
import com.pelvevik.R;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.CityCategoryParser;
import com.pelvevik.biz.ResponsePaser.CityShopListParser;
import com.pelvevik.biz.ResponsePaser.HotelInfoParser;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.Category;
import com.pelvevik.entity.CityShopEntity;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.widget.PullLoadListener;
import com.pelvevik.widget.XListView;
import com.almenex.common.EventTracker;
import com.almenex.hotel.loader.HotelStyleImageLoader;
import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.util.HotelStyleUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's marker, info-window, map-click and map-loaded listener, as the location
 * listener and as the list's pull-load listener. Request results come back through
 * onBeforeRequest, onResponseSuccess, onResponseError and onFinishRequest, told apart by request
 * id: 1 categories, 2 first shop page, 3 hotel lookup, 4 next shop page.
 */
public class HotelNearByActivity extends AbstractBaseActivity implements View.OnClickListener, View.OnTouchListener, AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, PullLoadListener {
	private MapView mapView;
	private AMap aMap;

	private RelativeLayout mapContainer;
	private FrameLayout contentLayout;
	private RelativeLayout backLayout;
	private RelativeLayout myLocationLayout;
	private RelativeLayout hotelLocationLayout;
	private LinearLayout locationLayout;
	private LinearLayout bottomLayout;
	private LinearLayout categoryLayout;
	protected XListView shopListView;

	/**
	 * Screen height in pixels, the basis for the map and panel heights, the collapsed margin and
	 * the slide distance.
	 */
	private int screenHeight;
	private TranslateAnimation slideUpAnimation;
	private TranslateAnimation slideDownAnimation;
	/**
	 * Becomes true only when the slide-up animation ends and false when the slide-down ends, so a
	 * touch during the 500 ms slide still sees the old state.
	 */
	private boolean contentExpanded;
	private LayoutInflater inflater;
	private HotelInfo hotelInfo;
	/**
	 * Shared by ShopAdapter and the shop markers; replaced by a first-page response and appended
	 * to by later pages.
	 */
	private List<CityShopEntity> shopList;
	private int pageSize = 10;
	/**
	 * 1-based page sent with the next shop request; reset to 1 on each category change and
	 * advanced after each successful page.
	 */
	private int pageIndex = 1;
	private ShopAdapter shopAdapter;

	/**
	 * Kept so the locate buttons can pan to them. Neither marker carries a marker object, which is
	 * how the click and info-window code tells them apart from shop markers.
	 */
	private Marker myLocationMarker;
	private Marker hotelMarker;
	private Category selectedCategory;
	// 气泡窗口View
	private View infoWindowView;
	// 当前选中标记
	private Marker selectedMarker;
	/**
	 * Set by onMapLoaded and never cleared; updateMarkers checks it to refit the camera after the
	 * shop markers change.
	 */
	private boolean mapLoaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotelnearby_activity);
		inflater= LayoutInflater.from(this);
		hotelInfo = (HotelInfo) getIntent().getSerializableExtra("hotelInfo");
		initMapView(savedInstanceState);
		initViews();
		if (hotelInfo != null) {
			loadCityCategories();
		} else {
			String hotelId = getIntent().getStringExtra("hotelId");
			if (!TextUtils.isEmpty(hotelId)) {
				loadHotelById(hotelId);
			}
		}
	}

	/**
	 * Request 3; on success the returned hotel is stored and loading continues with
	 * loadCityCategories. From onCreate this runs only while hotelInfo is null, so the flag is
	 * sent as "0". A JSONException while building the body is printed and nothing is sent.
	 */
	private void loadHotelById(String hotelId) {
		try {
			RequestSender.send(this, new RequestInfo(3, "/local/hotel/queryhotel/", new JSONObject().put("hotelid",hotelId).put("IsDawnRoomQuery", hotelInfo != null && hotelInfo.IsDawnRoomQuery ? "1" : "0"), new HotelInfoParser(), this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request 1 for the hotel's city; success builds the category bar, while an unsuccessful or
	 * failed response closes the screen. Requires hotelInfo to be set.
	 */
	private void loadCityCategories() {
		try {
			RequestSender.send(this.context, new RequestInfo(1, "/local/dianping/GetCityCategory/", new JSONObject().put("cityName", hotelInfo.cityName), new CityCategoryParser(), this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		mapContainer = (RelativeLayout) findViewById(R.id.layoutMap);
		FrameLayout layoutTemp1 = (FrameLayout) findViewById(R.id.layoutTemp1);
		FrameLayout layoutTemp2 = (FrameLayout) findViewById(R.id.layoutTemp2);
		contentLayout = (FrameLayout) findViewById(R.id.layoutContent);
		backLayout = (RelativeLayout) findViewById(R.id.back);
		myLocationLayout = (RelativeLayout) findViewById(R.id.myLocation);
		hotelLocationLayout = (RelativeLayout) findViewById(R.id.hotelLocation);
		locationLayout = (LinearLayout) findViewById(R.id.locationLay);
		inflater = LayoutInflater.from(context);
		categoryLayout = (LinearLayout) findViewById(R.id.radioGroup);
		shopListView = (XListView) findViewById(R.id.listShop);
		// Registers this activity as the pull-to-load handler, which leads to onLoadMore; the
		// category click calls this again to re-enable loading after disablePullLoad.
		shopListView.setPullLoadEnable(this);
		shopAdapter = new ShopAdapter();
		shopListView.setAdapter(shopAdapter);
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getShop returns null for a position at or past the end of the list, so such
				// clicks open nothing.
				CityShopEntity entity = shopAdapter.getShop(position);
				if (entity != null) {
					openWebPage(entity.urlWap);
				}
			}
		});
		bottomLayout = (LinearLayout) findViewById(R.id.bottomlinear);
		backLayout.setOnClickListener(this);
		myLocationLayout.setOnClickListener(this);
		hotelLocationLayout.setOnClickListener(this);

		// Sizes follow screen height: with 2000 px the map and panel are each 1600 px tall and the
		// panel's bottom margin is -1000, leaving its top 600 px on screen; the location buttons
		// sit 400 px above the bottom on a Meizu brand device and 320 px elsewhere.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) mapContainer.getLayoutParams();
		mapParams.height = (int) (screenHeight * 0.8);
		mapContainer.setLayoutParams(mapParams);
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
		contentParams.height = (int) (screenHeight * 0.8);
		contentParams.bottomMargin = -(int) (screenHeight * 0.5);
		contentLayout.setLayoutParams(contentParams);
		RelativeLayout.LayoutParams locationParams = (RelativeLayout.LayoutParams) locationLayout.getLayoutParams();
		if ("Meizu".equals(Build.BRAND)) {
			locationParams.bottomMargin = (int) (screenHeight * 0.2);
		} else {
			locationParams.bottomMargin = (int) (screenHeight * 0.16);
		}
		locationLayout.setLayoutParams(locationParams);
		// Moves up by half the screen height, the same amount as the collapsed negative margin, so
		// the slide ends exactly where margin 0 puts the panel.
		slideUpAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -(int) (screenHeight * 0.5));
		slideUpAnimation.setDuration(500L);
		slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation only moves where the view is drawn, so at the end a
				// zero-distance animation replaces it and the real move is made by setting the
				// bottom margin to 0.
				final TranslateAnimation todo = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
				contentLayout.setAnimation(todo);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
				params.bottomMargin = 0;
				contentLayout.setLayoutParams(params);
				contentExpanded = true;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				contentLayout.invalidate();
			}
		});
		// Mirror of the slide-up: moves down by half the screen and, when done, restores the
		// collapsed margin.
		slideDownAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (int) (screenHeight * 0.5));
		slideDownAnimation.setDuration(500L);
		slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				final TranslateAnimation todo = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
				contentLayout.setAnimation(todo);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
				params.bottomMargin = -(int) (screenHeight * 0.5);
				contentLayout.setLayoutParams(params);
				contentExpanded = false;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		// The two touch areas drive the panel: layoutTemp1 collapses it and layoutTemp2 expands
		// it, as handled in onTouch.
		layoutTemp1.setOnTouchListener(this);
		layoutTemp2.setOnTouchListener(this);
	}

	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		// Disabled views are ignored. The locate buttons animate the camera to the device or hotel
		// marker at zoom 15, and do nothing until that marker exists.
		if (!v.isEnabled()) {
			return;
		}
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.myLocation:
				if (myLocationMarker != null && myLocationMarker.getPosition() != null) {
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocationMarker.getPosition(), 15));
				}
				break;
			case R.id.hotelLocation:
				if (hotelMarker != null && hotelMarker.getPosition() != null) {
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(hotelMarker.getPosition(), 15));
				}
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the press starts a slide. Returning true consumes the press when a slide starts;
		// otherwise false lets the touch pass on, for example when layoutTemp2 is touched while
		// the panel is already expanded.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		switch (v.getId()) {
			case R.id.layoutTemp1:
				if (contentExpanded) {
					contentLayout.startAnimation(slideDownAnimation);
					return true;
				}
				break;
			case R.id.layoutTemp2:
				if (!contentExpanded) {
					contentLayout.startAnimation(slideUpAnimation);
					return true;
				}
				break;
		}
		return false;
	}

	// 打开商家页面
	private void openWebPage(String url) {
		// Opens the shop's wap URL in BaseActivity with a fixed title and type 7; used by both
		// list rows and info-window taps.
		Intent intent = new Intent(context, BaseActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", "酒店周边");
		intent.putExtra("TYPE", 7);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Forwards the saved state to the MapView, which gets it back in mapView.onCreate.
		mapView.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * 启动定位
	 */
	private void startLocation() {
		// Creates the client on first use, so this can run before setupMap has made one.
		if (locationClient != null) {
			locationClient.startLocation();
		} else {
			createLocationClient();
			locationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (locationClient != null) {
			locationClient.stopLocation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location runs while the screen is in the foreground: started here and stopped in
		// onPause.
		startLocation();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		stopLocation();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the client through AppUtils and clears the field, so a later startLocation
		// would build a new one.
		AppUtils.destroyMyLocation(locationClient);
		locationClient = null;
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public boolean onBeforeRequest(int requestId) {
		// A blocking loading dialog appears only for the category request and the first shop page;
		// the next-page load uses the list's own load-more state and the hotel lookup shows
		// nothing. onFinishRequest dismisses the dialog.
		switch (requestId) {
			case 1:
			case 2:
				dialog = NetworkUtil.createLoadingDialog(context, "");
				dialog.show();
				break;
		}
		return super.onBeforeRequest(requestId);
	}

	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestId) {
		// A null response is ignored. An unsuccessful one shows its message and, for the category
		// request, also closes the screen because there is nothing to list.
		if (response != null) {
			if (response.isSuccess()) {
				switch (requestId) {
					case 1:
						buildCategoryButtons(((CityCategoryParser) response).getCategories());
						break;
					case 2:
						// pageIndex advances after each successful page. With pageSize 10, the
						// first page goes out as 1; a reply of 10 shops leaves 2 for the next
						// load, while a reply of 7 also turns off pulling for more.
						pageIndex++;
						CityShopListParser shopResponse = (CityShopListParser) response;
						setShopList(shopResponse.getShops());
						if (shopResponse.getShops() != null && shopResponse.getShops().size() < pageSize) {
							shopListView.disablePullLoad();
						}
						break;
					case 3:
						// Continues the startup chain from onCreate once the hotel arrives; a null
						// hotel ends it here.
						hotelInfo = ((HotelInfoParser)response).getHotelInfo();
						if (hotelInfo != null) {
							loadCityCategories();
						}
						break;
					case 4:
						pageIndex++;
						CityShopListParser shopResponse1 = (CityShopListParser) response;
						// Later pages are appended rather than replacing the list, and the markers
						// are redrawn from the whole list. A null or empty page shows a
						// no-more-data toast instead.
						if (shopResponse1.getShops() != null && shopResponse1.getShops().size() > 0) {
							if (shopList == null) {
								shopList = new ArrayList<CityShopEntity>();
							}
							shopList.addAll(shopResponse1.getShops());
							shopAdapter.notifyDataSetChanged();
							refreshMarkers();
						} else {
							NetworkUtil.show(this, "没有更多数据了");
						}
						if (shopResponse1.getShops() != null && shopResponse1.getShops().size() < pageSize) {
							shopListView.disablePullLoad();
						}
						break;
					default:
						break;
				}
			} else {
				ToastUtil.show(context, response.getMessage());
				if (requestId == 1) {
					finish();
				}
			}
		}
		return super.onResponseSuccess(response, requestId);
	}

	/**
	 * Replaces the list, which may be null, then redraws rows and markers.
	 */
	private void setShopList(List<CityShopEntity> shopList) {
		this.shopList = shopList;
		shopAdapter.notifyDataSetChanged();
		refreshMarkers();
	}

	@Override
	public boolean onResponseError(Throwable ex, String strErrorMsg, int requestId) {
		// Only a failed category request closes the screen; hotel and shop errors leave it open.
		// Returns false in every case.
		switch (requestId) {
			case 1:
				finish();
				break;
		}
		return false;
	}

	@Override
	public boolean onFinishRequest(int requestId) {
		// Ends what onBeforeRequest started: the dialog for requests 1 and 2, the list's load-more
		// state for request 4.
		switch (requestId) {
			case 1:
			case 2:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 4:
				shopListView.stopLoadMore();
				break;
		}
		return false;
	}

	/**
	 * Reads the activity's shopList directly, so notifyDataSetChanged is enough after the list
	 * changes or is replaced.
	 */
	private class ShopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shopList == null ? 0 : shopList.size();
		}

		@Override
		public Object getItem(int position) {
			return getShop(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public CityShopEntity getShop(int position){
			// Returns null instead of throwing when the list is null, empty or shorter than the
			// position.
			if (shopList == null || shopList.size() == 0 || position >= shopList.size()) {
				return null;
			}
			return shopList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShopViewHolder holder;
			if (convertView == null) {
				// A new row is inflated only when there is no recycled view; its child views are
				// cached in a holder on the tag.
				convertView = inflater.inflate(R.layout.hotelnearby_shop_item, null);
				holder = new ShopViewHolder();
				holder.photoView = (ImageView)convertView.findViewById(R.id.image);
				holder.titleView = (TextView)convertView.findViewById(R.id.title);
				holder.priceView = (TextView)convertView.findViewById(R.id.txtLowPrice);
				holder.addressView = (TextView)convertView.findViewById(R.id.address);
				holder.starLayout = (LinearLayout)convertView.findViewById(R.id.starLay);
				holder.distanceView = (TextView)convertView.findViewById(R.id.distance);
				holder.priceLayout = (LinearLayout)convertView.findViewById(R.id.priceLay);
				convertView.setTag(holder);
			} else {
				holder = (ShopViewHolder) convertView.getTag();
			}

			CityShopEntity shop = getShop(position);
			holder.titleView.setText(shop.shopName);
			holder.addressView.setText(shop.address);
			// The price row shows only for a non-empty, non-zero AvgPrice: "0" hides it and "85"
			// shows it.
			holder.priceLayout.setVisibility(!StringUtil.isEmpty(shop.AvgPrice) && Integer.parseInt(shop.AvgPrice) != 0 ? View.VISIBLE : View.GONE);
			holder.priceView.setText(shop.AvgPrice);
			AppUtils.showCommentStars(context, shop.starRating, holder.starLayout);
			// The shop's distance is converted by parseDistance before being placed in the label.
			holder.distanceView.setText("距离酒店" + parseDistance(shop.distance) + "公里");
			// Glide loads the photo into the row and falls back to the default hotel image when
			// loading fails.
			RequestBuilder<Drawable> builder = Glide.with(context).load(shop.PhotoURL).error(R.drawable.bg_default_hotel);
			builder.into(holder.photoView);
			return convertView;
		}

		/**
		 * Divides by 1000 and rounds half-up to two decimals: "1234" gives 1.23 and "1235" gives
		 * 1.24. A null or empty string gives -1.
		 */
		private double parseDistance(String distance) {
			if (TextUtils.isEmpty(distance)) {
				return -1;
			}
			BigDecimal dis = new BigDecimal(distance);
			return dis.divide(new BigDecimal("1000"), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}

		private class ShopViewHolder {
			ImageView photoView;
			TextView titleView;
			TextView priceView;
			TextView addressView;
			LinearLayout starLayout;
			TextView distanceView;
			LinearLayout priceLayout;
		}
	}

	private void buildCategoryButtons(List<Category> data) {
		// Without categories the city has nothing to show, so a toast appears and the screen
		// closes.
		if (data == null || data.size() == 0) {
			NetworkUtil.show(context, "该城市没有数据");
			finish();
			return;
		}
		// Every button gets weight 1, so the bar's space is split evenly among them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		for (int i = 0; i < data.size(); i++) {
			LinearLayout btn = (LinearLayout) inflater.inflate(R.layout.hotelnearby_activity_category_item, null);
			Category category = data.get(i);
			ImageView img = (ImageView) btn.findViewById(R.id.img);
			img.setImageResource(AppUtils.getCategoryIcon(category.categoryCode, false));
			((TextView) btn.findViewById(R.id.txt)).setText(AppUtils.getCategoryName(category.categoryCode));
			((TextView) btn.findViewById(R.id.txt)).setTextColor(context.getResources().getColor(R.color.color_666));
			btn.setOnClickListener(categoryClickListener);
			// The tags carry the category and its tracking event id so the shared click listener
			// can read them back from the clicked view.
			btn.setTag(R.id.nearby_bottom_btn_category, category);
			btn.setTag(R.id.nearby_bottom_btn_eventid, AppUtils.getCategoryEventId(category.categoryCode));
			categoryLayout.addView(btn, params);
		}
		// setupMap runs again now that hotelInfo is known, clearing the map and placing the hotel
		// marker. The programmatic click then selects the first category and loads its first page.
		setupMap();
		if (categoryLayout.getChildCount() > 0) {
			bottomLayout.setVisibility(View.VISIBLE);
			categoryClickListener.onClick(categoryLayout.getChildAt(0));
		}
	}

	/**
	 * Walks every button: the clicked one is highlighted and the rest get their plain icon and
	 * grey text back. Clicking the selected category returns at once, as the match is by the same
	 * Category object, so no reload happens. A new selection logs its event, restarts paging at 1,
	 * re-enables pull loading and sends request 2, whose reply replaces the list.
	 */
	View.OnClickListener categoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < categoryLayout.getChildCount(); i++) {
				View btn = categoryLayout.getChildAt(i);
				if (btn == v) {
					Category category = (Category) btn.getTag(R.id.nearby_bottom_btn_category);
					if (selectedCategory == category) {
						return;
					}
					btn.setBackgroundResource(R.color.orange);
					((ImageView) btn.findViewById(R.id.img)).setImageResource(AppUtils.getCategoryIcon(category.categoryCode, true));
					((TextView) btn.findViewById(R.id.txt)).setTextColor(context.getResources().getColor(R.color.white));
					selectedCategory = category;
					EventTracker.onEvent(context, btn.getTag(R.id.nearby_bottom_btn_eventid).toString());
					pageIndex = 1;
					shopListView.setPullLoadEnable(HotelNearByActivity.this);
					loadShops(2);
				} else {
					Category category = (Category) btn.getTag(R.id.nearby_bottom_btn_category);
					btn.setBackgroundDrawable(null);
					// The plain icon is restored only when the tag holds a category with a code.
					if (category != null && !StringUtil.isEmpty(category.categoryCode)) {
						((ImageView) btn.findViewById(R.id.img)).setImageResource(AppUtils.getCategoryIcon(category.categoryCode, false));
					}
					((TextView) btn.findViewById(R.id.txt)).setTextColor(context.getResources().getColor(R.color.color_666));
				}
			}
		}
	};

	/**
	 * Builds the shop query for the hotel's city, the selected category's name and the current
	 * page. requestId decides how the reply is used: 2 replaces the list, 4 appends to it.
	 */
	private void loadShops(int requestId) {
		try {
			JSONObject object = new JSONObject();
			object.put("cityName", hotelInfo.cityName);
			if (selectedCategory != null) {
				object.put("categoryType", selectedCategory.categoryName);
			}
			object.put("pageSize", pageSize);
			object.put("pageIndex", pageIndex);
			object.put("hotelID", hotelInfo.hotelID);
			if (!TextUtils.isEmpty(hotelInfo.geoInfo)) {
				// split takes a regex, so the pipe is escaped; "31.2|121.4" sends lat "31.2" and
				// lon "121.4", while a value without a pipe sends no coordinates.
				String[] coordinate = hotelInfo.geoInfo.split("\\|");
				if (coordinate != null && coordinate.length > 1) {
					object.put("lat", coordinate[0]);
					object.put("lon", coordinate[1]);
				}
			}
			RequestSender.send(context, new RequestInfo(requestId, "/local/dianping/GetCityShopForApp/", object, new CityShopListParser(), this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initMapView(Bundle savedInstanceState) {
		// mapView.onCreate must receive the saved state before getMap is used. aMap is null on a
		// fresh activity, so setupMap runs here with whatever hotelInfo the intent supplied.
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		MapsInitializer.loadWorldGridMap(true);
		if (aMap == null) {
			aMap = mapView.getMap();
			setupMap();
		}
	}

	/**
	 * Created lazily by createLocationClient and set back to null in onDestroy.
	 */
	public AMapLocationClient locationClient = null;
	private void createLocationClient() {
		// AppUtils builds the client with this activity as listener, so fixes arrive in
		// onLocationChanged.
		locationClient = AppUtils.createLocationClient(this, this);
		// 设置定位参数
		locationClient.setLocationOption(AppUtils.createLocationOption(1000L));
	}

	/**
	 * Runs on a normal start from initMapView and again from buildCategoryButtons. aMap.clear
	 * removes every marker, after which the hotel marker is added again; the built-in location
	 * layer stays off because the device position is drawn as a marker in onLocationChanged.
	 */
	private void setupMap() {
		// 气泡窗口View
		infoWindowView = getLayoutInflater().inflate(R.layout.popview_hotel, null);
		if (locationClient == null) {
			createLocationClient();
		}
		startLocation();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(false);
		// 设置点击marker事件监听器
		aMap.setOnMarkerClickListener(this);
		// 设置当前marker信息窗口点击事件监听器
		aMap.setOnInfoWindowClickListener(this);
		// 设置定制化的信息窗口
		aMap.setInfoWindowAdapter(this);
		// 设置点击地图事件监听器
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.clear();
		addHotelMarker();
		// 加载酒店风格图标
		if (HotelStyleImageLoader.needsRefresh(HotelStyleImageLoader.getCachedResponse())) {
			new HotelStyleImageLoader(HotelNearByActivity.this, new HotelStyleImageLoader.HotelStyleImageListener() {
				@Override
				public void onLoaded(GetHotelStyleImageResponse hotelStyleImage) {
					loadHotelStyleIcon(hotelStyleImage);
				}
			}).load();
		}
		loadHotelStyleIcon(HotelStyleImageLoader.getCachedResponse());
	}

	private void loadHotelStyleIcon(GetHotelStyleImageResponse hotelStyleImage) {
		// Returns early with no hotel marker to restyle or no style data. Otherwise picks the
		// style image by the hotel's style number and whether CitySource is 2, and loads it as a
		// plain bitmap.
		if (hotelMarker == null || hotelStyleImage == null) {
			return;
		}
		RequestBuilder<Bitmap> builder = Glide.with(HotelNearByActivity.this).asBitmap()
				.load(HotelStyleUtils.getImageUrl(HotelStyleUtils.findStyleImage(hotelStyleImage, hotelInfo.hotelStyleInt, hotelInfo.CitySource == 2 ? true : false)))
				.dontAnimate().dontTransform();
		builder.into(new CustomTarget<Bitmap>() {
			@Override
			public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
				// Checked again because the bitmap arrives after this method has returned.
				if (hotelMarker != null) {
					hotelMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resource));
				}
			}

			@Override
			public void onLoadCleared(@Nullable Drawable errorDrawable) {
				// When Glide clears the load, the marker icon is reset to null.
				if (hotelMarker != null) {
					hotelMarker.setIcon(null);
				}
			}
		});
	}

	/**
	 * Reads geoInfo as "lat|lon"; an empty value or any error, such as a missing second part or a
	 * bad number, gives null.
	 */
	private LatLng hotelLatLng(HotelInfo info) {
		try {
			if (!TextUtils.isEmpty(info.geoInfo)) {
				String[] coordinate = info.geoInfo.split("\\|");
				return new LatLng(Double.parseDouble(coordinate[0]), Double.parseDouble(coordinate[1]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Removes the shop markers and re-adds them for the whole current list; skipped until the map
	 * exists.
	 */
	public void refreshMarkers() {
		if (aMap != null) {
			clearShopMarkers();
			updateMarkers();
		}
	}

	/**
	 * Holds only shop markers, so clearing them leaves the hotel and device markers in place.
	 */
	private ArrayList<Marker> shopMarkers = new ArrayList<Marker>();
	private void clearShopMarkers() {
		if (shopMarkers == null) {
			return;
		}
		for (Marker marker : shopMarkers) {
			marker.remove();
		}
		shopMarkers.clear();
	}

	public void addHotelMarker() {
		try {
			if (!TextUtils.isEmpty(hotelInfo.geoInfo)) {
				LatLng latLng = hotelLatLng(hotelInfo);
				// Anchor (0.3, 1.0) puts the point under the icon's bottom edge, 30% from its
				// left. The icon depends on whether CitySource is 2, and having no marker object
				// keeps this marker out of the shop handling.
				hotelMarker = aMap.addMarker(new MarkerOptions().anchor(0.3f, 1.0f).position(latLng).title("1")
						.icon(BitmapDescriptorFactory
						.fromResource(hotelInfo
						.CitySource == 2 ? R.drawable.map_accor : R.drawable.style_ico_def)).draggable(true));
				// Any exception, including one from a hotelInfo that is still null or an unusable
				// geoInfo, is caught and printed, so the map opens without a hotel marker.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateMarkers() {
		// Shop markers are added only with shops and a selected category that has a code, since
		// their icon comes from that code; the camera is then refit if the map has already loaded.
		if (shopList != null && shopList.size() > 0 && selectedCategory != null && !StringUtil.isEmpty(selectedCategory.categoryCode)) {
			addShopMarkers(AppUtils.getCategoryMarkerIcon(selectedCategory.categoryCode), shopList);
		}
		if (mapLoaded) {
			onMapLoaded();
		}
	}

	@Override
	public void onMapLoaded()
	{
		// The flag is set as soon as the map has loaded, also when no shop has arrived yet, so
		// that the refresh which adds the shop markers fits the camera to them.
		mapLoaded = true;
		if (shopMarkers == null || shopMarkers.size() == 0) {
			return;
		}
		// One shop: centre on it at zoom 15. Several: fit a box around all of them with 20 px
		// padding.
		if (shopMarkers.size() == 1) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(shopMarkers.get(0).getPosition().latitude, shopMarkers.get(0).getPosition().longitude), 15));
		} else {
			LatLngBounds bounds = this.computeBounds(shopMarkers);
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
		}
	}

	/**
	 * Grows a bounds box by each marker's position; the list is non-empty whenever onMapLoaded
	 * calls this.
	 */
	private LatLngBounds computeBounds(List<Marker> markers) {
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (int i = 0; i < markers.size(); i++) {
			builder.include(new LatLng(markers.get(i).getPosition().latitude, markers.get(i).getPosition().longitude));
		}
		return builder.build();
	}

	private void addShopMarkers(int iconId, List<CityShopEntity> shopEntities) {
		// Shops whose coordinates fail to parse are skipped. Each marker keeps its shop as its
		// object, which the info-window and click handlers read back.
		for (CityShopEntity shop : shopEntities) {
			LatLng latLng = toLatLng(shop);
			if (latLng != null) {
				Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).title(shop.shopName)
						.icon(BitmapDescriptorFactory.fromResource(iconId)).draggable(true));
				marker.setObject(shop);
				shopMarkers.add(marker);
			}
		}
	}

	private LatLng toLatLng(CityShopEntity shop) {
		// Null for a null shop or when either coordinate fails to parse.
		if (shop != null) {
			try {
				return new LatLng(Double.parseDouble(shop.latitude), Double.parseDouble(shop.longitude));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the click, both for the hotel and device markers, which have no
		// object, and for a marker whose info window is already open. Otherwise the previous
		// selection gets its normal category icon back, this marker gets the selected icon, and
		// false leaves the rest to the map's default handling.
		if (marker.getObject() == null) {
			return true;
		}
		if (marker.isInfoWindowShown()) {
			return true;
		}
		if (selectedMarker != null && selectedCategory != null && !StringUtil.isEmpty(selectedCategory.categoryCode)) {
			selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(AppUtils.getCategoryMarkerIcon(selectedCategory.categoryCode)));
		}
		selectedMarker = marker;
		if (selectedCategory != null && !StringUtil.isEmpty(selectedCategory.categoryCode)) {
			marker.setIcon(BitmapDescriptorFactory.fromResource(AppUtils.getCategorySelectedMarkerIcon(selectedCategory.categoryCode)));
		}
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// One inflated view is refilled and returned for every shop marker; markers without a shop
		// get null.
		if (marker.getObject() == null) {
			return null;
		}
		fillInfoWindow((CityShopEntity) marker.getObject());
		return infoWindowView;
	}

	private void fillInfoWindow(CityShopEntity entity) {
		((TextView) infoWindowView.findViewById(R.id.txtHotelName)).setText(entity.shopName);
		((TextView) infoWindowView.findViewById(R.id.txtAddress)).setText(entity.address);
		((TextView) infoWindowView.findViewById(R.id.type)).setText(entity.categoryName);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Tapping a shop's info window opens the same page as tapping its list row.
		if (marker.getObject() == null) {
			return;
		}
		openWebPage(((CityShopEntity) marker.getObject()).urlWap);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping empty map closes the selected shop's info window; its selected icon stays until
		// another marker is picked.
		if (selectedMarker != null) {
			selectedMarker.hideInfoWindow();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only fixes with error code 0 are drawn. The old device marker is removed first so just
		// one is shown, and the camera is not moved here.
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
			try {
				if (myLocationMarker != null)
				{
					myLocationMarker.remove();
				}
				LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
				myLocationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).title("2")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.maplocation)).draggable(true));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadMore() {
		loadShops(4);
	}
}
