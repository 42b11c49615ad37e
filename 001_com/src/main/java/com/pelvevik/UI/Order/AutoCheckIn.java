/*
 * Builds the online check-in URL from AppEntity settings, the signed-in guest number and the order
 * number. It then opens the URL in WebViewActivity with a fixed title and zoom off. Nothing opens
 * when checkInURL is missing or empty.
 */
package com.pelvevik.UI.Order;

import android.content.Context;
import android.content.Intent;

import com.pelvevik.Common.MD5;
import com.pelvevik.Common.Utils;
import com.pelvevik.UI.WebViewActivity;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.OrderInfo;

import java.util.Calendar;

/**
 * Online check-in of the gen-1 order screens: opens the check-in web page that the start call
 * named (checkInURL) for the order, signed the way the forum page is signed
 * (MD5 of guest number + time + checkInPrivateKey).
 */
public class AutoCheckIn {

    public void OpenCheckIn(Context context, OrderInfo order) {
        AppEntity app = AppEntity.GetInstance(context);
        String checkInUrl = app == null ? null : app.getValue("checkInURL");
        if (checkInUrl == null || checkInUrl.length() == 0) {
            return;
        }
        String guestNo = GlobalInfo.GetInstance(context).getGuestNo();
        String date = Utils.getDateTimeString(Calendar.getInstance());
        StringBuffer sb = new StringBuffer();
        // checkInURL is joined directly to memberId=, so it must already end in a query separator
        // such as ? or &.
        sb.append(checkInUrl);
        sb.append("memberId=");
        sb.append(guestNo);
        sb.append("&orderId=");
        // The order number is resno, or Resno when resno is null; a null order sends an empty
        // orderId.
        sb.append(order == null ? "" : (order.resno != null ? order.resno : order.Resno));
        sb.append("&sign=");
        // The hashed text is the guest number, the current time from Utils.getDateTimeString and
        // the private key, concatenated in that order.
        sb.append(new MD5().getMD5ofStr(guestNo + date + app.getValue("checkInPrivateKey")));
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", sb.toString());
        intent.putExtra("AllowZoom", false);
        intent.putExtra("TITLE", "在线入住");
        context.startActivity(intent);
    }
}
