package com.pelvevik.Common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelvevik.entity.GuestInfo;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The helpers of the first generation of screens: dates as they show and send them, checks of
 * phone numbers, e-mails and ID numbers, MD5, random keys, files. AppUtils' helpers are reached
 * through this name too.
 */
public class Utils extends AppUtils {

    /** The dates the server takes, e.g. 2026-12-14. */
    public static final SimpleDateFormat SERVER_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** The dates shown, e.g. 12月14日. */
    public static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final long aDayTimeMillis = 24L * 60 * 60 * 1000;
    /** How many days ahead a stay can be chosen. */
    public static final int MaxRangNight = 90;

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The day of the calendar as the server takes it (SERVER_DATE_FORMAT). */
    public static String getDateTimeString(Calendar calendar) {
        return SERVER_DATE_FORMAT.format(calendar.getTime());
    }

    /** A day with its weekday, e.g. "12月14日 周一". */
    public static String formatDateWithWeekday(Date date) {
        return DISPLAY_DATE_FORMAT.format(date) + " " + formatWeekday(date);
    }

    /** The weekday, e.g. "周一". */
    public static String formatWeekday(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** An ID number as it may be shown, with its middle starred (the rule of GuestInfo). */
    public static String showIdCode(String idType, String idCode) {
        GuestInfo masked = new GuestInfo();
        masked.idType = idType;
        masked.idCode = idCode;
        return masked.getMaskIdCard();
    }

    public static byte[] GetByteForMD5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The MD5 of the text in lower-case hex. */
    public static String GetStringForMD5(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : GetByteForMD5(text))
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** Letters and digits picked at random, e.g. a one-time key of a request. */
    public static String RandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        return sb.toString();
    }

    /** The app's own files folder followed by the name. */
    public static String BuildFilePath(String filename) {
        return new File(MyApplication.getInstance().getFilesDir(), filename).getAbsolutePath();
    }

    /** The text of the file, or null when it cannot be read. */
    public static String readFromFile(String path) {
        try {
            return new String(ByteUtil.readAll(new FileInputStream(path)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The view as it is drawn now. */
    public static Bitmap takeScreenshot(View view) {
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
