/*
 * Builds a horizontal bar in code: a column of three texts that takes the spare width, and a check
 * box on the right. setData fills the texts from the model and hides the bar, the content line,
 * the tag line or the box as the model and the editable flag require. It keeps the model so that a
 * click on the texts and getPayType can read it later. A change of the box made by the user passes
 * through the listener, which may veto turning it on, while setCheckedNoEvent changes the box from
 * code without reaching the listener.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pritedor.appapi.protobuf.bean.fillorder.CheckInBySesameCreditModel;
import com.pritedor.appapi.protobuf.bean.fillorder.CheckInBySesameCreditTag;
import com.almenex.util.UrlRouter;

/**
 * The credit check-in (Sesame credit, no deposit) bar of the fill-order pages and the order
 * detail: its title (with the title tag), text and tags, a click on the text opening the detail
 * page; on the fill-order pages (editable) a switch to use it. Before the switch turns on, the
 * listener may intercept (to ask first); a change of the switch is told to the listener.
 * A model that does not support it hides the bar.
 */
public class CVSesameCreditBarView extends LinearLayout {

    private TextView titleTv;
    private TextView contentTv;
    private TextView tagsTv;
    private CheckBox switchCb;
    /**
     * The last model given to setData, null included; the click handler, isSupportSesameCredit and
     * getPayType all read it.
     */
    private CheckInBySesameCreditModel model;
    private SesameCreditListener listener;
    /**
     * True only while setCheckedNoEvent sets the box; the change handler sees it and returns at
     * once, so changes made from code are never reported.
     */
    private boolean noEvent;

    public CVSesameCreditBarView(Context context) {
        super(context);
        init(context);
    }

    public CVSesameCreditBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = StringUtil.dip2px(context, 15f);
        // The vertical padding is half the horizontal one by integer division, so an odd pixel
        // count rounds down.
        setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleTv = new TextView(context);
        titleTv.setTextSize(15);
        contentTv = new TextView(context);
        contentTv.setTextSize(12);
        tagsTv = new TextView(context);
        tagsTv.setTextSize(12);
        texts.addView(titleTv);
        texts.addView(contentTv);
        texts.addView(tagsTv);
        // Width 0 with weight 1 makes the text column take all the width the check box leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchCb = new CheckBox(context);
        addView(switchCb);
        switchCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (noEvent) {
                    return;
                }
                // Only turning on can be vetoed. When the listener intercepts, the box is set back
                // off through setCheckedNoEvent, so that undo re-enters this method only to
                // return, and onSwitchChanged is called for neither change.
                if (isChecked && listener != null && listener.shouldIntercept()) {
                    setCheckedNoEvent(false);
                    return;
                }
                if (listener != null) {
                    listener.onSwitchChanged(isChecked);
                }
            }
        });
        texts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no model or no detail link the click does nothing.
                if (model != null && !StringUtil.isEmpty(model.checkInBySesameCreditDetailUrl)) {
                    UrlRouter.openUrl(getContext(), model.checkInBySesameCreditDetailUrl);
                }
            }
        });
    }

    /**
     * @param editable whether the switch shows (the fill-order pages)
     */
    public void setData(CheckInBySesameCreditModel model, boolean editable) {
        // Stored before the visibility check, so after a null or unsupported model
        // isSupportSesameCredit is false and the click and getPayType see that model.
        this.model = model;
        if (model == null || !model.isSupport) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // A null title becomes empty. The tag text is added after one space only when the tag
        // exists, is marked to show and has text, e.g. title "A" with tag "B" shows "A B".
        String title = model.title == null ? "" : model.title;
        if (model.titleTag != null && model.titleTag.isShow && !StringUtil.isEmpty(model.titleTag.content)) {
            title = title + " " + model.titleTag.content;
        }
        titleTv.setText(title);
        contentTv.setText(model.content);
        contentTv.setVisibility(StringUtil.isEmpty(model.content) ? GONE : VISIBLE);
        // Tags that are null or have no text are skipped, and two spaces go between the rest: "x",
        // null, "y" gives "x  y". When none are left, the tag line is hidden.
        StringBuilder tags = new StringBuilder();
        if (model.tags != null) {
            for (CheckInBySesameCreditTag tag : model.tags) {
                if (tag != null && !StringUtil.isEmpty(tag.content)) {
                    tags.append(tags.length() > 0 ? "  " : "").append(tag.content);
                }
            }
        }
        tagsTv.setText(tags);
        tagsTv.setVisibility(tags.length() == 0 ? GONE : VISIBLE);
        // Only the box's visibility follows editable; its checked state is left as it was.
        switchCb.setVisibility(editable ? VISIBLE : GONE);
    }

    public void setListener(SesameCreditListener listener) {
        this.listener = listener;
    }

    /**
     * False before any setData and after a null or unsupported model.
     */
    public boolean isSupportSesameCredit() {
        return model != null && model.isSupport;
    }

    /**
     * Reads the box even while it or the bar is hidden, so this can stay true after setData hides
     * the switch.
     */
    public boolean isChecked() {
        return switchCb.isChecked();
    }

    /** Sets the switch without telling the listener. */
    public void setCheckedNoEvent(boolean checked) {
        noEvent = true;
        switchCb.setChecked(checked);
        noEvent = false;
    }

    /** The payment type the order is submitted with when credit check-in is used. */
    public String getPayType() {
        // Null when no model was set; it is not checked against isSupport.
        return model == null ? null : model.payType;
    }

    /**
     * Set through setListener; with none set, every change of the box goes through unreported and
     * nothing is vetoed.
     */
    public interface SesameCreditListener {
        /** True when turning the switch on has to wait (the page asks first). */
        boolean shouldIntercept();

        /**
         * Called after each change of the box that was neither made through setCheckedNoEvent nor
         * vetoed.
         */
        void onSwitchChanged(boolean isChecked);
    }
}
