/*
 * Composite view that inflates a layout holding a corner-clipping frame and an ImageView, then
 * loads remote pictures into that ImageView with Glide. Corner radii are set on the frame, and
 * every load returns early when NetworkUtil reports no network. The setDefaultImageView overloads
 * hand Glide the ImageView directly. The setImageView overloads go through the shared
 * simpleTarget, which switches to CENTER_CROP on success and shows failureRes or loading_error on
 * failure. setEmptyImg and setErrshowImage show a local drawable at once, and setFailureRes must
 * run before a failing load for its drawable to be used.
 */
package com.almenex.widget.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.almenex.widget.CornersFramelayout;

/**
 * 带圆角的通用图片
 */
public class SmallCommonRoundImageView extends LinearLayout {

    private Context context;

    private View view;

    public ImageView imageView;

    private CornersFramelayout rootView;

    /**
     * Read in simpleTarget.onLoadFailed; 0 selects loading_error instead.
     */
    @DrawableRes
    private int failureRes = 0;


    /**
     * Set by setErrshowImage; 0 there selects loading_error.
     */
    @DrawableRes
    private int errshowImage = 0;

    public SmallCommonRoundImageView(Context context) {
        this(context, null);
    }

    public SmallCommonRoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallCommonRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this as root attaches the layout, so both lookups search it; every other
     * method uses rootView or imageView without a null check.
     */
    private void init(Context context) {
        this.context = context;
        view = view.inflate(context, R.layout.commonsmall_roundimageview, this);
        rootView = (CornersFramelayout) view.findViewById(R.id.hotel_detailhead_lin);
        imageView = (ImageView) view.findViewById(R.id.commonround_imageview);
    }

    /**
     * The radius is applied before the network check, so corners change even offline, and round
     * goes to setAllDiagonal as given, without the dip2px conversion used per corner.
     */
    public void setDefaultImageView(String pic, int round) {
        rootView.setAllDiagonal(round);
        if(!NetworkUtil.isNetworkAvailable(context))
            return;
        Glide.with(context).load(pic).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(imageView);
    }

    /**
     * Corners are left as they were set earlier.
     */
    public void setDefaultImageView(String picUrl) {
        if(!NetworkUtil.isNetworkAvailable(context))
            return;
        Glide.with(context).load(picUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(imageView);
    }

    /**
     * Here the network check comes first, so offline nothing changes; a corner passed as 0 keeps
     * its earlier radius, any other value goes through AppUtils.dip2px first.
     */
    public void setImageView(String picUrl, int tLRound, int bLRound, int tRRound, int bRRound) {
        if(!NetworkUtil.isNetworkAvailable(context))
            return;
        if (tLRound != 0) {
            rootView.setDrawTopLeft(AppUtils.dip2px(context, tLRound));
        }
        if (bLRound != 0) {
            rootView.setDrawBottomLeft(AppUtils.dip2px(context, bLRound));
        }
        if (tRRound != 0) {
            rootView.setDrawTopRight(AppUtils.dip2px(context, tRRound));
        }
        if (bRRound != 0)
            rootView.setDrawBottomRight(AppUtils.dip2px(context, bRRound));
        if(!NetworkUtil.isNetworkAvailable(context))
            return;
        // Loading into simpleTarget rather than imageView lets its callbacks choose the failure
        // drawable and scale type.
        Glide.with(context).load(picUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
    }

    public void setImageView(String picUrl, int round) {
        rootView.setAllDiagonal(round);
        if(!NetworkUtil.isNetworkAvailable(context))
            return;
        Glide.with(context).load(picUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
    }

    /**
     * 0 falls back to loading_error, so an image is always set.
     */
    public void setEmptyImg(@DrawableRes int res) {
        if (res != 0)
            imageView.setImageDrawable(ContextCompat.getDrawable(context, res));
        else
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.loading_error));
    }

    /**
     * One target shared by both setImageView overloads; starting a new load into it makes Glide
     * clear the previous request on this target.
     */
    CustomTarget<Drawable> simpleTarget = new CustomTarget<Drawable>() {
        // Called when Glide clears the request; puts the placeholder, possibly null, back on the
        // view.
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            if (imageView != null) {
                imageView.setImageDrawable(placeholder);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // Offline, the view keeps whatever it showed; online, failureRes is read now, so a
            // value set after the load began still applies.
            super.onLoadFailed(errorDrawable);
            if(!NetworkUtil.isNetworkAvailable(context))
                return;
            if (failureRes == 0)
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.loading_error));
            else
                imageView.setImageDrawable(ContextCompat.getDrawable(context, failureRes));
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            // A result arriving when the network is reported down is dropped; CENTER_CROP is set
            // on imageView and stays for later loads.
            if(!NetworkUtil.isNetworkAvailable(context))
                return;
            imageView.setImageDrawable(resource);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    };

    /**
     * 失败显示图片
     *
     * @param failureRes
     */
    public void setFailureRes(int failureRes) {
        // Only the setImageView path uses this; setDefaultImageView failures go through Glide's
        // own error handling.
        this.failureRes = failureRes;
    }

    public void setErrshowImage(int error) {
        // Stores the value and shows it immediately, with 0 meaning loading_error.
        errshowImage = error;
        if (errshowImage != 0)
            imageView.setImageDrawable(ContextCompat.getDrawable(context, errshowImage));
        else
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.loading_error));
    }
    /**
     * Refreshes the image view's drawable state; no Glide request is cleared here.
     */
    public void onDestory(){
        if(imageView!=null)
            imageView.refreshDrawableState();
    }

}
