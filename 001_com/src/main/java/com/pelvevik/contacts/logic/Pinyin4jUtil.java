/*
 * Converts text one character at a time through a single shared output format set in the static
 * block, so every method gives the same upper-case, toneless spelling. toPinyinString builds a
 * sort key and toPinyinInitials a search key, toPinyin does the same for each space-separated
 * part, and compareTo orders such keys.
 */
package com.pelvevik.contacts.logic;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to pinyin (pinyin4j): upper case, no tones, ü as V, the first reading of each
 * character; other characters stay as they are.
 */
public class Pinyin4jUtil {

    /**
     * Shared by all calls and set only in the static block, which runs before any method can.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** The pinyin of each character of the text, joined ("张三" gives "ZHANGSAN"). */
    public static String toPinyinString(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null)
            return sb.toString();
        for (char c : text.toCharArray()) {
            String p = pinyinOf(c);
            // Characters without a reading are upper-cased and kept, so "张a1" gives "ZHANGA1".
            sb.append(p != null ? p : String.valueOf(c).toUpperCase());
        }
        return sb.toString();
    }

    /** The first letter of each character's pinyin ("张三" gives "ZS"). */
    public static String toPinyinInitials(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null)
            return sb.toString();
        for (char c : text.toCharArray()) {
            String p = pinyinOf(c);
            if (p != null && p.length() > 0)
                sb.append(p.charAt(0));
            else if (!Character.isWhitespace(c))
                sb.append(String.valueOf(c).toUpperCase());
        }
        return sb.toString();
    }

    /**
     * The pinyin of each space-separated part of a name ("张 三丰" gives {"ZHANG", "SANFENG"}).
     */
    public static String[] toPinyin(String text) {
        if (text == null)
            return new String[0];
        // A blank or empty text still gives one empty part, because splitting "" yields {""}.
        String[] parts = text.trim().split("\\s+");
        String[] result = new String[parts.length];
        for (int i = 0; i < parts.length; i++)
            result[i] = toPinyinString(parts[i]);
        return result;
    }

    /**
     * Orders two pinyin keys alphabetically, ignoring case; keys that do not start with a letter
     * come last, and a missing key after all.
     */
    public static int compareTo(String a, String b) {
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : 1) : -1;
        boolean aLetter = a.length() > 0 && isAsciiLetter(a.charAt(0));
        boolean bLetter = b.length() > 0 && isAsciiLetter(b.charAt(0));
        if (aLetter != bLetter)
            return aLetter ? -1 : 1;
        return a.compareToIgnoreCase(b);
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static String pinyinOf(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            // For a character with several readings only the first is kept; no reading gives null,
            // and callers then handle it as a plain character.
            return readings != null && readings.length > 0 ? readings[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Handled like a character that has no reading.
            return null;
        }
    }
}
