/*
 * A data card that requests Constant.GET_DAILY_WEEKLOG with no parameters when initView runs. It
 * writes two click counts from the first returned entity into tvAloneNumber and tvCommonNumber.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.model.CommEntity
import com.brataza.app.model.DataListModel
import com.brataza.app.task.RequestCallBackImp
import kotlinx.android.synthetic.main.view_daily.view.*

class DailyView :DataCardView{
    override fun getLayoutId(): Int {
        return R.layout.view_daily
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun initView() {
        getData()
    }

    private fun getData(){
        mActivity.getOkHttpJsonRequest(Constant.GET_DAILY_WEEKLOG, hashMapOf(), object : RequestCallBackImp<DataListModel<CommEntity>>(){
            override fun onHttpSuccess(data: DataListModel<CommEntity>) {
                // A null or empty list leaves both text views unchanged, and only the first entity
                // is read. Only onHttpSuccess is overridden, so any other outcome is left to
                // RequestCallBackImp's own handling.
                data.data?.let {
                    if(it.isNotEmpty()){
                        val entity=data.data.first()
                        tvAloneNumber.text = entity.click_num_daily1
                        tvCommonNumber.text = entity.click_num_daily2
                    }
                }
            }
        })
    }

}
