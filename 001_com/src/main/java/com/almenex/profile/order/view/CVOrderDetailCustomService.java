/*
 * Compound view for the order detail's product-box section. It inflates its layout, finds the
 * state and detail labels and the row container, and fills them from setData. With no items it
 * shows a prompt and a product-box label. With items it shows a selected state, a view-details
 * label and one item row per non-null entry. A tap on the outer content view is tracked and then
 * forwarded to the listener.
 */
package com.almenex.profile.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.profile.order.model.CustomServiceOrde;

import java.util.List;

public class CVOrderDetailCustomService extends LinearLayout {

    private Context mContext;
    //整体布局
    private View customServiceContentView;
    //百宝箱选中商品布局
    private LinearLayout customServiceSelectLayout;
    //是否选择状态-Tv
    private TextView customServiceSelectedStateTv;
    //百宝箱详情-Tv
    private TextView customServiceDetailTv;


    /**
     * Can be set at any time; while it is null, taps are neither tracked nor forwarded.
     */
    public void setListener(CustomServiceListener listener) {
        this.listener = listener;
    }

    //百宝箱监听
    private CustomServiceListener listener;

    public interface CustomServiceListener{
        void onServiceClick();
    }

    public CVOrderDetailCustomService(Context context) {
        super(context);
        init(context);
    }

    public CVOrderDetailCustomService(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVOrderDetailCustomService(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context){
        mContext = context;
        // Inflates with this view as root, so the children found below live inside it.
        LayoutInflater.from(mContext).inflate(R.layout.hotelorder_detail_custom_service,this);
        customServiceContentView = findViewById(R.id.hotelorder_detail_cousom_service_view_id);
        customServiceSelectLayout = (LinearLayout)findViewById(R.id.hotelorder_detail_custom_service_content_view_id);
        customServiceSelectedStateTv = (TextView)findViewById(R.id.hotelorder_detail_custom_service_select_state_tv_id);
        customServiceDetailTv= (TextView)findViewById(R.id.hotelorder_detail_custom_service_detail_tv_id);
        customServiceContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs only when a listener is set, and always before the callback fires.
                if(listener != null){
                    TrackUtil.trackEvent(mContext,"订单详情-百宝箱");
                    listener.onServiceClick();
                }
            }
        });
    }

    /**
     * 填充数据
     * @param tips
     * @param customServiceItemInfos
     */
    public void setData(String tips, List<CustomServiceOrde> customServiceItemInfos){
        // Clears rows from a previous call so that repeated setData calls do not stack item views.
        customServiceSelectLayout.removeAllViews();
        if(StringUtil.isEmpty(customServiceItemInfos)){
            // Falls back to a fixed prompt when tips is empty; tips is ignored once items exist.
            customServiceSelectedStateTv.setText(StringUtil.isEmpty(tips)?"个性服务，等你来订哟":tips);
            customServiceSelectedStateTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            customServiceDetailTv.setText("百宝箱");
        }else{
            customServiceSelectedStateTv.setText("已     选");
            customServiceSelectedStateTv.setTextColor(mContext.getResources().getColor(R.color.color_hint));
            customServiceDetailTv.setText("查看详情");
            // Null entries are skipped, so a list of three with one null yields two rows.
            for (CustomServiceOrde item : customServiceItemInfos) {
                if(item != null){
                    customServiceSelectLayout.addView(new CVOrderDetailCustomServiceItem(mContext,item));
                }
            }
        }
    }
}
