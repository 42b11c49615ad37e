package com.netease.nim.uikit.common.ui.recyclerview.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the NIM UI kit's RecyclerView tap listener
 * (com.netease.nim.uikit.common.ui.recyclerview.listener.SimpleClickListener): turns a tap or a
 * long press on a row into onItemClick / onItemLongClick with the list's adapter and the row's
 * position. Rows of a negative view type (footers) are not items and are skipped. While
 * setShouldDetectGesture(false) is in force, touches are ignored.
 */
public abstract class SimpleClickListener<T> implements RecyclerView.OnItemTouchListener {
    private boolean shouldDetectGesture = true;
    private GestureDetector detector;
    private RecyclerView recyclerView;

    public abstract void onItemClick(T adapter, View view, int position);

    public abstract void onItemLongClick(T adapter, View view, int position);

    public abstract void onItemChildClick(T adapter, View view, int position);

    public abstract void onItemChildLongClick(T adapter, View view, int position);

    public void setShouldDetectGesture(boolean shouldDetectGesture) {
        this.shouldDetectGesture = shouldDetectGesture;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!shouldDetectGesture) {
            return false;
        }
        if (detector == null || recyclerView != rv) {
            recyclerView = rv;
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    dispatch(ev, false);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent ev) {
                    dispatch(ev, true);
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @SuppressWarnings("unchecked")
    private void dispatch(MotionEvent e, boolean longPress) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (adapter == null || child == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION || adapter.getItemViewType(position) < 0) {
            return;
        }
        if (longPress) {
            onItemLongClick((T) adapter, child, position);
        } else {
            onItemClick((T) adapter, child, position);
        }
    }
}
