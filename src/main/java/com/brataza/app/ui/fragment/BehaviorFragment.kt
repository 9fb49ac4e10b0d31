/*
 * A fragment that only inflates fragment_behavior and adds no setup of its own.
 */
package com.brataza.app.ui.fragment

import android.view.View
import com.brataza.app.R

class BehaviorFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_behavior
    }

    override fun initView(view: View) {

    }


}
