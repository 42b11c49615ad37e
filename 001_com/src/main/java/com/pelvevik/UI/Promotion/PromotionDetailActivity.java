/*
 * Shows a list of promotions, first for the whole country and then for any city the user picks
 * from the action bar. Each query runs as a Runnable on a new thread, overwrites the shared `list`
 * field, and posts 1 (success) or -1 (failure, optionally with the exception message as obj) to
 * the handler. The handler, on the main thread, closes the loading dialog shown before each query
 * and either installs a new adapter over `list` or shows an error box. Tapping a row opens a
 * bottom popup with the promotion's title, HTML description and, when it has hotels, a link to the
 * hotel list screen.
 */
package com.pelvevik.UI.Promotion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.MyPopupWindow;
import com.pelvevik.R;
import com.pelvevik.UI.QueryCity;
import com.pelvevik.entity.City;
import com.pelvevik.entity.Promotions;

import java.util.List;

public class PromotionDetailActivity extends AbstractBaseActivity implements AdapterView.OnItemClickListener{

	private Context context;
	private LayoutInflater inflater;
	private ListView listView;
	private ActionBar actionBar;

    /**
     * Set only from a QueryCity result; cityQueryTask reads its cityCode, so it must be assigned
     * before that task starts.
     */
    private City city=null;

    /**
     * Written by the worker threads and read on the main thread by the handler, the adapter and
     * onItemClick; each query replaces it whole.
     */
    private List<Promotions> list;
    
