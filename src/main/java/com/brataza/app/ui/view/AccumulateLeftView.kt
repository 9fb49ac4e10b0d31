/*
 * Draws a left-to-right reveal. An animator moves clipProgress from 0 to the screen width through
 * setProgress. Until that value reaches half the screen width, onDraw only fills a growing
 * rectangle. After that, it draws a filled left half and, for each data layer, a stepped outline
 * that extends right from the middle by that layer's values. setData supplies the layers,
 * offsetYPoint widens some vertical gaps, and only the layer at reversed index 2 gets percentage
 * labels.
 */
package com.brataza.app.ui.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.brataza.app.R
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.getScreenWidth

class AccumulateLeftView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val defColor by lazy { context.resources.getColor(R.color.color_3693_76) }
    private val defColor2 by lazy { context.resources.getColor(R.color.color_3693_33) }
    private val defColor3 by lazy { context.resources.getColor(R.color.color_3693_10) }
    private val textColor by lazy { context.resources.getColor(R.color.color_ffff) }
    private val cornerPathEffect = CornerPathEffect(50f)

    private var clipProgress = 0f

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = defColor
        textSize = getDp(8f)
    }

    private val halfWidth: Float by lazy { getScreenWidth() / 2f }
    private val textSpace: Int by lazy { getDp(6) }
    private val mYSpace: Int by lazy { getDp(38) }
    private val mTextPoint = ArrayList<TextValue>()

    private val mArrayList = ArrayList<List<Float>>(3)

    private var mOffsetYPoint: IntArray = IntArray(2)

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        mTextPoint.clear()
        val height = measuredHeight.toFloat()
        // Once progress passes the half width, the layers draw in full and progress no longer
        // limits them.
        if (clipProgress < halfWidth) {
            mPaint.pathEffect = null
            canvas.drawRect(0f, 0f, clipProgress, height, mPaint)
        } else {
            mPaint.pathEffect = cornerPathEffect
            // Reversed so the last list entry draws first with index 0 and the palest colour, and
            // later layers paint over it.
            mArrayList.reversed().forEachIndexed { index, progress ->
                drawLayer(canvas, index, progress)
            }
            mPaint.pathEffect = null
            // Drawn after the layers with no path effect, so the left half keeps square corners
            // and covers the outlines' left ends.
            canvas.drawRect(0f, 0f, halfWidth, height, mPaint)
        }


        canvas.restore()
    }

    private fun drawLayer(
        canvas: Canvas,
        layerIndex: Int,
        mPerData: List<Float>
    ) {


        val mPath = Path()
        mPaint.strokeWidth = getDp(2f)

        // Points start half a step down and then move one step lower each: with mYSpace at 38dp
        // they sit at 19, 57 and 95dp.
        var numYSpace = mYSpace / 2f
        mPaint.color = textColor
        mPath.moveTo(halfWidth, 0f)
        val maxWidth = halfWidth - getDp(38)

        mPerData.forEachIndexed { index, progress ->
            val sProgress = progress + halfWidth
            // If the first offset equals index+1, 4dp is added before that point; if the second
            // equals index+2, 10dp is added.
            if (mOffsetYPoint.isNotEmpty()) {
                val point1 = mOffsetYPoint[0];
                val point2 = mOffsetYPoint[1];
                if (point1 == index + 1) {
                    numYSpace += getDp(4)
                }
                if (point2 == index + 2) {
                    numYSpace += getDp(10)
                }
            }


            if (layerIndex == 2) {
                var textPointX = if (progress != 0f) {
                    sProgress
                } else {
                    sProgress + getDp(10f) + textSpace
                }

                // Percentage of the available width, truncated to whole percent
                val percent = "${(progress / maxWidth * 10000).toInt() / 100}%"
                mTextPoint.add(TextValue(percent, textPointX, numYSpace + textSpace))
            }
            if (index == 0) mPath.lineTo(sProgress, 0f)
            mPath.lineTo(sProgress, numYSpace)
            numYSpace += mYSpace
        }
        if (layerIndex == 2) {
            mTextPoint.forEach {
                canvas.drawText(it.text, it.x, it.y, mPaint)
            }
        }

        // Set after the labels, so the text uses textColor and only the outline takes the layer
        // colour.
        mPaint.color = when (layerIndex) {
            0 -> defColor3
            1 -> defColor2
            2 -> defColor
            else -> defColor
        }
        canvas.drawPath(mPath, mPaint)

    }

    fun setProgress(clipProgress: Float) {
        this.clipProgress = clipProgress
        invalidate()
    }

    fun open() {
        mLeftToRight.start()
    }

    fun close() {
        mLeftToRight.reverse()
    }

    /**
     * ObjectAnimator reaches setProgress through the "progress" property name.
     */
    private val mLeftToRight =
        ObjectAnimator.ofFloat(this, "progress", 0f, getScreenWidth().toFloat()).apply {
            duration = 2000
        }


    fun setData(percentageData: ArrayList<List<Float>>) {
        mArrayList.clear()
        mArrayList.addAll(percentageData)
        invalidate()
    }

    /**
     * Only stored here; the offsets take effect on the next redraw.
     */
    fun offsetYPoint(vararg offset: Int = intArrayOf()) {
        mOffsetYPoint = offset
    }

    private class TextValue(var text: String, var x: Float, var y: Float)

}
