/*
 * Binds PermanentPerson entries to rows showing name, mobile and email, and handles two touch
 * actions. Releasing a touch on a row opens AddPeopleActivity with that person, using request code
 * 100. Releasing on a row's ImageView asks for confirmation, then deletes the person on a
 * background thread. The worker reports to handler, which either removes the person from list and
 * refreshes the rows, or shows an error. Because list is the caller's own List object, removals
 * are also seen by the caller.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;
import com.pelvevik.entity.PermanentPerson;

import java.util.List;

public class UsualPeopleAdapter extends BaseAdapter implements  View.OnTouchListener{
 
	/**
	 * This must not be null, since getCount and getView use it directly.
	 */
	public List<PermanentPerson> list = null;
	private Context context;
	LayoutInflater inflater;
	private Dialog alert;
	private Dialog dialog;
	private boolean editmode;
	
	/**
	 * context must be an Activity, because the row touch listener and handler both cast it to one.
	 */
	public UsualPeopleAdapter(List<PermanentPerson> list,Context context)
	{
		super();
		this.list = list;
		this.inflater = LayoutInflater.from(context); 
		this.context = context; 
	}
	
	@Override
	public int getCount()
	{
		
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so positions rather than ids identify entries.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewContent viewContent;
		
		// A new row is inflated only when there is no view to recycle. Its child views are cached
		// in ViewContent through setTag, and recycled rows fetch them back with getTag.
		if(convertView == null)
		{
			viewContent = new ViewContent();
			convertView = inflater.inflate(R.layout.usual_people_item, null);
			viewContent.txtName = (TextView)convertView.findViewById(R.id.txtName);
			viewContent.txtMobile = (TextView)convertView.findViewById(R.id.txtMobile);
			viewContent.txtEmail = (TextView)convertView.findViewById(R.id.txtEmail);
			viewContent.chkBox = (ImageView)convertView.findViewById(R.id.isCheakBox);
			// The adapter itself handles touches on the delete icon, so this listener is attached
			// once per inflated row.
			viewContent.chkBox.setOnTouchListener(this);
			
			convertView.setTag(viewContent);
			convertView.setClickable(true);
	        convertView.setFocusable(true);
		}
		else
		{
			viewContent = (ViewContent) convertView.getTag();
		}
		
		final PermanentPerson info = list.get(position);
		
		// A new listener is attached on every bind so it captures this position's person.
		// Returning false leaves the touch unconsumed.
		convertView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction()==MotionEvent.ACTION_UP)
				{			
					Intent intent = new Intent(context,AddPeopleActivity.class);
					intent.putExtra("DATA",info);
					((Activity)context).startActivityForResult(intent,100);
					((Activity)context).overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				}
				return false;
			}
			
		});
		
		
		// The icon is shown when editmode is false, which is the default, and hidden after
		// setEditMode(true).
		if(!editmode)
		{
			viewContent.chkBox.setVisibility(View.VISIBLE);
		}
		else
		{
			viewContent.chkBox.setVisibility(View.GONE);
		}
		
		// The person is stored on the icon so onTouch knows which entry to delete.
		viewContent.chkBox.setTag(info);
		viewContent.txtName.setText(info.Name);
		viewContent.txtMobile.setText(info.Mobile);
		viewContent.txtEmail.setText(info.Email);
		
		return convertView;
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// Only ImageViews are acted on, and in this adapter only the delete icons are given
			// this listener.
			if(v instanceof ImageView)
			{
				final PermanentPerson info = (PermanentPerson)v.getTag();
				setAlert(new AlertDialog.Builder(context).setTitle(R.string.Delete)
					.setMessage(String.format(context.getResources().getString(R.string.MSG_MYHTINNS_023),info.Name))
					.setPositiveButton(R.string.Delete,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								// The loading dialog is kept in the field so handler can dismiss
								// it when the delete finishes.
								UsualPeopleAdapter.this.dialog = CommonFunction.createLoadingDialog(
										context,
										R.string.MSG_MYHTINNS_024);
								UsualPeopleAdapter.this.dialog.show();
								new Thread(
										new Runnable()
										{
											public void run()
											{
												try 
												{
													// A true result posts code 1 with the person
													// attached; a false result or an exception posts -1.
													if(BusinessLogic.DeletePermanentPeople(context, info))
													{
														Message msg = handler.obtainMessage();
														msg.obj = info;
														msg.what = 1;
														handler.sendMessage(msg);
													}
													else
													{
														handler.sendEmptyMessage(-1);
													}
													
												}
												catch (Exception ex) 
												{
													handler.sendEmptyMessage(-1);
												}
											}
										}
								   ).start();

							}
					 })
				 .setNegativeButton(R.string.Cancel, null)
				 .show());
			}
		}
	 return false;  
	} 
	
	/**
	 * The handler is bound to the thread that constructs the adapter, so construction must happen
	 * on a thread with a Looper, such as the main thread.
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
					PermanentPerson info = (PermanentPerson)msg.obj;
					// remove(Object) drops the first element equal to info, then the list view is
					// redrawn from the shortened list.
					list.remove(info);
					notifyDataSetChanged();
					break;
				case -1:
					// The same fixed message is shown whether the delete returned false or threw.
					CommonFunction.ShowDialog(context,R.string.MSG_MYHTINNS_021);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}	
		}
	};
	
	 public class ViewContent{
		 private TextView txtName;
		 private ImageView chkBox;
		 private TextView txtMobile;
		 private TextView txtEmail;
	
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored rather than passed to BaseAdapter.
		if (observer != null) {
		super.unregisterDataSetObserver(observer);
		}
	}
	public Dialog getAlert() 
	{
		return alert;
	}
	
	/**
	 * Only the most recent confirmation dialog is kept, and getAlert returns it.
	 */
	public void setAlert(Dialog alert)
	{
		this.alert = alert;
	}
	
	public void setEditMode(boolean value)
	{
		editmode=value;
	}
	
}
