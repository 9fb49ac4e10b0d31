/*
 * A plain View whose onDraw draws nothing, so it shows only any background; it keeps a preset
 * paint and three fixed coordinates.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class TView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Alpha 127 of 255 makes the white about half transparent.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        alpha = 127
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 100f
    }

    private val mLeft = 500f
    private val mTop = 800f
    private val mTop2 = 1000f

    override fun onDraw(canvas: Canvas) {
    }
}
