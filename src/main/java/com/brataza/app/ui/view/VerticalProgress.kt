/*
 * A RelativeLayout that inflates a vertical progress bar beside a column of tick marks.
 * setGradation sizes the view at 70 dp per cell, adds the tick cells and scales the bar's maximum.
 * setCurrentProgress then adds steps of unitProgress. setGradation casts the existing layout
 * params, so it needs RelativeLayout.LayoutParams already set.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.brataza.app.R
import com.telnotec.utils.cmhlibrary.dip2px
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VInvisible
import com.telnotec.utils.vhlibrary.VShow
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip

class VerticalProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr){

    private var mCount: Int = 0
    private val mView : View = View.inflate(context,R.layout.layout_vertical_progress,null)
    private lateinit var mProgressBar : ProgressBar
    private lateinit var mLinGradation :LinearLayout
    //单位进度
    private var unitProgress = 10
    private var gradationShow = true

    //获取单元格高度
    private val mHeight: Float by lazy {
        context.dip(70).toFloat()
    }

    init {
        initView()
    }

    private fun initView(){
        mProgressBar = mView.findViewById(R.id.pbVertical)
        mLinGradation = mView.findViewById(R.id.linGradation)
        mProgressBar.progress=0
        mProgressBar.max = 100
        this.addView(mView)
    }


    /**
     * Builds one equal-weight cell: a 6×1 dp line pinned to its bottom, invisible but still taking
     * space when show is false.
     */
    private fun  createGradationView(show : Boolean) : View{
        val itemView =  View(context)
        itemView.backgroundResource = R.drawable.line_f
        val params = RelativeLayout.LayoutParams(dip2px(6f), dip2px(1f))
        params.addRule(ALIGN_PARENT_BOTTOM)
        itemView.layoutParams = params
        if (show) itemView.VShow()
        else itemView.VInvisible()

        val layout = RelativeLayout(context)
        // gradationShow is read only here, so gradationVisible affects only cells created
        // afterwards.
        if (gradationShow) layout.VShow()
        else layout.VDismiss()

        val params2 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0)
        params2.weight = 1f
        layout.layoutParams = params2
        layout.addView(itemView)
        return layout
    }

    /**
     * 设置当前进度
     */
    fun setCurrentProgress(multiple : Int){
        mProgressBar.let {
            // Adds rather than sets: multiple 2 with unitProgress 10 raises progress by 20.
            it.progress = it.progress + multiple*unitProgress
        }
    }

    fun setMaxProgress(argMax : Int){
        mProgressBar.max=argMax
    }

    fun gradationVisible(show :Boolean){
        this.gradationShow = show
        this.invalidate()
    }

    fun setGradation(size:Int,unit:Int){
        mCount = size
        val  params = layoutParams as RelativeLayout.LayoutParams
        // Example: size 3 gives a height of 3 × 70 dp.
        params.height = mHeight.toInt()*size
        layoutParams = params
        if (size>0){
            //循环添加刻度
            (0 until size).forEach {
                if (it<size-1)
                    mLinGradation.addView(createGradationView(true  ))
                else
                    //最后一个不显示
                    mLinGradation.addView(createGradationView(false))
            }
            // Example: size 3 and unit 2 give max 60, so one cell is 20, and setCurrentProgress(1)
            // fills half a cell.
            mProgressBar.max = size * unitProgress * unit
        }
    }

    fun setGradation(size:Int)= setGradation(size,1)

}
