/*
 * Builds its whole layout in code: a padded white column holding a centred title, an empty
 * vertical container for price rows, and a loading view. show() places the popup and then asks the
 * listener for prices. setData later rebuilds the rows from whatever list it is given.
 * getLoadingView exposes the spinner to that owner, because nothing in this class hides or stops
 * it.
 */
package com.almenex.htrip.continuelive.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.entity.RoomPrice;
import com.pelvevik.widget.LoadingView;
import com.almenex.hotel.model.RoomInfo;

import java.util.List;

/**
 * "My member price": the room's daily price for every member level (one MemberVipItemView row
 * per level, with its discount), over the page. show() asks the host for the prices of the room
 * (OnRoomInfoSelectedListener) while the loading view turns; the host gives them with setData.
 * A tap on the box or outside it closes it.
 */
public class MyVipPriceListView extends PopupWindow {

    public interface OnRoomInfoSelectedListener {
        void onRoomInfoSelected(RoomInfo roomInfo);
    }

    private final Context context;
    private final OnRoomInfoSelectedListener listener;
    private final LinearLayout rowsLayout;
    private final LoadingView loadingView;

    public MyVipPriceListView(Context context, OnRoomInfoSelectedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 15dp converted to pixels for the device density, and applied on all four sides.
        int padding = StringUtil.dip2px(context, 15f);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("我的会员价");
        title.setGravity(Gravity.CENTER);
        content.addView(title);
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(rowsLayout);
        loadingView = new LoadingView(context);
        content.addView(loadingView);
        // The listener sits on the whole column, so a tap on the title or on a row also closes the
        // popup, unless that child handles the click itself.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable is set together with outside-touchable; older Android
        // versions need a background for outside touches to dismiss a PopupWindow.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    /**
     * Shows the box at the bottom of the parent's window; when it was not showing yet, the host
     * is asked for the prices of the room.
     */
    public void show(View parent, RoomInfo roomInfo) {
        // A second show() while the popup is open is ignored, so the listener is not asked twice
        // for the same popup.
        if (isShowing()) {
            return;
        }
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the window holding
        // parent; with MATCH_PARENT width it spans that window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        if (listener != null) {
            listener.onRoomInfoSelected(roomInfo);
        }
    }

    /** One row per member level: level, daily price (with the currency) and the discount text. */
    public void setData(List<RoomPrice> prices, String currencyCode) {
        // Old rows are cleared first, so a null list leaves the popup with no rows rather than
        // stale prices.
        rowsLayout.removeAllViews();
        if (prices == null) {
            return;
        }
        // An empty code falls back to the yuan sign. For example, DailyPrice 328 with no code
        // shows "¥328", while a code "USD" is prefixed as-is and gives "USD328".
        String currency = StringUtil.isEmpty(currencyCode) ? "¥" : currencyCode;
        for (RoomPrice price : prices) {
            // Null entries are skipped, so the number of rows can be smaller than the list size.
            if (price == null) {
                continue;
            }
            MemberVipItemView row = new MemberVipItemView(context);
            // Without a member level, setVipView is not called and the row keeps what
            // MemberVipItemView shows by default.
            if (!StringUtil.isEmpty(price.MemberLevel)) {
                row.setVipView(price.MemberLevel);
            }
            row.setPrice(currency + price.DailyPrice);
            // A non-empty DiscountRate wins; otherwise the level description is shown, with null
            // turned into an empty string.
            row.setDiscountTxt(StringUtil.isEmpty(price.DiscountRate) ? StringUtil.nullToEmpty(price.MemberLevelDescript) : price.DiscountRate);
            rowsLayout.addView(row);
        }
    }
}
