/*
 * Lets the user pick a delivery address in three steps: province, then city, then district.
 * selectionLevel, 0 to 2, holds the current step. Each tap stores the name, loads the next level
 * into a new AddressAdapter and marks the next tab. The district tap returns the three names
 * joined as "area" with RESULT_OK. Back walks up one level, clearing the name of the level left,
 * and finishes from the province level.
 */
package com.na517.flight;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.na517.model.Address;
import com.na517.util.AddressManager;
import com.na517.util.ResourceUtil;
import com.na517.util.adapter.AddressAdapter;

import java.util.ArrayList;

public class SelectAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ListView addressListView;
	private AddressAdapter addressAdapter;
	/**
	 * Each level's list is kept so goBackLevel can show it again without reloading.
	 */
	private ArrayList<Address>  provinceAddresses, cityAddresses, areaAddresses;
	private String areaName, cityName, provinceName;
	private RadioButton provinceRadio, cityRadio, areaRadio;
	// 用户目前所在级别
	private int selectionLevel = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(activity, "layout", "activity_select_city"));
		titleBar.setTitle("配送地址");
		
		provinceRadio = (RadioButton) findViewById(ResourceUtil.getResId(activity, "id", "radio_province"));
		cityRadio = (RadioButton) findViewById(ResourceUtil.getResId(activity, "id", "radio_city"));
		areaRadio = (RadioButton) findViewById(ResourceUtil.getResId(activity, "id", "radio_area"));
		
		addressListView = (ListView) findViewById(ResourceUtil.getResId(activity, "id", "city_list"));
		
		provinceAddresses = AddressManager.getInstance(this).getProvinces();
		addressAdapter = new AddressAdapter(this, provinceAddresses);
		addressListView.setAdapter(addressAdapter);
		addressListView.setOnItemClickListener(this);
		addressAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		// position indexes the list of the current level, so the level must match the adapter
		// being shown.
		if (selectionLevel == 0) {// 请选择省
			Address address = provinceAddresses.get(position);
			provinceRadio.setText(address.name);
			provinceRadio.setCompoundDrawables(null, null, null, null);
			Drawable drawable =  activity.getResources().getDrawable(
					ResourceUtil.getResId(activity, "drawable", "address_selected"));
			// setCompoundDrawables needs explicit bounds; the drawable's minimum size is used.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			cityRadio.setCompoundDrawables(drawable, null, null, null);
			// Each stored name ends with a space so the three can be joined directly.
			provinceName = address.name + " ";
			
			cityAddresses = AddressManager.getInstance(activity).getCities(address.code);
			addressAdapter = new AddressAdapter(this, cityAddresses);
			addressListView.setAdapter(addressAdapter);
			addressAdapter.notifyDataSetChanged();
		} else if (selectionLevel == 1) { // 请选择市 
			Address address = cityAddresses.get(position);
			cityName = address.name + " ";
			cityRadio.setText(address.name);
			cityRadio.setCompoundDrawables(null, null, null, null);
			Drawable drawable =  activity.getResources().getDrawable(
					ResourceUtil.getResId(activity, "drawable", "address_selected"));
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			areaRadio.setCompoundDrawables(drawable, null, null, null);
			
			areaAddresses = AddressManager.getInstance(activity).getAreas(address.code, address.name);
			Address otherArea = new Address();
			otherArea.name = "其它区";
			// "其它区" is added after the district list with no code set, as a choice for any
			// district not listed.
			areaAddresses.add(otherArea);
			addressAdapter = new AddressAdapter(this, areaAddresses);
			addressListView.setAdapter(addressAdapter);
			addressAdapter.notifyDataSetChanged();
		} else if (selectionLevel == 2) { // 查看区
			Address address = areaAddresses.get(position);
			areaName = address.name + " ";
			
			Intent intent = new Intent();
			// Example: names A, B and C give "A B C ", with a trailing space.
			StringBuffer sb = new StringBuffer(provinceName);
			sb.append(cityName);
			sb.append(areaName);
			intent.putExtra("area", sb.toString());
			setResult(RESULT_OK, intent);
			finish();
		}
		
		selectionLevel++;
	}
	
	private void goBackLevel() {
		// The level being left has its name cleared; the names and icons on the tab buttons are
		// kept.
		if (selectionLevel == 2) { // 返回城市
			areaName = "";
			addressAdapter = new AddressAdapter(this, cityAddresses);
			addressListView.setAdapter(addressAdapter);
			addressAdapter.notifyDataSetChanged();
		} else if (selectionLevel == 1) { // 返回省级
			cityName = "";
			addressAdapter = new AddressAdapter(this, provinceAddresses);
			addressListView.setAdapter(addressAdapter);
			addressAdapter.notifyDataSetChanged();
		} else {
			finish();
		}
		
		selectionLevel--;
	}
	
	@Override
	public final void goBack() {
		// The title bar's back path does the same one-level step as the back key.
		goBackLevel();
	}

	/**
	 * 按键行为
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the default finish only happens through goBackLevel at the province
		// level.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackLevel();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
}
