/*
 * A tip panel inflated from dialog_tip_item into itself. It shows a fixed two-part message, black
 * text followed by orange text, built through Html.fromHtml, and a confirm button that passes
 * clicks on to an OnTipConfirmListener. Every constructor runs initView, so the child views exist
 * once construction returns.
 */
package com.na517.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

public class DialogTipView extends LinearLayout {
	
	private Context context;
	OnTipConfirmListener listener;
	public void setListener(OnTipConfirmListener listener) {
		this.listener = listener;
	}

	public DialogTipView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public DialogTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	@SuppressLint("NewApi")
	public DialogTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * Two %s slots: the first is rendered in black and the second in orange.
	 */
	private String contentFormat = "<font color=\"#000000\">%s</font><font color=\"#FF9900\">%s</font>";
	private Button confirmButton;
	private TextView contentView;

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(ResourceUtil.getResId(context, "layout",
				"dialog_tip_item"), this);
		confirmButton = (Button) view.findViewById(ResourceUtil.getResId(context, "id",
				"dialog_tip_sure_btn"));
		contentView = (TextView) view.findViewById(ResourceUtil.getResId(context, "id",
				"dialog_tip_content"));
		// The <br> becomes a line break when fromHtml parses the formatted string.
		String tipText = "还未购买保险！<br>买保险，机票";
		String rebateText = "多返16元";
		contentView.setText(Html.fromHtml(String.format(contentFormat,
				tipText, rebateText)));

		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks made before setListener is called are ignored.
				if(listener!=null)
				listener.onConfirm();
			}
		});

	}

}
