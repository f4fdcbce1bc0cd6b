/*
 * Clips the drawn image to a rounded rectangle that covers the whole view. The radius comes from
 * setRadius, or is half the shorter side while it keeps its initial -1, which gives a circle on a
 * square view.
 */
package dong.com16p.Tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：an ImageView clipped to a rounded rectangle whose corner radius (px) is set by setRadius; round (the
 * avatars) until then.
 */
public class RoundImageView extends ImageView {

    private int radius = -1;
    private Path clipPath = new Path();
    private RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        // For example, a 100x60 view with no radius set gets r = 30.
        float r = radius < 0 ? Math.min(getWidth(), getHeight()) / 2f : radius;
        clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
        // Save and restore confine the clip to this image, so drawing done on the canvas
        // afterwards is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
