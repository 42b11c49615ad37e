/*
 * Turns a list of typed content blocks into stacked child views inside one vertical container:
 * titles, icon-and-text lists, plain text and groups of up to three photos. setData clears the
 * container and walks the blocks in order, and setPadding gives the first spaced block a larger
 * top margin than the later ones through the shared isTop flag. Photo URLs may get a density-based
 * suffix before loading with Glide, and tapping a photo opens the full-screen photo activity with
 * the whole URL list and the tapped index. onDestory empties the container and drops the context,
 * so setData must not be called after it.
 */
package com.almenex.new_hotel.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.almenex.new_hotel.Entity.hotelspecial.HotelHighLightFacilityItemEntity;
import com.almenex.new_hotel.Entity.hotelspecial.HotelHighLightFacilityItemItemEntity;
import com.almenex.new_hotel.HotelDetailFooterViewPhotosActivity;

import java.io.Serializable;
import java.util.List;

public class HotelDetailViewpageItemView extends LinearLayout {
    private Context context;
    /**
     * Pixel sizes converted from dp once in init; twentydp and ninedp are the top margins used by
     * setPadding, and tendp is the gap between photos.
     */
    private int radius=0,tendp=0,ninedp=0,twentydp=0,fivedp=0;
    private LinearLayout mbodyLin;
    private View view;
    /**
     * imagewidth is one third of the screen width minus 30dp, used for multi-photo cells;
     * oneimagewidth and oneimageheight give a 16:9 box for a lone photo.
     */
    private int imagewidth,oneimagewidth,oneimageheight;
    private LinearLayout.LayoutParams lp;
    /**
     * True until setPadding has spaced its first block in the current setData pass; setData resets
     * it so each rebuild starts with the larger top margin.
     */
    private boolean isTop = true;
    /**
     * Holds the same list object passed to setData, so clearing it in onDestory empties the
     * caller's list.
     */
    private List<HotelHighLightFacilityItemEntity> Items;
    private float density;//屏幕密度

