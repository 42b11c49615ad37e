/*
 * Shows one ad entry as a title over a banner image inflated from a layout. setData stores the ad
 * and the two tracking page identifiers, loads the image with Glide and sets the title;
 * refreshData reloads only the image from the stored ad. Tapping the image records a tracking
 * event chosen by the isMGM flag, then opens the ad's link URL in MemberCenterWebViewActivity.
 * setData must run before a tap does anything, because the click handler and refreshData both do
 * nothing while the stored ad is null.
 */
package com.almenex.profile.profilemain.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.profile.profilemain.model.AdInfoItemData;


public class CVProfileAdItem extends LinearLayout {
    /************* view *************/
    private TextView titleTv;
    private ImageView imageIv;
    /************* data *************/
    private AdInfoItemData adInfoItemData;
    private Context mContext;
    private String pageNum;
    private String hzPageNum; // 用于统计的页面标识
    // 用于 MGM 统计
    private boolean isMGM = false;

    public CVProfileAdItem(Context context) {
        super(context);
        init(context);
    }

    public CVProfileAdItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVProfileAdItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        setOrientation(VERTICAL);
        View mRootView = LayoutInflater.from(mContext).inflate(R.layout.fm_profile_v2_ad_item, this);
        titleTv = mRootView.findViewById(R.id.fmProfileAdItemTitle);
        imageIv = mRootView.findViewById(R.id.fmProfileAdItemImg);
        // The listener is a field initializer, so it is already assigned by the time the
        // constructor calls init. Only the image reacts to taps, not the title.
        imageIv.setOnClickListener(onClickListener);
    }

    /**
     * 设置广告信息
     *
     * @param data    单条广告数据
     * @param pageNum 页面标识统计
     */
    public void setData(AdInfoItemData data, String pageNum, String hzPageNum, boolean isMgm) {
        this.adInfoItemData = data;
        this.pageNum = pageNum;
        this.hzPageNum = hzPageNum;
        this.isMGM = isMgm;

        // The image load is skipped when offline or when the URL is empty, and the view keeps
        // whatever it already showed. The title below is still set.
        if (NetworkUtil.isNetworkAvailable(mContext) && !StringUtil.isEmpty(data.getImagUrl())) {
            int mScreenWidth = AppUtils.getScreenWidth(mContext);
            // The height keeps a 750:134 banner ratio using integer division. For example, a 1080
            // px wide screen gives 1080 * 134 / 750 = 192 px.
            int imageHeight = mScreenWidth * 134 / 750;

            // The bitmap is decoded at the screen-wide banner size. DATA caches only the
            // downloaded source bytes on disk, so later loads of the same URL can decode from that
            // cache.
            Glide.with(mContext)
                    .asBitmap()
                    .load(data.getImagUrl())
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(mScreenWidth, imageHeight)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .dontTransform()
                    .fitCenter()
                    .into(imageIv);
        }

        titleTv.setText(data.getTitle());
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Guards against calls made before setData. Unlike setData, this method does not touch the
        // title.
        if (adInfoItemData == null) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(mContext) && !StringUtil.isEmpty(adInfoItemData.getImagUrl())) {
            int mScreenWidth = AppUtils.getScreenWidth(mContext);
            int imageHeight = mScreenWidth * 134 / 750;

            Glide.with(mContext)
                    .asBitmap()
                    .load(adInfoItemData.getImagUrl())
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(mScreenWidth, imageHeight)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .dontTransform()
                    .fitCenter()
                    .into(imageIv);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.fmProfileAdItemImg && adInfoItemData != null) {
                // With isMGM set, the tap goes to both trackers as event "014" and pageNum +
                // "035". Otherwise only pageNum + "036" is sent, labelled with the ad title.
                if (isMGM) {
                    EventTracker.track(hzPageNum, "014", null);
                    TrackUtil.trackEvent(mContext, pageNum + "035");
                } else {
                    TrackUtil.trackEventWithLabel(mContext, pageNum + "036", adInfoItemData.getTitle());
                }
                gotoWebView(adInfoItemData.getLinkUrl(), null);
            }
        }
    };


    /**
     * Returns without navigating when the URL is empty. A null title is replaced by a fixed
     * default title string. The caller's pageNum is forwarded as prePageNumStr together with the
     * app parameter map.
     */
    private void gotoWebView(String url, String title) {
        if (StringUtil.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(mContext, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("title", title == null ? "示例酒店" : title);
        bundle.putSerializable("map", AppUtils.getParamMap(mContext));
        bundle.putString("prePageNumStr", pageNum);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