    //popup window
    private MyPopupWindow popupWindow;
    /**
     * These popup views are looked up again every time showPromotionDetailPopup runs, so they
     * always belong to the latest popup.
     */
    private View popupView;
	private TextView popupTitle;
	private TextView popupContent;
	private TextView promotionHotel;
	private Button closeBtn;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			city = (City)data.getSerializableExtra("city");
			actionBar.setActionTitle(city.cityName);
			dialog = onCreateDialog(0);
			dialog.show();
			new Thread(cityQueryTask).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion);
		context = this;
		inflater = LayoutInflater.from(context);

		listView = (ListView)findViewById(R.id.list_view);
		actionBar = (ActionBar)findViewById(R.id.actionBar);
		actionBar.setOnClickActionListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context , QueryCity.class);
                ((AbstractBaseActivity)context).startActivityForResult(intent, 100);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);			
			}
		});
		
		listView.setOnItemClickListener(this);
		
		// The country-wide query runs on start, so that list shows until a city is chosen.
		dialog = onCreateDialog(0);
		dialog.show();
		new Thread(nationalQueryTask).start();
	}

	/** 0: the loading box shown while a city's (or the country's) promotions are fetched. */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0)
			return CommonFunction.createLoadingDialog(this, getResources().getString(R.string.MSG_BOOKING_QUERY));
		return super.onCreateDialog(id);
	}

    /**
     * list 子项单击时所触发的事件
     */
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// The index maps straight into list, which matches the rows because the adapter was built
		// over the same list reference.
		showPromotionDetailPopup(list.get(index));
	}
	
	/**
	 * 显示弹出窗体 
	 */
	private void showPromotionDetailPopup(final Promotions data){
		// A new popup is built on every tap, so no listener from an earlier promotion carries
		// over.
		popupWindow 			= new MyPopupWindow(context , R.layout.promotion_item_pop);
		popupTitle 				= (TextView)popupWindow.findViewById(R.id.promotion_title);
		popupContent 			= (TextView)popupWindow.findViewById(R.id.promotion_content);
		promotionHotel			= (TextView)popupWindow.findViewById(R.id.promotion_hotel);
		closeBtn 				= (Button)popupWindow.findViewById(R.id.close_btn);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 设置标题
		popupTitle.setText(data.title);
		
		//设置内容，需要 HTML解析
		popupContent.setText(Html.fromHtml(data.descript));
		
		// A hotelIDList of "0" or "" means the promotion has no hotels and the link is hidden;
		// otherwise the ids, descriptions and infos are passed on as extras.
		if(data.hotelIDList.equals("0") || data.hotelIDList.equals("")){
			promotionHotel.setVisibility(View.GONE);
		}else{
			promotionHotel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context , PromotionHotelListActivity.class);
					intent.putExtra("hotelIds", data.hotelIDList);
					intent.putExtra("hotelDescs", data.hotelDesc);
					intent.putExtra("hotelInfos", data.hotelInfo);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					popupWindow.dismiss();
				}
			});
		}
				
		// Anchored to the bottom centre of the layout's main view with no offset.
		popupWindow.showAtLocation((android.view.View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private MyHandler handler = new MyHandler();
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity starts finishing are dropped, so neither the
			// dialog nor the list is touched on a closing screen.
			if (!Thread.currentThread().isInterrupted() && !((Activity)context).isFinishing()){
				if (dialog != null) {
					// Any exception from dismiss is swallowed; on success the field is cleared so
					// later messages skip it.
					try {
						dialog.dismiss();
						dialog = null;
					} catch (Exception e) {}
				}
				switch (msg.what) {
				case 1:
					// A new adapter over the current list replaces any previous one.
					listView.setAdapter(new PromotionListAdapter(list));
					break;
				case -1:
					// A null query result is posted without obj, so an empty message is shown;
					// exceptions carry their message text.
					if (msg.obj != null) {
						CommonFunction.ShowDialog(context, msg.obj.toString());
					} else {
						CommonFunction.ShowDialog(context, "");
					}
					break;
				}
				super.handleMessage(msg);
			}
		}
	}
	
	/**
	 * LIST ADAPTER
	 *
	 */
	private class PromotionListAdapter extends BaseAdapter{
		
		/**
		 * Holds the list the query produced; null gives zero rows.
		 */
		private List<Promotions> promotions = null;
		
		PromotionListAdapter(List<Promotions> list){
			this.promotions = list;
		}
		
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are ignored instead of being passed to the base class.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public int getCount() {
			return promotions == null ? 0 : promotions.size();
		}

		@Override
		public Promotions getItem(int position) {
			return promotions == null ? null : promotions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Rows are inflated once and their child views cached in a ViewHolder via setTag,
				// so recycled rows skip findViewById.
				convertView  = inflater.inflate(R.layout.promotion_list_item, null);
				
				holder = new ViewHolder();
				holder.promotionTitle	= (TextView)convertView.findViewById(R.id.promotion_title);
				holder.promotionHotel	= (Button)convertView.findViewById(R.id.promotion_hotel);
				holder.promotionContent	= (TextView)convertView.findViewById(R.id.promotion_content);
				holder.dateContent		= (TextView)convertView.findViewById(R.id.date_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			final Promotions promotion = promotions.get(position);

			holder.promotionTitle.setText(promotion.title);		// 标题
			holder.promotionContent.setText(Html.fromHtml(promotion.descript));	// 显示内容 ， 支持HTML格式解析
			holder.dateContent.setText(promotion.dateInfo);		// 日期
			// A fresh listener is set on every bind so a recycled row's button opens the promotion
			// now shown, passed whole under "DATA", the key PromotionHotelListActivity reads.
			holder.promotionHotel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context , PromotionHotelListActivity.class);
					intent.putExtra("DATA", promotion);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			});
			
			return convertView;
		}
		
		/**
		 *	VIEW HOLDER
		 */
		private class ViewHolder{
			TextView promotionTitle;
			TextView promotionContent;
			TextView dateContent;
			
			Button promotionHotel;
		}
		
		/**
		 * Scratch holder reused by getView; only meaningful within a single call.
		 */
		private ViewHolder holder;
	}
	
	
	/**
	 * 按所选城市加载促销
	 */
	private Runnable cityQueryTask = new Runnable() {
		// Queries promotions for the selected city's code; a null result is reported as -1 without
		// text, any exception as -1 with its message.
		@Override
		public void run() {
			try {
                list = BusinessLogic.QueryPromotionInfo(context , "city"  , "c" , city.cityCode);
				if (list == null) {
					handler.sendEmptyMessage(-1);
				}else {
					handler.sendEmptyMessage(1);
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
	 * 促销 ， 默认加载方式   
	 */
	private Runnable nationalQueryTask = new Runnable() {
		// Default query with null code arguments; results are reported the same way as
		// cityQueryTask.
		@Override
		public void run() {
			try {
                list = BusinessLogic.QueryPromotionInfo(context , "national"  , null , null);
				if (list == null) {
					handler.sendEmptyMessage(-1);
				}else {
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				Message msg = handler.obtainMessage();
				msg.obj = e.getMessage(); 
				msg.what = -1;
				handler.sendMessage(msg);
			}
		}
	};

}
