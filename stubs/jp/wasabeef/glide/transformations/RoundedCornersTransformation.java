// Stand-in for the Glide transformation RoundedCornersTransformation: rounds the
// corners (all four, or only the top two) with the given radius, inset by the margin.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Transformation;

/**
 * Only ALL and TOP corner types exist here, unlike the library's CornerType, which also names
 * single corners, sides and diagonals; the context is ignored, not used to reach Glide's bitmap
 * pool.
 */
public class RoundedCornersTransformation implements Transformation {
    /** Which corners are rounded. */
    public enum CornerType { ALL, TOP }

    private final int radius;
    private final int margin;
    private final CornerType corners;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType corners) {
        this.radius = radius;
        this.margin = margin;
        this.corners = corners;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin);
        Canvas canvas = new Canvas(out);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (corners == CornerType.TOP) {
            canvas.drawRect(rect.left, Math.min(rect.bottom, rect.top + radius), rect.right, rect.bottom, paint);
        }
        return out;
    }
}
