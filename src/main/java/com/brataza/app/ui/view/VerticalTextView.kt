/*
 * Centred text with one character on each line.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

/**
 * 竖排文字：每个字占一行
 */
class VerticalTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TypefaceTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Splits by UTF-16 char, so a surrogate pair such as an emoji lands on two lines. Spans
        // are lost, because a plain String is passed on.
        super.setText(text?.toList()?.joinToString("\n"), type)
    }
}
