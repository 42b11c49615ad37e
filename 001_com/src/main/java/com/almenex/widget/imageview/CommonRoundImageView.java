/*
 * Compound view that shows a remote image inside a rounded-corner frame, loads it with Glide and
 * switches to an error layout when loading fails. init inflates common_roundimageview into this
 * layout and sizes the error icon from a styled width. The setters set corner radii and then start
 * a load only when the network check passes. The two setImageView overloads and
 * setImageViewByWidthHeight load into the shared simpleTarget, whose callbacks toggle errLayout
 * and imageRootView. On failure it shows failureRes in the image frame if one is set, and
 * otherwise shows errshowImage in the error layout. setDefaultImageView and setEmptyImg load
 * straight into imageView and skip those callbacks.
 */
package com.almenex.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.pelvevik.R;
import com.almenex.new_hotel.view.hotelland.HotelDetailLandErrorMsgView;
import com.almenex.widget.CommonImageView;
import com.almenex.widget.CornersFramelayout;

public class CommonRoundImageView extends LinearLayout {
	public ImageView imageView;
	
	private RelativeLayout errLayout;
	private HotelDetailLandErrorMsgView errorMsgView;
	private LinearLayout hotel_detailhead_lin;
	public CommonImageView errorImg;
	/**
	 * This is a size in dp, turned into pixels in init. The constructor replaces the 38 with the
	 * styled value, which defaults to 37.
	 */
	private  int errImgwidth = 38;
	private float density;
	private Context context;
	private CornersFramelayout imageRootView;
	private View view;
	@DrawableRes
    private int failureRes=0;
	@DrawableRes
    private int errshowImage=0;
	public CommonRoundImageView(Context context) {
		this(context, null);
	}
	
