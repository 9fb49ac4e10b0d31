/*
 * Lets the user set a self-study duration in minutes and clock it in with the server. The number
 * field etDuration and the dial dTimeView mirror each other: typing moves the dial, and turning
 * the dial rewrites the text. Confirm turns the minutes into seconds and posts them with the
 * current Unix time. On success the card flips to a completion panel that shows the day's totals.
 */
package com.brataza.app.ui.activity

import android.text.Editable
import android.text.TextWatcher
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
import com.brataza.app.u.SoftKeyBoardListener
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.DataCardView2
import com.brataza.app.ui.view.OnAngleListener
import com.brataza.app.ui.view.TypefaceTextView
import kotlinx.android.synthetic.main.activity_self_study.*
import org.greenrobot.eventbus.EventBus

class SelfSignActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_self_study

    override fun initView() {
        // Starting minutes come from the launching intent and default to 0, in which case the dial
        // is not preset below.
        val minutes = intent.getIntExtra("minutes", 0)
        mCloseStudyManager = true
        tvConfirm.onClickScale {
            selfStudySign()
        }

        tvCancel.onClickScale {
            mCloseStudyManager = false
        }

        tvNext.onClickScale {
            // Ignore repeated taps within 500 ms
            startActivity2<MentalHintActivity>()
            finishAfterTransition()
        }

        tvReset.onClickScale {
            // The dial and the text are reset together, and the text change also feeds 0 back
            // through the watcher.
            dTimeView.setProgress(0)
            etDuration.setText("0")
        }

        etDuration.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // A cleared field counts as 0 minutes, so the dial returns to zero instead of
                // parsing an empty string.
                val text = if (s.isBlank()) "0" else s.toString()
                dTimeView.setProgress(text.toInt())
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }
        })

        dTimeView.setAngleListener(object : OnAngleListener {
            override fun onAngleChange(angle: Float) {
                // A full 360° turn maps to 60 minutes, truncated: 180° gives 30 and 359° gives 59.
                val minute = (angle / 360 * 60).toInt()
                etDuration.setText(minute.toString())
            }
        })
        etDuration.setText(minutes.toString())
        if (minutes != 0) {
            // The progress is deferred with post, so the dial receives it after initView has
            // finished rather than during setup.
            dTimeView.post {
                dTimeView.setProgress(minutes)
            }
        }

    }

    override fun initData() {
        // The text cursor is visible only while the soft keyboard is shown.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                etDuration.isCursorVisible = true
            }

            override fun keyBoardHide(height: Int) {
                etDuration.isCursorVisible = false
            }
        })
    }


    /**
     * 自习打卡
     */
    private fun selfStudySign() {
        val params = hashMapOf(
            "user_selfstudy_time" to (System.currentTimeMillis() / 1000).toString()
        )
        val duration = etDuration.text.toString()
        // An empty field aborts without feedback, while zero or negative values are rejected with
        // a toast.
        if (duration.isEmpty()) return
        if (duration.toInt() <= 0) {
            val toast = Toast.makeText(this, "持续时间不能为0", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // The request sends seconds, so 25 minutes becomes 1500.
        val second = duration.toInt() * 60
        params["user_selfstudy_length"] = second.toString()

        // The same seconds value is reported to statistics before the clock-in request is sent.
        infoStatistics(hashMapOf("path_statistical_ss_length" to second.toString()))

        postOkHttpJsonRequest(Constant.SELF_STUDY_CLOCK_IN, params, object : RequestCallBackImp<DataListModel<CourseEntity>>() {
            override fun onHttpSuccess(data: DataListModel<CourseEntity>) {
                // On success the card switches from the input layout to the completion layout,
                // whose text uses the first entry's count and length.
                findViewById<DataCardView2>(R.id.dcView).toggle(findViewById(R.id.llSelfStudy), findViewById(R.id.llComplete))
                findViewById<TypefaceTextView>(R.id.tvComplete).text =
                        "今日自修打卡累计+${data.first.count}次\n\n共${data.first.length}分钟"
                // CLEAR_STUDY_TAG is broadcast on the default EventBus, and then the record is
                // shown.
                EventBus.getDefault().post(EventData("CLEAR_STUDY_TAG"))
                showRecord()
            }
        })
    }


}
