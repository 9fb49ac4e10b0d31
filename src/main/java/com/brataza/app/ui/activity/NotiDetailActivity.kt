/*
 * Shows one message passed in the intent under the key "bean", filling in its title, its formatted
 * creation time and its content.
 */
package com.brataza.app.ui.activity

import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.model.MessageEntity
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.utils.vhlibrary.VDismiss
import kotlinx.android.synthetic.main.activity_noti_detail.*

class NotiDetailActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_noti_detail


    override fun initView(){
        tvTitle.text="消息详情"
        VDismiss(tvRight)
        // The non-null cast throws if the extra is missing or is not a MessageEntity.
        val bean = intent.getSerializableExtra("bean") as MessageEntity

        tvType.text=bean.msg_title
        tvTime.text=stampToDate(bean.msg_create_at.toString(),"yyyy-MM-dd ahh:mm")+"\t小觉"
        tvContent.text=bean.msg_content
    }

    override fun initData() {

    }
}
