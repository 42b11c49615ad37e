/*
 * Renders a need card message with a title line and an optional body that has tappable links.
 * bindContentView casts the attachment, styles the bgLL layout for the message direction, then
 * fills the text views. The body is hidden when its content is empty. Both side-background hooks
 * return 0 because the background is set directly in layoutDirection.
 */
package com.vellavan.session.viewholder;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.extension.HZBtnAttachment2;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

/**
 * 创建需求卡片
 */
public class MsgViewHolderHZBtn2 extends MsgViewHolderBase {

    public MsgViewHolderHZBtn2(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
        final HZBtnAttachment2 attachment = (HZBtnAttachment2)message.getAttachment();
        layoutDirection();
        TextView titleTV = (TextView)findViewById(R.id.titleTV);
        TextView contentTV = (TextView)findViewById(R.id.contentTV);

        titleTV.setText(attachment.getTitleStr());

        // Null or empty content hides the body with GONE, so the card shrinks to just the title.
        if(!TextUtils.isEmpty(attachment.getContentStr())){
            contentTV.setText(attachment.getContentStr());
            contentTV.setMovementMethod(LinkMovementMethod.getInstance());
            contentTV.setVisibility(View.VISIBLE);
        }else{
            contentTV.setVisibility(View.GONE);
        }

    }

    private void layoutDirection() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.bgLL);
        // Received and sent cards mirror each other: the wider 15dp horizontal padding sits on the
        // left for received messages and on the right for sent ones, with 12dp top and bottom;
        // dip2px converts these to pixels for the screen density.
        if (isReceivedMessage()) {
            layout.setBackgroundResource(R.drawable.shape_msg_createneed_bottom_righttop_10_corners);
            layout.setPadding(ScreenUtil.dip2px(15),ScreenUtil.dip2px(12),ScreenUtil.dip2px(10),ScreenUtil.dip2px(12));
        } else {
            layout.setBackgroundResource(R.drawable.shape_msg_createneed_bottom_lefttop_10_corners);
            layout.setPadding(ScreenUtil.dip2px(10),ScreenUtil.dip2px(12),ScreenUtil.dip2px(15),ScreenUtil.dip2px(12));
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_hzbtn2;
    }
}
