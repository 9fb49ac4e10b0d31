/*
 * Chooses this layout's background once at construction from the logged-in user's identity.
 * Identity 3 gets bg_ss_model, and every other value, including 1 and 2, gets bg_xs_model.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.brataza.app.R
import com.brataza.app.UserManager

class PracticeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        initView()
    }
    private fun initView() {
        when (UserManager.userData.user_identity) {
            1->setBackgroundResource(R.drawable.bg_xs_model)
            2->setBackgroundResource(R.drawable.bg_xs_model)
            3->setBackgroundResource(R.drawable.bg_ss_model)
            else -> setBackgroundResource(R.drawable.bg_xs_model)
        }
    }
}
