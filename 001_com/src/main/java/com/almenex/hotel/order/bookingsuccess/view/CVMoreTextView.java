/*
 * Shows a text line with an optional left icon and, only when the text is cut off by an ellipsis,
 * a right arrow that opens a dialog with the full title and content. setTextAndDialog builds the
 * line and stores title and content for that dialog, then posts checkTxt to contentTV so the check
 * runs after the text has been laid out. checkTxt switches the arrow and the click listener on or
 * off together, so the text is tappable only while part of it is hidden.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.dialog.DialogBuilder;

public class CVMoreTextView extends RelativeLayout {

    private ImageView leftIcon;
    private TextView contentTV;
    private TextView rightArrow;
    private Context mContext;

    private String titleStr;
    private String contentStr;


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Fast repeated taps are dropped so only one dialog opens.
            if (AppUtils.isFastDoubleClick()) {
                return;
            }
            if (mContext == null) {
                return;
            }
            DialogBuilder.createDialog(mContext, titleStr, contentStr, mContext.getString(R.string.i_see), null).show();
        }
    };

    /**
     * Kept as one Runnable so that init and setTextAndDialog post the same check.
     */
    private Runnable myCheckTxtRun = new Runnable() {
        @Override
        public void run() {
            checkTxt();
        }
    };



    /**
     * The one- and two-argument constructors chain into the three-argument one, so init runs once
     * per instance.
     */
    public CVMoreTextView(Context context) {
        this(context, null);
    }

    public CVMoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVMoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CVMoreTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflate(mContext, R.layout.layout_cv_moretext_view, this);
        leftIcon = (ImageView) findViewById(R.id.leftIcon);
        leftIcon.setVisibility(GONE);
        contentTV = (TextView) findViewById(R.id.contentTV);
        rightArrow = (TextView) findViewById(R.id.rightArrow);

        // Posts a first check; if contentTV has no layout yet, checkTxt simply returns.
        onGlobalLayoutLineEndIndex();
    }

    public void setTextAndDialog(String iconUrl,String title,String content){
        titleStr = title;
        contentStr = content;
        // The icon is only ever made visible here; an empty URL or no network leaves it as it was,
        // hidden from init or shown by an earlier call.
        if (StringUtil.isNotEmpty(iconUrl) && NetworkUtil.isNetworkAvailable(mContext)) {
            Glide.with(mContext).load(iconUrl).dontTransform().dontAnimate().into(leftIcon);
            leftIcon.setVisibility(VISIBLE);
        }
        StringBuilder desc = new StringBuilder();
        // The line reads title, full-width colon, content, e.g. Note and Free breakfast give
        // Note：Free breakfast; a null content appends the text null.
        if (StringUtil.isNotEmpty(title)){
            desc.append(title);
            desc.append("：");
        }
        desc.append(content);
        contentTV.setText(desc);

        // Arrow and listener are reset before the posted check so the previous text's state never
        // shows with the new text.
        rightArrow.setVisibility(GONE);
        contentTV.setOnClickListener(null);
        contentTV.post(myCheckTxtRun);
    }

    /**
     * Plain text path: no dialog data and no ellipsis check, so the arrow stays hidden however
     * long the text is.
     */
    public void setText(CharSequence text){
        contentTV.setText(text);
        leftIcon.setVisibility(GONE);
        rightArrow.setVisibility(GONE);
    }

    public void setTextGravity(int gravity){
        contentTV.setGravity(gravity);
    }

    private void onGlobalLayoutLineEndIndex() {
        contentTV.post(myCheckTxtRun);
    }

    private void checkTxt() {
        Layout layout = contentTV.getLayout();
        if (layout == null) {
            return;
        }
        int lineCount = layout.getLineCount();
        // Only the last line is checked, as the ellipsis lands on the last shown line; a positive
        // count means characters were cut.
        int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
        if (lineCount > 0 && ellipsisCount > 0) {
            rightArrow.setVisibility(VISIBLE);
            contentTV.setOnClickListener(clickListener);
        } else {
            rightArrow.setVisibility(GONE);
            contentTV.setOnClickListener(null);
        }
    }
}
