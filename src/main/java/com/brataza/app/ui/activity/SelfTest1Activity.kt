/*
 * Runs a sequence of self-tests chosen by the "type" intent extra and posts each result to the
 * server. Types 1–3 take their test ids and tag ids from the intent and start at the first id.
 * Types 4 and 5 show a start panel first, then load a list of parts and append each part's ids to
 * the shared ids list as the user reaches it. SelfTestView reports level and score through the
 * listener into mLevel and mScore, and setUserMpDetection posts them. Its callback then moves
 * mIndex along ids, loads the next test with getMpTestList, or shows a result panel; mIndex,
 * partIndex, ids and end are state that every submit reads and updates.
 */
package com.brataza.app.ui.activity

import android.util.Log
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.brataza.app.startActivity2
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.adapter.PartItemAdapter
import com.brataza.app.adapter.UnitTestResultAdapter
import com.brataza.app.ApplicationInstance
import com.brataza.app.base.BaseActivity
import com.brataza.app.model.BubblesEntity
import com.brataza.app.model.DataListModel
import com.brataza.app.model.HeartEntity
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.SelfTestView
import com.brataza.app.userIdentity
import com.telnotec.utils.cmhlibrary.getStatusBarHeight
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow
import kotlinx.android.synthetic.main.activity_self_test1.*
import org.jetbrains.anko.toast

@Suppress("UNREACHABLE_CODE")
class SelfTest1Activity : BaseActivity() {

    /**
     * Serialized by Gson into the detection_content field, so these property names become the JSON
     * keys.
     */
    class SubmitBean {
        var level = ""
        var score = ""
        var mind_practice_id = ""
    }

    override fun getLayoutId() = R.layout.activity_self_test1

    /**
     * Sent as is_end "1" when true and "2" otherwise. It stays true once set until the callback's
     * first branch clears it.
     */
    var end = false
    private var level = 0
    /**
     * Position in ids of the test now shown. For types 4 and 5 it keeps counting across parts,
     * because ids is appended to, not replaced.
     */
    var mIndex = 0
    /**
     * For types 1–3 it is filled once from the intent. For types 4 and 5 it is cleared when the
     * parts load and extended by setPartInfo for each part.
     */
    val ids = ArrayList<String>()
    var partIndex = 0
    /**
     * Cleared before each submit, so it holds one entry and the JSON array carries one bean.
     */
    private val tempMap = HashMap<String, SubmitBean>()
    /**
     * Set by the SelfTestView result listener and cleared after a successful submit. While it is
     * empty, submission is refused.
     */
    var mLevel = ""
    var mScore = ""
    var mind_practice_id = ""
    var mType = ""
    /**
     * Indexed by test position for types 1–3 and by part position for types 4 and 5, as
     * getMpTestList shows.
     */
    private val tagId = arrayListOf<String>()
    val heartList = arrayListOf<BubblesEntity>()
    /**
     * Items of the current part only, shown in rvTest; tapping tvStart loads the first one.
     */
    private val hearts = arrayListOf<BubblesEntity>()
    /**
     * One entry per submitted unit test (type 3), holding only the medal level, shown in rvUnit at
     * the end.
     */
    val unitTestList = arrayListOf<UserEntity>()

    override fun initView() {
        StatusBarUtil.setTranslucentForImageView(this, null)
        ivBack.setImageResource(R.drawable.ic_gohome)
        click()
        listener()
        initUnitList()
        initPartList()
        // The status bar is made translucent above, so the score view is pushed down by the status
        // bar height to sit below it.
        val params = sts_score.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = getStatusBarHeight(this)
        sts_score.layoutParams = params
    }

    override fun initData() {
        getDataByIntent()
    }

    /**
     * Every panel is hidden first, and the branch for the type then shows what it needs. Types 4
     * and 5 read no ids here; theirs come from getMindPracticeList after tvEnter is tapped.
     */
    private fun getDataByIntent() {
        relTest.VDismiss()
        relUnitResult.VDismiss()
        relUpLevelResult.VDismiss()
        relUpLevelStart.VDismiss()
        relTestList.VDismiss()
        tvSubmit.VDismiss()
        mType = intent.getStringExtra("type")
        if (mType != "4" && mType != "5") {
            ids.addAll(intent.getStringArrayExtra("ids").toList())
            tagId.addAll(intent.getStringArrayExtra("tag_id").toList())
            // An empty ids extra makes this index fail.
            mind_practice_id = ids[0]
            getMpTestList(mind_practice_id, 0)
        }
        when (mType) {
            "1" -> {
                tvTitle.text = "自主测"
                tvSubmit.text = "提交"
            }
            "2" -> {
                tvTitle.text = "重点测"
                tvSubmit.text = "提交"
            }
            "3" -> {
                tvTitle.text = "单元测"
                getUserInfo()
                tvSubmit.text = "下一个"
            }
            "4" -> {
                tvTitle.text = "升级测"
                relUpLevelStart.VShow()
                tvSubmit.text = "下一个"
                tvTitle4.text = "升级测"
            }
            "5" -> {
                qdcClear()
            }
        }
    }

