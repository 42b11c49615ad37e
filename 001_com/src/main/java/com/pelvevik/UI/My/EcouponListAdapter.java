/*
 * Adapter that turns a list of EcouponInfo records into list rows, each showing the ticket count,
 * the amount, the end date and the name. getView inflates a row only when no recycled view is
 * passed in, and keeps the row's four TextViews in a ViewContent holder stored as the view's tag.
 */
package com.pelvevik.UI.My;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.EcouponInfo;

import java.util.List;

public class EcouponListAdapter extends BaseAdapter {
	public List<EcouponInfo> list=null;
	LayoutInflater inflater ;
	public EcouponListAdapter(List<EcouponInfo> list , Context context) {
		this.list = list ;
		inflater = LayoutInflater.from(context) ;
	}
 
	/**
	 * Null observers are ignored, so super is only ever handed a real observer.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) 
		{
			super.unregisterDataSetObserver(observer);
	     }
		
	}

	@Override
	public int getCount() {
		return list.size();
	}


	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}


	/**
	 * Every row reports id 0, so ids cannot be used to tell items apart.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

    /**
     * Holder that caches the row's TextViews so that findViewById runs once per inflated row, not
     * once per bind.
     */
    public class ViewContent{
    	private TextView count ;
    	private TextView amount ;
    	private TextView endDate ;
    	private TextView name ;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewContent content = null ;
		// A null convertView means a fresh row that must be inflated and tagged; otherwise the
		// holder comes back from the tag.
		if(convertView ==null){
			content = new ViewContent() ;
			convertView = inflater.inflate(R.layout.ecoupon_item, null) ;
			content.count = (TextView) convertView.findViewById(R.id.tv1) ;
			content.amount = (TextView) convertView.findViewById(R.id.tv2) ;
			content.endDate = (TextView) convertView.findViewById(R.id.tv3) ;
			content.name = (TextView) convertView.findViewById(R.id.tv4) ;
			convertView.setTag(content) ;
		}
		else{
			content =(ViewContent)convertView.getTag() ; 
		}
		EcouponInfo info =list.get(position) ;
		// The count shown is the number of comma-separated pieces, e.g. "A1,A2,A3" gives 3; an
		// empty ticketNo still splits into one element and shows 1.
		String []temp =info.ticketNo.split(",") ;
		content.count.setText( temp.length+"") ;
		// Ticket type "DR" shows the amount with the 折 suffix, and every other type shows it with
		// ￥.
		if("DR".equals(info.ticketType)){
			content.amount.setText(info.amount+"折") ;
		}
		else{
			content.amount.setText(info.amount+"￥") ;
		}
		// Keeps the first ten characters of endDate; a shorter string throws
		// StringIndexOutOfBoundsException.
		content.endDate.setText(info.endDate.substring(0, 10)) ;
		content.name.setText(info.name) ;
		return convertView;
	}
}
