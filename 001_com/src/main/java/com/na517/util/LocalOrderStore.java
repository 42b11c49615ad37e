/*
 * Reads and writes the flight module's device-side state in one private SharedPreferences file,
 * with each value under a fixed key. Every getter falls back to a default when its key is absent.
 * Every setter commits through apply(), so the next read sees the value at once while the disk
 * write happens later. Lists are stored as fastjson text and parsed into a fresh ArrayList. A
 * caller must write the whole list back with the matching save method for a change to persist.
 */
package com.na517.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.na517.model.Contacts;
import com.na517.model.Passenger;
import com.na517.model.param.BaseContactsParam;
import com.na517.model.param.DeliveryInfoParam;
import com.na517.model.param.OrderBaseInfoParam;

import java.util.ArrayList;
import java.util.List;

/**
 * What the flight module keeps on the device (settings "na517_local_store"): the user the host
 * app signed in with, the orders booked without sign-in, the passenger sync state, the push
 * settings and counters, and the user's choices on the order screens.
 */
public class LocalOrderStore {

	private static SharedPreferences prefs(Context context) {
		// Looked up on each call; every method shares this one file, so keys must stay unique
		// across all sections.
		return context.getSharedPreferences("na517_local_store", Context.MODE_PRIVATE);
	}

	// ---- user ----

	/** The signed-in user ("" when none). */
	public static String getUserName(Context context) {
		return prefs(context).getString("UserName", "");
	}

	public static void setUserName(Context context, String userName) {
		// Null is stored as "", which isLogin reads as signed out.
		prefs(context).edit().putString("UserName", userName == null ? "" : userName).apply();
	}

	public static boolean isLogin(Context context) {
		// True for any stored name that StringUtil.isEmpty does not count as empty.
		return !StringUtil.isEmpty(getUserName(context));
	}

	// ---- orders booked on this device ----

	public static ArrayList<OrderBaseInfoParam> getLocalOrders(Context context) {
		// The result is a new list, empty when nothing is stored; editing it changes nothing until
		// saveOrderList writes it back.
		String json = prefs(context).getString("LocalOrders", null);
		ArrayList<OrderBaseInfoParam> orders = new ArrayList<OrderBaseInfoParam>();
		if (!StringUtil.isEmpty(json)) {
			List<OrderBaseInfoParam> list = JSON.parseArray(json, OrderBaseInfoParam.class);
			if (list != null) {
				orders.addAll(list);
			}
		}
		return orders;
	}

	public static void saveOrderList(Context context, ArrayList<OrderBaseInfoParam> orders) {
		// Replaces the whole stored list with the given one.
		prefs(context).edit().putString("LocalOrders", JSON.toJSONString(orders)).apply();
	}

	// ---- frequent passengers sync ----

	/** 1 while the passengers are up to date (the sync service then stops at once). */
	public static int getPassengerUpdateFlag(Context context) {
		// Default 0, so before any sync the passengers count as stale.
		return prefs(context).getInt("PassengerUpdateFlag", 0);
	}

	public static void setPassengersUpdateFlag(Context context, boolean updated) {
		// Stored as 1 or 0 so that getPassengerUpdateFlag can be compared against 1.
		prefs(context).edit().putInt("PassengerUpdateFlag", updated ? 1 : 0).apply();
	}

	/** Records now as the time of the last passenger sync. */
	public static void setPassengersUpdateTime(Context context) {
		// Stores the text from DateUtil.getCurrentTime(), which getLastModifyTime returns
		// unchanged.
		prefs(context).edit().putString("LastModifyTime", DateUtil.getCurrentTime()).apply();
	}

	/** The time of the last passenger sync ("" before the first). */
	public static String getLastModifyTime(Context context) {
		return prefs(context).getString("LastModifyTime", "");
	}

	public static int getCurrentPage(Context context) {
		// Default 0 before any page is stored.
		return prefs(context).getInt("CurrentPage", 0);
	}

	/** 0: the passenger list reads the device's store (PassengersService fills it); else it asks the server page by page. */
	public static int getSyncState(Context context) {
		return prefs(context).getInt("SyncState", 0);
	}

