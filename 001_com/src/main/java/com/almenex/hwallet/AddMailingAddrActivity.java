/*
 * Collects one mailing address on a form, checks it and posts it to the add or the update
 * endpoint, then hands the saved MailAddress back through MailAddressCache. onCreate picks the
 * mode once: update only when the "isUpdate" extra is set and the cache holds an address,
 * otherwise add, starting from a blank MailAddress. The city and district come only from
 * ChooseAddressActivity's result, which writes them into the same address object that save reads
 * later, so save needs a chosen CityCode before it sends anything. The save answer arrives in
 * onResponseSuccess, which caches the address and closes the page with RESULT_OK.
 */
package com.almenex.hwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.City;
import com.pelvevik.entity.MailAddress;
import com.pelvevik.UI.fragment.My.MailAddressCache;
import com.almenex.hwallet.model.DistrictDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a mailing address of the member or changes one ("isUpdate": the address in
 * MailAddressCache): receiver, mobile, city and district (ChooseAddressActivity), street and zip
 * code. The saved address is left in MailAddressCache and the page closes with RESULT_OK; the
 * opener reads it there.
 */
public class AddMailingAddrActivity extends AbstractBaseActivity implements View.OnClickListener {

    static final String URL_ADD_ADDRESS = "/local/Guest/AddPostAddress/";
    static final String URL_UPDATE_ADDRESS = "/local/Guest/UpdatePostAddress/";
    /**
     * REQUEST_SAVE is the request code the save answer is matched on in onResponseSuccess;
     * REQUEST_CHOOSE_CITY is the activity-result code of the city picker.
     */
    static final int REQUEST_SAVE = 1;
    static final int REQUEST_CHOOSE_CITY = 2;

    private EditText nameEdit, phoneEdit, streetEdit, zipEdit;
    private TextView cityText;
    private boolean isUpdate;
    /**
     * The single address the form edits, never null after onCreate; the city picker writes into it
     * at once, while the text fields are copied into it only at save.
     */
    private MailAddress address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        nameEdit = (EditText) findViewById(R.id.add_address_name);
        phoneEdit = (EditText) findViewById(R.id.add_address_phone);
        streetEdit = (EditText) findViewById(R.id.add_address_street);
        zipEdit = (EditText) findViewById(R.id.add_address_zip_code);
        cityText = (TextView) findViewById(R.id.add_address_select_city);
        findViewById(R.id.add_city_layout).setOnClickListener(this);
        cityText.setOnClickListener(this);
        findViewById(R.id.address_btn_save).setOnClickListener(this);
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        address = isUpdate ? MailAddressCache.getMailAddress() : null;
        // When update was asked but the cache is empty, the page falls back to add mode, so no
        // "Id" is sent.
        if (address == null) {
            address = new MailAddress();
            isUpdate = false;
        } else {
            nameEdit.setText(address.ReceiverName);
            phoneEdit.setText(address.Mobile);
            streetEdit.setText(address.Address);
            zipEdit.setText(address.ZipCode);
            showCity();
        }
    }

    /**
     * Joins province, city and area names with no separator, each null read as empty; e.g. a city
     * name with no province or area shows just that name.
     */
    private void showCity() {
        String text = StringUtil.nullToEmpty(address.ProvinceChs) + StringUtil.nullToEmpty(address.CityChs)
                + StringUtil.nullToEmpty(address.AreaChs);
        cityText.setText(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the city row and its text open the picker.
        if (id == R.id.add_city_layout || id == R.id.add_address_select_city) {
            startActivityForResult(new Intent(this, ChooseAddressActivity.class), REQUEST_CHOOSE_CITY);
        } else if (id == R.id.address_btn_save) {
            save();
        }
    }

    /**
     * The checks run in form order and stop at the first failure with a toast: receiver, phone
     * (AppUtils rule), a chosen city code, then street; the zip code is optional and may be empty.
     */
    private void save() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String street = streetEdit.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.show(this, "请填写收件人");
            return;
        }
        if (!AppUtils.isPhoneNumberValid(phone)) {
            ToastUtil.show(this, "请填写正确的手机号");
            return;
        }
        if (StringUtil.isEmpty(address.CityCode)) {
            ToastUtil.show(this, "请选择所在城市");
            return;
        }
        if (StringUtil.isEmpty(street)) {
            ToastUtil.show(this, "请填写详细地址");
            return;
        }
        // The fields are written into address before the request goes out, so the object cached on
        // success holds what was sent.
        address.ReceiverName = name;
        address.Mobile = phone;
        address.Address = street;
        address.ZipCode = zipEdit.getText().toString().trim();
        JSONObject params = new JSONObject();
        try {
            if (isUpdate) {
                // "Id" is sent only in update mode; in add mode the id comes back in the answer.
                params.put("Id", address.Id);
            }
            params.put("ReceiverName", address.ReceiverName);
            params.put("Mobile", address.Mobile);
            // The optional names and area code go out as empty strings rather than being left out;
            // CityCode needs no such guard because it was checked above.
            params.put("ProvinceChs", StringUtil.nullToEmpty(address.ProvinceChs));
            params.put("CityCode", address.CityCode);
            params.put("CityChs", StringUtil.nullToEmpty(address.CityChs));
            params.put("AreaCode", StringUtil.nullToEmpty(address.AreaCode));
            params.put("AreaChs", StringUtil.nullToEmpty(address.AreaChs));
            params.put("Address", address.Address);
            params.put("ZipCode", address.ZipCode);
            params.put("IsDefault", address.IsDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo info = new RequestInfo(REQUEST_SAVE, isUpdate ? URL_UPDATE_ADDRESS : URL_ADD_ADDRESS, params,
                new ResponseResult(), this, true);
        info.needLogin = true;
        RequestSender.send(this, info);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (requestCode == REQUEST_SAVE) {
            if (result != null && result.isSuccess()) {
                Object id = result.getData();
                // Only in add mode is the returned id parsed, e.g. "57" sets Id to 57; a
                // non-numeric value leaves Id as it was.
                if (!isUpdate && id != null) {
                    try {
                        address.Id = Integer.parseInt(id.toString());
                    } catch (NumberFormatException e) {
                        // the server answered no id: the list is asked again by the opener
                    }
                }
                MailAddressCache.setMailAddress(address);
                // The "source" extra the page was opened with is echoed back unchanged in the
                // result.
                setResult(RESULT_OK, new Intent().putExtra("source", getIntent().getStringExtra("source")));
                finish();
            } else if (result != null) {
                ToastUtil.show(this, result.getMessage());
            }
        }
        return super.onResponseSuccess(result, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's RESULT_CHOOSEDISTRICT with data counts; a cancel keeps the previous
        // choice.
        if (requestCode == REQUEST_CHOOSE_CITY && resultCode == ChooseAddressActivity.RESULT_CHOOSEDISTRICT && data != null) {
            City city = (City) data.getSerializableExtra("selectCity");
            DistrictDetailInfo district = (DistrictDetailInfo) data.getSerializableExtra("selectDistrict");
            // Without a city nothing changes; a city without a district clears area code and name,
            // so a district left from an earlier city is not kept.
            if (city != null) {
                address.ProvinceChs = city.provinceName;
                address.CityCode = city.cityCode;
                address.CityChs = city.cityName;
                address.AreaCode = district != null ? district.districtCode : null;
                address.AreaChs = district != null ? district.districtName : null;
                showCity();
            }
        }
    }
}
