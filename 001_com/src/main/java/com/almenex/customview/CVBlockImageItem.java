/*
 * Compound view showing a title above an image, loaded from a URL with Glide, that opens an in-app
 * web page when the image is tapped. init inflates the layout and wires the click handler once per
 * construction. setData then fills in the content and stores the link and page number that the
 * click handler reads later, so a tap always uses the values from the latest setData call.
 */
package com.almenex.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;


public class CVBlockImageItem extends LinearLayout {
    private Context mContext;
    private TextView titleTv;
    private ImageView imageView;

    /**
     * Link opened on image tap; null or empty makes the tap do nothing.
     */
    private String linkUrl;

    /**
     * Page number forwarded to the web page under the key prePageNumStr.
     */
    private String pageNum;

    public CVBlockImageItem(Context context) {
        super(context);
        init(context);
    }

    public CVBlockImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVBlockImageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context){
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.cv_block_image_item, this);
        titleTv = (TextView)findViewById(R.id.cv_block_image_item_title_tv_id);
        imageView = (ImageView)findViewById(R.id.cv_block_image_item_iv_id);
        // The listener reads linkUrl at click time, so a tap before setData, or after setData with
        // an empty link, does nothing.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isEmpty(linkUrl)) {
                    gotoWebView(mContext,
                            MemberCenterWebViewActivity.defaultWebKind, linkUrl, "", "");
                }
            }
        });
    }

    public void setData(String title, String url, String linkUrl, String pageNum){
        this.linkUrl = linkUrl;
        this.pageNum = pageNum;
        // An empty title leaves the current text in place, so a second setData with no title keeps
        // the first title.
        if (!CommonUtil.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (mContext != null) {
            // The image is only requested when the network is available and url is non-empty;
            // otherwise the ImageView keeps whatever it showed before.
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                if (!CommonUtil.isEmpty(url)) {
                    Glide.with(mContext).load(url)
                            .placeholder(R.drawable.bg_home_default_long)
                            .error(R.drawable.bg_home_default_long).dontAnimate().centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
                }
            }
        }
    }

    /**
     * 跳转h5页面
     */
    private void gotoWebView(Context context, int kind, String url, String title, String source) {
        if (!CommonUtil.isEmpty(url)) {
            // Packs the kind, url, title (null becomes empty), source, page number and the map
            // from DisplayUtil.getParamMap into one Bundle for MemberCenterWebViewActivity.
            Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FragmentKind", kind);
            bundle.putString("URL", url);
            bundle.putString("title", title == null ? "" : title);
            bundle.putString("source", source);
            bundle.putString("prePageNumStr", pageNum);
            bundle.putSerializable("map", DisplayUtil.getParamMap(context));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
