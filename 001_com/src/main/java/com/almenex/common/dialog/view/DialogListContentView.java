/*
 * Fills a vertical LinearLayout with one CVHotelCommonHelpDialogContentItem per string, starting
 * from a given index. The list constructor fills it right away; the other constructors wait for
 * setData.
 */
package com.almenex.common.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelvevik.Common.StringUtil;
import com.almenex.hotel.view.CVHotelCommonHelpDialogContentItem;

import java.util.List;

public class DialogListContentView extends LinearLayout {
    private Context mContext;

    public DialogListContentView(Context context) {
        super(context);
        mContext = context;
    }

    public DialogListContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public DialogListContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public DialogListContentView(Context context, List<String> datas, int startIndex) {
        super(context);
        mContext = context;
        setData(datas, startIndex);
    }

    public void setData(List<String> datas, int startIndex) {
        setData(datas, startIndex, false);
    }

    /**
     * Returns without touching existing children when the list is empty or startIndex is past the
     * end. Otherwise it clears and rebuilds. Example: three strings with startIndex 1 give two
     * items, for entries 1 and 2. hideLeft calls hideLeftPoint on every item.
     */
    public void setData(List<String> datas, int startIndex, boolean hideLeft) {
        if (StringUtil.isEmpty(datas) || startIndex >= datas.size()) {
            return;
        }
        setOrientation(VERTICAL);
        removeAllViews();
        for (int i = startIndex; i < datas.size(); i++) {
            CVHotelCommonHelpDialogContentItem item = new CVHotelCommonHelpDialogContentItem(mContext, datas.get(i));
            if (hideLeft) {
                item.hideLeftPoint();
            }
            addView(item);
        }
    }

}
