/*
 * Shows a list of usual hotels, loaded on a background thread unless the passed GuestInfo reports
 * a count of "0". onCreate takes GuestInfo from saved state or the launching intent and starts
 * QueryUsualHotelThread. That runnable stores the result in list and posts code 1 or -1 to
 * handler, which updates the views. Tapping a row opens HotelDetailActivity for a one-night stay
 * starting now.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.UI.HotelDetailActivity;
import com.pelvevik.UI.UsualHotelAdapter;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class UsualHotelActivity extends AbstractBaseActivity
{
	private ListView listView;
	private View layout;
	private GuestInfo guestInfo;
	private ImageView image;
	private UsualHotelAdapter adapter;
	
	/**
	 * The handler is built during activity construction, so handleMessage runs on the main thread.
	 * It skips all work once the activity is finishing, so a query that ends after the user leaves
	 * touches no views.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()
					&&!((Activity)context).isFinishing()) 
			{
				// Any open dialog is closed first, and errors from dismiss are swallowed so the
				// result still gets shown.
				if (dialog != null) {
					try {
						dialog.dismiss();
						dialog = null;
					} catch (Exception ex) {
					}
				}
				
				// The progress layout is hidden for both success and failure.
				if(layout!=null)
				{
					layout.setVisibility(View.GONE);
				}
				
				switch (msg.what) 
				{
				case 1:
					//检索到结果
					// 列表显示
					if(list!=null&&list.size()==0)
					{
						image.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					else
					{
						image.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter = new UsualHotelAdapter(list,context,listener);
						adapter.SetEditMode(true);
						listView.setAdapter(adapter);

						// Result code 100 goes back to the caller only when at least one hotel was
						// loaded.
						UsualHotelActivity.this.setResult(100);
					}
					break;
				case -1:
					// The worker in this file only sends empty -1 messages, so obj is null and the
					// network error dialog is what the user sees.
					if (msg.obj != null)
					{
						CommonFunction.ShowDialog(context,msg.obj.toString());
					}
					else
					{
						CommonFunction.ShowNetWorkErrorDialog(context);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}	
		}
	};
	
	/**
	 * The worker thread writes this before posting code 1; the handler and the row click listener
	 * then read it by position.
	 */
	private List<HotelInfo> list = null;
	
	private View.OnClickListener listener=new View.OnClickListener(){

		@Override
		public void onClick(View v) 
		{
			HotelQueryEntity hotelquery = new HotelQueryEntity();
			Calendar StartDate = Calendar.getInstance();
			Calendar EndDate = Calendar.getInstance();
			
			// Check-out is exactly one calendar day after check-in, giving a one-night query
			// starting at the current time.
			EndDate.add(Calendar.DATE, 1);
			hotelquery.checkInDate = Utils.getDateTimeString(StartDate);
			hotelquery.checkOutDate = Utils.getDateTimeString(EndDate);
			
			Intent intent = new Intent(context, HotelDetailActivity.class);
			// The row index comes from the clicked view's tag under R.id.tag_second; a missing or
			// non-numeric tag makes this line throw.
			int position=Integer.parseInt(v.getTag(R.id.tag_second).toString());
			intent.putExtra("HOTEL",(Serializable)list.get(position));
			intent.putExtra("DATA", hotelquery);
	
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}
		
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.usual_hotel);
	    
	    listView = (ListView)findViewById(R.id.listView);
	    image = (ImageView)findViewById(R.id.image);
	    
	    listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
	    
	    layout = findViewById(R.id.progressLayout);
	    
	    // Saved state is preferred over the intent, so a recreated activity keeps the same
	    // GuestInfo.
	    if (savedInstanceState != null
				&& savedInstanceState.containsKey("DATA")) 
		{
			guestInfo = (GuestInfo)savedInstanceState.get("DATA");
		} 
		else 
		{
			guestInfo = (GuestInfo) getIntent().getSerializableExtra(
					"DATA");
		}
	    
	    // Only a count of exactly "0" skips the query. A null guestInfo or any other count still
	    // starts the background load, with the progress layout left visible.
	    if(guestInfo!=null&&"0".equals(guestInfo.exUsualHotelCount))
	    {
	    	image.setVisibility(View.VISIBLE);
	    	listView.setVisibility(View.GONE);
	    	layout.setVisibility(View.GONE);
	    }
	    else
	    {
	    	Thread QueryUsualHotelThread = new Thread(this.QueryUsualHotelThread);
		    QueryUsualHotelThread.start();
	    }
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		guestInfo = (GuestInfo) savedInstanceState.get("DATA");

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		outState.putSerializable("DATA", guestInfo);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Exceptions and a null result both end as an empty -1 message, so the user cannot tell them
	 * apart.
	 */
	private Runnable QueryUsualHotelThread=new Runnable(){

		@Override
		public void run()
		{
			try 
			{
				list = BusinessLogic.QueryUsualHotel(context);
				if(list == null)
				{
					//检索结果为空显示消息框
					handler.sendEmptyMessage(-1);
				}
				else
				{
					handler.sendEmptyMessage(1);
				}
			}
			catch(Exception ex)
			{
				handler.sendEmptyMessage(-1);
			}
		}
		
	};
	
	
}
