/*
 * Opens SelectCheckInRoomActivity on an order's check-in page. The Fragment overload reads the
 * URL, order number and call-back page from an OrderInfo and passes them, with the fragment's
 * activity, to the Activity overload, which does the checks and starts the screen.
 */
package com.pelvevik.UI.Order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pelvevik.UI.SelectCheckInRoomActivity;
import com.pelvevik.entity.OrderInfo;

/**
 * The fall-back of self room selection when no room can be offered: opens the order's online
 * check-in web page ("自助选房") with the order number and the pay call-back page.
 */
public class CancelOrderHelper {

    public void open(Activity activity, String resno, String checkInUrl, String callBackUrl) {
        // A null activity, as with a detached fragment, or a missing check-in URL opens nothing.
        if (activity == null || checkInUrl == null || checkInUrl.length() == 0)
            return;
        Intent intent = new Intent(activity, SelectCheckInRoomActivity.class);
        intent.putExtra("URL", checkInUrl);
        intent.putExtra("TITLE", "自助选房");
        intent.putExtra("orderId", resno);
        // callBackUrl is added only when it is non-empty, so the next screen sees no extra rather
        // than an empty one.
        if (callBackUrl != null && callBackUrl.length() > 0)
            intent.putExtra("callBackUrl", callBackUrl);
        activity.startActivity(intent);
    }

    public void open(Fragment fragment, OrderInfo order) {
        if (order == null)
            return;
        open(fragment.getActivity(), order.resno, order.CheckInURL, order.CheckInPayCall);
    }
}
