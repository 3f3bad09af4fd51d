package com.elriza.showchat.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A 3x3 grid of cells for a gesture password. Cells are added to the pattern by tapping them or by
 * dragging across them; a drag ends the pattern when the finger lifts, taps end it through
 * complete(). The pattern is the cell numbers 1-9 in the order they were added, e.g. "1235".
 */
public class PatternLockView extends LinearLayout {

    public interface OnPatternListener {
        void onPatternComplete(String pattern);
    }

    private static final int COLOR_IDLE = Color.rgb(0xcc, 0xcc, 0xcc);
    private static final int COLOR_SELECTED = Color.rgb(0x1e, 0x88, 0xe5);

    /**
     * Indexed 0-8 row by row, so 0-2 is the top row and 6-8 the bottom row.
     */
    private final TextView[] cells = new TextView[9];
    /**
     * Each cell number appears at most once, in the order it was added. It is reset only by
     * clear().
     */
    private final StringBuilder pattern = new StringBuilder();
    private OnPatternListener listener;
    private boolean dragging = false;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12 dp margins and 64 dp cells, for example 36 px and 192 px at density 3.
        int margin = (int) (12 * context.getResources().getDisplayMetrics().density);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        for (int row = 0; row < 3; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            line.setGravity(Gravity.CENTER);
            for (int col = 0; col < 3; col++) {
                // Row-major index 0-8. The shown and stored number is index + 1.
                final int index = row * 3 + col;
                TextView cell = new TextView(context);
                cell.setText(String.valueOf(index + 1));
                cell.setTextColor(Color.WHITE);
                cell.setTextSize(20);
                cell.setGravity(Gravity.CENTER);
                cell.setBackgroundColor(COLOR_IDLE);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addCell(index);
                    }
                });
                LayoutParams params = new LayoutParams(size, size);
                params.setMargins(margin, margin, margin, margin);
                line.addView(cell, params);
                cells[index] = cell;
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a cell once; a cell already in the pattern is not added again.
     */
    public void addCell(int index) {
        String number = String.valueOf(index + 1);
        // Cell numbers are single digits 1-9, so indexOf is an exact membership test.
        if (pattern.indexOf(number) < 0) {
            pattern.append(number);
            // The selected colour stays until clear().
            cells[index].setBackgroundColor(COLOR_SELECTED);
        }
    }

    public String getPattern() {
        return pattern.toString();
    }

    /**
     * Hands the pattern drawn so far to the listener; an empty pattern is not handed on.
     */
    /**
     * The screen's confirm button completes the drawn pattern, its clear button starts it again.
     */
    public void bindButtons(View confirm, View clear) {
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
    }

    /**
     * Does not reset the pattern. A new attempt starts only after clear().
     */
    public void complete() {
        if (pattern.length() > 0 && listener != null) {
            listener.onPatternComplete(pattern.toString());
        }
    }

    public void clear() {
        // The listener is kept, and only the pattern and the colours are reset.
        pattern.setLength(0);
        for (TextView cell : cells) {
            cell.setBackgroundColor(COLOR_IDLE);
        }
    }

    /**
     * A finger that moves off the cell it went down on becomes a drag, handled here instead of by
     * the cells' clicks.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            // Remembers the cell under the down event, or -1 between cells, so a drag that starts
            // on a cell includes it.
            downCell = cellAt(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int cell = cellAt(event.getX(), event.getY());
            // Only reaching a different cell turns the gesture into a drag. Moving within the down
            // cell leaves it a tap for that cell's click.
            if (cell >= 0 && cell != downCell) {
                dragging = true;
                if (downCell >= 0) {
                    // The down cell loses its click once the gesture is taken, so it is added here
                    // first.
                    addCell(downCell);
                }
                addCell(cell);
                // Returning true takes over the gesture: the child receives ACTION_CANCEL and
                // later events come to onTouchEvent.
                return true;
            }
        }
        return false;
    }

    /**
     * The cell under the last ACTION_DOWN, or -1 when it fell between cells.
     */
    private int downCell = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // Claiming a down that no cell took lets the following moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                int cell = cellAt(event.getX(), event.getY());
                // Moves over gaps add nothing, and cells already in the pattern are skipped by
                // addCell.
                if (cell >= 0) {
                    dragging = true;
                    addCell(cell);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that never became a drag does not complete. Taps complete only through
                // complete().
                if (dragging) {
                    dragging = false;
                    complete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without completing and keeps the cells added so far.
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Index of the cell under a point in this view's coordinates, -1 for none.
     */
    private int cellAt(float x, float y) {
        Rect rect = new Rect();
        for (int i = 0; i < cells.length; i++) {
            View cell = cells[i];
            View line = (View) cell.getParent();
            // Cell bounds are relative to their row, so the row's offset is added to get this
            // view's coordinates.
            rect.set(line.getLeft() + cell.getLeft(), line.getTop() + cell.getTop(),
                    line.getLeft() + cell.getRight(), line.getTop() + cell.getBottom());
            // Coordinates are truncated to int. Rect.contains leaves out the right and bottom
            // edges.
            if (rect.contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }
}
