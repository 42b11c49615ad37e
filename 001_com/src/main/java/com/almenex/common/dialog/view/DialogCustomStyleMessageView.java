/*
 * A dialog body with an optional title above an optional message, inflated from
 * dialog_left_message_view. title and message are set only by the four-argument constructor,
 * before init runs. So the other constructors always leave both TextViews hidden, since init sees
 * null and sets them GONE. The title is drawn in fake bold unless setTitleTextNoBold is called
 * later.
 */
package com.almenex.common.dialog.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

public class DialogCustomStyleMessageView extends LinearLayout {
    private TextView titleTv;
    private TextView messageTv;
    private String title;
    private String message;

    public DialogCustomStyleMessageView(Context context) {
        super(context);
        init(context);
    }

    public DialogCustomStyleMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogCustomStyleMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DialogCustomStyleMessageView(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
        init(context);
    }

    /**
     * Runs after the fields are assigned in the four-argument constructor; it reads title and
     * message once and is not called again, so later field changes would not update the views.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_left_message_view, this);
        titleTv = findViewById(R.id.left_message_dialog_title_tv_id);
        messageTv = findViewById(R.id.left_message_dialog_message_tv_id);
        TextPaint textPaint = titleTv.getPaint();
        textPaint.setFakeBoldText(true);
        if (StringUtil.isEmpty(title)) {
            titleTv.setVisibility(GONE);
        } else {
            titleTv.setVisibility(VISIBLE);
            titleTv.setText(title);
        }
        if (StringUtil.isEmpty(message)) {
            messageTv.setVisibility(GONE);
        } else {
            messageTv.setVisibility(VISIBLE);
            messageTv.setText(message);
        }
    }

    /**
     * Takes a colour resource id, which is resolved through getResources, not a packed ARGB value.
     */
    public void setTitleColor(int colorResId) {
        titleTv.setTextColor(getResources().getColor(colorResId));
    }

    public void setTitleTextNoBold() {
        TextPaint textPaint = titleTv.getPaint();
        textPaint.setFakeBoldText(false);
    }

    /**
     * Forwards the gravity flags to the message TextView only; the title keeps its layout gravity.
     */
    public void setMessageTvGravite(int gravite) {
        messageTv.setGravity(gravite);
    }
}
