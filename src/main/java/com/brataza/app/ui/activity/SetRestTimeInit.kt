package com.brataza.app.ui.activity

import com.brataza.app.ui.view.SetRestTimeViewV2

internal object SetRestTimeInit : (SetRestTimeViewV2) -> Unit {

    override fun invoke(view: SetRestTimeViewV2) {
        // no extra setup for the rest time view
    }
}
