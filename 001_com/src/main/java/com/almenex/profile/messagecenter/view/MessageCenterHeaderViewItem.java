package com.almenex.profile.messagecenter.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.notice.model.NoticeUnReadCount;
import com.almenex.profile.messagecenter.OtherMessageActivity;

public class MessageCenterHeaderViewItem extends LinearLayout {
    private Context mContext;
    private View itemView;
    private TextView titleTv;
    private TextView unReadTextTv;
    private NoticeUnReadCount unReadCount;
    private View dividerView;

    public MessageCenterHeaderViewItem(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MessageCenterHeaderViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageCenterHeaderViewItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.act_message_center_header_item, this);
        itemView = findViewById(R.id.act_message_center_header_item_view_id);
        titleTv = (TextView)findViewById(R.id.act_message_center_header_item_title_tv_id);
        unReadTextTv = (TextView)findViewById(R.id.act_message_center_header_item_readflag_tv_id);
        dividerView = findViewById(R.id.act_message_center_header_item_divider_id);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(unReadCount == null){
                    return;
                }
                TrackUtil.trackEvent(mContext, unReadCount.getNoticeTypeDesc());
                gotoMessageList();
                //点击跳转之后设置为已读数量
                unReadTextTv.setVisibility(GONE);
                unReadCount.setUnreadCount(0);
                PreferenceUtils.saveNoticeUnReadCount(unReadCount);
            }
        });
    }

    /**
     * 设置数据
     */
    public void setData(NoticeUnReadCount unReadCount){
        if(unReadCount == null){
            setVisibility(GONE);
            return;
        }
        this.unReadCount = unReadCount;
        titleTv.setText(unReadCount.getNoticeTypeDesc());
        if(unReadCount.getUnreadCount() > 0){
            unReadTextTv.setText(unReadCount.getUnreadCount() + "");
            unReadTextTv.setVisibility(VISIBLE);
        }else{
            unReadTextTv.setVisibility(GONE);
        }
    }

    /**
     * 隐藏分割线
     */
    public void hideDividerView(){
        dividerView.setVisibility(GONE);
    }


    private void gotoMessageList(){
        Intent intent = new Intent(mContext, OtherMessageActivity.class);
        intent.putExtra("noticeTypeCode", unReadCount.getNoticeTypeCode());
        intent.putExtra("noticeTypeName", unReadCount.getNoticeTypeDesc());
        mContext.startActivity(intent);

    }
}
