/*
 * Answers who is signed in from two sources: the NIM UIKit for the chat account and the GuestInfo
 * singleton for the member code.
 */
package com.vellavan.account;

import com.netease.nim.uikit.NimUIKit;
import com.pelvevik.entity.GuestInfo;

/**
 * Who is signed in: the NIM chat account of this client and the member code of the signed-in
 * member (empty when nobody is signed in).
 */
public class NimAccountManager {

    public static String getAccount() {
        return NimUIKit.getAccount();
    }

    public static String getMemberCode() {
        GuestInfo guestInfo = GuestInfo.GetInstance();
        // With no GuestInfo instance the result is null, not an empty string.
        return guestInfo == null ? null : guestInfo.MemberID;
    }
}
