/*
 * Places a centred TextView over a ShadowImageView that is larger than this layout and may draw
 * outside it. Both are configured from the ShadowImageLayout styled attributes. The children are
 * added in a posted runnable, both at construction and on every setVisibility. onSizeChanged posts
 * the sizing of the layout and both children. Every path here keeps the image at alpha 0.
 */
package com.brataza.app.ui.view.shadow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.brataza.app.R
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.getPx
import kotlin.properties.Delegates
import org.jetbrains.anko.textColor

class ShadowImageLayout(context: Context, attributes: AttributeSet? = null) : FrameLayout(context, attributes) {

    var mImageView: ShadowImageView
    var mTextView: TextView

    /**
     * Writes outside (0, 1] are vetoed and the old value stays, so setting 1.5 leaves 0.4. This
     * also applies to the value read from sd_radiusOffset.
     */
    var radiusOffset: Float by Delegates.vetoable(0.4f) { _, _, newValue ->
        newValue > 0 && newValue <= 1
    }

    var shadowColor = Color.WHITE
    var textSize = 16f
    var textColor = Color.WHITE
    var shadowText = ""
    var src: Drawable? = null

    init {
        // Both children are built with this layout's own attribute set.
        mTextView = TextView(context, attributes)
        mImageView = ShadowImageView(context, attributes)
        val obtainStyledAttributes =
            context.obtainStyledAttributes(attributes, R.styleable.ShadowImageLayout, 0, 0)
        shadowColor =
            obtainStyledAttributes.getColor(R.styleable.ShadowImageLayout_sd_shadowColor, Color.WHITE)
        radiusOffset =
            obtainStyledAttributes.getFloat(R.styleable.ShadowImageLayout_sd_radiusOffset, 0.4f)
        src = obtainStyledAttributes.getDrawable(R.styleable.ShadowImageLayout_sd_src)
        textColor =
            obtainStyledAttributes.getColor(R.styleable.ShadowImageLayout_sd_text_color, Color.WHITE)
        textSize =
            obtainStyledAttributes.getDimension(R.styleable.ShadowImageLayout_sd_text_size, 16f)
                .getPx()
        // sd_text must be set in XML. TypedArray.getString returns null when the attribute is
        // absent, and the !! then throws during inflation.
        shadowText =
            obtainStyledAttributes.getString(R.styleable.ShadowImageLayout_sd_text)!!
        obtainStyledAttributes.recycle()
        addShadowView(visibility)
    }

    /**
     * The posted runnable acts on the visibility passed in, even if it changes before the runnable
     * runs. removeAllViews keeps repeated calls from adding the children twice. The image is added
     * first so the text draws on top. Turning clipping off lets the oversized image show past the
     * bounds.
     */
    private fun addShadowView(visibility: Int) {
        post {
            if (visibility == View.VISIBLE) {
                removeAllViews()
                mImageView.alpha = 0f
                addView(mImageView)
                addView(mTextView)
                mImageView.setRadiusOffset(radiusOffset)
                mImageView.setShadowColor(shadowColor)
                if (null != src) {
                    mImageView.setImageDrawable(src!!, true)
                }
                clipChildren = false
                clipToPadding = false
                mTextView.textSize = textSize
                mTextView.textColor = textColor
                mTextView.text = shadowText
                mTextView.gravity = Gravity.CENTER
                mTextView.letterSpacing = 0.3f
            } else {
                mImageView.alpha = 0f
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        addShadowView(visibility)
    }

    /**
     * The height is pinned to getDp(52), and the image is made 50 dp larger than the layout in
     * both directions and centred, so it overhangs each edge. If getDp(50f) were 150, with w = 600
     * and height 156, the image would be 750 x 306. The text view matches the layout. The parent
     * must be a ViewGroup, and its clipping is turned off so the overhang shows.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (visibility == View.VISIBLE) {
            post {
                val lp = layoutParams
                lp.height = getDp(52)
                layoutParams = lp
                val imageViewLp = FrameLayout.LayoutParams(
                    getDp(50.0f).toInt() + w,
                    getDp(50.0f).toInt() + lp.height
                )
                imageViewLp.width = getDp(50.0f).toInt() + w
                imageViewLp.height = getDp(50.0f).toInt() + lp.height
                imageViewLp.gravity = Gravity.CENTER
                mImageView.alpha = 0f
                mImageView.layoutParams = imageViewLp

                val textViewLp = FrameLayout.LayoutParams(w, lp.height)
                textViewLp.width = w
                textViewLp.height = lp.height
                textViewLp.gravity = Gravity.CENTER
                mTextView.layoutParams = textViewLp
                if (null != src) {
                    mImageView.setImageDrawable(src!!, true)
                }
                val group = parent as ViewGroup
                group.clipChildren = false
                group.clipToPadding = false
            }
        }
    }


    /**
     * Also stores the text, so a later addShadowView, which resets the text view, keeps it.
     */
    fun setText(text: String) {
        shadowText = text
        mTextView.text = shadowText
    }

    fun setText(res: Int) {
        setText(context.resources.getString(res))
    }

    /**
     * The value goes through getDp. The layout must already have layout params, which means it is
     * inside a parent.
     */
    fun setViewWidth(width: Int) {
        val lp = layoutParams
        lp.width = getDp(width)
        layoutParams = lp
    }

    /**
     * While the view is visible, a later onSizeChanged pins the height back to getDp(52).
     */
    fun setViewHeight(height: Int) {
        val lp = layoutParams
        lp.height = getDp(height)
        layoutParams = lp
    }
}
