/*
 * Adds grid spacing around RecyclerView items, treating layout position 0 as a header that gets
 * only a bottom gap, while later items get column-dependent left and right insets.
 */
package com.elriza.showchat.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elriza.showchat.util.Logger;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private int columns = 3;

    public GridSpacingDecoration(int spacing,int columns) {
        this.spacing = spacing;
        this.columns = columns;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        outRect.bottom = spacing/2;
        // the first item (header) gets no side or top offsets
        if(position!=0){
            // Shifting by one makes the first item after the header column 0. E.g. spacing 30 and
            // columns 3: position 4 becomes 3, column 0, left 30 right 15; position 5 gives left
            // 20 right 15; position 6 gives left 15 right 30.
            position--;
            outRect.top = spacing/2;
            if (position % columns == 0) {
                Logger.log("position %0 :"+position);
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else if (position % columns == 1) {
                Logger.log("position %1 :"+position);
                // Multiplying before dividing keeps integer precision: spacing 30 gives 20, not 0.
                outRect.left = spacing *2/3;
                outRect.right = spacing / 2;
            } else {
                Logger.log("position %other :"+position);
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }

        }

    }
}
