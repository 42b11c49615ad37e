/*
 * Loads the device's contacts that have phone numbers as a list of ContactItem, one item per phone
 * number, using whichever contacts API the running SDK level offers. getContacts picks one loader
 * by SDK level. Each loader walks the contacts cursor and runs a second phone query for each
 * contact that reports numbers. It cleans every number with getPrefixNumber and collects the items
 * in a set, so equal items collapse into one. getContacts then sorts the returned list by pinyin.
 */
package com.pelvevik.contacts.logic;

import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.pelvevik.Common.HttpChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ContactDataSource {

	/**
	 * Checks run from the highest level down. SDK 8 or above takes the sort-key loader, 6 and 7
	 * take the ContactsContract loader without a sort key, and 4 and 5 take the People loader.
	 * Below 4 no loader runs, so null is returned.
	 */
	public static List<ContactItem> getContacts(Context context) {
		List<ContactItem> contactList = null;
		if (android.os.Build.VERSION.SDK_INT >= 8) { // 2.2及以上
			contactList = getContactsByVersion8(context);
		} else if (android.os.Build.VERSION.SDK_INT >= 6) { // 2.0及以上
			contactList = getContactsByVersion6(context);
		} else if (android.os.Build.VERSION.SDK_INT >= 4) { // 1.6及以上
			contactList = getContactsByVersion4(context);
		}

		if (contactList != null) {
			// Sorting happens here rather than in the loaders because each loader collects into a
			// set, which does not keep cursor order. The final order is whatever
			// Pinyin4jUtil.compareTo gives for the two items' pinyin.
			Collections.sort(contactList, new Comparator<ContactItem>() {
				@Override
				public int compare(ContactItem obj1, ContactItem obj2) {
					int result = Pinyin4jUtil.compareTo(obj1.getPinyin(),obj2.getPinyin());
					if (HttpChannel.DEBUG_)
					{
						Log.i("simon", obj1.getName() + "::::" + obj1.getPinyin()
								+ "  vs  " + obj2.getName() + "::::" + obj2.getPinyin()
								+ ">>>>>>>>>" + result);
					}
					return result;
				}
			});
		}
		return contactList;
	}

	/**
	 * 适合 2.2版本
	 */
	private static List<ContactItem> getContactsByVersion8(Context context) {
		// 联系人列表
		Set<ContactItem> result = new HashSet<ContactItem>();
		// Declared outside the try so the finally block can close it even when the query or a
		// column read throws.
		Cursor cursor = null;
		try {
			// 查询联系人数据
			cursor = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					"sort_key COLLATE LOCALIZED asc");

			// 循环遍历
			if (cursor.moveToFirst()) {
				int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
				int displayNameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				// Only this loader reads the primary sort key and passes it to the three-argument
				// ContactItem constructor.
				int sortKeyColumn = cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
				// Counts contact rows, not phone numbers, and is used only in the debug log.
				int i = 0;
				do {
					i++;
					// 获得联系人的ID号
					String contactId = cursor.getString(idColumn);
					// 获得联系人姓名
					String disPlayName = cursor.getString(displayNameColumn);

					String sortKey = cursor.getString(sortKeyColumn);

					// 查看该联系人是否有电话号码，没有则为0
					int phoneCount = cursor.getInt(cursor
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// 获取联系人手机号
					if (phoneCount > 0) {
						// 获得联系人的电话号码的cursor;
						Cursor phones = context.getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + contactId, null, null);
						try {
							if (phones.moveToFirst()) {
								int numberColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
								// 遍历所有的电话号码
								do {

									ContactItem contactItem = new ContactItem(disPlayName,
											getPrefixNumber(phones.getString(numberColumn)),
											sortKey);
									if (HttpChannel.DEBUG_)
									{
										Log.i("simon", contactItem.toString());
									}
									result.add(contactItem);

								} while (phones.moveToNext());
							}

						} finally {
							// Closing in finally releases each per-contact cursor even when
							// building an item throws.
							if (phones != null) {
								phones.close();
							}
						}
					}
				} while (cursor.moveToNext());
				if (HttpChannel.DEBUG_)
				{
					Log.i("simon", i + "个联系人");
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (HttpChannel.DEBUG_)
		{
			// This can be smaller than the number of phone rows read, for example when one contact
			// stores the same number twice and the two items are equal.
			Log.i("simon", result.size() + ">>>");
		}
		// The set is copied into an ArrayList so that getContacts can sort it.
		return new ArrayList<ContactItem>(result);
	}

	/**
	 * 适合 2.0以上版本
	 */
	private static List<ContactItem> getContactsByVersion6(Context context) {
		// 联系人列表
		Set<ContactItem> result = new HashSet<ContactItem>();
		Cursor cursor = null;
		try {
			// 查询联系人数据
			cursor = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			// 循环遍历
			if (cursor.moveToFirst()) 
			{
				// Same flow as the SDK 8 loader, but the query is unordered and items are built
				// from name and number only.
				int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
				int displayNameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				int i = 0;
				do {
					i++;
					// 获得联系人的ID号
					String contactId = cursor.getString(idColumn);
					// 获得联系人姓名
					String disPlayName = cursor.getString(displayNameColumn);

					// 查看该联系人是否有电话号码，没有则为0
					int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// 获取联系人手机号
					if (phoneCount > 0) 
					{
						// 获得联系人的电话号码的cursor;
						Cursor phones = context.getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + contactId, null, null);
						try 
						{
							if (phones.moveToFirst()) 
							{
								int numberColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
								// 遍历所有的电话号码
								do 
								{
									// No sort key is passed here, so the items sort only on
									// whatever pinyin ContactItem derives itself.
									ContactItem contactItem = new ContactItem(disPlayName, getPrefixNumber(phones.getString(numberColumn)));
									if (HttpChannel.DEBUG_)
									{
										Log.i("simon", contactItem.toString());
									}
									result.add(contactItem);

								} while (phones.moveToNext());
							}

						} finally 
						{
							if (phones != null) 
							{
								phones.close();
							}
						}
					}
				} while (cursor.moveToNext());
				if (HttpChannel.DEBUG_)
				{
					Log.i("simon", i + "个联系人");
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (HttpChannel.DEBUG_)
		{
			Log.i("simon", result.size() + ">>>");
		}
		return new ArrayList<ContactItem>(result);
	}

	/**
	 * A null or empty number becomes "". Otherwise, at most one leading prefix is cut by
	 * substring, checked in order. "+8613912345678" gives "13912345678", and "1259313912345678"
	 * also gives "13912345678". "12593+8613912345678" gives "+8613912345678", because the "+86"
	 * check ran before the 12593 cut. Spaces and dashes are kept.
	 */
	private static String getPrefixNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			number = "";
		} else if (number.startsWith("+86") || number.startsWith("086")) {
			number = number.substring(3);
		} else if (number.startsWith("12593") || number.startsWith("17951")
				|| number.startsWith("12520")) {
			number = number.substring(5);
		}
		return number;
	}

	/**
	 * 适合 1.6以上版本
	 */
	private static List<ContactItem> getContactsByVersion4(Context context) {
		// A TreeSet, unlike the HashSet used by the other loaders, judges duplicates and order by
		// ContactItem's natural ordering rather than by equals and hashCode.
		Set<ContactItem> result = new TreeSet<ContactItem>();
		Cursor cursor = null;
		try {
			// 取得联系人名字
			String[] projection = new String[] { Contacts.People._ID,
					Contacts.People.NAME,
					Contacts.People.NUMBER };
			// A null projection returns every People column, including PRIMARY_PHONE_ID, which is
			// read below.
			cursor = context.getContentResolver().query(Contacts.People.CONTENT_URI, null, null, null, null);
			// 循环遍历
			if (cursor.moveToFirst()) 
			{
				int idColumn = cursor.getColumnIndex(Contacts.People._ID);
				int displayNameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				do 
				{
					// 获得联系人的ID号
					String contactId = cursor.getString(idColumn);
					// 获得联系人姓名
					String disPlayName = cursor.getString(displayNameColumn);

					// 查看该联系人是否有主电话号码
					if (!cursor.isNull(cursor.getColumnIndex(Contacts.People.PRIMARY_PHONE_ID))
							&& Integer.parseInt(cursor.getString(cursor.getColumnIndex(Contacts.People.PRIMARY_PHONE_ID))) > 0) 
					{
						// 获得联系人的电话号码的cursor;
						String selection = Contacts.Phones.PERSON_ID + " = ?";
						// Reached only when PRIMARY_PHONE_ID is non-null and parses to a value
						// above 0. The person id is passed as a bound argument.
						String[] selectionArgs1 = { contactId };
						Cursor pCursor = context.getContentResolver().query(
								Contacts.Phones.CONTENT_URI,
								null,
								selection,
								selectionArgs1,
								null);
						try
						{
							// 取得电话号码(可能存在多个号码) 
							if (pCursor.moveToFirst()) 
							{
								int numberColumn = pCursor.getColumnIndex(Contacts.Phones.NUMBER);
								do 
								{
									ContactItem contactItem = new ContactItem(disPlayName, getPrefixNumber(pCursor.getString(numberColumn)));
									// Each number read adds one item; there is no debug logging in
									// this loader.
									result.add(contactItem);

								} while (pCursor.moveToNext());
							}
						} finally
						{
							if (pCursor != null)
							{
								pCursor.close();
							}
						}
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Copying the set gives getContacts a mutable list, already in TreeSet order before the
		// pinyin sort.
		return new ArrayList<ContactItem>(result);
	}

}