    private fun getUserInfo() {
        refreshUserInfo("") {
            tvTitle1.text = it.course_station_name1
            tvTitle2.text = it.course_station_name2
        }
    }

    /**
     * Only the first entry of the response is used, and its tagId is overwritten with the matching
     * tag id before both views get it. For types 4 and 5 the index argument is ignored and
     * partIndex picks the tag, so tvStart can pass 0 for any part.
     */
    fun getMpTestList(mind_practice_ids: String, index: Int) {
        val map = HashMap<String, String>()
        map["mind_practice_ids"] = mind_practice_ids
        getOkHttpJsonRequest(
            Constant.getMpTestList,
            map,
            object : RequestCallBackImp<DataListModel<HeartEntity>>() {
                override fun onHttpSuccess(data: DataListModel<HeartEntity>) {
                    val data = data.data
                    if (mType != "4" && mType != "5") {
                        relTest.VShow()
                        data[0].run {
                            tagId = this@SelfTest1Activity.tagId[index].toInt()
                            stvContent.setData(this)
                            sts_score.setData(this)
                        }
                    } else {
                        data[0].run {
                            tagId = this@SelfTest1Activity.tagId[partIndex].toInt()
                            stvContent.setData(this)
                            sts_score.setData(this)
                        }
                    }
                    tvSubmit.VShow()
                }
            }
        )
    }

    private fun getMindPracticeList() {
        getOkHttpJsonRequest(
            Constant.FIXED_COURSE,
            hashMapOf("user_identity" to userIdentity),
            object : RequestCallBackImp<DataListModel<BubblesEntity>>() {
                override fun onHttpSuccess(data: DataListModel<BubblesEntity>?) {
                    val data = data?.data as ArrayList<BubblesEntity>
                    heartList.clear()
                    tagId.clear()
                    // the cached answer comes first, then the server's: part one's ids are added once
                    ids.clear()
                    heartList.addAll(data)
                    // setPartInfo runs before tagId is refilled on the next line. Nothing reads
                    // tagId until a later tvStart tap.
                    setPartInfo(data[0],0)
                    data.forEach { tagId.add(it.mp_tag_id.toString()) }
                }
            }
        )
    }

    private fun setUserMpDetection() {
        if (mLevel.isEmpty()) {
            toast("请先检测")
            return
        }
        tempMap.clear()
        tempMap[mind_practice_id] = SubmitBean().apply {
            level = mLevel
            score = mScore
            mind_practice_id = this@SelfTest1Activity.mind_practice_id
        }
        val list = arrayListOf<SubmitBean>()
        tempMap.forEach { list.add(it.value) }
        // For a unit test the level is also kept for the result list, so mLevel must parse as an
        // Int here.
        if (mType == "3") {
            val entity = UserEntity()
            entity.user_medal_level = mLevel.toInt()
            unitTestList.add(entity)
        }
        val map = HashMap<String, String>()
        val s = Gson().toJson(list)
        map["detection_content"] = s
        map["user_mp_detection_type"] = mType
        map["user_id"] = "1"
        // The last id of a unit test, or of the last part, ends the run, also when it is the only
        // one.
        if (mIndex == ids.size - 1 && (mType == "3" || partIndex == heartList.size - 1)) end = true
        // end is not reset before this check, so a true value left from an earlier step is sent
        // again.
        map["is_end"] = if (end) "1" else "2"
        postOkHttpJsonRequest(
            Constant.SET_USER_MP_DETECTION,
            map,
            object : RequestCallBackImp<DataListModel<HeartEntity>>() {
                override fun onHttpSuccess(data: DataListModel<HeartEntity>?) {
                    // Cleared before advancing, so the next test cannot be submitted until
                    // SelfTestView reports a new result.
                    mLevel = ""
                    mScore = ""
                    mind_practice_id = ""
                    toast(data!!.errorMsg)
                    // Types 1 and 2 submit once and close the screen.
                    if (mType != "3" && mType != "4" && mType != "5") {
                        finish()
                    } else {
                        // Example with three ids: the submit at mIndex 0 moves to 1, and the
                        // submit at 1 moves to 2 and relabels the button "提交". The submit at 2
                        // falls to the final branch.
                        if (mIndex < ids.size - 2) {
                            tvSubmit.text = "下一个"
                            ++mIndex
                            if (mIndex < ids.size) {
                                mind_practice_id = ids[mIndex]
                                getMpTestList(mind_practice_id, mIndex)
                            }
                            Log.e("index", "$mIndex-----$mind_practice_id")
                            nsSelf.post {
                                nsSelf.fullScroll(ScrollView.FOCUS_UP)
                            }
                            end = false
                        } else if (mIndex == ids.size - 2) {
                            tvSubmit.text = "提交"
                            ++mIndex
                            if (mIndex < ids.size) {
                                mind_practice_id = ids[mIndex]
                                getMpTestList(mind_practice_id, mIndex)
                            }
                            if (mType == "3") {
                                end = true
                            } else if (mType == "4" || mType == "5") {
                                if (partIndex == heartList.size - 1) {
                                    end = true
                                }
                            }
                        } else {
                            if (mType == "3") {
                                relUnitResult.VShow()
                                rvUnit.builder.setData(unitTestList)
                                relTest.VDismiss()
                            } else {
                                //设置部分
                                if (partIndex < heartList.size - 1) {
                                    partIndex += 1
                                    mIndex += 1
                                    setPartInfo(heartList[partIndex], partIndex)
                                } else {
                                    // After the last part, the upgrade result panel replaces the
                                    // test.
                                    relUpLevelResult.VShow()
                                    relTest.VDismiss()
                                }
                            }
                        }
                        nsSelf.post {
                            nsSelf.fullScroll(ScrollView.FOCUS_UP)
                        }
                    }
                }
            }
        )
    }

