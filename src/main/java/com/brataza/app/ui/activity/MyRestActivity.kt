/*
 * Shows a user's rest schedule for one selected day: a seven-day strip, a progress bar of that
 * day's tasks, a task list and a slide-up template panel. currentTime holds the selected day in
 * milliseconds. A tap on a day, the today button or a calendar result changes it and calls
 * getUserWorkrestList. That call's answer refills day7List and restList, then redraws the strip,
 * the list and the progress bar. Adding, editing and deleting go through bottom sheets and a time
 * dialog; their callbacks post to the server and, on success, reload the same day.
 */
package com.brataza.app.ui.activity

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import com.jaeger.library.StatusBarUtil
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.adapter.RestAdapter
import com.brataza.app.base.BaseActivity
import com.brataza.app.model.DataListModel
import com.brataza.app.model.ServiceEntity
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.ProgressView
import com.brataza.app.ui.view.RestDelView
import com.brataza.app.ui.view.SelectRestView
import com.brataza.app.ui.view.SetRestTimeView
import com.telnotec.utils.cmhlibrary.dateToStamp
import com.telnotec.utils.cmhlibrary.getWeekOfDate
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VInvisible
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.actionsheet.BaseActionSheet
import com.telnotec.view.actionsheet.BottomSheetView
import com.telnotec.view.library.GraceAlertKt
import jp.wasabeef.blurry.Blurry
import kotlinx.android.synthetic.main.activity_my_rest.*
import org.jetbrains.anko.textColor

class MyRestActivity : BaseActivity() {
    /**
     * Request code shared by the calendar launch in click() and the check in onActivityResult; a
     * result with any other code is ignored there.
     */
    private val REQUESTCODE = 100
    /**
     * Selected day in milliseconds, the same unit as System.currentTimeMillis(); it is 0 until
     * initView sets it, and the delete calls send it divided by 1000 as seconds.
     */
    private var currentTime : Long = 0
    /**
     * True while the template panel is revealed; click() reads it to choose the slide direction,
     * and setWorkrestByTemplate sets it back to false after sliding the panel shut.
     */
    private var templateShow = false
    /**
     * Height in pixels of relTemplate, measured when the window gains focus; it stays 0 before
     * that, so a slide started earlier moves nothing.
     */
    private var templateHeight = 0
    /**
     * Tasks of the selected day, handed to the list adapter; the positions the adapter reports are
     * used as indexes into this list, as are editIndex and delIndex.
     */
    val restList = arrayListOf<UserEntity>()
    /**
     * Per-day entries of the last answer; entry i drives view i in weekOfDays, weekOfDayLayout and
     * weekOfDayJin.
     */
    private val day7List = arrayListOf<UserEntity>()
    private val templateList = arrayListOf<UserEntity>()
    /**
     * Position in restList of the task being edited, set on an edit click and read again when the
     * scope sheet answers.
     */
    private var editIndex = 0
    /**
     * Position in restList of the task being deleted, set on a delete click and read when the
     * delete sheet answers.
     */
    private var delIndex = 0
    //1:该事件 2:该之后
    private var editType = 0
    /**
     * Sheets and dialog are built once in initView; they are lateinit, so using them before
     * initView runs throws.
     */
    private lateinit var mSelectRestView : BaseActionSheet<SelectRestView>
    private lateinit var mSetRestTimeView : GraceAlertKt<SetRestTimeView>
    private lateinit var mDelView : BaseActionSheet<RestDelView>
    /**
     * A second RestDelView sheet relabelled for editing; its answer sets editType instead of
     * deleting.
     */
    private lateinit var mEditView : BaseActionSheet<RestDelView>
    /**
     * Filled by getServiceList; handed to the time dialog only for service-type tasks.
     */
    val serviceList = arrayListOf<ServiceEntity>()
    private val weekIndex = arrayOf("日", "一", "二", "三", "四", "五", "六")
    /**
     * The seven strip views, in the order initView adds them; setMonthOfWeek and checkFontColor
     * index all three lists in parallel.
     */
    private val weekOfDays = arrayListOf<TextView>()
    private val weekOfDayLayout = arrayListOf<ImageView>()
    private val weekOfDayJin = arrayListOf<TextView>()

