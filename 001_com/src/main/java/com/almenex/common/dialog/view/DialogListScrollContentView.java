/*
 * The same list of CVHotelCommonHelpDialogContentItem rows as DialogListContentView, placed inside
 * a ScrollView so long lists scroll. A ScrollView takes a single direct child, so init adds one
 * vertical LinearLayout, and setData rebuilds that inner layout rather than the ScrollView itself.
 */
package com.almenex.common.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelvevik.Common.StringUtil;
import com.almenex.hotel.view.CVHotelCommonHelpDialogContentItem;

import java.util.List;

public class DialogListScrollContentView extends ScrollView {
    private Context mContext;
    private LinearLayout contentLL;

    public DialogListScrollContentView(Context context) {
        super(context);
        init(context);
    }

    public DialogListScrollContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogListScrollContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        contentLL = new LinearLayout(mContext);
        contentLL.setOrientation(LinearLayout.VERTICAL);
        addView(contentLL);
    }

    public void setData(List<String> datas, int startIndex) {
        setData(datas, startIndex, false);
    }

    /**
     * An empty list or a startIndex at or past the size leaves the previous rows in place.
     * Otherwise the rows from startIndex to the end replace them; for example, five strings with
     * startIndex 2 give three rows.
     */
    public void setData(List<String> datas, int startIndex, boolean hideLeft) {
        if (StringUtil.isEmpty(datas) || startIndex >= datas.size()) {
            return;
        }
        contentLL.removeAllViews();
        for (int i = startIndex; i < datas.size(); i++) {
            CVHotelCommonHelpDialogContentItem item = new CVHotelCommonHelpDialogContentItem(mContext, datas.get(i));
            if (hideLeft) {
                item.hideLeftPoint();
            }
            contentLL.addView(item);
        }
    }
}
