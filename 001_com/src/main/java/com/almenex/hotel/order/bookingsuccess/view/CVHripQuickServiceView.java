/*
 * Shows an online check-in status card: a status line, a vertical list of tag strings rendered by
 * HripStatusAdapter, and an image loaded with Glide. Tapping anywhere on the card opens
 * ActOnlineCheckinGuide for the order id given to setOrderId, and taps do nothing until an id is
 * set. setHripTags both fills the list and resizes the container and image according to its three
 * flags.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.hotel.onlinecheckin.ActOnlineCheckinGuide;
import com.almenex.hotel.order.bookingsuccess.adapter.HripStatusAdapter;
import com.almenex.widget.CornersFramelayout;
import com.almenex.widget.layoutmanager.FullyLinearLayoutManager;

import java.util.List;

public class CVHripQuickServiceView extends LinearLayout{
    private Context context;
    private View view;

    private RecyclerView statusRv;
    private TextView statusTxt;
    private HripStatusAdapter rightAdapter;
    private CornersFramelayout imageLayout;
    private RelativeLayout container;
    private View lineView;
    private ImageView imageView;
    private TextView actionTv;
    private String orderId;

    public CVHripQuickServiceView(Context context) {
        super(context);
        init(context);
    }

    public CVHripQuickServiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHripQuickServiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // Inflating with this view as root attaches the layout directly, so view is the card
        // itself.
        view = View.inflate(context, R.layout.layout_cvhripquickservice, this);
        initView();
    }

    private void initView(){
        statusRv = (RecyclerView)view.findViewById(R.id.layout_checkinstatusrv);
        statusTxt = (TextView)view.findViewById(R.id.layout_checkinstatustv);
        imageView = (ImageView)view.findViewById(R.id.quickservice_image);
        imageLayout = (CornersFramelayout)view.findViewById(R.id.quickservice_image_layout);
        container = (RelativeLayout)view.findViewById(R.id.quickservice_container);
        lineView = view.findViewById(R.id.quickservice_lineimage);
        actionTv = (TextView)view.findViewById(R.id.onlineCheckinUnCheckinActionTv);

        rightAdapter = new HripStatusAdapter(context);
        // The status list scrolls vertically in forward order through FullyLinearLayoutManager.
        statusRv.setLayoutManager(new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        statusRv.setAdapter(rightAdapter);

        // The listener sits on the whole card rather than a single button, so any tap on it opens
        // the guide.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(orderId)){
                    return;
                }
                Intent unCheckinIntent = new Intent(context, ActOnlineCheckinGuide.class);
                unCheckinIntent.putExtra("orderId",orderId);
                context.startActivity(unCheckinIntent);
                // The fade-in transition is applied only when the context is an
                // AbstractBaseActivity.
                if (context instanceof AbstractBaseActivity){
                    ((AbstractBaseActivity) context).overridePendingTransition(R.anim.alpha_show,0);
                }
            }
        });
    }

    /**
     * Only when isSingle is the container height recalculated as 120dp plus 16dp per tag (3 tags
     * give 168dp), with a -10dp top margin that pulls it up over the view above.
     */
    public void setHripTags(List<String> tags, boolean hideBar, boolean setBottom, boolean isSingle){
        rightAdapter.setData(tags);
        LinearLayout.LayoutParams containerParams = (LayoutParams) container.getLayoutParams();
        if(isSingle) {
            containerParams.height = AppUtils.dip2px(context.getResources(), 110+10 + tags.size()*16);
            containerParams.topMargin = - AppUtils.dip2px(context.getResources(), 10);
            containerParams.bottomMargin = AppUtils.dip2px(context.getResources(), 9);
        }
        container.setLayoutParams(containerParams);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        // The image always takes 40% of the screen width, whatever the flags.
        imageParams.width = (int) (AppUtils.getScreenWidth(context) * 0.4f);
        if(hideBar) {
            // Margins change only when hideBar is set: 12dp at the bottom with setBottom,
            // otherwise 18dp at the bottom and 4dp at the right.
            if(setBottom){
                imageParams.bottomMargin = AppUtils.dip2px(context.getResources(), 12);
            }else{
                imageParams.bottomMargin = AppUtils.dip2px(context.getResources(), 18);
                imageParams.rightMargin = AppUtils.dip2px(context.getResources(), 4);
            }
        }
        imageLayout.setLayoutParams(imageParams);
        if(hideBar) {
            // With the bar hidden, the single layout rounds both right corners by 4dp and hides
            // the divider line, while the other layout rounds only the bottom-right one.
            if(isSingle) {
                imageLayout.setDrawBottomRight(AppUtils.dip2px(context.getResources(), 4));
                imageLayout.setDrawTopRight(AppUtils.dip2px(context.getResources(), 4));
                lineView.setVisibility(GONE);
            }else{
                imageLayout.setDrawBottomRight(AppUtils.dip2px(context.getResources(), 4));
            }
        }
    }

    public void setHripImageView(String url){
        // The same drawable serves as placeholder and error image; loading through the application
        // context ties the request to the app rather than to an activity.
        Glide.with(context.getApplicationContext()).load(url).error(R.drawable.checkin_statusimg).placeholder(R.drawable.checkin_statusimg).fitCenter().dontAnimate().into(imageView);
    }

    public void setText(String text){
        statusTxt.setText(text);
    }

    public void setOrderId(String orderid){
        this.orderId = orderid;
    }

    public void setBtnTv(String text){
        // An empty or null label leaves the previous button text in place.
        if(TextUtils.isEmpty(text)){
            return;
        }
        actionTv.setText(text);
    }

}
