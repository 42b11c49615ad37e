/*
 * Draws a 3 x 3 grid of dots centred in a square area and turns touches into an ordered list of
 * distinct cells. ACTION_DOWN clears any old pattern and starts a new one, moves add each dot the
 * finger enters, and ACTION_UP reports the whole pattern. The list and the selected array always
 * change together. onDraw reads both, plus the last finger point, to draw the joining lines, the
 * trailing line and the dots, coloured by the display mode.
 */
package com.almenex.profile.securitycenter.guester;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: a 3 x 3 grid of dots the finger joins into a pattern. The listener hears when a
 * pattern starts, each dot added, the finished pattern and a clear.
 */
public class PatternView extends View {

    /** How the drawn pattern is shown: normal, or marked as wrong. */
    public enum DisplayMode {
        Correct, Wrong
    }

    /** One dot of the grid (row and column 0..2). */
    public static class PatternCell {
        private final int row;
        private final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> patternCells);

        void onPatternDetected(List<PatternCell> patternCells);
    }

    /**
     * The dots in drawing order; selected mirrors which dots are in it, so each dot can join only
     * once.
     */
    private final List<PatternCell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * -1 means no finger is down, so onDraw draws no trailing line.
     */
    private float touchX = -1;
    private float touchY = -1;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The width is 6 density-independent pixels in screen pixels: at density 2 the lines are
        // 12 px wide.
        linePaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        // Clearing also resets the mode, so a pattern shown as Wrong turns back to normal on the
        // next touch.
        displayMode = DisplayMode.Correct;
        touchX = touchY = -1;
        invalidate();
        // On ACTION_DOWN the listener hears onPatternCleared before onPatternStart.
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height follows the width, so the view asks for a square unless its parent forces
        // another height.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    private float cellSize() {
        // The grid is sized from the shorter side and centred along the longer one.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        // For a 900 x 1200 view the cell is 300, centerX(0) is 0 + 150 = 150 and centerY(0) is
        // (1200 - 900) / 2 + 150 = 300.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    /** The dot under a point, or null when the point is outside every dot. */
    private PatternCell cellAt(float x, float y) {
        // The hit radius is a third of a cell, twice the drawn dot radius: 100 px against 50 px
        // for a 300 px cell.
        float radius = cellSize() / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
                    // A fresh cell is made on each hit, so cells compare only by row and column,
                    // never by identity.
                    return new PatternCell(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(PatternCell cell) {
        // A finger passing over a dot already in the pattern adds nothing and does not notify the
        // listener.
        if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
            return;
        }
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (listener != null) {
            // The listener gets a copy, so it cannot change the view's own list.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternStart();
                }
                // A touch that starts between dots starts an empty pattern; the first dot reached
                // later is added on a move.
                addCell(cellAt(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(cellAt(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                addCell(cellAt(event.getX(), event.getY()));
                // The pattern stays on screen after the finger lifts, without the trailing line,
                // until it is cleared.
                touchX = touchY = -1;
                // Lifting without ever touching a dot reports nothing.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return false;
        }
        // Only DOWN and MOVE reach here, keeping the finger point for the trailing line.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The colour is used both for the lines and for the selected dots; unselected dots stay
        // light grey.
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x8b, 0x5e, 0x3c);
        linePaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1);
            PatternCell to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), linePaint);
        }
        // The trailing line follows the finger from the last dot only while a finger is down.
        if (!pattern.isEmpty() && touchX >= 0) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }
        float radius = cellSize() / 6;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(selected[row][column] ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }
    }
}
