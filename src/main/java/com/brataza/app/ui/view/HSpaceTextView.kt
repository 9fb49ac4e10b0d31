/*
 * A text view that widens the gaps between characters. Every setText keeps the given text and
 * displays a copy with a non-breaking space between each pair of characters, each space scaled
 * horizontally by (spacing + 1) / 10. getText returns the kept text, so callers never see the
 * inserted spaces.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ScaleXSpan
import android.util.AttributeSet

/**
 * @description : 间距字体
 */
open class HSpaceTextView : TypefaceTextView {

    object Spacing {
        const val NORMAL = 10f
    }

    /**
     * Kotlin runs this initializer after the superclass constructor, so any text set while the
     * superclass is built is replaced by empty text; the secondary constructors read android:text
     * again for that reason.
     */
    private var originalText: CharSequence? = ""

    var spacing = Spacing.NORMAL
        set(value) {
            field = value
            applySpacing()
        }


    constructor(context: Context?) : super(context!!) {}

    constructor(context: Context?, attrs : AttributeSet) : super(context!!, attrs){
        val attrib = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1)
        if (attrib != -1) {
            this.text = context.getResources().getString(attrib)
        } else {
            this.text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text")
        }
    }
    constructor(context: Context?, attrs: AttributeSet, defStyle: Int) : super(context!!, attrs, defStyle) {
        val attrib = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1)
        if (attrib != -1) {
            this.text = context.getResources().getString(attrib)
        } else {
            this.text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text")
        }
    }


    override fun setText(text: CharSequence?, type: BufferType) {
        originalText = text ?: ""
        applySpacing()
    }

    override fun getText(): CharSequence? {
        return originalText
    }


    private fun applySpacing() {

        if (this.originalText == null) return

        val builder = StringBuilder()
        for (i in 0 until originalText!!.length) {
            builder.append(originalText!![i])
            if (i + 1 < originalText!!.length) {
                builder.append("\u00A0")
            }
        }
        val finalText = builder.toString()

        val s = SpannableString(finalText)
        if (finalText.length > 1) {
            var i = 1
            while (i < finalText.length) {
                s.setSpan(ScaleXSpan((spacing + 1) / 10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                i += 2
            }
        }
        super.setText(s, BufferType.SPANNABLE)
    }
}
