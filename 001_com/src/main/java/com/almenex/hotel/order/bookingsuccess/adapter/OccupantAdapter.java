/*
 * Shows chosen guests between an optional tip row and an add row, all as TextViews built in code.
 * Positions run tip first (only when the tip text isn't empty), then guests, then the add row,
 * which is always present. Guest clicks call selectedClick with the guest and false, and the add
 * row calls moreClick; the removal itself happens outside the adapter, which only shows the list
 * last given to setData.
 */
package com.almenex.hotel.order.bookingsuccess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.hotel.order.listener.OccupantItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The guests chosen to check in, as a grid (view type 1: one guest a cell, three a row; a click
 * takes the guest out), after the tip about how many guests are still needed (type 0) and before
 * the button that adds guests (type 2), both a whole row wide.
 */
public class OccupantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_TIP = 0;
    static final int TYPE_PERSON = 1;
    static final int TYPE_ADD = 2;

    private final Context context;
    /**
     * Filled by setData from the caller's list; a null list leaves it empty.
     */
    private final List<PermanentPerson> persons = new ArrayList<>();
    private String tipText;
    private OccupantItemListener listener;

    public OccupantAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OccupantItemListener listener) {
        this.listener = listener;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        notifyDataSetChanged();
    }

    public void setData(List<PermanentPerson> persons) {
        this.persons.clear();
        if (persons != null) {
            this.persons.addAll(persons);
        }
        notifyDataSetChanged();
    }

    /** The guests chosen. */
    public List<PermanentPerson> getCheckedList() {
        // Returns the adapter's own list, not a copy, so changes made through it reach the rows on
        // the next refresh.
        return persons;
    }

    public int getCheckedSize() {
        return persons.size();
    }

    private int tipCount() {
        return StringUtil.isEmpty(tipText) ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < tipCount()) {
            return TYPE_TIP;
        }
        // With a tip and 2 guests, position 0 is the tip, 1 and 2 are guests and 3 is the add row.
        return position - tipCount() < persons.size() ? TYPE_PERSON : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        int padding = StringUtil.dip2px(context, 8f);
        text.setPadding(padding, padding, padding, padding);
        // Tips get 12sp text and other rows 14sp; only guest names are kept to a single line.
        text.setTextSize(viewType == TYPE_TIP ? 12 : 14);
        text.setSingleLine(viewType == TYPE_PERSON);
        if (viewType != TYPE_TIP) {
            text.setGravity(Gravity.CENTER);
        }
        if (viewType == TYPE_ADD) {
            // The "+" text and the click are set at creation, so the add row needs nothing at bind
            // time.
            text.setText("+");
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.moreClick();
                    }
                }
            });
        }
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        int viewType = getItemViewType(position);
        if (viewType == TYPE_TIP) {
            text.setText(tipText);
        } else if (viewType == TYPE_PERSON) {
            // Subtracts the tip row, if any, to reach the guest's index.
            final PermanentPerson person = persons.get(position - tipCount());
            text.setText(person.Name);
            text.setSelected(true);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener is read at click time, so a listener set later still gets
                        // the click.
                        listener.selectedClick(person, false);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The trailing 1 is the add row; with no tip and no guests, the list still has that one
        // row.
        return tipCount() + persons.size() + 1;
    }
}
