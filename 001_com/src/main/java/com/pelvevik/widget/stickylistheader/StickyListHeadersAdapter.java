package com.pelvevik.widget.stickylistheader;

import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
}
