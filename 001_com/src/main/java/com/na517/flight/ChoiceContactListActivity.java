/*
 * Lists the saved contacts for an order and lets the user reuse one, type a new one, or pick one
 * from the phone book. onCreate fills the adapter from LocalOrderStore. The add button starts
 * AddContactsActivity as request 1 and the phone-book button starts a system contact pick as
 * request 2; onActivityResult answers both. Each new contact passes isContactDuplicate, which
 * checks the stored list. A typed contact stays here at the top of the list, while a phone-book
 * pick or a tapped row goes to CreateOrderActivity with EntrTye 2 and closes this screen.
 */
package com.na517.flight;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.na517.model.Contacts;
import com.na517.util.LocalOrderStore;
import com.na517.util.LogUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.ToastUtil;

import java.util.ArrayList;

/** 选择信息 的 联系人*/
public class ChoiceContactListActivity extends BaseActivity {
	
	private ListView contactListView;
	/**
	 * Holds the list on screen; onActivityResult adds to the list it returns, so the list set in
	 * onCreate is the one that grows.
	 */
	com.na517.util.adapter.ContactListAdapter contactAdapter;
	/** 直接添加 联系人 **/
	private LinearLayout addContactLayout;
	/** 从通讯录添加 **/
	private LinearLayout addFromPhoneBookLayout;

