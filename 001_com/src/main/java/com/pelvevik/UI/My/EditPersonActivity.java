/*
 * Edits a guest's personal details (name, sex, ID type and ID code) and saves them through
 * BusinessLogic on worker threads. The GuestInfo comes from saved state, then the intent, and
 * failing both is fetched in the background before initData fills the form. When the guest has no
 * ID type or code yet, initData also loads the card types through run, and the handler uses them
 * to lock or unlock the ID fields. Saving validates the form, asks for confirmation, then runs
 * runUpdate; on success the handler stores the ID code in GlobalInfo, sets RESULT_OK and finishes.
 * The fields entity, list, CurrentCardType and dialog are shared between the UI thread and these
 * background runnables.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.MyPopupWindow;
import com.pelvevik.Common.SizeFactory;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.entity.CardType;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.GuestInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditPersonActivity extends AbstractBaseActivity implements View.OnClickListener , View.OnTouchListener,AdapterView.OnItemClickListener{
	private EditText txtName;
	private EditText txtIdentityCode;
	private EditText txtEmail;
	private TextView txtIdentityType;
	private EditText txtMobile;
	private RadioButton btnMale;
	private RadioButton btnFemale; 

	private Button btnSave;
	private GuestInfo entity;
	private MyPopupWindow popupWindow ;
	private ListView listView ;
	private TextView tvTitle ;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked: 100 with data carries the new number in the MOBILE
		// extra.
		if(resultCode ==100&& data !=null){
			txtMobile.setText(data.getStringExtra("MOBILE")) ;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Feeds the card-type popup from the list field, which is only non-null after run has loaded
	 * it. Each call builds a new TextView without recycling, and its tag holds the CardType.
	 */
	BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(context) ;
			tv.setTextColor(getResources().getColor(R.color.gray3)) ;
			tv.setTextSize(18) ;
			tv.setPadding(SizeFactory.dip2px(context, 20), SizeFactory.dip2px(context, 10), 0, SizeFactory.dip2px(context, 10)) ;
			tv.setText(list.get(position).name) ;
			tv.setTag(list.get(position)) ;
			tv.setSingleLine(true) ;
			return tv;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position) ;
		}
		
		@Override
		public int getCount() {
			return list.size() ;
		}
	} ;

	@Override
	public void onClick(View v) {
		if (v == btnSave) {
			if (TextUtils.isEmpty(txtName.getText().toString())) {
				CommonFunction.show(context, R.string.MSG_MYHTINNS_004);
			} else if (entity != null) {
				// A type picked in the popup or matched by the handler overrides the stored one
				// before validation.
				if (CurrentCardType != null) {
					entity.idType = CurrentCardType.code;
				}
				// A type is required when the guest has none yet or the picker is still enabled,
				// meaning it was not locked by existing data.
				if (TextUtils.isEmpty(entity.idType) || txtIdentityType.isEnabled()) {
					if (CurrentCardType == null) {
						CommonFunction.show(context, R.string.MSG_MYHTINNS_028);
						return;
					}
					entity.idType = CurrentCardType.code;
				}
				// The ID code is checked the same way; for type C01 it must also pass
				// Utils.CheckIDNumber before it is copied into entity.
				if (TextUtils.isEmpty(entity.idCode) || txtIdentityCode.isEnabled()) {
					if (TextUtils.isEmpty(txtIdentityCode.getText().toString())) {
						CommonFunction.show(context, R.string.MSG_MYHTINNS_045);
						return;
					}
					if (entity.idType.equals("C01")
							&& !Utils.CheckIDNumber(txtIdentityCode.getText().toString())) {
						CommonFunction.show(context, R.string.MSG_MYHTINNS_029);
						return;
					}
					entity.idCode = txtIdentityCode.getText().toString();
				}
				entity.Name = txtName.getText().toString();
				// Sex is stored as "1" for male and "2" for every other state, including neither
				// button checked.
				entity.sex = btnMale.isChecked() ? "1" : "2";
				AlertDialog.Builder tDialog = new AlertDialog.Builder(this.context);
				tDialog.setTitle(R.string.MSG_MYHTINNS_037);
				tDialog.setMessage(R.string.MSG_MYHTINNS_038);
				// Only the positive button saves: it shows a loading dialog and starts runUpdate,
				// whose message the handler turns into finish or an error.
				DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditPersonActivity.this.dialog = CommonFunction.createLoadingDialog(context,
								R.string.MSG_MYHTINNS_040);
						EditPersonActivity.this.dialog.show();
						new Thread(runUpdate).start();
					}
				};
				tDialog.setPositiveButton(R.string.Ensure, click);
				tDialog.setNegativeButton(R.string.Cancel, null);
				tDialog.show();
			}
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpersonactivity);

		btnSave = (Button) findViewById(R.id.btnSave);
		btnMale = (RadioButton) findViewById(R.id.btnMale);
		btnFemale = (RadioButton) findViewById(R.id.btnFemale);
		btnSave.setOnClickListener(this);

		txtName = (EditText) findViewById(R.id.txtName);
		txtIdentityCode = (EditText) findViewById(R.id.txtIdentityCode);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtMobile = (EditText) findViewById(R.id.txtMobile);
		txtIdentityType = (TextView) findViewById(R.id.txtIdentityType);
		txtIdentityType.setOnTouchListener(this);
		// A saved "DATA" entry takes priority over the intent extra of the same key.
		if (savedInstanceState != null && savedInstanceState.containsKey("DATA")){
			entity = (GuestInfo) savedInstanceState.getSerializable("DATA");

		}
		else{
			entity = (GuestInfo) getIntent().getSerializableExtra("DATA");

		}
		if (entity != null){
			initData();
		}
		else {
			dialog = CommonFunction.createLoadingDialog(context, "正在同步个人信息...");
			dialog.show();
			// The fetch runs off the UI thread; the finally block always posts back, so the
			// loading dialog is dismissed even when GetGuestInfo throws and entity stays null.
			new Thread(new Runnable() {					
				@Override
				public void run() {
					try{
						entity= BusinessLogic.GetGuestInfo(context);
						
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					finally{
						EditPersonActivity.this.runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								if (dialog != null && !isFinishing())
									dialog.dismiss();	
								
								if (entity != null){
									initData();
								}
								else{
									Toast.makeText(context, "同步个人信息失败.", 2).show();
								}
							}
						});
					}
				}
				
			}).start();
			
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Puts the current entity into the bundle before super restores the view state.
		if (savedInstanceState != null)
			savedInstanceState.putSerializable("DATA", entity);
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initData() {
		// initialize data
		
		if (!TextUtils.isEmpty(entity.idType) && !TextUtils.isEmpty(entity.idCode)){			
			txtIdentityType.setText(BusinessLogic.GetCardType(entity.idTypeDesc));
			txtIdentityType.setEnabled(false);
			txtIdentityCode.setEnabled(false);
		}else{
			// The dialog is shown while run loads the card types, and the handler dismisses it for
			// whichever message run sends.
			dialog = onCreateDialog(0);
			dialog.show();
			new Thread(run).start();
		}
				
		txtName.setText(entity.Name);
		txtEmail.setText(entity.Email);
		txtIdentityCode.setText(Utils.showIdCode(entity.idType, entity.idCode));

		txtMobile.setText(entity.Mobile);

		if (entity.birthDay != null && entity.birthDay.length() > 8)
			try{
				Calendar calendar = Calendar.getInstance();
				Date date = new Date();
				date.setTime(Date.parse(entity.birthDay));
				calendar.setTime(date);
			}catch(Exception ex){}
		
		if ("1".equals(entity.sex))
			btnMale.setChecked(true);
		else if ("2".equals(entity.sex))
			btnFemale.setChecked(true);
			
		// Email and mobile are always disabled here, so the check below takes the else branch: the
		// phone-edit button is shown and a touch on it opens ModifyPhoneActivity.
		txtEmail.setEnabled(false);
		txtMobile.setEnabled(false);
		
		if(txtMobile.isEnabled()){
			findViewById(R.id.btnEditPhone).setVisibility(View.GONE) ;
		}
		else{
			findViewById(R.id.btnEditPhone).setVisibility(View.VISIBLE) ;
			findViewById(R.id.btnEditPhone).setOnTouchListener(this) ;
		}
		if(!TextUtils.isEmpty(entity.Email)){
			txtEmail.setEnabled(false) ;
		}
		
		
	}
	
	
	private List<CardType> list = null;
	/**
	 * Created on the main thread, so every case runs there; any message first dismisses the
	 * pending loading dialog, and nothing happens once the activity is finishing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted())
				return;
			if (((Activity) context).isFinishing())
				return;
			if (dialog != null){
				try {
					dialog.dismiss();
					dialog = null;

				} catch (Exception ex) {
				}
			}
			
			switch (msg.what) {
			// Error from either runnable: the server message if one came back, else a default
			// text.
			case -1:
				if (msg.obj != null)
					CommonFunction.ShowDialog(context, msg.obj.toString());
				else
					CommonFunction.ShowDialog(context, getResources().getString(R.string.MSG_MYHTINNS_039));
				break;
			// The card type list came back null; the shown dialog finishes the activity.
			case -100:
				CommonFunction.ShowDialogWithFinish(context, getResources().getString(R.string.MSG_ERRORMESSAGE_001));                
				break;
			// arg1 == 1 marks a successful update from runUpdate; plain 1 comes from the card type load
			// in run.
			case 1:
				if (msg.arg1 == 1) {
					GlobalInfo info = GlobalInfo.GetInstance(getApplicationContext());
					info.setIdCode(entity.idCode);
					setResult(Activity.RESULT_OK) ;
					finish();
				} else {
					if (entity != null) {
						// Finds the card type whose code matches the guest's idType, then shows it
						// and locks the picker.
						for (CardType t : list) {
							if (t.code.equals(entity.idType)) {
								CurrentCardType = t;
								txtIdentityType.setText(t.name);
								txtIdentityType.setEnabled(false);
								break;
							}
						}
						// The code field stays editable only when the guest has no code yet, and
						// in that case the type picker is unlocked again so both can be chosen.
						txtIdentityCode.setEnabled( TextUtils.isEmpty(entity.idCode));
						if (txtIdentityCode.isEnabled()){
							txtIdentityType.setEnabled(true);
						}
					}
				}
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	/**
	 * Loads card types for the picker: null sends -100, an exception sends -1, otherwise 1 with
	 * arg1 left at 0 so the handler takes the card-type branch.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			try {
				list = BusinessLogic.GetCardType(context);
				if (list == null) {					
					handler.sendEmptyMessage(-100);
				} else {
					
					
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(-1);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> a, View v, int index, long s) {
		// The index maps straight into list, the same list the adapter shows.
		CardType ct = list.get(index) ;
		if(ct!=null){
			CurrentCardType = ct ;
			txtIdentityType.setText(ct.name);
			popupWindow.dismiss() ;
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_UP and returns false, so the view's own touch handling still runs.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if(txtIdentityType == (v)){
				// The picker opens only after the card types are loaded; before that, touches on
				// it do nothing.
				if(list!=null){
					ShowPop();
					listView.setAdapter(adapter) ;
					listView.setOnItemClickListener(this) ;
				}
			}
			else if(v.getId()==R.id.btnEditPhone){
				Intent intent = new Intent(context, ModifyPhoneActivity.class);
				startActivityForResult(intent , 100) ;
			}
		}
		return false;
	}
	
	private void ShowPop() {
		// The popup and its ListView are built once, then reused on later opens.
		if (popupWindow == null) {
			popupWindow = new MyPopupWindow(context, R.layout.select_card_type);
			popupWindow.setClickListener(R.id.cancel_btn, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!v.isEnabled())
						return;
					switch (v.getId()) {
					case R.id.cancel_btn:
							popupWindow.dismiss() ;
						break;
					}
				}
			}) ;
			listView = (ListView) popupWindow.findViewById(R.id.listView) ;
		}
		popupWindow.showAtLocation((android.view.View) findViewById(R.id.editPerson_main), Gravity.BOTTOM, 0, 0) ;
	}

	/**
	 * Card type chosen by the user or matched by the handler; onClick reads it when saving.
	 */
	private CardType CurrentCardType = null;
	private Runnable runUpdate = new Runnable() {
		@Override
		public void run() {
			try {
				Message msg = handler.obtainMessage();
				// True sends what 1 with arg1 1, which the handler treats as a finished update;
				// false sends -1 with the server's error message.
				boolean result = BusinessLogic.UpdateGuest(context, entity);
				if (result) {
					msg.what = 1;
					msg.arg1 = 1;
				} else {
					msg.what = -1;
					msg.obj = BusinessLogic.getErrorMessage();
				}
				handler.sendMessage(msg);
			} catch (Exception ex) {
				handler.sendEmptyMessage(-1);
			}
		}
	};
}
