/*
 * Edits or creates one permanent-person record from a form and saves it through BusinessLogic.
 * onCreate shows a loading dialog, fills the form from a PermanentPerson passed under "DATA" if
 * there is one, and starts run to load card types on a worker thread. handler receives both that
 * load and the save that onClick starts via runModify. arg1 1 marks a save; otherwise the message
 * is a finished load. The card-type picker opens only after the list has loaded, and the chosen
 * type is held in CurrentCardType until saving.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.entity.CardType;
import com.pelvevik.entity.PermanentPerson;

import java.util.List;

public class AddPeopleActivity extends AbstractBaseActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private TextView txtIdentityType;
	private Button btnSave;
	private EditText txtName, txtIdentityCode, txtEmail, txtMobile;
	private ActionBar actionBar;

	private RadioButton btnMale, btnFemale;
	/**
	 * Holds whichever progress dialog is showing, for the load or for a save. handler dismisses it
	 * and clears the field on every result.
	 */
	private Dialog dialog;
	/**
	 * Null when adding. When editing it is the record passed in, and onClick writes the form back
	 * into this same object before saving.
	 */
	private PermanentPerson entity;

	/**
	 * Backs the picker with list. Each row is a new TextView tagged with its CardType, and item
	 * ids are always 0.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(context);
			textView.setTextColor(getResources().getColor(R.color.gray3));
			textView.setTextSize(20f);
			textView.setPadding(10, 10, 0, 10);
			textView.setText(list.get(position).name);
			textView.setTag(list.get(position));
			textView.setSingleLine(true);
			return textView;
		}
	};

	private View popupView;

	private PopupWindow popupWindow;

	/**
	 * Stays null until the user picks a type or the loaded list holds the entity's own type.
	 * onClick refuses to save while it is null.
	 */
	private CardType CurrentCardType = null;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()
					|| ((Activity) context).isFinishing()) {
				return;
			}
			if (dialog != null) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception ex) {

				}
			}
			// what 1 with arg1 1 is a successful save: result code 100 goes back to the caller and
			// the activity closes. what 1 with arg1 0 is the card-type load, which preselects the
			// type whose code matches entity.CardType. For example, an entity whose CardType
			// equals the second card's code shows that card's name.
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
					setResult(100);
					finish();
				} else {
					if (entity != null && list != null) {
						for (CardType card : list) {
							if (entity.CardType.equals(card.code)) {
								txtIdentityType.setText(card.name);
								CurrentCardType = card;
								break;
							}
						}
					}
				}
				break;
			// Covers both a failed load and a failed save. obj carries the server's message, and a
			// null obj (after an exception or a null list) gives the generic one.
			case -1:
				if (msg.obj != null) {
					CommonFunction.ShowDialog(context, msg.obj.toString());
				} else {
					CommonFunction.ShowDialog(context, getResources()
							.getString(R.string.MSG_ERRORMESSAGE_001));
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpeopleactivity);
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

		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setTitle(getResources().getString(R.string.UsualPepole));
		actionBar.setActionTitle(getResources().getString(R.string.Add));
		dialog = onCreateDialog(0);
		dialog.show();
		// Saved state takes priority over the intent extra; both use the "DATA" key.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("DATA")) {
			entity = (PermanentPerson) savedInstanceState.getSerializable("DATA");
		}else{
			entity=(PermanentPerson)getIntent().getSerializableExtra("DATA");
		}
		if (entity != null) {
			txtName.setText(entity.Name);
			txtEmail.setText(entity.Email);
			txtIdentityCode.setText(entity.CardNo);
			txtMobile.setText(entity.Mobile);

			// Sex "1" checks Male and any other value checks Female. onClick writes back "1" or
			// "2".
			if (entity.Sex.equals("1")) {
				btnMale.setChecked(true);
			} else {
				btnFemale.setChecked(true);
			}

		}
		// Started after the form is filled, so handler can preselect the entity's card type once
		// the list arrives.
		new Thread(run).start();

	}

	private List<CardType> list = null;

	/**
	 * A null list counts as a failure, and list stays null, so the picker remains unavailable.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			try {
				list = BusinessLogic.GetCardType(context);
				if (list == null) {
					handler.sendEmptyMessage(-1);
				} else {
					handler.sendEmptyMessage(1);
				}
			} catch (Exception ex) {
				handler.sendEmptyMessage(-1);
			}
		}
	};

	/**
	 * Sends the filled-in entity. A failure carries arg1 1 but what -1, so handler reports the
	 * error and the activity stays open for another try.
	 */
	private Runnable runModify = new Runnable() {
		@Override
		public void run() {
			try {
				boolean result = BusinessLogic.ModifyPermanentPeople(context,
						entity);
				Message msg = handler.obtainMessage();
				if (result) {
					msg.what = 1;
					msg.arg1 = 1;
				} else {
					msg.what = -1;
					msg.obj = BusinessLogic.getErrorMessage();
					msg.arg1 = 1;
				}
				handler.sendMessage(msg);
			} catch (Exception ex) {
				handler.sendEmptyMessage(-1);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == btnSave) {
			// Checks run in order and stop at the first failure: name, email present and
			// well-formed, mobile number, a chosen card type, then an ID number check only when
			// the type code is C01. Other types accept any card number, including an empty one.
			if (TextUtils.isEmpty(txtName.getText().toString())) {
				CommonFunction.show(context,
						R.string.MSG_MYHTINNS_018
						);
			} else if (TextUtils.isEmpty(txtEmail.getText().toString())
					|| !Utils.EmailFormat(txtEmail.getText().toString())) {
				CommonFunction.show(context,
						R.string.MSG_MYHTINNS_016
						);
			} else if (!Utils.isPhoneNumberValid(txtMobile.getText().toString())) {
				CommonFunction.show(context,
						R.string.MSG_MYHTINNS_017
						);
			} else if (CurrentCardType == null) {
				CommonFunction.show(context,
						R.string.MSG_MYHTINNS_028
						);
			} else if (CurrentCardType.code.equals("C01")
					&& !Utils.CheckIDNumber(txtIdentityCode.getText()
							.toString())) {
				CommonFunction.show(context,
						R.string.MSG_MYHTINNS_029
						);
			} else {
				// A new PermanentPerson is created only when adding. When editing, the passed-in
				// object is changed in place.
				if (entity == null) {
					entity = new PermanentPerson();
				}
				entity.Name = txtName.getText().toString();
				entity.Mobile = txtMobile.getText().toString();
				entity.CardNo = txtIdentityCode.getText().toString();

				if (CurrentCardType != null) {
					entity.CardType = CurrentCardType.code;
				}
				entity.Email = txtEmail.getText().toString();
				entity.Sex = btnMale.isChecked() ? "1" : "2";

				dialog = onCreateDialog(1);
				dialog.show();
				new Thread(runModify).start();

			}

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (txtIdentityType == v) {
				// Before the load finishes, or if it failed, touches do nothing.
				if (list != null) {
					showCardTypePicker();
				}
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes list directly, matching the adapter's rows.
		CardType type = list.get(position);
		if (type != null) {
			CurrentCardType = type;
			txtIdentityType.setText(type.name);
			try {
				popupWindow.dismiss();
			} catch (Exception ex) {

			}
		}
	}

	private ImageView btnClose;
	private TextView tvTitle;

	private ListView listView;

	/**
	 * The view and the window are each built once and reused on later calls, so the wiring and
	 * settings happen only on first use.
	 */
	private void showCardTypePicker() {
		if (popupView == null) {
			popupView = LayoutInflater.from(context).inflate(
					R.layout.people_selectcard_pop, null);
			LinearLayout layoutTransparent = (LinearLayout) popupView
					.findViewById(R.id.layoutTransparent);
			// A touch on the transparent area dismisses the picker.
			layoutTransparent.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						popupWindow.dismiss();
					} catch (Exception ex) {

					}
					return false;
				}
			});
			tvTitle = (TextView) popupView.findViewById(R.id.tvTitle);
			tvTitle.setText(R.string.MSG_MYHTINNS_027
					);
			listView = (ListView) popupView.findViewById(R.id.listView);
			listView.setOnItemClickListener(this);
			btnClose = (ImageView) popupView.findViewById(R.id.btnClose);

			listView.setAdapter(adapter);
			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						popupWindow.dismiss();
					} catch (Exception ex) {

					}
				}
			});
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(null);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.dialog_animations);
			popupWindow.update();
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
		}
		popupWindow.showAtLocation((android.view.View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity without setting a result, so the caller does not get the 100
		// code a save returns.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
