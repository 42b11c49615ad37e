/*
 * Shows up to seven service images and a "more" link on the home page. setData keeps the data
 * item, loads images into the slots in order, and hides the whole view when the list is empty.
 * With four or fewer images, the divider and lower area stay hidden; with five or more they are
 * shown and the count is capped at seven. A tap on slot i opens imageList[i].linkUrl and the
 * "more" text opens moreLinkUrl, both through HotelStyleUtils.openWebPage.
 */
package com.almenex.home.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.EventTracker;
import com.almenex.home.entity.ImageItemsMore;
import com.almenex.util.HotelStyleUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页服务入口，最多显示7张图片的ViewGroup
 */
public class CVHomeAlmenexService extends LinearLayout {

    public CVHomeAlmenexService(Context context) {
        super(context);
        init(context);
    }

    public CVHomeAlmenexService(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHomeAlmenexService(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /** 服务入口图片 */
    private ImageView almenexServiceA,almenexServiceB,almenexServiceC,almenexServiceD,almenexServiceE,almenexServiceF,almenexServiceG;
    /** 更多 */
    private TextView moreTv;

    private Context context;

    /**
     * Last non-null data given to setData; click handlers read links from it, so taps before any
     * data arrives do nothing.
     */
    private ImageItemsMore hManagerRecommends;

    private View dividerView;

    private View downView;

    /**
     * Run by all three constructors; one shared listener serves the seven slots and the "more"
     * text, telling them apart by view id.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        //加载布局
        inflater.inflate(R.layout.cv_home_almenex_service, this);
        almenexServiceA = (ImageView) findViewById(R.id.cv_home_huazhi_service_a_iv_id);
        almenexServiceB = (ImageView) findViewById(R.id.cv_home_huazhi_service_b_iv_id);
        almenexServiceC = (ImageView) findViewById(R.id.cv_home_huazhi_service_c_iv_id);
        almenexServiceD = (ImageView) findViewById(R.id.cv_home_huazhi_service_d_iv_id);
        almenexServiceE = (ImageView) findViewById(R.id.cv_home_huazhi_service_e_iv_id);
        almenexServiceF = (ImageView) findViewById(R.id.cv_home_huazhi_service_f_iv_id);
        almenexServiceG = (ImageView) findViewById(R.id.cv_home_huazhi_service_g_iv_id);

        moreTv = (TextView) findViewById(R.id.cv_home_almenex_service_more_tv_id);
        dividerView = findViewById(R.id.cv_home_almenex_service_divider_id);
        downView = findViewById(R.id.cv_home_almenex_service_down_view_id);

        //初始化点击事件
        almenexServiceA.setOnClickListener(onClickListener);
        almenexServiceB.setOnClickListener(onClickListener);
        almenexServiceC.setOnClickListener(onClickListener);
        almenexServiceD.setOnClickListener(onClickListener);
        almenexServiceE.setOnClickListener(onClickListener);
        almenexServiceF.setOnClickListener(onClickListener);
        almenexServiceG.setOnClickListener(onClickListener);
        moreTv.setOnClickListener(onClickListener);
    }

    /**
     * 设置数据源
     * @param data
     */
    public void setData(ImageItemsMore data){
        // A null argument is ignored, leaving the previous images, visibility and stored data
        // unchanged.
        if(data != null){
            this.hManagerRecommends = data;
            // Example: 9 images give showCount 7 with the divider and lower area shown; 5 images
            // give 5, also shown; 3 images give 3 with both hidden, and slots D to G are cleared.
            int maxCount = 7;
            int threeNum = 4;
            if(data != null && !CommonUtil.isEmpty(data.imageList)){
                List<ImageView> imgViewList = new ArrayList<>();
                // This list's order fixes the slot index, A as 0 through G as 6, matching the
                // indices used by clicks and placeholders.
                imgViewList.add(almenexServiceA);
                imgViewList.add(almenexServiceB);
                imgViewList.add(almenexServiceC);
                imgViewList.add(almenexServiceD);
                imgViewList.add(almenexServiceE);
                imgViewList.add(almenexServiceF);
                imgViewList.add(almenexServiceG);
                this.setVisibility(View.VISIBLE);
                int showCount = data.imageList.size();
                //初始化不显示分割线和下方区域
                dividerView.setVisibility(View.GONE);
                downView.setVisibility(View.GONE);
                if(showCount > threeNum){
                    showCount = data.imageList.size() <= maxCount ? data.imageList.size() : maxCount;
                    dividerView.setVisibility(View.VISIBLE);
                    downView.setVisibility(View.VISIBLE);
                }
                // Slots past showCount are cleared so no images from earlier data remain.
                for (int i = 0; i < showCount; i++) {
                        // An entry with an empty URL is skipped by loadImage, so its slot keeps
                        // whatever drawable it already had.
                        loadImage(data.imageList.get(i).imgUrl, data.imageList.get(i).defaultColor, imgViewList.get(i), i);
                }
                for (int i = showCount; i < imgViewList.size(); i++) {
                    // Glide.clear cancels any pending load into the slot before its drawable is
                    // removed; it is skipped while the activity is finishing.
                    if (!DialogUtils.isActivityFinishing(context)) {
                        Glide.with(this.context).clear(imgViewList.get(i));
                    }
                    imgViewList.get(i).setImageDrawable(null);
                }
            }else{
                // Hidden until a later setData with a non-empty list makes the view visible again.
                this.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Slots 0, 1 and 2 get their own placeholder, used both while loading and on error; any later
     * slot uses the common one. DiskCacheStrategy.DATA caches the downloaded source data. Nothing
     * happens for an empty URL, a null view or a finishing activity.
     */
    private void loadImage(String imgUrl,String defaultColor,ImageView imageView,int index){
        if(!CommonUtil.isEmpty(imgUrl) && imageView != null){
            int colorDrawable = R.drawable.home_zzxf;
            switch (index){
                case 0:
                    colorDrawable = R.drawable.home_bbx;
                    break;
                case 1:
                    colorDrawable = R.drawable.home_cdk;
                    break;
                case 2:
                    colorDrawable = R.drawable.home_gsrz;
                    break;
                default:
                    break;
            }
            if (!DialogUtils.isActivityFinishing(context)) {
                Glide.with(this.context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(colorDrawable).error(colorDrawable).into(imageView);
            }

        }
    }


    /**
     * Rapid repeat taps are dropped by isFastDoubleClick, with onClickEventExit still called.
     * Slots A to D and the "more" text send a tracking event before navigating; slots E to G only
     * navigate.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (CommonUtil2.isFastDoubleClick()){
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            switch (v.getId()){
                case R.id.cv_home_huazhi_service_a_iv_id:
                    EventTracker.trackEvent(CVHomeAlmenexService.this.context,"002026");
                    goAlmenexServiceH5page(0);
                    break;
                case R.id.cv_home_huazhi_service_b_iv_id:
                    EventTracker.trackEvent(CVHomeAlmenexService.this.context,"002027");
                    goAlmenexServiceH5page(1);
                    break;
                case R.id.cv_home_huazhi_service_c_iv_id:
                    EventTracker.trackEvent(CVHomeAlmenexService.this.context,"002028");
                    goAlmenexServiceH5page(2);
                    break;
                case R.id.cv_home_huazhi_service_d_iv_id:
                    EventTracker.trackEvent(CVHomeAlmenexService.this.context,"002029");
                    goAlmenexServiceH5page(3);
                    break;
                case R.id.cv_home_huazhi_service_e_iv_id:
                    goAlmenexServiceH5page(4);
                    break;
                case R.id.cv_home_huazhi_service_f_iv_id:
                    goAlmenexServiceH5page(5);
                    break;
                case R.id.cv_home_huazhi_service_g_iv_id:
                    goAlmenexServiceH5page(6);
                    break;
                case R.id.cv_home_almenex_service_more_tv_id:
                    EventTracker.trackEvent(CVHomeAlmenexService.this.context,"002030");
                    if(hManagerRecommends != null && !CommonUtil.isEmpty(hManagerRecommends.moreLinkUrl)){
                        goH5Page(hManagerRecommends.moreLinkUrl, "华掌柜推荐");
                    }
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * The size check makes a tap on a slot past the stored list do nothing, for example slot 5
     * when only 3 images exist; an entry with no linkUrl is also ignored.
     */
    private void goAlmenexServiceH5page(int index){
        //跳转之前判断
        if(hManagerRecommends != null && !CommonUtil.isEmpty(hManagerRecommends.imageList) && index < hManagerRecommends.imageList.size()){
            if(!CommonUtil.isEmpty(hManagerRecommends.imageList.get(index).linkUrl)){
                goH5Page(hManagerRecommends.imageList.get(index).linkUrl, "华掌柜推荐");
            }
        }
    }

    /**
     * Every page opens with the default web kind and the "homepage" source tag.
     */
    private void goH5Page(String url,String title){
        HotelStyleUtils.openWebPage(context, MemberCenterWebViewActivity.defaultWebKind, url, title, "homepage");
    }
}
