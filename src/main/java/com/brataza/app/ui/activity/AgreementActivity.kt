/*
 * Picks the title and body from the type extra. A value of 2 gives the privacy policy. Any other
 * value, including a missing extra (read as 1), gives the user agreement.
 */
package com.brataza.app.ui.activity

import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import kotlinx.android.synthetic.main.activity_agreement.*

/**
 * Shows the user agreement (extra "type" 1) or the privacy policy (type 2).
 */
class AgreementActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_agreement

    override fun initView() {
        val privacy = intent.getIntExtra("type", 1) == 2
        tvTitle.text = if (privacy) "隐私政策" else "用户协议"
        tvContent.setText(if (privacy) R.string.privacy_policy else R.string.user_agreement)
    }

    override fun initData() {
    }
}
