/*
 * Runs a self-study countdown. Two pickers feed hours and minutes into timerView, whose listener
 * swaps the setup panel for the running timer, updates the chronometer and offers sign-in when
 * time runs out. The text of tvCancel doubles as state: "结束" during a run and "退出" otherwise. That
 * text decides whether a tap asks to stop or just clears mCloseStudyManager.
 */
package com.brataza.app.ui.activity

import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.brataza.app.startActivity2
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.u.alphaDismiss
import com.brataza.app.u.alphaShow
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.OnStartButtonListener
import com.telnotec.utils.vhlibrary.VColor
import com.telnotec.view.library.GraceAlertKt
import com.telnotec.view.library.GraceAlertManager
import kotlinx.android.synthetic.main.activity_study_timer.*

class StudyTimerActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_study_timer

    override fun onBackPressed() {
        //屏蔽返回键
    }


    override fun initView() {
        // alertTitle becomes the title of the stop dialog below. mCloseStudyManager starts true
        // here and is set false on each exit or dismiss path.
        alertTitle = "确定结束自修吗？"
        mCloseStudyManager = true

        // Each picker change goes straight into timerView, so the duration is whatever the pickers
        // last showed.
        pickerHour.setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView, oldVal: Int, newVal: Int) {
                timerView.hours = newVal
            }
        })
        pickerMinute.setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView, oldVal: Int, newVal: Int) {
                timerView.minute = newVal
            }
        })
        tvCancel.onClickScale {
            if (tvCancel.text.toString() == "结束") {
                GraceAlertKt(this).hint {
                    title = alertTitle
                    onPositive(GraceAlertManager.textOk) {
                        tvCancel.text = "退出"
                        llSetTimer.alphaShow()
                        llTimer.alphaDismiss()
                        // Stopping restores the setup panel and resets the label to "退出", so the
                        // next tap takes the else branch.
                        timerView.stop()
                    }
                }.show()
            } else {
                mCloseStudyManager = false
            }
        }
        timerView.setListener(object :OnStartButtonListener{
            override fun onStartClick(timerState: Boolean) {
                llSetTimer.alphaDismiss()
                llTimer.alphaShow()

                // The label switches to "结束" only when timerState is true, and the same flag picks
                // between the two chronometer colours.
                if(timerState){
                    tvCancel.text = "结束"
                }
                chronometer.VColor(R.color.color_01b9,R.color.color_ffff,timerState)
            }

            override fun onFinish() {
                tvRemain.text = "时间到"
                tvCancel.text = "退出"
                GraceAlertKt(this@StudyTimerActivity).hint {
                    title = "自修结束"
                    onPositive("去打卡") {
                        // mTotalTime is in milliseconds, divided by 60000 and truncated. For
                        // example, 5,400,000 gives 90 and 150,000 gives 2.
                        startActivity2<SelfSignActivity>(
                                "minutes" to (timerView.mTotalTime / (1000 * 60)).toInt()
                            )
                        mCloseStudyManager = false
                    }
                    onNegative(GraceAlertManager.textNo) {
                        mCloseStudyManager = false
                    }
                }.show()
                // Once time runs out, both texts are forced to white whatever colour VColor chose
                // at start.
                tvRemain.setTextColor(resources.getColor(R.color.color_ffff))
                chronometer.setTextColor(resources.getColor(R.color.color_ffff))
            }

            override fun onTick(text: String) {
                chronometer.text = text
            }

        })

        // Reports path_statistical_timer each time initView runs.
        infoStatistics(
            hashMapOf(
                "path_statistical_timer" to "1"
            )
        )
    }

    override fun initData() {

    }


}
