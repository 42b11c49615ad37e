/*
 * Shows the treasure-box row: setData stores the CustomService and page number, then rebuilds one
 * icon child per CustomServiceItem inside almenex_treasure_view_id. Each icon is loaded by Glide
 * from LargeImgUrl and carries its item as the view tag. onClick reads that tag back and hands
 * Linkurl to gotoWebView, which starts MemberCenterWebViewActivity. The page number stored by
 * setData travels into that Intent, so setData has to run before a tap for the previous-page value
 * to be filled.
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

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.customview.adapter.CVPrivateServiceAdapter;
import com.almenex.customview.model.CustomService;
import com.almenex.customview.model.CustomServiceItem;


/**
 *  百宝箱
 */

public class CVAlmenexTreasureView extends LinearLayout implements View.OnClickListener {

    public Context context;
    public LayoutInflater inflater;
    private View view;
    private LinearLayout fm_htrip_private_service_gv_id;

    private CVPrivateServiceAdapter adapter;
    private String pageNum;
    private CustomService customService;

    public CVAlmenexTreasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init();
    }


    public void init(){
        // Inflating with a null root drops the XML root's layout params, which is why an explicit
        // MATCH_PARENT width and WRAP_CONTENT height are set before addView.
        view = inflater.inflate(R.layout.almenex_treasure_view, null);
        fm_htrip_private_service_gv_id = (LinearLayout) view.findViewById(R.id.almenex_treasure_view_id);
        adapter = new CVPrivateServiceAdapter(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        addView(view);
    }

    public void setData(CustomService customService, String pageNum){
        this.customService = customService;
        this.pageNum = pageNum;
        setTreasureLL();
    }

    private void setTreasureLL()
    {
        // A null CustomService, a null List and an empty List all skip the rebuild, so the
        // container keeps whatever icons an earlier call added.
        if (customService != null && customService.List != null && customService.List.size() > 0)
        {
            adapter.setData(this.customService.List);
            // Clearing first keeps repeated setData calls from stacking a second set of icons.
            fm_htrip_private_service_gv_id.removeAllViews();
            // One LayoutParams object, sized from AppUtils.dip2px of 40 for both sides, is passed
            // to every addView in the loop, so all icons share that size and the 6 leftMargin set
            // below.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dip2px(context.getResources(),40),AppUtils.dip2px(context.getResources(),40));
            for (int i = 0;i<customService.List.size();i++){
                CustomServiceItem csItem = customService.List.get(i);
                View view = inflater.inflate(R.layout.cv_custom_service_item,null);
                ImageView tvTitle = (ImageView) view.findViewById(R.id.fm_htrip_private_service_item_icon_iv_id);
                setImageViewSrc(tvTitle,csItem.LargeImgUrl);
                // The tag and listener sit on the ImageView, not on the inflated item, so only
                // taps on the icon itself open the link.
                tvTitle.setTag(csItem);
                tvTitle.setOnClickListener(this);
                layoutParams.leftMargin = AppUtils.dip2px(context.getResources(),6);
                fm_htrip_private_service_gv_id.addView(view, layoutParams);
            }
        }
    }

    public void setImageViewSrc(ImageView iv,String url){
        // With no network Glide is not called at all, so the ImageView keeps what the layout gave
        // it and neither the placeholder nor the error drawable appears.
        if(NetworkUtil.isNetworkAvailable(context)){
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_default_g)
                    .error(R.drawable.bg_default_error)
                    .fitCenter()
                    .dontAnimate()
                    .dontTransform().into(iv);
        }
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Views without a CustomServiceItem tag are ignored, and the title passed here is fixed,
        // so the null-title fallback in gotoWebView never applies from this path.
        if (object != null && object instanceof CustomServiceItem) {

            CustomServiceItem tag = (CustomServiceItem) object;
            gotoWebView(context,MemberCenterWebViewActivity.defaultWebKind,tag.Linkurl,"百宝箱","预定成功页");
        }
    }

    private void gotoWebView(Context context, int fragmentKind,  String weburl, String title, String source) {
        // An empty link ends the tap without opening anything.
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
        // prePageNumStr carries the page number from setData, and it is null if setData never ran.
        bundle.putString("prePageNumStr",pageNum);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
