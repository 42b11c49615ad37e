/*
 * Shows a ListView whose ArrayAdapter reads the items list directly. addItem appends to that list
 * and notifies the adapter, so an open dialog updates at once. Only a tap ends the choice; closing
 * the dialog any other way calls nothing.
 */
package com.norsabex.ckisdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing text items; a tap on one tells the callback and closes the dialog.
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    /** The chosen item. */
    public interface SelectCallback {
        void onSelected(int position, String item);
    }

    /**
     * Shared with the adapter, so a list position is also an index here.
     */
    private final List<String> items = new ArrayList<String>();

    private final ArrayAdapter<String> adapter;

    private SelectCallback callback;

    public SelectDialog(Context context) {
        super(context);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    public void addItem(String item) {
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the callback runs; the callback gets the position and the
        // text stored there in items.
        dismiss();
        if (callback != null) {
            callback.onSelected(position, items.get(position));
        }
    }
}
