/*
 * Builds its form in code and pre-fills it from the intent; onClick is wired only to the OK
 * button. The result goes back with RESULT_OK and the page closes. Leaving any other way gives the
 * caller the default canceled result with no data.
 */
package com.norsabex.umesdk.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 常客卡: the frequent-flyer card of a passenger (extras cardType, cardNum, airline). "确定" hands
 * back cardType and cardNo; an empty number is not accepted.
 */
public class CheckinfoFrequentFlyerCardActivity extends Activity implements View.OnClickListener {

	private EditText cardTypeEdit;

	private EditText cardNumEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("常客卡");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		cardTypeEdit = new EditText(this);
		cardTypeEdit.setHint("常客卡类型");
		cardNumEdit = new EditText(this);
		cardNumEdit.setHint("常客卡号");
		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(this);
		root.addView(cardTypeEdit);
		root.addView(cardNumEdit);
		root.addView(okButton);
		setContentView(root);

		Intent intent = getIntent();
		String cardType = intent.getStringExtra("cardType");
		// Without a card type the airline's own card is meant.
		cardTypeEdit.setText(TextUtils.isEmpty(cardType) ? intent.getStringExtra("airline") : cardType);
		cardNumEdit.setText(intent.getStringExtra("cardNum"));
	}

	@Override
	public void onClick(View v) {
		// Both fields are trimmed, so spaces alone count as empty. Only the number is required;
		// the type may be blank.
		String cardNo = cardNumEdit.getText().toString().trim();
		if (TextUtils.isEmpty(cardNo)) {
			// The page stays open and shows the error on the number field.
			cardNumEdit.setError("请输入常客卡号");
			return;
		}
		Intent data = new Intent();
		data.putExtra("cardType", cardTypeEdit.getText().toString().trim());
		// The number goes back as "cardNo", although it came in as "cardNum".
		data.putExtra("cardNo", cardNo);
		setResult(RESULT_OK, data);
		finish();
	}
}
