/*
 * Action sheet body with a tip and two delete choices. After initView wires the buttons, each tap
 * passes a code to the listener set by setOnClickResult, and the Int setters resolve string
 * resources before calling the String ones.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.view.View
import com.brataza.app.R
import com.brataza.app.u.onClickPro
import com.telnotec.view.actionsheet.BaseActionSheet
import com.telnotec.view.actionsheet.BaseActionView

class RestDelView(context: Context, parentView: BaseActionSheet<*>) : BaseActionView(context, parentView) {

    override fun getLayoutId() = R.layout.layout_del_rest

    /**
     * Read at tap time, so it may be set before or after initView; while null, taps do nothing.
     */
    private var mListener:OnClickResult? = null

    override fun initView(view:View) {
        click()
    }

    fun setOnClickResult(listener:OnClickResult){
        mListener = listener
    }

    private fun click(){
        findViewById<HSpaceTextView>(R.id.tvDel).onClickPro { mListener?.result(1) }
        findViewById<HSpaceTextView>(R.id.tvDelAll).onClickPro { mListener?.result(2) }
    }

    fun setTipText(tip:String){
        findViewById<HSpaceTextView>(R.id.tvTip).text = tip
    }

    /**
     * Looks up the string resource id and delegates to the String overload.
     */
    fun setTipText(tip:Int){
        setTipText(context.resources.getString(tip))
    }

    fun setDelText(del:String){
        findViewById<HSpaceTextView>(R.id.tvDel).text = del
    }

    fun setDelText(del:Int){
        setDelText(context.resources.getString(del))
    }

    fun setDelAllText(delAll:String){
        findViewById<HSpaceTextView>(R.id.tvDelAll).text = delAll
    }

    fun setDelAllText(delAll:Int){
        setDelAllText(context.resources.getString(delAll))
    }

    interface OnClickResult {
        //1删除 2删除全部
        fun result(type:Int)
    }
}