	@Override
	protected void onCreate(Bundle Bundle) {
		super.onCreate(Bundle);
		setContentView(ResourceUtil.getResId(getApplication(),
				"layout", "activity_choice_contacts"));
		setTitleByRes(com.na517.util.ResourceUtil.getResId(activity,
				"string", "book_choice_contants"));

		addContactLayout = (LinearLayout) findViewById(com.na517.util.ResourceUtil.getResId(
				activity, "id", "chocie_contacts_add"));
		addContactLayout.setOnClickListener(new ContactAddClickListener(this));
		
		contactListView = (ListView) findViewById(ResourceUtil.getResId(
				activity, "id", "list_view"));

		addFromPhoneBookLayout = (LinearLayout) findViewById(com.na517.util.ResourceUtil.getResId(
						activity, "id", "chocie_Maillist_add"));
		addFromPhoneBookLayout.setOnClickListener(new PhoneBookClickListener(this));
		
		// A null store result becomes an empty list, so the adapter and the later add(0, ...)
		// always have a list to work on.
		ArrayList<Contacts> contacts = LocalOrderStore.getContacts(activity);
		if(contacts==null){
			contacts = new ArrayList<Contacts>();
		}
		contactAdapter = new com.na517.util.adapter.ContactListAdapter(this);
		contactAdapter.setList(contacts);
		contactListView.setAdapter(contactAdapter);
		contactListView.setOnItemClickListener(new ContactItemClickListener(this));//重新选择联系人
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On destroy the shown list is emptied and the adapter and activity references are
		// dropped.
		if (contactAdapter.getList() != null)
			contactAdapter.getList().clear();
		contactAdapter = null;
		activity = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//通过地址薄添加
		if(requestCode==1&&data!=null&&resultCode==RESULT_OK){
			// A request-1 result with RESULT_OK and data carries the typed contact as a
			// serializable extra under "contancts"; without that extra the list stays as it is.
			Contacts contact = (Contacts) data.getSerializableExtra("contancts");
			if (contact != null) {
				// isContactDuplicate has already shown the reason as a toast, so the method just
				// returns and nothing is inserted or saved.
				if (isContactDuplicate(contact.getName(), contact.getTel())) {
					return;
				}
				// Index 0 puts the newest contact first. The save afterwards matters because
				// isContactDuplicate reads the store, not this list.
				contactAdapter.getList().add(0,contact);
				contactAdapter.notifyDataSetChanged();
				contactListView.invalidate();
				LocalOrderStore.saveContact(activity,contact);
			}
		}
		if (requestCode == 2&&resultCode==RESULT_OK) {// 直接通过通讯录添加并返回联系人
			// Any exception in this branch, such as a missing read-contacts permission, ends in
			// the permission toast in the catch below.
			try {
				LogUtil.debug("xb", "123456 :");
				// 得到ContentResolver对象
				ContentResolver cr = getContentResolver();
				// 取得电话本中开始一项的光标
				Cursor cursor = managedQuery(data.getData(),
						null, null, null, null);
				// 向下移动光标
				cursor.moveToFirst();

				// 取得联系人姓名
				int nameFieldColumnIndex = cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);

				  String phoneNumber = null;  
		            String phoneName = cursor.getString(nameFieldColumnIndex);;  
		            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));  
		            // The phone numbers sit in a separate table keyed by the contact's _ID, so a
		            // second query by CONTACT_ID is needed after reading the name.
		            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);  
		            // Every row overwrites phoneNumber, so the last row wins: a contact with
		            // numbers 13800000001 then 13800000002 yields 13800000002.
		            while (phone.moveToNext()) {  
		                phoneNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
		            }  
		            phone.close();
		            cursor.close();  

				Intent intent = new Intent( ChoiceContactListActivity.this,
						CreateOrderActivity.class);
				// With CLEAR_TOP and SINGLE_TOP, an existing CreateOrderActivity in the task is
				// brought to the front and gets this intent in onNewIntent instead of a new
				// instance starting.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				LogUtil.debug("xb","dinhua :"+ phoneName);
				LogUtil.debug("xb","xiangming :"+ phoneNumber);
				// A duplicate leaves the user on this screen with the toast. No navigation happens
				// and nothing is saved.
				if (!isContactDuplicate(phoneName, phoneNumber)) {
					Contacts contacts = new Contacts();
					contacts.setName(phoneName);
					contacts.setTel(phoneNumber);
					intent.putExtra("EntrTye", 2);// 2从联系人创建订单
					intent.putExtra("contacts", contacts);
					activity.startActivity(intent);
					finish();
					
					// finish() only schedules the close, so this save still runs.
					LocalOrderStore.saveContact(activity,contacts);
				}

			} catch (Exception e) {
				ToastUtil.show(activity, "请设置通讯录读取权限或选择其他方式添加");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开通讯录选择联系人
	 */
	protected final void startContactPick() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);

			// Request code 2 sends the pick result to the phone-book branch of onActivityResult.
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			ToastUtil.show(activity, "请设置通讯录读取权限或选择其他方式添加");
			e.printStackTrace();
		}

	}
	
	/**
	 * 联系人重复判断
	 */
	private boolean isContactDuplicate(String name, String tel) {
		// Reads the store again on every call rather than the adapter's list. It returns true and
		// shows a toast on the first stored entry with the same tel, and returns false if there is
		// none.
		ArrayList<Contacts> contacts = LocalOrderStore.getContacts(activity);
		if (contacts != null) {
			int size = contacts.size();
			for (int i = 0; i < size; i++) {
				Contacts contact = contacts.get(i);
				// The match is on tel first, and tel must not be null because equals is called on
				// it. With a stored entry (A, 13800000000), the input (A, 13800000000) gives
				// "您已添加该联系人", while (B, 13800000000) gives "同一手机号不能有两个联系人". A different tel is
				// never a duplicate, even with the same name.
				if (contact!=null&&tel.equals(contact.getTel())) {
					if (name.equals(contact.getName())) {
						ToastUtil.show(activity, "您已添加该联系人");
						return true;
					} else {
						ToastUtil.show(activity, "同一手机号不能有两个联系人");
						return true;
					}
				}
			}
		}else{
			return false;
		}
		return false;

	}

	/**
	 * The open order form is brought back with the chosen contact (EntrTye 2), which moves to the
	 * top of the list.
	 */
	final void useContact(Contacts contact) {
		// A tapped row takes the same route as a phone-book pick, but it skips the duplicate check
		// because the contact came from the list.
		Intent intent = new Intent(this, CreateOrderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("EntrTye", 2);
		intent.putExtra("contacts", contact);
		activity.startActivity(intent);
		finish();
		LocalOrderStore.saveContact(activity, contact);
	}

	/** A new contact typed in (AddContactsActivity answers request 1). */
	static final class ContactAddClickListener implements android.view.View.OnClickListener {
		private final ChoiceContactListActivity page;

		ContactAddClickListener(ChoiceContactListActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(android.view.View v) {
			// Request code 1 ties the form's answer to the first branch of onActivityResult.
			page.startActivityForResult(new Intent(page, AddContactsActivity.class), 1);
		}
	}

	static final class PhoneBookClickListener implements android.view.View.OnClickListener {
		private final ChoiceContactListActivity page;

		PhoneBookClickListener(ChoiceContactListActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(android.view.View v) {
			page.startContactPick();
		}
	}

	static final class ContactItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final ChoiceContactListActivity page;

		ContactItemClickListener(ChoiceContactListActivity page) {
			this.page = page;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
			// Rows whose item is not a Contacts are ignored.
			Object item = parent.getAdapter().getItem(position);
			if (item instanceof Contacts) {
				page.useContact((Contacts) item);
			}
		}
	}
}
