/*
 * Runs a weekly work/rest schedule screen. It shows a seven-day header (rvWeek), the schedule grid
 * svContent and a progress bar for the day in currentTime, a horizontal template list, and a
 * slide-in panel for editing templates (linCreateTemplate with the grid svTemplate). initView
 * wires views, dialogs and listeners, and initData starts the first three requests. Most
 * successful change requests call getUserWorkrestList(currentTime) again, which rebuilds day7List,
 * col and the progress bar. editType decides where a dialog result goes: with 2 it is only added
 * to svTemplate on the device, and otherwise it is inserted into svContent and posted to the
 * server.
 */
package com.brataza.app.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.adapter.RestTemplateAdapter
import com.brataza.app.adapter.TemplateWeekAdapter
import com.brataza.app.adapter.WeekDateAdapter
import com.brataza.app.base.BaseActivity
import com.brataza.app.model.DataListModel
import com.brataza.app.model.ServiceEntity
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.SoftKeyBoardListener
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.ProgressView
import com.brataza.app.ui.view.SelectRestView
import com.brataza.app.ui.view.SetRestTimeViewV2
import com.telnotec.baseadapter.ViewOnItemClick
import com.telnotec.utils.cmhlibrary.dateToStamp
import com.telnotec.utils.cmhlibrary.getWeekOfDate
import com.telnotec.utils.cmhlibrary.hideKeyboard
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.actionsheet.BaseActionSheet
import com.telnotec.view.actionsheet.BottomSheetView
import com.telnotec.view.library.GraceAlertKt

import jp.wasabeef.blurry.Blurry
import kotlinx.android.synthetic.main.activity_my_rest1.*
import org.jetbrains.anko.textColor

class MyRest1Activity : BaseActivity() {

    /**
     * Bottom sheet for picking what to add, created in initSelectRest. It is lateinit, so it must
     * not be read before initView has run.
     */
    lateinit var mSelectRestView: BaseActionSheet<SelectRestView>
    /**
     * Dialog for setting a time and length, created in initSetRestTime. Its sure/edit callbacks
     * route results by editType.
     */
    lateinit var mSetRestTimeView: GraceAlertKt<SetRestTimeViewV2>
    /**
     * Height of relTemplate, set in onWindowFocusChanged. It stays 0 until the window first gains
     * focus, so a template toggle before then animates over zero distance.
     */
    private var templateHeight = 0
    /**
     * True while linContent is shifted up to show the template area. It is flipped by the
     * tvTemplate click and reset after a template is applied.
     */
    private var templateShow = false
    val serviceList = arrayListOf<ServiceEntity>()
    /**
     * Request code shared by the calendar launch in click and the check in onActivityResult.
     */
    private val REQUESTCODE = 100

    /**
     * Template cards for rvTemplate. The last entry is an empty UserEntity placeholder, and a
     * click on that position opens the new-template panel.
     */
    val templateList = arrayListOf<UserEntity>()
    /**
     * One entry per label in R.array.arr_week1, used only for single selection in rvWeek1.
     */
    private val templateWeekList = arrayListOf<UserEntity>()

    /**
     * One entry per day returned by the schedule request. The index is the column used by
     * svContent, rvWeek and col.
     */
    val day7List = arrayListOf<UserEntity>()

    /**
     * Selected day in milliseconds. Every conversion from a day string multiplies by 1000 to keep
     * this scale.
     */
    var currentTime = 0L

    /**
     * 2 means dialog results edit the template grid on the device (set by ivAdd). 1 means they go
     * to svContent and the server (set by ivRight).
     */
    var editType = 1
    /**
     * Selected day column, from 0 to 6. It stays -1 until a matching day is found, and then
     * setProgress draws nothing because i % 7 is never -1.
     */
    var col = -1
    /**
     * Template id and status read by delWorkrestTemplate. Both are reset to 0 when a new template
     * is started.
     */
    var editId = 0
    var editStatus = 0
    /**
     * Row position passed to svTemplate.editItem when an edit is confirmed with editType 2.
     */
    var editPosition = -1

