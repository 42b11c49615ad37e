/*
 * A banner carousel built on a JazzyViewPager with a row of page dots below it. For two or more
 * items the adapter reports Integer.MAX_VALUE pages and maps each page position to an item by
 * modulo, so swiping loops without end. The carousel does not advance itself: each scrollToNext
 * call posts one message, and the handler moves one page forward unless a touch is in progress.
 * Page selection updates which dot is enabled and notifies the listener, and a click reports the
 * item and its real index. The pager's scroller is swapped by reflection so every page change
 * animates over a fixed duration.
 */
package com.pelvevik.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.BannerItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CycleImagesGroup extends RelativeLayout {
	private Context context;
	/**
	 * Items are copied into this list, so it is never null, and both setters clear it first.
	 */
	private List<BannerItem> imageList = new ArrayList<>();
	private LayoutInflater mInflater;
	private LinearLayout pointLayout;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new MyAnimateFirstDisplayListener();
	private ImageLoader imageLoader;
	private OnItemClickListener listener;
	private JazzyViewPager mJazzy;
	private boolean isShowRadioButton = true;
	/**
	 * Static, so it is shared by every instance; it is set by the first loaded bitmap.
	 */
	private static boolean isDownLoadSuccess = false;
	private Message cutImgMessage;
	/**
	 * Each message moves one page forward. With two or more items the count is effectively
	 * endless, so adding 1 never runs past the end.
	 */
	private Handler imgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!mIsTouchMove) {
				mJazzy.setCurrentItem(mJazzy.getCurrentItem()+1);
			}
		}
	};
	ImageAdapter imageAdapter;
	/**
	 * One dot per item, created in initBottomPoints. It stays null when dots were never built.
	 */
	private View[] buttons;
	/**
	 * Written by ImageTouchListener and read by the handler to pause auto-advance during a touch.
	 */
	private boolean mIsTouchMove;

	public CycleImagesGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageLoader = ImageLoader.getInstance();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// The layout is inflated and attached before inits so that findViewById can find the pager
		// and the dot row.
		mInflater.inflate(R.layout.cycle_images, this, true);
		inits();
		
		// Styleable indices 0 to 3 hold the effect index, fade, outline and outline color. The
		// effect index selects a name from jazzy_effects, which must match a TransitionEffect
		// constant, and it defaults to 0.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
		final int current = a.getInt(0, 0);
		String[] effects = getResources().getStringArray(R.array.jazzy_effects);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.valueOf(effects[current]));
		mJazzy.setFadeEnabled(a.getBoolean(1, false));
		mJazzy.setOutlineEnabled(a.getBoolean(2, false));
		mJazzy.setOutlineColor(a.getColor(3, android.graphics.Color.WHITE));
		a.recycle();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Replaces the list contents only. Dots and adapter are not rebuilt here, unlike in setData.
	 */
	public void setUrlList(List<? extends BannerItem> imageList){
		this.imageList.clear();
		if(CommonUtil.isEmpty(imageList)){
			return;
		}
		this.imageList.addAll(imageList);
	}

	private void inits() {
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setPageMargin(0);
		mJazzy.setOnTouchListener(new ImageTouchListener());
		mJazzy.addOnPageChangeListener(new GuidePageChangeListener());
		imageAdapter = new ImageAdapter();
		mJazzy.setAdapter(imageAdapter);
		pointLayout = (LinearLayout) findViewById(R.id.bottom_points);
		try {
			// 通过反射替换 ViewPager 的 Scroller，使翻页速度固定
			Field field = mJazzy.getClass().getSuperclass().getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(context, new AccelerateInterpolator());
			field.set(mJazzy, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}
	
	public void setStyle(JazzyViewPager.TransitionEffect effect) {
		mJazzy.setTransitionEffect(effect);
	}

	public void setShowRadioButton(boolean isShowRadioButton) {
		this.isShowRadioButton = isShowRadioButton;
	}

	public void setData(List<? extends BannerItem> imageList) {
		this.imageList.clear();
		if (!CommonUtil.isEmpty(imageList)) {
			this.imageList.addAll(imageList);
		}
		// Dots are built only for two or more items while isShowRadioButton is true, so
		// setShowRadioButton must be called before setData.
		if (this.imageList.size() > 1) {
			pointLayout.setVisibility(VISIBLE);
			if (isShowRadioButton) {
				initBottomPoints();
			} else {
				pointLayout.setVisibility(GONE);
			}

		} else {
			pointLayout.setVisibility(GONE);
		}
		// A fresh adapter makes the pager rebuild its pages from the new list.
		mJazzy.setAdapter(new ImageAdapter());
		// GrowingIO 轮播图统计
		if (!CommonUtil.isEmpty(imageList)) {
			List<String> imgUrlList = new ArrayList<String>();
			int integer = 1;
			for (BannerItem bannerItem : imageList) {
				imgUrlList.add("首页广告位" + integer + ":Url=" + bannerItem.getURL());
				integer++;
			}
			GrowingIO.getInstance().trackBanner(mJazzy, imgUrlList);
		}
	}

	/**
	 * 初始化底部自页码
	 */
	private void initBottomPoints() {
		pointLayout.removeAllViews();
		// One dot per item. The first dot is enabled afterwards to match the starting page.
		buttons = new View[imageList.size()];
		int ovalSize = context.getResources().getDimensionPixelSize(R.dimen.bottom_oval_size);
		int ovalMargin = context.getResources().getDimensionPixelSize(R.dimen.bottom_oval_margin);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ovalSize, ovalSize);
		params.leftMargin = ovalMargin;
		for (int i = 0; i < imageList.size(); i++) {
			buttons[i] = new View(context);
			buttons[i].setBackgroundResource(R.drawable.point_back);
			buttons[i].setEnabled(false);
			pointLayout.addView(buttons[i], params);
		}

		if (buttons != null && buttons.length > 0) {
			buttons[0].setEnabled(true);
		}
	}

	@NBSInstrumented
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			

		}

		public void onPageSelected(int position) {
			NBSEventTraceEngine.onPageSelectedEnter(position, this);
			// With zero or one item no dots exist and no page event is passed on.
			if (CommonUtil.isEmpty(imageList) || imageList.size() <=1) {
				NBSEventTraceEngine.onPageSelectedExit();
				return;
			}
			for (int i = 0; i < imageList.size(); i++) {
				// Skips indexes when dots were never built, or when the list grew through
				// setUrlList after they were.
				if (CommonUtil.isEmpty(buttons) || i >= buttons.length) {
					continue;
				}
				// For example, with 3 items and position 7, 7 % 3 = 1, so only the second dot is
				// enabled.
				if (position%imageList.size() == i) {
					buttons[i].setEnabled(true);
				} else {
					buttons[i].setEnabled(false);
				}
			}
			
			if (listener != null) {
				listener.onPageSelected(imageList.get(position%imageList.size()), position % imageList.size());
			}
			NBSEventTraceEngine.onPageSelectedExit();
		}
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			if(CycleImagesGroup.this.imageList == null ||CycleImagesGroup.this.imageList.size() == 0) {
				return null;
			}
			int imgwidth = DisplayUtil.getScreenWidth(context);
			// Each page is the full screen width and a fixed 213dp high.
			int imgheight = CommonUtil.dip2px(context, 213F);
			ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The modulo maps the virtual page position onto a real item index.
			String downLoadUrl = imageList.get(position % imageList.size()).getDownLoadUrl();
			int downDrawable = imageList.get(position % imageList.size()).getDownDrawable();
			if (NetworkUtil.isNetworkAvailable(context)) {
				// A drawable resource is loaded when the URL is empty and a positive resource id
				// is present; otherwise the URL is loaded. Without a network, the image view is
				// added with nothing loaded into it.
				Glide.with(context)
						.load(StringUtil.isEmpty(downLoadUrl) && downDrawable > 0 ? (Object) downDrawable : downLoadUrl)
						.skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
						.override(imgwidth, imgheight)
						.error(R.drawable.home_promotion_default_bg)
						.placeholder(R.drawable.home_promotion_default_bg)
						.centerCrop()
						.dontTransform().dontAnimate()
						.into(imageView);

			}
			container.addView(imageView, imgwidth, imgheight);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					VdsAgent.onClick(this, v);
					if (CycleImagesGroup.this.listener != null) {
						CycleImagesGroup.this.listener.onItemClick(imageList.get(position % imageList.size()), position % imageList.size());
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			// Registers the page with the pager so its transition effects and destroyItem can find
			// the view by position.
			mJazzy.setObjectForPosition(imageView, position);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			if(CycleImagesGroup.this.imageList == null || CycleImagesGroup.this.imageList.size() == 0) {
				return 0;
			}
			// A single item gives one page with no looping. Two or more give Integer.MAX_VALUE
			// pages for endless swiping.
			return (CycleImagesGroup.this.imageList.size() == 1) ? 1
					: Integer.MAX_VALUE;
		}

		

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// With outlines enabled, each page is wrapped in an OutlineContainer, so its first
			// child is compared instead.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}
	}

	private static class MyAnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared across instances. It records which URIs have
		 * already faded in, so later loads of the same URI skip the fade.
		 */
		private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
			

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				if(!isDownLoadSuccess){
					isDownLoadSuccess = true;
				}
				ImageView imageView = (ImageView) view;
				imageView.setTag(true);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public interface OnItemClickListener {
		void onItemClick(BannerItem url, int position);
		void onPageSelected(BannerItem url, int position);
	}

	class ImageTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// DOWN and MOVE pause auto-advance, and every other action resumes it. Returning false
			// leaves the touch for the pager to handle.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:// 移动时让自动滚动停止
				mIsTouchMove = true;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				mIsTouchMove = false;
				break;
			default:
				mIsTouchMove = false;
				break;
			}
			return false;
		}

	}

	public class FixedSpeedScroller extends Scroller {
		/**
		 * Both startScroll overloads use this value and ignore any duration the pager asks for.
		 */
		private int mDuration = 400;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}
	}
	
	public void scrollToNext() {
		// Posts one advance only when there are two or more items. The handler does not reschedule
		// itself, so the caller must call this repeatedly for continuous rotation.
		if(imageList != null && imageList.size() > 1){
			imgHandler.obtainMessage().sendToTarget();
		}
		
	}
	public void removeHandleMessage(){
		// Removes every pending advance message from the handler.
		imgHandler.removeCallbacksAndMessages(null);
	}
}
