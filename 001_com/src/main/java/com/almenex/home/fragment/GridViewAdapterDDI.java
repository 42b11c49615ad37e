/*
 * Grid adapter for hotel photo thumbnails: each cell shows an image name and an image loaded by
 * Universal Image Loader. Tapping a cell opens HotelDetailViewPhotosIActivity through the owning
 * fragment for a result, and passes the full image list, the tapped number and the hotel ID. data
 * holds the cells that are shown, while imgAllList is the list the viewer receives. One shared
 * loading listener puts in a placeholder while an image loads and enables the image view once it
 * has loaded.
 */
package com.almenex.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.almenex.base.HotelImageNew;
import com.almenex.home.activity.HotelDetailViewPhotosIActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GridViewAdapterDDI extends BaseAdapter {
	List<HotelImageNew> data;
	Context ctx = null;
	HotelDetailIFragment fragment;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	List<HotelImageNew> imgAllList;
	String hotelID;

	/**
	 * The context is taken from the fragment's activity at construction, so the fragment must
	 * already be attached to an activity when this adapter is built.
	 */
	public GridViewAdapterDDI(ArrayList<HotelImageNew> data, List<HotelImageNew> imgAllList,HotelDetailIFragment fragment, ImageLoader imageLoader, DisplayImageOptions options, String hotelID) {
		this.data = data;
		this.fragment = fragment;
		this.ctx = fragment.getActivity();
		this.imageLoader = imageLoader;
		this.options = options;
		this.imgAllList = imgAllList;
		this.hotelID = hotelID;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.hoteldetailbg_griditem, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			// The click listener is attached only once, when a cell is inflated, so it reads the
			// current position from the holder in the tag. getView rewrites that position on every
			// bind, which keeps recycled cells opening the right image.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View arg0) {
					VdsAgent.onClick(this, arg0);
					NBSEventTraceEngine.onClickEventEnter(arg0, this);
					Intent intent = new Intent(ctx,HotelDetailViewPhotosIActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("imglist", (Serializable) imgAllList);
					// The image number is one-based: the cell at position 0 sends 1.
					b.putInt("imgNumber", ((ViewHolder) arg0.getTag()).position + 1);
					b.putString("hotelID", hotelID);
					intent.putExtras(b);
					// Uses request code 100, and the result is delivered to the fragment rather
					// than to the activity.
					fragment.startActivityForResult(intent, 100);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.position = position;
		holder.textView.setText(data.get(position).HotelImageName);
		// The image view stays disabled until the listener's onLoadingComplete enables it again.
		holder.imageView.setEnabled(false);
		imageLoader.displayImage(data.get(position).HotelImageURL, holder.imageView, options, listener);
		return convertView;
	}

	/**
	 * Replaces the list without notifying observers, so the grid redraws only when
	 * notifyDataSetChanged is called separately.
	 */
	public void setData(List<HotelImageNew> data) {
		this.data = data;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
		int position;
	}
	
	/**
	 * A single listener serves every cell, and it casts each given view to ImageView.
	 */
	ImageLoadingListener listener = new ImageLoadingListener() {
		// While loading, the view shows the default drawable, centred and unscaled.
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
			((ImageView) view).setImageDrawable(ctx.getResources().getDrawable(R.drawable.hoteldetail_defaultbg_item));
		}

		// On failure nothing changes: the placeholder stays, and the view stays disabled.
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		// FIT_XY stretches the loaded bitmap to fill the whole cell.
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
			view.setEnabled(true);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

}
