/*
 * Shows the user's usual hotels in a list. SecQueryUsualHotel starts a background thread that
 * fetches them through BusinessLogic, stores the result in the shared list field, and posts
 * message 1 on success or -1 on failure. The handler runs on the thread that built the view; it
 * hides the loading layout, reports the count to any registered callback, and then either shows
 * the empty-state image or binds a UsualHotelAdapter. Tapping a row opens the hotel detail screen
 * for a one-night stay starting now.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;

import java.util.Calendar;
import java.util.List;

/**
 * 常用酒店
 */
public class UsualBookingView extends LinearLayout implements
		AdapterView.OnItemClickListener {

	/**
	 * Hidden by the handler as soon as any result arrives, whether success or error.
	 */
	private LinearLayout layout;
	private ListView listView;
	private ImageView image;

	private UsualHotelAdapter adapter = null;
	private Context context;

	/**
	 * Receives the number of hotels loaded, which may be zero.
	 */
	interface GetFavorListCallback {
		void callback(int count);
	}

	private GetFavorListCallback executer;
	
	// 显示常用酒店
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//判断该线程是否相关activity是否在前台，避免切屏等
			if (!Thread.currentThread().isInterrupted()
					&& !((Activity) context).isFinishing()) {
				// Messages are dropped once the owning Activity is finishing, and the cast
				// requires the view's context to be an Activity.
				if (layout != null) {
					layout.setVisibility(View.GONE);
				}
				// For -1, obj carries optional error text; without it a fixed string resource is
				// shown. For 1, the loader thread has already filled list.
				switch (msg.what) {
				case -1:
					if (msg.obj != null)
						CommonFunction.ShowDialog(context, msg.obj.toString());
					else
						CommonFunction
								.ShowDialog(context, R.string.MSG_ERRORMESSAGE_003);
					break;
				case 1:
					if (list != null) {
						if (executer != null)
							executer.callback(list.size());

						// An empty result shows only the image and binds no adapter, so adapter
						// stays null and no rows exist to click.
						if (list.size() == 0) {
							image.setVisibility(View.VISIBLE);
						} else {
							adapter = new UsualHotelAdapter(list, context);
							listView.setAdapter(adapter);
							listView.setVisibility(VISIBLE);
						}
					}
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Written by the loader thread before it posts message 1, then read by the handler when that
	 * message is processed.
	 */
	private List<HotelInfo> list = null;

	//加载常用酒店
	private Runnable QueryUsualHotelThread = new Runnable() {
		@Override
		public void run() {
			Log.i("simon","加载常用");
			
			try {
				//查询后台接口获取常用酒店
				 list = BusinessLogic.QueryUsualHotel(context);
		
				//处理线程加载结果
				if (list == null)
					handler.sendEmptyMessage(-1);
				else
				{
					handler.sendEmptyMessage(1);

				}
			} catch (Exception e) {
				// The exception text travels in obj so the handler can show it in place of the
				// default message.
				Message msg = handler.obtainMessage();
				msg.obj = e.getMessage();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		}
	};

	public UsualBookingView(Context context) {
		super(context);
		Init(context);
	}

	public UsualBookingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	private void Init(Context context) {
		// The layout is inflated into this view itself, so the findViewById calls below search
		// this view's own children.
		LayoutInflater.from(context).inflate(R.layout.usual_booking, this);
		listView = (ListView) findViewById(R.id.listView);
		image = (ImageView) findViewById(R.id.image);
		listView.setOnItemClickListener(this);
		layout = (LinearLayout) findViewById(R.id.layout);

		// Kept for the handler's Activity cast and for building the adapter and Intent.
		this.context = context;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Check-in is the current moment and check-out is one day later. For example, a tap on
			// day N gives day N+1, and Calendar.add rolls over month ends.
			HotelQueryEntity entity = new HotelQueryEntity();
			Calendar StartDate = Calendar.getInstance();
			Calendar EndDate = Calendar.getInstance();
			EndDate.add(Calendar.DAY_OF_MONTH, 1);

			entity.checkInDate = Utils.getDateTimeString(StartDate);
			entity.checkOutDate = Utils.getDateTimeString(EndDate);
			Intent intent = new Intent(context, HotelDetailActivity.class);
			// getItem returns null for a position past the list's end, so in that case no hotel is
			// attached.
			intent.putExtra("HOTEL", adapter.getItem(position));
			intent.putExtra("DATA", entity);

			getContext().startActivity(intent);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		
		super.onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	/**
	 * Each call starts a fresh thread running the same Runnable, so calling it again reloads and
	 * rebinds the list.
	 */
	public void SecQueryUsualHotel() {
		// 获取常用酒店列表
		Thread thread = new Thread(QueryUsualHotelThread);
		thread.start();
	}

	/**
	 * Must be registered before the load finishes for the count to be delivered.
	 */
	public void setCallback(GetFavorListCallback executer) {
		this.executer = executer;
	}
}
