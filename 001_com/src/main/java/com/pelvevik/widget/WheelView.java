/*
 * Keeps a list of strings and renders them as fixed-height TextView rows in a vertical column
 * inside a ScrollView. The column is padded with blank rows so the first and last texts can reach
 * the middle. Its height is set to exactly 2 × offset + 1 rows. When a touch ends it snaps to the
 * nearest row, recolours the rows and calls onSelected if the choice changed. WheelViewTimeList
 * feeds it TimeList labels and maps the chosen index back to the item.
 */
package com.pelvevik.widget;

import com.pelvevik.Common.StringUtil;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevik.entity.TimeList;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: a column of texts that stops with one of them in the middle (the chosen one);
 * {@code offset} rows show above and below it.
 */
public class WheelView extends ScrollView {

    private static final int ROW_DP = 40;

    private final LinearLayout column;
    private final List<String> texts = new ArrayList<String>();
    private int offset = 1;
    /**
     * An index into texts, not into the column's children, which are shifted by offset blank rows.
     */
    private int selectedIndex;
    private int rowHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        rowHeight = StringUtil.dip2px(context, ROW_DP);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
    }

    /** How many rows show above and below the chosen one. */
    public void setOffset(int offset) {
        // Negative offsets become 0; the column is rebuilt so the blank padding matches.
        this.offset = Math.max(0, offset);
        rebuild();
    }

    protected void setTexts(List<String> newTexts) {
        texts.clear();
        texts.addAll(newTexts);
        selectedIndex = 0;
        rebuild();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void rebuild() {
        column.removeAllViews();
        // With offset 1 and texts A, B, the column is blank, A, B, blank.
        for (int i = 0; i < offset; i++)
            column.addView(row(""));
        for (String text : texts)
            column.addView(row(text));
        for (int i = 0; i < offset; i++)
            column.addView(row(""));
        highlight();
    }

    private TextView row(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the parent: offset 1 with 40 dp rows makes a 120 dp view.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The ScrollView handles the drag first; settling only follows a lift or a cancel.
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
            settle();
        return handled;
    }

    /** Lets the nearest row come to the middle and makes it the chosen one. */
    void settle() {
        if (texts.isEmpty())
            return;
        // Rows are rowHeight apart, so scrollY divided by rowHeight and rounded is the row in the
        // middle. With rowHeight 120 and scrollY 170 this gives 1.42, so row 1, scrolled to 120.
        // The clamp keeps the index within the texts.
        int index = Math.max(0, Math.min(texts.size() - 1, Math.round(getScrollY() / (float) rowHeight)));
        smoothScrollTo(0, index * rowHeight);
        // The listener hears only a change of choice, not every settle.
        if (index != selectedIndex) {
            selectedIndex = index;
            highlight();
            onSelected(index);
        }
    }

    private void highlight() {
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView tv = (TextView) column.getChildAt(i);
            // Child index selectedIndex + offset is the chosen text, skipping the leading blank
            // rows.
            tv.setTextColor(i == selectedIndex + offset ? Color.BLACK : Color.GRAY);
        }
    }

    /** A new row was chosen. */
    protected void onSelected(int index) {
    }

    /** A wheel of years or months (TimeList items, shown by their desc). */
    public static class WheelViewTimeList extends WheelView {

        /** Hears another item chosen. */
        public interface OnWheelChangedListener {
            void onWheelChanged(int index, TimeList item);
        }

        private final List<TimeList> items = new ArrayList<TimeList>();
        private OnWheelChangedListener listener;

        public WheelViewTimeList(Context context) {
            super(context);
        }

        public WheelViewTimeList(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setItems(List<TimeList> list) {
            items.clear();
            List<String> texts = new ArrayList<String>();
            // A null list empties the wheel.
            if (list != null) {
                items.addAll(list);
                for (TimeList item : list)
                    texts.add(item.desc != null ? item.desc : (item.year != null ? item.year : item.month));
            }
            setTexts(texts);
        }

        public void setOnWheelViewListener(OnWheelChangedListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onSelected(int index) {
            if (listener != null && index < items.size())
                listener.onWheelChanged(index, items.get(index));
        }
    }
}
