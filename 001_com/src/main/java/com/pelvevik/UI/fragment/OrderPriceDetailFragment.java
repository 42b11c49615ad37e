/*
 * Builds the whole page in code each time onCreateView runs: a title bar over a scroll area that
 * holds the total line and one inflated row per night. The order travels in the arguments as a
 * Serializable, so the page can be rebuilt from it. The nightly rows come from splitting
 * Dailyprice into entries, then each entry into date and price.
 */
package com.pelvevik.UI.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;
import com.pelvevik.entity.OrderInfo;

/**
 * The price detail of an order (OrderDetailFragment's "price detail" link): the total, then one row
 * per night from OrderInfo.Dailyprice ("date|price,date|price,...") with the number of rooms.
 */
public class OrderPriceDetailFragment extends BaseFragment {

    private OrderInfo orderInfo;

    public static OrderPriceDetailFragment newInstance(OrderInfo orderInfo) {
        OrderPriceDetailFragment fragment = new OrderPriceDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("orderInfo", orderInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            // Read here so every view rebuild takes the order from the arguments; with no order,
            // only the title bar and an empty scroll area show.
            orderInfo = (OrderInfo) getArguments().getSerializable("orderInfo");
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Clickable so touches on this page are consumed and do not reach views beneath it.
        root.setClickable(true);
        actionBar = new ActionBar(activity);
        actionBar.setTitle("价格明细");
        actionBar.setFragment(this);
        root.addView(actionBar);

        ScrollView scroll = new ScrollView(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // Height 0 with weight 1 makes the scroll area fill all the space under the title bar.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        if (orderInfo != null) {
            TextView total = new TextView(activity);
            // MSG_BOOKING_012 is a format string with one slot, which the total fills.
            total.setText(String.format(getResources().getString(R.string.MSG_BOOKING_012), orderInfo.Totalprice));
            list.addView(total);
            if (orderInfo.Dailyprice != null) {
                for (String day : orderInfo.Dailyprice.split(",")) {
                    // The bar is escaped because split takes a regex. Example: entry "a|288" gives
                    // "a" and "288"; an entry without a bar gives one part and is skipped.
                    String[] parts = day.split("\\|");
                    if (parts.length < 2) {
                        continue;
                    }
                    // The date is cut to its first 10 characters, so a longer date-time text keeps
                    // only its leading part.
                    View item = inflater.inflate(R.layout.price_item, list, false);
                    ((TextView) item.findViewById(R.id.txtTitle)).setText(
                            parts[0].length() > 10 ? parts[0].substring(0, 10) : parts[0]);
                    ((TextView) item.findViewById(R.id.txtPrice)).setText(String.format(
                            getResources().getString(R.string.MSG_BOOKING_013), parts[1], orderInfo.RoomNum));
                    list.addView(item);
                }
            }
        }
        view = root;
        return view;
    }
}
