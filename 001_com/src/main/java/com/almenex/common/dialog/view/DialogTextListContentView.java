/*
 * Provides a dialog body made of an optional title above a ListView of text rows. init inflates
 * the layout into this view and attaches a single TextListAdapter, which setData later refills;
 * setTitle and setData can be called in either order after construction.
 */
package com.almenex.common.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.common.dialog.view.adapter.TextListAdapter;

import java.util.List;

/**
 * 用于dialog 中显示文字的列表
 */
public class DialogTextListContentView extends LinearLayout {

    private Context mContext;
    private TextListAdapter adapter;
    private ListView contentLv;
    private TextView titleTv;

    public DialogTextListContentView(Context context) {
        super(context);
        init(context);
    }

    public DialogTextListContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogTextListContentView(Context context,final  AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflating with this as root attaches the layout and returns this view, so the lookups
        // below search the new children.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_text_list_content_view,this);
        titleTv = view.findViewById(R.id.listDialogTitleTv);
        contentLv = view.findViewById(R.id.listDialogLv);
        // The adapter is created once per view; setData only replaces its rows.
        adapter = new TextListAdapter(mContext);
        contentLv.setAdapter(adapter);
    }

    /**
     * 设置自定义title
     */
    public void setTitle(final String title) {
        // An empty title collapses the title view rather than showing blank space.
        if (StringUtils.isEmpty(title)) {
            titleTv.setVisibility(GONE);
        } else {
            titleTv.setVisibility(VISIBLE);
            titleTv.setText(title);
        }
    }

    /**
     * 设置数据列表
     */
    public void setData(final List<String> records) {
        // An empty list returns early, so the adapter keeps the rows it already had instead of
        // being cleared.
        if (StringUtils.isEmpty(records)) {
            return;
        }

        adapter.setDatas(records);
    }
}
