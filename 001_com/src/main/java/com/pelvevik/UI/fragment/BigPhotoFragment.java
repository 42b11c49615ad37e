/*
 * Shows a hotel's images in a full-width vertical list, with an optional button that opens a
 * 360-degree panorama page. onCreateView reads a HotelDetailInfo from the "HOTELINFO" argument,
 * titles the page with the image count, and wires the back and 360 buttons. It also builds shared
 * image options and records the screen width before attaching ImgItemAdapter. The adapter reads
 * the images field, sizes each image to the screen width at a 320:250 ratio, and loads it through
 * the shared ImageLoader. The URL comes from buildImageUrl, whose suffix depends on the screen
 * size.
 */
package com.pelvevik.UI.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.biz.PhotoLoadingListener;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelImage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class BigPhotoFragment extends BaseFragment
{	
	private RelativeLayout homeLayout, actionLayout;
	private TextView titleView;
	/**
	 * One loading listener is shared by every image request the adapter makes.
	 */
	private ImageLoadingListener imageLoadingListener = new PhotoLoadingListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();		// 图像缓冲加载
	private ListView listView;
	private DisplayImageOptions displayOptions;
	/**
	 * Set in onCreateView before the adapter is attached. getView uses it for each row's width and
	 * height.
	 */
	private int screenWidth;
	private HotelDetailInfo hotelDetail;							// 酒店详情信息
	/**
	 * Null when there are no arguments or no hotel. In that case getCount returns 0 and no adapter
	 * is attached.
	 */
	private List<HotelImage> images = null;
	
	/**
	 * A value of -1 means there is no row to scroll to. onCreateView calls setSelection only for
	 * other values.
	 */
	private int selectedPosition = -1;

	/**
	 * 记录360全景的查看
	 * **/
	private void logPanoramaView(HotelDetailInfo hotelDetail) {
		// The event label is member ID + "_" + hotel ID when a guest is logged in, or just "_" +
		// hotel ID otherwise. For example, member M1 and hotel H9 give "M1_H9"; with no login it
		// is "_H9". No event is sent for a null hotel. Exceptions are caught and printed, so
		// tracking failures do not stop the panorama from opening.
		try{
			if(hotelDetail != null && GuestInfo.GetInstance() != null){
				CommonUtil2.trackEvent(this.activity,
						"360全景",
						GuestInfo.GetInstance().MemberID+"_"+hotelDetail.hotelID,
						"",
						0
						);
			}else if (hotelDetail != null && GuestInfo.GetInstance() == null) {
				//如果未登录
				CommonUtil2.trackEvent(activity,
						"360全景",
						"_"+hotelDetail.hotelID,
						"",
						0
						);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.show_photo_fragment, container, false);
		titleView = (TextView) view.findViewById(R.id.txtTitle);
		// The hotel and its images come in the arguments under "HOTELINFO".
		if (mBundle != null) {
			hotelDetail = (HotelDetailInfo) mBundle.getSerializable("HOTELINFO");
			images = hotelDetail != null ? hotelDetail.Images : null;
		}
		// With no images the count part is an empty string, so the title reads 酒店图片(张) with no
		// number.
		titleView.setText("酒店图片" + "(" + (images != null ? images.size() : "") + "张" + ")");										// 标题
		homeLayout = (RelativeLayout) view.findViewById(R.id.btnHome_lay);
		homeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				getFragmentManager().popBackStack();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		actionLayout = (RelativeLayout) view.findViewById(R.id.btnAction_lay);
		// The 360 button is shown and wired only when URL360 is non-empty. Otherwise it is GONE,
		// so its listener cannot fire with a missing URL.
		if (hotelDetail != null && !TextUtils.isEmpty(hotelDetail.URL360)) {
			actionLayout.setVisibility(RelativeLayout.VISIBLE);
			actionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The tracking event is logged before the panorama activity starts.
					logPanoramaView(hotelDetail);
					Intent intent = new Intent(activity, BaseActivity.class);
					intent.putExtra("URL", hotelDetail.URL360);
					intent.putExtra("TITLE", "360全景");
					intent.putExtra("isShowFlash", true);
					intent.putExtra("TYPE", 7);
					activity.startActivity(intent);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else
			actionLayout.setVisibility(RelativeLayout.GONE);
		
		listView = (ListView)view.findViewById(R.id.listView);
        // Images are cached in memory and on disc, scaled exactly, and decoded as RGB_565 (2 bytes
        // per pixel instead of ARGB_8888's 4). They fade in over 300 ms.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
        
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The adapter is attached only when there is at least one image. With an empty list the
        // ListView has no adapter at all.
        if(images != null && images.size() > 0) {
        	ImgItemAdapter adapter = new ImgItemAdapter();
        	listView.setAdapter(adapter);
        	if(selectedPosition != -1) {
        		listView.setSelection(selectedPosition);
        	}
        }
		return view;
	}
	
	
	// 配置图片的url
	private String buildImageUrl(String ImageURL) {
		String photoUrl = null;
		// Wide screens always get the 800-600 variant. Otherwise the pixel area is compared with
		// 640*600 = 384000. For example, 720x1280 = 921600 gets ".640-500.jpg", while 240x320 =
		// 76800 gets ".320-250.jpg".
		if (CommonUtil2.isWideScreen(activity))// 是宽屏
			photoUrl = ImageURL + ".800-600.jpg";
		else {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(dm);
			if (dm.widthPixels * dm.heightPixels >= 640 * 600)
				photoUrl = ImageURL + ".640-500.jpg";
			else
				// 小图
				photoUrl = ImageURL + ".320-250.jpg";
		}
		return photoUrl;
	}
	
	public class ImgItemAdapter extends BaseAdapter{
        public class ViewHolder{
            private LinearLayout titleLayout;
            private TextView nameView;
            private TextView descView;
            private ImageView imageView;
        }
        
		@Override
		public int getCount() {
			// Returns 0 when images is null.
			return images == null ? 0 : images.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a null list or an out-of-range position instead of throwing.
			return images != null && position >= 0 && position < images.size() ? images.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
            // A new row is inflated and its child views are looked up only once; the holder is
            // then stored as the tag. Recycled rows fetch the holder from the tag instead of
            // calling findViewById again.
            if (convertView == null) {
            	viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.show_photo_list_item, null);
                viewHolder.titleLayout = (LinearLayout)convertView.findViewById(R.id.imageTitleLay);
                viewHolder.nameView    = (TextView)convertView.findViewById(R.id.imageName);
                viewHolder.descView    = (TextView)convertView.findViewById(R.id.imageDesc);
                viewHolder.imageView   = (ImageView)convertView.findViewById(R.id.image);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
                lp.width = BigPhotoFragment.this.screenWidth;
                // Height keeps the 320:250 ratio using integer division. For example, a 1080-pixel
                // width gives 1080*250/320 = 843.
                lp.height = BigPhotoFragment.this.screenWidth * 250 / 320;
                viewHolder.imageView.setLayoutParams(lp);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            HotelImage item = images.get(position);
            // The title area is hidden only when both the name and the description are empty.
            // Otherwise each is shown independently, and the name is wrapped in square brackets.
            if(TextUtils.isEmpty(item.ImageName) && TextUtils.isEmpty(item.Desc)) {
            	viewHolder.titleLayout.setVisibility(View.GONE);
            } else {
            	viewHolder.titleLayout.setVisibility(View.VISIBLE);
            	if(!TextUtils.isEmpty(item.ImageName)) {
            		viewHolder.nameView.setVisibility(View.VISIBLE);
            		viewHolder.nameView.setText("[" + images.get(position).ImageName + "]");
            	} else {
            		viewHolder.nameView.setVisibility(View.GONE);
            	}
            	if(!TextUtils.isEmpty(item.Desc)) {
            		viewHolder.descView.setVisibility(View.VISIBLE);
            		viewHolder.descView.setText(images.get(position).Desc);
            	} else {
            		viewHolder.descView.setVisibility(View.GONE);
            	}
            }
            
            // Every bind, including on recycled rows, reloads the image into the row's view using
            // the URL chosen for this screen.
            imageLoader.displayImage(buildImageUrl(images.get(position).ImageURL),
            		viewHolder.imageView, displayOptions, imageLoadingListener);
         return convertView;
        }
        
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // The superclass is called only with a non-null observer; a null argument is ignored.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }
	}

}
