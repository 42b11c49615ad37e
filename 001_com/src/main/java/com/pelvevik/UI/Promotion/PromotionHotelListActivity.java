/*
 * Lists the hotels taking part in one promotion and opens a hotel's detail page when a row is
 * tapped. The promotion arrives under "DATA" from the intent or from saved state, and is saved
 * again under the same key. On create a worker thread queries it by promotionID, splits the first
 * result's comma-joined hotel ids and descriptions into HotelInfo rows in the shared `list` field,
 * then posts 1 or -1 to the handler, which installs the adapter or shows an error message. The
 * home button finishes the activity.
 */
package com.pelvevik.UI.Promotion;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.UI.HotelDetailActivity;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.Promotions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PromotionHotelListActivity extends AbstractBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Needed by hotelQueryTask for its promotionID, so it must be set before the thread starts in
	 * onCreate.
	 */
	private Promotions	promotion;
	/**
	 * Filled on the worker thread before message 1 is sent, so the adapter only sees a complete
	 * list.
	 */
	private List<HotelInfo> list;
	
	private LayoutInflater inflater;
	private ListView listView;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion);
		inflater = LayoutInflater.from(context);
		// Saved state takes priority over the intent, so a recreated activity keeps the same
		// promotion.
		if (savedInstanceState != null && savedInstanceState.containsKey("DATA")) {
			promotion = (Promotions)savedInstanceState.get("DATA");
		} else {
			promotion = (Promotions)getIntent().getSerializableExtra("DATA");
		}
		
		listView = (ListView)findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);

		actionBar = (ActionBar)findViewById(R.id.actionBar);
		actionBar.setTitle("活动酒店");
		actionBar.setShowAction(false);
		actionBar.setOnClickHomeListener(this);
		
		new Thread(hotelQueryTask).start();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Messages that arrive after the activity starts finishing are dropped.
			if (!Thread.currentThread().isInterrupted() && !((Activity)context).isFinishing()){
				switch (msg.what) {
				case 1:
					listView.setAdapter(new PromotionHotelAdapter());
					break;

				case -1:
					if (msg.obj != null) {
						CommonFunction.show(context, msg.obj.toString());
					} else {
						// A null obj comes from a null query result or from an exception without a
						// message.
						CommonFunction.show(context, "酒店数据加载失败");
					}
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
	
	private Runnable hotelQueryTask = new Runnable() {
		@Override
		public void run() {
			try {
				// Only the first promotion in the result is used below.
				List<Promotions> promotions = BusinessLogic.QueryPromotionInfo(context, "main", "hc", promotion.promotionID);
				list = new ArrayList<HotelInfo>();
				if (promotions != null) {
					// A leading comma is stripped so split does not yield an empty first id, e.g.
					// ",12,34" becomes "12,34" and splits to ["12","34"].
					if(promotions.get(0).hotelIDList.startsWith(",")){
						promotions.get(0).hotelIDList = promotions.get(0).hotelIDList.substring(1);
					}
					
					String[] hotelids = promotions.get(0).hotelIDList.split(",");
					// Descriptions pair with ids by position; if there are fewer descriptions than
					// ids, hoteldesc[i] throws and the catch reports -1.
					String[] hoteldesc = promotions.get(0).hotelDesc.split(",");
					for(int i = 0;i<hotelids.length; i++){
						HotelInfo info = new HotelInfo();
						info.hotelID = hotelids[i];
						info.hotelName = hoteldesc[i];
						// The short name copies the full name since the query gives only one.
						info.hotelShortName = info.hotelName;
						list.add(info);
					}
					
					handler.sendEmptyMessage(1);
				}else {
					handler.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				Message msg = handler.obtainMessage();
				msg.obj = e.getMessage(); 
				msg.what = -1;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Opens the tapped row's hotel; the entity holds only today as check-in and tomorrow as
	 * check-out.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		HotelQueryEntity entity = new HotelQueryEntity();
		Calendar calendar = Calendar.getInstance();
		entity.checkInDate = Utils.getDateTimeString(calendar);
		// Calendar.add rolls over month and year ends, e.g. 31 Dec gives 1 Jan as check-out.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		entity.checkOutDate = Utils.getDateTimeString(calendar);
		
		Intent intent = new Intent(this, HotelDetailActivity.class);
		// The HotelInfo here carries only the id and names set by hotelQueryTask.
		intent.putExtra("HOTEL", list.get(index));
		intent.putExtra("DATA", entity);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	@Override
	public void onClick(View v) {
		// Disabled views are ignored; only btnHome is handled.
		if (v.isEnabled()) {
			switch (v.getId()) {
			case R.id.btnHome:
				finish();
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Same key that onCreate and onRestoreInstanceState read back.
		outState.putSerializable("DATA", promotion);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads the same key as onCreate, so the field matches whichever path ran.
		promotion = (Promotions)savedInstanceState.get("DATA");
		super.onRestoreInstanceState(savedInstanceState);
	}

	private class PromotionHotelAdapter extends BaseAdapter{

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public int getCount() {
			// Reads the activity's list field directly, so it reflects whatever hotelQueryTask
			// built.
			return list == null ? 0 : list.size();
		}

		@Override
		public HotelInfo getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView  = inflater.inflate(R.layout.promotion_hotel_list_item, null);
				
				holder = new ViewHolder();
				holder.hotelName = (TextView)convertView.findViewById(R.id.hotel_name);
				holder.hotelPrice = (TextView)convertView.findViewById(R.id.hotel_price);
				holder.hotelAddress = (TextView)convertView.findViewById(R.id.hotel_address);
				holder.hotel1 = (TextView)convertView.findViewById(R.id.hotel_1);
				holder.hotel2 = (TextView)convertView.findViewById(R.id.hotel_2);
				holder.hotel3 = (TextView)convertView.findViewById(R.id.hotel_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.hotelName.setText(list.get(position).hotelName);
			// hotelQueryTask sets only hotelID, hotelName and hotelShortName; price, address,
			// distance and remark show whatever HotelInfo holds by default.
			holder.hotelPrice.setText(String.valueOf(list.get(position).lowestPrice));
			holder.hotelAddress.setText(list.get(position).address);
			holder.hotel1.setText(list.get(position).distance);
			holder.hotel2.setText(list.get(position).remark);
			
			// A commentCount of exactly 1 shows "有房" in gray2; any other value shows "满房" in the
			// other colour.
			if (list.get(position).commentCount == 1) {
				holder.hotel3.setTextColor(context.getResources().getColor(R.color.gray2));
				holder.hotel3.setText("有房");
			} else {
				holder.hotel3.setTextColor(context.getResources().getColor(R.color.pelvevik));
				holder.hotel3.setText("满房");
			}
			return convertView;
		}
		
		/**
		 * Scratch holder reused by getView; only meaningful within a single call.
		 */
		private ViewHolder holder;
		private class ViewHolder {
			TextView hotelName;
			TextView hotelPrice;
			TextView hotelAddress;
			TextView hotel1;
			TextView hotel2;
			TextView hotel3;
		}
	}
}
