/*
 * Dispatches clicks on a template row's child views. The edit button records the row's rw_id and
 * rw_status on the host and asks the host to load that template's info. It also swaps 创建 for 编辑 in
 * the tvCreate text. The use button shows a toast for a template whose rw_status is 1 and stops
 * there. Otherwise it opens a confirmation built by ApplyTemplateAlert for that row.
 */
package com.brataza.app.ui.activity

import android.view.View
import android.widget.Toast

import com.brataza.app.R
import com.brataza.app.ui.view.AlertHintView
import com.brataza.app.ui.view.HSpaceTextView
import com.telnotec.baseadapter.ViewOnItemChildClick
import com.telnotec.view.library.GraceAlertManager
import com.telnotec.view.library.graceAlert

class TemplateChildClickListener(private val host: MyRest1Activity) : ViewOnItemChildClick {
    override fun setOnChildClick(
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.tvEdit -> {
                host.editId = host.templateList[position].rw_id
                host.editStatus = host.templateList[position].rw_status
                host.getWorkrestTemplateInfo(host.templateList[position].rw_id)
                host.findViewById<HSpaceTextView>(R.id.tvCreate).text = host.findViewById<HSpaceTextView>(R.id.tvCreate)
                    .text.toString().replace("创建", "编辑", false)
            }
            R.id.tvUse -> {
                if (host.templateList[position].rw_status == 1) {
                    Toast.makeText(host, "模板正在使用中,请勿重复设置", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                //设置模板
                host.graceAlert<AlertHintView>(ApplyTemplateAlert(host, position))
            }
        }
    }
}