	public static void setRefreshFlag(Context context, boolean refresh) {
		prefs(context).edit().putBoolean("RefreshFlag", refresh).apply();
	}

	// ---- push ----

	/** The push client id last bound to the user's account. */
	public static String getBoundClientId(Context context) {
		// Empty string before any binding is stored.
		return prefs(context).getString("BoundClientId", "");
	}

	/** The push client id the push service last reported. */
	public static String getCachedClientId(Context context) {
		return prefs(context).getString("CachedClientId", "");
	}

	/** The account the client id was last bound to. */
	public static String getLastRelevanceId(Context context) {
		return prefs(context).getString("LastRelevanceId", "");
	}

	/** The push client id was bound ("RelevanceIGetui") to the account: both are remembered. */
	public static void setRelevance(Context context, String clientId, String relevanceId) {
		// Both values go into one edit, so they are written together; the key read by
		// getBoundClientId is not written here.
		prefs(context).edit().putString("CachedClientId", clientId).putString("LastRelevanceId", relevanceId).apply();
	}

	/** Which notices are shown: 0 none, 3 all, else only that message type. */
	public static int getNotifyType(Context context) {
		// The default of 3 shows all notices until another type is stored.
		return prefs(context).getInt("NotifyType", 3);
	}

	public static boolean isQuietHoursEnabled(Context context) {
		return prefs(context).getBoolean("QuietHours", false);
	}

	/** Start of the quiet hours, "HH:mm". */
	public static String getQuietStart(Context context) {
		// The defaults, 22:00 to 08:00, span midnight, so the end is earlier than the start.
		return prefs(context).getString("QuietStart", "22:00");
	}

	/** End of the quiet hours, "HH:mm". */
	public static String getQuietEnd(Context context) {
		return prefs(context).getString("QuietEnd", "08:00");
	}

	public static int getNotifyCount(Context context) {
		// Default 0 before anything is counted.
		return prefs(context).getInt("NotifyCount", 0);
	}

	public static void setNotifyCount(Context context, int count) {
		// Stores the given count as it is; callers compute the new value.
		prefs(context).edit().putInt("NotifyCount", count).apply();
	}

	public static int getUnreadNotifyCount(Context context) {
		return prefs(context).getInt("UnreadNotifyCount", 0);
	}

	public static void setUnreadNotifyCount(Context context, int count) {
		prefs(context).edit().putInt("UnreadNotifyCount", count).apply();
	}

	/** The count shown on the order tab's badge. */
	public static void setMessageCount(Context context, int count) {
		prefs(context).edit().putInt("MessageCount", count).apply();
	}

	// ---- choices on the screens ----

	public static boolean isReadTerms(Context context) {
		// False until true is stored through setReadTerms.
		return prefs(context).getBoolean("ReadTerms", false);
	}

	public static void setReadTerms(Context context, boolean read) {
		prefs(context).edit().putBoolean("ReadTerms", read).apply();
	}

	public static int getPayType(Context context) {
		// Default 0 before any choice is saved.
		return prefs(context).getInt("PayType", 0);
	}

	public static void savePayType(Context context, int payType) {
		prefs(context).edit().putInt("PayType", payType).apply();
	}

	// ---- what the order form keeps ("自动保存": passengers, contact, delivery) ----

	public static boolean isAutoSave(Context context) {
		return prefs(context).getBoolean("AutoSave", false);
	}

	public static void setAutoSave(Context context, boolean autoSave) {
		prefs(context).edit().putBoolean("AutoSave", autoSave).apply();
	}

	public static ArrayList<Passenger> getPassengers(Context context) {
		// Empty list when nothing is stored; see readList.
		return readList(context, "SavedPassengers", Passenger.class);
	}

	public static void savePassengers(Context context, ArrayList<Passenger> passengers) {
		// Stores the whole passenger list as JSON, replacing the previous one.
		prefs(context).edit().putString("SavedPassengers", JSON.toJSONString(passengers)).apply();
	}

	/** The contact of the last order (null when none). */
	public static BaseContactsParam getLastContacts(Context context) {
		String json = prefs(context).getString("LastContacts", null);
		return StringUtil.isEmpty(json) ? null : JSON.parseObject(json, BaseContactsParam.class);
	}

