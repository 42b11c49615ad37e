/*
 * init parses the tel string into a list of trimmed numbers and stores the options. showPop then
 * builds a vertical sheet of text rows from that list each time it is called and shows it in a new
 * focusable PopupWindow at the bottom of the parent. Each row's click dismisses the current popup
 * and, if the row carries a number, opens the dialer with it.
 */
package com.pelvevik.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "call the hotel" sheet at the bottom of a screen: one row per number of the hotel (numbers
 * separated by "," "，" "/" or "、"), the service number when asked for, and "取消". A row opens the
 * dialer with its number.
 */
public class TelPop {

    private Activity activity;
    private final List<String> numbers = new ArrayList<String>();
    private boolean showServer;
    private String serverNumber;
    /**
     * Stored by init and only returned through getPageNum.
     */
    private String pageNum;
    /**
     * Replaced on every showPop; a row click dismisses whichever popup was shown last.
     */
    private PopupWindow popup;

    public static TelPop newInstance(Activity activity, String tel) {
        return new TelPop().init(activity, tel, "");
    }

    public static TelPop newInstance(Activity activity, String tel, boolean showServer) {
        return new TelPop().init(activity, tel, showServer, "");
    }

    public TelPop init(Activity activity, String tel, String pageNum) {
        // These shorter forms leave serverNumber null, so their sheets never get a service row.
        return init(activity, tel, false, null, pageNum);
    }

    public TelPop init(Activity activity, String tel, boolean showServer, String pageNum) {
        return init(activity, tel, showServer, null, pageNum);
    }

    /**
     * @param serverNumber the service number shown with showServer
     * @param pageNum      the page the sheet opens on
     */
    public TelPop init(Activity activity, String tel, boolean showServer, String serverNumber, String pageNum) {
        this.activity = activity;
        this.showServer = showServer;
        this.serverNumber = serverNumber;
        this.pageNum = pageNum;
        // Cleared first so an instance can be initialised again without keeping old numbers.
        numbers.clear();
        if (!TextUtils.isEmpty(tel)) {
            // For example, "123, 456/ 789、" splits into "123", " 456" and " 789"; trimming and
            // dropping blanks gives three numbers.
            for (String n : tel.split("[,，/、]")) {
                if (!TextUtils.isEmpty(n.trim()))
                    numbers.add(n.trim());
            }
        }
        return this;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void showPop(View parent) {
        showPop(parent, showServer);
    }

    public void showPop(View parent, boolean withServer) {
        // Returns early rather than showing a popup over an activity that is gone or finishing.
        if (activity == null || activity.isFinishing())
            return;
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        for (String number : numbers)
            sheet.addView(row("拨打酒店电话 " + number, number));
        if (withServer && !TextUtils.isEmpty(serverNumber))
            sheet.addView(row("拨打客服电话 " + serverNumber, serverNumber));
        sheet.addView(row("取消", null));
        // The last argument makes the popup focusable, so it takes key events such as Back.
        popup = new PopupWindow(sheet, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, together with setOutsideTouchable, lets outside touches
        // dismiss the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private TextView row(String text, final String number) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 14 dp of padding converted to pixels, for example 42 px at density 3.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null)
                    popup.dismiss();
                if (number != null)
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            }
        });
        return tv;
    }
}
