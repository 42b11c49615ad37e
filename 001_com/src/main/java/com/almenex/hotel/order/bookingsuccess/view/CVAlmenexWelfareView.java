/*
 * Renders the welfare section as a row of cards, one per CVAlmenexWelfareItem, each with an image,
 * a title and a content line. setData stores the items and page number, then setWelfareData either
 * hides the whole view or clears and refills hotel_almenex_welfare_list_ll. Each card carries its
 * item as its tag, and onClick reads it back to log a tracking event and open LinkUrl in
 * MemberCenterWebViewActivity through gotoWebView. The page number stored by setData feeds both
 * the tracking id and the Intent, so it should be set before the user can tap.
 */
package com.almenex.hotel.order.bookingsuccess.view;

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
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.order.bookingsuccess.model.CVAlmenexWelfareItem;
import com.almenex.hotel.order.bookingsuccess.model.CVAlmenexWelfareItems;

import java.util.List;

/**
 *  福利
 */

public class CVAlmenexWelfareView extends LinearLayout implements View.OnClickListener {

    public Context context;
    public LayoutInflater inflater;
    public CVAlmenexWelfareItems cvAlmenexWelfareItems;

    public LinearLayout hotel_almenex_welfare_list_ll;
    private String pageNum;
    public View contentView;
    public CVAlmenexWelfareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init();
    }

    private void init(){
        contentView = inflater.inflate(R.layout.cv_almenex_weifare_view, null);
        hotel_almenex_welfare_list_ll = (LinearLayout) contentView.findViewById(R.id.hotel_almenex_welfare_list_ll);
        // setOrientation runs before addView so that LinearLayout's default params for the
        // inflated content are MATCH_PARENT width and WRAP_CONTENT height, since a null-root
        // inflate brings no params of its own.
        setOrientation(VERTICAL);
        addView(contentView);
    }

    public void setData(CVAlmenexWelfareItems cvAlmenexWelfareItems, String pageNum){
        this.cvAlmenexWelfareItems = cvAlmenexWelfareItems;
        this.pageNum = pageNum;
        setWelfareData();
    }

    private void setWelfareData(){
        // Anything short of a non-null holder with a non-empty List hides the whole view with
        // GONE, so an empty response takes no space; a later call with items makes it VISIBLE
        // again.
        if(cvAlmenexWelfareItems != null && !StringUtil.isEmpty(cvAlmenexWelfareItems.List)){
            setVisibility(VISIBLE);
            hotel_almenex_welfare_list_ll.removeAllViews();
            List<CVAlmenexWelfareItem> almenexWelfareItems = cvAlmenexWelfareItems.List;
            // One shared LayoutParams built from dip2px of 88 by 100 goes to every card, giving
            // each the same size and the 6 left margin set in the loop.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dip2px(context.getResources(),88),AppUtils.dip2px(context.getResources(),100));

            for(int i=0;i<almenexWelfareItems.size();i++){
                CVAlmenexWelfareItem almenexWelfareItem = almenexWelfareItems.get(i);
                View view = inflater.inflate(R.layout.almenex_welfare_item_view,null);
                ImageView iv = (ImageView) view.findViewById(R.id.almenex_welfare_image_iv);
                TextView title_tv = (TextView) view.findViewById(R.id.almenex_welfare_title_tv);
                TextView content_tv = (TextView) view.findViewById(R.id.almenex_welfare_content_tv);
                setImageViewSrc(iv,almenexWelfareItem.ImgUrl);
                // Listener and tag are on the whole card, so a tap anywhere on it counts.
                view.setOnClickListener(this);
                view.setTag(almenexWelfareItem);
                title_tv.setText(almenexWelfareItem.Title);
                content_tv.setText(almenexWelfareItem.Content);
                lp.leftMargin = AppUtils.dip2px(context.getResources(),6);
                hotel_almenex_welfare_list_ll.addView(view,lp);
            }
        }else{
            setVisibility(GONE);
        }
    }

    public void setImageViewSrc(ImageView iv, String url){
        // Without network Glide is never called, so no placeholder shows either and the ImageView
        // keeps its layout content.
        if(NetworkUtil.isNetworkAvailable(context)){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_default_g)
                    .error(R.drawable.bg_default_error)
                    .centerInside()
                    .dontAnimate()
                    .dontTransform().into(iv);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag check skips any view that is not a card.
        if (v.getTag() != null && v.getTag() instanceof CVAlmenexWelfareItem) {
            CVAlmenexWelfareItem cvAlmenexWelfareItem = (CVAlmenexWelfareItem) v.getTag();
            // The event id is pageNum followed by 006, e.g. page 1203 gives 1203006; a null
            // pageNum becomes the text null006 through string concatenation.
            TrackUtil.trackEvent(context, pageNum+"006", cvAlmenexWelfareItem.Title);
            // The item's Title doubles as the web page title; a null Title falls back to the fixed
            // text in gotoWebView.
            gotoWebView(context,MemberCenterWebViewActivity.defaultWebKind,cvAlmenexWelfareItem.LinkUrl,cvAlmenexWelfareItem.Title,"预定成功页");
        }
    }

    private void gotoWebView(Context context, int fragmentKind,  String weburl, String title, String source) {
        // A card without a LinkUrl still logs the tracking event above but opens nothing.
        if (StringUtil.isEmpty(weburl)) {
            return;
        }
        Intent intent = new Intent(context,MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", fragmentKind);
        bundle.putString("URL", weburl);
        bundle.putString("title", title != null ? title : "示例公司");
        bundle.putString("source", source);
        bundle.putSerializable("map", AppUtils.getParamMap(context));
        bundle.putString("prePageNumStr",pageNum);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
