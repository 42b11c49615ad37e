/*
 * Adds or edits one air passenger and returns it to the booking screen, and may sync it to the
 * server as a frequent passenger. onCreate reads the trip date, the current passenger list and the
 * entry type from the intent, copies the edited passenger into the working object, binds the views
 * and sets titles and initial values for that entry type. The choice dialogs change the shared
 * idType and passengerType fields, and refreshIdType keeps the birthday row and the document label
 * in step with them. On save, checkInput validates the form and the save listener returns the
 * result, then calls savePassenger. onActivityResult fills the name and phone from a picked phone
 * contact, or the birthday from a date result.
 */
package com.na517.flight;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.na517.model.Passenger;
import com.na517.net.HttpClient;
import com.na517.uas.ErrorReporter;
import com.na517.util.AgeUtil;
import com.na517.util.DialogUtil;
import com.na517.util.IdCardUtil;
import com.na517.util.LocalOrderStore;
import com.na517.util.LogUtil;
import com.na517.util.PhoneUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.util.DateUtil;
import com.na517.util.ToastUtil;
import com.na517.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listener below is a static nested class that holds this activity and calls its static
 * helpers, so all form state lives in the fields here.
 */
public class AddUpdatePassengerActivity extends BaseActivity {

	/**
	 * Assigned in onCreate; every helper and listener reads the views through it.
	 */
	PassengerViewHolder holder;
	/**
	 * Holds the caller's "passengerLists" extra, or null when that extra is absent; the add path
	 * then starts a new list.
	 */
	ArrayList<Passenger> passengers = new ArrayList<Passenger>();

	int insuranceSum = 0;

	// 增加旅客
	Passenger passenger = new Passenger();
	/**
	 * Left untouched while editing, so it can be returned as "index" beside the changed copy;
	 * stays null when adding.
	 */
	Passenger originalPassenger = null;

	LoadingDialog progressDialog;
	// 入口类型：1、5 为编辑旅客，4 为新增常旅客，其余为新增旅客
	int entryType;
	/**
	 * The part of "ORGTIME" before the first space, used as the reference date for the child age
	 * checks.
	 */
	String orgDate;
	/**
	 * Document code. It starts at 1, which is the first entry in both choice lists and the only
	 * code checked by IdCardUtil.
	 */
	int idType = 1;
	/**
	 * "0" or "1"; "1" turns on the child age checks and the birthday row.
	 */
	String passengerType = "0";

