/*
 * Reserves size px after every item except the last in getItemOffsets, below it in a vertical list
 * and to its right otherwise, and onDraw fills those strips with the colour. Any orientation other
 * than LinearLayoutManager.VERTICAL is treated as horizontal. leftMargin and rightMargin indent
 * only vertical dividers and are set by subclasses.
 */
package com.almenex.widget.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of the given size (px) and colour between the items of a vertical or horizontal list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    protected final int orientation;
    protected final int size;
    protected final Paint paint = new Paint();
    /**
     * Both margins are 0 unless a subclass sets them.
     */
    protected int leftMargin;
    protected int rightMargin;

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter position gets no offset, so there is no trailing divider. For example,
        // with 10 items position 9 gets nothing.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Stops before the last attached child, which is the last view on screen and not
        // necessarily the adapter's last item.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider spans the list width inside its padding and the margins, and runs
                // from the child's bottom down size px, into the strip reserved by getItemOffsets.
                canvas.drawRect(parent.getPaddingLeft() + leftMargin, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - rightMargin, child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
