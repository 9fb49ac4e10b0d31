/*
 * Builds a study-management screen whose content depends on `detectionType`. For type 5 it shows a
 * single "xingYi" list; for other types it shows an attitude list linked to a locked method list.
 * `initView` builds these lists, wires the buttons and reads two preferences to decide whether to
 * offer resuming an unfinished record or jumping straight to check-in. `onEventMainThread`
 * receives EventBus events, reveals the next action, writes the preference that later triggers the
 * check-in prompt, and sends path statistics. Two server requests, started from `initView` and
 * `initData`, can raise `cpView`'s level or show a reminder overlay.
 */
package com.brataza.app.ui.activity

import android.animation.ObjectAnimator
import android.widget.ImageView
import android.widget.Toast

import com.brataza.app.startActivity2
import com.brataza.app.AppContext
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.clearCurrentRecord
import com.brataza.app.clearRecordManager
import com.brataza.app.getCurrentTitle
import com.brataza.app.detectionType
import com.brataza.app.first
import com.brataza.app.model.DataListModel
import com.brataza.app.model.EventData
import com.brataza.app.model.SincereEntity
import com.brataza.app.model.StudyEntity
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.alphaDismiss
import com.brataza.app.u.alphaShow
import com.brataza.app.u.globalDelayPerform
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.AlertHintView
import com.brataza.app.ui.view.HSpaceTextView
import com.brataza.app.ui.view.WithHeartList
import com.telnotec.utils.cmhlibrary.getCommonPreference
import com.telnotec.utils.cmhlibrary.savePreference
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.library.GraceAlertKt
import com.telnotec.view.library.GraceAlertManager

