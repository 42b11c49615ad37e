/*
 * Shows a popup of tappable text items centred over an anchor view, placed above it when there is
 * room and below it otherwise, with a background that matches the side. The constructor wraps each
 * string in a PopupItem whose callback reports the item's index together with modelData, the
 * object passed to the latest public showAtLocation call. Each show rebuilds the TextViews from
 * those items, and a tap dismisses the popup before the listener runs.
 */
package com.almenex.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

import java.util.ArrayList;
import java.util.List;

public class ShortCutPopupWindow extends PopupWindow {
    public static final String TAG = "ShortCutPopupWindow";
    private final Context mContext;
    private LinearLayout mLayout;
    private List<PopupItem> items = new ArrayList<>();
    private int dip4, dip8;
    /**
     * Set by each public show and read when an item is tapped, so the listener receives the object
     * given to the current showing.
     */
    private Object modelData;

    public ShortCutPopupWindow(Context mContext, List<String> itemList, final ItemSelectListener listener) {
        super(mContext);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.mContext = mContext;
        mLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.short_cut_popup_window, null);

        dip4 = AppUtils.dip2px(this.mContext, 4f);
        dip8 = AppUtils.dip2px(this.mContext, 8f);

        items.clear();

        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                // A fixed copy of the index for the callback to capture, since the loop variable
                // itself is not effectively final.
                final int position = i;
                items.add(new PopupItem(itemList.get(i), new ActionCallback() {
                    @Override
                    public void onClick() {
                        if (listener != null) {
                            listener.onItemSelected(position, modelData);
                        }
                    }
                }));
            }
        }

        this.setContentView(mLayout);
    }

    public void showAtLocation(View anchor, Object model) {
        this.modelData = model;
        showAtLocation(anchor, items, 0, 0);
    }

    public void showAtLocation(View anchor, Object model, int gapMe, int gapDown) {
        this.modelData = model;
        showAtLocation(anchor, items, gapMe, gapDown);
    }

    private void showAtLocation(View anchor, List<PopupItem> items, int gapMe, int gapDown) {
        if (isShowing())
            dismiss();

        // Reset to the upward background each time, because a previous show may have switched to
        // the downward one.
        this.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_shortcut_up_popupwindow));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        mLayout.removeAllViews();

        for (final PopupItem item : items) {
            TextView textView = new TextView(mContext);
            textView.setTextColor(Color.WHITE);
            textView.setText(item.text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            textView.setPadding(dip8, dip4, dip8, dip4);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    item.clickListener.onClick();
                }
            });
            mLayout.addView(textView);
        }

        // Zero specs are UNSPECIFIED, so the layout reports its natural size for the placement
        // below.
        mLayout.measure(0, 0);
        // Centres the popup on the anchor: an anchor at x 200 and 100 wide, with a 160-wide popup,
        // gives 200 + (100 - 160) / 2 = 170.
        int offsetX = location[0] + (anchor.getWidth() - mLayout.getMeasuredWidth()) / 2;
        int offsetY = location[1] - mLayout.getMeasuredHeight() - gapMe;
        // Example: anchor top at 100, popup height 60 and gapMe 10 give 30; with a 50 status bar,
        // 30 is under 55, so the popup moves to the anchor's bottom edge minus gapDown.
        if (offsetY < AppUtils.getStatusBarHeight() + 5) {
            // 判断如果放上部位置不够到屏幕顶端,放到下面
            offsetY = location[1] + anchor.getHeight() - gapDown;
            this.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_shotrcut_down_popupwindow));
        }

        // With an int gravity this call resolves to PopupWindow's own overload, not the Object
        // one, because it needs no boxing.
        showAtLocation(anchor, Gravity.NO_GRAVITY, offsetX, offsetY);
    }

    public interface ItemSelectListener {
        void onItemSelected(int position, Object model);
    }

    public static class PopupItem {
        private String text;
        private ActionCallback clickListener;

        public PopupItem(String text, ActionCallback clickListener) {
            this.text = text;
            this.clickListener = clickListener;
        }
    }

    public interface ActionCallback {
        void onClick();
    }
}
