/*
 * Shared base for adapters that feed PinnedExpandableListView. It declares the pinned-header
 * interface but leaves the group, child and header methods to subclasses. It fixes two answers:
 * ids are unstable and every child is selectable.
 */
package com.almenex.widget.expandlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

/**
 * Base of the adapters of a PinnedExpandableListView: it keeps the context, an inflater, the list
 * and the group whose header is pinned; ids are not stable and every child can be selected.
 */
public abstract class PinnedBaseExpandableAdapter extends BaseExpandableListAdapter
        implements PinnedExpandableListView.PinnedExpandableHeaderAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * The list view this adapter serves, kept for subclasses.
     */
    protected final PinnedExpandableListView pinnedElv;
    /** The group whose header was pinned last (-1: none yet). */
    protected int lastGroupPosition = -1;

    public PinnedBaseExpandableAdapter(Context context, PinnedExpandableListView pinnedElv) {
        this.context = context;
        // The inflater is built once from the given context for subclasses to reuse.
        this.inflater = LayoutInflater.from(context);
        this.pinnedElv = pinnedElv;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
