// Stand-in for armcha's ColoredShadowImageView: draws its image over a soft shadow of the given colour.
package io.github.armcha.coloredshadow;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShadowImageView extends ImageView {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radiusOffset;

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null); // BlurMaskFilter needs a software layer
    }

    /** How far the shadow spreads, as a share (0..1) of the margin left around the image. */
    public void setRadiusOffset(float offset) {
        radiusOffset = offset;
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

    /** The image fills the view less a margin of a fifth of its height on each side; the shadow sits in that margin, a little below the image. */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable image = getDrawable();
        if (image == null) return;
        int w = getWidth(), h = getHeight();
        float margin = h / 5f;
        float blur = Math.max(1f, margin * radiusOffset);
        float corner = (h - 2 * margin) / 2;
        shadowPaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        canvas.drawRoundRect(margin, margin + blur / 2, w - margin, h - margin + blur / 2, corner, corner, shadowPaint);
        image.setBounds((int) margin, (int) margin, (int) (w - margin), (int) (h - margin));
        image.draw(canvas);
    }
}