    override fun initView() {
        currentTime = System.currentTimeMillis()
        // The month label and every request below are derived from currentTime, so it is set
        // before anything else.
        tvMonth.text = currentTime.toString().stampToDate("yyyy年MM月")

        StatusBarUtil.setTranslucentForImageView(this@MyRest1Activity, null)
        tvTitle.text = "我的作息"

        tvRight.VDismiss()
        ivRight.VShow()
        ivRight.setImageResource(R.drawable.ic_add)

        // The click lambdas read mSelectRestView only when tapped, so wiring them before
        // initSelectRest runs does no harm.
        click()

        initSelectRest()
        initSetRestTime()

        initWeekDate()
        initTemplateList()
        initTemplateWeekList()

        restItemClick()
    }

    /**
     * The three requests are independent, and their responses may arrive in any order.
     */
    override fun initData() {
        getServiceList()
        getWorkrestTemplate()
        getUserWorkrestList(currentTime)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result from the calendar screen changes the selected day. A cancel
        // keeps currentTime as it is.
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
            data?.let {
                val year = it.getIntExtra("year", 0)
                val month = it.getIntExtra("month", 0)
                val day = it.getIntExtra("day", 0)
                tvMonth.text = "${year}年${month}月"
                // Missing extras fall back to 0. The parsed stamp is multiplied by 1000 to match
                // the millisecond scale of System.currentTimeMillis() used elsewhere.
                currentTime = "$year-$month-$day".dateToStamp("yyyy-MM-dd").toLong() * 1000
                getUserWorkrestList(currentTime)
            }
        }
    }

    /**
     * Runs each time the window gains focus, because relTemplate has no measured height before
     * layout. ivCover is resized to that height and filled with a blurred snapshot of relTemplate,
     * at radius 10 and sampling 10.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            templateHeight = relTemplate.height
            ivCover.layoutParams =
                ivCover.layoutParams.apply {
                    height = templateHeight
                }
            Blurry.with(this).radius(10).sampling(10).capture(relTemplate)
                .into(ivCover)
        }
    }

    /**
     * 获取服务列表
     * */
    private fun getServiceList() {
        val params = hashMapOf<String, String>()
        getOkHttpJsonRequest(Constant.GET_SERVICE_LIST,
            params,
            object : RequestCallBackImp<DataListModel<ServiceEntity>>() {
                override fun onHttpSuccess(data: DataListModel<ServiceEntity>?) {
                    // The list is replaced rather than merged, so repeated calls leave no
                    // duplicates.
                    val list = data?.data as ArrayList<ServiceEntity>
                    serviceList.clear()
                    serviceList.addAll(list)
                }
            })
    }

    /**
     * 获取工休/工作模板列表
     * */
    private fun getWorkrestTemplate() {
        val params = hashMapOf<String, String>()
        getOkHttpJsonRequest(Constant.GET_WORK_REST_TEMPLATE,
            params,
            object : RequestCallBackImp<DataListModel<UserEntity>>() {
                override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                    val list = data?.data as ArrayList<UserEntity>
                    templateList.clear()
                    templateList.addAll(list)
                    // The empty placeholder is appended after the server items, so the create card
                    // stays last and matches the size - 1 check in initTemplateList.
                    templateList.add(UserEntity())
                    rvTemplate.builder.setData(templateList)
                }
            })
    }

    /**
     * 获取模板信息
     * */
    fun getWorkrestTemplateInfo(rwId: Int) {
        // Opens the editor for an existing template. Only the first element of the response is
        // shown.
        getOkHttpJsonRequest(Constant.GET_WORK_REST_TEMPLATE_INFO,
            hashMapOf("rw_id" to rwId.toString()),
            object : RequestCallBackImp<DataListModel<UserEntity>>() {
                override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                    val list = data?.data as ArrayList<UserEntity>
                    // The grid is cleared before setData, and getTogether then adds its two fixed
                    // entries on top of the template content.
                    svTemplate.getList().clear()
                    svTemplate.setData(list[0])
                    getTogether()

                    linCreateTemplate.VShow()
                    // In this mode the button label reads "delete template" in the delete color. A
                    // new template resets it to the save-and-apply label in initTemplateList.
                    tvSaveAndApply.text = "删除模板"
                    tvSaveAndApply.textColor = resources.getColor(R.color.color_ff76)
                    etName.setText(list[0].rw_name)
                }

                override fun onStateError(statusCode: Int, errorMsg: String) {
                    Toast.makeText(this@MyRest1Activity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    //模板日程数据
    class Submit {
        var workrest_time: Long = 0//时间戳
        var workrest_length = 0//分钟
        var workrest_type = 0
        var workrest_type1 = 0//type=3时需要。
        /**
         * Day-of-week code as a string. setWorkrestTemplate rewrites "0" to "7" when it submits.
         */
        var workrest_weeks = ""
        var workrest_alert = 0
    }

    /**
     * 设置工休模板
     * */
    fun setWorkrestTemplate(rwId: Int, status: Int, type: Int) {
        // Builds seven lists, index i holding the cells of weekday column i, then posts them as
        // one JSON template.
        val list = svTemplate.getList()
        val submitList = arrayListOf<ArrayList<Submit>>()
        submitList.add(arrayListOf())
        submitList.add(arrayListOf())
        submitList.add(arrayListOf())
        submitList.add(arrayListOf())
        submitList.add(arrayListOf())
        submitList.add(arrayListOf())
        submitList.add(arrayListOf())
        for (i in 0..6) {
            for (j in list.indices) {
                // svTemplate.getList() is a flat grid read column by column, so j % 7 picks weekday
                // column i. Types 4 and 5 are the entries getTogether adds, so they are never
                // submitted. Cells with workrest_time 0 are treated as empty and skipped.
                if (j % 7 == i && list[j].workrest_type != 4 && list[j].workrest_type != 5 && list[j].workrest_time != 0L) {
                    val workrestEntity = Submit()
                    workrestEntity.workrest_alert = list[j].workrest_alert
                    workrestEntity.workrest_length = list[j].workrest_length
                    workrestEntity.workrest_time = list[j].workrest_time
                    workrestEntity.workrest_type = list[j].workrest_type
                    workrestEntity.workrest_type1 = list[j].workrest_type1
                    workrestEntity.workrest_weeks =
                        if (list[j].workrest_weeks == "0") "7" else list[j].workrest_weeks
                    submitList[i].add(workrestEntity)
                }
            }
        }

        val mMap = hashMapOf<String, String>()
        // A nonzero rwId updates an existing template and adds its id and status. With 0, only the
        // type, name and content are sent.
        if (rwId != 0) {
            mMap["rw_id"] = rwId.toString()
            mMap["rw_status"] = status.toString()
        }
        mMap["rw_type"] = type.toString()
        mMap["rw_name"] = etName.text.toString()
        // Serialized as a JSON array of seven arrays in column order. An empty column is sent as
        // [].
        mMap["rw_content"] = Gson().toJson(submitList)

        postOkHttpJsonRequest(Constant.SET_WORK_REST_TEMPLATE,
            mMap,
            object : RequestCallBackImp<DataListModel<UserEntity>>() {
                override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                    Toast.makeText(this@MyRest1Activity, "添加成功", Toast.LENGTH_SHORT).show()
                    linCreateTemplate.VDismiss()
                    getWorkrestTemplate()
                    // The visible schedule is fetched again only for type 2 or status 1. Otherwise
                    // only the template cards are refreshed.
                    if (type == 2 || status == 1) {
                        getUserWorkrestList(currentTime)
                    }
                }

                override fun onStateError(statusCode: Int, errorMsg: String) {
                    Toast.makeText(this@MyRest1Activity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * 删除工休模板
     * */
    fun delWorkrestTemplate() {
        val mMap = hashMapOf<String, String>()
        // Uses editId and editStatus, so it depends on those having been set for the open
        // template. After a new-template click both are 0.
        mMap["rw_id"] = editId.toString()
        mMap["rw_status"] = editStatus.toString()
        getOkHttpJsonRequest(Constant.DEL_WORK_REST_TEMPLATE,
            mMap,
            object : RequestCallBackImp<DataListModel<UserEntity>>() {
                override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                    linCreateTemplate.VDismiss()
                    Toast.makeText(this@MyRest1Activity, "模板已删除", Toast.LENGTH_SHORT).show()
                    getWorkrestTemplate()
                    getUserWorkrestList(currentTime)
                }

                override fun onStateError(statusCode: Int, errorMsg: String) {
                    Toast.makeText(this@MyRest1Activity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * 使用工休/工作模板
     * */
    fun setWorkrestByTemplate(rwId: Int) {
        val params = hashMapOf<String, String>()
        params["rw_id"] = rwId.toString()
        getOkHttpJsonRequest(Constant.SET_WORK_REST_BY_TEMPLATE,
            params,
            object : RequestCallBackImp<DataListModel<UserEntity>>() {
                // After the template is applied, the schedule and progress are refreshed.
                // linContent and ivCover then slide back with the same animation as the hide
                // branch of the tvTemplate toggle, and templateShow is cleared to match.
                override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                    Toast.makeText(this@MyRest1Activity, data.errorMsg, Toast.LENGTH_SHORT).show()
                    getUserWorkrestList(currentTime)
                    setProgress()

                    b2t(linContent, -templateHeight.toFloat(), 0f)
                    templateShow = false
                    b2t(ivCover, templateHeight.toFloat(), 0f)
                    getWorkrestTemplate()
                }
            })
    }

    /**
     * 获取当前时间的工休列表
     * */
    private fun getUserWorkrestList(time: Long) {
        // The server is asked for the day as a yyyy-MM-dd string, so only the date part of time
        // matters.
        getOkHttpJsonRequest(Constant.GET_USER_WORK_REST_LIST,
            hashMapOf("dates" to time.toString().stampToDate("yyyy-MM-dd")),
            object : RequestCallBackImp<DataListModel<UserEntity>>() {
                override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                    val list = data?.data as ArrayList<UserEntity>
                    svContent.VShow()
                    // An empty result leaves day7List, svContent and the progress bar unchanged.
                    // Only the together entries are added to svTemplate.
                    if (list.isEmpty()) {
                        getTogether()
                    } else {
                        day7List.clear()
                        for (item in list) {
                            val s = UserEntity()
                            // Each returned item becomes a header cell whose workrest_time is the
                            // stamp parsed from its dates field.
                            s.workrest_time =
                                item.dates.toString().dateToStamp("yyyy-MM-dd").toLong()
                            day7List.add(s)
                        }
                        rvWeek.builder.setData(day7List)

                        // Clears every selection flag, then marks and highlights the column whose
                        // date equals the date of currentTime and stores it in col. If no day
                        // matches, col keeps its old value.
                        for (index in day7List.indices) {
                            day7List[index].click = false
                            if (day7List[index].workrest_time.toString()
                                    .stampToDate("yyyy-MM-dd") == currentTime.toString()
                                    .stampToDate("yyyy-MM-dd")
                            ) {
                                svContent.setColBackground(index)
                                col = index
                                day7List[index].click = true
                            }
                        }

                        // Set again after the flags change so the header shows the selected day.
                        rvWeek.builder.setData(day7List)
                        svContent.setData1(list)
                        // Runs after setData1, so the bars are read from the new grid content.
                        setProgress()
                    }
                }
            })
    }

    /**
     * 设置工休
     * */
    private fun setWorkRest(user: UserEntity) {
        val params = hashMapOf<String, String>()
        params["workrest_starttime"] = user.workrest_time.toString()
        params["workrest_length"] = user.workrest_length.toString()
        params["workrest_type"] = user.workrest_type.toString()
        // workrest_type1 is sent only for type 3. Other types omit it.
        if (user.workrest_type == 3) {
            params["workrest_type1"] = user.workrest_type1.toString()
        }
        params["workrest_alert"] = user.workrest_alert.toString()
        postOkHttpJsonRequest(Constant.SET_WORK_REST,
            params,
            object : RequestCallBackImp<DataListModel<UserEntity>>() {
                override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                    Toast.makeText(this@MyRest1Activity, data.errorMsg, Toast.LENGTH_SHORT).show()
                    getUserWorkrestList(currentTime)
                }

                override fun onStateError(statusCode: Int, errorMsg: String) {
                    Toast.makeText(this@MyRest1Activity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * 删除工休
     * */
    fun delUserWorkrest(workrestId: Int, time: Long) {
        // Sends workrest_endtime as given by the caller, then reloads the schedule for
        // currentTime.
        getOkHttpJsonRequest(Constant.DEL_USER_WORK_REST,
            hashMapOf("workrest_id" to workrestId.toString(), "workrest_endtime" to time.toString()),
            object : RequestCallBackImp<DataListModel<UserEntity>>() {
                override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                    Toast.makeText(this@MyRest1Activity, data.errorMsg, Toast.LENGTH_SHORT).show()
                    getUserWorkrestList(currentTime)
                }

                override fun onStateError(statusCode: Int, errorMsg: String) {
                    Toast.makeText(this@MyRest1Activity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * 修改工休
     * */
    private fun editUserWorkrest(user: UserEntity) {
        // Same fields as setWorkRest plus workrest_id, which picks the entry to change.
        val params = hashMapOf<String, String>()
        params["workrest_id"] = user.workrest_id.toString()
        params["workrest_starttime"] = user.workrest_time.toString()
        params["workrest_length"] = user.workrest_length.toString()
        params["workrest_type"] = user.workrest_type.toString()
        if (user.workrest_type == 3) {
            params["workrest_type1"] = user.workrest_type1.toString()
        }
        params["workrest_alert"] = user.workrest_alert.toString()
        postOkHttpJsonRequest(Constant.EDIT_USER_WORK_REST,
            params,
            object : RequestCallBackImp<DataListModel<UserEntity>>() {
                override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                    Toast.makeText(this@MyRest1Activity, data.errorMsg, Toast.LENGTH_SHORT).show()
                    getUserWorkrestList(currentTime)
                }

                override fun onStateError(statusCode: Int, errorMsg: String) {
                    Toast.makeText(this@MyRest1Activity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Builds one bar per filled cell in column col, in grid order. For example, with col 2 and a
     * 21-cell grid, indices 2, 9 and 16 are checked, and those whose time is 0 are skipped.
     */
    fun setProgress() {
        val list = arrayListOf<ProgressView.DrawBean>()
        for (i in svContent.getList().indices) {
            if (i % 7 == col && svContent.getList()[i].workrest_time != 0L) {
                list.add(ProgressView.DrawBean().apply {
                    minute = svContent.getList()[i].workrest_length
                    type = svContent.getList()[i].workrest_type
                })
            }
        }
        pbProgress.setData(list)
    }

    /**
     * WeekDate
     * */
    private fun initWeekDate() {
        val adapter = WeekDateAdapter(this)
        // Seven columns, so the header lines up with the grid columns used by col and i % 7.
        rvWeek.buildGridLayout(adapter, 7)
        adapter.setOnItemClick(object : ViewOnItemClick {
            override fun setOnItemClickListener(v: View?, position: Int) {
                svContent.setColBackground(position)
                // The day is switched on the device only: col, the highlight, the progress bar and
                // the month label change, but no request is sent.
                currentTime =
                    day7List[position].workrest_time.toString().dateToStamp("yyyy-MM-dd")
                        .toLong() * 1000
                col = position
                setProgress()
                for (index in day7List.indices) {
                    // Single selection, so exactly the tapped day is marked.
                    day7List[index].click = index == position
                }
                rvWeek.builder.setData(day7List)
                tvMonth.text = currentTime.toString().stampToDate("yyyy年MM月")
            }
        })
    }

    /**
     * 查看是否有一起
     * */
    private fun getTogether() {
        // Works on the user data given by refreshUserInfo and adds two entries to svTemplate. It
        // does not clear the grid, so callers clear it first when they need a fresh grid.
        refreshUserInfo {
            val user1 = UserEntity()
            user1.workrest_time = it.workrest_starttime_class
            // Both added entries last a fixed 120 minutes.
            user1.workrest_length = 120
            // The start is in seconds and is multiplied by 1000 before the weekday is read. Monday
            // to Saturday map to "1" to "6", Sunday to "0", and any other value to "-1".
            user1.workrest_weeks = (it.workrest_starttime_class * 1000).getWeekOfDate().let {
                when (it) {
                    "星期一" -> "1"
                    "星期二" -> "2"
                    "星期三" -> "3"
                    "星期四" -> "4"
                    "星期五" -> "5"
                    "星期六" -> "6"
                    "星期日" -> "0"
                    else -> "-1"
                }
            }
            // Type 5 marks the class entry and type 4 the team entry. setWorkrestTemplate leaves
            // both types out when it submits.
            user1.workrest_type = 5
            user1.workrest_alert = 0
            svTemplate.addItem(user1)

            val user2 = UserEntity()
            user2.workrest_time = it.workrest_starttime_team
            user2.workrest_length = 120
            user2.workrest_weeks = (it.workrest_starttime_team * 1000).getWeekOfDate().let {
                when (it) {
                    "星期一" -> "1"
                    "星期二" -> "2"
                    "星期三" -> "3"
                    "星期四" -> "4"
                    "星期五" -> "5"
                    "星期六" -> "6"
                    "星期日" -> "0"
                    else -> "-1"
                }
            }
            user2.workrest_type = 4
            user2.workrest_alert = 0
            svTemplate.addItem(user2)
        }
    }

    /**
     * SelectRestView
     * */
    private fun initSelectRest() {
        val sheet: BaseActionSheet<SelectRestView> = BottomSheetView<SelectRestView>(this)
        val view = SelectRestView(this, sheet)
        // SelectRestInit gets this activity, so its handlers can reach the dialogs and grids here.
        sheet.setView(view, SelectRestInit(this@MyRest1Activity))
        mSelectRestView = sheet
        // A tap outside the sheet dismisses it.
        mSelectRestView.touchOutside(true)
    }

    /**
     * SetRestTimeView
     * */
    private fun initSetRestTime() {
        val init = SetRestTimeInit
        val alert = GraceAlertKt<SetRestTimeViewV2>(this)
        val view = SetRestTimeViewV2(this)
        alert.setView(view)
        // SetRestTimeInit configures the dialog view before the callbacks below are attached.
        init(view)
        mSetRestTimeView = alert
        mSetRestTimeView.view.setSure(object : SetRestTimeViewV2.OnSureClick {
            override fun sure(userEntity: UserEntity) {
                // Only types 1 to 3 can be spread over several weekdays. Any other type falls
                // through to the single entry in the else branch.
                if (userEntity.workrest_type == 1 || userEntity.workrest_type == 2 || userEntity.workrest_type == 3) {
                    // A comma-separated day list creates one entry for each listed day.
                    if (userEntity.workrest_weeks.contains(",")) {
                        for (item in userEntity.workrest_weeks.split(",")) {
                            val user = UserEntity()
                            val week =
                                userEntity.workrest_starttime.times(1000).getWeekOfDate().let {
                                    when (it) {
                                        "星期一" -> "1"
                                        "星期二" -> "2"
                                        "星期三" -> "3"
                                        "星期四" -> "4"
                                        "星期五" -> "5"
                                        "星期六" -> "6"
                                        "星期日" -> "0"
                                        else -> "-1"
                                    }
                                }
                            // The start is shifted by whole days from its own weekday. For
                            // example, a Wednesday start (week "3") with item "5" moves forward 2
                            // × 86400 = 172800 seconds to Friday at the same time, and item "1"
                            // moves back two days.
                            user.workrest_time =
                                userEntity.workrest_starttime + (item.toInt() - week.toInt()) * 24 * 60 * 60
                            user.workrest_length = userEntity.workrest_length
                            user.workrest_weeks = item
                            user.workrest_type = userEntity.workrest_type
                            user.workrest_alert = userEntity.workrest_alert
                            if (userEntity.workrest_type == 3) {
                                user.workrest_type1 = userEntity.workrest_type1
                            }
                            // Template editing only adds the entry to svTemplate. It is saved
                            // later through the save buttons.
                            if (editType == 2) {
                                svTemplate.addItem(user)
                            } else {
                                // The server call is made only when insert1 returns true. If it
                                // returns false, nothing is posted.
                                if (svContent.insert1(user)) {
                                    setWorkRest(user)
                                }
                            }
                        }
                    } else {
                        // A single day keeps the chosen start and weekday unchanged.
                        val user = UserEntity()
                        user.workrest_time = userEntity.workrest_starttime
                        user.workrest_length = userEntity.workrest_length
                        user.workrest_weeks = userEntity.workrest_weeks
                        user.workrest_type = userEntity.workrest_type
                        user.workrest_alert = userEntity.workrest_alert
                        if (userEntity.workrest_type == 3) {
                            user.workrest_type1 = userEntity.workrest_type1
                        }
                        if (editType == 2) {
                            svTemplate.addItem(user)
                        } else {
                            if (svContent.insert1(user)) {
                                setWorkRest(user)
                            }
                        }
                    }
                } else {
                    val user = UserEntity()
                    user.workrest_time = userEntity.workrest_starttime
                    user.workrest_length = userEntity.workrest_length
                    user.workrest_weeks = userEntity.workrest_weeks
                    user.workrest_type = userEntity.workrest_type
                    user.workrest_alert = userEntity.workrest_alert
                    if (userEntity.workrest_type == 3) {
                        user.workrest_type1 = userEntity.workrest_type1
                    }
                    if (editType == 2) {
                        svTemplate.addItem(user)
                    } else {
                        if (svContent.insert1(user)) {
                            setWorkRest(user)
                        }
                    }
                }
            }

            // Edits copy workrest_id so editUserWorkrest can address the entry. With editType 2,
            // the row at editPosition is replaced.
            override fun edit(userEntity: UserEntity) {
                val user = UserEntity()
                user.workrest_id = userEntity.workrest_id
                user.workrest_time = userEntity.workrest_starttime
                user.workrest_length = userEntity.workrest_length
                user.workrest_weeks = userEntity.workrest_weeks
                user.workrest_type = userEntity.workrest_type
                user.workrest_alert = userEntity.workrest_alert
                if (userEntity.workrest_type == 3) {
                    user.workrest_type1 = userEntity.workrest_type1
                }
                if (editType == 2) {
                    svTemplate.editItem(user, editPosition)
                } else {
                    // An edit is posted only when insert1 accepts the changed entry.
                    if (svContent.insert1(user)) {
                        editUserWorkrest(user)
                    }
                }
            }
        })
    }

    /**
     * 模板 StartWork
     * */
    private fun initTemplateList() {
        val adapter = RestTemplateAdapter(this)
        rvTemplate.buildHorizontalLayout(adapter)
        // The tvEdit and tvUse buttons inside each card are handled by TemplateChildClickListener.
        // Taps on a card itself reach the item listener below.
        adapter.setOnChildClick(TemplateChildClickListener(this), intArrayOf(R.id.tvEdit, R.id.tvUse))
        adapter.setOnItemClick(object : ViewOnItemClick {
            override fun setOnItemClickListener(v: View?, position: Int) {
                // Only the trailing placeholder card opens a blank editor. Taps on real cards are
                // ignored here.
                if (position == templateList.size - 1 || templateList.isEmpty()) {
                    linCreateTemplate.VShow()
                    etName.text.clear()
                    svTemplate.getList().clear()
                    // The grid is emptied and released before getTogether adds its two fixed
                    // entries, so a new template starts with just those.
                    svTemplate.release()
                    getTogether()
                    tvSaveAndApply.text = resources.getString(R.string.str_save_and_apply)
                    tvSaveAndApply.textColor = resources.getColor(R.color.color_01b9)
                    editId = 0
                    editStatus = 0
                }
            }
        })
        // The placeholder is added before any server data, so the create card is shown even if the
        // template request fails.
        templateList.add(UserEntity())
        rvTemplate.builder.setData(templateList)
    }

    /**
     * 模板 WeekDate
     * */
    private fun initTemplateWeekList() {
        val adapter = TemplateWeekAdapter(this)
        rvWeek1.buildGridLayout(adapter, 7)
        // The header labels come from the arr_week1 resource, one entity per label, stored in
        // userName.
        val weeks = resources.getStringArray(R.array.arr_week1)
        for (item in weeks) {
            val entity = UserEntity()
            entity.userName = item
            templateWeekList.add(entity)
        }
        adapter.setOnItemClick(object : ViewOnItemClick {
            override fun setOnItemClickListener(v: View?, position: Int) {
                for (index in templateWeekList.indices) {
                    templateWeekList[index].click = index == position
                }
                rvWeek1.builder.setData(templateWeekList)
            }
        })
        // The first label starts selected.
        templateWeekList[0].click = true
        rvWeek1.builder.setData(templateWeekList)
    }

    /**
     * 内容,模板的条目点击
     * */
    private fun restItemClick() {
        svContent.setOnItemClick(RestItemClickListener(this@MyRest1Activity))
        // Both grids share one listener class. The true argument marks the one attached to the
        // template grid.
        svTemplate.setOnItemClick(RestItemClickListener(this@MyRest1Activity, true))
    }

    /**
     * Animates translationY from from to to over 1000 ms. tvTemplate and the target stop taking
     * clicks until the animation ends, so a toggle cannot start again halfway.
     */
    private fun b2t(target: View, from: Float, to: Float) {
        tvTemplate.isClickable = false
        target.isEnabled = false
        target.isClickable = false
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            target,
            PropertyValuesHolder.ofFloat("translationY", from, to)
        )
        animator.setDuration(1000).start()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                tvTemplate.isClickable = true
                target.isEnabled = true
                target.isClickable = true
            }
        })
    }

    private fun click() {
        // Opens the picker for schedule entries, with the together options shown.
        ivRight.onClickScale {
            mSelectRestView.view.showTogether()
            mSelectRestView.show()
            editType = 1
        }
        tvToday.onClickScale {
            currentTime = System.currentTimeMillis()
            tvMonth.text = currentTime.toString().stampToDate("yyyy年MM月")
            getUserWorkrestList(currentTime)
        }
        // Showing the templates moves linContent up by templateHeight and ivCover down by the same
        // amount. Hiding reverses both moves, and templateShow tracks which state the views are
        // in.
        tvTemplate.onClickScale {
            if (templateShow) {
                b2t(linContent, -templateHeight.toFloat(), 0f)
                templateShow = false
                b2t(ivCover, templateHeight.toFloat(), 0f)
            } else {
                b2t(linContent, 0f, -templateHeight.toFloat())
                templateShow = true
                b2t(ivCover, 0f, templateHeight.toFloat())
            }
        }
        tvMonth.onClickScale {
            startActivityForResult(
                Intent(this, RestCalendarActivity::class.java),
                REQUESTCODE
            )
        }
        tvCancel.onClickScale {
            linCreateTemplate.VDismiss()
            etName.hideKeyboard()
        }
        // The two save buttons use separate handlers, each given this activity.
        tvSaveAndApply.onClickScale(SaveTemplateClick(this@MyRest1Activity))
        tvSave.onClickScale(SaveTemplateOnlyClick(this@MyRest1Activity))
        ivAdd.onClickScale {
            // Opens the picker for template entries, with the together options hidden.
            mSelectRestView.view.hintTogether()
            mSelectRestView.show()
            editType = 2
            // The dialog title is switched from its edit wording to its create wording by
            // replacing "编辑" with "创建".
            tvCreate.text = tvCreate.text.toString().replace("编辑","创建")
        }
        // The name field shows its cursor only while the soft keyboard is up.
        SoftKeyBoardListener.setListener(this@MyRest1Activity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    etName.isCursorVisible = true
                }

                override fun keyBoardHide(height: Int) {
                    etName.isCursorVisible = false
                }
            })
    }

    override fun getLayoutId() = R.layout.activity_my_rest1
}
