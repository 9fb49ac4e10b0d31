/*
 * Draws a fixed zigzag of white dots on a cyan background each time the view is drawn. The values
 * in quxian become runs of every integer between neighbours, starting from 0, and each integer is
 * drawn as a dot that many pixels right of half the screen width, one dot per 12 px row.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import com.orhanobut.logger.Logger
import com.telnotec.utils.cmhlibrary.getScreenWidth

class TestView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var point = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 6f
        strokeCap = Paint.Cap.ROUND
    }
    private val allPoint = ArrayList<PointF>()
    private val quxian = arrayOf(100, -50, 210, -80, 100)
    private val quxianList = arrayListOf<ArrayList<Int>>()

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.CYAN)
        // Built again on every draw, from 0 as on the first.
        point = 0
        quxianList.clear()
        allPoint.clear()
        // 把相邻两个值之间的每个整数依次列出
        quxian.forEach {
            val list = arrayListOf<Int>()
            if (point < it) {
                for (i in point..it) {
                    list.add(i)
                }
            } else {
                for (i in point downTo it) {
                    list.add(i)
                }
            }
            quxianList.add(list)
            point = it
        }
        val mCenterX = getScreenWidth() / 2f

        var temp = 0
        // Steps are 0, 200, 400, 600, 800 and 1000, so there are six passes. Both 800 and 1000
        // pick run 4, so -80..100 is plotted twice. The runs hold 101, 151, 261, 291 and 181
        // values, which gives 1166 dots.
        for (i in 0..1000 step 200) {
            val list = when {
                i < 200 -> quxianList[0]
                i < 400 -> quxianList[1]
                i < 600 -> quxianList[2]
                i < 800 -> quxianList[3]
                else -> quxianList[4]
            }
            list.forEach {
                // temp keeps counting across runs, so dot n sits at y = 300 + 12n. Neighbouring
                // runs share an end value, for example 100, so that x appears on two rows in a
                // row.
                val p = PointF(mCenterX + it, 300 + 12f * temp)
                allPoint.add(p)
                temp += 1
            }
        }

        allPoint.forEach {
            canvas.drawPoint(it.x, it.y, paint)
            Logger.e("坐标${it.x}")
        }
    }
}
