/*
 * Asks SelfSelectRoomHelper for the order's recommended rooms and reacts to either of its two
 * answers. With rooms, it caches the order and rooms in SelfSelectRoomActivity and opens that
 * screen. Without them, it opens the check-in web page through UrlRouter. checkIn only starts the
 * request; the callbacks run later, using the fragment and activity captured at the call.
 */
package com.pelvevik.UI.Order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.almenex.util.UrlRouter;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomActivity;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomHelper;
import com.pelvevik.hotel.selfselectroom.mode.RecommendChamber;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;

import java.util.List;

/**
 * Self room selection ("自助选房") of an order, started from the order list, the order detail,
 * the booking success and the pay success pages: with recommended rooms the room picker opens
 * (request code 2; it answers "selectRoomNum"), otherwise the order's online check-in page.
 */
public class OrderCheckInHelper {

    public void checkIn(final Fragment fragment, final OrderInfo order) {
        if (order == null)
            return;
        // The activity is taken once, at call time, and the callbacks capture it; a null order has
        // already returned before any request.
        final Activity activity = fragment.getActivity();
        SelfSelectRoomHelper helper = new SelfSelectRoomHelper(activity, order.resno, null);
        helper.setOnSelfSelectRoomResultListener(new SelfSelectRoomHelper.OnSelfSelectRoomResultListener() {
            @Override
            public void onGetHaveRecommendRooms(List<RecommendChamber> recommendChambers) {
                // The order and rooms travel through the static cache, not the intent, and only
                // resno goes as an extra, so the cache must be filled before the screen starts.
                SelfSelectRoomActivity.cacheOrderAndChambers(order, recommendChambers);
                Intent intent = new Intent(activity, SelfSelectRoomActivity.class);
                intent.putExtra("resno", order.resno);
                // A fragment that is still attached starts the picker for a result with code 2, so
                // its onActivityResult receives selectRoomNum. Once detached, the activity starts
                // the picker and no result comes back.
                if (fragment.isAdded())
                    fragment.startActivityForResult(intent, 2);
                else
                    activity.startActivity(intent);
            }

            @Override
            public void onOpenAutoCheckIn() {
                // This path opens the page through UrlRouter with the member-center web kind and
                // passes no call-back page.
                UrlRouter.openWebPage(activity, MemberCenterWebViewActivity.defaultWebKind, order.CheckInURL, "", "自助选房");
            }
        });
        helper.request();
    }
}
