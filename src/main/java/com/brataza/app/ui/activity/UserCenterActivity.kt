package com.brataza.app.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.jaeger.library.StatusBarUtil
import com.makeramen.roundedimageview.RoundedImageView
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.adapter.EquipmentAdapter
import com.brataza.app.adapter.MedalAdapter
import com.brataza.app.base.BaseActivity
import com.brataza.app.first
import com.brataza.app.model.DataListModel
import com.brataza.app.model.EventData
import com.brataza.app.model.MessageEntity
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.AliYunOss
import com.brataza.app.u.onClickPro
import com.brataza.app.ui.view.AlertHintView
import com.brataza.app.ui.view.AlertHintView1
import com.brataza.app.ui.view.HSpaceTextView
import com.brataza.app.ui.view.MedalDetailView
import com.brataza.app.ui.view.SwitchButton
import com.brataza.app.ui.view.TypefaceTextView
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VInvisible
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.crvlibrary.CleverRecyclerView
import com.telnotec.view.library.GraceAlertKt
import com.telnotec.view.library.GraceAlertManager
import com.telnotec.view.zimglibrary.loaderImp
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * Profile screen. It loads equipment, medals, user info and the unread count, and lets the user
 * pause or resume study through the study switch.
 */
class UserCenterActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_user_center

    /**
     * Inverse of the switch: false while the switch is checked (study status 1), true otherwise.
     * The cover dialog reads it to choose between the pause and resume prompts.
     */
    private var study: Boolean = false

    override fun initView() {
        StatusBarUtil.setTranslucentForImageView(this, null)
        initRv()
        click()
        initPopView()
    }

    override fun initData() {
        getUserBoatList()
        getUserMedalList()
        getUserInfo()
        enableEventBus()
        getUserMessageUnread()
    }

    /**
     * Events are matched by the string form of what, and other values are ignored.
     * "REFRESHUSERINFO" reloads the profile; "REDPOINT" reloads the unread dot.
     */
    @Subscribe
    public fun event(event: EventData) {
        if ("REFRESHUSERINFO" == event.what.toString())
            this.getUserInfo()
        if ("REDPOINT" == event.what.toString())
            this.getUserMessageUnread()
    }

    /**
     * Sends the new study status and sets the switch to check only after the server accepts it.
     * True means the resume state (tip index 0, matrix 1f, study false); false means the paused
     * state (tip index 1, matrix 0f, study true).
     */
    fun editUserInfo(user_study_status: String, check: Boolean) {
        val data = hashMapOf<String, String>()
        data["user_study_status"] = user_study_status
        postOkHttpJsonRequest(Constant.EDIT_USER_INFO, data, object :
            RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                this@UserCenterActivity.findViewById<SwitchButton>(R.id.btStudy).setChecked(if (check) {
                    this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvStudy).setText(resources.getStringArray(R.array.arr_study_tip)[0])
                    this@UserCenterActivity.setColorMatrix(1f)
                    study = false
                    true
                } else {
                    this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvStudy).setText(resources.getStringArray(R.array.arr_study_tip)[1])
                    study = true
                    this@UserCenterActivity.setColorMatrix(0f)
                    false
                })
            }

            override fun onStateError(statusCode: Int, errorMsg: String) {
                Toast.makeText(this@UserCenterActivity, errorMsg, Toast.LENGTH_SHORT).show()

                // Puts the switch back to the state it held before the request.
                this@UserCenterActivity.findViewById<SwitchButton>(R.id.btStudy).setChecked(!check)
            }

        })
    }

    private fun getUserBoatList() {
        val data = hashMapOf<String, String>()
        getOkHttpJsonRequest(Constant.GET_USER_BOAT_LIST, data, object :
            RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                // The response must carry a non-null list; a null body fails this cast instead of
                // giving an empty list.
                val listData = data?.data as ArrayList<UserEntity>
                // Position alone decides the icon pair, so the server order fixes which item gets
                // which artwork. Only the first six items get lightUp and unLightUp; a seventh or
                // later item keeps its own values.
                for (index in listData.indices) {
                    when (index) {
                        0 -> {
                            listData[index].lightUp = R.drawable.ic_eq1_1
                            listData[index].unLightUp = R.drawable.ic_eq1
                        }
                        1 -> {
                            listData[index].lightUp = R.drawable.ic_eq2_1
                            listData[index].unLightUp = R.drawable.ic_eq2
                        }
                        2 -> {
                            listData[index].lightUp = R.drawable.ic_eq3_1
                            listData[index].unLightUp = R.drawable.ic_eq3
                        }
                        3 -> {
                            listData[index].lightUp = R.drawable.ic_eq4_1
                            listData[index].unLightUp = R.drawable.ic_eq4
                        }
                        4 -> {
                            listData[index].lightUp = R.drawable.ic_eq5_1
                            listData[index].unLightUp = R.drawable.ic_eq5
                        }
                        5 -> {
                            listData[index].lightUp = R.drawable.ic_eq6_1
                            listData[index].unLightUp = R.drawable.ic_eq6
                        }
                    }
                }
                this@UserCenterActivity.findViewById<CleverRecyclerView>(R.id.rvEquipment)
                    .builder.setData(listData)
            }

        })
    }

    private fun getUserMedalList() {
        val data = hashMapOf<String, String>()
        getOkHttpJsonRequest(Constant.GET_USER_MEDAL_LIST, data, object :
            RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                // As with equipment, position picks the image set, and only positions 0 to 4 are
                // filled in.
                val listData = data?.data as ArrayList<UserEntity>
                for (index in listData.indices) {
                    when (index) {
                        0 -> {
                            listData[index].medalImg0 = R.drawable.ic_dk0
                            listData[index].medalImg1 = R.drawable.ic_dk1
                            listData[index].medalImg2 = R.drawable.ic_dk2
                            listData[index].medalImg3 = R.drawable.ic_dk3
                            listData[index].medalImg4 = R.drawable.ic_dk4
                            listData[index].medalImg5 = R.drawable.ic_dk5
                            listData[index].medalLv5 = R.drawable.ic_lv5_dk
                        }
                        1 -> {
                            listData[index].medalImg0 = R.drawable.ic_zx0
                            listData[index].medalImg1 = R.drawable.ic_zx1
                            listData[index].medalImg2 = R.drawable.ic_zx2
                            listData[index].medalImg3 = R.drawable.ic_zx3
                            listData[index].medalImg4 = R.drawable.ic_zx4
                            listData[index].medalImg5 = R.drawable.ic_zx5
                            listData[index].medalLv5 = R.drawable.ic_lv5_zx
                        }
                        2 -> {
                            listData[index].medalImg0 = R.drawable.ic_ggx0
                            listData[index].medalImg1 = R.drawable.ic_ggx1
                            listData[index].medalImg2 = R.drawable.ic_ggx2
                            listData[index].medalImg3 = R.drawable.ic_ggx3
                            listData[index].medalImg4 = R.drawable.ic_ggx4
                            listData[index].medalImg5 = R.drawable.ic_ggx5
                            listData[index].medalLv5 = R.drawable.ic_lv5_gx
                        }
                        3 -> {
                            listData[index].medalImg0 = R.drawable.ic_cgx0
                            listData[index].medalImg1 = R.drawable.ic_cgx1
                            listData[index].medalImg2 = R.drawable.ic_cgx2
                            listData[index].medalImg3 = R.drawable.ic_cgx3
                            listData[index].medalImg4 = R.drawable.ic_cgx4
                            listData[index].medalImg5 = R.drawable.ic_cgx5
                            // Positions 2 and 3 share the same level-5 badge.
                            listData[index].medalLv5 = R.drawable.ic_lv5_gx
                        }
                        4 -> {
                            listData[index].medalImg0 = R.drawable.ic_yg0
                            listData[index].medalImg1 = R.drawable.ic_yg1
                            listData[index].medalImg2 = R.drawable.ic_yg2
                            listData[index].medalImg3 = R.drawable.ic_yg3
                            listData[index].medalImg4 = R.drawable.ic_yg4
                            listData[index].medalImg5 = R.drawable.ic_yg5
                            listData[index].medalLv5 = R.drawable.ic_lv5_yg
                        }
                    }
                }
                this@UserCenterActivity.findViewById<CleverRecyclerView>(R.id.rvMedal)
                    .builder.setData(listData)
            }

        })
    }

    private fun getUserInfo() {
        this.refreshUserInfo("") {
            this.setBaseInfo(it)
        }
    }

    private fun getUserMessageUnread() {
        val data = hashMapOf<String, String>()
        getOkHttpJsonRequest(Constant.GET_USER_MESSAGE_UNREAD, data, object :
            RequestCallBackImp<DataListModel<MessageEntity>>() {
            override fun onHttpSuccess(data: DataListModel<MessageEntity>?) {
                // Needs a non-null list with at least one element; an empty list throws on index
                // 0.
                val listData = data?.data as ArrayList<MessageEntity>
                // Only the first entry's count drives the dot: above zero shows it, zero or below
                // hides it.
                if (listData[0].count > 0) {
                    this@UserCenterActivity.findViewById<View>(R.id.vPoint).VShow()
                } else {
                    this@UserCenterActivity.findViewById<View>(R.id.vPoint).VDismiss()
                }
            }
        })
    }

    private fun setBaseInfo(bean: UserEntity) {
        // With no head image, the view keeps whatever it already shows.
        if (!TextUtils.isEmpty(bean.user_headimage)) {
            loaderImp?.displayImage(
                AliYunOss.GetInstance().getUrl(bean.user_headimage, AliYunOss.ImgType.SIZE_1024),
                this@UserCenterActivity.findViewById<RoundedImageView>(R.id.ivHead)
            )
        }
        this@UserCenterActivity.findViewById<HSpaceTextView>(R.id.tvName).setText(bean.user_nickname)
        this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvPhone).setText(bean.user_mobile)

        // Identity 1 to 4 maps to index 0 to 3 of the three string arrays and to the matching ship
        // image. Any other value leaves these views as they were.
        when (bean.user_identity) {
            1 -> {
                this@UserCenterActivity.findViewById<ImageView>(R.id.ivShip).setImageResource(R.drawable.ic_ship1)
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvLevel).setText(resources.getStringArray(R.array.arr_identity)[0])
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvShipTip).setText(resources.getStringArray(R.array.arr_ship_tip)[0])
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvShipName).setText(resources.getStringArray(R.array.arr_ship_name)[0])
            }
            2 -> {
                this@UserCenterActivity.findViewById<ImageView>(R.id.ivShip).setImageResource(R.drawable.ic_ship2)
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvLevel).setText(resources.getStringArray(R.array.arr_identity)[1])
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvShipTip).setText(resources.getStringArray(R.array.arr_ship_tip)[1])
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvShipName).setText(resources.getStringArray(R.array.arr_ship_name)[1])
            }
            3 -> {
                this@UserCenterActivity.findViewById<ImageView>(R.id.ivShip).setImageResource(R.drawable.ic_ship3)
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvLevel).setText(resources.getStringArray(R.array.arr_identity)[2])
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvShipTip).setText(resources.getStringArray(R.array.arr_ship_tip)[2])
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvShipName).setText(resources.getStringArray(R.array.arr_ship_name)[2])
            }
            4 -> {
                this@UserCenterActivity.findViewById<ImageView>(R.id.ivShip).setImageResource(R.drawable.ic_ship4)
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvLevel).setText(resources.getStringArray(R.array.arr_identity)[3])
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvShipTip).setText(resources.getStringArray(R.array.arr_ship_tip)[3])
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvShipName).setText(resources.getStringArray(R.array.arr_ship_name)[3])
            }
        }

        // Same mapping as the success path of editUserInfo: status 1 is the checked, studying
        // state. Every other status, including 2 and 3 sent when pausing, shows the paused state.
        this@UserCenterActivity.findViewById<SwitchButton>(R.id.btStudy).setChecked(if (bean.user_study_status == 1) {
            this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvStudy).setText(resources.getStringArray(R.array.arr_study_tip)[0])
            setColorMatrix(1f)
            study = false
            true
        } else {
            this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvStudy).setText(resources.getStringArray(R.array.arr_study_tip)[1])
            study = true
            setColorMatrix(0f)
            false
        })

        this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvAddress).setText(bean.city_name)
        this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvEmail).setText(bean.user_email)

        this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvStage).setText(
            bean.course_station_name1 + " " + bean.course_station_name2
        )
        this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvCourse).setText(bean.course_name)
        // 1 shows the weekly label; any other value shows the every-two-weeks label.
        this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvPeriod)
            .setText(if (bean.workrest_cycle == 1) "每周" else "每两周")
    }

    private fun initRv() {
        val eqAdapter = EquipmentAdapter(this)
        this@UserCenterActivity.findViewById<CleverRecyclerView>(R.id.rvEquipment)
            .buildGridLayout(eqAdapter, 3)
        // Keeps at most one item selected: tapping the selected item clears it, and tapping
        // another moves the selection. The whole list is set again so the grid redraws.
        eqAdapter.setOnItemClick { view, position ->
            val data = eqAdapter.getBaseData<UserEntity>()
            data.forEachIndexed { index, item ->
                if (index == position)
                    item.click = !item.click
                else
                    item.click = false
            }
            this@UserCenterActivity.findViewById<CleverRecyclerView>(R.id.rvEquipment)
                .builder.setData(data)
        }

        val meAdapter = MedalAdapter(this)
        this@UserCenterActivity.findViewById<CleverRecyclerView>(R.id.rvMedal)
            .buildGridLayout(meAdapter, 2)
        // The item at position 4 spans the whole row
        (this@UserCenterActivity.findViewById<CleverRecyclerView>(R.id.rvMedal)
            .builder.recyclerView.layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // With 2 columns and five medals this gives the rows (0,1), (2,3), then 4 alone at
                // full width.
                override fun getSpanSize(position: Int): Int {
                    return if (position == 4) 2 else 1
                }
            }

        meAdapter.setOnItemClick { view, position ->
            mMedalDetailView.view.setBaseData(meAdapter.getBaseData<UserEntity>()[position])
            mMedalDetailView.show()
        }
    }

    /**
     * Builds the one medal dialog that every medal tap reuses, filling in the tapped item before
     * showing it.
     */
    private fun initPopView() {
        val alert = GraceAlertKt<MedalDetailView>(this)
        val detailView = MedalDetailView(this)
        alert.view = detailView
        mMedalDetailView = alert
    }

    private fun click() {
        this@UserCenterActivity.findViewById<ImageView>(R.id.ivShip).onClickPro {
            // Switches between VISIBLE and INVISIBLE, so the tip keeps its layout space while
            // hidden.
            if (this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvShipTip).visibility == View.VISIBLE) {
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvShipTip)
                    .VInvisible()
            } else {
                this@UserCenterActivity.findViewById<TypefaceTextView>(R.id.tvShipTip)
                    .VShow()
            }
        }

        this@UserCenterActivity.findViewById<ImageView>(R.id.ivNoti).onClickPro {
            // first is a top-level property, not a member, so the 500 ms guard is shared with
            // ivSet. A tap on either icon within 500 ms of the last accepted tap is dropped.
            if (System.currentTimeMillis() - first > 500) {
                first = System.currentTimeMillis()
                this.startActivity<NotiActivity>()
            }
        }

        this@UserCenterActivity.findViewById<ImageView>(R.id.ivSet).onClickPro {
            if (System.currentTimeMillis() - first > 500) {
                first = System.currentTimeMillis()
                this.startActivity<SetActivity>()
            }
        }

        this@UserCenterActivity.findViewById<RoundedImageView>(R.id.ivHead).onClickPro {
        }

        // Confirming here changes only the local switch, colour matrix and study flag; no request
        // is sent.
        this@UserCenterActivity.findViewById<View>(R.id.vCover).onClickPro {
            val alert = GraceAlertKt<AlertHintView>(this)
            val hintView = AlertHintView(this)
            alert.view = hintView
            hintView.apply {
                // study false means the user is currently studying, so the prompt offers to pause.
                title = if (!study) "是否暂停修学" else "是否继续修学"
                onPositive(GraceAlertManager.textOk) {
                    this@UserCenterActivity.findViewById<SwitchButton>(R.id.btStudy)
                        .setChecked(
                            if (!study) {
                                study = true
                                setColorMatrix(0f)
                                false
                            } else {
                                setColorMatrix(1f)
                                study = false
                                true
                            }
                        )
                }
            }
            alert.show()
        }

        // check is the state being requested: false prompts to pause, true to resume. This handler
        // never sets the switch itself; editUserInfo does that once the server answers.
        this@UserCenterActivity.findViewById<SwitchButton>(R.id.btStudy)
            .interceptCheckedListener { check ->
                val alert = GraceAlertKt<AlertHintView1>(this)
                val hintView = AlertHintView1(this)
                alert.view = hintView
                hintView.apply {
                    title = (
                        if (!check) {
                            setLeftBtnText("其他")
                                .setRightBtnText("插课、放假")
                            "是否暂停修学"
                        } else {
                            setLeftBtnText("取消")
                                .setRightBtnText("确定")
                            "是否继续修学"
                        }
                    )
                    // Pausing through the right button sends status 3; resuming sends status 1.
                    onPositive(GraceAlertManager.textOk) {
                        if (!check)
                            editUserInfo("3", false)
                        else
                            editUserInfo("1", true)
                    }
                    // While pausing, the left button sends status 2; while resuming, it sends
                    // nothing.
                    onNegative(GraceAlertManager.textNo) {
                        if (!check)
                            editUserInfo("2", false)
                    }
                }
                alert.show()
            }
    }

    /**
     * Assigned in initPopView; reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMedalDetailView: GraceAlertKt<MedalDetailView>
}