	/**
	 * Set by the date picker and by request 1000. The saved birthday is read from the text field,
	 * not from these fields.
	 */
	private int birthYear = 0;
	private int birthMonth = 0;
	private int birthDay = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout",
				"activity_add_passenger"));

		// Any exception during setup is reported and printed, and the activity stays open with
		// only the steps before the failure done.
		try {
			idType = 1;
			Intent intent = this.getIntent();
			// "ORGTIME" must be present. Without it getStringExtra gives null, the split throws,
			// and the catch below reports the error.
			orgDate = intent.getStringExtra("ORGTIME").split(" ")[0];
			passengers = (ArrayList<Passenger>) intent
					.getSerializableExtra("passengerLists");
			entryType = intent.getIntExtra("EntrTye", 0);

			// Entry types 1 and 5 edit the passenger passed as "index". Its fields are copied one
			// by one into the working object, so the original stays unchanged for the result.
			if (entryType == 1 || entryType == 5) {
				originalPassenger = (Passenger) intent
						.getSerializableExtra("index");
				if (originalPassenger != null) {

					passenger.gender = originalPassenger.gender;
					passenger.idNumber = originalPassenger.idNumber;
					passenger.idType = originalPassenger.idType;
					passenger.name = originalPassenger.name;
					passenger.pType = originalPassenger.pType;

					passenger.Insurance = originalPassenger.Insurance;
					passenger.insuranceSum = originalPassenger.insuranceSum;
					passenger.ticketNum = originalPassenger.ticketNum;
					passenger.index = originalPassenger.index;
					passenger.keyId = originalPassenger.keyId;
					passenger.phoneNo = originalPassenger.phoneNo;
					passenger.mBirthday = originalPassenger.mBirthday;
				}
			} else if (entryType == 5) {
				LogUtil.debug("devB", "修改常旅客");
				passenger.Insurance = null;
			}

			// The holder is created inside the try block, so if an earlier step throws, no view is
			// bound and no listener is attached.
			holder = new PassengerViewHolder();
			holder.userTypeLayout = (RelativeLayout) findViewById(ResourceUtil
					.getResId(activity, "id",
							"book_add_passenger_layout_usertype"));
			holder.passengerTypeLayout = (RelativeLayout) findViewById(ResourceUtil
					.getResId(activity, "id",
							"add_passenger_layout_passengertype"));
			holder.saveButton = (Button) findViewById(ResourceUtil
					.getResId(activity, "id", "addpass_btn_save"));
			holder.idTypeText = (TextView) findViewById(ResourceUtil
					.getResId(activity, "id", "book_add_passenger_text_id"));
			holder.passengerTypeText = (TextView) findViewById(ResourceUtil
					.getResId(activity, "id", "add_passenger_text_id"));
			holder.nameInput = (EditText) findViewById(ResourceUtil
					.getResId(activity, "id", "addpass_edit_name"));
			holder.idNumberInput = (EditText) findViewById(ResourceUtil
					.getResId(activity, "id", "addpass_edit_id_num"));
			holder.noteText = (TextView) findViewById(ResourceUtil
					.getResId(activity, "id", "addtofrequent_note_tv"));
			holder.telNoInput = (EditText) findViewById(ResourceUtil
					.getResId(activity, "id", "telno_edit_id_num"));
			holder.addressBookIcon = (ImageView) findViewById(ResourceUtil
					.getResId(activity, "id", "address_book_iv"));
			holder.birthdayInput = (EditText) findViewById(ResourceUtil
					.getResId(activity, "id", "addpass_textview_id_birthday"));
			// Both gaining focus and clicking open the date picker, so the birthday field is
			// filled through the picker.
			holder.birthdayInput
					.setOnFocusChangeListener(new BirthdayFocusListener(AddUpdatePassengerActivity.this));
			holder.birthdayLayout = (LinearLayout) findViewById(ResourceUtil
					.getResId(activity, "id",
							"book_passenger_layout_birthday"));

			holder.passengerTypeLayout
					.setOnClickListener(new PassengerTypeClickListener(AddUpdatePassengerActivity.this));
			// When editing, this shows the stored birthday; otherwise it shows whatever a new
			// Passenger holds.
			holder.birthdayInput.setText(passenger.mBirthday);
			holder.birthdayInput.setOnClickListener(new BirthdayClickListener(AddUpdatePassengerActivity.this));
			holder.saveButton.setOnClickListener(new SavePassengerListener(AddUpdatePassengerActivity.this));
			holder.userTypeLayout.setOnClickListener(new UserTypeClickListener(
					AddUpdatePassengerActivity.this));
			holder.addressBookIcon
					.setOnClickListener(new AddressBookClickListener(AddUpdatePassengerActivity.this));

			// Type 5 hides the frequent-passenger note, type 1 keeps it, type 4 hides it and all
			// other types show it. Both edit types label the button "finish".
			if (entryType == 1 || entryType == 5) {
				if (entryType == 5) {
					setTitleByRes(ResourceUtil.getResId(activity,
							"string", "update_passengers_title_update"));
					holder.noteText.setVisibility(View.GONE);
				} else {
					setTitleByRes(ResourceUtil.getResId(activity,
							"string", "book_add_passengers_title_update"));
				}
				holder.saveButton
						.setText(ResourceUtil.getResId(activity, "string",
								"finish"));
				holder.nameInput.setText(passenger.name);
				holder.idNumberInput.setText(passenger.idNumber);
				// Editing restores idType and passengerType from the passenger, so the dialogs and
				// checks start from its saved values.
				idType = passenger.idType;
				passengerType = passenger.pType;
				holder.telNoInput.setText(passenger.phoneNo);
				holder.idTypeText.setText(Passenger.getIdTypeResId(idType,
						activity));
				holder.passengerTypeText.setText(Passenger
						.getPTypeResId(passengerType, activity));
				insuranceSum = passenger.insuranceSum;
			} else if (entryType == 4) {
				setTitleByRes(ResourceUtil.getResId(activity, "string",
						"usercenter_traveller_add"));
				holder.noteText.setVisibility(View.GONE);
			} else {
				setTitleByRes(ResourceUtil.getResId(activity, "string",
						"book_add_passengers_title_add"));
				holder.noteText.setVisibility(View.VISIBLE);
				// A plain add starts from a fresh passenger with document code 1.
				passenger = new Passenger();
				passenger.idType = 1;
			}

			// Signed-out users never see the note, whatever the entry type.
			if (!LocalOrderStore.isLogin(activity)) {
				holder.noteText.setVisibility(View.GONE);
			}

			// Run once after the types are loaded so the document label and birthday row match
			// them.
			refreshIdType();

		} catch (Exception e) {
			ErrorReporter.report(activity, e);
			e.printStackTrace();
		}
	}

	// 校验姓名、手机号、证件号及儿童年龄
	static boolean checkInput(AddUpdatePassengerActivity self) {
		// Checks the name, then the phone, then the document number, then the child age. It writes
		// the fixed name and the trimmed document number into passenger as it goes, so a later
		// failure leaves those fields already updated. With code 1 it returns true only when
		// IdCardUtil gives 0; any other code with a non-empty number passes.
		String name = self.holder.nameInput.getText().toString();
		boolean valid;
		// A name made only of spaces counts as missing.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
			// A full-width slash U+FF0F is turned into an ASCII slash before the name rules run.
			String fixedName = name.replaceAll("\uff0f", "/");
			if (StringUtil.checkName(self.activity, fixedName) != 0) {
				valid = false;
			} else {
				self.passenger.name = fixedName.trim();
				String phoneNo = self.holder.telNoInput.getText().toString();
				// A phone is refused only when it is non-empty, fails isMobile and its trimmed
				// length is not 11, so an empty phone is accepted.
				if (!StringUtil.isEmpty(phoneNo) && !PhoneUtil.isMobile(phoneNo)
						&& phoneNo.trim().length() != 11) {
					ToastUtil.show(self.getApplicationContext(), "请输入正确的11位手机号码.");
					valid = false;
				} else {
					String errorMsg = null;
					String idNumber = self.holder.idNumberInput.getText().toString();
					self.passenger.idNumber = idNumber.trim();
					if (!TextUtils.isEmpty(idNumber) && !TextUtils.isEmpty(idNumber.trim())) {
						// Child passengers get age checks before the document check. errorMsg is
						// preset to the child error text for those toasts.
						if (self.passengerType.equalsIgnoreCase("1")) {
							errorMsg = self.getResources().getString(ResourceUtil.getResId(
									self.activity, "string", "book_add_passengers_id_child_error"));
							// With code 1 the age is judged from the card number (mode 0).
							// Otherwise it is judged from the birthday field (mode 1), which must
							// first pass isBirthdayInvalid.
							if (self.idType == 1) {
								if (!AgeUtil.isChildAge(self.orgDate,
										self.holder.idNumberInput.getText().toString(), 0)) {
									ToastUtil.show(self.getApplicationContext(), errorMsg);
									return false;
								}
							} else {
								if (AgeUtil.isBirthdayInvalid(
										self.holder.birthdayInput.getText().toString(), 1, 0)) {
									String birthError = self.getResources().getString(
											ResourceUtil.getResId(self.activity, "string",
													"book_add_passengers_id_child_birth_error"));
									ToastUtil.show(self.getApplicationContext(), birthError);
									return false;
								}
								if (!AgeUtil.isChildAge(self.orgDate,
										self.holder.birthdayInput.getText().toString(), 1)) {
									ToastUtil.show(self.getApplicationContext(), errorMsg);
									return false;
								}
							}
						}
						// Only code 1 is run through IdCardUtil. Result 0 passes, 1 shows the
						// length error, 2 the format error, and 3 to 5 the general error. Any
						// other result keeps the earlier errorMsg: null for adults, or the child
						// error for children.
						if (self.idType == 1) {
							switch (IdCardUtil.validate(idNumber)) {
							case 0:
								return true;
							case 1:
								errorMsg = self.getResources().getString(ResourceUtil.getResId(
										self.activity, "string", "book_add_passengers_id_lenth_error"));
								break;
							case 2:
								errorMsg = self.getResources().getString(ResourceUtil.getResId(
										self.activity, "string", "book_add_passengers_id_format_error"));
								break;
							case 3:
							case 4:
							case 5:
								errorMsg = self.getResources().getString(ResourceUtil.getResId(
										self.activity, "string", "book_add_passengers_id_error"));
								break;
							default:
								break;
							}
							ToastUtil.show(self.getApplicationContext(), errorMsg);
							valid = false;
						} else {
							valid = true;
						}
					} else {
						ToastUtil.show(self.getApplicationContext(),
								self.getResources().getString(ResourceUtil.getResId(
										self.activity, "string", "book_add_passengers_id_not_null")));
						valid = false;
					}
				}
			}
		} else {
			ToastUtil.show(self.getApplicationContext(),
					self.getResources().getString(ResourceUtil.getResId(
							self.activity, "string", "book_add_passengers_name_not_null")));
			valid = false;
		}
		return valid;
	}

	final void refreshIdType() {
		// The birthday row changes here only for children: hidden with code 1, shown for any other
		// code. For adults it keeps its current state.
		if (passengerType.equalsIgnoreCase("1")) {
			if (idType == 1) {
				holder.birthdayLayout.setVisibility(View.GONE);
			} else {
				holder.birthdayLayout.setVisibility(View.VISIBLE);
			}
		}

		holder.idTypeText.setText(Passenger.getIdTypeResId(idType, activity));
	}

	// 选择旅客类型：0 成人，1 儿童
	static void selectPassengerType(AddUpdatePassengerActivity self, int which) {
		self.holder.passengerTypeText.setTextColor(Color.BLACK);
		switch (which) {
		case 0:
			self.holder.passengerTypeText.setText(Passenger.getPTypeResId("0", self.activity));
			self.passengerType = "0";
			self.holder.birthdayLayout.setVisibility(View.GONE);
			break;
		case 1:
			self.holder.passengerTypeText.setText(Passenger.getPTypeResId("1", self.activity));
			self.passengerType = "1";
			self.holder.birthdayLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Either choice resets the document to code 1, the first entry in both lists, before the
		// label is refreshed.
		self.idType = 1;
		self.refreshIdType();
	}

	static void showIdTypeChoiceDialog(AddUpdatePassengerActivity self) {
		int i = 0;
		LogUtil.debug("devA", "showUserTypeChoiceDialog start mUserIdType=" + self.idType);
		Resources resources = self.activity.getResources();
		// Maps each dialog position to a document code. Only the first five or six slots are
		// filled; the rest stay 0.
		int[] idTypes = new int[10];
		int selected;
		String[] items;
		if (self.passengerType.equalsIgnoreCase("1")) {
			items = new String[] {
					resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_id_card")),
					resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_id_passport")),
					resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_id_taiwan")),
					resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_id_birthday")),
					resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_id_student")),
					resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_id_other")) };
			// Child list: positions 0 to 5 carry codes 1, 2, 5, 7, 8 and 6.
			idTypes[0] = 1;
			idTypes[1] = 2;
			idTypes[2] = 5;
			idTypes[3] = 7;
			idTypes[4] = 8;
			idTypes[5] = 6;
			selected = 0;
			// Scans all ten slots and keeps the last position whose code equals idType. If no slot
			// matches, position 0 stays preselected.
			for (; i < 10; i++) {
				if (idTypes[i] == self.idType) {
					selected = i;
				}
			}
		} else {
			items = new String[] {
					resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_id_card")),
					resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_id_passport")),
					resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_id_officers")),
					resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_id_soldiers")),
					resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_id_taiwan")) };
			// Adult list: positions 0 to 4 carry codes 1 to 5 in order.
			idTypes[0] = 1;
			idTypes[1] = 2;
			idTypes[2] = 3;
			idTypes[3] = 4;
			idTypes[4] = 5;
			selected = 0;
			for (; i < 10; i++) {
				if (idTypes[i] == self.idType) {
					selected = i;
				}
			}
		}
		// The same idTypes array goes to the listener, so the tapped position turns back into a
		// code.
		DialogUtil.showSingleChoiceDialog(self,
				resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_id_choice")),
				selected, items, new IdTypeChoiceListener(self, idTypes));
	}

	static void showPassengerTypeChoiceDialog(AddUpdatePassengerActivity self) {
		Resources resources = self.activity.getResources();
		String[] items = {
				resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_user_type_adult")),
				resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_user_type_child")) };
		// Preselects position 1 for any nonzero passengerType and 0 otherwise; parseInt throws if
		// passengerType is not numeric.
		DialogUtil.showSingleChoiceDialog(self,
				resources.getString(ResourceUtil.getResId(self.activity, "string", "book_passenger_user_type_choice")),
				Integer.parseInt(self.passengerType) != 0 ? 1 : 0, items, new PassengerTypeChoiceListener(self));
	}

	// 旅客列表中是否已有当前旅客
	static boolean containsPassenger(AddUpdatePassengerActivity self) {
		// Uses Passenger.equals, so what counts as the same passenger is decided there. A null or
		// empty list never matches.
		if (self.passengers != null && self.passengers.size() > 0) {
			for (int i = 0; i < self.passengers.size(); i++) {
				if (self.passengers.get(i).equals(self.passenger)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from pickContact. Request code 1000 must carry "year", "month" and
		// "day" as strings.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				try {
					ContentResolver reContentResolverol = getContentResolver();

					// 获取通讯录联系人
					Uri contactData = data.getData();
					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(contactData, null, null, null,
							null);
					// Reads the picked contact's name and id from the first row. Any exception
					// here, such as a refused permission, ends in the toast below.
					cursor.moveToFirst();

					String name = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					String contactId = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					// 根据ID去查询电话号码
					Cursor phone = reContentResolverol
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = " + contactId, null, null);

					String phoneNumber = "";
					// The phone query filters by the contact id. The loop keeps the number from
					// the last row, so a contact with several numbers yields the last one and a
					// contact with none leaves "".
					while (phone.moveToNext()) {
						phoneNumber = phone
								.getString(phone
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}

					// Spaces are removed from both values, so "138 0000 0000" becomes
					// "13800000000".
					holder.nameInput.setText(name.replace(" ", ""));
					holder.telNoInput.setText(phoneNumber.replace(" ", ""));

				} catch (Exception e) {
					ToastUtil.show(activity, "请设置通讯录读取权限或者手动输入");
					e.printStackTrace();
				}

			} else if (requestCode == 1000) {
				try {
					// The month is stored as received and shown plus one, so month "0" and day "9"
					// appear as "-1-9" after the year. A parse failure shows the toast.
					birthYear = Integer.parseInt(data.getStringExtra("year"));
					birthMonth = Integer.parseInt(data.getStringExtra("month"));
					birthDay = Integer.parseInt(data.getStringExtra("day"));
					holder.birthdayInput.setText(new StringBuilder()
							.append(birthYear).append("-")
							.append((birthMonth + 1)).append("-")
							.append(birthDay));
					String orgDateParams = "2014-05-21";
					int year = Integer
							.parseInt(orgDateParams.substring(0,
									orgDateParams.indexOf("-")));
					int month = Integer.parseInt(orgDateParams.substring(
							orgDateParams.indexOf("-") + 1,
							orgDateParams.lastIndexOf("-")));
					int day = Integer.parseInt(orgDateParams
							.substring(orgDateParams.lastIndexOf("-") + 1));
					LogUtil.debug("devC", year + " _ " + month + " _ " + day);
				} catch (Exception e) {
					ToastUtil.show(activity, "设置时间失败");
					e.printStackTrace();
				}
			}
		}
	}

	// 已登录时把旅客同步为常旅客
	static void savePassenger(AddUpdatePassengerActivity self, Passenger passenger) {
		// Syncs only for a signed-in user. For entry type 1 the passenger must also already have a
		// keyId; every other entry type syncs whenever someone is signed in.
		try {
			if (LocalOrderStore.isLogin(self.activity)
					&& (!StringUtil.isEmpty(passenger.keyId) || self.entryType != 1)) {
				// The body holds the user name, the current time and a one-element
				// FrequentTravellerList with the passenger, serialized by fastjson and reparsed by
				// org.json.
				JSONObject object = new JSONObject();
				JSONArray array = new JSONArray();
				object.put("FrequentTravellerList", array);
				object.put("LastModifyTime", DateUtil.getCurrentTime());
				object.put("UserName", LocalOrderStore.getUserName(self.activity));
				array.put(new JSONObject(JSON.toJSONString(passenger)));
				// Sent as "AddOrUpdatePassengers", with the answer going to SavePassengerCallback.
				// A JSONException thrown before this is reported, and nothing is sent.
				HttpClient.request(self.activity, object.toString(), "AddOrUpdatePassengers",
						new SavePassengerCallback(self));
			}
		} catch (JSONException e) {
			ErrorReporter.report(self.activity, e);
		}
	}

	static void pickContact(AddUpdatePassengerActivity self) {
		try {
			// Request code 0 sends the picked contact to onActivityResult. If the picker cannot
			// start, the same permission toast appears.
			self.startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI), 0);
		} catch (Exception e) {
			ToastUtil.show(self.activity, "请设置通讯录读取权限或者手动输入");
			e.printStackTrace();
		}
	}

	/** The form's views. */
	static final class PassengerViewHolder {
		RelativeLayout userTypeLayout;
		RelativeLayout passengerTypeLayout;
		Button saveButton;
		TextView idTypeText;
		TextView passengerTypeText;
		EditText nameInput;
		EditText idNumberInput;
		TextView noteText;
		EditText telNoInput;
		ImageView addressBookIcon;
		EditText birthdayInput;
		LinearLayout birthdayLayout;
	}

	/** The birthday is picked, not typed: the picker fills the field as year-month-day. */
	static void showBirthdayPicker(final AddUpdatePassengerActivity self) {
		// The picker always opens on today's date, not on the value already in the field.
		java.util.Calendar today = java.util.Calendar.getInstance();
		new android.app.DatePickerDialog(self, new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
				// DatePickerDialog months run from 0, so the text adds one while birthMonth keeps
				// the raw value.
				self.birthYear = year;
				self.birthMonth = month;
				self.birthDay = day;
				self.holder.birthdayInput.setText(new StringBuilder().append(year).append("-")
						.append(month + 1).append("-").append(day));
			}
		}, today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH),
				today.get(java.util.Calendar.DAY_OF_MONTH)).show();
	}

	static final class BirthdayFocusListener implements View.OnFocusChangeListener {
		private final AddUpdatePassengerActivity self;

		BirthdayFocusListener(AddUpdatePassengerActivity self) {
			this.self = self;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only gaining focus opens the picker; losing focus does nothing.
			if (hasFocus) {
				showBirthdayPicker(self);
			}
		}
	}

	static final class BirthdayClickListener implements View.OnClickListener {
		private final AddUpdatePassengerActivity self;

		BirthdayClickListener(AddUpdatePassengerActivity self) {
			this.self = self;
		}

		@Override
		public void onClick(View v) {
			showBirthdayPicker(self);
		}
	}

	static final class PassengerTypeClickListener implements View.OnClickListener {
		private final AddUpdatePassengerActivity self;

		PassengerTypeClickListener(AddUpdatePassengerActivity self) {
			this.self = self;
		}

		@Override
		public void onClick(View v) {
			showPassengerTypeChoiceDialog(self);
		}
	}

	/** The document row: the choice of the identity document type. */
	static final class UserTypeClickListener implements View.OnClickListener {
		private final AddUpdatePassengerActivity self;

		UserTypeClickListener(AddUpdatePassengerActivity self) {
			this.self = self;
		}

		@Override
		public void onClick(View v) {
			showIdTypeChoiceDialog(self);
		}
	}

	static final class AddressBookClickListener implements View.OnClickListener {
		private final AddUpdatePassengerActivity self;

		AddressBookClickListener(AddUpdatePassengerActivity self) {
			this.self = self;
		}

		@Override
		public void onClick(View v) {
			pickContact(self);
		}
	}

	/** A chosen document: its code is idTypes[which]. */
	static final class IdTypeChoiceListener implements android.content.DialogInterface.OnClickListener {
		private final AddUpdatePassengerActivity self;
		private final int[] idTypes;

		IdTypeChoiceListener(AddUpdatePassengerActivity self, int[] idTypes) {
			this.self = self;
			this.idTypes = idTypes;
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			// refreshIdType then shows or hides the child birthday row for the new code.
			self.idType = idTypes[which];
			self.holder.idTypeText.setTextColor(Color.BLACK);
			self.refreshIdType();
			dialog.dismiss();
		}
	}

	static final class PassengerTypeChoiceListener implements android.content.DialogInterface.OnClickListener {
		private final AddUpdatePassengerActivity self;

		PassengerTypeChoiceListener(AddUpdatePassengerActivity self) {
			this.self = self;
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			// Position 0 is adult and 1 is child, matching the order of the items in the dialog.
			selectPassengerType(self, which);
			dialog.dismiss();
		}
	}

	/**
	 * Saves the checked form: the passenger goes back as "passengers" (with the passenger as it
	 * was as "index" when editing, and the list with the new passenger added as "passengerLists"
	 * otherwise; "EntrTye" 1 for an edit, 0 for an add), and is kept as a frequent passenger when
	 * signed in.
	 */
	static final class SavePassengerListener implements View.OnClickListener {
		private final AddUpdatePassengerActivity self;

		SavePassengerListener(AddUpdatePassengerActivity self) {
			this.self = self;
		}

		@Override
		public void onClick(View v) {
			// checkInput has already written the name and document number into passenger; the
			// remaining fields are set below.
			if (!checkInput(self)) {
				return;
			}
			self.passenger.idType = self.idType;
			self.passenger.pType = self.passengerType;
			self.passenger.phoneNo = self.holder.telNoInput.getText().toString().trim();
			// The birthday is kept only while its row is visible; a hidden row saves "".
			self.passenger.mBirthday = self.holder.birthdayLayout.getVisibility() == View.VISIBLE
					? self.holder.birthdayInput.getText().toString() : "";
			boolean edit = self.entryType == 1 || self.entryType == 5;
			// Edits skip the duplicate check.
			if (!edit && containsPassenger(self)) {
				ToastUtil.show(self.activity, "该乘机人已存在");
				return;
			}
			Intent data = new Intent();
			data.putExtra("passengers", self.passenger);
			// Both edit types report "EntrTye" as 1.
			data.putExtra("EntrTye", edit ? 1 : 0);
			if (edit) {
				data.putExtra("index", self.originalPassenger);
			} else {
				if (self.passengers == null) {
					self.passengers = new ArrayList<Passenger>();
				}
				// The list sent back is the received list with this passenger appended, so it is
				// the full list rather than only the new entry.
				self.passengers.add(self.passenger);
				data.putExtra("passengerLists", self.passengers);
			}
			self.setResult(RESULT_OK, data);
			self.finish();
			// sent after finish(): the screen is gone, so no wait dialog covers it
			savePassenger(self, self.passenger);
		}
	}

	/** The frequent-passenger sync's answer: a failure is only told, the screen is already done. */
	static final class SavePassengerCallback implements HttpClient.Callback {
		private final AddUpdatePassengerActivity self;

		SavePassengerCallback(AddUpdatePassengerActivity self) {
			this.self = self;
		}

		@Override
		public void onSuccess(String result) {
			LogUtil.debug("TAG", "常旅客同步成功");
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			// Uses the application context because the activity was finished before the request
			// was sent.
			ToastUtil.show(self.getApplicationContext(), "常旅客同步失败");
		}
	}
}