    public HotelDetailViewpageItemView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailViewpageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailViewpageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view with this as parent, then caches the container and all
     * screen-derived sizes so setData does no per-item math beyond layout.
     */
    public void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.layout_hoteldetail_viewpageitem,this);
        mbodyLin = (LinearLayout) view.findViewById(R.id.layout_hoteldetail_viewpagelin);
        // Example: a 1080 px wide screen at density 3 gives 30dp = 90 px, so each of three cells
        // is (1080 - 90) / 3 = 330 px.
        imagewidth = (AppUtils.getScreenWidth(context)-AppUtils.dip2px(context.getResources(), 30))/3;
        radius = AppUtils.dip2px(context.getResources(), 2);
        tendp = AppUtils.dip2px(context.getResources(), 10);
        ninedp = AppUtils.dip2px(context.getResources(), 9);
        twentydp = AppUtils.dip2px(context.getResources(), 20);
        fivedp = AppUtils.dip2px(context.getResources(), 5);
        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        density = AppUtils.getDensity(context);
        oneimagewidth = AppUtils.getScreenWidth(context)-AppUtils.dip2px(context.getResources(), 30);
        // Multiplies before dividing so integer division loses less; 990 * 9 / 16 = 556 px for the
        // 990 px example width.
        oneimageheight = oneimagewidth * 9/16;
    }

    /**
     * Rebuilds the whole body on each call; blocks are processed in list order and any ContentType
     * other than 1 to 4 produces no view, as does a title or text block with a null field.
     */
    public void setData(List<HotelHighLightFacilityItemEntity> list){
        isTop = true;
        Items = list;
        // Drops views from an earlier call so repeated setData calls never stack content.
        mbodyLin.removeAllViews();
        for (int i =0;i<list.size();i++){
            if (list.get(i).ContentType == 1){//标题
                if (list.get(i).Title != null){
                    View pagetitle = View.inflate(context, R.layout.layout_hoteldetail_pagetitle,null);
                    TextView titleTxt = (TextView) pagetitle.findViewById(R.id.layout_hoteldetail_pagetitle);
                    titleTxt.setText(list.get(i).Title);
                    pagetitle = setPadding(pagetitle);
                    mbodyLin.addView(pagetitle);
                }
            }else if (list.get(i).ContentType == 2){//列表
                if (list.get(i) != null && list.get(i).List != null && list.get(i).List.size() > 0){
                    final List<HotelHighLightFacilityItemItemEntity> item = list.get(i).List;
                    for (int j =0;j<item.size();j++){
                        View pagelist = View.inflate(context,R.layout.layout_hoteldetail_pagelist, null);
                        TextView itemTxt = (TextView) pagelist.findViewById(R.id.layout_hoteldetail_pagelisttxt);
                        ImageView itemImage = (ImageView) pagelist.findViewById(R.id.layout_hoteldetail_pagelistimg);
                        if(!TextUtils.isEmpty(item.get(j).ListIcon)){
                            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context).load(item.get(j).ListIcon).placeholder(R.drawable.bg_default_d).error(R.drawable.bg_default_d).dontTransform();
                            drawableRequestBuilder.dontAnimate().fitCenter().into(itemImage);
                        }else{
                            itemImage.setVisibility(GONE);
                        }
                        itemTxt.setText(item.get(j).ListText);
                        // Only the first row of a list block takes a block margin through
                        // setPadding; the rest get just 5dp top padding so the rows sit close
                        // together.
                        if (j+1 ==1){//顶部
                            pagelist = setPadding(pagelist);
                        }else{
                            pagelist.setPadding(0, fivedp, 0, 0);
                        }
                        mbodyLin.addView(pagelist);
                    }
                }
            }else if (list.get(i).ContentType == 3){//文字
                if (list.get(i).Text != null){
                    View pagetext = View.inflate(context,R.layout.layout_hoteldetail_pagetext,null);
                    TextView textTxt = (TextView) pagetext.findViewById(R.id.layout_hoteldetail_pagetext);
                    textTxt.setText(list.get(i).Text);
                    pagetext = setPadding(pagetext);
                    mbodyLin.addView(pagetext);
                }
            }else if (list.get(i).ContentType == 4){//图片组
                // The photo group view is added even when PictureUrls is null; it then keeps its
                // layout defaults and consumes no top margin.
                View pageimage = View.inflate(context,R.layout.layout_hoteldetail_pageimg,null);
                ImageView image1 = (ImageView) pageimage.findViewById(R.id.layout_hoteldetail_pageimage1);
                ImageView image2 = (ImageView) pageimage.findViewById(R.id.layout_hoteldetail_pageimage2);
                ImageView image3 = (ImageView) pageimage.findViewById(R.id.layout_hoteldetail_pageimage3);
                FrameLayout textLin1 = (FrameLayout)pageimage.findViewById(R.id.layout_hoteldetail_pageimage1RootView);
                FrameLayout textLin2 = (FrameLayout)pageimage.findViewById(R.id.layout_hoteldetail_pageimage2RootView);
                FrameLayout textLin3 = (FrameLayout) pageimage.findViewById(R.id.layout_hoteldetail_pageimage3RootView);
                LinearLayout imageLin = (LinearLayout) pageimage.findViewById(R.id.layout_hoteldetail_pageimagelin);
                if (list.get(i).PictureUrls != null){
                    // Margin goes on the inner row rather than on the inflated root, and this call
                    // uses up isTop like any other block.
                    imageLin = (LinearLayout) setPadding(imageLin);
                    final List<String> pictureUrls = list.get(i).PictureUrls;
                    if (pictureUrls.size() >=1 && pictureUrls.get(0) != null){
                        // The sized URL is used only for display; the click handlers below still
                        // pass the unmodified pictureUrls list to the viewer.
                        String pictureUrl = getImageUrl(pictureUrls.get(0));
                        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) textLin1.getLayoutParams();
                        // A single photo gets the 16:9 height; with two or three photos the first
                        // cell becomes as tall as one third-width cell to match its neighbours.
                        if (pictureUrls.size() != 1){
                            params.height = imagewidth;
                        }else {
                            params.height = oneimageheight;
                        }
                        params.setMargins(0, 0, 0, 0);
                        textLin1.setLayoutParams(params);
                        Glide.with(context).load(pictureUrl).diskCacheStrategy(DiskCacheStrategy.DATA)
                                .placeholder(R.drawable.bg_default_d).error(R.drawable.bg_default_d)
                                .dontAnimate().fitCenter().into(image1);
                        image1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectionImage(0,pictureUrls);
                            }
                        });
                    }
                    // The second and third cells are hidden when their URL is missing or null, and
                    // they are sized and loaded at imagewidth squared with a left gap of tendp.
                    if (pictureUrls.size() >= 2 && pictureUrls.get(1) != null){
                        String pictureUrl = getImageUrl(pictureUrls.get(1));
                        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) textLin2.getLayoutParams();
                        params.height = imagewidth;
                        params.setMargins(tendp, 0, 0, 0);
                        textLin2.setLayoutParams(params);
                        Glide.with(context).load(pictureUrl).override(imagewidth, imagewidth).diskCacheStrategy(DiskCacheStrategy.DATA)
                                .placeholder(R.drawable.bg_default_d).error(R.drawable.bg_default_d)
                                .dontAnimate().fitCenter().into(image2);
                        image2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectionImage(1,pictureUrls);
                            }
                        });
                    }else {
                        textLin2.setVisibility(View.GONE);
                    }
                    if (pictureUrls.size() >= 3 && pictureUrls.get(2) != null){
                        String pictureUrl = getImageUrl(pictureUrls.get(2));
                        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) textLin3.getLayoutParams();
                        params.height = imagewidth;
                        params.setMargins(tendp, 0, 0, 0);
                        textLin3.setLayoutParams(params);
                        Glide.with(context).load(pictureUrl).override(imagewidth, imagewidth).diskCacheStrategy(DiskCacheStrategy.DATA)
                                .placeholder(R.drawable.bg_default_d).error(R.drawable.bg_default_d)
                                .dontAnimate().fitCenter().into(image3);
                        image3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectionImage(2,pictureUrls);
                            }
                        });
                    }else {
                        textLin3.setVisibility(View.GONE);
                    }
                }
                mbodyLin.addView(pageimage);
            }
        }
    }

    /**
     * Opens the photo viewer at the tapped index; the list goes in as a Serializable extra, so it
     * must be a Serializable implementation such as ArrayList, and context must be an Activity for
     * the transition cast to succeed.
     */
    private void selectionImage(int position,List<String> photoPaths) {
        Intent intent = new Intent(context, HotelDetailFooterViewPhotosActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("imglist", (Serializable) photoPaths);
        mBundle.putInt("imgNumber", position);
        intent.putExtras(mBundle);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.alpha_show,R.anim.alpha_hide);
    }

    /**
     * 处理图片的url
     */
    private String getImageUrl(String url) {
        // Only URLs that AppEntity reports as in its domain list get a suffix; for example a
        // density of 3.0 takes the first branch, 1.5 or less the second, and 2.0 the third.
        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(url)) {
            if (density >= 3.0f) {
                url = url + ".265-265.jpg";
            } else if (density <= 1.5) {
                url = url + ".88-88.jpg";
            } else {
                url = url + ".250-240.jpg";
            }
        }
        return url;
    }

    /**
     * 集体控件间距
     */
    private View setPadding(View view){
        // each view needs its own params, otherwise all views share the last margins
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lp);
        // The first call after setData resets isTop gets the 20dp top margin; every later call in
        // that pass gets 9dp.
        if(isTop){
            isTop = false;
            params.setMargins(0, twentydp, 0, 0);
        }else {
            params.setMargins(0, ninedp, 0, 0);
        }
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Leaves mbodyLin and context null, so this view cannot be filled again afterwards.
     */
    public void onDestory() {
        if (mbodyLin != null) {
            mbodyLin.removeAllViews();
            mbodyLin = null;
        }
        if (Items != null && Items.size() > 0) {
            Items.clear();
        }
        this.context = null;
    }
}
