/*
 * Draws a background bitmap that a perspective camera turns about the Y axis, and flips the whole
 * card to swap one child view for another. toggle starts a property animator on degree, which
 * calls setDegree and redraws, while the view itself turns through rotationY. When the turn ends,
 * the bound view is faded in from zero alpha. The background bitmap is built once, lazily, at the
 * measured size, from a drawable picked by the user's identity at construction. state alternates
 * on each call, so it takes two calls to come back to the front.
 */
package com.brataza.app.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.brataza.app.R
import com.brataza.app.UserManager
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VInvisible
import com.telnotec.utils.vhlibrary.VShow

/**
 * 数据卡片的控件
 */
abstract class DataCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseView(context, attrs, defStyleAttr) {


    private val camera = Camera()
    private val matrix2 = Matrix()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private lateinit var bindView: View

    /**
     * Lazy, so the bitmap is made at first draw, after drawableBg (declared below) is set and
     * after the view has been measured; createBitmap needs a width and height above zero, so the
     * view must have a positive measured size by then.
     */
    private val mBitmap: Bitmap by lazy {
        drawableToBitmap(drawableBg)
    }

    /**
     * true means the next toggle turns the card to -180; it flips after every toggle.
     */
    private var state = true

    private var start = 0f

    private var end = -180f

    //动画
    private val objectAnimator = ObjectAnimator.ofFloat(this, "degree", -180f, start).apply {
        // ObjectAnimator finds setDegree through the name "degree" and runs it from -180 to start
        // (0, read at construction) over 1000 ms; on end it reveals bindView, which toggle assigns
        // before starting this animator.
        duration = 1000
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                bindView.alpha = 0f
                VShow(bindView)
                bindView.animate().alpha(1f)
            }
        })
    }

    /**
     * Runs degree the other way, from 0 to -180, on the second, fourth and later even calls of
     * toggle.
     */
    private val objectAnimator2 = ObjectAnimator.ofFloat(this, "degree", start, end).apply {
        duration = 1000
        addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
            }

        })
    }

    /**
     * Identity 2 or below gets the white background and anything higher gets the black one; it is
     * read once, so only a new view picks up a changed identity.
     */
    private val drawableBg = if (UserManager.userData.user_identity <= 2) {
        resources.getDrawable(R.drawable.bg_white_cir)
    } else {
        resources.getDrawable(R.drawable.bg_black_cir)
    }

    init {
        // Makes sure onDraw is called, since drawing the rotated bitmap is this view's own output.
        setWillNotDraw(false)
        camera.setLocation(0f, 0f, 20f * resources.displayMetrics.density)
    }

    /**
     * Target of both ObjectAnimators; each step stores the angle and asks for a redraw, and onDraw
     * turns it into the camera rotation.
     */
    fun setDegree(degree: Float) {
        this.degree = degree
        invalidate()
    }

    private var degree: Float = 0f

    /**
     * 替换控件工具方法
     */
    fun toggle(view: View, bindView: View) {
        this.bindView = bindView
        // Worked calls: the first toggle (state true) plays degree -180 to 0 and turns the view to
        // -180; the second plays 0 to -180 and turns it back to 0.
        val rotationY = if (state) -180f else 0f
        if (state) {
            objectAnimator.start()
        } else {
            objectAnimator2.start()
        }
        state = !state
        // The outgoing view goes through VDismiss and the incoming one is held by VInvisible until
        // the 1000 ms turn ends, the same length as the degree animators.
        VDismiss(view)
        VInvisible(bindView)
        animate().rotationY(rotationY).setDuration(1000)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Alpha is set to 0 before VShow so the bound view appears transparent and
                    // then fades to 1; on the state-true path the degree animator's end listener
                    // does the same.
                    bindView.alpha = 0f
                    VShow(bindView)
                    bindView.animate().alpha(1f)
                }
            })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The pivot is the bitmap centre, e.g. (100, 50) for a 200×100 bitmap; preTranslate moves
        // it to the origin before the camera rotation and postTranslate moves it back, so the card
        // turns about its middle and not its left edge.
        val centerX: Int = mBitmap.getWidth() / 2
        val centerY: Int = mBitmap.getHeight() / 2

        // save and restore keep each rotateY from adding to the last, so degree is an absolute
        // angle on every frame.
        camera.save()
        matrix2.reset()
        camera.rotateY(degree)
        camera.getMatrix(matrix2)
        camera.restore()
        matrix2.preTranslate(-centerX.toFloat(), -centerY.toFloat())
        matrix2.postTranslate(centerX.toFloat(), centerY.toFloat())

        // The rotation applies only between save and restore and leaves the canvas unchanged for
        // later drawing.
        canvas.save()
        canvas.concat(matrix2)

        // 绘制图片
        canvas.drawBitmap(mBitmap, 0f, 0f, mPaint)
        canvas.restore()
    }

    /**
     * 将Drawable转化为Bitmap
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {

        val width = measuredWidth
        val height =measuredHeight
        // A fully opaque drawable needs no alpha channel, so the smaller RGB_565 is used; any
        // other opacity gets ARGB_8888.
        val config =
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        val bitmap = Bitmap.createBitmap(width, height, config)
        val canvas = Canvas(bitmap)
        // The bounds cover the whole bitmap, so the drawable is stretched to the measured size.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)

        return bitmap
    }


}
