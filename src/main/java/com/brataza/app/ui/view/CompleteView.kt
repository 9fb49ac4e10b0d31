/*
 * Defines a View whose anti-aliased paint is set to color_01b9 at construction; onDraw is
 * overridden with an empty body, so the view draws no content of its own.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.brataza.app.AppContext
import com.brataza.app.R

class CompleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppContext.getColor(R.color.color_01b9)
    }

    override fun onDraw(canvas: Canvas) {
    }
}
