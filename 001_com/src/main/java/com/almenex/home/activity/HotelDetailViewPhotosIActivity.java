/*
 * Full-screen photo pager for hotel images, opened at a given index. The image list and start
 * index come from the intent extras. A pager adapter inflates one page per photo and loads its URL
 * through the shared image loader, while a single loading listener toggles each page's spinner. A
 * page-change listener keeps the caption and the "n/total" counter in step with the shown page,
 * and onCreate sets them for the start page directly. Both the back key and the on-screen back
 * button finish with result code 100 and a "backmenu" flag set to true.
 */
package com.almenex.home.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.almenex.base.HotelImageNew;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 查看酒店详情图片放大
 */
public class HotelDetailViewPhotosIActivity extends AbstractBaseActivity {
	ViewPager viewPager;
	ImageView backButton;
	TextView roomNameText;
	TextView photoNumText;
	/**
	 * Shared by the adapter and the page-change listener and indexed by pager position, so its
	 * size is the page count.
	 */
	List<HotelImageNew> images;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Images are cached in memory and on disk and scaled to the target size. They are decoded as
	 * RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * One listener serves every page; it finds a page's loading view through the image view's tag,
	 * which instantiateItem sets.
	 */
	ImageLoadingListener loadingListener = new PhotoLoadingListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout baseLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.hoteldetail_viewphotolayout, null);
		this.setContentView(baseLayout);
		viewPager = (ViewPager)findViewById(R.id.vpPhotoViewPager);
		backButton = (ImageView)findViewById(R.id.ivbtn_back);
		roomNameText = (TextView)findViewById(R.id.txtRoomName);
		photoNumText = (TextView)findViewById(R.id.txtPhotoNum);
		
		Intent intent = getIntent();
		//酒店图片集合
		images = (List<HotelImageNew>)intent.getExtras().getSerializable("imglist");
		//当前图片位置
		int PhotoNum = intent.getExtras().getInt("imgNumber");
		// Bundle.getInt returns 0 when "imgNumber" is absent, so the viewer then opens at the
		// first photo.
		String hotelID = intent.getExtras().getString("hotelID");
		
		trackPageView(hotelID, "图片列表页", "图片放大");
		
		viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
		viewPager.setAdapter(new PhotoPagerAdapter());
		viewPager.setCurrentItem(PhotoNum);
		
		// PhotoNum is used as an index with no range check. For example, with imgNumber 2 and five
		// photos, the third photo's caption shows and the counter reads "3/5"; a null caption
		// hides the caption view.
		if (images.get(PhotoNum).HotelImageName != null) 
		{
		       roomNameText.setText(images.get(PhotoNum).HotelImageName);
		       roomNameText.setVisibility(View.VISIBLE);
		} else {
					roomNameText.setVisibility(View.GONE);
				}

		photoNumText.setText((PhotoNum+1)+"/"+images.size());
		backButton.setOnClickListener(new PhotoBackClickListener(this));
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any back-key event, down or up, finishes with the same result as the on-screen button;
		// other keys go to the base class.
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intentBack = new Intent();
			intentBack.putExtra("backmenu", true);
			this.setResult(100, intentBack);
			HotelDetailViewPhotosIActivity.this.finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * 埋点
	 * @param hotelId
	 * @param levelOne
	 * @param levelTwo
	 */
	private void trackPageView(String hotelId, String levelOne, String levelTwo) {
		// Nothing is logged without a hotel ID. A logged-in guest's label is memberID_hotelID;
		// otherwise it is "_" plus the hotel ID, with the two level labels passed in the other
		// order. Tracking exceptions are printed and swallowed so they cannot stop onCreate.
		try {
			if (null != hotelId && GuestInfo.GetInstance() != null) { // 已登录
				CommonUtils
						.trackEvent(this, levelOne, levelTwo, GuestInfo.GetInstance().MemberID + "_" + hotelId, 0);
			} else if (null != hotelId && GuestInfo.GetInstance() == null) {// 未登录
				CommonUtils
						.trackEvent(this, levelTwo, levelOne, "_" + hotelId, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its root view, so identity comparison suffices, and
			// destroyItem removes that same view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent and then added to the container. The loading view is
			// stored as the image view's tag before loading starts, so the listener can already
			// find it in onLoadingStarted.
			RelativeLayout photoLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.hoteldetail_viewphotoitem, null);
			ImageView photoImage = (ImageView)photoLayout.findViewById(R.id.ivBigPhoto);
			View loadView = photoLayout.findViewById(R.id.loadView);
			photoImage.setTag(loadView);
			container.addView(photoLayout);
			imageLoader.displayImage(images.get(position).HotelImageURL, photoImage, displayOptions, loadingListener);
			return photoLayout;
		}

		@Override
		public int getCount() {
			return images.size();
		}

	}
	/** Shows the page's loading view (the image view's tag) while its picture loads. */
	static class PhotoLoadingListener implements ImageLoadingListener {
		private final HotelDetailViewPhotosIActivity activity;

		PhotoLoadingListener(HotelDetailViewPhotosIActivity activity) {
			this.activity = activity;
		}

		private void showLoading(View view, boolean show) {
			// Does nothing unless the tag is a View. The spinner shows on start and hides on
			// failure, completion or cancel; a failed page just loses its spinner and shows no
			// error.
			if (view != null && view.getTag() instanceof View) {
				((View) view.getTag()).setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			showLoading(view, true);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			showLoading(view, false);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			showLoading(view, false);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			showLoading(view, false);
		}
	}

	/** Puts the caption and the one-based position of the photo turned to. */
	static class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
		private final HotelDetailViewPhotosIActivity activity;

		PhotoPageChangeListener(HotelDetailViewPhotosIActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Same caption and counter rule as onCreate, applied to whichever page becomes
			// selected.
			if (activity.images.get(position).HotelImageName != null) {
				activity.roomNameText.setText(activity.images.get(position).HotelImageName);
				activity.roomNameText.setVisibility(View.VISIBLE);
			} else {
				activity.roomNameText.setVisibility(View.GONE);
			}
			activity.photoNumText.setText((position + 1) + "/" + activity.images.size());
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** The back button closes the viewer as the back key does. */
	static class PhotoBackClickListener implements View.OnClickListener {
		private final HotelDetailViewPhotosIActivity activity;

		PhotoBackClickListener(HotelDetailViewPhotosIActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Mirrors the back-key path in onKeyDown so the caller receives one result for both
			// ways of leaving.
			Intent intentBack = new Intent();
			intentBack.putExtra("backmenu", true);
			activity.setResult(100, intentBack);
			activity.finish();
		}
	}
}
