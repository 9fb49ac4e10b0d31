// Stand-in for MagicIndicator: a line under the current title that slides to the next one as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Integer[] mColors = {Color.WHITE};
    private float mLeft;
    private float mRight;
    private int mPosition;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    /** One colour per page, used in turn. */
    public void setColors(Integer... colors) {
        mColors = colors;
        invalidate();
    }

    @Override
    public void onPageScrolled(List<View> titles, int position, float positionOffset) {
        if (titles.isEmpty()) {
            return;
        }
        View current = titles.get(Math.min(position, titles.size() - 1));
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        View row = (View) current.getParent();
        float base = row == null ? 0 : row.getLeft();
        mLeft = base + current.getLeft() + (next.getLeft() - current.getLeft()) * positionOffset;
        mRight = base + current.getRight() + (next.getRight() - current.getRight()) * positionOffset;
        mPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mColors.length == 0 || mRight <= mLeft) {
            return;
        }
        float height = 3 * getResources().getDisplayMetrics().density;
        // The line covers the middle half of the title here; the library's default mode matches
        // the title's full width.
        float inset = (mRight - mLeft) / 4;
        // The colour switches at once here; the library blends the current page's colour into the
        // next one's while the pager scrolls.
        mPaint.setColor(mColors[mPosition % mColors.length]);
        canvas.drawRect(mLeft + inset, getHeight() - height, mRight - inset, getHeight(), mPaint);
    }
}
