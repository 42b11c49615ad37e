/*
 * Shows a full-screen, swipeable gallery of hotel images passed in the intent, starting at a given
 * index, with a caption and an "n/total" counter that follow the current page. PhotoPagerAdapter
 * builds each page and loads its image through Glide at screen size. A single tap closes the
 * viewer, through either a gesture detector or the image view's own tap listener. Glide's memory
 * cache is cleared every fifth page change, whenever a page is destroyed, and when the activity is
 * destroyed.
 */
package com.pelvevik.hotel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelImage;
import com.almenex.htrip.invoice.view.ImagePreviewView;
import com.almenex.widget.CommonImageView;

import java.util.List;

public class HotelDetailViewPhotosActivity extends AbstractBaseActivity {

    ViewPager viewPager;
    TextView roomNameView;
    TextView photoNumView;
    /**
     * Set once from the imglist extra. Every later read (counter, adapter count, page loads)
     * assumes it is non-null.
     */
    List<HotelImage> imageList;
    private int screenWidth;
    private int screenHeight;


    private GestureDetector gestureDetector;
    private boolean isOverSea;/*用于标记海外*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.hoteldetail_viewphotolayout, null);
        setContentView(layout);
        // The detector only turns raw touches into single-tap events. touchListener feeds it until
        // a page's image has loaded.
        gestureDetector = new GestureDetector(this, singleTapListener);
        screenWidth = AppUtils.getScreenWidth(this);
        screenHeight = AppUtils.getScreenHeight(this);
        viewPager = (ViewPager) findViewById(R.id.vpPhotoViewPager);
        roomNameView = (TextView) findViewById(R.id.txtRoomName);
        photoNumView = (TextView) findViewById(R.id.txtPhotoNum);

        Intent intent = this.getIntent();
        // Start index, which stays 0 when the intent has no extras.
        int i = 0;
        if (intent.getExtras() != null) {
            imageList = (List<HotelImage>) intent.getExtras().getSerializable("imglist");
            i = intent.getExtras().getInt("imgNumber");
            isOverSea = intent.getExtras().getBoolean("isOverSea");
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (imageList.get(i).ImageName != null) {
                    roomNameView.setText(imageList.get(i).ImageName);
                    roomNameView.setVisibility(View.VISIBLE);
                } else {
                    roomNameView.setVisibility(View.GONE);
                }
                photoNumView.setText((i + 1) + "/" + imageList.size());
                // pageChangeCount starts at 1, so the fourth swipe makes it 5 and clears the
                // cache, then every fifth swipe after that. At 30000 it is reset to 1 before the
                // check, which keeps the int from growing without bound and restarts the cycle.
                pageChangeCount++;
                if (pageChangeCount == 30000) {
                    pageChangeCount = 1;
                }
                //每翻页5次清理一次图片内存缓存
                if (pageChangeCount % 5 == 0) {
                    // The cache is cleared only with a network connection and only on the main
                    // thread, which Glide requires for clearMemory.
                    if (NetworkUtil.isNetworkAvailable(context) && Util.isOnMainThread()) {
                        Glide.get(context).clearMemory();
                    }
                }
            }
        });

        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // A start index of 0 is not a page change, so onPageSelected does not fire for it; the
        // caption and counter are therefore set directly below.
        viewPager.setCurrentItem(i);
        // Guards the direct lookup: an index outside 0..size-1, an empty list or a missing name
        // hides the caption. For example, imgNumber 5 with 3 images hides it.
        if (i < 0 || StringUtil.isEmpty(imageList) || i >= imageList.size() || imageList.get(i).ImageName == null) {
            roomNameView.setVisibility(View.GONE);
        } else {
            roomNameView.setText(imageList.get(i).ImageName);
            roomNameView.setVisibility(View.VISIBLE);
        }
        // Shows the 1-based position: start index 2 of 7 images gives "3/7".
        photoNumView.setText((i + 1) + "/" + imageList.size());


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fallback decode size for when the screen size could not be read. instantiateItem passes
        // these fields to Glide's override for every page it builds.
        if (screenWidth <= 0) {
            screenWidth = 1280;
        }
        if (screenHeight <= 0) {
            screenHeight = 1920;
        }
    }

    /**
     * overridePendingTransition must follow finish, so the exit plays the fade-out with no
     * entering animation.
     */
    private void closeViewer() {
        finish();
        overridePendingTransition(0, R.anim.alpha_hide);
    }

