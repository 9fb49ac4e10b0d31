/*
 * Draws stacked filled polylines that spread leftward from the screen's vertical centre line, one
 * per data list, and then paints over everything right of that line. setData replaces the lists
 * and asks for a redraw. onDraw walks the lists in reverse and passes each one to drawLayer with
 * its reversed index, which picks the fill colour and decides whether percentage labels are drawn.
 * All layers share mPaint, so each call leaves its colour behind for the next step.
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
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow

/**
 * 累计分层图View
 *
 * 每组数据绘制为一条从屏幕中垂线向左展开的折线图层，
 * 数据倒序绘制，第三个绘制的图层同时标出各点的百分比。
 */
class AccumulateRightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // --- UI配置 ---
    private val defColor by lazy { context.resources.getColor(R.color.color_2022_76) }
    private val defColor2 by lazy { context.resources.getColor(R.color.color_2022_33) }
    private val defColor3 by lazy { context.resources.getColor(R.color.color_2022_10) }
    private val bgColor by lazy { context.resources.getColor(R.color.color_3439) }
    private val textColor by lazy { context.resources.getColor(R.color.color_ffff) }

    // --- UI元素与动画 ---
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = defColor; textSize = getDp(8f) }
    private val cornerPathEffect = CornerPathEffect(50f) // 平滑的拐角效果
    /**
     * ObjectAnimator reaches setProgress through the "progress" property name, animating from 0 to
     * the screen width in pixels.
     */
    private val mLeftToRight = ObjectAnimator.ofFloat(this, "progress", 0f, getScreenWidth().toFloat()).apply { duration = 2000 } // 从左向右揭示动画
    private var clipProgress = 0f // 动画进度
    private class TextValue(var text: String, var x: Float, var y: Float)

    // --- 缓存与布局 ---
    private val halfWidth by lazy { getScreenWidth() / 2f } // 屏幕中垂线
    private val textSpace by lazy { getDp(6) } // 文本与绘制区域的间距
    private val mYSpace by lazy { getDp(38) } // 相邻数据点的垂直间距
    private val mTextPoint = ArrayList<TextValue>()     // 待绘制的百分比文本及其位置

    // 每一项是一层的数据
    private val mArrayList = ArrayList<List<Float>>(3)

    /**
     * 核心绘制逻辑
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(bgColor)
        canvas.save()
        // Cleared each frame so labels from an earlier draw are not repeated; only the level-2
        // layer adds entries.
        mTextPoint.clear()
        mPaint.setPathEffect(cornerPathEffect)
        // With three lists, the last one is drawn first as level 0 and the first one is drawn last
        // as level 2, on top and with labels. Any extra lists get levels above 2, which take
        // defColor but no text.
        mArrayList.reversed().forEachIndexed { i, mPerData ->
            drawLayer(canvas , i, mPerData)
        }
        //覆盖中垂线右侧区域
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        mPaint.setPathEffect(null)
        // The paint's style is never changed from the default fill, and its colour is whatever the
        // last drawLayer call set, so this rectangle takes the topmost layer's colour.
        canvas.drawRect(halfWidth, 0f, width, height, mPaint)
        canvas.restore()
    }

    /**
     * 绘制单个图层的折线路径，level为2时同时绘制各点的百分比文本。
     * @param canvas 需要绘制的画布。
     * @param level 当前图层在倒序数据中的序号。
     * @param mPerData 该图层各点的数值。
     */
    private fun drawLayer(canvas: Canvas, level: Int , mPerData :List<Float>) {
        val path = Path()
        mPaint.setStrokeWidth(getDp(2f))
        // Points step down by mYSpace, so with 38dp spacing they sit at 19, 57, 95dp and so on.
        var ay = mYSpace / 2f // Y轴起始位置，留出一半间距
        mPaint.color = textColor // 文本颜色
        path.moveTo(halfWidth, 0f) //起始点
        // Reference width for the percentages: the half-width minus a 38dp margin.
        val maxX = halfWidth - getDp(38)
        mPerData.forEachIndexed { index, i ->
            val ax = halfWidth - i
            // The ratio times 10000 is truncated, then integer-divided by 100, giving a whole
            // percent: i=150 and maxX=400 give 3750/100, which is "37%".
            val percentStr = "${(i / maxX * 10000).toInt() / 100}%"
            // Start x that puts the label's right edge textSpace to the left of its point.
            val textEndX = ax - textSpace - mPaint.measureText(percentStr)

            // 仅在level为2时记录文本位置
            if (level == 2) {
                mTextPoint.add(TextValue(percentStr, textEndX, ay + textSpace))
            }
            if (index == 0) {
                path.lineTo(halfWidth, 0f)
            }
            path.lineTo(ax, ay)
            ay+=mYSpace
        }
        //统一绘制文本
        if (level == 2) {
            mTextPoint.forEach {
                canvas.drawText(it.text, it.x, it.y, mPaint)
            }
        }
        // The colour is picked after the labels are drawn, so the text uses textColor and the
        // filled path uses the layer colour.
        mPaint.color = when (level) {
            0 -> defColor3
            1 -> defColor2
            else -> defColor
        }
        canvas.drawPath(path, mPaint)

    }


    //右侧打开动画
    fun setProgress(clipProgress: Float) {
        this.clipProgress = clipProgress
        invalidate()
    }

    //显示
    fun open() {
        VShow(this)
    }

    fun close() {
        VDismiss(this)
    }

    /**
     * Copies the outer list's entries, so later changes to percentageData itself do not reach the
     * view, while the inner lists stay shared.
     */
    fun setData(percentageData: ArrayList<List<Float>>) {
        mArrayList.clear()
        mArrayList.addAll(percentageData)
        invalidate()
    }
}
