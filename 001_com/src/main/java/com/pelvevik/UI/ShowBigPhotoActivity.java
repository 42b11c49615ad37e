/*
 * Full-screen pager of photos whose URLs come in the intent's "photoUrlArr" array, skipping entry
 * 0. `onCreate` builds one gray page with a placeholder image per remaining URL and submits a
 * background load for each. A finished load is posted to `handler` tagged with its URL index, and
 * the handler puts the bitmap into the matching page. Page changes reach `setCurrentPoint` through
 * `PageChangeListener`; they move the enabled indicator dot and update the title.
 */
package com.pelvevik.UI;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.ImageLoader;
import com.pelvevik.Common.ViewPagerAdapter;
import com.pelvevik.Common.PageChangeListener;
import com.pelvevik.R;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.IPageChange;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 查看大图界面
 */
@Deprecated
@NBSInstrumented
public class ShowBigPhotoActivity extends AbstractBaseActivity implements View.OnClickListener,IPageChange{
	private ActionBar actionBar = null;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ImageView[] indicators;
    private int currentIndex;
	private LinearLayout pointLayout;
	private String[] photoUrls;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.obj!=null){
				// `msg.what` is the URL index, which is one past the page index, so URL 3 fills
				// page 2.
				LinearLayout layout = (LinearLayout) pageViews.get(msg.what-1);
				ImageView imageView = (ImageView) layout.getChildAt(0);
				imageView.setImageBitmap((Bitmap) msg.obj);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
	    }
	};
	};

	private HotelDetailInfo hotelInfo = null;
	
	/**
	 * Adds one dot per page to `pointLayout`, and only the first starts enabled to mark page 0.
	 */
	private void initIndicators(int pageCount){
	    indicators=new ImageView[pageCount];
        for(int i=0;i<pageCount;i++){
       	 indicators[i]=new ImageView(context);
       	 indicators[i].setImageDrawable(context.getResources().getDrawable(R.drawable.point_back));
       	 indicators[i].setEnabled(false);
       	 indicators[i].setPadding(5, 0, 5, 0);
       	 pointLayout.addView(indicators[i]);
        }
        indicators[0].setEnabled(true);
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this,v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showbigphoto);
		if (null != savedInstanceState) {
			hotelInfo = (HotelDetailInfo) savedInstanceState
					.getSerializable("HOTELINFO");
		} else {
			hotelInfo = (HotelDetailInfo) getIntent().getSerializableExtra("HOTELINFO");
		}
		actionBar = (ActionBar)findViewById(R.id.actionBar);
		pointLayout = (LinearLayout) findViewById(R.id.point_layout);
		photoUrls = getIntent().getStringArrayExtra("photoUrlArr");
		// With four URLs there are three pages, so the title starts from "1" and 3.
		actionBar.setTitle(String.format(getString(R.string.MSG_BOOKING_035), "1", photoUrls.length-1));
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params2.gravity = Gravity.CENTER;
		pageViews = new ArrayList<View>();
		ImageView imageView;
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(100);     
		alpha.setStartOffset(10000);
		set.addAnimation(alpha);
		set.setFillBefore(false);  
        set.setFillAfter(true);
		// Starts at 1 so that entry 0 of the URL array gets no page.
		for(int i = 1 ; i<photoUrls.length; i++){
			final int index = i;
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(params1);
			layout.setBackgroundColor(context.getResources().getColor(R.color.gray));
			imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.almenex_119);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			layout.addView(imageView, params2);
			final String url = photoUrls[i];
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Runs on the loader's executor; a null bitmap sends nothing, so that page
					// keeps its placeholder.
					Bitmap bitmap = ImageLoader.loadBitmap(url);
					if (null != bitmap) {
						Message msg = handler.obtainMessage();
						msg.obj = bitmap;
						msg.what = index;
						handler.sendMessage(msg);
					}
				}
			};
			ImageLoader.executor.submit(runnable);
			pageViews.add(layout);
		}
		viewPager =(ViewPager)findViewById(R.id.guidePages);
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		initIndicators(photoUrls.length-1);
		viewPager.setCurrentItem(0);
	}
	@Override
	public void setCurrentPoint(int index) {
		updateIndicator(index);
	}
	private void updateIndicator(int index){
		// Negative indexes and the page already current are ignored.
		if(index<0 || index>(photoUrls.length-1) ||currentIndex==index){
			return;
		}
		indicators[index].setEnabled(true);
		// The title shows pages counted from one: page index 2 shows 3.
		actionBar.setTitle(String.format(getString(R.string.MSG_BOOKING_035), index+1, photoUrls.length-1));
		if(currentIndex!=index){
			indicators[currentIndex].setEnabled(false);
			currentIndex=index;
		}
	}
}
