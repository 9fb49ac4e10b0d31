/*
 * Shows a prompt with two actions. Opening the other app only shows a toast saying that no such
 * app exists yet, while cancelling clears the mCloseStudyManager flag that initView sets to true.
 */
package com.brataza.app.ui.activity

import android.widget.Toast
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.TypefaceTextView

class ToSelfActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_toself_app
    }

    override fun initView() {
        mCloseStudyManager = true

        findViewById<TypefaceTextView>(R.id.tvOpenApp).onClickScale {
            Toast.makeText(this,"当前暂无资料库App",Toast.LENGTH_SHORT).show()
        }

        findViewById<TypefaceTextView>(R.id.tvCancel).onClickScale {
            mCloseStudyManager = false
        }
    }

    override fun initData() {
    }

}
