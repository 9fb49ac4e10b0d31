/*
 * Shows one schedule entry from a UserEntity as a dialog: weekday, start and end time, type label,
 * duration, an optional bell icon and, for some types, a repeat cycle, with text colors and
 * background picked per type. The base class takes the layout from getLayoutId, and the views are
 * reached through the layout's synthetic accessors. setData fills the views and should run before
 * the dialog is shown. setClick and delClick attach handlers that pass the tapped view to the
 * caller's listener and then dismiss the dialog if one exists.
 */
package com.brataza.app.ui.view.schedule

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.brataza.app.u.onClickPro
import com.telnotec.utils.cmhlibrary.getWeekOfDate
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.library.AlertBaseView
import kotlinx.android.synthetic.main.dialog_rest_detail.view.*
import org.jetbrains.anko.textColor
import android.view.View

class RestDetail(context: Context) : AlertBaseView(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_rest_detail
    }

    override fun initView() {
        outside = true

    }

    override fun initData() {

    }

    fun setData(entity: UserEntity) {
        // getWeekOfDate receives the time multiplied by 1000, while stampToDate on the next line
        // receives the unscaled value.
        val week = getWeekOfDate(entity.workrest_time * 1000)
        tvWeek.text = week
        // The end time adds the length in minutes times 60 to the start, so a start of 3600 with a
        // length of 45 gives an end of 3600 + 2700 = 6300, and both values are shown as HH:mm.
        tvTime.text = entity.workrest_time.toString().stampToDate("HH:mm") + "-" + (entity.workrest_time + (entity.workrest_length * 60)).toString().stampToDate("HH:mm")
        // Types 1 and 3 use white text and types 2, 4 and 5 use 5a5a text, with tvSet taking the
        // _80 variant of its color. Types 4 and 5 share the gx background. Any other type only
        // blanks the label, so colors and background stay as the layout or an earlier setData call
        // left them.
        when (entity.workrest_type) {
            1 -> {
                tvWeek.textColor = context.resources.getColor(R.color.color_ffff)
                tvTime.textColor = context.resources.getColor(R.color.color_ffff)
                tvType.textColor = context.resources.getColor(R.color.color_ffff)
                tvSet.textColor = context.resources.getColor(R.color.color_ffff_80)
                tvContinuance.textColor = context.resources.getColor(R.color.color_ffff)
                tvCycle.textColor = context.resources.getColor(R.color.color_ffff)
                linRoot.setBackgroundResource(R.drawable.bg_rest_detail_dk)
                tvType.text = "定课"

            }

            2 -> {
                tvWeek.textColor = context.resources.getColor(R.color.color_5a5a)
                tvTime.textColor = context.resources.getColor(R.color.color_5a5a)
                tvType.textColor = context.resources.getColor(R.color.color_5a5a)
                tvSet.textColor = context.resources.getColor(R.color.color_5a5a_80)
                tvContinuance.textColor = context.resources.getColor(R.color.color_5a5a)
                tvCycle.textColor = context.resources.getColor(R.color.color_5a5a)
                linRoot.setBackgroundResource(R.drawable.bg_rest_detail_zx)
                tvType.text = "自修"

            }

            3 -> {
                tvWeek.textColor = context.resources.getColor(R.color.color_ffff)
                tvTime.textColor = context.resources.getColor(R.color.color_ffff)
                tvType.textColor = context.resources.getColor(R.color.color_ffff)
                tvSet.textColor = context.resources.getColor(R.color.color_ffff_80)
                tvContinuance.textColor = context.resources.getColor(R.color.color_ffff)
                tvCycle.textColor = context.resources.getColor(R.color.color_ffff)
                linRoot.setBackgroundResource(R.drawable.bg_rest_detail_fw)
                tvType.text = "服务大众"

            }

            4 -> {
                tvWeek.textColor = context.resources.getColor(R.color.color_5a5a)
                tvTime.textColor = context.resources.getColor(R.color.color_5a5a)
                tvType.textColor = context.resources.getColor(R.color.color_5a5a)
                tvSet.textColor = context.resources.getColor(R.color.color_5a5a_80)
                tvContinuance.textColor = context.resources.getColor(R.color.color_5a5a)
                tvCycle.textColor = context.resources.getColor(R.color.color_5a5a)
                linRoot.setBackgroundResource(R.drawable.bg_rest_detail_gx)
                tvType.text = "小组共修"

            }

            5 -> {
                tvWeek.textColor = context.resources.getColor(R.color.color_5a5a)
                tvTime.textColor = context.resources.getColor(R.color.color_5a5a)
                tvType.textColor = context.resources.getColor(R.color.color_5a5a)
                tvSet.textColor = context.resources.getColor(R.color.color_5a5a_80)
                tvContinuance.textColor = context.resources.getColor(R.color.color_5a5a)
                tvCycle.textColor = context.resources.getColor(R.color.color_5a5a)
                linRoot.setBackgroundResource(R.drawable.bg_rest_detail_gx)
                tvType.text = "班级共修"

            }

            else -> {
                tvType.text = ""
            }
        }
        // A length of 45 is shown as "45min".
        tvContinuance.text = entity.workrest_length.toString() + "min"
        // An alert of -1 hides the bell. Otherwise the bell and delete icons switch to white for
        // types 1 and 3 and to gray for the rest, so the delete icon is only recolored when an
        // alert is set.
        if (entity.workrest_alert == -1) {
            ivBell.VDismiss()
        } else {
            if (entity.workrest_type == 1 || entity.workrest_type == 3) {
                ivBell.setImageResource(R.drawable.ic_bell_white)
                ivDel.setImageResource(R.drawable.ic_del_white)
            } else {
                ivBell.setImageResource(R.drawable.ic_bell_gray)
                ivDel.setImageResource(R.drawable.ic_del_gray)
            }
            ivBell.VShow()
        }
        // Only types 4 and 5 show a cycle. A cycle of 2 gives the weekly label, 3 gives the
        // two-week label, and any other value gives the "none" label.
        if (entity.workrest_type == 4 || entity.workrest_type == 5) {
            tvCycle.VShow()
            tvCycle.text = if (entity.workrest_cycle == 2) {
                "每周"
            } else if (entity.workrest_cycle == 3) {
                "每两周"
            } else {
                "无"
            }
        } else {
            tvCycle.VDismiss()
        }


    }

    /**
     * Registering again replaces the earlier onClickPro handler on tvSet. The listener runs before
     * the dialog is dismissed.
     */
    fun setClick(listener: View.OnClickListener) {
        tvSet.onClickPro {
            listener.onClick(tvSet)
            dialog?.dismiss()
        }

    }

    /**
     * Works like setClick but on ivDel, and it passes ivDel to the listener.
     */
    fun delClick(listener: View.OnClickListener) {
        ivDel.onClickPro {
            listener.onClick(ivDel)
            dialog?.dismiss()
        }

    }
}
