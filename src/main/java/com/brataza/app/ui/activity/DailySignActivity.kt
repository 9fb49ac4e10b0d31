/*
 * Runs the daily clock-in screen, where the user picks one of two types, submits, and then moves
 * on. The chosen type is kept in mSignType and mirrored into the shared detectionType, with "1"
 * paired with "5" and "2" paired with "6". sign records statistics and posts the type with the
 * current time in seconds. On success it swaps rlDailySign for llComplete, shows the returned
 * total, posts "CLEAR_STUDY_TAG" and calls showRecord. tvNext hands the type on to
 * MentalHintActivity as an Int extra.
 */
package com.brataza.app.ui.activity

import android.widget.Toast
import com.brataza.app.startActivity2
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.detectionType
import com.brataza.app.first
import com.brataza.app.model.CourseEntity
import com.brataza.app.model.DataListModel
import com.brataza.app.model.EventData
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.onClickScale
import kotlinx.android.synthetic.main.activity_daily_sign.*
import org.greenrobot.eventbus.EventBus

/**
 * 【日常打卡】页面
 *
 */
class DailySignActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_daily_sign

    /**
     * Only "1" or "2" is ever assigned, so the toInt() calls in tvNext and onHttpSuccess cannot
     * fail.
     */
    private var mSignType = "2"//1独处 2共处

    override fun initView() {
        // detectionType is a top-level value outside this class, so it is reset here to match the
        // default "2" selection.
        detectionType = 6.toString()
        mCloseStudyManager = true

        //独处
        tvAlone.onClickScale {
            // Both backgrounds are swapped so that only one option ever looks selected.
            tvTogether.setBackgroundResource(R.drawable.ic_comm_select_nor)
            tvAlone.setBackgroundResource(R.drawable.ic_comm_select_hi)
            mSignType = "1"
            detectionType = 5.toString()
        }

        //共处
        tvTogether.onClickScale {
            tvAlone.setBackgroundResource(R.drawable.ic_comm_select_nor)
            tvTogether.setBackgroundResource(R.drawable.ic_comm_select_hi)
            mSignType = "2"
            detectionType = 6.toString()
        }

        //打卡
        tvConfirm.onClickScale {
            sign()
        }

        //下一步
        tvNext.onClickScale {
            // For example, a type of "1" is passed as the Int 1 under "SIGN_TYPE".
            val signType = mSignType.toInt()
            //500ms 内的重复点击不再跳转
            startActivity2<MentalHintActivity>("SIGN_TYPE" to signType)
            finishAfterTransition()
        }

        //放弃
        tvCancel.onClickScale {
            mCloseStudyManager = false
        }
    }

    /**
     * 打卡
     */
    private fun sign() {
        // The statistics key depends on the type, while the value sent is always "1".
        infoStatistics(hashMapOf((if (mSignType == "1") "path_statistical_daliy1" else "path_statistical_daliy2") to "1"))
        // The time is sent as whole seconds; for example, 1700000000123 ms becomes "1700000000".
        postOkHttpJsonRequest(
            Constant.DAILY_CLOCK_IN, hashMapOf(
                "user_daily_time" to (System.currentTimeMillis() / 1000).toString(),
                "user_daily_type" to mSignType
            ),
            object : RequestCallBackImp<DataListModel<CourseEntity>>() {
                override fun onHttpSuccess(data: DataListModel<CourseEntity>) {
                    dcView.toggle(rlDailySign, llComplete)
                    // mSignType is read when the response arrives, so switching type while the
                    // request is pending changes the label shown.
                    val state = if (mSignType.toInt() == 1) "独处" else "共处"
                    tvComplete.text = "今日${state}打卡累计${data.first.count}"
                    EventBus.getDefault().post(EventData("CLEAR_STUDY_TAG"))
                    showRecord()

                }

                // errorMsg may be null, in which case toString() shows the text "null".
                override fun onStateError(statusCode: Int, errorMsg: String?) {
                    Toast.makeText(this@DailySignActivity, errorMsg.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    override fun initData() {
    }


}
