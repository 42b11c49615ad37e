/*
 * Shows a form for one PermanentPerson that is either filled from the person passed to newInstance
 * or starts empty with a default card type, and can be made read-only. The card-type button opens
 * a popup list, and the item the user picks replaces cardType. The action bar button runs submit.
 * submit checks the fields, builds a new PermanentPerson and sends it as JSON to the
 * ModifyPermanentPeople endpoint with this fragment as the callback. onResponseSuccess closes the
 * loading dialog, shows the result, leaves the screen on success and tells the refresh listener.
 * The person and the readOnly flag survive recreation through the saved bundle keys DATA and
 * READ_ONLY.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpRequest;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.CardType;
import com.pelvevik.entity.PermanentPerson;
import com.pelvevik.widget.MyPopupWindow;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPeopleFragment extends BaseFragment implements android.view.View.OnClickListener {

	/**
	 * Created by submit and dismissed in onResponseSuccess; it stays null until the first submit.
	 */
	private Dialog progressDialog;
	private PermanentPerson person;
	
	private EditText nameEdit,identityCodeEdit,mobileEdit,emailEdit;
	
	@Override
	public void onClick(View v) {
		showCardTypePicker();
	}

	/**
	 * Set directly by newInstance; after recreation it is taken back from the target fragment in
	 * onCreateView.
	 */
	private OnRefreshListener refreshListener;
	public interface OnRefreshListener{//增加成功刷新 常旅客列表
		public void onRefresh();
	}
	
	/**
	 * Fields are assigned directly rather than through arguments, so they are lost on recreation
	 * and onCreateView restores them from the saved bundle. A readOnly value of true turns the
	 * form into a viewer.
	 */
	public static AddPeopleFragment newInstance(PermanentPerson person, OnRefreshListener refreshListener,boolean readOnly){
		AddPeopleFragment fragment=new AddPeopleFragment();
		fragment.person=person;
		fragment.refreshListener=refreshListener;
		fragment.readOnly = readOnly;
		// A listener that is a fragment is kept as the target, so a recreated form still has it.
		if(refreshListener instanceof Fragment)
			fragment.setTargetFragment((Fragment) refreshListener, 0);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Only on recreation: readOnly and the listener set by newInstance are gone by then, so
		// they are read back from the bundle and the target fragment.
		if(savedInstanceState != null){
			readOnly = savedInstanceState.getBoolean("READ_ONLY");
			if(getTargetFragment() instanceof OnRefreshListener)
				refreshListener = (OnRefreshListener) getTargetFragment();
		}
		view=inflater.inflate(R.layout.addpeople_fragment,container,false);
		
		nameEdit=(EditText)view.findViewById(R.id.txtName);
		identityCodeEdit=(EditText)view.findViewById(R.id.txtIdentityCode);
		emailEdit=(EditText)view.findViewById(R.id.txtEmail);
		mobileEdit=(EditText)view.findViewById(R.id.txtMobile);
		cardTypeText=(TextView)view.findViewById(R.id.txtPeopleIdentityType);
		view.findViewById(R.id.btnIdnoType).setOnClickListener(this);
		
		// Removing the key listeners stops typing, and removing the click listener stops the
		// card-type picker from opening.
		if(readOnly){
			nameEdit.setKeyListener(null);
			mobileEdit.setKeyListener(null);
			emailEdit.setKeyListener(null);
			cardTypeText.setKeyListener(null);
			view.findViewById(R.id.btnIdnoType).setOnClickListener(null);
			identityCodeEdit.setKeyListener(null);
		}
		
        actionBar=(ActionBar)view.findViewById(R.id.actionBar);
		actionBar.setFragment(this);
        actionBar.setOnClickActionListener(new ActionBar.OnClickActionListener(){
			@Override
			public void onClick(View v) {
				submit();
			}
        });
        // The saved DATA wins over the person from newInstance, because it holds what was typed
        // before recreation.
        if(savedInstanceState != null)
			person=(PermanentPerson) savedInstanceState.getSerializable("DATA");
        
		// For an existing person, the card type is rebuilt from its code and name, and the method
		// returns early so the title is not set to Add.
		if(person!=null){
			nameEdit.setText(person.Name);
			identityCodeEdit.setText(person.CardNo);
			emailEdit.setText(person.Email);
			mobileEdit.setText(person.Mobile);
			cardType = new CardType();
			cardType.code=person.CardType;
			cardType.name = person.CardTypeName;
			cardTypeIndex = cardTypeIndexOf(cardType.code);
			cardTypeText.setText(cardType.name);
			return view;
		}
		
		// A new person starts with C01, the only type that submit runs through
		// AppUtils.CheckIDNumber.
		cardType = new CardType();
		cardType.code = "C01";
		cardType.name = "居民身份证(内宾)";
		cardTypeText.setText(cardType.name);
		actionBar.setActionTitle(R.string.Add);
		return view;
	}
	
	private boolean isValidEmail(String email) {
		String pattern = "^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@([A-Za-z0-9-_]+\\.)+([A-Za-z]{2,})";
		return Pattern.compile(pattern).matcher(email).matches();
	}
	
	CardType cardType = null;
	MyPopupWindow cardTypePopup;
	TextView cardTypeText;
	/**
	 * The result of cardTypeIndexOf, or -1 when the code is not one of the four known codes.
	 */
	int cardTypeIndex = -1;
	boolean readOnly = false;
	
	/**
	 * Maps the four known codes to 0 to 3, so "C55" gives 2; any other code, including null, gives
	 * -1.
	 */
	private int cardTypeIndexOf(String cardType){
		if ("C01".equals(cardType)) {
			return 0;
		}else if ("C06".equals(cardType)) {
			return 1;
		}else if ("C55".equals(cardType)) {
			return 2;
		}else if ("C61".equals(cardType)) {
			return 3;
		}else {
			return -1;
		}
	}
	/**
	 * Checks run in a fixed order: name, mobile, email, card type, then the ID number only for
	 * C01. The first failure shows its message and returns before any request is sent.
	 */
	final void submit(){
		if(TextUtils.isEmpty(nameEdit.getText().toString()))
		{
			DialogUtils.show(getActivity(), R.string.MSG_MYHTINNS_018);
			return;
		}
		if(!AppUtils.isPhoneNumberValid(mobileEdit.getText().toString()))
		{
			DialogUtils.show(getActivity(), R.string.MSG_MYHTINNS_017);
			return;
		}
		if (!isValidEmail(emailEdit.getText().toString())) {
			DialogUtils.show(getActivity(), R.string.email_vaild);
			return;
		}
		if (cardType==null) {
			DialogUtils.show(getActivity(), R.string.MSG_MYHTINNS_027);
			return;
		}else{
			if (cardType.code.equals("C01")&&!AppUtils.CheckIDNumber(identityCodeEdit.getText().toString())) {
				//居民身份证需要特别验证
				DialogUtils.show(getActivity(), R.string.MSG_MYHTINNS_029);
				return;
			}
		}
		
		// The loading dialog is cancelable, so the user can close it while the request keeps
		// going.
		progressDialog = DialogUtils.createLoadingDialog(getActivity(), getResources().getString(R.string.MSG_MYHTINNS_036));
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		// A fresh PermanentPerson is built from the fields, replacing any person given to
		// newInstance.
		person = new PermanentPerson();
		person.Name = nameEdit.getText().toString();
		person.Mobile = mobileEdit.getText().toString();
		person.Email = emailEdit.getText().toString();
		person.CardType = cardType.code;
		person.CardNo = identityCodeEdit.getText().toString();
		try{
			 JSONObject jsonObject = new JSONObject();
			 jsonObject.put("name", person.Name);
			 jsonObject.put("mobile", person.Mobile);
			 jsonObject.put("email", person.Email);
			 Log.i("hb", "新增email:"+person.Email);
			 jsonObject.put("cardType", person.CardType);
			 jsonObject.put("cardNo", person.CardNo);			
			 // Passing this as the callback sends the reply to onResponseSuccess.
			 HttpUtils.send(activity,new HttpRequest("/local/guest/ModifyPermanentPeople/", jsonObject, new ResponseResult(), this, true));
		}catch(JSONException e) {e.printStackTrace();}	
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Creates a person if none exists yet and copies the typed values, so onCreateView can
		// refill the form from DATA. The card code is copied only when a type has been chosen.
		if(person==null){
			person=new PermanentPerson();
		}
		person.Name=nameEdit.getText().toString();
		person.Mobile=mobileEdit.getText().toString();
		if (cardType!=null) {
			person.CardType=cardType.code;
		}
		person.CardNo=identityCodeEdit.getText().toString();
		outState.putSerializable("DATA", person);
		outState.putBoolean("READ_ONLY", readOnly);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Builds a new popup on each call. The list is preset to the current cardType, and tapping an
	 * item stores it, writes its name into cardTypeText and closes the popup.
	 */
	private void showCardTypePicker()
	{
		cardTypePopup = new MyPopupWindow(activity,R.layout.select_checkin_night);
		((TextView)cardTypePopup.findViewById(R.id.title)).setText(R.string.MSG_MYHTINNS_027);
		ListView listView = (ListView)cardTypePopup.findViewById(R.id.night_list);
		final CardTypeAdapter adapter = new CardTypeAdapter(activity, 1, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int index, long id) {

				CardType ct = adapter.getItem(index);
				cardType = ct;
				cardTypeText.getEditableText().clear();
				cardTypeText.getEditableText().insert(0, ct.name);//txtPeopleIdentityType

				cardTypePopup.dismiss();
			}
		});
		adapter.setSelection(cardType);
		// The popup is centred over the activity's content view.
		cardTypePopup.showAtLocation((android.view.View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
	}
	
	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestId) {
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		if(!response.isSuccess()){
			DialogUtils.show(activity, response.getMessage());
		}else{
			DialogUtils.show(activity, getResources().getString(R.string.MSG_MYHTINNS_057));
			getFragmentManager().popBackStack();
			if(refreshListener!=null)
				refreshListener.onRefresh();//刷新 常旅客列表
		}
		return super.onResponseSuccess(response, requestId);
	}
}
