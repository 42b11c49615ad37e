/*
 * Shows a hotel's service list grouped by type. newInstance stores the caller's list, which
 * initViews sorts in place by numeric TypeID before attaching ServiceItemAdapter. The adapter then
 * shows a group header on a row whenever its TypeID differs from the previous row's, so the sort
 * is what keeps each type under a single header.
 */
package com.pelvevik.hotel.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;
import com.pelvevik.entity.ServiceEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HotelServiceFragment extends BaseFragment{
	
	private ListView listView;
	private List<ServiceEntity> serviceList;

	/**
	 * Keeps the given list by reference, so the sort in initViews also reorders the caller's list.
	 */
	public static HotelServiceFragment newInstance(List<ServiceEntity> services) {
		HotelServiceFragment f = new HotelServiceFragment();
		f.serviceList = services;
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.hotel_service_fragment, null);
		initViews();
		return view;
	}

	private void initViews() {
		actionBar = (ActionBar)view.findViewById(R.id.actionBar);
		listView = (ListView)view.findViewById(R.id.listView);
		
		// With a null or empty list no adapter is set, so the ListView stays empty.
		if (serviceList == null || serviceList.size() == 0){
			return;
		}
		
		Collections.sort(serviceList, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareTypeId((ServiceEntity)lhs,(ServiceEntity)rhs);
			}

			public int compareTypeId(ServiceEntity o1, ServiceEntity o2) {
				// Each TypeID must parse as an int or parseInt throws; subtraction gives, e.g.,
				// "2" vs "5" → -3, placing type 2 first.
				return  Integer.parseInt(o1.TypeID) - Integer.parseInt(o2.TypeID);
			}
		});
		
		ServiceItemAdapter adapter = new ServiceItemAdapter();
		listView.setAdapter(adapter);
	}
	
	public class ServiceItemAdapter extends BaseAdapter {
		private String lastGroup;
		
		public ServiceItemAdapter(){
			super();
		}
				
		@Override
		public int getCount() {
			return serviceList == null ? 0 : serviceList.size() ;
		}

		@Override
		public Object getItem(int position) {
			Object item = null;
			if(serviceList != null && position >= 0 && position < serviceList.size())
				item = serviceList.get(position);
			return item;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.hotel_service_list_item, null);
				holder.groupLayout = (LinearLayout)convertView.findViewById(R.id.groupLay);
				holder.groupTextView = (TextView)convertView.findViewById(R.id.group);
				holder.facilityNameView = (TextView)convertView.findViewById(R.id.txt1);
				holder.descriptionView = (TextView)convertView.findViewById(R.id.txt2);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			ServiceEntity service = serviceList.get(position);
			holder.facilityNameView.setText(service.FacilityName);
			holder.descriptionView.setText(service.Descript);
			
			// 与上一项类型不同时显示分组标题
			lastGroup = position > 0 ? serviceList.get(position-1).TypeID :"";
			if (!lastGroup.equals(service.TypeID)) {
				holder.groupLayout.setVisibility(View.VISIBLE);
				holder.groupTextView.setText(service.TypeName);
			} else {
				// A recycled view may still carry a visible header, so it must be hidden
				// explicitly here.
				holder.groupLayout.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		/**
		 * Caches the row's views in the convertView tag so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			private LinearLayout groupLayout;
			private TextView facilityNameView;
			private TextView descriptionView;
			private TextView groupTextView;
		}
		
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
	}
	
}
