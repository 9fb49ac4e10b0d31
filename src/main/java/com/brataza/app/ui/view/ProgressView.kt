/*
 * Draws a day bar: a rounded track with colored segments laid end to end from the left, each as
 * long as its share of 1440 minutes. setData replaces the segments and invalidates, and onDraw
 * starts each segment after the summed minutes of those before it, rounding the bar's outer ends
 * with half-discs.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.brataza.app.R
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.getScreenWidth

class ProgressView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet, defInt: Int = 0) : View(context, attributeSet, defInt) {
    private lateinit var mPaint: Paint
    private var mWidth = 0
    private val progressList =  mutableListOf<DrawBean>()
    /**
     * Minutes in a day; a 360-minute segment on a 1000 px bar is 360/1440*1000 = 250 px long.
     */
    private val maxProgress = 24*60
    private val diameter = 10f
    private fun initPaint() {

        mPaint = Paint().apply {
            //创建一个画笔
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 100f    //画笔的宽度
        }

        // Bar length in pixels comes from the screen width minus 60 dp, not from the view's
        // measured size.
        mWidth = getScreenWidth()-60.getDp()
    }

    init {
        initPaint()
    }


    override fun onDraw(canvas:Canvas) {

        mPaint.color = context.resources.getColor(R.color.color_ffff_10)
        canvas.drawRoundRect(0f, 0f, mWidth.toFloat(), 10f.getDp(), 10f.getDp(),  10f.getDp(), mPaint)

        // With no segments only the background track is drawn.
        if (progressList.isNullOrEmpty()){
            return
        }

        //按分钟数占全天的比例依次绘制各段，首段左端与末段右端为半圆
        for (i in progressList.indices){
            // Types 4 and 5 share a color; any other type keeps the paint's previous color, which
            // for the first segment is the track color.
            when(progressList[i].type){
                1->mPaint.color = context.resources.getColor(R.color.color_01b9)
                2->mPaint.color = context.resources.getColor(R.color.color_ffff)
                3->mPaint.color = context.resources.getColor(R.color.color_ff92)
                4->mPaint.color = context.resources.getColor(R.color.color_ffde)
                5->mPaint.color = context.resources.getColor(R.color.color_ffde)
            }

            if (i==0){
                canvas.drawArc(0f, 0f, diameter.getDp(), diameter.getDp(), 90f, 180f, false, mPaint)

                // End x of the first segment; if it is the only one, its rectangle stops half a
                // diameter short and a right half-disc closes it, otherwise the rectangle runs one
                // pixel past so the next segment overlaps it.
                val per = (progressList[i].minute.toFloat()/maxProgress)*mWidth

                if (progressList.size==1){
                    canvas.drawRect(diameter.getDp()/2, 0f, per-diameter.getDp()/2, diameter.getDp(), mPaint)
                    canvas.drawArc(per-diameter.getDp(), 0f, per, diameter.getDp(), -90f, 180f, false, mPaint)
                }else{
                    canvas.drawRect(diameter.getDp()/2, 0f, per+1, diameter.getDp(), mPaint)
                }

            }else if (i>0&&i<progressList.size-1){
                var minute = 0
                for (index in 0 until i){
                    minute+=progressList[index].minute
                }

                val startPer = minute.toFloat()/maxProgress*mWidth
                // The end is the start plus this segment's own length plus one pixel; 600 prior
                // and 120 own minutes on a 1440 px bar give x from 600 to 721.
                val per = progressList[i].minute.toFloat()/maxProgress*mWidth+startPer+1
                canvas.drawRect(startPer, 0f, per, diameter.getDp(), mPaint)

            }else{
                var minute = 0
                for (index in 0 until progressList.size-1){
                    minute+=progressList[index].minute
                }

                val startPer = minute.toFloat()/maxProgress*mWidth
                val per = startPer+progressList[i].minute.toFloat()/maxProgress*mWidth
                // Reached for the last segment when there are two or more; the rectangle ends half
                // a diameter before per and the half-disc ending at per rounds it off.
                canvas.drawRect(startPer, 0f, per-diameter.getDp()/2+1, diameter.getDp(), mPaint)
                canvas.drawArc(per-diameter.getDp(), 0f, per, diameter.getDp(), -90f, 180f, false, mPaint)
            }
        }
    }

    fun setData(argList:MutableList<DrawBean>){
        progressList.clear()
        progressList.addAll(argList)
        invalidate()
    }

    class DrawBean {
        var type = 0
        // 分钟数
        var minute = 0
    }
}
