/*
 * Rebuilds the whole row on every state change: refresh drops all child views and adds one
 * TextView per name. It also adds a "+" item when adding is on and edit mode is off. Taps go to
 * onNameClick and long presses to toggleEditing. These change selectedIndex, editing or the shared
 * names list, then report to the PanelToggleListener. initView must run once to set the horizontal
 * layout.
 */
package com.norsabex.ckisdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The passengers of a check-in as a row of names; the selected one is marked. A long press puts
 * the row into its edit mode (seat choice paused), where a tap takes a passenger off (not the
 * first one); another long press ends it.
 */
public class CheckinfoPersonView extends LinearLayout {

    private List<String> names = new ArrayList<String>();

    /**
     * Index into names of the highlighted passenger.
     */
    private int selectedIndex = 0;

    private boolean editing;

    private boolean addEnabled;

    private PanelToggleListener listener;

    public CheckinfoPersonView(Context context) {
        super(context);
    }

    public CheckinfoPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        refresh();
    }

    public void setPersonListener(PanelToggleListener listener) {
        this.listener = listener;
    }

    /** The names list is kept (not copied): the screen adds to the same list. */
    public void setPassengerNames(List<String> names) {
        this.names = names;
        refresh();
    }

    public void setAddEnabled(boolean addEnabled) {
        this.addEnabled = addEnabled;
        refresh();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * An out-of-range index leaves the selection as it was, but the row is still redrawn.
     */
    public void selectPassenger(int index) {
        if (index >= 0 && index < names.size()) {
            selectedIndex = index;
        }
        refresh();
    }

    /** A passenger was added at the end of the names list. */
    public void notifyPassengerAdded() {
        refresh();
    }

    public void refresh() {
        removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            // The index is captured for the listeners; each refresh makes new listeners, so
            // indexes always match the current list.
            final int index = i;
            TextView name = new TextView(getContext());
            // In edit mode every name but the first gets a " ×" mark, showing which names a tap
            // removes.
            name.setText(names.get(i) + (editing && i > 0 ? " ×" : ""));
            name.setPadding(16, 8, 16, 8);
            name.setTextColor(i == selectedIndex ? Color.WHITE : Color.DKGRAY);
            name.setBackgroundColor(i == selectedIndex ? Color.rgb(0x1E, 0x88, 0xE5) : Color.TRANSPARENT);
            name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNameClick(index);
                }
            });
            name.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleEditing();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            addView(name);
        }
        // The "+" item is hidden during edit mode and gets no click listener here.
        if (addEnabled && !editing) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setPadding(16, 8, 16, 8);
            add.setEnabled(false);
            addView(add);
        }
    }

    /**
     * In edit mode, a tap removes the name at index (never index 0) after telling the listener,
     * then clamps selectedIndex to the last name. For example, with three names and index 2
     * selected, tapping 2 leaves two names and selectedIndex 1. Outside edit mode, the tap selects
     * and redraws before the listener hears of it.
     */
    private void onNameClick(int index) {
        if (editing) {
            if (index > 0 && index < names.size()) {
                if (listener != null) {
                    listener.onPassengerRemoved(index);
                }
                names.remove(index);
                if (selectedIndex >= names.size()) {
                    selectedIndex = names.size() - 1;
                }
                refresh();
            }
            return;
        }
        selectedIndex = index;
        refresh();
        if (listener != null) {
            listener.onPassengerSelected(index);
        }
    }

    /**
     * Each long press flips the mode and tells the listener to pause or resume seat choice, which
     * keeps the seat map in step with the panel.
     */
    private void toggleEditing() {
        editing = !editing;
        if (listener != null) {
            if (editing) {
                listener.disableSeatSelection();
            } else {
                listener.enableSeatSelection();
            }
        }
        refresh();
    }
}
