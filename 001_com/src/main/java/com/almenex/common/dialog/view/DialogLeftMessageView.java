/*
 * Shows an optional title and an optional message stacked in a dialog body, hiding whichever one
 * is empty. Every constructor funnels into init, which inflates the layout into this view and then
 * fills each text view from the title and message fields.
 */
package com.almenex.common.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;

public class DialogLeftMessageView extends LinearLayout {

	private TextView titleTv;
	private TextView messageTv;
	private String title;
	private String message;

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
	 * The fields must be set before init runs, because init reads them only once; the other
	 * constructors leave both null, so both text views end up GONE.
	 */
	public DialogLeftMessageView(Context context,String title, String message) {
        super(context);
		this.title = title;
		this.message = message;
	    init(context);
    }

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.dialog_left_message_view,this);

		titleTv = ((TextView) findViewById(R.id.left_message_dialog_title_tv_id));
		messageTv = ((TextView) findViewById(R.id.left_message_dialog_message_tv_id));

		// StringUtils.isEmpty decides visibility, so an empty title collapses its view instead of
		// leaving a blank line.
		if (StringUtils.isEmpty(title)) {
			titleTv.setVisibility(GONE);
		} else {
			titleTv.setVisibility(VISIBLE);
			titleTv.setText(title);
		}

		if (StringUtils.isEmpty(message)) {
			messageTv.setVisibility(GONE);
		} else {
			messageTv.setVisibility(VISIBLE);
			messageTv.setText(message);
		}
    }
}
