/*
 * Lets the user clock in a group or class shared study session for a chosen date, marked late or
 * on time. Confirm runs refreshUserInfo, compares the chosen day with the preset start day, then
 * calls getCount, which checks for existing clock-ins, then calls sign, which submits and shows
 * the result. A confirmation dialog can interrupt each step. mTimestamp, mSignType and mIsLate
 * hold the choices that both requests send.
 */
package com.brataza.app.ui.activity

import android.widget.Toast
import com.brataza.app.startActivity2
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.first
import com.brataza.app.model.CourseEntity
import com.brataza.app.model.DataListModel
import com.brataza.app.model.EventData
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.dateView
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.AlertHintView
import com.telnotec.utils.cmhlibrary.dateToStamp
import com.telnotec.utils.cmhlibrary.getSysTimeType
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.view.library.GraceAlertKt
import com.telnotec.view.library.GraceAlertManager
import kotlinx.android.synthetic.main.activity_comm_study.*
import org.greenrobot.eventbus.EventBus

class CommSignActivity : BaseActivity() {
    override fun getLayoutId(): Int = layoutId
    private val layoutId = R.layout.activity_comm_study
    override fun initData() {

    }

    /**
     * Milliseconds, starting at creation time so it matches today's date shown in the label. Only
     * the date dialog changes it.
     */
    private var mTimestamp: Long = System.currentTimeMillis()

    /**
     * Sent as user_allstudy_type and also selects the statistics key and the team or class preset
     * time.
     */
    var mSignType = "2"     //  1 小组   2班级
    /**
     * Sent only by sign, as user_allstudy_islate.
     */
    private var mIsLate = "1"    //  1 迟到   2未迟到

    override fun initView() {
        tvCommonDate.text = getSysTimeType("yyyy年MM月dd日")
        // The dialog callback rewrites the label from the new stamp, so the label and mTimestamp
        // always name the same day.
        val mDateDialog = dateView { timestamp ->
            mTimestamp = timestamp
            tvCommonDate.text = stampToDate(mTimestamp.toString(),"yyyy年MM月dd日")
        }
        // The group and class buttons act as a radio pair. Each tap highlights one, resets the
        // other and sets the type. The late and on-time buttons below work the same way.
        tvGroup.onClickScale {
            tvGrade.setBackgroundResource(R.drawable.ic_comm_select_nor)
            tvGroup.setBackgroundResource(R.drawable.ic_comm_select_hi)
            mSignType = "1"
        }
        tvGrade.onClickScale {
            tvGroup.setBackgroundResource(R.drawable.ic_comm_select_nor)
            tvGrade.setBackgroundResource(R.drawable.ic_comm_select_hi)
            mSignType = "2"
        }
        tvLate.onClickScale {
            tvLate.setBackgroundResource(R.drawable.bt_state_hl)
            tvNormal.setBackgroundResource(R.drawable.bt_state_nor)
            mIsLate = "1"
        }
        tvNormal.onClickScale {
            tvLate.setBackgroundResource(R.drawable.bt_state_nor)
            tvNormal.setBackgroundResource(R.drawable.bt_state_hl)
            mIsLate = "2"
        }
        tvCommonDate.onClickScale {
            mDateDialog.show()
        }
        tvConfirm.onClickScale {
            refreshUserInfo {
                // Parsing the label's day-only text gives the start of the chosen day.
                val select = tvCommonDate.text.toString().dateToStamp("yyyy年MM月dd日").toLong()
                // The preset start time is formatted to a day string and parsed back, dropping its
                // clock time. A preset of 08:30 and a label for the same day therefore compare
                // equal, so only a different day prompts.
                val setTime = stampToDate((if (mSignType=="1")it.workrest_starttime_team else it.workrest_starttime_class).toString(),"yyyy年MM月dd日").dateToStamp("yyyy年MM月dd日").toLong()
                if (select!=setTime){
                    val alert = GraceAlertKt(this@CommSignActivity)
                    val hintView = AlertHintView(this@CommSignActivity)
                    alert.setView(hintView)
                    hintView.title = "打卡时间和预设时间不同\n确定打卡吗？"
                    hintView.onPositive(GraceAlertManager.getTextOk()) {
                        getCount()
                    }
                    // The negative action runs nothing, so no request is sent.
                    hintView.onNegative(GraceAlertManager.getTextNo()) {}
                    alert.show()
                }else {
                    getCount()
                }

            }
        }
        // Set true on every open; only the cancel button clears it.
        mCloseStudyManager = true
        tvNext.onClickScale {
            // Ignore repeated taps within 500 ms
            startActivity2<MentalHintActivity>()
            finishAfterTransition()
        }
        tvCancel.onClickScale {
            mCloseStudyManager = false
        }
    }

    /**
     * The timestamp is sent in seconds, for example 1234567 ms becomes "1234". A positive count
     * asks before signing again. That dialog has no negative action, so errors get only the base
     * callback's default handling.
     */
    fun getCount() {
        infoStatistics(hashMapOf(Pair(if (mSignType == "1") "path_statistical_team" else "path_statistical_class", "1")))
        postOkHttpJsonRequest(
                Constant.ALL_STUDY_CLOCKINED, hashMapOf(Pair("user_allstudy_time", (mTimestamp / 1000).toString()),
                Pair("user_allstudy_type", mSignType)),
                object : RequestCallBackImp<DataListModel<CourseEntity>>() {
                    override fun onHttpSuccess(data: DataListModel<CourseEntity>) {
                        if (data.first.count > 0) {
                            val alert = GraceAlertKt(this@CommSignActivity)
                            val hintView = AlertHintView(this@CommSignActivity)
                            alert.setView(hintView)
                            hintView.title = "今天已经打过卡了\n确定再次打卡吗？"
                            hintView.onPositive(GraceAlertManager.getTextOk()) {
                                sign()
                            }
                            alert.show()
                        } else {
                            sign()
                        }
                    }
                }
        )
    }

    fun sign() {
        postOkHttpJsonRequest(
                Constant.ALL_STUDY_CLOCK_IN, hashMapOf(Pair("user_allstudy_time", (mTimestamp / 1000).toString()),
                Pair("user_allstudy_type", mSignType),
                Pair("user_allstudy_islate", mIsLate)),
                object : RequestCallBackImp<DataListModel<CourseEntity>>() {
                    override fun onHttpSuccess(data: DataListModel<CourseEntity>) {
                        // On success the card view switches to the completion view.
                        dcView.toggle(rlCard, llComplete)
                        tvComplete.text = tvCommonDate.text.toString() +
                                "\n\n${if (mSignType.toInt() == 1) "小组" else "班级"}共修打卡累计" + data.first.count + "次"
                        EventBus.getDefault().post(EventData("CLEAR_STUDY_TAG"));
                        showRecord()
                    }

                    override fun onStateError(statusCode: Int, errorMsg: String?) {
                        // A null errorMsg is shown as the text "null" by the string template.
                        Toast.makeText(this@CommSignActivity, "$errorMsg", Toast.LENGTH_SHORT).show()
                    }
                }
        )
    }

}
