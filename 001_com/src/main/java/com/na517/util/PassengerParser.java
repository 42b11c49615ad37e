/*
 * Extracts passengers from free SMS text with one regular expression. Also reads the message
 * bodies of one conversation from the SMS content provider, oldest first.
 */
package com.na517.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.na517.model.Passenger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads passengers out of SMS text, and the messages of one SMS conversation.
 */
public class PassengerParser {

	/**
	 * A Chinese name of 2 to 5 characters followed (after blanks or punctuation) by an identity
	 * card number of 18 characters (the last may be X) or 15 digits.
	 */
	private static final Pattern PASSENGER = Pattern.compile(
			"([\\u4e00-\\u9fa5]{2,5})[\\s,，:：;；、]*((?<![0-9])[0-9]{17}[0-9Xx](?![0-9])|(?<![0-9])[0-9]{15}(?![0-9]))");

	/**
	 * Adds each passenger found in the text (identity card as the document), in text order: a
	 * child when the card's age today is a child's (AgeUtil), else an adult.
	 */
	public static void parse(ArrayList<Passenger> passengers, String text) {
		if (StringUtil.isEmpty(text)) {
			return;
		}
		// One date is used for the whole text, so every match gets the same age reference.
		String today = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
		// The lookarounds keep a number from matching inside a longer run of digits, so a 19-digit
		// run yields no passenger.
		Matcher matcher = PASSENGER.matcher(text);
		while (matcher.find()) {
			Passenger passenger = new Passenger();
			passenger.name = matcher.group(1);
			// Upper-cased so that a trailing x is stored as X.
			passenger.idNumber = matcher.group(2).toUpperCase();
			passenger.idType = Passenger.ID_TYPE_CARD;
			passenger.pType = AgeUtil.isChildAge(today, passenger.idNumber, 0)
					? Passenger.USER_TYPE_CHILD : Passenger.USER_TYPE_ADULT;
			passengers.add(passenger);
		}
	}

	/** The bodies of the messages of one SMS conversation, oldest first. */
	public static ArrayList<String> getThreadMessages(Context context, String threadId) {
		ArrayList<String> lines = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms"),
					new String[] { "body" }, "thread_id = ?", new String[] { threadId },
					"date asc");
			while (cursor != null && cursor.moveToNext()) {
				lines.add(cursor.getString(0));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lines;
	}
}
