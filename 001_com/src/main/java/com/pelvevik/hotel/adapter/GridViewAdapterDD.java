/*
 * Adapter for a grid of hotel images, each cell showing an image and its name. When AppEntity
 * reports an image URL's domain as listed, a size suffix chosen by screen density is appended to
 * that URL. Tapping a cell logs a tracking event and opens the photo viewer with imgAllList and
 * the tapped position. The grid is driven by data, while the viewer gets imgAllList, so the two
 * lists can differ.
 */
package com.pelvevik.hotel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.HotelImage;
import com.pelvevik.hotel.HotelDetailViewPhotosActivity;
import com.almenex.common.TrackUtil;
import com.almenex.new_hotel.view.widget.HotelDetailImageView;

import java.io.Serializable;
import java.util.List;

//美景美图 酒店详情 
public class GridViewAdapterDD extends BaseAdapter {
	/**
	 * Items shown in the grid; getCount, getItem and getView all index into this list.
	 */
	List<HotelImage> data;
	/**
	 * Passed whole to the photo viewer on tap; the tapped position in data is sent as "imgNumber".
	 */
	List<HotelImage> imgAllList;
	String hotelID;
	Context ctx = null;
	String pageNum;

	/**
	 * pageNum is a prefix for tracking event ids; the click handler appends "021" to it.
	 */
	public GridViewAdapterDD(List<HotelImage> data, List<HotelImage> imgList, Context ctx,String pageNum) {
		this.data = data;
		this.ctx = ctx;
		this.imgAllList = imgList;
		this.pageNum = pageNum;
	}

	/**
	 * 获取条目的大小
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * 获取条目 的具体内容
	 */
	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is simply the position.
		return arg0;
	}

	/**
	 * 获取条目的视图内容 定义了一个类 标识缓存数据项
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { // convertView
																					// :
																					// View缓存
		ViewHolder vh = null;
		// A new cell is inflated only when there is no recycled view; otherwise its holder comes
		// back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.hoteldetailbg_griditem, null);
			vh.image = (HotelDetailImageView) convertView.findViewById(R.id.img);
			vh.text = (TextView) convertView.findViewById(R.id.text);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.text.setText(data.get(position).ImageName);
		vh.image.setEnabled(false);
		
		String imageUrl = data.get(position).ImageURL;
		// Density example: at scale 2.0 the middle branch appends ".320-250.jpg"; at exactly 1.5
		// the strict "> 1.5" fails, so ".150-128.jpg" is used.
		if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(imageUrl)) {
			float scale = AppUtils.getDensity(ctx);
			if (scale >= 3) {
				imageUrl = data.get(position).ImageURL + ".540-468.jpg";
			} else if (scale > 1.5) {
				imageUrl = data.get(position).ImageURL + ".320-250.jpg";
			} else {
				imageUrl = data.get(position).ImageURL + ".150-128.jpg";
			}
		}
		vh.image.setGalleryImageView(imageUrl);
		// The listener is set again on every bind so it captures the current position, even for a
		// recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View pView) {
				TrackUtil.onEvent(ctx, pageNum+"021");
				Intent intent = new Intent(ctx, HotelDetailViewPhotosActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("imglist",(Serializable) imgAllList);
				bundle.putInt("imgNumber", position);
				bundle.putString("hotelID",hotelID);
				intent.putExtras(bundle);
				ctx.startActivity(intent);
				// overridePendingTransition exists only on Activity, so the fade is skipped for
				// other contexts.
				if (ctx instanceof Activity) {
					((Activity) ctx).overridePendingTransition(
							R.anim.alpha_show, R.anim.alpha_hide);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		HotelDetailImageView image;
		TextView text;
	}
	/**
	 * Replaces the displayed list without notifying observers.
	 */
	public void setData(List<HotelImage> data){
		this.data = data;
	}

}
