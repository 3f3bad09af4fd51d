/*
 * Spaces items in a two-column RecyclerView grid: every item gets a bottom gap of spacing, the
 * first row also a top gap, the outer edges get a full spacing and the inner edge of each column
 * gets half.
 */
package com.elriza.showchat.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TwoColumnDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private int columns = 2;

    public TwoColumnDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildPosition(view);
        if (position < columns) {
            outRect.top = spacing;
        }

        // With two columns, even positions take the first branch and odd ones the last. E.g.
        // spacing 20: position 2 gets left 20 right 10, position 3 gets left 10 right 20, so the
        // gap between columns totals 20.
        if (position % columns == 0) {
            outRect.left = spacing;
            outRect.right = spacing / 2;
        } else if (position % columns < columns - 1) {
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing;
        }

        outRect.bottom = spacing;
    }
}