	public CommonRoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
    public CommonRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs may be null for views built in code; the array then holds no values, so the
        // defaults below apply.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HotelDetailImageViewStyle);
        errImgwidth = typedArray.getInt(0, 37);
        // Index 1 is read as a plain int and used as a drawable id, with the loading-failure
        // drawable as its default.
        errshowImage = typedArray.getInt(1, R.drawable.hoteldetail_imageloadingfaurile);
        // init must run after errImgwidth is read, because it sizes errorImg from that value.
        init(context);
        typedArray.recycle();
    }
    
    private void init(Context context){
    	this.context = context;
    	view = View.inflate(context, R.layout.common_roundimageview, this);
    	imageView = (ImageView) view.findViewById(R.id.commonround_imageview);
    	imageRootView = (CornersFramelayout)view.findViewById(R.id.commonround_imageviewRootView);
    	errorImg = (CommonImageView) view.findViewById(R.id.hotel_detailhead_errorimageview);
    	errLayout = (RelativeLayout) view.findViewById(R.id.hotel_detailhead_errorview);
    	hotel_detailhead_lin = (LinearLayout) view.findViewById(R.id.hotel_detailhead_lin);
        // The cast needs errorImg to sit in a RelativeLayout in the inflated layout. For example,
        // 37 dp at density 2 gives about 74 px for both sides.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) errorImg.getLayoutParams();
        params.width = AppUtils.dip2px(context, errImgwidth);
        params.height = AppUtils.dip2px(context, errImgwidth);
        errorImg.setLayoutParams(params);
        errorImg.setBackgroundResource(R.drawable.bg_default_hotel);
		density = AppUtils.getDensity(context);
    }
    
    public void setDefaultImageView(String imageUrl,int image){
    	errLayout.setVisibility(View.GONE);
    	imageRootView.setVisibility(View.VISIBLE);
    	imageRootView.setAllDiagonal(image);

		// When offline, the frame still takes the new corner radius but no load starts, so
		// imageView keeps whatever it showed before.
		if (!NetworkUtil.isNetworkAvailable(context)) return;
    	Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(imageView);
    }
    public void setDefaultImageView(String imageUrl){
		if (!NetworkUtil.isNetworkAvailable(context)) return;
    	Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(imageView);
    }
    public void setImageView(String imageUrl,int topleft,int bottomleft, int topright,int bottomright){
		if (!NetworkUtil.isNetworkAvailable(context)) return;

    	// A zero radius leaves that corner's current setting untouched instead of clearing it.
    	if(topleft!=0)
			imageRootView.setDrawTopLeft(AppUtils.dip2px(context, topleft));
    	if(bottomleft!=0)
			imageRootView.setDrawBottomLeft(AppUtils.dip2px(context, bottomleft));
    	if(topright!=0)
			imageRootView.setDrawTopRight(AppUtils.dip2px(context, topright));
    	if(bottomright!=0)
			imageRootView.setDrawBottomRight(AppUtils.dip2px(context, bottomright));

		if (!NetworkUtil.isNetworkAvailable(context)) return;
    	Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
    }
    public void setImageViewByWidthHeight(String imageUrl,int cornerRadius,int width,int height){
    	imageRootView.setAllDiagonal(cornerRadius);

		if (!NetworkUtil.isNetworkAvailable(context)) return;
		// override asks Glide to load at width by height pixels instead of the target's own size.
		Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(width,height).dontTransform().dontAnimate().into(simpleTarget);
    }
    public void setImageView(String imageUrl,int cornerRadius){
    	imageRootView.setAllDiagonal(cornerRadius);

		if (!NetworkUtil.isNetworkAvailable(context)) return;
    	Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(simpleTarget);
    }
    
    public void setEmptyImg(@DrawableRes int drawableId){
    	errLayout.setVisibility(View.GONE);
    	imageRootView.setVisibility(View.VISIBLE);
    	try {
			Glide.with(context).load(Integer.valueOf(drawableId)).placeholder(drawableId).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Every load that uses this one target goes through it, so a later request on it replaces an
	 * earlier one. Because the constructor passes no size, CustomTarget requests the original
	 * image size.
	 */
	CustomTarget<Drawable> simpleTarget = new CustomTarget<Drawable>() {
		@Override
		public void onLoadCleared(@Nullable Drawable drawable) {
			// Glide calls this when the request is cleared or released; the drawable may be null,
			// which empties the view.
			if (imageView != null) {
				imageView.setImageDrawable(drawable);
			}
		}

		@Override
		public void onLoadFailed(@Nullable Drawable errorDrawable) {
			super.onLoadFailed(errorDrawable);
			// A failure while offline leaves both layouts as they were.
			if (!NetworkUtil.isNetworkAvailable(context)) return;
			if (errorMsgView!=null&&errorMsgView.image != null) errorMsgView.image.setVisibility(View.INVISIBLE);

			// A failureRes of zero means setFailureRes never supplied a fallback drawable.
			if(failureRes==0){
				errLayout.setVisibility(View.VISIBLE);
				imageRootView.setVisibility(View.GONE);
				try {

					Glide.with(context).load(Integer.valueOf(errshowImage)).placeholder(errshowImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(errorImg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				errLayout.setVisibility(View.GONE);
				imageRootView.setVisibility(View.VISIBLE);
				try {
					Glide.with(context).load(Integer.valueOf(failureRes)).placeholder(failureRes).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
			// A result that arrives while the network check fails is not shown.
			if (!NetworkUtil.isNetworkAvailable(context)) return;
			if (errorMsgView!=null&&errorMsgView.image != null) errorMsgView.image.setVisibility(View.INVISIBLE);

			errLayout.setVisibility(View.GONE);
			imageRootView.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(resource);
			// The scale type is forced to CENTER_CROP on every successful load, overriding any
			// scale type set in the layout.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	};

    public void setFailureRes(@DrawableRes int failureRes) {
        this.failureRes = failureRes;
    }
    
    public void setErrshowImage(@DrawableRes int errshowImage){
    	this.errshowImage = errshowImage;
        // Zero is stored but leaves the current background of errorImg in place.
        if(errshowImage!=0){
            errorImg.setBackgroundResource(errshowImage);
        }
    }
    
    public void onDestory(){
    	if(imageView!=null){
    		imageView.refreshDrawableState();
    	}
    }
}
