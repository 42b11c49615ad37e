/*
 * Collects a delivery address and returns it to the caller as an activity result. onCreate finds
 * the form views and wires two listeners. The region can only come from the picker:
 * onActivityResult stores the picker's "area" result in the shared area field and shows it. The
 * save listener reads the inputs plus that field, checks them in order and, if all pass, finishes
 * with a new ContactInfo. Because area starts empty, saving before a region is picked stops at the
 * region check.
 */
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

	private RelativeLayout cityLayout;
	private Button saveButton;
	EditText nameInput;
	EditText phoneInput;
	EditText streetInput;
	EditText zipCodeInput;
	private TextView cityText;

	/**
	 * Stays empty until the picker returns a region; SaveAddressListener treats an empty value as
	 * no region chosen.
	 */
	String area = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and views are found by resource name at run time through ResourceUtil, so every
		// name string here must match a resource name exactly.
		setContentView(ResourceUtil.getResId(getApplication(), "layout",
				"activity_add_address"));

		titleBar.setTitle("添加配送地址");

		cityLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(
				activity, "id", "add_city_layout"));
		// Each listener is a static nested class that holds this activity and reaches its fields
		// through it.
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
		// Only an OK result changes the region, so a cancelled picker leaves area and the text as
		// they were. On OK the returned Intent is read directly and must carry "area".
		if (resultCode == RESULT_OK) {
			area = data.getStringExtra("area");
			// The city text is drawn in black once it shows a picked region.
			cityText.setTextColor(Color.BLACK);
			cityText.setText(area);
		}
	}

	/** The region picker (province, city, district); its "area" comes back to onActivityResult. */
	static final class CitySelectListener implements android.view.View.OnClickListener {
		private final AddAddressActivity page;

		CitySelectListener(AddAddressActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(android.view.View v) {
			// Uses request code 1, but onActivityResult does not look at the code, so any OK
			// result updates the region.
			page.openActivityForResult(SelectAddressActivity.class, null, 1);
		}
	}

	/**
	 * Saves the address (kept for the signed-in user) and hands it back as "address"; name, an
	 * 11-digit mobile, the region and the street are required.
	 */
	static final class SaveAddressListener implements android.view.View.OnClickListener {
		private final AddAddressActivity page;

		SaveAddressListener(AddAddressActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(android.view.View v) {
			// Name, phone and street are trimmed, so leading and trailing spaces are dropped both
			// for the checks and for the saved values.
			String name = page.nameInput.getText().toString().trim();
			String phone = page.phoneInput.getText().toString().trim();
			String street = page.streetInput.getText().toString().trim();
			// The checks run in form order and return at the first failure, so a tap shows at most
			// one toast.
			if (com.na517.util.StringUtil.isEmpty(name)) {
				com.na517.util.ToastUtil.show(page.activity, "请输入收件人姓名");
				return;
			}
			if (!com.na517.util.PhoneUtil.isMobile(phone)) {
				com.na517.util.ToastUtil.show(page.activity, "请输入正确的11位手机号码");
				return;
			}
			if (com.na517.util.StringUtil.isEmpty(page.area)) {
				com.na517.util.ToastUtil.show(page.activity, "请选择所在地区");
				return;
			}
			if (com.na517.util.StringUtil.isEmpty(street)) {
				com.na517.util.ToastUtil.show(page.activity, "请输入详细地址");
				return;
			}
			com.na517.model.ContactInfo address = new com.na517.model.ContactInfo();
			address.name = name;
			address.phone = phone;
			address.city = page.area;
			address.street = street;
			// The zip code is optional; it is trimmed and stored as typed, even when blank.
			address.zipcode = page.zipCodeInput.getText().toString().trim();
			// When someone is signed in, AddressManager also stores the address under that user
			// name. In every case the address goes back to the caller.
			if (com.na517.util.LocalOrderStore.isLogin(page.activity)) {
				com.na517.util.AddressManager.getInstance(page.activity).addAddress(
						com.na517.util.LocalOrderStore.getUserName(page.activity), address);
			}
			Intent data = new Intent();
			data.putExtra("address", address);
			page.setResult(RESULT_OK, data);
			page.finish();
		}
	}
}
