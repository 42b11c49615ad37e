/*
 * Lays out an InvoiceCheckAdapter's item views as plain children of a LinearLayout and reports a
 * tap on any child through ItemClickCallback. setAdapter builds every child at once. The callback
 * is read only at tap time, so it may be set before or after the adapter.
 */
package com.almenex.hotel.order.createorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.almenex.hotel.order.createorder.adapter.InvoiceCheckAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class MyLinearLayoutForListView extends LinearLayout {
    private InvoiceCheckAdapter adapter;

    private ItemClickCallback onItemClickListener;

    public MyLinearLayoutForListView(Context context) {
        super(context);
    }

    public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(InvoiceCheckAdapter adapter) {
        this.adapter = adapter;
        bindView();
    }

    public void setOnItemClickListener(ItemClickCallback item) {
        this.onItemClickListener = item;
    }

    private void bindView() {
        // A null adapter gives zero rows. Each child comes from getView with no convertView and no
        // parent, so no view is recycled. Children are appended without removing existing ones, so
        // a second setAdapter call adds its rows after those of the first.
        int count = 0;
        if (adapter != null) {
            count = adapter.getCount();
        }
        for (int i = 0; i < count; i++) {
            final View item = adapter.getView(i, null, null);
            // The item and position are captured per row when it is bound; for example, the third
            // child always reports position 2 and the object the adapter gave for it then.
            final Object itemObj = adapter.getItem(i);
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(v, itemObj, position);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            //按照adapter.getCount()已有的多少来设置,设置了多少就有多少个item
            addView(item);
        }
    }

    public interface ItemClickCallback {
        void onItemClick(View view, Object item, int position);
    }

}