import kotlinx.android.synthetic.main.activity_study_manage.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class StudyManageActivity : BaseActivity() {
    override fun getLayoutId() = layoutId
    private var objectAnimator: ObjectAnimator?=null
    private val layoutId = R.layout.activity_study_manage
    /**
     * This key is built once, when the activity is constructed, from detectionType at that moment.
     * onEventMainThread writes 1 under it and initView reads it back.
     */
    private val recordsManagerKey = "RECORDS_MANAGER$detectionType"
    /**
     * Subscribes to EventBus here so that `onEventMainThread` can receive the list events. It then
     * builds the lists for the current type and wires the buttons. Finally it checks two
     * preference-driven prompts; when both preferences are non-zero, both dialogs are created and
     * shown in the same call.
     */
    override fun initView() {
        findViewById<HSpaceTextView>(R.id.tvTitle).text = getCurrentTitle()
        ivBack.setImageResource(R.drawable.ic_gohome)
        enableEventBus()
        // Only type 5 swaps the attitude and method lists for the xingYi list. Every other value,
        // including 6, builds the attitude and method lists.
        if (detectionType.toInt() != 5) {
            attitude()
            method()
        } else {
            whlAttitude.VDismiss()
            whlMethod.VDismiss()
            whlXingYi.VShow()
            xingYi()
        }
        // This button never navigates; it only shows a toast.
        tvGoCourse.onClickScale {
            Toast.makeText(this, "当前暂无定课App", Toast.LENGTH_SHORT).show()
        }
        tvGoCard.onClickScale {
            // Type 2 and any value outside 1 and 3–6 match no branch, so the click does nothing.
            when (detectionType.toInt()) {
                1 -> startActivity<CourseSignActivity>()
                3 -> startActivity<CommSignActivity>()
                4 -> startActivity<ServiceSignActivity>()
                5, 6 -> startActivity<DailySignActivity>()
            }
        }
        tvTimer.onClickScale {
            startActivity<StudyTimerActivity>()
        }
        tvSelfStudy.onClickScale {
            startActivity<ToSelfActivity>()
        }
        tvSign.onClickScale {
            startActivity<SelfSignActivity>()
        }
        // The saved progress is read per type. Types 5 and above fall back to the type-6 key when
        // their own value is 0. For example, type 5 with SAVE_TYPE5 = 0 and SAVE_TYPE6 = 2 gives
        // `newEnd` = 2, so the resume prompt is shown.
        val end = getCommonPreference("SAVE_TYPE$detectionType", 0)
        val newEnd = if (detectionType.toInt() >= 5 && end == 0) {
            getCommonPreference("SAVE_TYPE6", 0)
        } else end
        if (newEnd != 0) {//有未完成的记录时询问是否继续，取消则清空当前记录
            val alert = GraceAlertKt(this)
            val hintView = AlertHintView(this)
            alert.setView(hintView)
            hintView.title = "您有未完成的心理积累是否继续？"
            hintView.onPositive(GraceAlertManager.getTextOk()) {
                // This screen is closed after the launch, so continuing leaves study management
                // entirely.
                startActivity2<MentalHintActivity>()
                finish()
            }
            hintView.onNegative(GraceAlertManager.getTextNo()) {
                clearCurrentRecord()
            }
            alert.show()
        }
        // The request is asynchronous, so the prompt below is built before any level change from
        // the server arrives.
        isLibertyOpen()
        //判断是否进行过修学
        val level = getCommonPreference(recordsManagerKey, 0)
        // A non-zero value is written by `onEventMainThread` when a method or xingYi event
        // arrives. On the next visit that value is what produces this prompt.
        if (level != 0) {
            val alert = GraceAlertKt(this)
            val hintView = AlertHintView(this)
            alert.setView(hintView)
            hintView.title = "您已经进行过修学管理了，是否直接打卡？"
            hintView.onPositive("直接打卡") {
                // Type 2 has no check-in target under tvGoCard (see the when in its click), so it
                // goes to self sign instead.
                if (detectionType.toInt() != 2) {
                    tvGoCard.performClick()
                } else {
                    tvSign.performClick()
                }
            }
            hintView.onNegative("重新修学管理") {
                clearRecordManager()
            }
            alert.show()
        }
    }

    /**
     * Builds the three attitude sub-lists. Type 4 swaps in the service arrays and gives the
     * "serious" list a graduation of 5 instead of 4. The finished list is linked to `whlMethod`
     * through `control`.
     */
    private fun attitude() {
        val sincere = WithHeartList(this)
                .setTitle(getString(R.string.str_sincere))
                .setData(data = if (detectionType.toInt() != 4) getData(R.array.arr_sincere) else getData(R.array.arr_sincere_service))
                .setGraduation(3)
        val serious = WithHeartList(this)
                .setTitle(getString(R.string.str_seriously))
                .setData(data = if (detectionType.toInt() != 4) getData(R.array.arr_serious_whole) else getData(R.array.arr_serious_whole_service))
                .setGraduation(if (detectionType.toInt() != 4) 4 else 5)
        val honest = WithHeartList(this)
                .setTitle(getString(R.string.str_serious_honest))
                .setData(data = if (detectionType.toInt() != 4) getData(R.array.arr_serious_honest) else getData(R.array.arr_serious_honest_service))
                .setGraduation(2)

        whlAttitude
                .setTitle(getString(R.string.str_attitude))
                .addWithHeartView(sincere)
                .addLineView()
                .addWithHeartView(serious)
                .addLineView()
                .addWithHeartView(honest)
                .control(whlMethod)
    }

    /**
     * Type 4 gets a two-step method list built from the service titles and data. All other types
     * get four steps. Both variants end with `lock(true)`.
     */
    private fun method() {
        val oneStep = WithHeartList(this)
                .setTitle(if (detectionType.toInt() != 4) getString(R.string.str_method_one_step) else getString(R.string.str_method_one_step_service))
                .setData(data = if (detectionType.toInt() != 4) getData(R.array.arr_method_one_step) else getData(R.array.arr_method_one_step_service))
                .setGraduation(if (detectionType.toInt() != 4) 2 else 5)
        // Outside type 4, this step is built from two titled data sections. The second section has
        // a 30 top margin, and the first is created with `hideLine` set to true.
        val twoStep =
                //普通人修学管理用的名称和数据和服务人员另一套
                if (detectionType.toInt() != 4) {
                    WithHeartList(this)
                            .setTitle(getString(R.string.str_method_two_step))
                            .setData(title = getString(R.string.str_method_observe), data = getData(R.array.arr_method_observe), hideLine = true)
                            .setData(title = getString(R.string.str_method_azx), data = getData(R.array.arr_method_azx), topMargin = 30)
                            .setGraduation(4)
                } else {
                    WithHeartList(this)
                            .setTitle(getString(R.string.str_method_two_step_service))
                            .setData(data = getData(R.array.arr_method_two_step_service))
                            .setGraduation(6)
                }
        val threeStep = WithHeartList(this)
                .setTitle(getString(R.string.str_method_three_step))
                .setData(title = getString(R.string.str_method_observe), data = getData(R.array.arr_method_observe_2), hideLine = true)
                .setData(title = getString(R.string.str_method_azx), data = getData(R.array.arr_method_azx_4), topMargin = 30)
                .setGraduation(2)

        val fourStep = WithHeartList(this)
                .setTitle(getString(R.string.str_method_four_step))
                .setData(title = getString(R.string.str_method_observe), data = getData(R.array.arr_method_observe_3), hideLine = true)
                .setData(title = getString(R.string.str_method_azx), data = getData(R.array.arr_method_azx_3), topMargin = 30)
                .setGraduation(2)
        // The value returned by `apply` is discarded; only the calls made on `whlMethod` matter.
        whlMethod.setTitle(getString(R.string.str_method))
                .apply {
                    if (detectionType.toInt() != 4) {
                        addWithHeartView(oneStep)
                                .addLineView()
                                .addWithHeartView(twoStep)
                                .addLineView()
                                .addWithHeartView(threeStep)
                                .addLineView()
                                .addWithHeartView(fourStep)
                                .lock(true)
                    } else {
                        addWithHeartView(oneStep)
                                .addLineView()
                                .addWithHeartView(twoStep)
                                .lock(true)
                    }

                }
    }

    /**
     * 行仪的
     */
    private fun xingYi() {
        // The second sub-list reuses the service two-step title, data and graduation 6 that
        // `method()` uses for type 4.
        val xingYi = WithHeartList(this)
                .setTitle(getString(R.string.str_xingyi))
                .setData(data = getData(R.array.arr_xingyi))
                .setGraduation(5)
        val method = WithHeartList(this)
                .setTitle(getString(R.string.str_method_two_step_service))
                .setData(data = getData(R.array.arr_method_two_step_service))
                .setGraduation(6)
        whlXingYi.setTitle("行仪")
                .addWithHeartView(xingYi)
                .addLineView()
                .addWithHeartView(method)
    }

    /**
     * Posts an empty parameter map to the detection endpoint. Only an `is_open` of exactly 1 on
     * `result.first` raises `cpView` to level 4. Any other value leaves the level unchanged.
     */
    private fun isLibertyOpen() {
        getOkHttpJsonRequest(Constant.GET_USER_MP_DETECTION, hashMapOf<String, String>(), object : RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(result: DataListModel<UserEntity>) {
                if (result.first.is_open == 1) {
                    cpView.setLevel(4)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        objectAnimator?.cancel()
    }

    @Subscribe
    fun onEventMainThread(data: EventData) {
        // `what` is matched against both numeric codes and string tags. Any value that matches no
        // branch is ignored.
        when (data.what) {
            // After a 500 ms delay, this clicks the expand icon inside `whlMethod` and records
            // `data.data` as the attitude path.
            2131297313 -> {
                globalDelayPerform(500) {
                    whlMethod.findViewById<ImageView>(R.id.ivExpand).performClick()
                }
                infoStatistics(hashMapOf(
                        "path_statistical_attitude" to "${data.data}"
                ))

            }
            // Reveals the follow-up action for types 1–3 and records 1 under `recordsManagerKey`.
            // That stored value is what makes the next `initView` offer direct check-in.
            2131297314, 2131297315 -> {
                when (detectionType.toInt()) {
                    1 -> tvGoCourse.alphaShow()
                    2 -> llSelfStudy.alphaShow()
                    3 -> {
                        // Type 3 only restyles `tvGoCard`. The `VShow` call on the next line
                        // handles its visibility for every type.
                        tvGoCard.setBackgroundResource(R.drawable.bg_comm_blue)
                        tvGoCard.setTextColor(resources.getColor(R.color.color_ffff))
                    }
                }
                tvGoCard.VShow { detectionType.toInt() != 2 }
                savePreference(1, recordsManagerKey)
                // 2131297314 is logged as a methods path, while 2131297315 is logged as a xingYi
                // path.
                if (data.what == 2131297314) {
                    infoStatistics(hashMapOf(
                            "path_statistical_methods" to "${data.data}"
                    ))
                } else {
                    infoStatistics(hashMapOf(
                            "path_statistical_xingyi" to "${data.data}"
                    ))
                }
            }
            "CLEAR_STUDY_TAG" -> clearRecordManager()
            "CLOSE_SYSTEM_PAGE" -> finish()
            "LIBERTY_TEST_OPEN" -> {
                // This uses the same 500 ms guard as the resume prompt. The screen closes even when the
                // launch is skipped.
                startActivity2<PsychTrialActivity>()
                // This screen is finished right after the trial screen is requested.
                finish()
            }
        }
    }

    /**
     * Turns a string-array resource into entries paired with a weight. For the observe array,
     * every item gets 0.5 except the last, which gets 1.0; three items give 0.5, 0.5, 1.0. Observe
     * arrays 2 and 3 use 0.3 with a last item of 0.4; four items give 0.3, 0.3, 0.3, 0.4. The
     * other listed arrays give 1.0 to every item. A resource not listed in the `when` adds
     * nothing, so the result is an empty list.
     */
    private fun getData(res: Int): ArrayList<SincereEntity> {
        val arr = AppContext.resources.getStringArray(res)
        return ArrayList<SincereEntity>().apply {
            arr.forEachIndexed { index, s ->
                when (res) {
                    // `arr.size - 1` marks the last index. A single-item array therefore gets only
                    // the last-item weight.
                    R.array.arr_method_observe -> add(SincereEntity(s, if (index != arr.size - 1) 0.5f else 1.0f))
                    R.array.arr_method_observe_2, R.array.arr_method_observe_3 -> add(SincereEntity(s, if (index != arr.size - 1) 0.3f else 0.4f))
                    R.array.arr_xingyi,
                    R.array.arr_method_azx, R.array.arr_method_azx_2, R.array.arr_method_azx_3, R.array.arr_method_azx_4,
                    R.array.arr_method_one_step, R.array.arr_method_one_step_service, R.array.arr_method_two_step_service,
                    R.array.arr_serious_honest, R.array.arr_serious_honest_service,
                    R.array.arr_serious_whole, R.array.arr_serious_whole_service,
                    R.array.arr_sincere, R.array.arr_sincere_service -> add(SincereEntity(s, 1.0f))
                }
            }
        }
    }

    /**
     * Lets `tvToTest` fade out the reminder overlay, then requests the reminders that may show it.
     */
    override fun initData() {
        tvToTest.onClickScale {
            rlHint.alphaDismiss()
        }
        getMsgRemind()
    }

    /**
     * Scans every reminder and keeps those whose `remind_type` equals the current type and whose
     * `remind_status` is 1. Each match overwrites `tvContent2`, so the last matching entry's text
     * is the one shown. `alphaShow` runs once per match.
     */
    private fun getMsgRemind() {
        getOkHttpJsonRequest(Constant.INDEX_BOUNCED, HashMap(), object : RequestCallBackImp<DataListModel<StudyEntity>>() {
            override fun onHttpSuccess(result: DataListModel<StudyEntity>) {
                result.data.forEach {
                    if (it.remind_type == detectionType.toInt() && it.remind_status == 1) {
                        tvContent2.text = it.remind_content
                        rlHint.alphaShow()
                    }
                }
            }
        })
    }
}
