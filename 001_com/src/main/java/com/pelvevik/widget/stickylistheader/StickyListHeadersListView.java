/*
 * Stacks an inner ListView and a header frame in a FrameLayout. WrapperAdapter puts each section's
 * header inside the first row of that section, while a scroll listener calls updateStickyHeader,
 * which keeps a copy of the top section's header in the frame and slides it up as the next section
 * arrives. setAdapter and data changes reset stickyPosition so the pinned header is rebuilt. A
 * NavigationBarView can be attached; it is handed the wrapper, which also implements
 * SectionIndexer, and its index touches move the list.
 */
package com.pelvevik.widget.stickylistheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelvevik.widget.NavigationBarView;

/**
 * A list whose rows are grouped in sections, each with a header above its first row; the header
 * of the section at the top stays pinned while its rows scroll (when headers are sticky). It can
 * drive a NavigationBarView index: touching a letter shows it in the overlay and jumps to its
 * section.
 */
public class StickyListHeadersListView extends FrameLayout {

    /** Hears a tap on a header. */
    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }

    /** Hears the pinned header being pushed up by the next one ({@code offset} is 0 or negative). */
    public interface OnStickyHeaderOffsetChangedListener {
        void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
    }

    private final ListView list;
    private final FrameLayout stickyFrame;
    private StickyListHeadersAdapter adapter;
    private WrapperAdapter wrapper;
    private OnHeaderClickListener onHeaderClickListener;
    private OnStickyHeaderOffsetChangedListener offsetListener;
    private boolean areHeadersSticky = true;
    private View stickyHeader;
    /**
     * First row of the pinned section, or -1 when none is pinned or it must be rebuilt;
     * updateStickyHeader compares against it so the header is not recreated on every scroll.
     */
    private int stickyPosition = -1;
    private NavigationBarView navigationBar;
    private TextView overlay;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner list gets this view's attributes; its id is cleared so the id from those
        // attributes is not carried by two views.
        list = new ListView(context, attrs);
        list.setId(View.NO_ID);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickyFrame = new FrameLayout(context);
        // Added after the list so it draws above it; its translation is what slides the pinned
        // header.
        addView(stickyFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public ListView getWrappedList() {
        return list;
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
        wrapper = adapter == null ? null : new WrapperAdapter(adapter);
        list.setAdapter(wrapper);
        // Cleared so the header is rebuilt even if the new adapter's first section starts at the
        // same row.
        stickyPosition = -1;
        updateStickyHeader(list.getFirstVisiblePosition());
        if (navigationBar != null && wrapper != null)
            navigationBar.setAdapter(wrapper);
    }

    public StickyListHeadersAdapter getAdapter() {
        return adapter;
    }

    /** The adapter's sections changed: the index bar takes them again. */
    public void updateSectionIndex(StickyListHeadersAdapter adapter) {
        // A different adapter goes through the full setAdapter; the same one is refreshed and
        // handed to the bar again so the bar reads the new sections.
        if (adapter != this.adapter)
            setAdapter(adapter);
        else if (wrapper != null) {
            wrapper.notifyDataSetChanged();
            if (navigationBar != null)
                navigationBar.setAdapter(wrapper);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.onHeaderClickListener = listener;
    }

    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
        this.offsetListener = listener;
    }

    public void setAreHeadersSticky(boolean sticky) {
        areHeadersSticky = sticky;
        stickyFrame.setVisibility(sticky ? VISIBLE : GONE);
    }

    /** With true the rows scroll under the pinned header; with false the list starts below it. */
    public void setDrawingListUnderStickyHeader(boolean under) {
        list.setClipToPadding(!under);
    }

    public void setSelection(int position) {
        list.setSelection(position);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        list.setEnabled(enabled);
    }

    /**
     * The index bar and the big letter shown while it is touched.
     */
    public void setNavigationModule(NavigationBarView bar, final TextView overlay) {
        this.navigationBar = bar;
        this.overlay = overlay;
        if (overlay != null)
            overlay.setVisibility(GONE);
        // bar must not be null, as it is used here without a check.
        bar.setIndexTouchChangedListener(new NavigationBarView.IndexTouchChangedListener() {
            @Override
            public void onTouchChanged(String indexString, int firstItemIndex) {
                if (overlay != null) {
                    overlay.setText(indexString);
                    overlay.setVisibility(VISIBLE);
                    // Removing before posting restarts the 800 ms timer, so the letter stays while
                    // the finger moves and disappears 800 ms after the last change.
                    handler.removeCallbacks(hideOverlay);
                    handler.postDelayed(hideOverlay, 800);
                }
                if (firstItemIndex >= 0)
                    list.setSelection(firstItemIndex);
            }
        });
        if (wrapper != null)
            bar.setAdapter(wrapper);
    }

    private final Runnable hideOverlay = new Runnable() {
        @Override
        public void run() {
            if (overlay != null)
                overlay.setVisibility(GONE);
        }
    };

    void updateStickyHeader(int firstVisible) {
        // Without stickiness, an adapter or rows, the frame is emptied and the state reset, so
        // nothing stays pinned.
        if (!areHeadersSticky || adapter == null || adapter.getCount() == 0) {
            stickyFrame.removeAllViews();
            stickyHeader = null;
            stickyPosition = -1;
            return;
        }
        // Clamps to the adapter's range; with 10 rows a first-visible value of 12 becomes 9 and -1
        // becomes 0.
        int position = Math.max(0, Math.min(firstVisible, adapter.getCount() - 1));
        int sectionStart = sectionStart(position);
        // A new header view is made only when the top section changes; its click reports
        // currentlySticky true and the section's first row.
        if (sectionStart != stickyPosition) {
            stickyPosition = sectionStart;
            stickyHeader = adapter.getHeaderView(sectionStart, null, stickyFrame);
            stickyFrame.removeAllViews();
            if (stickyHeader != null) {
                stickyFrame.addView(stickyHeader);
                final int itemPosition = sectionStart;
                stickyHeader.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onHeaderClickListener != null)
                            onHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v, itemPosition, adapter.getHeaderId(itemPosition), true);
                    }
                });
            }
        }
        int offset = 0;
        int next = position + 1;
        // The header is pushed only when the row right after the top one starts another section.
        if (stickyHeader != null && next < adapter.getCount() && adapter.getHeaderId(next) != adapter.getHeaderId(position)) {
            // The row is looked up relative to the list's own first visible position; if it is not
            // on screen the offset stays 0.
            View nextRow = list.getChildAt(next - list.getFirstVisiblePosition());
            if (nextRow != null)
                offset = Math.min(0, nextRow.getTop() - stickyHeader.getHeight());
        }
        stickyFrame.setTranslationY(offset);
        if (offsetListener != null && stickyHeader != null)
            offsetListener.onStickyHeaderOffsetChanged(this, stickyHeader, offset);
    }

    /** The first row of the section the row is in. */
    int sectionStart(int position) {
        long id = adapter.getHeaderId(position);
        int p = position;
        // Walks back while the previous row has the same header id, so a section must be
        // contiguous; ids 1,1,2,2,2 at position 4 give 2.
        while (p > 0 && adapter.getHeaderId(p - 1) == id)
            p--;
        return p;
    }

    /** Puts each section's header above its first row, and indexes the sections. */
    private class WrapperAdapter extends BaseAdapter implements SectionIndexer {

        private final StickyListHeadersAdapter inner;

        WrapperAdapter(StickyListHeadersAdapter inner) {
            this.inner = inner;
            // Data changes are forwarded to the list and clear stickyPosition so the pinned header
            // is rebuilt on the next update.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                    stickyPosition = -1;
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if this wrapper created it, which its tag records;
            // otherwise a new vertical row is built.
            LinearLayout row = convertView instanceof LinearLayout && convertView.getTag() == WrapperAdapter.this
                    ? (LinearLayout) convertView : null;
            View oldItem = null;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setTag(WrapperAdapter.this);
            } else {
                // The item view is always the row's last child, so it is handed back to the inner
                // adapter for recycling.
                oldItem = row.getChildAt(row.getChildCount() - 1);
            }
            // Fetched before the row is emptied so the inner adapter can reuse the old item view;
            // removeAllViews then drops it and the old header.
            View item = inner.getView(position, oldItem, row);
            row.removeAllViews();
            // A header goes on top of the first row of each section: row 0, or a row whose header
            // id differs from the previous row's.
            if (position == 0 || inner.getHeaderId(position - 1) != inner.getHeaderId(position)) {
                final View header = inner.getHeaderView(position, null, row);
                if (header != null) {
                    // Headers inside rows report currentlySticky false; only the pinned copy
                    // reports true.
                    header.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onHeaderClickListener != null)
                                onHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v, position, inner.getHeaderId(position), false);
                        }
                    });
                    row.addView(header);
                }
            }
            if (item == null)
                return row;
            // addView fails on a view that still has a parent, so the item is detached first.
            if (item.getParent() instanceof ViewGroup)
                ((ViewGroup) item.getParent()).removeView(item);
            row.addView(item);
            return row;
        }

        @Override
        public Object[] getSections() {
            String[] sections = inner.getMSections();
            return sections != null ? sections : new String[0];
        }

        /** The first row whose item's pinyin (or text) is the section, or starts with it. */
        @Override
        public int getPositionForSection(int sectionIndex) {
            // Returns an index into getIndexItems, matched by exact key or case-insensitive
            // prefix: section B matches pinyin beijing, since BEIJING starts with B. -1 means an
            // out-of-range section, no items or no match.
            String[] sections = (String[]) getSections();
            if (sectionIndex < 0 || sectionIndex >= sections.length)
                return -1;
            String section = sections[sectionIndex];
            java.util.List<?> items = inner.getIndexItems();
            if (items == null)
                return -1;
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                // Items without pinyin are matched by their string form; a null pinyin never
                // matches.
                String key = item instanceof PinyinSortable ? ((PinyinSortable) item).getPinyin() : String.valueOf(item);
                if (key != null && (key.equals(section) || key.toUpperCase().startsWith(section.toUpperCase())))
                    return i;
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            String[] sections = (String[]) getSections();
            // Takes the last section starting at or before the position: with A at 0 and B at 5,
            // position 7 gives 1 and position 3 gives 0. Each step rescans the items.
            for (int s = sections.length - 1; s >= 0; s--) {
                int start = getPositionForSection(s);
                if (start >= 0 && start <= position)
                    return s;
            }
            return 0;
        }
    }
}
