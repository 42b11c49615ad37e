/*
 * Shows one hotel picture with an error overlay, loading it with Glide from a URL that is first
 * sized for the screen. Most setters add a size suffix chosen by display density, but only when
 * AppEntity reports the URL in its domain list. They then send the load into the shared
 * simpleTarget, which switches between the image and the error layout. Banner loads also record
 * curUrl, so a decoded image above five million pixels is reloaded once at 1080x1920 by
 * imgCropRunnable. A failure drawable stored by one setter stays in effect for later failed
 * simpleTarget loads, and every load is skipped when NetworkUtil reports image loading disabled.
 */
package com.almenex.new_hotel.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.almenex.new_hotel.view.hotelland.HotelDetailLandErrorMsgView;
import com.almenex.widget.CommonImageView;

public class HotelDetailImageView extends LinearLayout {
    public CommonImageView imageView;
    public CommonImageView errorImg;
    private View view;
    private LinearLayout hotel_detailhead_lin;
    private RelativeLayout errLayout;
    private Context context;
    /**
     * Side of the square error image before AppUtils.dip2px conversion. The constructor always
     * overwrites it from attribute index 0, falling back to 37, not 38.
     */
    private int errImgwidth = 38;
    @DrawableRes
    private int failureRes = 0;
    @DrawableRes
    private int errshowImage = 0;    // 酒店早详情图片的错误时的图片
    /**
     * Raw banner URL, without its size suffix, kept so an oversized result can be reloaded. Only
     * setHotelBannerImageView sets it and only imgCropRunnable clears it.
     */
    private String curUrl;
    /**
     * Outside error view whose image is hidden on each success or failure. It is taken from the
     * first non-null argument to setHotelBannerImageView and is not replaced afterwards.
     */
    private HotelDetailLandErrorMsgView errorMsgView;

    public HotelDetailImageView(Context context) {
        this(context, null);
    }

