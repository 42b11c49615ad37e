/*
 * Shows a banner carousel built on a JazzyViewPager whose transition, fade and outline come from
 * styled XML attributes. The pager's scroller is replaced by reflection so every page change
 * animates for a fixed duration. setData installs an adapter whose count is effectively endless
 * for two or more banners and starts far from zero, so the user can swipe either way while
 * position modulo list size selects the banner. scrollToNext advances one page through a Handler
 * unless a finger is on the pager, and page selection updates a "current / total" indicator.
 */
package com.almenex.home.homeview;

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
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.NetworkUtil;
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

public class CVHomeCycleImagesGroup extends RelativeLayout {
    private Context context;
    private LayoutInflater mInflater;
    private List<BannerItem> imageList;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;
    private JazzyViewPager mJazzy;
    private TextView currentPageNumTv, allPageNumTv;
    /**
     * Set true on touch down or move and false on any other action; the handler reads it to skip
     * auto-advance while the user is dragging.
     */
    private boolean mIsTouchMove;
    /**
     * Static, so the flag is shared by all instances; the image listener sets it after the first
     * non-null bitmap.
     */
    private static boolean isDownLoadSuccess = false;
    private OnBannerClickListener listener;

    /**
     * Binding activity listener
     */
    public interface OnBannerClickListener {
        void onItemClick(BannerItem info, int id);
    }


