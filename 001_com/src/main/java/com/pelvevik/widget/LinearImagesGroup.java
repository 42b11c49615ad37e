/*
 * Shows a list of banner items as a paged image carousel with a page indicator. The constructor
 * inflates the cycle_images layout, inits finds the JazzyViewPager and indicator row, and the
 * view's attributes then pick the transition, fade and outline. setData computes the page and
 * indicator counts, installs a fresh ImageAdapter and builds either a row of dots or a
 * "current/total" counter, which GuidePageChangeListener keeps in step with the pager.
 * ImageAdapter loads each image through the shared ImageLoader and adds one trailing "more" page
 * when the list is longer than the maximum. Page clicks go to the OnItemClickListener with the
 * item and its index.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.R;
import com.pelvevik.biz.AnimateFirstDisplayListener;
import com.pelvevik.biz.BannerItem;
import com.pelvevik.widget.JazzyViewPager.TransitionEffect;
import com.almenex.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class LinearImagesGroup extends RelativeLayout {

	private JazzyViewPager mJazzy;
	/**
	 * Indicator dots, one per indicator position; null until initBottomPoints runs, and whether it
	 * is set decides if onPageSelected updates dots or the counter text.
	 */
	private View[] buttons;
	private LayoutInflater mInflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<? extends BannerItem> imageList;
	/**
	 * Number of pager pages: the item count, or maxSize + 1 when the "more" page is added.
	 */
	private int pageCount;
	private OnItemClickListener listener;
	private boolean isRound = false;
	private DisplayImageOptions options;
	private TextView countTV;
	/**
	 * Number of indicator positions, which is pageCount capped at the maximum, so the "more" page
	 * has no dot of its own.
	 */
	private int pointCount;
	private boolean mIsTouchMove;

	public LinearImagesGroup(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Inflating with attachToRoot true puts the layout's views inside this group, and inits
		// needs them there before its findViewById calls.
		mInflater.inflate(R.layout.cycle_images, this, true);
		inits();
		// Read after inits because every setting below is applied to mJazzy.
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.JazzyViewPager);
		// 默认的效果是 不管是哪种效果，都没有淡出效果
		int index = a.getInt(0, 0);
        Resources resources = getResources();
        // Attribute 0 indexes the jazzy_effects string array; the chosen string must match a
        // TransitionEffect constant name exactly or valueOf throws IllegalArgumentException.
        String[] array = resources.getStringArray(R.array.jazzy_effects);
        String style = array[index];
        mJazzy.setTransitionEffect(TransitionEffect.valueOf(style));

		mJazzy.setFadeEnabled(a.getBoolean(1, false));
		mJazzy.setOutlineEnabled(a.getBoolean(2, false));
		// The outline color defaults to -1, which as an ARGB int is opaque white.
		mJazzy.setOutlineColor(a.getColor(3, -1));
		// Recycling hands the TypedArray back, so it must not be read after this.
		a.recycle();
		
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Only stores the list; unlike setData it neither recomputes pageCount nor sets an adapter.
	 */
	public void setUrlList(List<? extends BannerItem> urlLIst) {
		this.imageList = urlLIst;
	}

	private void inits() {
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setPageMargin(0);
		mJazzy.setOnPageChangeListener(new GuidePageChangeListener());
		pointLayout = (LinearLayout) findViewById(R.id.bottom_points);
		// Images are cached in memory and on disc, scaled exactly to the view, and faded in over
		// 300 ms.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	public void setStyle(TransitionEffect style) {

		mJazzy.setTransitionEffect(style);
	}

	public interface OnItemClickListener {
		public void onItemClick(BannerItem url, int position);
	}

	@NBSInstrumented
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			NBSEventTraceEngine.onPageSelectedEnter(pos, this);
			// With a single page there is no indicator to update, since setData hides it.
			if (pageCount <= 1) {
				NBSEventTraceEngine.onPageSelectedExit();
				return;
			}
			// Position pointCount is reachable only when the "more" page exists; e.g. 7 items with
			// maxSize 5 give pages 0-5 and 5 dots, so selecting page 5 snaps back to page 4, and
			// that selection updates the indicator.
			if (pos == pointCount) {
				mJazzy.setCurrentItem(pointCount - 1);
			} else {
				if (buttons != null) {
					for (int i = 0; i < pointCount; i++) {
						if (pos == i) {
							buttons[i].setEnabled(true);
						} else {
							buttons[i].setEnabled(false);
						}
					}
				} else if (countTV != null) {
					// The counter is one-based, e.g. page index 2 of 5 reads 3/5.
					countTV.setText((pos + 1) + "/" + pointCount);
				}
			}
			NBSEventTraceEngine.onPageSelectedExit();
		}

	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A missing or empty list reports no pages even if pageCount is left over from an
			// earlier setData.
			return (imageList == null || imageList.size() == 0) ? 0 : pageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An OutlineContainer holds the page as its first child, so that child, not the
			// container, is compared with the object instantiateItem returned.
			if (view instanceof OutlineContainer) {		
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {		
				return view == object;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View tempView = null;
			if (imageList == null || imageList.size() == 0) {
				return tempView;
			}
			// Positions below showMaxSize get an image view; the one extra position at showMaxSize
			// gets the "more" layout instead.
			if (position < showMaxSize) {
				Object imageView = null;
				ImageView imgV = null;
				if (isRound) {
					imgV = new RoundCornerImageView(context);
					imageView = imgV;
				} else {
					imageView = new ImageView(context);
					imgV = (ImageView) imageView;
				}
				tempView = imgV;
				imgV.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imgV.setBackgroundColor(getResources().getColor(
						R.color.color_dedede));
				// The default drawable shows until the loader replaces it.
				imgV.setImageResource(R.drawable.bg_home_default_long);

				LogUtils.debug("devlog", imageList.get(position).getDownLoadUrl());

				imageLoader.displayImage(imageList.get(position)
						.getDownLoadUrl(), imgV, options, animateFirstListener);
			} else {
				tempView = mInflater.inflate(R.layout.show_moreimage_view,
						container, false);
			}
			// Each page fills the pager.
			container.addView(tempView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tempView.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					VdsAgent.onClick(this, v);
					int pos = position;
					// The "more" page has no item of its own, so its click reports item 0 at
					// position 0.
					if (pos >= showMaxSize) {
						pos = 0;
					}
					if (listener != null) {
						listener.onItemClick(imageList.get(pos), pos);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			// Registers the view with the pager by position; destroyItem looks it up the same way
			// to remove it.
			mJazzy.setObjectForPosition(tempView, position);
			return tempView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page when the adapter's data
			// set changes.
			return POSITION_NONE;
		}
	}

	/**
	 * 新版样式
	 * 
	 * @param list
	 * @param maxSize
	 *            最大值
	 * @param isNewStyle
	 *            是否显示新样式
	 */
	public void setData(List<? extends BannerItem> list, int maxSize, boolean isNewStyle) {
		// The flag must be set before setData runs, because that is where the indicator style is
		// chosen; the two-argument setData reuses whatever value was last set here.
		this.isNewStyle = isNewStyle;
		setData(list, maxSize);
	}

	public void setHeight(float scale) {
		// The pager width is the screen width and its height is that width times scale, e.g. 1080
		// px at scale 0.3 gives 324 px.
		mJazzy.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil
				.getScreenWidth(context), (int) (DisplayUtil
				.getScreenWidth(context) * scale)));
	}

	private LinearLayout pointLayout;
	private boolean isNewStyle;
	private Context context;
	private int showMaxSize;

	private void initBottomPoints() {
		pointLayout.removeAllViews();
		// Dots are rebuilt from scratch on each call, one per indicator position, all sharing one
		// LayoutParams with a left margin.
		buttons = new View[pointCount];
		int pointSize = context.getResources().getDimensionPixelSize(
				R.dimen.bottom_oval_size);
		int marginSize = context.getResources().getDimensionPixelSize(
				R.dimen.bottom_oval_margin);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize,
				pointSize);
		lp.leftMargin = marginSize;
		for (int i = 0; i < pointCount; i++) {
			buttons[i] = new View(context);
			buttons[i].setBackgroundResource(R.drawable.point_back);
			buttons[i].setEnabled(false);
			pointLayout.addView(buttons[i], lp);
		}
		// The first dot starts enabled to mark page 0, matching the setCurrentItem(0) in setData.
		if (buttons != null && buttons.length > 0) {
			buttons[0].setEnabled(true);
		}
	}

	private void initBottomViewNewStyle() {
		pointLayout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		pointLayout
				.setBackgroundResource(R.drawable.shape_solid_gray_50_corners);
		countTV = new TextView(context);
		countTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		countTV.setTextColor(ContextCompat.getColor(context,R.color.white));
		// Horizontal padding comes from the dp10 dimension, while the vertical 2 is in raw pixels.
		pointLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dp10), 2, getResources().getDimensionPixelSize(R.dimen.dp10), 2);
		pointLayout.addView(countTV, lp);
		// Starts at 1/total because setData shows page 0 first.
		countTV.setText(1 + "/" + pointCount);
	}

	public void setData(List<? extends BannerItem> urlList, int maxSize) {
		// A null or empty list returns early and leaves the current pages and indicator as they
		// were.
		if (urlList == null || urlList.size() == 0) {
			return;
		}
		this.imageList = urlList;
		showMaxSize = maxSize;
		// With maxSize 5, for example: 1 item gives 1 page, 4 items give 4 pages, and 7 items give
		// 6 pages, the sixth being the "more" page.
		pageCount = (this.imageList.size() == 1) ? 1
				: (this.imageList.size() <= maxSize) ? this.imageList.size()
						: maxSize + 1;// 超过最大值时多一页用于显示“更多”
		pointCount = (pageCount < maxSize) ? pageCount : maxSize;

		// A new adapter is set on every call so the pager rebuilds all pages from the new list.
		ImageAdapter adapter = new ImageAdapter();
		mJazzy.setAdapter(adapter);
		// A single page hides the indicator row entirely.
		if (pageCount > 1) {
			pointLayout.setVisibility(View.VISIBLE);
			if (isNewStyle) {
				initBottomViewNewStyle();
			} else {
				initBottomPoints();
			}
			mJazzy.setCurrentItem(0);
		} else {
			pointLayout.setVisibility(View.GONE);
		}
	}

	private String changeImgUrl(String url) {
		// Appends a size suffix to the URL: tablets get 800-250; phones whose screen area is at
		// least 800 x 480 = 384,000 px get 640-200 (e.g. 1080 x 1920); smaller screens get
		// 320-100.
		if (DisplayUtil.isPad(context)) {
			return url + ".800-250.jpg";
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			if (dm.widthPixels * dm.heightPixels >= 800 * 480) {
				url = url + ".640-200.jpg";
			} else {
				url = url + ".320-100.jpg";
			}
			return url;
		}
	}

	/**
	 * Read in instantiateItem, so only pages created after this call use RoundCornerImageView.
	 */
	public void setRoundImg() {
		isRound = true;
	}
}
