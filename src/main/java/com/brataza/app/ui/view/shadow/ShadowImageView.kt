package com.brataza.app.ui.view.shadow

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 带彩色模糊阴影的图片：图片四周留出 SPACE 的位置，背景是图片模糊后按阴影色着色的副本。
 * 阴影做好后淡入显示。
 */
class ShadowImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var radiusOffset = 0.4f
    private var shadowColor = Color.WHITE

    init {
        // ShadowImageLayout makes this view 50 dp larger than its text, 25 dp on each side.
        val space = (25 * resources.displayMetrics.density).toInt()
        setPadding(space, space, space, space)
    }

    /**
     * Blur strength in (0, 1]; 1 is the largest blur radius, 25.
     */
    fun setRadiusOffset(offset: Float) {
        radiusOffset = offset
    }

    fun setShadowColor(color: Int) {
        shadowColor = color
    }

    fun setImageDrawable(drawable: Drawable, withShadow: Boolean) {
        setImageDrawable(drawable)
        if (!withShadow) {
            alpha = 1f
            return
        }
        post {
            background = null
            try {
                BlurShadow.init(context)
                BlurShadow.blur(this, width, height, 25f * radiusOffset)?.let {
                    background = BitmapDrawable(resources, it).apply {
                        colorFilter = PorterDuffColorFilter(shadowColor, PorterDuff.Mode.SRC_IN)
                    }
                }
            } catch (e: Throwable) {
                // Without RenderScript (or before layout) the image shows without its shadow.
            }
            animate().alpha(1f)
        }
    }
}