    public CVHomeCycleImagesGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.cv_home_cycle_images, this, true);
        imageLoader = ImageLoader.getInstance();
        // Runs before the attributes are read because it looks up mJazzy, which the attribute
        // setters need.
        inits();
        // Attributes are read by index: 0 picks an entry from jazzy_effects, 1 fade, 2 outline, 3
        // outline color defaulting to opaque white. An index outside the array, or a string that
        // names no TransitionEffect, throws here.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
        final int position = ta.getInt(0, 0);
        String[] mStrings = getResources().getStringArray(R.array.jazzy_effects);
        mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.valueOf(mStrings[position]));
        mJazzy.setFadeEnabled(ta.getBoolean(1, false));
        mJazzy.setOutlineEnabled(ta.getBoolean(2, false));
        mJazzy.setOutlineColor(ta.getColor(3, 0xffffffff));
        ta.recycle();

    }

    public void setOnItemClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    /****
     * Banner素材列表
     * imageList
     */
    public void setUrlList(List<BannerItem> imageList) {
        this.imageList = imageList;
    }

    private void inits() {
        mJazzy = (JazzyViewPager) findViewById(R.id.cv_home_cycle_images_jazzy_pager);
        mJazzy.setPageMargin(0);
        mJazzy.setOnTouchListener(new TouchMoveListener());
        mJazzy.addOnPageChangeListener(new PageSelectListener());
        currentPageNumTv = (TextView) findViewById(R.id.cv_home_cycle_images_current_page_tv_id);
        allPageNumTv = (TextView) findViewById(R.id.cv_home_cycle_images_all_page_tv_id);

        //使用反射改变ViewPager中的Scroller对象 
        try {
            // The field is looked up on the direct superclass of the pager's class; if it is not
            // found, the exception is printed and the default scroller stays in place.
            Field mScroller = mJazzy.getClass().getSuperclass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(context, new AccelerateInterpolator());
            mScroller.set(mJazzy, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .displayer(new FadeInBitmapDisplayer(300)) // 是否图片加载好后渐入的动画时间
                .build();
    }

    /**
     * 设置切换效果
     *
     * @param type
     */
    public void setStyle(JazzyViewPager.TransitionEffect type) {
        mJazzy.setTransitionEffect(type);
    }


    /***
     * 设置数据
     *
     * @param imageList
     */
    public void setData(List<BannerItem> imageList) {
        // A null or empty list is ignored, keeping the previous adapter and data.
        if (imageList == null || imageList.size() == 0)
            return;
        this.imageList = imageList;
        mJazzy.setAdapter(new BannerPagerAdapter());
        // Starting at size * 100 leaves many pages to the left, and since that index modulo size
        // is 0, the first banner shows; e.g. 3 banners start at 300 with indicator "1". With one
        // banner the count is 1, so the pager clamps this to 0.
        mJazzy.setCurrentItem(this.imageList.size() * 100);
        currentPageNumTv.setText("1");
        allPageNumTv.setText("/" + this.imageList.size());
        //GrowingIO
        List<String> list = new ArrayList<>();
        // Analytics labels number banners from 1, in list order.
        int i = 1;
        for (BannerItem item : imageList) {
            list.add("首页广告位" + i + ":Url=" + item.getURL());
            i++;
        }
        GrowingIO.getInstance().trackBanner(mJazzy, list);
    }

    /**
     * Each message moves the pager forward by exactly one page, unless a touch is in progress.
     */
    private Handler imgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!mIsTouchMove)
                mJazzy.setCurrentItem(mJazzy.getCurrentItem() + 1);
        }
    };

    /***
     * 自动滚动图片
     */
    public void scrollToNext() {

        // With zero or one banner there is nothing to rotate. Each call advances at most one page,
        // so any periodic timing is up to the caller.
        if (imageList == null || imageList.size() <= 1) {
            return;
        }
        Message msg = imgHandler.obtainMessage();
        msg.sendToTarget();
    }

    /***
     * 重写Scroller
     */
    public class FixedSpeedScroller extends Scroller {

        /**
         * Duration in milliseconds used for every scroll this scroller starts.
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
            // The caller's duration is ignored, so both programmatic and settling scrolls take
            // mDuration.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);

        }

        public void setmDuration(int mDuration) {
            this.mDuration = mDuration;
        }

        public int getmDuration() {
            return mDuration;
        }

    }

    /***
     * 切换图片的监听
     */
    @NBSInstrumented
    class PageSelectListener implements ViewPager.OnPageChangeListener
    {
        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * The loop ends with the indicator showing index modulo size plus one; e.g. 3 banners at
         * index 302 show "3". A single banner returns early and keeps "1".
         */
        public void onPageSelected(int index) {
            NBSEventTraceEngine.onPageSelectedEnter(index, this);
            if (imageList.size() <= 1) {
                NBSEventTraceEngine.onPageSelectedExit();
                return;
            }
            for (int i = 0; i < imageList.size(); i++) {
                if (index % imageList.size() == i) currentPageNumTv.setText(i + 1 + "");
            }
            NBSEventTraceEngine.onPageSelectedExit();
        }
    }


    /**
     * Returns false so the pager still receives every touch; up and cancel clear the flag and let
     * auto-advance resume.
     */
    class TouchMoveListener implements OnTouchListener {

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
     *
     * 适配器
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem registered for this position, not the object
            // argument.
            container.removeView(mJazzy.findViewFromObject(position));
        }

        /**
         * 0x7fffffff is Integer.MAX_VALUE, giving effectively endless swiping for two or more
         * banners; a single banner gets a count of 1, so it cannot be swiped.
         */
        @Override
        public int getCount() {
            if (imageList == null || imageList.size() == 0) {
                return 0;
            } else {
                if (imageList.size() == 1) {
                    return 1;
                } else {
                    return 0x7fffffff;
                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // When outlines are enabled, pages can be wrapped in an OutlineContainer, so the page
            // object is compared with its first child.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            if (imageList == null || imageList.size() == 0) {
                return null;
            }
            // Each page is the full screen width by 200 dp, and the same size is passed to Glide
            // as the target size.
            int ww = DisplayUtil.getScreenWidth(context);
            int wh = CommonUtil.dip2px(context, 200f);
            ImageView imageView = new ImageView(context);
            // The Glide load runs only when isNetworkAvailable returns true. Otherwise the
            // ImageView is added with no image set here.
            if (NetworkUtil.isNetworkAvailable(context)) {
                Glide.with(context).load(imageList.get(position % imageList.size()).getDownLoadUrl()).override(ww, wh)
                        .error(R.drawable.bg_home_default_long).placeholder(R.drawable.bg_home_default_long).dontTransform().into(imageView);
            }


            // The view is added whether or not an image load started.
            container.addView(imageView, ww, wh);
            imageView.setOnClickListener(new OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    // The reported index is the real banner index, from 0 to size - 1, not the
                    // virtual page position.
                    if (listener != null)
                        listener.onItemClick(imageList.get(position % imageList.size()), position % imageList.size());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // Registering the view lets the pager's transitions and destroyItem find it by
            // position.
            mJazzy.setObjectForPosition(imageView, position);
            return imageView;
        }
    }

    /**
     * Fades an image in only the first time its URI completes in this process; the static
     * synchronized list is shared by all instances and gains one entry per distinct URI.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                if (!isDownLoadSuccess) {
                    isDownLoadSuccess = true;
                }
                ImageView imageView = (ImageView) view;
                // The tag true marks the ImageView as holding a loaded bitmap.
                imageView.setTag(true);
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
