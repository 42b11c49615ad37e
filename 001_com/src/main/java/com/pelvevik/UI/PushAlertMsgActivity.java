/*
 * Shows a title and message taken from the launching intent's "title" and "msg" extras in a dialog
 * layout, and closes itself when its single button is tapped.
 */
package com.pelvevik.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.R;

public class PushAlertMsgActivity extends AbstractBaseActivity {
	private TextView titleView;
	private TextView messageView;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_msg_alert_dialog);
		titleView = (TextView) findViewById(R.id.title);
		messageView = (TextView) findViewById(R.id.message);
		confirmButton = (Button) findViewById(R.id.btn);
		Intent intent = getIntent();
		// A missing extra gives null, which setText shows as empty text.
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("msg");
		this.titleView.setText(title);
		this.messageView.setText(message);
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
