/*
 * List adapter for saved hotel search queries, showing each one as a single line of text: place,
 * check-in and check-out month and day, brand keyword and area. Rows whose check-in date falls
 * before today have their text view hidden. setData replaces the list without notifying the list
 * view, so callers must trigger the redraw themselves.
 */
package com.almenex.home.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.DateUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelQueryEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HotelSearchAdapter extends BaseAdapter{

	private List<HotelQueryEntity> list;
	private Context context;
	private LayoutInflater mInflater;
	
	public HotelSearchAdapter(Context context, List<HotelQueryEntity> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setData(List<HotelQueryEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HotelQueryEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null when there is no data; getCount is 0 in that case.
		if (list == null || list.size() == 0) {
			return null;
		}
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hotel_search_list_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.hotel_search_list_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		HotelQueryEntity hotelQueryEntity = list.get(position);
		
		// Visibility is set on both branches because a recycled row may have been hidden for an
		// earlier item.
		if (isOutTimeBeforeThisTime(hotelQueryEntity)) {
			holder.textView.setVisibility(View.GONE);
		} else {
			holder.textView.setVisibility(View.VISIBLE);
			holder.textView.setText(getTextString(hotelQueryEntity));
		}
		
		return convertView;
	}
	
	/**
	 * 显示具体值
	 */
	public String getTextString(HotelQueryEntity hotelQueryEntity) {
		
        if(hotelQueryEntity==null){
        	return "";
        }
        
        StringBuffer sb=new StringBuffer();
        // Both dates are parsed as yyyy-MM-dd and re-formatted as two-digit month and day; if
        // either parse fails, the parts that were not yet set stay empty strings.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2= new SimpleDateFormat("MM");
        SimpleDateFormat sdf3= new SimpleDateFormat("dd");
        String inDay = "";
        String inMonth= "";
        String outDay="";
        String outMonth="";
        try {
			Date adate =sdf1.parse(hotelQueryEntity.checkInDate);
			Date bdate =sdf1.parse(hotelQueryEntity.checkOutDate);
			inDay=sdf3.format(adate);
			inMonth=sdf2.format(adate);
			outDay=sdf3.format(bdate);
			outMonth=sdf2.format(bdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        // When cityName equals the fixed nearby-hotels label, cityNameRemark is shown in its
        // place.
        if (hotelQueryEntity.cityName.equals("附近酒店")) {
        	sb.append(hotelQueryEntity.cityNameRemark);
        } else {
        	sb.append(hotelQueryEntity.cityName);
        }
        // The result has the form place MM月dd日 — MM月dd日 brand, with the area added after that.
        sb.append(" "+inMonth+"月"+inDay+"日 — ");
        sb.append(outMonth+"月"+outDay+"日 ");
        sb.append(getHotelStyle(hotelQueryEntity));
        
        // With no brand, the area follows the date text directly. With a brand, the area follows a
        // comma and is skipped if empty: brand B with area A ends "B,A", while no brand with area
        // A ends "A".
        if (hotelQueryEntity.areaName != null) {
        	if (hotelQueryEntity.keywordBrandName == null || hotelQueryEntity.keywordBrandName.equals("")) {
        		sb.append(hotelQueryEntity.areaName);
        	} else if (hotelQueryEntity.areaName != null && !hotelQueryEntity.areaName.equals("")) {
        		sb.append(","+hotelQueryEntity.areaName);
        	}
		} 
        
        return sb.toString();
	}
	
	/**
	 * 获取酒店品牌字符串
	 * @param hotelQueryEntity 查询条件
	 * @return 品牌名称，没有则返回空串
	 */
	private String getHotelStyle(HotelQueryEntity hotelQueryEntity){
		if(hotelQueryEntity==null){
        	return "";
        }
    	
        String style=hotelQueryEntity.keywordBrandName;
        if (style != null && !style.equals("")) {
        	return style;
		}
        
		return "";
	}
	
	/**
	 * 入住日期是否早于当前日期
	 * @return boolean
	 */
	private boolean isOutTimeBeforeThisTime(HotelQueryEntity hotelQueryEntity) {
		if (hotelQueryEntity == null) {
			return false;
		}
		
		// Today is formatted and then parsed back with DateUtil.dateFormat, so the comparison uses
		// only the fields that format keeps.
		Date nowDate = new Date();
		SimpleDateFormat sdf = DateUtil.dateFormat;
		String timeText = sdf.format(nowDate);
		
		boolean isBeforeEnd = false;
		// Any parse failure leaves isBeforeEnd false, so the row stays visible.
		try {
			Date nowD = sdf.parse(timeText);
			Date checkInD = sdf.parse(hotelQueryEntity.checkInDate);
			sdf.parse(hotelQueryEntity.checkOutDate);
			// A check-in that parses equal to today's value is not before it, so that row is
			// shown.
			if (checkInD.before(nowD)) {
				isBeforeEnd = true;
			} else {
				isBeforeEnd = false;
			}
		} catch (ParseException e) {
		}
		return isBeforeEnd;
	}
	
	public class ViewHolder {
		public TextView textView;
	}

}
