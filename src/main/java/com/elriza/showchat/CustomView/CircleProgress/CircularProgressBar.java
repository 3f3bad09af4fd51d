/*
 * Draws the ring and arc inside the largest square that fits the padded area. The turning has no
 * animator behind it: each onDraw moves startAngle forward and schedules the next redraw about 16
 * ms later. The view stays in that loop only while the view and its window are visible.
 */
package com.elriza.showchat.CustomView.CircleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round busy indicator: a grey ring with a coloured arc that turns while the view is shown.
 */
public class CircularProgressBar extends View {
    /**
     * Length of the coloured arc, in degrees.
     */
    private static final int SWEEP = 90;
    /**
     * Degrees added per frame: 360 / 12 gives 30 frames per turn, about half a second at 16 ms
     * each.
     */
    private static final int STEP = 12;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int startAngle = 0;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 4 dp for both paints; at density 2.0 that is 8 px.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0xff, 0x57, 0x22));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is centred in the padded area and inset by half the stroke so the stroke is
        // not clipped. For example, width 100 and height 60 with no padding give size 60, left 20
        // and top 0, then bounds 2,2 to 78,58 with a 4 px stroke.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(bounds, trackPaint);
        canvas.drawArc(bounds, startAngle, SWEEP, false, arcPaint);
        // When the view or its window is hidden, no next frame is posted and the turning stops. It
        // carries on from the same angle the next time onDraw runs while visible.
        if (getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE) {
            // The modulo keeps the angle in 0-359: 348 + 12 gives 0.
            startAngle = (startAngle + STEP) % 360;
            postInvalidateDelayed(16);
        }
    }
}
