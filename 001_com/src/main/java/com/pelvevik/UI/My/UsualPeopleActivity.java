/*
 * Lists the user's usual people and lets them add, edit and delete entries. onCreate builds a
 * hidden placeholder image beside the list, reads GuestInfo from saved state or the intent, and
 * starts QueryUsualPeopleThread behind a loading dialog unless the permanent count is "0". The
 * worker stores the result in list and posts code 1 or -1 to handler, which swaps in a
 * UsualPeopleAdapter or shows an error. Returning from AddPeopleActivity with request code 100 and
 * result code 100 repeats the same load.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.PermanentPerson;

import java.util.List;

public class UsualPeopleActivity extends AbstractBaseActivity
{
	private ListView listView;
	private ActionBar actionBar;
	private UsualPeopleAdapter adapter;
	private ImageView emptyView;
	private GuestInfo guestInfo;
	
	/**
	 * The handler is created with the activity, so it runs on the main thread. It does nothing
	 * once the activity is finishing.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()
					&&!((Activity)context).isFinishing()) 
			{
				if (dialog != null) {
					try {
						dialog.dismiss();
						dialog = null;
					} catch (Exception ex) {
					}
				}

				switch (msg.what) 
				{
				case 1:
					//检索到结果
					// 列表显示
					if(list==null||list.size()==0)
					{
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}			
					else
					{
						emptyView.setVisibility(View.GONE);
						
						// The adapter keeps this same List object, so deletions done in the
						// adapter also shrink this field. Edit mode is left at its default, so
						// each row's delete icon stays visible.
						adapter = new UsualPeopleAdapter(list,context);
						listView.setAdapter(adapter);
						listView.setVisibility(View.VISIBLE);
						
						// Result code 100 is reported to the caller only after a non-empty load.
						UsualPeopleActivity.this.setResult(100);
					}
					break;
				case -1:
					// obj is set only by the worker's exception path, carrying ex.getMessage(). If
					// that message is null, the generic network error dialog is used instead.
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
	 * The worker thread assigns this before posting code 1, and the handler reads it afterwards.
	 */
	private List<PermanentPerson> list = null;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only for request code 100 with result code 100. Both the action bar
		// button and the adapter's row touch start AddPeopleActivity with request code 100.
		if(requestCode==100&&resultCode==100)
		{
			// The loading dialog is stored in the shared dialog field so that handler can dismiss
			// it when the query ends.
			dialog= onCreateDialog(0);
			dialog.show();
			Thread QueryUsualPeopleThread = new Thread(this.QueryUsualPeopleThread);
			QueryUsualPeopleThread.start();
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.usual_people);
	    
	    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	    
	    // The placeholder is created in code, starts hidden, and is added to the list's parent, so
	    // it fills the same container when shown.
	    emptyView=new ImageView(this);
	    emptyView.setScaleType(ImageView.ScaleType.CENTER);
	    emptyView.setImageResource(R.drawable.nousualpeople);
	    emptyView.setLayoutParams(params);
	    emptyView.setVisibility(View.GONE);
	    
	    listView = (ListView)findViewById(R.id.listView);
	    ((ViewGroup)listView.getParent()).addView(emptyView);
	    
	    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    listView.setDivider(getResources().getDrawable(R.drawable.solid_line));
	    // Row clicks do nothing here; editing is started by the touch listener the adapter sets on
	    // each row.
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
			}
	    	
	    });
	    
	    actionBar = (ActionBar)findViewById(R.id.actionBar);
	    actionBar.setOnClickActionListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				// No DATA extra is put on this intent, unlike the adapter's row touch, which
				// passes the person being edited.
				Intent intent = new Intent(context,AddPeopleActivity.class);
				startActivityForResult(intent, 100);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
	    	
	    });
	    
	    
	    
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
	    
	    // A count of exactly "0" shows the placeholder without a query or a loading dialog.
	    if(guestInfo!=null&&"0".equals(guestInfo.exPermanentCount))
	    {
	    	emptyView.setVisibility(View.VISIBLE);
	    	listView.setVisibility(View.GONE);
	    }
	    else
	    {
	    	dialog= onCreateDialog(0);
			dialog.show();
	    	Thread QueryUsualPeopleThread = new Thread(this.QueryUsualPeopleThread);
		    QueryUsualPeopleThread.start();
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
	
	private Runnable QueryUsualPeopleThread=new Runnable(){

		@Override
		public void run()
		{
			try 
			{
				list = BusinessLogic.QueryPermanentPeople(context,0);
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
				// The exception text travels in obj so the handler can show it to the user.
				Message message=handler.obtainMessage();
				message.obj=ex.getMessage();
				message.what=-1;
				handler.sendMessage(message);
			}
		}
		
	};
	
}
