/*
 * Draws a filled white panel: a rectangle with slightly rounded corners whose top-left corner is
 * replaced by a curved cut 30dp deep. onSizeChanged stores the new size and rebuilds the outline,
 * and onDraw only fills it. Nothing is drawn until the view has been given a size.
 */
package com.elriza.showchat.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.elriza.showchat.R;
import com.elriza.showchat.util.DensityUtil;

public class CunstomQueueFrame extends View {

    int width;
    int height;
    Path path = new Path();


    public CunstomQueueFrame(Context context) {
        super(context);
    }

    public CunstomQueueFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CunstomQueueFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void buildPath() {
        // Example: if dpToPx turns these into 60 and 14 pixels, the cut runs from (0,60) to
        // (60,0), and each corner curve's control point sits r/5 = 2 pixels in from its corner
        // because of integer division.
        int h = 30, r = 7;
        h = DensityUtil.dpToPx(h, getContext());
        r = DensityUtil.dpToPx(r, getContext());
        // drop the outline built for a previous size
        path.reset();
        path.moveTo(0, h);
        // With the control point just inside (h, h), the curve bows into the panel, so the cut
        // forms a concave scoop rather than a straight bevel.
        path.quadTo(h - DensityUtil.dpToPx(3, getContext()), h - DensityUtil.dpToPx(3, getContext()), h, 0);
        // The outline then runs clockwise along the top edge, top-right corner, right edge,
        // bottom-right corner, bottom edge and bottom-left corner, then up the left edge back to
        // (0, h).
        path.lineTo(width - r, 0);

        path.quadTo(width - r / 5, r / 5, width, r);
        path.lineTo(width, height - r);
        path.quadTo(width - r / 5, height - r / 5, width - r, height);
        path.lineTo(r, height);
        path.quadTo(r / 5, height - r / 5, 0, height - r);
        path.lineTo(0, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        buildPath();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        canvas.drawPath(path, paint);

    }
}
