/*
 * Runs the fixed-course clock-in screen, where the user picks a count, submits it and then moves
 * on. The count lives only in mCount, is changed by the up and down buttons, and is mirrored into
 * tvCount. clockIn checks the count, records a statistics entry and posts the count to the server.
 * On success it swaps rlCard for llComplete, shows the returned total, posts the "CLEAR_STUDY_TAG"
 * event and calls showRecord. tvNext opens MentalHintActivity and finishes this screen whether or
 * not a clock-in happened.
 */
package com.brataza.app.ui.activity

import android.widget.Toast
import com.jaeger.library.StatusBarUtil
import com.brataza.app.startActivity2
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.first
import com.brataza.app.model.CourseEntity
import com.brataza.app.model.DataListModel
import com.brataza.app.model.EventData
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.onClickScale
import kotlinx.android.synthetic.main.activity_sign.*
import org.greenrobot.eventbus.EventBus

/**
 * 【定课打卡】页面
 *
 */
class CourseSignActivity : BaseActivity() {
    /**
     * Starts at 0, so clockIn refuses to send until the user has tapped up at least once.
     */
    private var mCount = 0//定课打卡次数

    override fun getLayoutId() = R.layout.activity_sign

    override fun initView() {
        // Set true on entry; only the cancel button sets it back to false.
        mCloseStudyManager = true
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)

        //打卡
        tvConfirm.onClickScale {
            clockIn()
        }

        //下一步
        tvNext.onClickScale {
            //500ms 内的重复点击不再跳转
            startActivity2<MentalHintActivity>()
            finishAfterTransition()

        }

        //增加打卡次数
        ivUp.onClickScale {
            mCount++
            tvCount.text = mCount.toString()
        }

        //减少打卡次数
        ivDown.onClickScale {
            // Keeps the count non-negative: at 0 a tap does nothing, and at 1 it drops to 0 and
            // tvCount shows "0".
            if (mCount <= 0) return@onClickScale
            mCount--
            tvCount.text = mCount.toString()
        }
        //放弃
        tvCancel.onClickScale {
            mCloseStudyManager = false
        }
    }

    /**
     * 打卡
     */
    private fun clockIn() {

        // With a count of 0, only the toast appears, and no statistics or request are sent.
        if (mCount < 1) {
            Toast.makeText(this, "定课次数不能小于1", Toast.LENGTH_SHORT).show()
            return
        }
        // The same count goes as a string to both statistics and the request body; for example, 3
        // taps send "3" to each.
        infoStatistics(hashMapOf("path_statistical_fc_time" to mCount.toString()))
        postOkHttpJsonRequest(
            Constant.FIXED_COURSE_CLOCK_IN,
            hashMapOf("user_fixedcourse_time" to mCount.toString()),
            object : RequestCallBackImp<DataListModel<CourseEntity>>() {
                override fun onHttpSuccess(data: DataListModel<CourseEntity>) {
                    // Runs only after a successful response, so a failed request leaves the card
                    // visible with mCount unchanged, ready to retry.
                    dcView.toggle(rlCard, llComplete)
                    tvComplete.text = "${getString(R.string.str_today_course)}累计打卡${data.first.count}次"
                    EventBus.getDefault().post(EventData("CLEAR_STUDY_TAG"))
                    showRecord()
                }

                override fun onStateError(statusCode: Int, errorMsg: String) {
                    Toast.makeText(this@CourseSignActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    override fun initData() {


    }


}