    /**
     * Three independent requests; only the first one's answer redraws the day, while the template
     * and service answers just fill labels and lists. The day load uses currentTime as it stands
     * when this runs.
     */
    override fun initData() {
        getUserWorkrestList(currentTime)
        getWorkrestTemplate()
        getServiceList()
    }

    /**
     * The strip views are collected in day order before clicks are wired and the sheets built;
     * currentTime is set first so later loads start from the current moment.
     */
    override fun initView() {
        StatusBarUtil.setTranslucentForImageView(this, null)
        currentTime = System.currentTimeMillis()
        tvTitle.text = getString(R.string.str_rest_develop)
        tvRight.VDismiss()
        ivRight.VShow()
        ivRight.setImageResource(R.drawable.ic_add)
        weekOfDays.add(tvDay1)
        weekOfDays.add(tvDay2)
        weekOfDays.add(tvDay3)
        weekOfDays.add(tvDay4)
        weekOfDays.add(tvDay5)
        weekOfDays.add(tvDay6)
        weekOfDays.add(tvDay7)
        weekOfDayLayout.add(iv1)
        weekOfDayLayout.add(iv2)
        weekOfDayLayout.add(iv3)
        weekOfDayLayout.add(iv4)
        weekOfDayLayout.add(iv5)
        weekOfDayLayout.add(iv6)
        weekOfDayLayout.add(iv7)
        weekOfDayJin.add(tvJin1)
        weekOfDayJin.add(tvJin2)
        weekOfDayJin.add(tvJin3)
        weekOfDayJin.add(tvJin4)
        weekOfDayJin.add(tvJin5)
        weekOfDayJin.add(tvJin6)
        weekOfDayJin.add(tvJin7)
        click()
        initRestList()
        initSelectRest()
        initSetRestTime()
        initDel()
        initEdit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_rest
    }

