/*
 * Extends ListAdapter with what the sticky list needs per row: a header id shared by each
 * contiguous section, that section's header view, the index bar's section names and the items
 * matched against them.
 */
package com.pelvevik.widget.stickylistheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.List;

/**
 * The adapter of a StickyListHeadersListView: besides its rows it gives each row's section
 * (the header id, equal for the rows of one section), the section's header view, the section
 * names for the index bar, and the items they index.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);

    String[] getMSections();

    List<?> getIndexItems();
}
