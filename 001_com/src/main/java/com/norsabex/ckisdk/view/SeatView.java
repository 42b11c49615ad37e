/*
 * Draws a shared String grid as square cells sized from the view width. onTouchEvent treats each
 * gesture either as a drag, which hides or shows the header, or as a tap. A tap maps the release
 * point to a grid cell for onSeatTapped. onSeatTapped edits the grid in place and the selected
 * PassengerSeatInfo, then reports to the SeatSelectionListener. setPassengers must come before
 * addPassenger or removePassenger, which use the list directly.
 */
package com.norsabex.ckisdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norsabex.umesdk.checkin.data.PassengerSeatInfo;

import java.util.List;

/**
 * The seat map of one deck. The grid's row 0 holds the column letters and its column 0 the row
 * numbers; a seat "*" is free, "$" is taken by one of our passengers, anything else cannot be
 * chosen. A tap on a free seat gives it to the selected passenger (his old seat is released
 * first); a tap on his own seat gives it back. A passenger with a reserved seat cannot change it.
 * Dragging the map up or down asks the screen to hide or show its header.
 */
public class SeatView extends View {

    /**
     * Vertical travel in pixels a move must exceed before the gesture counts as a drag; smaller
     * moves still end as a tap.
     */
    private static final int DRAG_SLOP = 40;

    private String[][] seatMap;

    private List<PassengerSeatInfo> passengers;

    /**
     * Index into passengers of the one whose taps choose seats.
     */
    private int selectedPassenger = 0;

    private int deckIndex = 0;

    private boolean seatSelectable;

    /**
     * While true, every touch is swallowed without effect.
     */
    private boolean animating;

    /**
     * Whether the header is hidden. Drags flip it only in the matching direction, so repeated
     * upward drags call hideHeader only once.
     */
    private boolean expanded;

    private SeatSelectionListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Y of the last ACTION_DOWN; it is reset together with dragged on every down.
     */
    private float downY;

    private boolean dragged;

    public SeatView(Context context) {
        super(context);
    }

    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeatListener(SeatSelectionListener listener) {
        this.listener = listener;
    }

    /** The passengers list is kept (not copied): the screen reads the same list. */
    public void setPassengers(List<PassengerSeatInfo> passengers) {
        this.passengers = passengers;
    }

    public void addPassenger(PassengerSeatInfo info) {
        passengers.add(info);
        invalidate();
    }

    /**
     * The passenger's own seat is released only when he chose one and has no reserved seat.
     * selectedPassenger moves down when an earlier passenger goes, so it keeps pointing at the
     * same person: with 2 selected, removing 0 gives 1. It is then clamped to the last index, or
     * to 0 when the list is empty.
     */
    public void removePassenger(int index) {
        if (index < 0 || index >= passengers.size()) {
            return;
        }
        PassengerSeatInfo info = passengers.get(index);
        if (info.getSelectedSeatNum() != null && TextUtils.isEmpty(info.getReservedSeatNum())
                && listener != null) {
            listener.releaseSeat(index);
        }
        passengers.remove(index);
        if (index < selectedPassenger) {
            selectedPassenger--;
        }
        if (selectedPassenger >= passengers.size()) {
            selectedPassenger = Math.max(0, passengers.size() - 1);
        }
        invalidate();
    }

    /**
     * There is no range check here; onDraw and onSeatTapped treat an out-of-range index as no
     * passenger.
     */
    public void selectPassenger(int index) {
        selectedPassenger = index;
        invalidate();
    }

    public void setSeatMap(String[][] seatMap) {
        this.seatMap = seatMap;
        // requestLayout is needed because the measured height follows the grid's row and column
        // counts.
        requestLayout();
        invalidate();
    }

    /** The deck whose seats the map shows now (0 lower, 1 upper). */
    public void showDeck(int deckIndex) {
        this.deckIndex = deckIndex;
        invalidate();
    }

