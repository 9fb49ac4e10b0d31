/*
 * Shows a list of bubble items fetched from the server, tracks which ones the user selects, and on
 * either of two buttons records the selection before closing or moving on. initData loads the
 * items, and each item view reports taps back through onArtClick into mClickList. Both button
 * handlers set isNext before calling setAccumulate, which reads it and mClickList to decide what
 * to post and where to go.
 */
package com.brataza.app.ui.activity

import com.orhanobut.logger.Logger
import com.brataza.app.startActivity2
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.getCurrentTitle
import com.brataza.app.clearCurrentRecord
import com.brataza.app.detectionType
import com.brataza.app.userIdentity
import com.brataza.app.listener.ArtClickListener
import com.brataza.app.model.BaseBeanModel
import com.brataza.app.model.BubblesEntity
import com.brataza.app.model.DataListModel
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.BubblesView
import com.telnotec.utils.vhlibrary.VShow
import kotlinx.android.synthetic.main.activity_bubbles.*
import org.jetbrains.anko.toast

class BubblesActivity : BaseActivity(), ArtClickListener {

    override fun getLayoutId() = R.layout.activity_bubbles
    /**
     * Holds the currently selected entities; only onArtClick adds to it or removes from it.
     */
    private val mClickList = arrayListOf<BubblesEntity>()
    /**
     * True when the next-step button was tapped, so setAccumulate starts PsychTrialActivity before
     * finishing.
     */
    private var isNext = false
    override fun initView() {
        tvTitle.text = getCurrentTitle()
        ivBack.setImageResource(R.drawable.ic_gohome)
        showRecord()
        cpView.setLevel(2)
        onClickScale(tvComplete) {
            isNext = false
            setAccumulate()
        }

        onClickScale(tvNext) { //下一步
            isNext = true
            setAccumulate()
        }
        // For this detection type, getUserInfo may register a different click action and label on
        // tvComplete.
        if (detectionType.toInt() == 3){
            getUserInfo()
        }
    }

    private fun setAccumulate() {
        // The statistic is "1" when at least one bubble is selected, otherwise "2"; the key also
        // changes when SIGN_TYPE is 2.
        val value = if (mClickList.isNotEmpty()) "1" else "2"
        val signType = intent.getIntExtra("SIGN_TYPE", 0)
        infoStatistics(
            hashMapOf(
                (if (signType == 2) "path_statistical_mp_accumulat1" else "path_statistical_mp_accumulat") to value
        ))
        clearCurrentRecord() //清除当前记录进度
        // With nothing selected, no request is sent and the activity just navigates (if isNext)
        // and finishes.
        if (mClickList.isEmpty()){
            if (isNext) {
                // 500毫秒内不重复跳转
                startActivity2<PsychTrialActivity>("SIGN_TYPE" to signType)
            }
            finish()
            return
        }
        // Selected ids are sent comma-joined, for example ids "4" and "7" become "4,7".
        postOkHttpJsonRequest(
            Constant.SET_USER_ACCUMULATE,
            hashMapOf(
                "mind_practice_ids" to mClickList.joinToString(",") { it.mind_practice_id },
                "type" to "1"
            ),
            object : RequestCallBackImp<BaseBeanModel>() {
                // Navigation and finish happen only after the post succeeds; on a state error the
                // activity stays open and shows the message.
                override fun onHttpSuccess(data: BaseBeanModel) {
                    if (isNext) {
                        startActivity2<PsychTrialActivity>("SIGN_TYPE" to signType)
                    }
                    finish()
                }

                override fun onStateError(statusCode: Int, errorMsg: String?) {
                    super.onStateError(statusCode, errorMsg)
                    this@BubblesActivity.toast(errorMsg.toString())
                }
            })
    }

    override fun initData() {
        getData()
    }

    private fun getUserInfo() {
        refreshUserInfo {
            when (it.is_test) {//测试类型 1单元测试 2启动测试 3升级测试
                // Passes five ids with a tag_id array of the same length, five entries each.
                1 -> {
                    tvComplete.text = "单元测"
                    onClickScale(tvComplete) {
                        startActivity2<SelfTest1Activity>(
                                "ids" to arrayOf("9", "10", "11",
                                    "20", "21"), "type" to "3", "tag_id" to arrayOf("1", "1", "1","2","2"))
                    }
                }
                2 -> {
                    tvComplete.text = "启动测"
                    onClickScale(tvComplete) {
                        startActivity2<SelfTest1Activity>("type" to "5")
                    }
                }
                3 -> {
                    tvComplete.text = "升级测"
                    onClickScale(tvComplete) {
                        startActivity2<SelfTest1Activity>("type" to "4")
                    }
                }
            }
        }

    }

    private fun getData() {
        getOkHttpJsonRequest(
            Constant.FIXED_COURSE,
            hashMapOf(
                "user_identity" to userIdentity, "type" to detectionType),
            object :
                RequestCallBackImp<DataListModel<BubblesEntity>>() {
                override fun onHttpSuccess(data: DataListModel<BubblesEntity>) {
                    // Each entity gets a BubblesView with this activity as its listener, so taps
                    // arrive in onArtClick; llBubbles is shown only after data loads.
                    bubbles.setData(data.data) {
                        BubblesView(it, this@BubblesActivity)
                    }
                    llBubbles.VShow()
                }
            })
    }

    override fun onArtClick(entity: BubblesEntity) {
        // The selected flag is read at tap time, and deselected entities are removed by equality.
        if (entity.selected) mClickList.add(entity) else mClickList.remove(entity)
        Logger.e("id   $mClickList" )
    }


}
