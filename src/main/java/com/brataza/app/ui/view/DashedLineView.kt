/*
 * Draws one white dashed vertical line near the horizontal middle of the view. It uses a single
 * stroke paint, built once, that carries a DashPathEffect.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.telnotec.utils.cmhlibrary.dp

class DashedLineView : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val line2 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias=true
        style=Paint.Style.STROKE
        strokeWidth=1f.dp
        color=Color.WHITE
        pathEffect=DashPathEffect(floatArrayOf(1f.dp,4f.dp), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        // Sets a software layer so that the dash path effect is drawn on this line.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // The width is halved with integer division, so for a width of 101 the bottom end is at
        // x=50 and the top end is 1f.dp further to the left.
        canvas.drawLine((measuredWidth/2).toFloat()-1f.dp,0f,
            (measuredWidth/2).toFloat()-0f,
            measuredHeight-0f,line2)
    }
}
