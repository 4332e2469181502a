/*
 * Clips drawing to a circle centred in the view before the normal image drawing runs, so whatever
 * drawable is set shows round.
 */
package jalvirio.videostatus.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose content is clipped to the largest circle that fits in it.
 */
public class RoundedImageView extends AppCompatImageView {

    /**
     * One Path is reused for every frame to avoid allocating in onDraw; reset() clears the
     * previous circle first.
     */
    private final Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // Example: a 200×120 view gives centre (100, 60) and radius 60, so both side strips
        // outside the circle are cut.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip must come before super.onDraw or the image would already be drawn; the
        // background, drawn before onDraw, is not clipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
