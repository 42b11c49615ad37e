/*
 * Blank checks, escaped line breaks and name validation; checkName shows its own toast through
 * ToastUtil before it returns a code.
 */
package com.na517.util;

import android.content.Context;

/**
 * Text helpers of the flight module.
 */
public class StringUtil {

	/** null, "" and text of blanks only count as empty. */
	public static boolean isEmpty(String text) {
		// trim drops only characters up to U+0020, so a full-width space still counts as text.
		return text == null || text.trim().length() == 0;
	}

	/** Rule text as shown: null becomes "", escaped line breaks ("\\n") become real ones. */
	public static String formatText(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\\n", "\n");
	}

	/**
	 * Checks a passenger or contact name: Chinese characters, or latin letters with "/" between
	 * surname and given name (spaces allowed), at least two characters. Answers 0 when the name
	 * is valid, else a non-zero code after telling the user why: 1 empty, 2 a character outside
	 * those, 3 too short.
	 */
	public static int checkName(Context context, String name) {
		if (isEmpty(name)) {
			ToastUtil.show(context, "姓名不能为空");
			return 1;
		}
		// The pattern and the length are both tested on the trimmed name, so "  李 " counts as one
		// character and gets code 3.
		String trimmed = name.trim();
		if (!trimmed.matches("[\\u4e00-\\u9fa5a-zA-Z/ ]+")) {
			ToastUtil.show(context, "姓名只能包含中文、英文字母和“/”");
			return 2;
		}
		if (trimmed.length() < 2) {
			ToastUtil.show(context, "姓名不能少于2个字");
			return 3;
		}
		return 0;
	}
}
