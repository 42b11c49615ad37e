/*
 * A search form built as a LinearLayout that collects a city, an area or keyword, a check-in date
 * and a number of nights, and turns them into a hotel list search. The query and nearby buttons
 * fill a fresh HotelQueryEntity, show a loading dialog and start `run` on a new thread, which
 * calls BusinessLogic.QueryHotelList. `handler` then closes the dialog and either opens
 * HotelListActivity or shows an error. City, area and date pickers are other activities opened
 * with startActivityForResult, and their results come back through setCity, setCityArea and
 * setCheckInDate. A new check-in date resets the stay to one night, and the nights popup can
 * change the leave date afterwards.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BitmapManager;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.MyPopupWindow;
import com.pelvevik.Common.OnSelectedListener;
import com.pelvevik.Common.SerializableFactory;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.CityGroup;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelQueryResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NormarBookingView extends LinearLayout implements
		View.OnClickListener, OnSelectedListener, View.OnTouchListener {

	/**
	 * Request codes for startActivityForResult, so the host AbstractBaseActivity can tell which
	 * picker returned a result.
	 */
	public static final int getCity = 1;
	public static final int getArea = 2;
	public static final int getDate = 3;

	/**
	 * Holds "longitude|latitude" once SetLocation has run; while null, nearby search is refused
	 * and an ad click needs a city.
	 */
	private String geo;

	private Date checkInDate = new Date();
	/**
	 * Always the check-in date plus currentSelectCount days, set by resetLeaveDateInfo or by a row
	 * picked in the nights popup.
	 */
	private Date leaveDate;

	/**
	 * Guards `run` so that a run starting while another is still in progress returns without
	 * querying.
	 */
	private boolean isRunning = false;

	private LayoutInflater inflater;
	private RelativeLayout btnCity, btnCalendar, btnKeywords, btnCheckInNight,
			btnNearby;
	private TextView txtCheckInDate, txtCheckInNight, txtCheckInNightDate,
			txtCityName, txtKeyword, txtLocationName;
	private Context context;
	private HotelQueryEntity entity = new HotelQueryEntity();

	/**
	 * Created on the thread that builds the view, so the UI work below runs there; the cast
	 * requires the view to live inside an Activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted())
				return;

			if (((Activity) getContext()).isFinishing())
				return;

			// The loading dialog is closed first, whatever the outcome.
			if (dialog != null) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
				}
			}

			// msg.what is the server's ActionResult, or -1 on an exception; any other value only
			// closes the dialog.
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(getContext(), HotelListActivity.class);
				// Type, entity and result are the values left by the query that just finished.
				intent.putExtra("TYPE", Type);
				intent.putExtra("DATA", entity);
				intent.putExtra("RESULT", result);
				getContext().startActivity(intent);
				break;
			case -1:
				if (result != null && result.ErrorMessage != null)
					CommonFunction.ShowDialog(getContext(), result.ErrorMessage);
				else
					CommonFunction.ShowDialog(getContext(),
							getContext().getString(R.string.MSG_BOOKING_007));
				break;
			}
			super.handleMessage(msg);
		}
	};
	private HotelQueryResult result = null;

	/**
	 * Worker body: it stores the response in `result` and reports through `handler` instead of
	 * touching views.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			if (!isRunning) {
				isRunning = true;
				try {
					result = BusinessLogic.QueryHotelList(getContext(), entity);
					// A null result throws here and falls into the catch, so the user sees the -1
					// error dialog.
					handler.sendEmptyMessage(result.ActionResult);
				} catch (Exception err) {
					err.printStackTrace();
					handler.sendEmptyMessage(-1);
					MobclickAgent.reportError(getContext(), err.getMessage());

				} finally {
					// Cleared even after a failure, so a later query can run.
					isRunning = false;
				}
			}
		}
	};

	/**
	 * Either "NORMAL", "NEARBY" or "KEYWORD", set by onClick and sent to the list screen as TYPE.
	 */
	private String Type = "NORMAL";

	private int blueColor;
	private int grayColor;

	private Dialog dialog;

	private City city;
	private CityGroup CurrentCityGroup;
	private City CurrentCity;
	private ListView nightList;
	private NightAdapter nightAdapter;
	/**
	 * Nights currently chosen; it is reset to 1 when the check-in date changes, and it picks the
	 * highlighted popup row.
	 */
	private int currentSelectCount;
	private MyPopupWindow popupWindow;

	public NormarBookingView(Context context) {
		super(context);
		Init(context);
	}

	public NormarBookingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	/**
	 * The views must be found before initDate and the restored city use them.
	 */
	private void Init(Context context) {
		this.context = context;

		blueColor = context.getResources().getColor(R.color.app_new_color);
		grayColor = context.getResources().getColor(R.color.gray2);

		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.normal_booking, this);

		btnCity = (RelativeLayout) findViewById(R.id.btnCity);
		btnCity.setOnClickListener(this);

		btnCalendar = (RelativeLayout) findViewById(R.id.btnCalendar);
		btnCalendar.setOnClickListener(this);

		btnCheckInNight = (RelativeLayout) findViewById(R.id.btnCheckInNight);
		btnCheckInNight.setOnClickListener(this);

		btnKeywords = (RelativeLayout) findViewById(R.id.btnKeywords);
		btnKeywords.setOnClickListener(this);

		txtCityName = (TextView) findViewById(R.id.txtCityName);
		txtCheckInDate = (TextView) findViewById(R.id.txtCheckInDate);
		txtCheckInNight = (TextView) findViewById(R.id.txtCheckInNight);
		txtCheckInNightDate = (TextView) findViewById(R.id.txtCheckInNight_Date);
		txtKeyword = (TextView) findViewById(R.id.txtKeyword);

		txtLocationName = (TextView) findViewById(R.id.txtLocationName);

		btnQuery = (Button) findViewById(R.id.btnQuery);
		btnQuery.setOnClickListener(this);

		btnNearby = (RelativeLayout) findViewById(R.id.btn_nearBy);
		btnNearby.setOnClickListener(this);

		// Restores the city that setCity last saved under "CITY", so the previous choice survives
		// a restart.
		city = (City) SerializableFactory.RestoreSerializableObject("CITY",
				1024 * 10);
		if (city != null) {
			txtCityName.setText(city.cityName);
		}
		initDate();
		
		advertisingImg = (ImageView) findViewById(R.id.advertising_gallery);
		
		if (TextUtils.isEmpty(AppEntity.GetInstance(context).adUrl)) {
			advertisingImg.setVisibility(GONE);
		} else {
			final String url = AppEntity.GetInstance(context).adUrl;

			// The banner is downloaded off the UI thread and handed to handler1; if the download
			// yields null, the image stays empty but visible.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Bitmap bitmap = BitmapManager.GetBitmap(url);
					if (bitmap != null) {
						Message msg = handler1.obtainMessage();
						msg.obj = bitmap;
						handler1.sendMessage(msg);
					}
				}
			}).start();
			

			advertisingImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The ad search uses the city when there is one, and falls back to the current
					// location only when no city is set.
					if (geo == null && city == null) {
						CommonFunction.show(getContext(),
								R.string.MSG_BOOKING_001);
						return;
					} else {
						HotelQueryEntity entity = new HotelQueryEntity();
						final Intent intent = new Intent(getContext(),
								HotelListActivity.class);
						if (city != null)
						{
							entity.cityCode = city.cityCode;
							entity.cityName = city.cityName;
							entity.cityGEO = city.geoinfo;
							entity.geo = "";
							entity.distance = "";
							intent.putExtra("TYPE", "NORMAL");
						} else {
							entity.geo = geo;
							entity.distance = "5000";
							entity.areaCode = null;
							entity.areaName = null;
							intent.putExtra("TYPE", "NEARBY");
						}
						entity.ActivityCode = "week";
						// leaveDate is never null here because initDate sets it in Init.
						entity.checkInDate = Utils.SERVER_DATE_FORMAT.format(checkInDate);
						entity.checkOutDate = Utils.SERVER_DATE_FORMAT.format(leaveDate);
						entity.pageSize = 20;
						entity.pageIndex = 1;
						intent.putExtra("DATA", entity);
						getContext().startActivity(intent);
					}
				}
			});
		}
	}

	private ImageView advertisingImg;

	/**
	 * Applies the downloaded banner on the UI thread.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				advertisingImg.setImageBitmap((Bitmap)msg.obj);
				advertisingImg.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		};
	};

	private void initDate() {
		txtCheckInDate.setText(Utils.formatDateWithWeekday(checkInDate));
		resetLeaveDateInfo();
	}

	private Button btnQuery;

	/**
	 * City, keyword and calendar open pickers whose results come back through the setters; nearby
	 * and query start a search.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnCity) {
			Intent intent = new Intent(context, QueryCity.class);
			intent.putExtra("CITY", CurrentCity);
			intent.putExtra("CITYGROUP", CurrentCityGroup);
			((AbstractBaseActivity) context).startActivityForResult(intent,
					getCity);
		} else if (v == btnKeywords) {
			if (city == null) {
				CommonFunction.show(getContext(), R.string.MSG_BOOKING_001);
			} else {
				Intent intent = new Intent(context, QueryKeywords.class);
				intent.putExtra("city", city);
				intent.putExtra("area", area);
				((AbstractBaseActivity) context).startActivityForResult(intent,
						getArea);
			}
		} else if (v == btnNearby) {
			if (geo == null)
				CommonFunction.ShowDialog(getContext(), R.string.MSG_BOOKING_005);
			else {
				// Nearby search drops city and area and searches around the device location,
				// sorted by distance.
				entity = new HotelQueryEntity();
				entity.geo = geo;
				entity.distance = "5000";				
				Type = "NEARBY";
				entity.pageSize = 20;
				entity.pageIndex = 1;
				entity.checkInDate = Utils.SERVER_DATE_FORMAT.format(checkInDate);
				entity.checkOutDate = Utils.SERVER_DATE_FORMAT.format(leaveDate);
				entity.SortBy = "Distance";
				
				dialog = CommonFunction.createLoadingDialog(getContext(),
						getResources().getString(R.string.MSG_BOOKING_006));
				// The dialog is shown before the thread starts, so the handler always has it to
				// dismiss.
				dialog.show();
				new Thread(run).start();
			}
		} else if (v == btnQuery) {
			// A new entity per query keeps fields from an earlier nearby or keyword search from
			// carrying over.
			entity = new HotelQueryEntity();
			
			entity.SortBy = "";
			if (city != null) {
				entity.cityCode = city.cityCode;
				entity.cityName = city.cityName;
				entity.cityGEO = city.geoinfo;				
				entity.areaCode = null;
				entity.areaName = null;
				entity.geo = "";
				entity.distance = "";
				
				// With an area that has both KeyWord and KeyWordGEOInfo, the search switches to a
				// distance search around that point ("KEYWORD"); otherwise the area code and
				// KeyWord are sent as a normal search.
				if (area != null){
					entity.areaCode = area.areaCode;
					entity.areaName = area.areaName;
					entity.hotelName = area.KeyWord;
					Type = "NORMAL";
					if (!TextUtils.isEmpty(area.KeyWord) && !TextUtils.isEmpty(area.KeyWordGEOInfo)){
						entity.geo = area.KeyWordGEOInfo;
						entity.distance = "5000";
						entity.hotelName = null;
						entity.keyword = area.KeyWord;
						Type = "KEYWORD";
						entity.SortBy = "Distance";
					}
				}
				else
				{
					// Without an area, whatever text the keyword field shows becomes the
					// hotel-name filter, and it may be empty.
					String keyword = txtKeyword.getText().toString().trim();				
					entity.hotelName = keyword;
					Type = "NORMAL";
				}
				
				
				entity.pageSize = 20;
				entity.pageIndex = 1;
				entity.checkInDate = Utils.SERVER_DATE_FORMAT.format(checkInDate);
				entity.checkOutDate = Utils.SERVER_DATE_FORMAT.format(leaveDate);

				dialog = CommonFunction.createLoadingDialog(getContext(),
						getResources().getString(R.string.MSG_BOOKING_006));
				dialog.show();
				new Thread(run).start();

			} else {
				CommonFunction.show(getContext(), R.string.MSG_BOOKING_001);
			}
		} else if (v == btnCalendar) {
			Intent intent = new Intent(context, SelectDateActivity.class);
			intent.putExtra("date", checkInDate);
			((AbstractBaseActivity) context).startActivityForResult(intent,
					getDate);
		}
		else if (v == btnCheckInNight) {
			showSelectNightPop();
		}
	}

	/**
	 * A new popup and adapter are built on each tap; the list is rebuilt from the current check-in
	 * date.
	 */
	private void showSelectNightPop() {
		popupWindow = new MyPopupWindow(context,
				R.layout.select_checkin_night, false, ViewGroup.LayoutParams.WRAP_CONTENT);
		nightList = (ListView) popupWindow.findViewById(R.id.night_list);
		nightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NightInfo info = nightAdapter.getItem(position);
				currentSelectCount = info.count;
				txtCheckInNight.setText(info.countString);
				txtCheckInNightDate.setText(info.dateString);
				// Picking row N sets the leave date to check-in plus N days, so the stay ends at
				// that row's date.
				leaveDate = info.date;
				
				popupWindow.dismiss();
			}
		});
		nightAdapter = new NightAdapter();
		nightList.setAdapter(nightAdapter);
		int s = nightAdapter.reSetData(checkInDate);
		// Scrolls to the row matching currentSelectCount, or to the top if that count is not
		// listed.
		nightList.setSelection(s);
		popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	public void OnSelected(View source, Object result) {
		if (result instanceof CityArea) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event returns false, so touches are never consumed.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return false;

		return false;
	}

	/**
	 * A null result is ignored; a different city code clears the chosen area and keyword, because
	 * they belong to the old city.
	 */
	public void setCity(City result) {
		if (result != null) {
			if (city != null && !city.cityCode.equals(result.cityCode)) {
				area = null;
				txtKeyword.setText(null);
			}
			city = result;
			// Saved so that Init can restore it next time.
			SerializableFactory.SaveSerializableObject(city, "CITY");
			txtCityName.setText(city.cityName);
		}
	}

	private CityArea area;

	/**
	 * Passing null clears the area and empties the keyword field.
	 */
	public void setCityArea(CityArea result) {
		area = result;
		if (area != null)
			txtKeyword.setText(area.areaName);
		else {
			txtKeyword.setText("");
		}
	}

	/**
	 * One night is the default: a check-in on day D gives a leave date of D+1 and the label "1晚".
	 */
	private void resetLeaveDateInfo() {
		currentSelectCount = 1;
		Calendar c = Calendar.getInstance();
		c.setTime(checkInDate);
		c.add(Calendar.DAY_OF_MONTH, currentSelectCount);
		leaveDate = c.getTime();
		txtCheckInNight.setText(String.valueOf(currentSelectCount)+"晚");
		txtCheckInNightDate.setText(Utils.DISPLAY_DATE_FORMAT.format(leaveDate));
	}

	/**
	 * A null date is ignored; any new date discards a previously chosen number of nights.
	 */
	public void setCheckInDate(Date date) {
		if (date != null) {
			txtCheckInDate.setText(Utils.formatDateWithWeekday(date));
			checkInDate = date;
			resetLeaveDateInfo();
		}
	}

	public Date getCheckInDate() {
		return checkInDate;
	}

	/**
	 * Backs the nights popup with one row per possible stay length, each showing its leave date.
	 */
	private class NightAdapter extends BaseAdapter {

		private class ViewHolder {
			TextView countString, dateString;
			ImageView isSelected;
		}

		private List<NightInfo> list;

		// Lists up to 28 nights, bounded by 90 days from today.
		public int reSetData(Date checkInDate) {
			list = new ArrayList<NightInfo>();
			Calendar c = Calendar.getInstance();
			// The last allowed day is today at midnight plus 90 days.
			long lastDateInMilli = Utils.getZeroTime(c) + 90L * Utils.aDayTimeMillis;
			c.setTime(checkInDate);
			long thisDayInMill = Utils.getZeroTime(c);
			// Whole days from check-in to that limit: a check-in 70 days ahead gives 20 rows, and
			// one 5 days ahead gives 85, which is capped to 28. A check-in 90 or more days ahead
			// gives an empty list.
			int timeRang = (int) ((lastDateInMilli - thisDayInMill) / Utils.aDayTimeMillis);
			timeRang = Math.min(timeRang, 28);
			int currentSelectPosition = 0;
			for (int i = 1; i <= timeRang; i++) {
				// The calendar moves forward one day per row, so row i holds check-in plus i days.
				c.add(Calendar.DATE, 1);
				NightInfo info = new NightInfo();
				info.count = i;
				if (currentSelectCount == i) {
					info.isSelected = true;
					// If currentSelectCount is larger than the number of rows, no row is marked
					// and 0 is returned.
					currentSelectPosition = i -1;
				}
				info.countString = String.valueOf(i)+"晚";
				info.date = c.getTime();
				info.dateString = Utils.DISPLAY_DATE_FORMAT.format(info.date);
				list.add(info);
			}			
			super.notifyDataSetChanged();
			return currentSelectPosition;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public NightInfo getItem(int position) {
			// Returns null on an empty list; otherwise the position must be in range.
			return list == null || list.size() == 0 ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when there is none to reuse; reused rows carry their
			// holder in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_night_list_item,
						null);
				holder = new ViewHolder();
				holder.countString = (TextView) convertView
						.findViewById(R.id.count_night);
				holder.dateString = (TextView) convertView
						.findViewById(R.id.date_string);
				holder.isSelected = (ImageView) convertView
						.findViewById(R.id.isselected_img);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			NightInfo info = getItem(position);
			holder.countString.setText(info.countString);
			holder.dateString.setText(info.dateString);
			// Every field is reset on each bind because the row views are reused.
			if (info.isSelected) {
				holder.countString.setTextColor(blueColor);
				holder.dateString.setTextColor(blueColor);
				holder.isSelected.setVisibility(View.VISIBLE);
			} else {
				holder.countString.setTextColor(grayColor);
				holder.dateString.setTextColor(grayColor);
				holder.isSelected.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	/**
	 * One popup row: the number of nights, the leave date as a Date and as display text, and
	 * whether it is the current choice.
	 */
	private class NightInfo {
		int count;
		String countString;
		String dateString;
		Date date;
		boolean isSelected;
	}

	void SetLocation(BDLocation location) {
		// Stored as "longitude|latitude", the format copied into entity.geo for distance searches.
		geo = location.getLongitude() + "|" + location.getLatitude();
		// The location label changes only when a district is present and is not the literal text
		// "null".
		if (!TextUtils.isEmpty(location.getDistrict()) && !"null".equals(location.getDistrict()))
			txtLocationName.setText(location.getDistrict()
					+ location.getStreet() + location.getStreetNumber());
	}
}
