/*
 * A button made of a ShadowImageView background with a single-line, centered TextView over it,
 * inside a RelativeLayout. The constructor creates both children and applies the default shadow,
 * image, color, size and spacing values from the fields. It adds the background first, so the text
 * draws on top. The public setters then change the children directly after construction.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.brataza.app.R
import com.telnotec.utils.cmhlibrary.dp
import io.github.armcha.coloredshadow.ShadowImageView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor

class CustomShadowButton:RelativeLayout {
    /**
     * Every constructor needs a non-null AttributeSet, so the view has to be created with
     * attributes, for example when it is inflated from XML.
     */
    constructor(context: Context, set: AttributeSet):this(context, set, 0)
    constructor(context: Context, attrs: AttributeSet, defInt:Int) : super(context, attrs, defInt){
        // Both children are given this view's AttributeSet, so each child also reads the
        // attributes from the XML tag; the TextView, for instance, can take its text from there.
        ivBackground=ShadowImageView(context, attrs)
        tvBtn=TextView(context, attrs)
        // The 85dp background is taller than the 52dp text, and the text is
        // centered within it.
        ivBackground.layoutParams=LayoutParams(LayoutParams.MATCH_PARENT, defHeight).apply {
            addRule(CENTER_HORIZONTAL)
        }
        ivBackground.setRadiusOffset(mRadiusOffset)
        ivBackground.setShadowColor(context.resources.getColor(mRes))
        ivBackground.setImageResource(mSrc)

        tvBtn.layoutParams=LayoutParams(LayoutParams.MATCH_PARENT, defTvHeight).apply {
            addRule(CENTER_IN_PARENT)
        }
        tvBtn.gravity=Gravity.CENTER
        tvBtn.textColor = context.resources.getColor(textColor)
        tvBtn.textSize=textSize
        tvBtn.letterSpacing=letterSpace
        tvBtn.singleLine = true

        addView(ivBackground)
        addView(tvBtn)
    }
    /**
     * Field initializers run before this constructor body, so the default values below are already
     * set when the children are configured.
     */
    private val ivBackground: ShadowImageView
    private val tvBtn: TextView
    private var mRadiusOffset=0.5f
    private var mRes= R.color.color_01b9
    private var mSrc=R.drawable.rect_c26_01b9_solid

    private var textColor=R.color.color_ffff
    private var textSize=18f
    private var letterSpace=0.3f

    private val defHeight=85.dp
    private val defTvHeight=52.dp

    fun setRadiusOffset(float: Float){
        ivBackground.setRadiusOffset(float)
    }

    fun setShadowColor(res:Int){
        ivBackground.setShadowColor(context.resources.getColor(res))
    }

    fun setText(text:String){
        tvBtn.text=text
    }

    fun setText(res:Int){
        setText(context.resources.getString(res))
    }

    fun setTextColor(res:Int){
        tvBtn.textColor = context.resources.getColor(res)
    }

    fun setTextSize(size: Float){
        tvBtn.textSize=size
    }

    fun setTypeface(typeface: Typeface){
        tvBtn.typeface=typeface
    }

}