    /**
     * Used for type 5: it calls QDC_CLEAR first. On success the start panel is shown with the
     * start-test texts; on an error status a toast is shown and the screen closes.
     */
    private fun qdcClear() {
        getOkHttpJsonRequest(
            Constant.QDC_CLEAR,
            HashMap(),
            object : RequestCallBackImp<DataListModel<UserEntity>>() {
                override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                    runOnUiThread {
                        tvTitle.text = "启动测"
                        tvSubmit.text = "下一个"
                        tvTitle4.text = "启动测"
                        tvTestTip.text = this@SelfTest1Activity.getString(R.string.str_start_test_tip)
                        relUpLevelStart.VShow()
                    }
                }

                override fun onStateError(statusCode: Int, errorMsg: String?) {
                    toast("数据异常,请稍后重试")
                    finish()
                }
            }
        )
    }

    private fun listener() {
        stvContent.setOnResultListener(object : SelfTestView.OnResultListener {
            override fun result(level: String, score: String, name: String) {
                mLevel = level
                mScore = score
                sts_score.setResult(level, score, name)
            }
        })
    }

    private fun initUnitList() {
        rvUnit.buildVerticalLayout(UnitTestResultAdapter(this))
    }

    /**
     * Switches from the test panel to the part list, records partIndex, and appends this part's
     * mind_practice ids to ids without clearing them, so ids grows part by part. The labels cover
     * indices 0–3, and any other index shows the unknown-part label. A null mind_practice list
     * leaves hearts empty and adds no ids.
     */
    fun setPartInfo(bean: BubblesEntity, index: Int) {
        tvSubmit.text = "下一步"
        relTest.VDismiss()
        relTestList.VShow()
        partIndex = index
        hearts.clear()
        tvPart.text = when (index) {
            0 -> "第一部分"
            1 -> "第二部分"
            2 -> "第三部分"
            3 -> "第四部分"
            else -> "未知部分"
        }
        tvTitle5.text = bean.mp_tag_name
        bean.mind_practice?.let {
            it.forEach {
                hearts.add(it)
                ids.add(it.mind_practice_id)
            }
        }
        rvTest.builder.setData(hearts)
    }

    private fun initPartList() {
        val adapter = PartItemAdapter(this)
        rvTest.buildVerticalLayout(adapter)
    }

    private fun click() {
        tvRight.onClickScale {}
        ivBack.onClickScale {
            // Closes every activity before opening MainActivity, so leaving this screen returns to
            // a fresh home screen.
            ApplicationInstance.closeAllActivity()
            // ignore repeated taps within 500 ms
            startActivity2<MainActivity>()
        }
        tvSubmit.onClickScale {
            setUserMpDetection()
        }
        tvEnter.onClickScale {
            relUpLevelStart.VDismiss()
            getMindPracticeList()
        }
        // Starts the current part's first test; hearts[0] fails on an empty part. ids[mIndex] is
        // that same first id, because mIndex was advanced in step with the ids appended.
        tvStart.onClickScale {
            relTestList.VDismiss()
            relTest.VShow()
            getMpTestList(hearts[0].mind_practice_id, 0)
            mind_practice_id = ids[mIndex]
        }

        tvFinish.onClickScale {
            finish()
        }
        // tvLook and tvLook1 both open PersonModelActivity and close this screen; tvFinish and
        // tvFinish1 only close it.
        tvLook.onClickScale {
            startActivity2<PersonModelActivity>()
            finish()
        }
        tvFinish1.onClickScale {
            finish()
        }
        tvLook1.onClickScale {
            startActivity2<PersonModelActivity>()
            finish()
        }
    }
}
