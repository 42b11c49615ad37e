/*
 * Lists the logged-in user's saved delivery addresses and returns the tapped one to the caller, or
 * lets the user add a new one. Addresses come from AddressManager, keyed by the stored user name;
 * a user who is not logged in sees the empty-list tip. The title bar's right button opens
 * AddAddressActivity, and whatever that page returns with RESULT_OK is passed straight back as
 * this page's own result.
 */
package com.na517.flight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.na517.model.ContactInfo;
import com.na517.uas.ErrorReporter;
import com.na517.util.AddressManager;
import com.na517.util.LocalOrderStore;
import com.na517.util.ResourceUtil;
import com.na517.util.adapter.ContactAdapter;

import java.util.ArrayList;

/**
 * 
 * 
 * @Description: 选择地址页面
 * 
 * 
 */
public class ShowAddressActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView addressList;

	private ArrayList<ContactInfo> addresses;

	private ContactAdapter addressAdapter;

	private TextView tipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(activity, "layout",
				"activity_show_address"));
		titleBar.setTitle("选择配送地址");
		// Starts empty so that the size check below still works when the user is not logged in.
		addresses = new ArrayList<ContactInfo>();
		showRightButton();
		setRightButtonIcon(ResourceUtil.getResId(activity, "drawable",
				"add_contact"));
		addressList = (ListView) findViewById(ResourceUtil.getResId(activity, "id",
				"show_address_list"));
		/* 获取本地存储的地址 */
		if (LocalOrderStore
				.isLogin(this)) {
			addresses = AddressManager.getInstance(this)
					.getAddresses(LocalOrderStore.getUserName(activity));
		}
		tipView = (TextView) findViewById(ResourceUtil.getResId(activity, "id",
				"address_tip"));
		// The adapter and click listener are attached only when there is something to pick; in the
		// empty state only the tip is shown.
		if (addresses.size() == 0) {
			tipView.setVisibility(View.VISIBLE);
		} else {
			tipView.setVisibility(View.GONE);
			addressAdapter = new ContactAdapter(this, addresses);
			addressList.setAdapter(addressAdapter);
			addressList.setOnItemClickListener(this);
			addressAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onRightClick() {
		ErrorReporter.onClick(activity, "140", null);
		openActivityForResult(AddAddressActivity.class, null,
				2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked. Any OK result, such as one from the add-address page opened
		// with code 2, closes this page and forwards that Intent unchanged.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ErrorReporter.onClick(activity, "139", null);
		Intent intent = new Intent();
		// The tapped ContactInfo goes back to the caller under the "address" key.
		intent.putExtra("address", addresses.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}
}
