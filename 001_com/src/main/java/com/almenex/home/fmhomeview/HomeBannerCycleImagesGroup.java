/*
 * A looping image banner view: it inflates its layout, finds the JazzyViewPager inside, and gives
 * it a pager adapter that pretends to hold Integer.MAX_VALUE pages so swiping never reaches an
 * end. Each virtual page position maps to a banner item by taking the position modulo the list
 * size. Callers load items with setData, which rebuilds the indicator dots and the adapter, and
 * drive auto-advance by calling scrollToNext, which posts to a Handler that moves one page ahead
 * unless a finger is on the pager. imageList is the shared state that the adapter, the page
 * listener and the handler all read.
 */
package com.almenex.home.fmhomeview;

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
import com.pelvevik.widget.JazzyViewPager;
import com.pelvevik.widget.OutlineContainer;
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

public class HomeBannerCycleImagesGroup extends RelativeLayout {

    /**
     * One indicator dot per banner item; the dot whose index equals the current page modulo the
     * list size is the only enabled one.
     */
    private View[] buttons;
    private Context context;
    /**
     * 是否滑动
     */
    private boolean mIsTouchMove;
    /**
     * Never replaced, only cleared and refilled, so the adapter and listeners always see the
     * current contents through this one reference.
     */
    private List<BannerItem> imageList = new ArrayList<BannerItem>();
    private LayoutInflater mInflater;
    private LinearLayout pointLayout;
    private JazzyViewPager mJazzy;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new LoadedImageListener();
    BannerPagerAdapter imageAdapter;
    private OnBannerItemListener listener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private boolean isShowRadioButton = true;
    private Message cutImgMessage;
    private static boolean isDownLoadSuccess = false;