    public HotelDetailImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotelDetailImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position, index 0 as the error image size and index 1 as its
        // drawable, following the slots of R.styleable.HotelDetailImageViewStyle.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.HotelDetailImageViewStyle);
        errImgwidth = arr.getInt(0, 37);
        errshowImage = arr.getInt(1, R.drawable.hoteldetail_imageloadingfaurile);
        // init must come after these reads because it sizes the error image from errImgwidth.
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.hotel_headimageview, this);
        imageView = (CommonImageView) view.findViewById(R.id.hotel_detailhead_imageview);
        errorImg = (CommonImageView) view.findViewById(R.id.hotel_detailhead_errorimageview);
        errLayout = (RelativeLayout) view.findViewById(R.id.hotel_detailhead_errorview);
        hotel_detailhead_lin = (LinearLayout) view.findViewById(R.id.hotel_detailhead_lin);
        // Width and height both take the converted errImgwidth, so the error image is square.
        RelativeLayout.LayoutParams errParam = (RelativeLayout.LayoutParams) errorImg.getLayoutParams();
        errParam.width = AppUtils.dip2px(context.getResources(), errImgwidth);
        errParam.height = AppUtils.dip2px(context.getResources(), errImgwidth);
        errorImg.setLayoutParams(errParam);
        errorImg.setBackgroundResource(R.drawable.bg_default_hotel);
        // Density is cached here for every setter's suffix choice; the field is declared below but
        // is set before any setter can run.
        density = AppUtils.getDensity(context);
    }

    private float density;

    //降低点质量的ImageView
    public void setImageView(String urlPath) {
        // Only URLs that AppEntity accepts get a suffix; others load unchanged. Density 3.0 or
        // more gets .480-360.jpg, 1.5 or less gets .88-88.jpg, and 2.0 falls through to
        // .250-240.jpg.
        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(urlPath)) {
            if (density >= 3.0f) {
                urlPath += ".480-360.jpg";
            } else if (density <= 1.5) {
                urlPath += ".88-88.jpg";
            } else {
                //中分辨率
                urlPath += ".250-240.jpg";
            }
        }
        if (!NetworkUtil.isImageLoadDisabled(context)) {
            // RESOURCE caches the decoded, resized result, and simpleTarget receives it so success
            // and failure toggle the error layout.
            Glide.with(context).load(urlPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
        }
    }

    /**
     * Shared by most setters; since every load uses this one instance, Glide clears the earlier
     * request on it when a new one starts, so only the latest URL is shown.
     */
    CustomTarget<Drawable> simpleTarget = new CustomTarget<Drawable>() {
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            if (imageView != null) {
                imageView.setImageDrawable(placeholder);
            }
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            //判断长图问题
            if (imageView != null && StringUtil.isNotEmpty(curUrl) && resource.getIntrinsicWidth() * resource.getIntrinsicHeight() > 5000000) {
                // Posting queues the reload so the next setHotelBannerImageView call can cancel it
                // with removeCallbacks.
                imageView.post(imgCropRunnable);
                return;
            }
            if (errorMsgView != null && errorMsgView.image != null) {
                errorMsgView.image.setVisibility(View.INVISIBLE);
            }
            // Success hides the error layout and crops the image to fill the view, even though the
            // request asked for fitCenter.
            errLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(resource);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (errorMsgView != null && errorMsgView.image != null) {
                errorMsgView.image.setVisibility(View.INVISIBLE);
            }
            // With no failureRes the error layout replaces the image and shows errshowImage;
            // otherwise the image stays visible with failureRes as its background.
            if (failureRes == 0) {//目前流程
                errLayout.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                errorImg.setBackground(context.getResources().getDrawable(errshowImage));
            } else {
                errLayout.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                imageView.setBackground(context.getResources().getDrawable(failureRes));
            }
        }
    };

    public void set800_840ImageView(String urlPath) {
        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(urlPath)) {
            // The test is strictly greater than 3.0, so a density of exactly 3.0 gets
            // .795-450.jpg. That suffix covers 2.0 through 3.0, and below 2.0 gets .340-360.jpg.
            if (density > 3.0f) {
                urlPath += ".800-840.jpg";
            } else if (density >= 2.0) {
                urlPath += ".795-450.jpg";
            } else {
                urlPath += ".340-360.jpg";
            }
        }
        if (!NetworkUtil.isImageLoadDisabled(context)) {
            Glide.with(context).load(urlPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
        }
    }

    public void set900_840ImageView(String urlPath) {
        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(urlPath)) {
            // Same density split as set800_840ImageView; only the high and low suffixes differ.
            if (density > 3.0f) {
                urlPath += ".900-840.jpg";
            } else if (density >= 2.0) {
                urlPath += ".795-450.jpg";
            } else {
                urlPath += ".430-360.jpg";
            }
        }
        if (!NetworkUtil.isImageLoadDisabled(context)) {
            Glide.with(context).load(urlPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
        }
    }

    Runnable imgCropRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if curUrl was cleared or loading was disabled before this ran.
            if (StringUtil.isNotEmpty(curUrl) && !NetworkUtil.isImageLoadDisabled(context)) {
                //切图长图片
                int imgWidth = 1080;
                int imgHeight = 1920;
                // Reloads the unsuffixed URL capped at 1080x1920 with fitCenter, so the result
                // holds at most 2,073,600 pixels. DATA caches the source bytes, not this resized
                // result.
                Glide.with(context).load(curUrl).diskCacheStrategy(DiskCacheStrategy.DATA).override(imgWidth, imgHeight).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
                // Clearing curUrl makes the reloaded result skip the pixel check in
                // onResourceReady, so the reload cannot repeat.
                curUrl = null;
            }
        }
    };

    //加载大图
    public void setHotelBannerImageView(String urlPath, HotelDetailLandErrorMsgView hotelDetailLandErrorMsgView) {
        if (imageView != null) {
            // Cancels a crop reload still pending for the previous banner, then records the URL
            // before its suffix is added, so a crop reload uses the raw address.
            imageView.removeCallbacks(imgCropRunnable);
            curUrl = urlPath;
        }
        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(urlPath)) {
            // Density above 3.4 gets .1080-1800.jpg, 3.0 to 3.4 gets .1080-1500.jpg, below 2 gets
            // .480-640.jpg, and 2.5 falls through to .720-800.jpg.
            if (density > 3.4) {
                urlPath += ".1080-1800.jpg";
            } else if (density >= 3.0) {
                urlPath += ".1080-1500.jpg";
            } else if (density < 2) {
                //小图切化
                urlPath += ".480-640.jpg";
            } else {
                urlPath += ".720-800.jpg";
            }
        }
        if (context == null) return;
        // Later calls use their own error view only for the visibility reset below.
        if (errorMsgView == null) {
            errorMsgView = hotelDetailLandErrorMsgView;
        }
        try {
            errLayout.setBackground(null);
            errorImg.setBackground(null);
            // Restores the error view image that an earlier success or failure made INVISIBLE. Any
            // exception from these resets is ignored, so the load still starts.
            if (hotelDetailLandErrorMsgView != null && hotelDetailLandErrorMsgView.image != null && hotelDetailLandErrorMsgView.image.getVisibility() == View.INVISIBLE) {
                hotelDetailLandErrorMsgView.image.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
        if (!NetworkUtil.isImageLoadDisabled(context)) {
            Glide.with(context).load(urlPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
        }
    }

    public void set1080_660ImageView(String urlPath) {
        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(urlPath)) {
            // Above 3.4 gets .1024-768.jpg, 2.0 through 3.4 gets .795-450.jpg, and below 2.0 gets
            // .320-250.jpg.
            if (density > 3.4) {
                urlPath += ".1024-768.jpg";
            } else if (density >= 2.0) {
                urlPath += ".795-450.jpg";
            } else {
                urlPath += ".320-250.jpg";
            }
        }
        if (context == null) return;

        if (!NetworkUtil.isImageLoadDisabled(context)) {
            Glide.with(context).load(urlPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
        }
    }

    //包含加载失败的图片
    public void setImageViewFound(String urlPath) {
        // The image is shown before loading because this load goes straight into imageView, so
        // simpleTarget's visibility switching and pixel check never run.
        errLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(urlPath)) {
            if (density >= 3.0f) {
                urlPath += ".265-265.jpg";
            } else if (density <= 1.5) {
                urlPath += ".88-88.jpg";
            } else {
                urlPath += ".250-240.jpg";
            }
        }
        if (!NetworkUtil.isImageLoadDisabled(context)) {
            // On failure Glide shows its own error drawable here; the error layout is not used.
            Glide.with(context).load(urlPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.drawable.bg_default_error).dontTransform().dontAnimate().fitCenter().into(imageView);
        }
    }

    //包含加载失败的图片
    public void setImageViewFound(@DrawableRes int urlPath) {
        errLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        if (!NetworkUtil.isImageLoadDisabled(context)) {
            // Boxing to Integer makes Glide treat the value as a drawable resource id, with no
            // suffix or cache strategy.
            Glide.with(context).load(Integer.valueOf(urlPath)).dontTransform().dontAnimate().fitCenter().into(imageView);
        }
    }

    public void setRadiusImageView(String urlPath, int radius) {
        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(urlPath)) {
            // Density 3.0 or more gets .1024-768.jpg, 1.5 or less gets .675-375.jpg, and values
            // between get .960-360.jpg.
            if (density >= 3.0f) {
                urlPath += ".1024-768.jpg";
            } else if (density <= 1.5) {
                urlPath += ".675-375.jpg";
            } else {
                //中分辨率
                urlPath += ".960-360.jpg";
            }
        }
        if (!NetworkUtil.isImageLoadDisabled(context)) {
            Glide.with(context).load(urlPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
        }
    }

    //降低点质量的ImageView
    public void setImageView(String urlPath, @DrawableRes int failureRes) {
        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(urlPath)) {
            if (density >= 3.0f) {
                urlPath += ".480-360.jpg";
            } else if (density <= 1.5) {
                urlPath += ".88-88.jpg";
            } else {
                //中分辨率
                urlPath += ".250-240.jpg";
            }
        }
        // Stored before the load, so a failure of this request, and of any later simpleTarget
        // load, shows failureRes instead of the error layout.
        this.failureRes = failureRes;
        if (!NetworkUtil.isImageLoadDisabled(context)) {
            Glide.with(context).load(urlPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
        }
    }

    public void setFlyImageView(String urlPath) {
        // The URL is loaded exactly as given, with no density suffix.
        if (!NetworkUtil.isImageLoadDisabled(context)) {
            Glide.with(context).load(urlPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
        }
    }

    public void setGalleryImageView(String urlPath) {
        if (!NetworkUtil.isImageLoadDisabled(context)) {
            // DATA caches the original download rather than the resized result.
            Glide.with(context).load(urlPath).diskCacheStrategy(DiskCacheStrategy.DATA).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
        }
    }

    public void setEmptyImg(@DrawableRes int resource, boolean isRes) {
        errLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // A resource is set at once; otherwise resource is ignored and a fixed default remote
        // image is loaded straight into imageView.
        if (isRes) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, resource));
        } else {
            if (!NetworkUtil.isImageLoadDisabled(context)) {
                Glide.with(context).load("http://images.example/app_h5/Images/Appclient/android/fly_default.jpg").diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(imageView);
            }
        }

    }

    public void onDestory() {
        if (imageView != null) {
            imageView.refreshDrawableState();
        }
    }
}
