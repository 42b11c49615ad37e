/*
 * Builds two lists in step from the order in the intent: phones holds each number once, and rows
 * holds the matching "name  number" text. Passenger numbers come first, then the contact's number
 * if it is new. The list shows rows, and the click listener dials the number in phones at the same
 * position.
 */
package com.na517.flight;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.na517.model.Passenger;
import com.na517.model.response.OrderInfoData;
import com.na517.util.PhoneCallUtil;
import com.na517.util.StringUtil;
import com.na517.util.ToastUtil;

import java.util.ArrayList;

/**
 * 电话通知乘机人：lists the order's passengers with a phone number (and the order contact);
 * a tapped row opens the dialer with that number. NotifyPassengerActivity passes the order as
 * "mDetailInfo".
 */
public class ChoosePhoneNumActivity extends BaseActivity {

    /**
     * Kept in the same order and length as the shown rows, so a row's position is its number's
     * index.
     */
    private final ArrayList<String> phones = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(android.R.layout.list_content);
        titleBar.setTitle("电话通知");

        OrderInfoData orderInfo = null;
        if (getIntent().getExtras() != null) {
            orderInfo = (OrderInfoData) getIntent().getExtras().getSerializable("mDetailInfo");
        }
        ArrayList<String> rows = new ArrayList<String>();
        if (orderInfo != null) {
            if (orderInfo.listPassengers != null) {
                for (Passenger p : orderInfo.listPassengers) {
                    // Skips null passengers, empty numbers and numbers already listed, so a number
                    // shared by two passengers gets one row under the first name.
                    if (p != null && !StringUtil.isEmpty(p.phoneNo) && !phones.contains(p.phoneNo)) {
                        phones.add(p.phoneNo);
                        rows.add(p.name + "  " + p.phoneNo);
                    }
                }
            }
            // The contact's number is added last, and only when no passenger has it.
            if (orderInfo.contact != null && !StringUtil.isEmpty(orderInfo.contact.getTel())
                    && !phones.contains(orderInfo.contact.getTel())) {
                phones.add(orderInfo.contact.getTel());
                rows.add(orderInfo.contact.getName() + "  " + orderInfo.contact.getTel());
            }
        }
        // With no numbers a toast is shown, but the empty list still stays on screen.
        if (phones.isEmpty()) {
            ToastUtil.show(activity, "订单中没有乘机人的电话号码");
        }
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new PhoneItemClickListener(this));
    }

    /**
     * Static class with an explicit reference to the screen; it reads phones at click time.
     */
    static class PhoneItemClickListener implements AdapterView.OnItemClickListener {
        private final ChoosePhoneNumActivity page;

        PhoneItemClickListener(ChoosePhoneNumActivity page) {
            this.page = page;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PhoneCallUtil.dial(page, page.phones.get(position));
        }
    }
}
