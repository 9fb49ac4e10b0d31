/*
 * Intro screen whose set button records a preference flag, opens MyRest1Activity and closes
 * itself. The shared first timestamp is updated on each start.
 */
package com.brataza.app.ui.activity

import com.jaeger.library.StatusBarUtil
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.first
import com.brataza.app.u.onClickScale
import com.telnotec.utils.cmhlibrary.putPreference
import com.telnotec.utils.vhlibrary.VDismiss
import kotlinx.android.synthetic.main.activity_rest_intro.*
import org.jetbrains.anko.startActivity

class RestIntroActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_rest_intro
    }

    override fun initView() {
        StatusBarUtil.setTranslucentForImageView(this, null)
        tvSet.setText(R.string.str_set_rest)
        VDismiss(tvTitle)
        onClickScale(tvSet){
            // The flag is saved before the time check, so it is stored even when the start is
            // skipped.
            putPreference("rest_first",true)
            // ignore repeated starts within 500 ms
            if (System.currentTimeMillis() - first > 500L) {
                first = System.currentTimeMillis()
                startActivity<MyRest1Activity>()
            }
            // Runs whether or not the start happened.
            finish()
        }
    }

    override fun initData() {
    }
}
