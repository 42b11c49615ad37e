/*
 * Builds the full booking-tips dialog in code: a scroll view holding a vertical list, with an
 * optional title and one inflated row per tip. The constructor does all the layout and remembers
 * the countdown row so updateTip can rewrite it later. Taps outside close the dialog.
 */
package com.almenex.hotel.fillorder.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.fillorder.model.OrderBookTipResp;

/**
 * The booking tips of the fill-order pages in full (the header shows at most three, shortened):
 * the tips' title, then one row (item_fill_order_tip) per tip with its title and whole content.
 * A tip that counts down shows the text the header's countdown gives ({@link #updateTip}).
 */
public class OrderBookTipDialog extends Dialog {

    /**
     * Set only for a tip flagged countDown. If several tips are flagged, the last one wins and
     * only it gets updated.
     */
    private TextView countDownView;
    private String countDownTitle;

    public OrderBookTipDialog(Context context, OrderBookTipResp.OBJ tips, String countDownText) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // This is 16 dp in pixels; at density 3 it comes to 48 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        if (tips != null) {
            if (!StringUtil.isEmpty(tips.title)) {
                TextView title = new TextView(context);
                title.setText(tips.title);
                title.setTextSize(16);
                content.addView(title);
            }
            if (tips.infos != null) {
                for (OrderBookTipResp.OBJ.OrderDetailBookingTipsInfo tip : tips.infos) {
                    // Null entries are skipped rather than drawn as blank rows.
                    if (tip == null) {
                        continue;
                    }
                    View row = LayoutInflater.from(context).inflate(R.layout.item_fill_order_tip, content, false);
                    TextView text = (TextView) row.findViewById(R.id.tv_tip_content);
                    ImageView icon = (ImageView) row.findViewById(R.id.img_item_tip);
                    if (tip.countDown) {
                        countDownView = text;
                        countDownTitle = tip.title;
                        // A non-empty countdown text from the header takes the place of the tip's
                        // own content. With an empty one, the static content shows until the first
                        // updateTip call.
                        text.setText(tip.title + "：" + (StringUtil.isEmpty(countDownText) ? tip.content : countDownText));
                    } else {
                        text.setText(tip.title + "：" + tip.content);
                    }
                    // With no icon URL the image view is hidden; otherwise Glide loads the URL
                    // into it.
                    if (StringUtil.isEmpty(tip.icon)) {
                        icon.setVisibility(View.GONE);
                    } else {
                        Glide.with(context).load(tip.icon).into(icon);
                    }
                    content.addView(row);
                }
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        setContentView(scroll);
        setCanceledOnTouchOutside(true);
    }

    /** The countdown tip's text now (the time left, or the end text once it ran out). */
    public void updateTip(String countDownText) {
        // Does nothing when no countdown row was built or the text is null. It reuses the title
        // kept at build time, so the row keeps the same prefix and separator.
        if (countDownView != null && countDownText != null) {
            countDownView.setText(countDownTitle + "：" + countDownText);
        }
    }
}
