package com.almenex.widget.expandlistview;

import android.widget.BaseExpandableListAdapter;

/**
 * Base of the adapters of a PinnedExpandableListView: ids are not stable and every child can be
 * selected.
 */
public abstract class PinnedBaseExpandableAdapter extends BaseExpandableListAdapter
        implements PinnedExpandableListView.PinnedExpandableHeaderAdapter {

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
