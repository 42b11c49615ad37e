/*
 * Shows a date picker preset from the "DATE" extra and, when the button is pressed, returns the
 * picked date under "DATE" with RESULT_OK.
 */
package com.na517.flight;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

public class DatePickerActivity extends Activity {

	DatePicker datePicker;
	private TextView tipsText;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResId(this,
				"layout", "activity_datapicker"));
		
		tipsText = (TextView) findViewById(ResourceUtil.getResId(this,
				"id", "timetips"));
		tipsText.setText("请选择日期");
		
		confirmButton = (Button) findViewById(ResourceUtil.getResId(this,
				"id", "mybutton"));

		datePicker = (DatePicker) findViewById(ResourceUtil.getResId(this,
				"id", "myDatePicker"));
		confirmButton.setOnClickListener(new DatePickerConfirmListener(this));

		// "DATE" is split on "-" into year, month and day, and the 1-based month becomes
		// DatePicker's 0-based month (3 becomes 2). A missing or malformed value is caught and the
		// picker keeps its default, the current date.
		try {
			String date = getIntent().getStringExtra("DATE");
			String s[] = date.split("-");
			datePicker.updateDate(Integer.parseInt(s[0]),
					Integer.parseInt(s[1]) - 1, Integer.parseInt(s[2]));
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/** Hands the picked day back as "DATE" (yyyy-MM-dd, month 1-based). */
	static final class DatePickerConfirmListener implements android.view.View.OnClickListener {
		private final DatePickerActivity activity;

		DatePickerConfirmListener(DatePickerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			DatePicker picker = activity.datePicker;
			// Locale.US keeps ASCII digits on every device locale. The month goes back to 1-based
			// and every part is zero-padded, so month index 0 gives "01".
			String date = String.format(java.util.Locale.US, "%04d-%02d-%02d", picker.getYear(),
					picker.getMonth() + 1, picker.getDayOfMonth());
			android.content.Intent data = new android.content.Intent();
			data.putExtra("DATE", date);
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}
}