	public static void saveContacts(Context context, BaseContactsParam contacts) {
		if (contacts == null) {
			return;
		}
		// Only the name and telephone are copied, so other fields of the given contact are not
		// kept; null input leaves the stored contact unchanged.
		BaseContactsParam last = new BaseContactsParam();
		last.setName(contacts.getName());
		last.setTel(contacts.getTel());
		prefs(context).edit().putString("LastContacts", JSON.toJSONString(last)).apply();
	}

	/** The delivery address of the last order (null when none). */
	public static DeliveryInfoParam getDelivery(Context context) {
		String json = prefs(context).getString("Delivery", null);
		return StringUtil.isEmpty(json) ? null : JSON.parseObject(json, DeliveryInfoParam.class);
	}

	public static void saveDelivery(Context context, DeliveryInfoParam delivery) {
		// Null removes the key, because putString with null acts as remove, so getDelivery then
		// returns null.
		prefs(context).edit().putString("Delivery", delivery == null ? null : JSON.toJSONString(delivery)).apply();
	}

	/** How often the insurance tip page was shown. */
	public static int getInsuranceTipCount(Context context) {
		// Default 0, so a first visit reads as never shown.
		return prefs(context).getInt("InsuranceTipCount", 0);
	}

	public static void setInsuranceTipCount(Context context, int count) {
		prefs(context).edit().putInt("InsuranceTipCount", count).apply();
	}

	// ---- the contact list (newest first) ----

	public static ArrayList<Contacts> getContacts(Context context) {
		// Empty when nothing is stored; the order is the one saveContact left, newest first.
		return readList(context, "ContactList", Contacts.class);
	}

	/** Puts the contact at the top of the list (an entry of the same name and number moves up). */
	public static void saveContact(Context context, Contacts contact) {
		if (contact == null) {
			return;
		}
		ArrayList<Contacts> contacts = getContacts(context);
		// Walks backwards so that remove(i) does not shift entries not yet checked; every matching
		// entry goes, so saving B into [A, B, C] yields [B, A, C].
		for (int i = contacts.size() - 1; i >= 0; i--) {
			Contacts c = contacts.get(i);
			if (same(c.getName(), contact.getName()) && same(c.getTel(), contact.getTel())) {
				contacts.remove(i);
			}
		}
		// Index 0 puts the newest contact first.
		contacts.add(0, contact);
		prefs(context).edit().putString("ContactList", JSON.toJSONString(contacts)).apply();
	}

	private static boolean same(String a, String b) {
		// Equality that treats two nulls as equal and never dereferences a null a.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Shared reader for stored lists: absent or empty text yields an empty list, and a null parse
	 * result adds nothing.
	 */
	private static <T> ArrayList<T> readList(Context context, String key, Class<T> type) {
		ArrayList<T> list = new ArrayList<T>();
		String json = prefs(context).getString(key, null);
		if (!StringUtil.isEmpty(json)) {
			List<T> parsed = JSON.parseArray(json, type);
			if (parsed != null) {
				list.addAll(parsed);
			}
		}
		return list;
	}

	// ---- what a passenger notice shows ----

	public static boolean getShowIdNumber(Context context) {
		// These notice flags all default to false; their setters take the value before the
		// Context.
		return prefs(context).getBoolean("ShowIdNumber", false);
	}

	public static void saveShowIdNumber(boolean show, Context context) {
		prefs(context).edit().putBoolean("ShowIdNumber", show).apply();
	}

	public static boolean getShowTicketNumber(Context context) {
		return prefs(context).getBoolean("ShowTicketNumber", false);
	}

	public static void saveShowTicketNumber(boolean show, Context context) {
		prefs(context).edit().putBoolean("ShowTicketNumber", show).apply();
	}

	public static boolean getShowPrice(Context context) {
		return prefs(context).getBoolean("ShowPrice", false);
	}

	public static void saveShowPrice(boolean show, Context context) {
		prefs(context).edit().putBoolean("ShowPrice", show).apply();
	}

	public static boolean getNeedReply(Context context) {
		return prefs(context).getBoolean("NeedReply", false);
	}

	public static void saveNeedReply(boolean needReply, Context context) {
		prefs(context).edit().putBoolean("NeedReply", needReply).apply();
	}
}
