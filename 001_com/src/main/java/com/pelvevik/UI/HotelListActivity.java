/*
 * Shows hotel search results either as a paged list or as AMap markers, and lets the user page,
 * sort, filter and start new searches. The activity starts from a query entity and a first result
 * page taken from the launching intent. Every later search goes through queryHotel, which runs
 * BusinessLogic.QueryHotelList on a worker thread and posts the outcome to the main-thread
 * handler. The handler merges pages into the shared list and redraws whichever view
 * currentShowType selects. The filter and sort popups, the keyword screen, nearby lookups and map
 * long presses all edit the same HotelQueryEntity, reset pageIndex to 1 and query again.
 */
package com.pelvevik.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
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
import com.pelvevik.Common.DRTL_ListViewUtil;
import com.pelvevik.Common.MyPopupWindow;
import com.pelvevik.Common.Rotate3dAnimation;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelQueryResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * One object serves as the list's refresh and load-more listener, the adapter's detail callback,
 * and the AMap listener for markers, info windows, clicks, loading and location, so both views
 * share one query and one result list.
 */
public class HotelListActivity extends AbstractBaseActivity implements
		OnClickListener, DRTL_ListViewUtil.IXListViewListener,
		OnShowHotelDetail, OnMarkerClickListener, OnInfoWindowClickListener,
		OnMapClickListener, OnMapLongClickListener, OnMapLoadedListener,
		InfoWindowAdapter, LocationSource, AMapLocationListener {

	private DRTL_ListViewUtil listHotel;
	private HotelQueryEntity entity;
	/**
	 * Latest page returned by the server. ResultCount is the total number of matches and is
	 * compared with list.size() to decide whether more pages exist. It is written on the query
	 * thread before the handler is notified.
	 */
	private HotelQueryResult result;
	/**
	 * Every page loaded so far for the current query. It is cleared when a page-1 response arrives
	 * and appended to for later pages, and it stays null until a non-empty result is parsed.
	 */
	private List<HotelInfo> list;
	private HotelListAdapter adapter;
	/**
	 * Text for the loading dialog, set by whichever path triggers the next query.
	 */
	private String ProgressMessage;
	private int currentShowType;// 0 表示列表模式 1 表示地图模式

	private SeekBar seekbar;
	private LinearLayout roomStyleLay;
	private ActionBar actionBar;
	private ImageView image;
	private ViewFlipper viewFlipper;
	private ImageView btnMode, btnFilter, btnSort, btnMore;
	private View layoutButton;
	private TextView txtStep1, txtStep2, txtStep3, txtStep4;
	/**
	 * Kind of search behind the current list, first from the TYPE extra and later set by nearby
	 * and long-press searches. It picks the starting mode and progress text and is handed to the
	 * adapter.
	 */
	private String queryType;
	private HotelStyleSelectExecuter roomStyleExecuter;
	private HotelStyleSelectExecuter hotelStyleExecuter;
	private AppEntity systemInfo;
	private View mPopView;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private PopupWindow popupWindow;
	/**
	 * Search centre drawn as an extra marker with no hotel attached; null when the query has no
	 * geo point.
	 */
	private LatLng nearbyLay;
	private MyLocationStyle myLocationStyle;
	private AMap aMap;
	private BitmapDescriptor nearByIco;
	private TextView tv;
	/**
	 * Hotel marker whose info window was last opened; the back key and map taps use it to close
	 * that window.
	 */
	private Marker currentShowInfoMarker;

	/**
	 * Runs on the main thread. It gets what == 1 after a successful query, when result already
	 * holds the new page, or -1 on failure, with the exception message in obj when one was caught.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after the activity began finishing are dropped, so no dialog or
			// view is touched on a closing screen.
			if (Thread.currentThread().isInterrupted() || isFinishing()) {
				return;
			}
			// The loading dialog opened by queryHotel is closed first for every outcome, and any
			// error from dismissing it is ignored.
			if (dialog != null) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception err) {

				}
			}
			switch (msg.what) {
			case 1:
				// With zero matches, map mode reports it in a dialog. List mode instead swaps the
				// list for the empty-state image and ends the refresh and load-more indicators.
				if (result.ResultCount == 0) {// 没有查询的到符合条件的酒店
					if (currentShowType == 1) {
						dialog = CommonFunction.ShowDialog(context,
								R.string.MSG_BOOKING_032);
						dialog.show();
					} else {
						image.setVisibility(View.VISIBLE);
						listHotel.setVisibility(View.GONE);
						stopRequest();
					}
				} else {
					List<HotelInfo> tempList = parseResult(result);
					// A non-zero count with an empty or missing HotelList yields null here, so
					// only the indicators are stopped and the shown data is kept.
					if (tempList == null) {
						stopRequest();
						return;
					}
					image.setVisibility(View.GONE);
					listHotel.setVisibility(View.VISIBLE);

					// Only the first hotel is read. Its city code and name are copied into the
					// query so that later pages and the keyword screen use the city the results
					// came from.
					for (Iterator<HotelInfo> iterator = result.HotelList
							.iterator(); iterator.hasNext();) {
						HotelInfo info = iterator.next();
						entity.cityCode = info.cityCode;
						entity.cityName = info.cityName;
						break;
					}
					// 如果是刷新列表或者收尾查询
					if (entity.pageIndex == 1) {
						if (list == null) {
							list = new ArrayList<HotelInfo>();
						} else {
							list.clear();
						}
					}
					list.addAll(tempList);
					// pageIndex now names the next page to request. For example, once page 1 is
					// merged it becomes 2, which the next onLoadMore sends.
					entity.pageIndex++;
					if (currentShowType == 0) {
						notifyDataSetChanged();
					} else {
						onResetMap();
					}
				}
				break;
			// A failed first page stops the refresh header with stopRefresh(false); a failed later
			// page uses the no-argument form. Load-more is stopped in both cases.
			case -1:
				if (entity.pageIndex == 1) {
					listHotel.stopRefresh(false);
				} else {
					listHotel.stopRefresh();
				}
				listHotel.stopLoadMore();

				if (msg.obj != null) {
					CommonFunction.ShowDialog(context, msg.obj.toString());
				} else {
					CommonFunction.ShowDialog(context, "没有查询到符合条件的酒店");
				}
				break;
			}

		};

	};

	/**
	 * Ends both list indicators without changing the adapter's data.
	 */
	private void stopRequest() {
		listHotel.stopRefresh();
		listHotel.stopLoadMore();
	}

	/**
	 * Pushes the merged list to the adapter and turns pull-to-load off once everything is loaded.
	 * For example, 20 of 45 leaves it on; after three pages of 20, 60 ≥ 45 turns it off.
	 */
	private void notifyDataSetChanged() {
		adapter.type = queryType;
		adapter.setList(list);
		if (list.size() >= result.ResultCount) {// 加载完毕
			listHotel.setPullLoadEnable(false);
		} else {
			listHotel.setPullLoadEnable(true);
		}
		// Stamps the refresh time and returns to the list's stored position before the indicators
		// are stopped.
		listHotel.LastRefreshTime = listHotel.df.format(new Date());
		listHotel.setSelection(listHotel.position);
		listHotel.stopRefresh(true);// 刷新完毕后进度条倒回
		listHotel.stopLoadMore();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotellistactivity);
		systemInfo = AppEntity.GetInstance(context);
		listHotel = (DRTL_ListViewUtil) findViewById(R.id.listHotel);
		listHotel.setXListViewListener(this);
		listHotel.setDivider(getResources().getDrawable(R.drawable.solid_line));
		listHotel.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listHotel.setVerticalScrollBarEnabled(false);
		image = (ImageView) findViewById(R.id.image);
		viewFlipper = (ViewFlipper) findViewById(R.id.layoutSwitch);
		layoutButton = findViewById(R.id.layoutButton);
		// The bottom button bar is sized to 0.618 of the screen width, for example 444 px on a 720
		// px wide screen.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		layoutButton.getLayoutParams().width = (int) (width * 0.618);
		btnMode = (ImageView) findViewById(R.id.btnMode);
		btnMode.setOnClickListener(this);
		btnFilter = (ImageView) findViewById(R.id.btnFilter);
		btnFilter.setOnClickListener(this);
		btnSort = (ImageView) findViewById(R.id.btnSort);
		btnSort.setOnClickListener(this);
		btnMore = (ImageView) findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);

		queryType = getIntent().getStringExtra("TYPE");
		// On recreation the saved query is read in preference to the intent extra.
		if (savedInstanceState != null) {
			entity = (HotelQueryEntity) savedInstanceState
					.getParcelable("HotelQueryEntity");
		} else {
			entity = getIntent().getParcelableExtra("DATA");
		}
		actionBar = (ActionBar) findViewById(R.id.actionBar);

		// The title is the check-in month and day followed by the night count. A check-out two
		// calendar days after check-in gives between_days 2. If either date fails to parse, the
		// title is left unset.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar checkindate = Calendar.getInstance();
		Calendar checkend = Calendar.getInstance();
		try {
			checkindate.setTime(format.parse(entity.checkInDate));
			checkend.setTime(format.parse(entity.checkOutDate));
			long between_days = (checkend.getTimeInMillis() - checkindate
					.getTimeInMillis()) / (1000 * 60 * 60 * 24);
			SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日入住 ");

			actionBar.setTitle(new StringBuilder(format1.format(checkindate
					.getTime())).append(between_days).append("晚").toString());
		} catch (ParseException e) {
		}

		// Opens the keyword screen with request code 2, which onActivityResult handles by
		// re-querying with the chosen area.
		actionBar.setOnClickActionListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QueryKeywords.class);
				City city = null;
				// In map mode the visible region's south-west and north-east corners are passed as
				// LAT1/LON1 and LAT2/LON2, so the keyword screen knows the area on screen.
				if (currentShowType == 1) {
					LatLng start = aMap.getProjection().getVisibleRegion()
							.latLngBounds.southwest;
					LatLng end = aMap.getProjection().getVisibleRegion().latLngBounds.northeast;
					aMap.getProjection().fromScreenLocation(new Point());
					intent.putExtra("LAT1", start.latitude);
					intent.putExtra("LAT2", end.latitude);
					intent.putExtra("LON1", start.longitude);
					intent.putExtra("LON2", end.longitude);
				}
				if (entity != null
						&& !TextUtils.isEmpty(entity.cityCode)) {
					city = new City();
					city.cityCode = entity.cityCode;
					city.cityName = entity.cityName;
				}
				// city stays null when the query has no city code yet.
				intent.putExtra("city", city);
				startActivityForResult(intent, 2);
			}
		});

		// entity and result are read from the DATA and RESULT extras here, so the entity chosen
		// above is replaced before initMap and initData run.
		entity = (HotelQueryEntity) getIntent().getParcelableExtra("DATA");
		result = (HotelQueryResult) getIntent()
				.getSerializableExtra("RESULT");
		// The map is prepared before initData because initData may switch straight to map mode,
		// which draws markers.
		initMap();
		initData();
	}

	private void initData() {
		if ("NEARBY".equals(queryType) || "LONGPRESS".equals(queryType)
				|| "KEYWORD".endsWith(queryType)) {
			try {
				if (!TextUtils.isEmpty(entity.geo)) {
					// geo holds "longitude|latitude", so "121.47|31.23" becomes LatLng(31.23,
					// 121.47). Parse errors leave nearbyLay as it was.
					String[] strs = entity.geo.split("\\|");
					nearbyLay = new LatLng(Double.parseDouble(strs[1]),
							Double.parseDouble(strs[0]));
				}
			} catch (Exception err) {

			}
		}
		// The first page arrived with the intent, so a non-empty list advances pageIndex and the
		// next load asks for the following page. An empty one hides the list.
		list = parseResult(result);
		if (list != null && list.size() > 0) {
			entity.pageIndex++;
		} else {
			listHotel.setVisibility(View.GONE);
		}
		// Tapping an item opens the detail screen for the HotelInfo stored in the view's tag, with
		// type NEARBYHOTEL.
		adapter = new HotelListAdapter(list, context, entity,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ShowHotelDetail((HotelInfo) v.getTag(), "NEARBYHOTEL");
					}
				}, queryType);
		// Re-centres the search on a hotel's geo point within 5000, sorted by distance, with name
		// and area filters cleared. It then switches to the map and queries from page 1.
		adapter.OnQueryNearBy = new OnShowHotelDetail() {

			@Override
			public void ShowHotelDetail(HotelInfo hotel, String type) {
				entity.geo = hotel.geoInfo;
				entity.distance = "5000";
				entity.pageIndex = 1;
				entity.SortBy = "Distance";
				entity.hotelName = null;
				entity.areaName = null;
				queryType = type;
				ProgressMessage = "正在查找" + hotel.hotelName + "附近酒店";
				SwitchView(1);
				queryHotel(entity);
			}
		};
		listHotel.setAdapter(adapter);
		// A keyword takes precedence over the query type when the progress text is chosen.
		if (!TextUtils.isEmpty(entity.keyword)) {
			ProgressMessage = "正在查找" + entity.keyword + "附近酒店";
		} else if ("NEARBY".equals(queryType)
				|| "KEYWORD".endsWith(queryType)) {
			ProgressMessage = "正在查找附近酒店";
		} else if ("LONGPRESS".equals(queryType)
				|| "NEARBYHOTEL".equals(queryType)) {// 长按地图或者查看附近酒店
			ProgressMessage = "正在查找目的地酒店";
		} else {
			ProgressMessage = "正在查找酒店";
		}

		// LONGPRESS, NEARBYHOTEL and NEARBY start on the map; every other type starts on the list.
		// SwitchView also fills the chosen view, and queries first when no list is loaded.
		if ("LONGPRESS".equals(queryType) || "NEARBYHOTEL".equals(queryType)
				|| "NEARBY".equals(queryType)) {
			SwitchView(1);
		} else {
			SwitchView(0);
		}
	}

	/**
	 * Returns a new list holding the response's hotels, or null when the result or its hotel list
	 * is missing or empty. The handler and initData treat null as nothing to show.
	 */
	private List<HotelInfo> parseResult(HotelQueryResult result) {
		List<HotelInfo> tmpList = null;
		if (result == null || result.HotelList == null
				|| result.HotelList.size() == 0) {
		} else {
			tmpList = new ArrayList<HotelInfo>();
			tmpList.addAll(result.HotelList);
		}
		return tmpList;
	}

	/**
	 * Single click handler for the toolbar buttons and for the buttons inside the filter and sort
	 * popups, which register this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel) {
			try {
				popupWindow.dismiss();
			} catch (Exception err) {
			}
		} else if (v.getId() == R.id.btnEnter) {
			try {
				popupWindow.dismiss();
			} catch (Exception err) {
			}
			// Any filter change restarts from the first page.
			entity.pageIndex = 1;
			// The distance is read only when the popup shows the distance row. Snapped positions
			// 0, 30, 60 and 90 map to 1000, 3000, 5000 and 10000, and any other position leaves
			// distance unchanged.
			if (popupWindow.getContentView()
					.findViewById(R.id.layoutDistanceParent).getVisibility() == View.VISIBLE) {
				if (seekbar.getProgress() == 0) {
					entity.distance = "1000";
				} else if (seekbar.getProgress() == 30) {
					entity.distance = "3000";
				} else if (seekbar.getProgress() == 60) {
					entity.distance = "5000";
				} else if (seekbar.getProgress() == 90) {
					entity.distance = "10000";
				}
			}

			// The chosen room layout id maps to ActivityCode: all rooms clears it, the
			// special-price row sends "week" and the points row sends "point". A hidden row also
			// clears it.
			if (roomStyleLay.getVisibility() == View.VISIBLE) {// 如果显示了便可以选择房间类型
				LinearLayout selectRoomStyleLay = roomStyleExecuter
						.getCheckItem();
				switch (selectRoomStyleLay.getId()) {
				case R.id.allRoomLay:
					entity.ActivityCode = null;
					break;
				case R.id.chkSpecialRoomLay:
					entity.ActivityCode = "week";
					break;
				case R.id.pointRoomLay:
					entity.ActivityCode = "point";
					break;
				}
			} else {
				entity.ActivityCode = null;
			}

			// Each hotel-style layout id maps to a style code, and null means all styles.
			// ShwoFilter uses the same codes in reverse to preselect a row, so both mappings must
			// change together.
			LinearLayout selectHotelStyleLay = hotelStyleExecuter.getCheckItem();
			switch (selectHotelStyleLay.getId()) {
			case R.id.all_hotel_rb:
				entity.hotelStyle = null;
				break;
			case R.id.qj_hotel_rb:
				entity.hotelStyle = "HT";
				break;
			case R.id.ht_hotel_rb:
				entity.hotelStyle = "HK";
				break;
			case R.id.xc_hotel_rb:
				entity.hotelStyle = "XC";
				break;
			case R.id.hy_hotel_rb:
				entity.hotelStyle = "HZ";
				break;
			case R.id.mx_hotel_rb:
				entity.hotelStyle = "MX";
				break;
			case R.id.xy_hotel_rb:
				entity.hotelStyle = "XY";
				break;
			}

			queryHotel(entity);
		} else if (v == btnMode) {
			// Toggles between list (0) and map (1).
			SwitchView(currentShowType == 0 ? 1 : 0);
		} else if (v == btnSort) {
			ShowSortWindow();
		} else if (v == btnMore) {
			// The map has no pull-to-load, so this button loads the next page. Once list.size()
			// reaches ResultCount it shows a message instead.
			if (result != null && list != null
					&& list.size() >= result.ResultCount) {
				CommonFunction.ShowDialog(context, R.string.MSG_BOOKING_033);
			} else {
				onLoadMore();
			}
		} else if (v.getId() == R.id.btnSortDefault
				|| v.getId() == R.id.btnSortPrice
				|| v.getId() == R.id.btnSortDistance) {
			try {
				popupWindow.dismiss();
			} catch (Exception err) {
			}
			// The pressed sort button's tag becomes the sort key, and the list reloads from page 1
			// without a loading dialog.
			entity.SortBy = v.getTag().toString();
			entity.pageIndex = 1;
			onRefresh();
		} else if (v == btnFilter) {
			ShwoFilter();
		}
	}

	/**
	 * Relies on pageIndex already pointing at the next page, as set by the handler and initData.
	 */
	@Override
	public void onLoadMore() {// 加载更多
		queryHotel(entity);
	}

	@Override
	public void onRefresh() {// 刷新列表
		entity.pageIndex = 1;
		queryHotel(entity, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AMapUtil.checkReady(this, aMap)) {
			Log.i("simon", "地图不为空");
		}else {
			Log.i("simon", "地图为空");
		}
	}

	/**
	 * Stops location updates and releases the location manager; activate creates a new one when
	 * the map asks for location again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		deactivate();
	}

	/**
	 * 意外销毁后恢复状态
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only the query entity survives recreation; the list and result are not restored here.
		entity = (HotelQueryEntity) savedInstanceState
				.getParcelable("HotelQueryEntity");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the current filters, sort and page under the same key that onCreate and
		// onRestoreInstanceState read.
		outState.putParcelable("HotelQueryEntity", entity);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Set while a query thread runs. A queryHotel call that finds it set returns at once, so that
	 * request is dropped rather than queued.
	 */
	private boolean lock = false;

	private void queryHotel(HotelQueryEntity entity) {
		queryHotel(entity, true);
	}

	/**
	 * Starts at most one query at a time, optionally behind a loading dialog that the handler
	 * closes. The result field is replaced on the worker thread and then the handler is notified
	 * with what 1 or -1.
	 */
	private void queryHotel(final HotelQueryEntity entity,
			boolean needShowDialog) {
		if (!lock) {
			lock = true;
			if (needShowDialog) {
				dialog = CommonFunction
						.createLoadingDialog(this, ProgressMessage);
				dialog.show();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HotelQueryResult queryResult = BusinessLogic.QueryHotelList(context, entity);
						// A null response is reported as failure with no message, so the handler
						// shows its default no-results text.
						if (queryResult == null) {
							handler.sendEmptyMessage(-1);
						} else {
							result = queryResult;
							handler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						Message msg = handler.obtainMessage();
						msg.obj = e.getMessage();
						msg.what = -1;
						handler.sendMessage(msg);
					} finally {
						// Released in finally so a failed query does not block later ones.
						lock = false;
					}
				}
			}).start();
		}
	}

	@Override
	public void ShowHotelDetail(HotelInfo hotel, String Type) {
		Intent intent = new Intent(context, HotelDetailActivity.class);
		intent.putExtra("HOTEL", hotel);
		intent.putExtra("DATA", entity);
		intent.putExtra("RESULT", result);
		intent.putExtra("TYPE", Type);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * 显示筛选弹窗
	 */
	@SuppressWarnings("deprecation")
	private void ShwoFilter() {
		// Builds and shows the filter popup fresh on each call. It sets up the distance slider
		// only when the query has a distance, then the room-type and hotel-style groups, each
		// preselected from the current query.
		View popupView = LayoutInflater.from(context).inflate(
				R.layout.filter_layout, null);
		// A touch on the popup's root dismisses it. The inner main_layout consumes its own
		// touches, so only touches outside the content reach the root.
		popupView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					popupWindow.dismiss();
				} catch (Exception err) {
				}
				return false;
			}
		});
		popupView.findViewById(R.id.main_layout).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

		if (!TextUtils.isEmpty(entity.distance)) {// 如果有距离，才允许选择
			popupView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.layoutDistanceParent).setVisibility(
					View.VISIBLE);

			// The distance row takes 90% of the screen width, with margins of 5% of that. For
			// example, a 1000 px screen gives width 900 and margin 45.
			int width = ((Activity) context).getWindow().getWindowManager()
					.getDefaultDisplay().getWidth();
			// 设置新的宽度
			width = (int) (width * 0.9);
			// 设置新的边距
			int margin = (int) (width * 0.05);
			View layoutDistance = popupView
					.findViewById(R.id.layoutDistance);
			View layoutDistancetitle = popupView
					.findViewById(R.id.layoutDistanceTitle);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutDistance
					.getLayoutParams();
			params.width = width;
			params.rightMargin = margin;
			params.leftMargin = margin;
			layoutDistance.setLayoutParams(params);
			layoutDistancetitle.setLayoutParams(params);

			// 开始设置STEP的位置
			View step1 = popupView.findViewById(R.id.step1);
			step1.measure(0, 0);
			View step2 = popupView.findViewById(R.id.step2);
			step2.measure(0, 0);
			View step3 = popupView.findViewById(R.id.step3);
			step3.measure(0, 0);
			View step4 = popupView.findViewById(R.id.step4);
			step4.measure(0, 0);

			// The gap between markers is a third of the space the four markers leave free. Step 2
			// sits one gap past step 1, and step 3 one gap past step 2. For example, width 900
			// with four 30 px markers gives gap 260, step 2 at 290 and step 3 at 580.
			int allWidth = step1.getMeasuredWidth() + step2.getMeasuredWidth()
					+ step3.getMeasuredWidth() + step4.getMeasuredWidth();
			int leftMargin = (width - allWidth) / 3 + step1.getMeasuredWidth();
			((RelativeLayout.LayoutParams) step2.getLayoutParams()).leftMargin = leftMargin;
			leftMargin += (width - allWidth) / 3 + step2.getMeasuredWidth();
			((RelativeLayout.LayoutParams) step3.getLayoutParams()).leftMargin = leftMargin;

			// 开始设置字体位置
			txtStep1 = (TextView) popupView.findViewById(R.id.txtStep1);
			txtStep1.measure(0, 0);
			txtStep2 = (TextView) popupView.findViewById(R.id.txtStep2);
			txtStep2.measure(0, 0);
			txtStep3 = (TextView) popupView.findViewById(R.id.txtStep3);
			txtStep3.measure(0, 0);
			txtStep4 = (TextView) popupView.findViewById(R.id.txtStep4);
			txtStep4.measure(0, 0);

			// Each label is shifted left by half of how much wider it is than its marker, which
			// centres it. For example, a 70 px label over a 30 px marker at 290 gets leftMargin
			// 270.
			int width_diff = txtStep2.getMeasuredWidth()
					- step2.getMeasuredWidth();
			((RelativeLayout.LayoutParams) txtStep2.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) step2
					.getLayoutParams()).leftMargin
					- width_diff / 2;
			width_diff = txtStep3.getMeasuredWidth() - step3.getMeasuredWidth();
			((RelativeLayout.LayoutParams) txtStep3.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) step3
					.getLayoutParams()).leftMargin
					- width_diff / 2;

			width_diff = txtStep4.getMeasuredWidth() - step4.getMeasuredWidth();
			((RelativeLayout.LayoutParams) txtStep4.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) step4
					.getLayoutParams()).leftMargin
					- width_diff / 2;

			seekbar = (SeekBar) popupView.findViewById(R.id.seekBar);
			// Progress runs 0 to 90 with stops at 0, 30, 60 and 90. Each 15-step half-band lifts
			// the label of the stop being approached, through SetDistanceStep.
			seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar arg0, int progess,
						boolean arg2) {
					if (progess < 15) {
						SetDistanceStep(txtStep1, null, 15 - progess);
					} else if (progess < 30) {
						SetDistanceStep(null, txtStep2, progess - 15);
					} else if (progess < 45) {
						SetDistanceStep(txtStep2, null, 45 - progess);
					} else if (progess < 60) {
						SetDistanceStep(null, txtStep3, progess - 45);
					} else if (progess < 75) {
						SetDistanceStep(txtStep3, null, 75 - progess);
					} else if (progess <= 90) {
						SetDistanceStep(null, txtStep4, progess - 75);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// On release the bar snaps to the nearest stop. For example, 40 snaps to 30,
					// which btnEnter turns into 3000.
					int progess = seekBar.getProgress();
					if (progess < 15) {
						seekBar.setProgress(0);
					} else if (progess < 45) {
						seekBar.setProgress(30);
					} else if (progess < 75) {
						seekBar.setProgress(60);
					} else {
						seekBar.setProgress(90);
					}
					seekBar.invalidate();
				}
			});

			// Preselects the stop for the current distance. For example, 2000 selects 30, the 3000
			// stop; values above 10000 or text that isn't a number keep the bar where it was.
			if (TextUtils.isEmpty(entity.distance)) {
				seekbar.setProgress(60);
			} else {
				try {
					int distance = Integer.parseInt(entity.distance);
					if (distance <= 1000) {
						seekbar.setProgress(0);
					} else if (distance <= 3000) {
						seekbar.setProgress(30);
					} else if (distance <= 5000) {
						seekbar.setProgress(60);
					} else if (distance <= 10000) {
						seekbar.setProgress(90);
					}
				} catch (Exception err) {

				}
			}
		} else {
			popupView.findViewById(R.id.line1).setVisibility(View.GONE);
			popupView.findViewById(R.id.layoutDistanceParent).setVisibility(
					View.GONE);
		}

		// Both buttons route to this activity's onClick, which dismisses the popup and, for
		// btnEnter, applies the filters.
		popupView.findViewById(R.id.btnCancel).setOnClickListener(this);
		popupView.findViewById(R.id.btnEnter).setOnClickListener(this);
		popupWindow = new MyPopupWindow(context, popupView);
		popupWindow.showAtLocation((android.view.View) findViewById(R.id.main), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);

		roomStyleLay = (LinearLayout) popupView
				.findViewById(R.id.roomStylelayout);
		LinearLayout allRoom = (LinearLayout) popupView
				.findViewById(R.id.allRoomLay);
		LinearLayout chkSpecialRoom = (LinearLayout) popupView
				.findViewById(R.id.chkSpecialRoomLay);
		LinearLayout pointRoom = (LinearLayout) popupView
				.findViewById(R.id.pointRoomLay);

		// 如果没有设置房型
		if (TextUtils.isEmpty(systemInfo.queryOption)) {
			roomStyleLay.setVisibility(View.GONE);
		} else {
			ArrayList<LinearLayout> layList = new ArrayList<LinearLayout>();
			layList.add(allRoom);
			if (systemInfo.queryOption.contains("SPECIAL_PRICE")) {
				chkSpecialRoom.setVisibility(View.VISIBLE);
				layList.add(chkSpecialRoom);
			} else {
				chkSpecialRoom.setVisibility(View.GONE);
			}

			if (systemInfo.queryOption.contains("EXCHANGE")) {
				pointRoom.setVisibility(View.VISIBLE);
				layList.add(pointRoom);
			} else {
				pointRoom.setVisibility(View.GONE);
			}
			// With only the all-rooms row there is nothing to choose, so the row is hidden and
			// btnEnter then clears ActivityCode.
			if (layList.size() < 2) {
				roomStyleLay.setVisibility(View.GONE);
			} else {
				LinearLayout[] layArr = new LinearLayout[layList.size()];
				layList.toArray(layArr);
				roomStyleExecuter = new HotelStyleSelectExecuter(layArr);
				// An ActivityCode whose row is hidden falls back to all rooms.
				if (entity != null && !TextUtils.isEmpty(entity.ActivityCode)) {
					if (entity.ActivityCode.equals("week")
							&& chkSpecialRoom.getVisibility() == View.VISIBLE) {
						roomStyleExecuter.setCheckItem(chkSpecialRoom);
					} else if (entity.ActivityCode.equals("point")
							&& pointRoom.getVisibility() == View.VISIBLE) {
						roomStyleExecuter.setCheckItem(pointRoom);
					} else {
						roomStyleExecuter.setCheckItem(allRoom);
					}
				} else {
					roomStyleExecuter.setCheckItem(allRoom);
				}
			}
		}

		LinearLayout allHotel = (LinearLayout) popupView
				.findViewById(R.id.all_hotel_rb);
		LinearLayout qjHotel = (LinearLayout) popupView
				.findViewById(R.id.qj_hotel_rb);
		LinearLayout htHotel = (LinearLayout) popupView
				.findViewById(R.id.ht_hotel_rb);
		LinearLayout xclHotel = (LinearLayout) popupView
				.findViewById(R.id.xc_hotel_rb);
		LinearLayout hyHotel = (LinearLayout) popupView
				.findViewById(R.id.hy_hotel_rb);
		LinearLayout mxHotel = (LinearLayout) popupView
				.findViewById(R.id.mx_hotel_rb);
		LinearLayout xyHotel = (LinearLayout) popupView
				.findViewById(R.id.xy_hotel_rb);

		// The array order sets no meaning; selection is matched by view id in
		// HotelStyleSelectExecuter.
		hotelStyleExecuter = new HotelStyleSelectExecuter(new LinearLayout[] {
				allHotel, qjHotel, htHotel, xclHotel, hyHotel, mxHotel, xyHotel });

		// 判断选中哪一个
		if (TextUtils.isEmpty(entity.hotelStyle)) {
			hotelStyleExecuter.setCheckItem(allHotel);
		} else if (entity.hotelStyle.equals("XC")) {
			hotelStyleExecuter.setCheckItem(xclHotel);
		} else if (entity.hotelStyle.equals("HT")) {
			hotelStyleExecuter.setCheckItem(qjHotel);
		} else if (entity.hotelStyle.equals("HK")) {
			hotelStyleExecuter.setCheckItem(htHotel);
		} else if (entity.hotelStyle.equals("HZ")) {
			hotelStyleExecuter.setCheckItem(hyHotel);
		} else if (entity.hotelStyle.equals("MX")) {
			hotelStyleExecuter.setCheckItem(mxHotel);
		} else if (entity.hotelStyle.equals("XY")) {
			hotelStyleExecuter.setCheckItem(xyHotel);
		}
	}

	@SuppressWarnings("deprecation")
	private void SetDistanceStep(TextView downstep, TextView upstep,
			int progress) {
		int max = 15;
		if (downstep != null) {
			downstep.setTextColor(getResources().getColor(R.color.gray));
			downstep.setPadding(0, max - progress, 0, progress);
			downstep.invalidate();
		}
		if (upstep != null) {
			upstep.setTextColor(getResources().getColor(R.color.gray));
			upstep.setPadding(0, max - progress, 0, progress);
			upstep.invalidate();
		}

		for (TextView v : new TextView[] { txtStep1, txtStep2, txtStep3,
				txtStep4 }) {
			if (v != downstep && v != upstep) {
				v.setTextColor(getResources().getColor(R.color.gray3));
				v.setPadding(0, 15, 0, 0);
				v.invalidate();
			}
		}
	}

	/**
	 * Flips the ViewFlipper only when the mode changes, then updates the toolbar for that mode. It
	 * fills the view from the loaded list, or starts a page-1 query when nothing is loaded yet.
	 */
	public void SwitchView(int type) {
		if (currentShowType != type) {
			currentShowType = type;
			// Set the in animation
			final float centerX = viewFlipper.getWidth() / 2.0f;
			final float centerY = viewFlipper.getHeight() / 2.0f;
			int duration = 250;
			final Rotate3dAnimation rotationIn = new Rotate3dAnimation(-90,
					0.0f, centerX, centerY, 0, false);
			rotationIn.setDuration(duration);
			// The incoming view starts rotating only after the 250 ms outgoing rotation ends, so
			// the two halves of the turn play one after the other.
			rotationIn.setStartOffset(duration);
			viewFlipper.setInAnimation(rotationIn);

			// Set the out animation
			final Rotate3dAnimation rotationOut = new Rotate3dAnimation(0.0f,
					90, centerX, centerY, 0, false);
			rotationOut.setDuration(duration);
			viewFlipper.setOutAnimation(rotationOut);
			viewFlipper.showNext();
		}

		if (currentShowType == 0) {// 显示列表
			btnMode.setImageResource(R.drawable.map_icon);
			listHotel.LastRefreshTime = listHotel.df.format(new Date());
			findViewById(R.id.btnMore).setVisibility(View.GONE);
			findViewById(R.id.btnSort).setVisibility(View.VISIBLE);
		} else {
			btnMode.setImageResource(R.drawable.list);
			findViewById(R.id.btnMore).setVisibility(View.VISIBLE);
			findViewById(R.id.btnSort).setVisibility(View.GONE);
		}

		// A null list means nothing has loaded yet, so a page-1 query is started and its handler
		// fills the view.
		if (list == null) {
			entity.pageIndex = 1;
			queryHotel(entity);
		} else {
			if (currentShowType == 0) {
				notifyDataSetChanged();
			} else {
				onResetMap();
			}
		}
	}

	/**
	 * 显示排序条
	 */
	private void ShowSortWindow() {
		// Builds the sort popup, whose buttons go back to onClick and carry their sort key in
		// their tags.
		View popupView = LayoutInflater.from(context).inflate(
				R.layout.sort_layout, null);
		popupView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					popupWindow.dismiss();
				} catch (Exception err) {
				}
				return false;
			}
		});
		popupView.findViewById(R.id.main_layout).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

		// 仅在没有距离条件的查询中显示默认排序，否则显示距离排序
		View view = popupView.findViewById(R.id.btnSortDefault);
		// The flag is true when the query has no distance. Then default sort is shown and distance
		// sort hidden; with a distance it is the other way round.
		boolean isGeoQuery = TextUtils.isEmpty(entity.distance);
		view.setVisibility(isGeoQuery ? View.VISIBLE : View.GONE);

		view = popupView.findViewById(R.id.lineDefault);
		view.setVisibility(isGeoQuery ? View.VISIBLE : View.GONE);

		view = popupView.findViewById(R.id.btnSortDistance);
		view.setVisibility(isGeoQuery ? View.GONE : View.VISIBLE);

		view = popupView.findViewById(R.id.lineDistance);
		view.setVisibility(!isGeoQuery ? View.VISIBLE : View.GONE);

		popupView.findViewById(R.id.btnCancel).setOnClickListener(this);
		popupWindow = new MyPopupWindow(context, popupView);
		popupWindow.showAtLocation((android.view.View) findViewById(R.id.main), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 2) {
			CityArea result = (CityArea) data.getSerializableExtra("data");
			entity.pageIndex = 1;
			if (result != null) {
				entity.areaCode = result.areaCode;
				entity.areaName = result.areaName;
				entity.geo = result.KeyWordGEOInfo;
				entity.hotelName = null;
				// An area without geo info drops the distance filter and the centre marker and
				// pages by 20. One with geo searches within 5000 of it, takes up to 200 per page
				// and marks its point on the map.
				if (TextUtils.isEmpty(entity.geo)) {
					entity.distance = null;
					nearbyLay = null;
					entity.pageSize = 20;
				} else {
					entity.distance = "5000";
					entity.pageSize = 200;
					String[] strs = entity.geo.split("\\|");
					nearbyLay = new LatLng(Double.parseDouble(strs[1]),
							Double.parseDouble(strs[0]));
				}
			}
			if (TextUtils.isEmpty(entity.keyword)) {
				if (result != null) {
					ProgressMessage = "正在查找" + result.areaName + "酒店";
				} else {
					ProgressMessage = "正在查找酒店";
				}
			} else {
				ProgressMessage = "正在查找" + entity.keyword + "附近酒店";
			}
			queryHotel(entity);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dealEvent = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (currentShowInfoMarker != null
					&& currentShowInfoMarker.isInfoWindowShown()) {
				currentShowInfoMarker.hideInfoWindow();
			} else {
				finish();
			}
			dealEvent = true;
		}
		return dealEvent;
	}

	// ################下面的全是高德地图的######################
	private ArrayList<Marker> markerList = new ArrayList<Marker>();

	/**
	 * Fetches the map from the layout's map fragment once. Listeners and icons are set only when
	 * AMapUtil.checkReady accepts it.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mymapView)).getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}

	/**
	 * Prepares the info-window view, the centre-marker icon, the location manager and the
	 * my-location style, then registers this activity for all map events.
	 */
	private void setUpMap() {
		mPopView = getLayoutInflater().inflate(R.layout.popview, null);
		// 初始化图片
		nearByIco = BitmapDescriptorFactory.fromResource(R.drawable.dot);
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLUE);// 设置圆形的边框颜色
		myLocationStyle.strokeWidth(2.0f);// 设置圆形的边框粗细

		aMap.getUiSettings().setZoomControlsEnabled(false);

		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(this);
	}

	/**
	 * 根据图标和文字，创建标记视图
	 */
	public View getView(int resId, String text) {
		// A fresh TextView is inflated on each call and kept in tv, which refers to the last one
		// built.
		tv = (TextView) getLayoutInflater().inflate(R.layout.marker_text, null);
		tv.setBackgroundResource(resId);
		tv.setText(text);
		return tv;
	}

	/**
	 * view转换成Bitmap
	 */
	public static Bitmap getViewBitmap(View view) {
		// Measures the view at its natural size, lays it out at that size and returns its drawing
		// cache as the bitmap for a marker icon.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	private void addMarker(int resId, List<HotelInfo> list) {
		addMarker(resId, list, false);
	}

	@SuppressWarnings("deprecation")
	private void addMarker(int resId, List<HotelInfo> list, boolean isFull) {
		// Each hotel with a geo point gets a marker labelled with its lowest price, or the
		// full-house label when isFull is set. The HotelInfo is attached so clicks and info
		// windows can read it; hotels without geo are skipped.
		for (HotelInfo hotel : list) {
			LatLng point = getMarkerLatLng(hotel);
			if (point != null) {
				Marker marker = aMap.addMarker((new MarkerOptions())
						.position(point)
						.title(hotel.hotelName)
						.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(
								getView(resId,
										isFull ? "满房" : "￥" + hotel.lowestPrice
												+ " 起"))))

				);
				marker.setObject(hotel);
				markerList.add(marker);
			}
		}
	}

	/**
	 * Reads "longitude|latitude" and returns null when geoInfo is empty.
	 */
	private LatLng getMarkerLatLng(HotelInfo info) {
		LatLng lng = null;
		if (!TextUtils.isEmpty(info.geoInfo)) {
			String strs[] = info.geoInfo.split("\\|");
			lng = new LatLng(Double.parseDouble(strs[1]),
					Double.parseDouble(strs[0]));
		}
		return lng;
	}

	/**
	 * Redraws every marker from the current list after a new page or mode switch.
	 */
	public void onResetMap() {
		if (AMapUtil.checkReady(this, aMap)) {
			aMap.clear();
			markerList.clear();
			addMarkersToMap();
		}
	}

	/**
	 * 初始化高德地图上的位置
	 */
	public void initLocation() {
		// 设置我的位置图标
		aMap.setMyLocationStyle(myLocationStyle);
		// Makes this activity the map's location source, so enabling my-location calls activate.
		aMap.setLocationSource(this);
		// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * 添加酒店位置到高德地图上
	 */
	@SuppressWarnings("deprecation")
	public void addMarkersToMap() {
		// Groups hotels so each style gets its own icon. Failures are printed and leave whatever
		// markers were already added.
		try {
			initLocation();
			List<HotelInfo> listHZ = new ArrayList<HotelInfo>();
			List<HotelInfo> listHT = new ArrayList<HotelInfo>();
			List<HotelInfo> listHK = new ArrayList<HotelInfo>();
			List<HotelInfo> listXC = new ArrayList<HotelInfo>();
			List<HotelInfo> listFull = new ArrayList<HotelInfo>();
			List<HotelInfo> listOther = new ArrayList<HotelInfo>();
			for (HotelInfo hotel : list) {
				// Hotels with resvFlag "0" or "-1" are drawn as full in gray whatever their style.
				if (hotel.resvFlag.equals("0") || hotel.resvFlag.equals("-1")) {
					listFull.add(hotel);
					continue;
				}
				if (hotel.hotelStyle.equals("XC")) {
					listXC.add(hotel);
				} else if (hotel.hotelStyle.equals("HT")) {
					listHT.add(hotel);
				} else if (hotel.hotelStyle.equals("HK")) {
					listHK.add(hotel);
				} else if (hotel.hotelStyle.equals("HZ")) {
					listHZ.add(hotel);
				} else {
					listOther.add(hotel);
				}
			}

			if (listHZ.size() > 0) {
				addMarker(R.drawable.hy, listHZ);
			}

			if (listXC.size() > 0) {
				addMarker(R.drawable.xc, listXC);
			}
			if (listHT.size() > 0) {
				addMarker(R.drawable.qj, listHT);
			}
			if (listHK.size() > 0) {
				addMarker(R.drawable.kj, listHK);
			}
			if (listFull.size() > 0) {
				addMarker(R.drawable.gray, listFull, true);
			}
			if (listOther.size() > 0) {
				addMarker(R.drawable.other, listOther);
			}
			// The search centre is added last with no attached hotel, so it opens no info window.
			if (nearbyLay != null) {
				markerList.add(aMap.addMarker(new MarkerOptions()
						.position(nearbyLay).icon(nearByIco)));
			}

			// After the first load has positioned the camera, each redraw re-fits it to the new
			// markers.
			if (isInit) {
				onMapLoaded();
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Builds the smallest bounds that contain every marker position.
	 */
	private LatLngBounds getLatLngBounds(List<Marker> markerList) {
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (int i = 0; i < markerList.size(); i++) {
			b.include(new LatLng(markerList.get(i).getPosition().latitude,
					markerList.get(i).getPosition().longitude));
		}
		return b.build();
	}

	/**
	 * False until onMapLoaded has fitted the camera once.
	 */
	private boolean isInit;

	@Override
	public void onMapLoaded() {
		// No markers leaves the camera alone. One marker is centred at zoom 15, and several are
		// fitted into view with 20 px padding.
		if (markerList == null || markerList.size() == 0) {
			return;
		}
		if (markerList.size() == 1) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					markerList.get(0).getPosition().latitude, markerList.get(0)
							.getPosition().longitude), 15));
		} else {
			LatLngBounds bounds = getLatLngBounds(markerList);
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
		}
		isInit = true;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean isOpen = true;
		if (marker.getObject() != null) {
			if (!marker.isInfoWindowShown()) {
				currentShowInfoMarker = marker;
				isOpen = false;
			} else {
				isOpen = true;
			}
		}
		return isOpen;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		if (marker.getObject() == null) {
			return null;
		}
		HotelInfo info = (HotelInfo) marker.getObject();
		render(info);
		return mPopView;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	/**
	 * Writes the hotel name, price or full-house text and a style logo into mPopView. Styles
	 * without their own logo use kj_logo.
	 */
	public void render(HotelInfo info) {
		((TextView) mPopView.findViewById(R.id.txtHotelName))
				.setText(info.hotelName);
		String content;
		if (info.resvFlag.equals("0") || info.resvFlag.equals("-1")) {
			content = "满房";
		} else {
			content = info.lowestPrice + "元起";
		}
		int resId = R.drawable.kj_logo;
		if (info.hotelStyle.equals("XC")) {
			resId = R.drawable.xc_logo;
		} else if (info.hotelStyle.equals("HT")) {
			resId = R.drawable.qj_logo;
		}else if (info.hotelStyle.equals("HZ")) {
			resId = R.drawable.hy_logo;
		}
		((ImageView) mPopView.findViewById(R.id.imageLogo))
				.setImageResource(resId);
		((TextView) mPopView.findViewById(R.id.txtAddress)).setText(content);
	}

	@Override
	public void onMapLongClick(LatLng lent) {
		// A long press starts a new distance-sorted search within 5000 of the pressed point,
		// clearing area, style, city and name filters.
		entity.pageIndex = 1;
		entity.areaCode = null;
		entity.areaName = null;
		entity.hotelStyle = null;
		entity.cityCode = "";
		entity.pageSize = 20;
		entity.distance = "5000";
		entity.hotelName = null;
		entity.SortBy = "Distance";
		queryType = "LONGPRESS";
		// Stored as "longitude|latitude", the format getMarkerLatLng and initData parse.
		entity.geo = lent.longitude + "|" + lent.latitude;
		ProgressMessage = getResources().getString(R.string.MSG_BOOKING_029);
		queryHotel(entity);
		// The handler runs on the main thread after this method returns, so nearbyLay is already
		// set when the markers are redrawn.
		nearbyLay = lent;
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// Called by the map once my-location is enabled. It requests network fixes every 5000 ms
		// or 10 m and recreates the manager if onPause released it.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		mAMapLocationManager.requestLocationUpdates(
				LocationProviderProxy.AMapNetwork, 5000, 10, this);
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
		// Only fixes with error code 0 are passed to the map's blue dot.
		if (mListener != null && aLocation != null && aLocation.getErrorCode() == 0) {
			mListener.onLocationChanged(aLocation);// 将定位结果传给地图
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Tapping a hotel's info window opens its detail screen with no type.
		Object hotel = marker.getObject();
		if (hotel != null) {
			if (hotel instanceof HotelInfo) {
				ShowHotelDetail((HotelInfo) hotel, null);
			}
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// A tap elsewhere on the map closes the last opened hotel info window.
		if(currentShowInfoMarker!=null){
			currentShowInfoMarker.hideInfoWindow();
		}
	}

	/**
	 * Makes a set of LinearLayouts act as one radio group. Each layout's first child must be a
	 * RadioButton and its second a TextView.
	 */
	private class HotelStyleSelectExecuter implements OnClickListener {
		LinearLayout[] rbLayArr;

		public HotelStyleSelectExecuter(LinearLayout[] rbLayArr) {
			this.rbLayArr = rbLayArr;
			LinearLayout lay;
			for (int i = 0; i < rbLayArr.length; i++) {
				lay = rbLayArr[i];
				lay.setOnClickListener(this);
			}
		}

		@Override
		public void onClick(View v) {
			// The clicked layout, matched by id, gets a checked and visible radio and the
			// highlight colour. Every other layout is unchecked, its radio hidden and its text
			// gray.
			LinearLayout parentLay = (LinearLayout) v;
			LinearLayout tmpLay;
			for (int i = 0; i < rbLayArr.length; i++) {
				tmpLay = rbLayArr[i];
				if (parentLay.getId() == tmpLay.getId()) {
					((RadioButton) tmpLay.getChildAt(0)).setChecked(true);
					tmpLay.getChildAt(0).setVisibility(View.VISIBLE);
					((TextView) tmpLay.getChildAt(1)).setTextColor(context
							.getResources().getColor(R.color.app_new_color));
				} else {
					((RadioButton) tmpLay.getChildAt(0)).setChecked(false);
					tmpLay.getChildAt(0).setVisibility(View.INVISIBLE);
					((TextView) tmpLay.getChildAt(1)).setTextColor(context
							.getResources().getColor(R.color.gray2));
				}
			}
		}

		public void setCheckItem(LinearLayout lay) {
			onClick(lay);
		}

		/**
		 * Returns the first layout whose radio is checked, or null when none is.
		 */
		public LinearLayout getCheckItem() {
			for (LinearLayout lay : rbLayArr) {
				if (((RadioButton) lay.getChildAt(0)).isChecked()) {
					return lay;
				}
			}
			return null;
		}
	}
}