    @SuppressLint("SimpleDateFormat")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK && data != null) {
            val year = data.getIntExtra("year", 0)
            val month = data.getIntExtra("month", 0)
            val day = data.getIntExtra("day", 0)
            tvMonth.text = "${year}年${month}月"
            tvDay.text = day.toString()
            // dateToStamp's result is multiplied by 1000 so currentTime keeps its millisecond
            // unit; a result of 86400 becomes 86400000.
            val time = dateToStamp("$year-${month}-${day}", "yyyy-MM-dd").toLong() * 1000L
            tvWeek.text = "日 ${getWeekOfDate(time)}"
            // currentTime is set before the load because the answer filters restList by
            // currentTime, not by the time argument.
            currentTime = time
            getUserWorkrestList(time)
        }
    }

    /**
     * Sends the date of time as yyyy-MM-dd; the answer is a list of per-day entries, kept whole in
     * day7List.
     */
    private fun getUserWorkrestList(time : Long) {
        val map = hashMapOf<String, String>("dates" to stampToDate(time.toString(), "yyyy-MM-dd"))
        getOkHttpJsonRequest(Constant.GET_USER_WORK_REST_LIST, map, object : RequestCallBackImp<DataListModel<UserEntity>>(){
            override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                val userList = data?.data as ArrayList<UserEntity>
                // day7List is replaced, not merged, so the strip shows only the latest answer.
                day7List.clear()
                day7List.addAll(userList)
                restList.clear()
                // Only the entry whose date equals currentTime's date feeds restList; if none
                // matches, the list and progress bar become empty. Because of the !!, a matching
                // entry must carry a non-null workrestList.
                for (restEntity in userList) {
                    if (restEntity.dates == stampToDate(currentTime.toString(), "yyyy-MM-dd")) {
                        restList.addAll(restEntity.workrestList!!)
                    }
                }
                rvRest.builder.setData(restList)
                setMonthOfWeek()
                setProgress()
                if (restList.isEmpty()) {
                }
            }
        })
    }

    /**
     * Loads the template tasks; setTemplate fills the panel labels from them before they are
     * stored in templateList.
     */
    private fun getWorkrestTemplate() {
        getOkHttpJsonRequest(Constant.GET_WORK_REST_TEMPLATE, hashMapOf<String, String>(), object : RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                val userList = data?.data as ArrayList<UserEntity>
                setTemplate(userList)
                templateList.clear()
                templateList.addAll(userList)
            }
        })
    }

    /**
     * Replaces serviceList with the server's list; a service task opened before this answer
     * arrives gets the list as it is at that moment.
     */
    private fun getServiceList() {
        getOkHttpJsonRequest(Constant.GET_SERVICE_LIST, hashMapOf<String, String>(), object : RequestCallBackImp<DataListModel<ServiceEntity>>() {
            override fun onHttpSuccess(data: DataListModel<ServiceEntity>?) {
                val activityList = data?.data as ArrayList<ServiceEntity>
                serviceList.clear()
                serviceList.addAll(activityList)
            }
        })
    }

    /**
     * Creates a new task from the dialog's entity. workrest_weeks is sent only with cycle 2 and
     * workrest_type1 only with type 3; every other field is always sent, as a string. On success
     * the selected day is reloaded.
     */
    private fun setWorkRest(userEntity : UserEntity) {
        val map = hashMapOf<String, String>()
        map["workrest_starttime"] = userEntity.workrest_starttime.toString()
        map["workrest_cycle"] = userEntity.workrest_cycle.toString()
        if (userEntity.workrest_cycle == 2) {
            map["workrest_weeks"] = userEntity.workrest_weeks
        }
        map["workrest_length"] = userEntity.workrest_length.toString()
        map["workrest_type"] = userEntity.workrest_type.toString()
        if (userEntity.workrest_type == 3) {
            map["workrest_type1"] = userEntity.workrest_type1.toString()
        }
        map["workrest_alert"] = userEntity.workrest_alert.toString()
        postOkHttpJsonRequest(Constant.SET_WORK_REST, map, object : RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                Toast.makeText(this@MyRestActivity, "添加成功", Toast.LENGTH_SHORT).show()
                getUserWorkrestList(currentTime)
            }
        })
    }

    /**
     * Applies the template on the server, reloads the day and slides the template panel shut with
     * the same two animations as the hide branch in click().
     */
    private fun setWorkrestByTemplate() {
        getOkHttpJsonRequest(Constant.SET_WORK_REST_BY_TEMPLATE, hashMapOf<String, String>(), object : RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                Toast.makeText(this@MyRestActivity, "添加成功", Toast.LENGTH_SHORT).show()
                getUserWorkrestList(currentTime)
                // This redraws the progress bar from the restList already held, before the reload
                // answers; the reload redraws it again.
                setProgress()
                b2t(findViewById(R.id.relContent), -templateHeight.toFloat(), 0f)
                templateShow = false
                b2t(findViewById(R.id.ivCover), templateHeight.toFloat(), 0f)
            }
        })
    }

    //workrest_id 作息任务id workrest_endtime 当前选中时间（秒）
    fun delUserWorkrest(workrest_id : String, workrest_endtime : String) {
        // Used for the single-occurrence choice and for cycle 5 tasks; on success the selected day
        // is reloaded.
        getOkHttpJsonRequest(Constant.DEL_USER_WORK_REST, hashMapOf("workrest_id" to workrest_id, "workrest_endtime" to workrest_endtime), object : RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                Toast.makeText(this@MyRestActivity, "作息已删除", Toast.LENGTH_SHORT).show()
                getUserWorkrestList(currentTime)
            }
        })
    }

    //workrest_id 作息任务id workrest_endtime 当前选中时间（秒）
    fun delWorkrestAfter(workrest_id : String, workrest_endtime : String) {
        // Same request shape as delUserWorkrest, sent to DEL_WORK_REST_AFTER; used when the delete
        // sheet answers anything other than 1.
        getOkHttpJsonRequest(Constant.DEL_WORK_REST_AFTER, hashMapOf("workrest_id" to workrest_id, "workrest_endtime" to workrest_endtime), object : RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                Toast.makeText(this@MyRestActivity, "作息已删除", Toast.LENGTH_SHORT).show()
                getUserWorkrestList(currentTime)
            }
        })
    }

    /**
     * Edits only the chosen occurrence and is used when editType is 1. workrest_id names the task;
     * workrest_weeks is sent only when cycle is 3, and workrest_type1 only when type is 3.
     */
    private fun editUserWorkrest(userEntity: UserEntity) {
        val map = hashMapOf<String, String>("workrest_id" to "${userEntity.workrest_id}", "workrest_starttime" to "${userEntity.workrest_starttime}")
        if (userEntity.workrest_cycle == 3) {
            map["workrest_weeks"] = userEntity.workrest_weeks
        }
        map["workrest_length"] = "${userEntity.workrest_length}"
        map["workrest_type"] = "${userEntity.workrest_type}"
        if (userEntity.workrest_type == 3) {
            map["workrest_type1"] = "${userEntity.workrest_type1}"
        }
        map["workrest_cycle"] = "${userEntity.workrest_cycle}"
        map["workrest_alert"] = "${userEntity.workrest_alert}"
        postOkHttpJsonRequest(Constant.EDIT_USER_WORK_REST, map, object : RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                Toast.makeText(this@MyRestActivity, "编辑成功", Toast.LENGTH_SHORT).show()
                getUserWorkrestList(currentTime)
            }

            // Shows the server's errorMsg as a toast; the day is not reloaded on an error.
            override fun onStateError(statusCode: Int, errorMsg: String) {
                Toast.makeText(this@MyRestActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Same fields and rules as editUserWorkrest, posted to EDIT_USER_WORK_REST_AFTER; chosen when
     * editType is not 1.
     */
    private fun editUserWorkrestAfter(userEntity: UserEntity) {
        val map = hashMapOf<String, String>("workrest_id" to "${userEntity.workrest_id}", "workrest_starttime" to "${userEntity.workrest_starttime}")
        if (userEntity.workrest_cycle == 3) {
            map["workrest_weeks"] = userEntity.workrest_weeks
        }
        map["workrest_length"] = "${userEntity.workrest_length}"
        map["workrest_type"] = "${userEntity.workrest_type}"
        if (userEntity.workrest_type == 3) {
            map["workrest_type1"] = "${userEntity.workrest_type1}"
        }
        map["workrest_cycle"] = "${userEntity.workrest_cycle}"
        map["workrest_alert"] = "${userEntity.workrest_alert}"
        postOkHttpJsonRequest(Constant.EDIT_USER_WORK_REST_AFTER, map, object : RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                Toast.makeText(this@MyRestActivity, "编辑成功", Toast.LENGTH_SHORT).show()
                getUserWorkrestList(currentTime)
            }

            override fun onStateError(statusCode: Int, errorMsg: String) {
                Toast.makeText(this@MyRestActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Builds the time dialog once. Its sure callback routes by the entity: a workrest_id of 0
     * creates a task, otherwise editType picks the single-occurrence or the from-now edit. An
     * editType still at 0 also takes the from-now branch.
     */
    private fun initSetRestTime() {
        val alert = GraceAlertKt<SetRestTimeView>(this)
        alert.setView(SetRestTimeView(this))
        mSetRestTimeView = alert
        mSetRestTimeView.view.setSure(object : SetRestTimeView.OnSureClick{
            override fun sure(userEntity: UserEntity) {
                if (userEntity.workrest_id == 0) {
                    setWorkRest(userEntity)
                } else {
                    if (editType == 1) {
                        editUserWorkrest(userEntity)
                    } else {
                        editUserWorkrestAfter(userEntity)
                    }
                }
            }

        })
    }

    /**
     * Bottom sheet for choosing the kind of new task. A choice opens the time dialog for that type
     * and the selected day, then closes this sheet; only SERVICE also gets serviceList.
     */
    private fun initSelectRest() {
        val sheet = BottomSheetView<SelectRestView>(this)
        sheet.setView(SelectRestView(this, sheet)){
                setOnClickResult(object : SelectRestView.OnClickResult {
                    override fun result(
                        view: View,
                        type: SelectRestView.TVTYPE,
                    ) {
                        mSetRestTimeView.show()
                        mSetRestTimeView.view.scroll2Top()
                        // The null entity here is what separates adding from editing, where
                        // restList[editIndex] is passed instead.
                        mSetRestTimeView.view.setBaseData(type, null, currentTime)
                        mSelectRestView.dismiss()
                        mSelectRestView.view.changeBackground(null)
                        if (type == SelectRestView.TVTYPE.SERVICE) {
                            mSetRestTimeView.view.setServiceList(serviceList)
                        }
                    }
                })
            }
        mSelectRestView = sheet
        mSelectRestView.touchOutside(true)
    }

    /**
     * Delete-scope sheet: answer 1 deletes the single occurrence, any other answer deletes from
     * this one on. Both send the task at delIndex and currentTime in seconds; integer division
     * drops the milliseconds, so 12345678 becomes 12345.
     */
    private fun initDel() {
        val sheet = BottomSheetView<RestDelView>(this)
        sheet.setView(RestDelView(this, sheet)){
                setOnClickResult(object : RestDelView.OnClickResult{
                    override fun result(type: Int) {
                        if (type == 1) {
                            delUserWorkrest(restList[delIndex].workrest_id.toString(), (currentTime / 1000).toString())
                        } else {
                            delWorkrestAfter(restList[delIndex].workrest_id.toString(), (currentTime / 1000).toString())
                        }
                        mDelView.dismiss()
                    }
                })
            }
        mDelView = sheet
        mDelView.touchOutside(true)
    }

    /**
     * Edit-scope sheet, reusing RestDelView with edit texts. Its answer only sets editType and
     * opens the time dialog, which the list click has already filled with the task; the save
     * happens later in the dialog's sure callback.
     */
    private fun initEdit() {
        val sheet = BottomSheetView<RestDelView>(this)
        sheet.setView(RestDelView(this, sheet)){
                setTipText(R.string.str_edit_rest_tip)
                setDelText(R.string.str_edit_this_task)
                setDelAllText(R.string.str_edit_all_task)
                setOnClickResult(object : RestDelView.OnClickResult{
                    override fun result(type: Int) {
                        mSetRestTimeView.show()
                        mSetRestTimeView.view.scroll2Top()
                        val cycle = restList[editIndex].workrest_cycle
                        // For cycle 5 the answer is ignored, editType becomes 1 and this sheet is
                        // not dismissed; other cycles map answer 1 to 1 and anything else to 2,
                        // then close the sheet.
                        when(cycle) {
                            5 -> {
                                editType = 1
                            }
                            else -> {
                                editType = if (type == 1) {
                                    1
                                } else {
                                    2
                                }
                                mEditView.dismiss()
                            }
                        }
                    }
                })
            }
        mEditView = sheet
        mEditView.touchOutside(true)
    }

    /**
     * Wires list clicks: type 1 means edit and any other type means delete. Edit clicks on tasks
     * of workrest_type 4 or 5 do nothing.
     */
    private fun initRestList() {
        rvRest.buildVerticalLayout(RestAdapter(this, object : RestAdapter.OnItemClick {
            override fun click(position: Int, type: Int) {
                if (type == 1) {
                    editIndex = position
                    if (restList[position].workrest_type != 4 && restList[position].workrest_type != 5) {
                        // Cycle 5 tasks skip the scope sheet and open the editor directly, with
                        // the single-event scope the sheet would force for them.
                        if (restList[position].workrest_cycle != 5) {
                            mEditView.show()
                        } else {
                            editType = 1
                            mSetRestTimeView.show()
                            mSetRestTimeView.view.scroll2Top()
                        }
                        // Fills the dialog with the task, in the mode matching its type, right
                        // after the sheet or dialog is shown, so the dialog is ready before a
                        // scope is chosen. Types outside 1 to 3 get no data.
                        when (restList[editIndex].workrest_type) {
                            1 -> {
                                mSetRestTimeView.view.setBaseData(SelectRestView.TVTYPE.COURSE, restList[editIndex], currentTime)
                            }
                            2 -> {
                                mSetRestTimeView.view.setBaseData(SelectRestView.TVTYPE.STUDY, restList[editIndex], currentTime)
                            }
                            3 -> {
                                mSetRestTimeView.view.setBaseData(SelectRestView.TVTYPE.SERVICE, restList[editIndex], currentTime)
                                mSetRestTimeView.view.setServiceList(serviceList)
                            }
                        }
                    }
                } else {
                    delIndex = position
                    // Cycle 5 tasks are deleted at once as a single occurrence, with no scope
                    // sheet.
                    if (restList[position].workrest_cycle != 5) {
                        mDelView.show()
                    } else {
                        delUserWorkrest(restList[position].workrest_id.toString(), (currentTime / 1000).toString())
                    }
                }
            }
        }))
        rvRest.builder.recyclerView.itemAnimator = DefaultItemAnimator()
    }

    private fun addTemplate() {
        setWorkrestByTemplate()
    }

    /**
     * One segment per task of the selected day, in restList order, built from workrest_length and
     * workrest_type; an empty restList gives empty data.
     */
    private fun setProgress() {
        val data = arrayListOf<ProgressView.DrawBean>()
        for (i in restList) {
            val bean = ProgressView.DrawBean()
            bean.minute = i.workrest_length
            bean.type = i.workrest_type
            data.add(bean)
        }
        pbProgress.setData(data)
    }

    @SuppressLint("SetTextI18n")
    private fun setTemplate(argList : ArrayList<UserEntity>) {
        for(i in argList) {
            if (i.workrest_type == 1) {
                tvStartTime1.text = stampToDate(i.workrest_starttime.toString(), "a hh:mm")
                // End time is the start plus the length in minutes times 60, so a start of 28800
                // with a length of 45 ends at 31500.
                tvEndTime1.text = stampToDate((i.workrest_starttime + i.workrest_length * 60).toString(), "a hh:mm")
                tvContinuance1.text = "${i.workrest_length}分钟 每天"
            } else if (i.workrest_type == 2) {
                tvStartTime2.text = stampToDate(i.workrest_starttime.toString(), "a hh:mm")
                tvEndTime2.text = stampToDate((i.workrest_starttime + i.workrest_length * 60).toString(), "a hh:mm")
                tvContinuance2.text = "${i.workrest_length}分钟 每天"
            }
        }
    }

    /**
     * Redraws the header and the strip from currentTime and day7List. Each day7List index needs a
     * matching view in the seven-entry lists, so at most seven days can be drawn.
     */
    private fun setMonthOfWeek() {
        tvDay.text = stampToDate(currentTime.toString(), "dd")
        tvWeek.text = "日 ${getWeekOfDate(currentTime)}"
        tvMonth.text = stampToDate(currentTime.toString(), "yyyy年MM月")
        for (i in day7List.indices) {
            // This marker follows the real current date, not the selected one, so it stays on
            // today while another day is selected.
            if (day7List[i].dates == stampToDate(System.currentTimeMillis().toString(), "yyyy-MM-dd")) {
                weekOfDayJin[i].VShow()
            } else {
                weekOfDayJin[i].VInvisible()
            }
            weekOfDays[i].text = stampToDate(dateToStamp(day7List[i].dates, "yyyy-MM-dd"), "dd")
            // The dot under each day shows whether that day has any tasks; a null list counts as
            // none.
            if (!day7List[i].workrestList.isNullOrEmpty()) {
                weekOfDays[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.point_c2_ff50)
            } else {
                weekOfDays[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.point_c2_00)
            }
            // The highlight colour and marker image go to the selected day; every other day is
            // reset.
            if (stampToDate(currentTime.toString(), "yyyy-MM-dd") == day7List[i].dates) {
                weekOfDays[i].textColor = resources.getColor(R.color.color_01b9_80)
                weekOfDayLayout[i].VShow()
            } else {
                weekOfDays[i].textColor = resources.getColor(R.color.color_ffff_80)
                weekOfDayLayout[i].VInvisible()
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun checkFontColor(tv : TextView) {
        // The tapped view is matched by reference. The selected day becomes the start of that date
        // in milliseconds; until the week list has come, a tap changes nothing.
        if (day7List.isEmpty()) return
        // The loop also resets the other six views; when the reload answers, setMonthOfWeek
        // redraws the whole strip again.
        for (i in weekOfDays.indices) {
            if (tv == weekOfDays[i]) {
                weekOfDays[i].textColor = resources.getColor(R.color.color_01b9_80)
                weekOfDayLayout[i].VShow()
                currentTime = dateToStamp(day7List[i].dates, "yyyy-MM-dd").toLong() * 1000L
                getUserWorkrestList(currentTime)
            } else {
                weekOfDays[i].textColor = resources.getColor(R.color.color_ffff_80)
                weekOfDayLayout[i].VInvisible()
            }
        }
    }

    /**
     * Slides targetView vertically from startY to endY over one second. tvTemplate and the target
     * stop taking clicks until the animation ends, so another toggle can't start mid-slide.
     */
    private fun b2t(targetView: View, startY: Float, endY: Float) {
        val duration = 1000L // 动画持续时间（毫秒）
        tvTemplate.isClickable = false
        targetView.isEnabled = false
        targetView.isClickable = false
        val translationY = PropertyValuesHolder.ofFloat("translationY", startY, endY)
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView, translationY)
        objectAnimator.setDuration(duration).start()
        // The listener is attached right after start(); it still fires, because the end comes a
        // second later.
        objectAnimator.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                tvTemplate.isClickable = true
                targetView.isEnabled = true
                targetView.isClickable = true
            }
        })
    }

    /**
     * Each time the window gains focus, relTemplate's height is stored for the slides, and ivCover
     * is sized to it and given a blurred snapshot of relTemplate.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            templateHeight = relTemplate.height
            val params = ivCover.layoutParams as RelativeLayout.LayoutParams
            params.height = templateHeight
            ivCover.layoutParams = params
            Blurry.with(this).radius(10).sampling(8).capture(relTemplate).into(ivCover)
        }
    }

    /**
     * Showing the template moves relContent up by templateHeight and ivCover down by the same
     * amount; hiding reverses both. With a height of 600, the content goes from 0 to -600 on show
     * and from -600 to 0 on hide.
     */
    private fun click() {
        onClickScale(tvTemplate) {
            if (templateShow) {
                b2t(findViewById(R.id.relContent), -templateHeight.toFloat(), 0f)
                templateShow = false
                b2t(findViewById(R.id.ivCover), templateHeight.toFloat(), 0f)
            } else {
                b2t(findViewById(R.id.relContent), 0f, -templateHeight.toFloat())
                templateShow = true
                b2t(findViewById(R.id.ivCover), 0f, templateHeight.toFloat())
            }

        }
        // Goes back to the current moment; the labels are set now and set again by setMonthOfWeek
        // when the reload answers.
        onClickScale(tvToday) {
            currentTime = System.currentTimeMillis()
            tvDay.text = stampToDate(currentTime.toString(), "dd")
            tvWeek.text = "日 ${getWeekOfDate(currentTime)}"
            tvMonth.text = stampToDate(currentTime.toString(), "yyyy年MM月")
            getUserWorkrestList(currentTime)
        }
        onClickScale(tvAddTemplate) {
            addTemplate()
        }
        onClickScale(ivRight) {
            mSelectRestView.show()
        }
        // Opens the calendar; the chosen date comes back through onActivityResult under
        // REQUESTCODE.
        onClickScale(tvMonth) {
            startActivityForResult(Intent(this, RestCalendarActivity::class.java), REQUESTCODE)
        }
        // Each day cell passes its own label view, and checkFontColor matches it by reference to
        // find the index.
        onClickScale(relDay1) {
            checkFontColor(tvDay1)
        }
        onClickScale(relDay2) {
            checkFontColor(tvDay2)
        }
        onClickScale(relDay3) {
            checkFontColor(tvDay3)
        }
        onClickScale(relDay4) {
            checkFontColor(tvDay4)
        }
        onClickScale(relDay5) {
            checkFontColor(tvDay5)
        }
        onClickScale(relDay6) {
            checkFontColor(tvDay6)
        }
        onClickScale(relDay7) {
            checkFontColor(tvDay7)
        }
    }
}