    public void setSeatSelectable(boolean seatSelectable) {
        this.seatSelectable = seatSelectable;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The cell is square, its side being the width split by the column count of row 0: 1080 px
     * over 10 columns gives 108. Before layout the width is 0, so the screen width is used
     * instead.
     */
    private float cellSize() {
        if (seatMap == null || seatMap.length == 0 || seatMap[0].length == 0) {
            return 0;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return width / (float) seatMap[0].length;
    }

    /**
     * The height keeps the grid's shape: 1080 px wide with 10 columns and 12 rows gives 108 × 12 =
     * 1296, which resolveSize then fits to the parent's height spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int height = 0;
        if (seatMap != null && seatMap.length > 0 && seatMap[0].length > 0) {
            height = (int) (width / (float) seatMap[0].length * seatMap.length);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        if (cell == 0) {
            return;
        }
        // Text is a third of the cell; with centre alignment, the header labels sit with their
        // baseline at the cell centre.
        paint.setTextSize(cell / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        PassengerSeatInfo current = passengers != null && selectedPassenger < passengers.size()
                ? passengers.get(selectedPassenger) : null;
        for (int r = 0; r < seatMap.length; r++) {
            for (int c = 0; c < seatMap[r].length; c++) {
                String value = seatMap[r][c];
                float left = c * cell;
                float top = r * cell;
                // Row 0 and column 0 only show their labels; a null label draws as nothing.
                if (r == 0 || c == 0) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(value == null ? "" : value, left + cell / 2, top + cell / 2, paint);
                    continue;
                }
                if ("*".equals(value)) {
                    paint.setColor(Color.rgb(0xA5, 0xD6, 0xA7));
                } else if ("$".equals(value)) {
                    // A "$" seat is drawn darker only when it is the selected passenger's seat on
                    // the deck now shown; other passengers' seats stay light.
                    boolean mine = current != null && current.getRow() == r && current.getColumn() == c
                            && current.getDeckIndex() == deckIndex;
                    paint.setColor(mine ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x90, 0xCA, 0xF9));
                } else {
                    paint.setColor(Color.LTGRAY);
                }
                // The 2-px inset on each side leaves a gap between neighbouring seats.
                canvas.drawRect(left + 2, top + 2, left + cell - 2, top + cell - 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating || seatMap == null) {
            // Returning true for every action keeps the rest of the gesture coming to this view.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Only the first crossing of DRAG_SLOP in a gesture acts; dy < 0 means the finger
                // moved up.
                if (!dragged && Math.abs(dy) > DRAG_SLOP) {
                    dragged = true;
                    if (dy < 0 && !expanded) {
                        expanded = true;
                        if (listener != null) {
                            listener.hideHeader();
                        }
                    } else if (dy > 0 && expanded) {
                        expanded = false;
                        if (listener != null) {
                            listener.showHeader();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    float cell = cellSize();
                    if (cell > 0) {
                        // Dividing the release point by the cell size picks the grid cell: with a
                        // 108-px cell, x 330 and y 250 give column 3 and row 2.
                        onSeatTapped((int) (event.getY() / cell), (int) (event.getX() / cell));
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A tap on the seat at the given row and column of the grid.
     */
    void onSeatTapped(int row, int column) {
        // Taps on the header row or column, taps outside the grid, and all taps while seat choice
        // is off are ignored.
        if (!seatSelectable || passengers == null || selectedPassenger >= passengers.size()
                || row <= 0 || column <= 0 || row >= seatMap.length || column >= seatMap[row].length) {
            return;
        }
        PassengerSeatInfo info = passengers.get(selectedPassenger);
        // A reserved seat locks the passenger, so any tap only shows the notice.
        if (!TextUtils.isEmpty(info.getReservedSeatNum())) {
            if (listener != null) {
                listener.showReservedSeatNotice(selectedPassenger);
            }
            return;
        }
        String value = seatMap[row][column];
        // Tapping a "$" seat frees it only when it is this passenger's own seat on this deck. Row
        // and column then go back to 0, the header position that means no seat.
        if ("$".equals(value)) {
            if (info.getSelectedSeatNum() != null && info.getRow() == row && info.getColumn() == column
                    && info.getDeckIndex() == deckIndex) {
                if (listener != null) {
                    listener.releaseSeat(selectedPassenger);
                }
                info.setSelectedSeatNum(null);
                info.setRow(0);
                info.setColumn(0);
                invalidate();
                if (listener != null) {
                    listener.onSeatDeselected(selectedPassenger);
                }
            }
            return;
        }
        if (!"*".equals(value)) {
            return;
        }
        // The old seat is released only if one is recorded with a non-zero row and column.
        if (info.getSelectedSeatNum() != null && info.getRow() != 0 && info.getColumn() != 0
                && listener != null) {
            listener.releaseSeat(selectedPassenger);
        }
        // The grid is changed in place, so the caller's array also sees the seat as taken.
        seatMap[row][column] = "$";
        info.setRow(row);
        info.setColumn(column);
        info.setDeckIndex(deckIndex);
        // The seat number is the row label followed by the column label: "12" and "C" give "12C".
        info.setSelectedSeatNum(seatMap[row][0] + seatMap[0][column]);
        invalidate();
        if (listener != null) {
            listener.onSeatSelected(selectedPassenger);
        }
    }
}
