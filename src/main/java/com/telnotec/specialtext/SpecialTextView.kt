/*
 * TextView that styles chosen substrings of its text. A Builder wraps the text in a
 * SpannableString. Each addText call finds one occurrence of a part and lays colour, optional
 * size, underline and click spans over it. complete() then puts the result into the view, and taps
 * on clickable parts go to the listener.
 */
package com.telnotec.specialtext

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * 部分文字可单独设置颜色、字号、下划线和点击的TextView
 */
class SpecialTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Read when a part is tapped, not when the span is made, so a listener set after complete()
     * still receives taps.
     */
    private var listener: SpecialTextClick? = null

    /**
     * Tapping a clickable part reports the text given to addText.
     */
    interface SpecialTextClick {
        fun specialClick(tag: String)
    }

    fun setSpecialListener(listener: SpecialTextClick) {
        this.listener = listener
    }

    /**
     * Shows text with its part special in the given colour.
     */
    fun setSingleText(text: String, special: String, @ColorRes color: Int) {
        // Only the last occurrence of special is coloured, because this path never calls
        // setFirstIndexOf.
        setMultipleText(text).addText(special, color).complete()
    }

    fun setMultipleText(text: String) = Builder(text)

    inner class Builder(text: String) {
        private val spannable = SpannableString(text)
        private var firstIndex = false

        /**
         * Parts are then looked up at their first occurrence instead of their last.
         */
        fun setFirstIndexOf() = apply { firstIndex = true }

        /**
         * @param size text size in sp, 0 keeps the view's size
         */
        fun addText(
            part: String, @ColorRes color: Int, size: Int = 0,
            underline: Boolean = false, clickable: Boolean = false
        ) = apply {
            // For text "a-b-a" and part "a", lastIndexOf gives 4 and indexOf gives 0. Only that
            // one occurrence is styled per call.
            val start = if (firstIndex) spannable.indexOf(part) else spannable.lastIndexOf(part)
            // A part that is not found is skipped without error, and the builder stays usable.
            if (start < 0) return@apply
            val end = start + part.length
            val flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), start, end, flags)
            // Only a positive size adds a span; 0 or less keeps the view's own text size.
            if (size > 0) spannable.setSpan(AbsoluteSizeSpan(size, true), start, end, flags)
            if (underline) spannable.setSpan(UnderlineSpan(), start, end, flags)
            if (clickable) spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.specialClick(part)
                }

                // Not calling super keeps ClickableSpan from painting its default link colour and
                // underline.
                override fun updateDrawState(ds: TextPaint) {
                    // Colour and underline come from the spans above.
                }
            }, start, end, flags)
        }

        fun complete() {
            text = spannable
            // LinkMovementMethod is what routes taps to ClickableSpans. It is set only when a
            // click span exists, so plain styled text keeps its movement method.
            if (spannable.getSpans(0, spannable.length, ClickableSpan::class.java).isNotEmpty()) {
                movementMethod = LinkMovementMethod.getInstance()
                // A transparent highlight hides the box otherwise drawn behind a tapped part.
                highlightColor = Color.TRANSPARENT
            }
        }
    }
}
