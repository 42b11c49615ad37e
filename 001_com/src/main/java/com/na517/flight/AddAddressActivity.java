package com.na517.flight;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

/**
 * 新增配送地址
 * 
 */
public class AddAddressActivity extends BaseActivity {

	/**
	 * Tapping the city row opens the city picker, whose result comes back through
	 * onActivityResult.
	 */
	private RelativeLayout cityLayout;
	private Button saveButton;
	EditText nameInput;
	EditText phoneInput;
	EditText streetInput;
	EditText zipCodeInput;
	private TextView cityText;

	/**
	 * Stays "" until the city picker returns RESULT_OK, so anything reading it must accept an
	 * empty value.
	 */
	String area = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout",
				"activity_add_address"));

		titleBar.setTitle("添加配送地址");

		cityLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(
				activity, "id", "add_city_layout"));
		cityLayout.setOnClickListener(new CitySelectListener(AddAddressActivity.this));

		saveButton = (Button) findViewById(ResourceUtil.getResId(activity,
				"id", "address_btn_save"));
		saveButton.setOnClickListener(new SaveAddressListener(AddAddressActivity.this));

		nameInput = (EditText) findViewById(ResourceUtil.getResId(activity,
				"id", "add_address_name"));
		phoneInput = (EditText) findViewById(ResourceUtil.getResId(
				activity, "id", "add_address_phone"));
		streetInput = (EditText) findViewById(ResourceUtil.getResId(
				activity, "id", "add_address_street"));
		zipCodeInput = (EditText) findViewById(ResourceUtil.getResId(
				activity, "id", "add_address_zip_code"));
		cityText = (TextView) findViewById(ResourceUtil.getResId(activity,
				"id", "add_address_select_city"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves area and the label unchanged. An OK result must carry an
		// Intent, because data is read without a null check.
		if (resultCode == RESULT_OK) {
			area = data.getStringExtra("area");
			// Turns the label black once a real city has been picked.
			cityText.setTextColor(Color.BLACK);
			cityText.setText(area);
		}
	}
}
