/*
 * Form for a new common contact that hands a Contacts object back to the caller. onCreate fills a
 * view holder with the name, phone and save views. The save listener checks the name through
 * checkContactName and then the phone against a pattern. Only when both pass does it write them
 * into the activity's single contacts object and finish with it as the result.
 */
package com.na517.flight;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.na517.model.Contacts;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.util.ToastUtil;

/**
 * 新增常用联系人
 * 
 */
public class AddContactsActivity extends BaseActivity {

	ContactsViewHolder holder = null;
	/**
	 * Created once per activity and written only when a save passes both checks.
	 */
	Contacts contacts = new Contacts();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout",
				"activity_add_contacts"));

		// The holder's constructor ignores the activity it is given; its view fields are assigned
		// one by one below.
		holder = new ContactsViewHolder(this);

		setTitleByRes(ResourceUtil.getResId(activity, "string", "book_choice_contances_add"));

		holder.saveButton = (Button) findViewById(ResourceUtil.getResId(
				activity, "id", "addcontacts_btn_save"));
		holder.nameInput = (EditText) findViewById(ResourceUtil.getResId(
				activity, "id", "addcontacts_edit_name"));
		holder.telInput = (EditText) findViewById(ResourceUtil.getResId(
				activity, "id", "addcontacts_edit_tel"));

		holder.saveButton.setOnClickListener(new SaveContactListener(this));

	}

	// 校验联系人姓名，为空时提示
	static boolean checkContactName(AddContactsActivity self, String name) {
		// Returns true only when the name is non-empty and checkName returns 0. Only the empty
		// case shows a toast from this method.
		boolean valid = false;
		// The empty test sees the raw text. The name is trimmed only for the checkName call, and
		// any nonzero code from checkName makes the name invalid.
		if (StringUtil.isEmpty(name)) {
			ToastUtil.show(self.activity, ResourceUtil.getResId(self.activity,
					"string", "book_add_contacts_name_null"));
		} else {
			String trimmedName = name.trim();
			if (StringUtil.checkName(self.activity, trimmedName) == 0) {
				valid = true;
			}
		}
		return valid;
	}


	/** Views of one screen, looked up once. */
	static final class ContactsViewHolder {
		EditText nameInput;
		Button saveButton;
		EditText telInput;

		ContactsViewHolder(AddContactsActivity owner) {
		}
	}

	/**
	 * Saves the contact: a valid name and an 11-digit mobile number go back to the contact list
	 * as the "contancts" extra.
	 */
	static final class SaveContactListener implements android.view.View.OnClickListener {
		private final AddContactsActivity self;

		SaveContactListener(AddContactsActivity self) {
			this.self = self;
		}

		@Override
		public void onClick(android.view.View v) {
			// The raw name goes to the check; it is trimmed only when it is stored.
			String name = self.holder.nameInput.getText().toString();
			if (!checkContactName(self, name)) {
				return;
			}
			String tel = self.holder.telInput.getText().toString().trim();
			// Accepts exactly eleven digits with a leading 1, for example "12345678901". A
			// ten-digit "1234567890" fails, and so does any number that starts with another digit.
			if (!tel.matches("1[0-9]{10}")) {
				ToastUtil.show(self.activity, ResourceUtil.getResId(self.activity, "string",
						"book_add_contacts_tel_error"));
				return;
			}
			self.contacts.setName(name.trim());
			self.contacts.setTel(tel);
			android.content.Intent data = new android.content.Intent();
			// The extra key is spelled "contancts", and whoever reads the result must use that
			// same key.
			data.putExtra("contancts", self.contacts);
			self.setResult(RESULT_OK, data);
			self.finish();
		}
	}
}
