/*
 * Holds the flags FMHome reads and sets while a red-packet password is checked, and keeps the
 * lasting steps in SharedPrefs. The constructor reads the clipboard once, makes it the first
 * password to check, and asks the presenter for the Wi-Fi hotel. request sends a password through
 * the presenter and clears requesting when the presenter runs the callback it was given. chachStr
 * marks a step done; marking KEY_PORTAL_READ also stops hotel-key attempts for this instance and
 * for later ones.
 */
package com.almenex.home.redpackage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.pelvevik.Common.SharedPrefs;
import com.almenex.home.HomeFragmentPresenter;

/**
 * The state of the older home tab's password red packet (FMHome). A password is found in the
 * clipboard (the text the member copied before opening the app) or is the key of the hotel whose
 * Wi-Fi the phone is in; the server says whether it is a red packet's. A password found valid is
 * kept as "redPackagePassword" with "isRedPackagePasswordValue" until the popup has handed it out.
 * The hotel's key is tried, and the member's visit from the hotel's Wi-Fi page told, only until
 * that visit was told once ("read_user_wifiprotal").
 */
public class RedPacketManager {
    static final String KEY_PORTAL_READ = "read_user_wifiprotal";

    public final HomeFragmentPresenter presenter;
    /** The password being checked or shown. */
    public String cachedPassword;
    /** Whether the Wi-Fi hotel answer was handled since the page started (or the network came back). */
    public boolean wifiChecked;
    /** Whether a password check is waiting for its answer. */
    public boolean requesting;
    /** Whether the Wi-Fi hotel's key may still be tried as a password. */
    public boolean hasHotelKey;
    /** Whether the server's "no red packet" message is shown (for a password the member copied). */
    public boolean showPrompt;
    private final String clipboardPassword;

    public RedPacketManager(Context context, HomeFragmentPresenter presenter) {
        this.presenter = presenter;
        // After chachStr(KEY_PORTAL_READ), later instances start with false.
        hasHotelKey = !SharedPrefs.getBoolean(KEY_PORTAL_READ, false);
        // Read only once, so later clipboard changes affect neither clipboardPassword nor the
        // showPrompt comparison in request.
        clipboardPassword = readClipboard(context);
        cachedPassword = clipboardPassword;
        presenter.requestWifiProtalHotel();
    }

    private static String readClipboard(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null || !cmb.hasPrimaryClip() || cmb.getPrimaryClip().getItemCount() == 0)
            return null;
        ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
        CharSequence text = item.getText();
        // Example: "  abc " gives "abc"; no clip, a clip without text, or whitespace only gives
        // null.
        return text == null || TextUtils.isEmpty(text.toString().trim()) ? null : text.toString().trim();
    }

    /** The password found valid earlier and not handed out yet. */
    public String getPassword() {
        return SharedPrefs.getString("redPackagePassword", null);
    }

    public boolean hasPassword() {
        // Both the flag and a non-empty stored password are needed; a stored password without the
        // flag counts as none.
        return SharedPrefs.getBoolean("isRedPackagePasswordValue", false) && !TextUtils.isEmpty(getPassword());
    }

    /** Asks the server whether the password is a red packet's; FMHome hears it in handleRedPacket. */
    public void request(String password) {
        requesting = true;
        // TextUtils.equals treats two nulls as equal, so with no clipboard text a null password
        // also sets showPrompt.
        showPrompt = TextUtils.equals(password, clipboardPassword);
        presenter.requestRedPacket(password, new Runnable() {
            @Override
            public void run() {
                requesting = false;
            }
        });
    }

    /** No password to check: the member's visit from the hotel's Wi-Fi page is told once. */
    public void handleNoPassword() {
        // Skipped when no hotel is known or the visit was already marked read.
        if (presenter.getHotelId() != null && !SharedPrefs.getBoolean(KEY_PORTAL_READ, false)) {
            presenter.logMemberVisitInfo();
        }
    }

    /** Marks the step named by key as done, so it is not repeated on later starts. */
    public void chachStr(String key) {
        SharedPrefs.putBoolean(key, true);
        if (KEY_PORTAL_READ.equals(key)) {
            hasHotelKey = false;
        }
    }

    /** The network came back: the Wi-Fi hotel is asked for again and its answer handled anew. */
    public void retryRequest() {
        wifiChecked = false;
        presenter.requestWifiProtalHotel();
    }
}