    /**
     * Uses the confirmed single tap, so a double tap does not close the viewer.
     */
    private GestureDetector.SimpleOnGestureListener singleTapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Touching anywhere within the viewer closes the viewer
            closeViewer();
            return true;
        }
    };


    /**
     * Set on each page until its image is shown. It consumes every event so the detector sees the
     * whole gesture.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            return true;
        }
    };


    private int pageChangeCount = 1;


    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Before the page is removed, its Glide request is cancelled so the bitmap can be
            // released, and a full memory clear is posted to the UI thread. Both steps happen only
            // when a network is available.
            View view = (View) object;
            if (null != view && NetworkUtil.isNetworkAvailable(context)) {
                ImagePreviewView iv = view.findViewById(R.id.ivBigPhoto);
                if (null != iv) {
                    Glide.with(context).clear(iv);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Util.isOnMainThread()) {
                            Glide.get(context).clearMemory();
                        }
                    }
                });
            }
            // Removed whatever the network state, so the pager never keeps a destroyed page
            // attached.
            container.removeView(view);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object on) {
            return view == on;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = getLayoutInflater();
            final View view = inflater.inflate(R.layout.hoteldetail_viewphotoitem, null);
            view.setOnTouchListener(touchListener);
            final ImagePreviewView photoView = view.findViewById(R.id.ivBigPhoto);
            final RelativeLayout ivErrorview = view.findViewById(R.id.ivBigPhoto_errorview);

            final CommonImageView errorImgView = view.findViewById(R.id.ivBigPhoto_errorimageview);
            container.addView(view);
            // This check looks only at the first entry of the list. For overseas hotels, an empty
            // list or a first entry without a URL gives the page the fixed no-picture drawable and
            // removes its touch listener.
            if (isOverSea && (StringUtil.isEmpty(imageList) || StringUtil.isEmpty(imageList.get(0).ImageURL))) {
                view.setOnTouchListener(null);
                photoView.setImageResource(R.drawable.icon_hoteldetail_roomnotpicture_outland);
            } else {

                if (NetworkUtil.isNetworkAvailable(context)) {
                    // RGB_565 uses two bytes per pixel instead of four, and override caps decoding
                    // at screen size; both keep full-screen bitmaps small. The decoded resource is
                    // also cached on disk.
                    Glide.with(context)
                            .asBitmap()
                            .format(DecodeFormat.PREFER_RGB_565)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .override(screenWidth, screenHeight)
                            .centerInside()
                            .load(imageList.get(position).ImageURL)
                            .dontAnimate()
                            .dontTransform()
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadStarted(@Nullable Drawable errorDrawable) {
                                    super.onLoadStarted(errorDrawable);
                                    // While the image loads, the error panel serves as a
                                    // placeholder showing the default hotel background.
                                    photoView.setVisibility(View.GONE);
                                    ivErrorview.setVisibility(View.VISIBLE);
                                    errorImgView.setBackground(context.getResources().getDrawable(R.drawable.bg_default_hotel));
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    photoView.setVisibility(View.VISIBLE);
                                    ivErrorview.setVisibility(View.GONE);
                                    photoView.setImageBitmap(resource);
                                    // Once the image is shown, the page-level listener is removed,
                                    // so taps go to the preview view's own single-tap handler.
                                    view.setOnTouchListener(null);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    // Glide may reuse the bitmap after clearing, so the view must
                                    // stop referencing it here.
                                    photoView.setImageBitmap(null);
                                    photoView.setImageDrawable(placeholder);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable placeholder) {
                                    super.onLoadFailed(placeholder);
                                    photoView.setVisibility(View.GONE);
                                    ivErrorview.setVisibility(View.VISIBLE);
                                    errorImgView.setBackground(context.getResources().getDrawable(R.drawable.hoteldetail_imageloadingfaurile));
                                }
                            });
                }
            }
            photoView.setOnSingleTapUpListener(new ImagePreviewView.OnSingleTapUpListener() {
                @Override
                public void onSingleTapUp() {
                    closeViewer();
                }

                @Override
                public void onTapDown() {
                }
            });
            return view;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so the caller receives result code 100 with backmenu set to true,
        // after which the viewer fades out as in closeViewer. Other keys go to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Intent i1 = new Intent();
                i1.putExtra("backmenu", true);
                setResult(100, i1);
                finish();
                overridePendingTransition(0, R.anim.alpha_hide);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (gestureDetector != null) {
            gestureDetector = null;
        }
        super.onDestroy();
        // Clears Glide's memory cache through the application context, because the activity itself
        // is being torn down. onDestroy runs on the main thread, as clearMemory requires.
        Glide.get(getApplicationContext()).clearMemory();

    }
}
