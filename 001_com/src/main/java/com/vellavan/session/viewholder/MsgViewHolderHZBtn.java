/*
 * Renders a custom chat message whose attachment carries a text body and an optional button.
 * bindContentView reads the attachment, picks the bubble background by message direction, shows
 * the body with tappable links, and shows the button only when both its title and its URL are
 * non-empty. Tapping the button passes the button view and the message to the adapter's event
 * listener, if one is set.
 */
package com.vellavan.session.viewholder;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.extension.HZBtnAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

public class MsgViewHolderHZBtn extends MsgViewHolderBase {

    public MsgViewHolderHZBtn(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * Returns 0 here and in rightBackground because the bubble background is applied directly to
     * the bgLL layout in layoutDirection.
     */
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
        final HZBtnAttachment attachment = (HZBtnAttachment)message.getAttachment();
        final TextView contentTV = (TextView)findViewById(R.id.msgItemContentTV);
        final TextView btnTV = (TextView)findViewById(R.id.msgItemBtnTV);
        layoutDirection();

        // The listener is set again on every bind and reads the message field when clicked, so a
        // reused row reports the message it currently shows.
        btnTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getMsgAdapter().getEventListener()!= null){
                    getMsgAdapter().getEventListener().onCustomClick(btnTV,message);
                }
            }
        });
        contentTV.setText(attachment.getContentStr());
        // LinkMovementMethod makes link spans in the body text respond to taps.
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        // A title without a URL, or a URL without a title, keeps the button hidden; GONE also
        // frees its space in the layout.
        if(!TextUtils.isEmpty(attachment.getBtnTitleStr())&&!TextUtils.isEmpty(attachment.getBtnUrlStr())){
            btnTV.setText(attachment.getBtnTitleStr());
            btnTV.setVisibility(View.VISIBLE);
        }else{
            btnTV.setVisibility(View.GONE);
        }

    }

    private void layoutDirection() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.bgLL);
        if (isReceivedMessage()) {
            layout.setBackgroundResource(R.drawable.shape_msg_bottom_righttop_10_corners);
        } else {
            layout.setBackgroundResource(R.drawable.shape_msg_bottom_lefttop_10_corners);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_hzbtn1;
    }
}
