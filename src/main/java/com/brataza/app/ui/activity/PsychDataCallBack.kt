/*
 * When bubble data arrives, passes the list to the activity's psych view, which builds each item
 * as a PsychView with the activity. It then makes llPsych visible.
 */
package com.brataza.app.ui.activity

import com.brataza.app.model.BubblesEntity
import com.brataza.app.model.DataListModel
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.ui.view.PsychView
import com.telnotec.utils.vhlibrary.VShow
import kotlinx.android.synthetic.main.activity_psych.*

class PsychDataCallBack(val activity: PsychTrialActivity) : RequestCallBackImp<DataListModel<BubblesEntity>>() {

    override fun onHttpSuccess(data: DataListModel<BubblesEntity>) {
        activity.psych.setData(data.data) {
            PsychView(it, activity)
        }
        VShow( activity.llPsych)

    }

}
