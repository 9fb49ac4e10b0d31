/*
 * Runs the feedback home screen. It takes its title from the settings string array, passes tvRight
 * to VDismiss, and wires three options. Each option opens FeedbackContentActivity with the tapped
 * view's text as the "type" extra.
 */
package com.brataza.app.ui.activity

import com.jaeger.library.StatusBarUtil
import com.brataza.app.startActivity2
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.u.onClickScale
import com.telnotec.utils.vhlibrary.VDismiss
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 反馈首页
 *
 */
class FeedbackActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_feedback

    override fun initView() {
        StatusBarUtil.setTranslucentForImageView(this, null)
        // Takes the fourth entry, so arr_set_item must hold at least four items or this line
        // throws.
        tvTitle.text = resources.getStringArray(R.array.arr_set_item)[3]
        VDismiss(tvRight)
        click()
    }

    private fun click() {
        tvBug.onClickScale {
            // The text is read at tap time, so the extra always matches the label currently shown,
            // including any translated text.
            val type = tvBug.text.toString()
            //500ms 内的重复点击不再跳转
            startActivity2<FeedbackContentActivity>("type" to type)
        }
        tvFunction.onClickScale {
            val type = tvFunction.text.toString()
            startActivity2<FeedbackContentActivity>("type" to type)
        }
        tvDoubt.onClickScale {
            val type = tvDoubt.text.toString()
            startActivity2<FeedbackContentActivity>("type" to type)
        }
    }

    override fun initData() {

    }


}
