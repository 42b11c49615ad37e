package com.almenex.profile.messagecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.notice.model.NoticeUnReadCount;
import com.almenex.notice.model.UnreadCountList;

public class MessageCenterHeaderView extends LinearLayout {

    public static final String NOTICE_TYPE_HOT_ACTIVITY = "03";	//热门活动
    public static final String NOTICE_TYPE_OUT = "99";
    private Context context;

    public MessageCenterHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MessageCenterHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageCenterHeaderView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * 设置数据
     */
    public void setData(UnreadCountList unreadCountList){
        if(unreadCountList == null){
            setVisibility(GONE);
            return;
        }
        removeAllViews();
        setVisibility(VISIBLE);
        for(int i=0;i<unreadCountList.getUnreadCountList().size();i++){
            NoticeUnReadCount unReadCount = unreadCountList.getUnreadCountList().get(i);
            if(!MessageCenterHeaderView.NOTICE_TYPE_OUT.equals(unReadCount.getNoticeTypeCode())) {
                MessageCenterHeaderViewItem item = new MessageCenterHeaderViewItem(context);
                item.setData(unReadCount);
                addView(item);
            }
        }
        //删除最后一个分割线
        if (getChildCount() > 0) {
            ((MessageCenterHeaderViewItem)getChildAt(getChildCount() - 1)).hideDividerView();
        }
        //下面添加分割栏
        View dividerView = new View(context);
        dividerView.setBackgroundColor(context.getResources().getColor(R.color.color_divider));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.getScreenWidth(context), StringUtil.dip2px(context, 0.5f));
        addView(dividerView, lp);

        View spacingView = new View(context);
        addView(spacingView, 1, StringUtil.dip2px(context, 7.0f));
        invalidate();
    }
}