    /**
     * Styled attributes are read by index: 0 picks an entry of the jazzy_effects array, whose text
     * must match a TransitionEffect constant or valueOf throws; 1 and 2 are the fade and outline
     * switches; 3 is the outline colour, where the default -1 is opaque white.
     */
    public HomeBannerCycleImagesGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.cycle_images, this, true);
        inits();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
        int currentItem = a.getInt(0, 0);

        String[] animations = getResources().getStringArray(R.array.jazzy_effects);
        String animName = animations[currentItem];
        mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.valueOf(animName));

        boolean fadeEnabled = a.getBoolean(1, false);
        mJazzy.setFadeEnabled(fadeEnabled);

        boolean outlineEnabled = a.getBoolean(2, false);
        mJazzy.setOutlineEnabled(outlineEnabled);

        int color = a.getColor(3, -1);
        mJazzy.setOutlineColor(color);
        a.recycle();
    }

    public void setOnItemClickListener(OnBannerItemListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the items in place and notifies the current adapter; unlike setData it neither
     * rebuilds the dots nor resets the pager.
     */
    public void setUrlList(List<BannerItem> list) {
        imageList.clear();
        if (!CommonUtil.isEmpty(list)) {
            imageList.addAll(list);
        }
        if (mJazzy.getAdapter() != null) {
            mJazzy.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the thread that built the view.
     * Adding one to the current item is enough for looping, since the adapter reports effectively
     * endless pages.
     */
    private Handler imgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!mIsTouchMove) {
                mJazzy.setCurrentItem((mJazzy.getCurrentItem() + 1));
            }
        }
    };

    /**
     * Runs from the constructor after inflation, so the pager and dot layout must already exist in
     * cycle_images.
     */
    private void inits() {
        mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        mJazzy.setPageMargin(0);
        mJazzy.setOnTouchListener(new BannerTouchListener());
        mJazzy.addOnPageChangeListener(new HomePageChangeListener());
        imageAdapter = new BannerPagerAdapter();
        mJazzy.setAdapter(imageAdapter);
        pointLayout = (LinearLayout) findViewById(R.id.bottom_points);
        // Swaps the private mScroller field of the pager's superclass for a fixed-duration
        // scroller; if the field cannot be found or set, the stack trace is printed and the
        // default scroller stays in place.
        try {
            Field mScroller = null;
            mScroller = mJazzy.getClass().getSuperclass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(context,
                    new AccelerateInterpolator());
            mScroller.set(mJazzy, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    public void setStyle(JazzyViewPager.TransitionEffect effect) {
        mJazzy.setTransitionEffect(effect);
    }

    public void setShowRadioButton(boolean isShowRadioButton) {
        this.isShowRadioButton = isShowRadioButton;
    }

    /**
     * With more than one item the dots are shown and rebuilt unless setShowRadioButton(false) was
     * called; with zero or one item they are hidden.
     */
    public void setData(List<BannerItem> list) {
        imageList.clear();
        if (!CommonUtil.isEmpty(list)) {
            imageList.addAll(list);
        }
        if (imageList.size() > 1) {
            pointLayout.setVisibility(View.VISIBLE);
            if (isShowRadioButton) {
                initBottomPoints();
            } else {
                pointLayout.setVisibility(View.GONE);
            }
        } else {
            pointLayout.setVisibility(View.GONE);
        }
        // A fresh adapter makes the pager start again from its first page.
        mJazzy.setAdapter(new BannerPagerAdapter());
        if (!CommonUtil.isEmpty(list)) {
            List<String> bannerDataList = new ArrayList<>();

            // Each item is labelled with its 1-based position for the tracking call, e.g. two
            // items give labels ending in 1 and 2.
            int index = 1;
            for (BannerItem bannerData : list) {
                bannerDataList.add("首页广告位" + index + ":Url=" + bannerData.getURL());
                index++;
            }
            GrowingIO.getInstance().trackBanner(mJazzy, bannerDataList);
        }
    }

    /**
     * All dots share one LayoutParams with a left margin, and only the first starts enabled to
     * match page 0.
     */
    private void initBottomPoints() {
        pointLayout.removeAllViews();
        buttons = new View[imageList.size()];

        int buttonSize = context.getResources().getDimensionPixelSize(R.dimen.bottom_oval_size);
        int buttonMsr = context.getResources().getDimensionPixelSize(R.dimen.bottom_oval_margin);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        params.leftMargin = buttonMsr;
        for (int i = 0; i < imageList.size(); i++) {
            buttons[i] = new View(context);
            buttons[i].setBackgroundResource(R.drawable.point_back);
            buttons[i].setEnabled(false);
            pointLayout.addView(buttons[i], params);
        }
        if (null != buttons && buttons.length > 0) {
            buttons[0].setEnabled(true);
        }
    }

    /**
     * Pages are created on demand for virtual positions; with three items, position 7 shows item 7
     * % 3 = 1.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // An empty list yields no page view.
            if (imageList == null || imageList.size() == 0) {
                return null;
            }
            // Every page is sized to the full screen width and a fixed 213dp height, converted to
            // pixels.
            int screenWidth = DisplayUtil.getScreenWidth(context);
            int screenHeight = CommonUtil.dip2px(context, 213);
            View view = LayoutInflater.from(context).inflate(R.layout.home_banner_item, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.homeBannerItemIv);
            LinearLayout.LayoutParams linLayoutParamsLp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            linLayoutParamsLp.height = screenHeight;
            linLayoutParamsLp.width = screenWidth;
            imageView.setLayoutParams(linLayoutParamsLp);
            String url = imageList.get(position % imageList.size()).getDownLoadUrl();
            int drawable = imageList.get(position % imageList.size()).getDownDrawable();
            // Without a network connection no image load is requested at all.
            if (NetworkUtil.isNetworkAvailable(context)) {
                Glide.with(context)
                        .load((StringUtil.isEmpty(url)) && drawable > 0 ? drawable : url)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(screenWidth, screenHeight)
                        .error(R.drawable.home_promotion_default_bg)
                        .placeholder(R.drawable.home_promotion_default_bg)
                        .centerCrop().dontTransform().dontAnimate().into(imageView);
            }
            container.addView(view, screenWidth, screenHeight);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    // The click reports the real item and its index in the list, not the virtual
                    // page position.
                    if (listener != null) {
                        listener.onBannerClick(imageList.get(position % imageList.size()), position % imageList.size());
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // Registers the page view with the pager under its virtual position so transition
            // effects and destroyItem can find it again.
            mJazzy.setObjectForPosition(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Finds the view through the position registered in instantiateItem, so the passed
            // object is not consulted.
            container.removeView(mJazzy.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            // Zero items give no pages, one item gives a single page that cannot loop, and two or
            // more give Integer.MAX_VALUE pages for endless swiping.
            return (imageList == null || imageList.size() == 0) ? 0 : (imageList.size() == 1 ? 1 : Integer.MAX_VALUE);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // When a page is wrapped in an OutlineContainer, the instantiated view is the
            // container's first child, so that child is what is compared.
            if (arg0 instanceof OutlineContainer) {
                return ((OutlineContainer) arg0).getChildAt(0) == arg1;
            }
            return arg0 == arg1;
        }
    }

    @NBSInstrumented
    class HomePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(final int arg0) {
            NBSEventTraceEngine.onPageSelectedEnter(arg0, this);
            // With zero or one item there are no dots to update, so it returns early but still
            // closes the trace entered above.
            if (CommonUtil.isEmpty(imageList) || imageList.size() <= 1) {
                NBSEventTraceEngine.onPageSelectedExit();
                return;
            }
            for (int i = 0; i < imageList.size(); i++) {
                // The length check keeps the loop safe when the list has grown through setUrlList
                // without the dots being rebuilt.
                if (!CommonUtil.isEmpty(buttons) && i < buttons.length) {
                    if (arg0 % imageList.size() == i) {
                        buttons[i].setEnabled(true);
                    } else {
                        buttons[i].setEnabled(false);
                    }
                }
            }
            if (listener != null) {
                listener.onBannerSelected(imageList.get(arg0 % imageList.size()), arg0 % imageList.size());
            }
            NBSEventTraceEngine.onPageSelectedExit();
        }
    }

    /**
     * In both callbacks currentItem is the index in the banner list, already reduced modulo its
     * size.
     */
    public interface OnBannerItemListener {
        void onBannerClick(BannerItem item, int currentItem);

        void onBannerSelected(BannerItem item, int currentItem);
    }

    /**
     * Fades an image in only the first time its URI finishes loading; the list of seen URIs is
     * static, so it is shared by every banner instance.
     */
    private static class LoadedImageListener extends SimpleImageLoadingListener {
        private static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                if (!isDownLoadSuccess) {
                    isDownLoadSuccess = true;
                }
                ImageView imageView = (ImageView) view;
                view.setTag(true);
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * Forces every scroll, including smooth page changes, to last mDuration milliseconds whatever
     * distance is asked for; for example, a one-page move and a longer jump both take 400 ms
     * unless setmDuration changes it.
     */
    public class FixedSpeedScroller extends Scroller {
        // 固定的翻页时长（毫秒），支持调整
        private int mDuration = 400;


        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            // Ignore received duration, use fixed one instead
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

    /**
     * Returns false so the pager still gets every event; ACTION_DOWN and ACTION_MOVE mark a touch
     * in progress, and any other action, such as up or cancel, clears the mark.
     */
    class BannerTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mIsTouchMove = true;
                    break;
                default:
                    mIsTouchMove = false;
                    break;
            }
            return false;
        }
    }

    /**
     * 切换到下一张图片
     */
    public void scrollToNext() {
        // Sends a single message and never reschedules itself, so the caller must call it again
        // for each further step.
        if (imageList != null && imageList.size() > 1) {
            imgHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * A null token removes every pending message and callback, which stops any queued advance.
     */
    public void removeHandleMessage() {
        imgHandler.removeCallbacksAndMessages(null);
    }
}
