/*
 * List adapter that draws one row per home destination: an image loaded through Glide, a name, a
 * description, a hotel name and a price with a yuan sign in front. getView reuses rows through a
 * ViewHolder kept in each row's tag, and setData swaps in a new list and triggers a redraw.
 */
package com.almenex.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.almenex.home.entity.HomeDestination;

import java.util.List;

public class FMHomeListAdapter extends BaseAdapter {

	private List<HomeDestination> list;
	private Context context;
	private LayoutInflater mInflater;
	
	public FMHomeListAdapter(Context context, List<HomeDestination> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the given list reference instead of copying it, then notifies observers so the list
	 * view asks for its rows again; a null list makes getCount return 0.
	 */
	public void setData(List<HomeDestination> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HomeDestination getItem(int position) {
		// Has no null or range check, so callers must stay within getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null when there is no data; in that case getCount also reports 0.
		if (list == null || list.size() == 0) {
			return null;
		}
		
		ViewHolder holder = null;
		// On a new row, the child views are looked up once and cached in a holder stored as the
		// row's tag, so recycled rows skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_list_item, null);
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageUrlIV);
			holder.destinationNameTv = (TextView)convertView.findViewById(R.id.destinationNameTv);
			holder.destinationDescTv = (TextView)convertView.findViewById(R.id.destinationDescTv);
			holder.hotelNameTv = (TextView)convertView.findViewById(R.id.desinationHotelNameTv);
			holder.hotelPriceTv = (TextView)convertView.findViewById(R.id.desinationHotelPriceTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		HomeDestination dest = list.get(position);
		// Glide is called only when a context exists and DialogUtils reports its activity is not
		// finishing; otherwise a recycled row's image view is left as it was.
		if(this.context != null){
			if (!DialogUtils.isActivityFinishing(context)) {
				Glide.with(context).load(dest.imageUrl).fallback(R.drawable.bg_home_default_long).placeholder(R.drawable.bg_home_default_long).into(holder.imageView);
			}
		}
		// Null text fields are bound as empty strings so that a recycled row does not keep the
		// text of the previous item.
		holder.destinationNameTv.setText(dest.destinationName == null ? "" : dest.destinationName);
		holder.destinationDescTv.setText(dest.destinationDesc == null ? "" : dest.destinationDesc);
		holder.hotelNameTv.setText(dest.desinationHotelName == null ? "" : dest.desinationHotelName);
		// The price is concatenated after the yuan sign, so a price of 288 shows as ¥288.
		holder.hotelPriceTv.setText("¥"+dest.desinationHotelPrice);
		return convertView;
	}
	
	public class ViewHolder {
		public ImageView imageView;
		public TextView destinationNameTv;
		public TextView destinationDescTv;
		public TextView hotelNameTv;
		public TextView hotelPriceTv;
	}

}
