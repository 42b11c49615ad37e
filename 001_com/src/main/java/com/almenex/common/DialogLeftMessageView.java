/*
 * Compound view that inflates a layout holding a title and a message text view, and fills each
 * from the matching field or hides it with GONE when CommonUtil.isEmpty reports that field empty.
 */
package com.almenex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;

public class DialogLeftMessageView extends LinearLayout {
    private String title;
    private String message;
    private TextView titleTv;
    private TextView messageTv;

    public DialogLeftMessageView(Context context) {
        super(context);
        init(context);
    }

    public DialogLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogLeftMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The fields are assigned before init because init reads them only once; the other three
     * constructors call init with title and message still null, and nothing else writes to the
     * text views afterwards.
     */
    public DialogLeftMessageView(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
        init(context);
    }


    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below can find them.
        inflater.inflate(R.layout.dialog_left_message_view, this);

        titleTv = (TextView) findViewById(R.id.left_message_dialog_title_tv_id);
        messageTv = (TextView) findViewById(R.id.left_message_dialog_message_tv_id);
        if(CommonUtil.isEmpty(title)){
            titleTv.setVisibility(GONE);
        }else{
            titleTv.setVisibility(VISIBLE);
            titleTv.setText(title);
        }

        if(CommonUtil.isEmpty(message)){
            messageTv.setVisibility(GONE);
        }else{
            messageTv.setVisibility(VISIBLE);
            messageTv.setText(message);
        }
    }
}
