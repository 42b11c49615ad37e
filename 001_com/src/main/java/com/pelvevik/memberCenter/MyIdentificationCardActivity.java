/*
 * Lets a member pick an identity document type and enter its number, then sends gender, ID number,
 * name, ID type and a validation code to /local/guest/UpdateGuest/. The GuestInfo and validation
 * code come from the launching Intent. Both action-bar buttons open a confirmation dialog rather
 * than acting directly; confirming runs submitUpdate. submitUpdate calls validateInput, which
 * checks the entry and writes the chosen type and number back into that GuestInfo before the JSON
 * is built. onResponseSuccess receives the reply, and on success stores the number and type code
 * in preferences, returns RESULT_OK and closes the screen.
 */
package com.pelvevik.memberCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.CardTypeAdapter;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.CardType;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.widget.MyPopupWindow;
import com.almenex.common.TrackUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIdentificationCardActivity extends AbstractBaseActivity implements View.OnClickListener {
	private RelativeLayout cardTypeLayout;
	private TextView cardTypeText;
	private EditText cardNumEdit;
	private ActionBar actionBar;
	private GuestInfo guestInfo;
	private String validCode;
	private int selectedIndex = -1;
	/**
	 * Currently chosen document type. It stays null until the user picks one or initData sets the
	 * default, and validateInput refuses to submit while it is null.
	 */
	private CardType cardType = null;
	private MyPopupWindow popupWindow;
	/**
	 * Request code handed to RequestSender and compared in onResponseSuccess, so only the update
	 * reply leads to saveAndFinish.
	 */
	private int requestType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackEvent(this, "100014");
		setContentView(R.layout.activity_identification_card);
		// initViews must run first, because bindListeners and initData both use the views it looks
		// up; initData writes into cardTypeText.
		initViews();
		bindListeners();
		initData();
	}

	private void initViews() {
		cardTypeLayout = (RelativeLayout) findViewById(R.id.btn_card_type);
		cardTypeText = (TextView) findViewById(R.id.btn_card_type_text);
		cardNumEdit = (EditText) findViewById(R.id.btn_card_num_text);
		actionBar = (ActionBar) findViewById(R.id.actionBar);
	}

	private void bindListeners() {
		cardTypeLayout.setOnClickListener(this);
		actionBar.setOnClickActionListener(this);
		actionBar.setOnClickHomeListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		guestInfo = (GuestInfo) intent.getSerializableExtra("guestInfo");
		validCode = intent.getStringExtra("validCode");
		// The C01 default is applied only when idType is non-null and StringUtil.isEmpty treats it
		// as empty. A null or non-empty idType leaves cardType null, so the user has to choose a
		// type.
		if(guestInfo!=null && guestInfo.idType != null && StringUtil.isEmpty(guestInfo.idType)) {
			cardType = new CardType();
			cardType.code = "C01";
			cardType.name = "居民身份证";
			cardTypeText.setText(cardType.name);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_card_type) {
			showCardTypePicker();
		} else if (v.getId() == actionBar.findViewById(R.id.btnAction_lay).getId()) {
			showConfirmDialog(R.id.btnAction_lay);
		} else if(v.getId() == actionBar.findViewById(R.id.btnHome_lay).getId()) {
			showConfirmDialog(R.id.btnHome_lay);
		}
	}

	private void showCardTypePicker() {
		// A new popup is built on every tap, and the field holds the latest one so the item
		// listener can dismiss it.
		popupWindow = new MyPopupWindow(this, R.layout.select_checkin_night);
		((TextView)popupWindow.findViewById(R.id.title)).setText(R.string.MSG_MYHTINNS_027);
		final ListView listView  = (ListView) popupWindow.findViewById(R.id.night_list);
		final CardTypeAdapter adapter = new CardTypeAdapter(this, 1, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cardType = adapter.getItem(position);
				selectedIndex = position;
				cardTypeText.setText(cardType.name);
				popupWindow.dismiss();
			}
		});
		// Gives the adapter the current cardType, which may be null, before the list is shown.
		adapter.setSelection(cardType);
		popupWindow.showAtLocation((android.view.View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
	}

	private void submitUpdate() {
		if (validateInput()) {
			// dialog and context come from AbstractBaseActivity; the dialog is dismissed in both
			// response callbacks.
			dialog = NetworkUtil.createLoadingDialog(this, context.getResources().getString(R.string.MSG_MYHTINNS_036));
			dialog.show();
			try {
				JSONObject object = new JSONObject();
				
				// By this point validateInput has overwritten guestInfo.idType and idCode, so the
				// request carries the edited values. This relies on guestInfo from the Intent
				// being non-null.
				object.put("gender", guestInfo.sex);
				object.put("idNo", guestInfo.idCode);
				object.put("name", guestInfo.Name);
				object.put("idType", guestInfo.idType);
				object.put("validCode", validCode);
				RequestSender.send(this, new RequestInfo(requestType,
						"/local/guest/UpdateGuest/", object, new ResponseResult(),
						this, true));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	private boolean validateInput() {
		if (cardType == null) {
			NetworkUtil.show(this, R.string.MSG_MYHTINNS_027);
			return false;
		} 
		// The number is checked only when guestInfo's masked card is non-null and is either empty
		// or differs from the trimmed field text. Leaving an existing masked number untouched
		// skips the check.
		if (guestInfo != null && guestInfo.getMaskIdCard() != null
				&& (guestInfo.getMaskIdCard().equals("")//当维护传过来的为空时
						|| !cardNumEdit.getText().toString().trim().equals(guestInfo.getMaskIdCard()))) {//当维护传过来不为空，而且用户修改了的情况下
			// Type C01 goes through AppUtils.CheckIDNumber; any other type only needs non-empty
			// text after trimming.
			if(cardType != null && "C01".equals(cardType.code)) {
				if (!AppUtils.CheckIDNumber(cardNumEdit.getText().toString().trim())) {
					NetworkUtil.show(this, R.string.MSG_MYHTINNS_029);
					return false;
				}
			} else {
				if (cardType != null && !"C01".equals(cardType.code) && !isNonEmpty(cardNumEdit.getText().toString().trim())) {
					NetworkUtil.show(this, "请输入证件号");
					return false;
				}
			}
		}

		if (guestInfo != null) {
			if( cardType != null){
				guestInfo.idType = cardType.code;
			}

			// If the field still equals the singleton GuestInfo's masked card, the singleton's
			// full idCode is submitted instead of the masked text. Otherwise the typed text is
			// used.
			if(GuestInfo.GetInstance() != null && GuestInfo.GetInstance().getMaskIdCard() != null
					&& cardNumEdit.getText().toString().trim().equals(GuestInfo.GetInstance().getMaskIdCard()))
				guestInfo.idCode = GuestInfo.GetInstance().idCode;
			else
				guestInfo.idCode = cardNumEdit.getText().toString().trim();
		}

		return true;
	}

	@Override
	public boolean onResponseSuccess(ResponseResult result, int requestType) {
		if (dialog != null)
			dialog.dismiss();
		// A failed result shows the server message whatever the request code. Only a successful
		// reply to this screen's request saves and finishes.
		if (!result.isSuccess()) {
			NetworkUtil.show(this, result.getMessage());
		} else if (requestType == this.requestType) {
			if (result.isSuccess()) {
				NetworkUtil.show(this, cardType==null?"绑定成功！":cardType.name+"绑定成功！");
				TrackUtil.trackEvent(this, "100018");
				saveAndFinish();
			}
		}
		return super.onResponseSuccess(result, requestType);
	}

	@Override
	public boolean onResponseError(Throwable error, String strResult, int requestType) {
		if (dialog != null)
			dialog.dismiss();
		return super.onResponseError(error, strResult, requestType);
	}

	private void showConfirmDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The action button warns that a bound number cannot be changed later. Any other id (the
		// home button) asks whether to save, and its cancel button closes the screen without
		// submitting.
		if (id == R.id.btnAction_lay) {
			TrackUtil.trackEvent(this, "100015");
			builder.setMessage("请确认正确输入证件号码，一旦绑定不做修改。");
			builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					TrackUtil.trackEvent(MyIdentificationCardActivity.this, "100017");
					submitUpdate();
				}
			});
			builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			TrackUtil.trackEvent(this, "100016");
		} else {
			builder.setMessage("保存修改信息吗？");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					submitUpdate();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	private void saveAndFinish(){ 
		// Stores the trimmed field text, not guestInfo.idCode, so when the masked number was left
		// unchanged it is the masked text that gets saved.
		PreferenceUtils.putString("cardNum", cardNumEdit.getText().toString().trim());
		PreferenceUtils.putString("cardType", cardType == null ? null : cardType.code);
		setResult(RESULT_OK);
		finish();
		// Called after finish so the closing uses the back-navigation animations.
		overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
	}
	/**
	 * 验证字符串非空并且长度不为0
	 */
	private boolean isNonEmpty(String str) {
		// Same as str != null && !str.isEmpty(). Whitespace still counts as content, so the caller
		// trims first.
		if (str == null) {
			return false;
		}
		if (str.length() == 0) {
			return false;
		}
		return true;
	}
}
