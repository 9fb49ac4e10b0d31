/*
 * Collects one rest-schedule entry in a dialog and hands it as a UserEntity to an OnSureClick. The
 * entry has a start time from two wheel pickers, a duration from hour and minute popups, an
 * optional reminder, a service for service entries, and weekdays for repeating entries. initView
 * wires the listeners, week grid and popups once; the caller then uses setServiceList and
 * setBaseData to choose the entry kind and, when editing, to preload an entity. All inputs live in
 * mutable fields shared by the popups, pickers and confirm handler. The confirm handler validates
 * them, builds the entity, calls edit or sure, dismisses the dialog and calls release to clear the
 * fields for the next use.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.brataza.app.R
import com.brataza.app.model.ServiceEntity
import com.brataza.app.model.UserEntity
import com.brataza.app.u.onClickPro
import com.brataza.app.u.onClickScale
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.baseadapter.ViewOnItemClick
import com.telnotec.utils.cmhlibrary.getScreenWidth
import com.telnotec.utils.cmhlibrary.getWeekOfDate
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.crvlibrary.CleverRecyclerView
import com.telnotec.view.crvlibrary.RecyclerData
import com.telnotec.view.library.AlertBaseView
import java.util.Calendar
import java.util.Date

class SetRestTimeViewV2(context: Context) : AlertBaseView(context) {

    private lateinit var serviceList: MutableList<ServiceEntity>

    private lateinit var servicePop: SingleText

    private lateinit var weekList: MutableList<UserEntity>

    private var workrest_type: Int = 0 //工作休息类型【1定课作息2自习作息3服务大众作息4、5共修作息】
    private var workrest_starttime: Long = 0 //工作休息时间戳【开始时间】
    private var workrest_length: Int = 0 //工作休息时间长度【分钟】
    /**
     * -1 means no reminder: the confirm handler demands another value while the switch is on and
     * forces -1 when it is off.
     */
    private var workrest_alert: Int = -1 //工作休息提醒【提前N分钟】
    private var workrest_type1: Int = 0 //工作休息类型1【服务大众，传入服务事务id】
    private var workrest_weeks: String = "" //工作休息重复周期【多个用英文逗号分割】
    /**
     * Duration parts chosen in the popups; confirm computes workrest_length as hour * 60 + minute,
     * so hour 1 and minute 35 give 95.
     */
    private var hour: Int = 0
    private var minute: Int = 0
    /**
     * Start time of day from the wheels; startMinute holds real minutes while the minute wheel
     * holds tens, so wheel value 3 sets startMinute to 30.
     */
    private var startHour: Int = 0
    private var startMinute: Int = 0
    private var workrest_id: Int = 0 //工作清单id

    override fun initView() {
        setOutside(false)
        marginLeft = 0F
        marginRight = 0F
        marginTop = 60F
        marginBottom = 0F

        serviceList = arrayListOf()
        weekList = arrayListOf()
        // Maps grid positions to the weekday numbers sent for repeating entries: position i is
        // sent as weekIndex[i], so the first cell sends 1 and the seventh sends 7.
        weekIndex = arrayOf(1, 2, 3, 4, 5, 6, 7)
        findViewById<NumberPickerView>(R.id.npHour).minValue = 0
        findViewById<NumberPickerView>(R.id.npHour).maxValue = 23
        findViewById<NumberPickerView>(R.id.npMinute).minValue = 0
        // The minute wheel counts in tens: its listener multiplies by 10 and loading an entity
        // divides by 10, so 0..6 covers 0..60 minutes.
        findViewById<NumberPickerView>(R.id.npMinute).maxValue = 6


        // click() only registers listeners; the popups those listeners open are built by the calls
        // below and by setServiceList, and nothing touches them before a tap.
        click()
        initWeekList()

        hourPop()
        minutePop()
        remindPop()
    }

    fun scroll2Top() {
        // Posting defers the scroll until the view's queued work, such as layout, has run.
        findViewById<NestedScrollView>(R.id.nsRest).post(object : Runnable {
            override fun run() {
                findViewById<NestedScrollView>(R.id.nsRest).fullScroll(View.FOCUS_UP)
            }
        })
    }
    /**
     * Rebuilds the service popup on every call and must run before tvSelect is tapped, since
     * servicePop is lateinit. If workrest_type1 is already set, as setBaseData does for an edited
     * entity, the matching name is written into tvSelect, so calling setBaseData first restores
     * that label.
     */
    fun setServiceList(argList: ArrayList<ServiceEntity>) {
        serviceList.clear()
        serviceList.addAll(argList)
        servicePop = SingleText(
            context,
            findViewById(R.id.tvSelect),
            object : SingleText.OnClickListener {
                override fun onClick(position: Int) {
                    findViewById<TypefaceTextView>(R.id.tvSelect).text = argList[position].service_name
                    // argList and serviceList hold the same items in the same order, so one
                    // position both names and identifies the service; service_id is parsed here,
                    // so a non-numeric id throws NumberFormatException.
                    workrest_type1 = serviceList[position].service_id.toInt()
                    servicePop.showDown()
                }
            }, getScreenWidth(), 500
        )
        servicePop.setBackground(R.drawable.rect_c26_343a_solid)
        val list: MutableList<String> = arrayListOf()
        argList.forEach {
            list.add(it.service_name)
        }
        servicePop.update(list)
        // Zero means no service chosen; the loop returns at the first service whose id string
        // matches and leaves the label unchanged when none does.
        if (workrest_type1 != 0) {
            argList.forEach {
                if (workrest_type1.toString() == it.service_id) {
                    findViewById<TypefaceTextView>(R.id.tvSelect).text = it.service_name
                    return
                }
            }
        }
    }

    private lateinit var hourList: Array<String>
    private lateinit var hourPop: SingleText
    private lateinit var minuteList: Array<String>
    private lateinit var minPop: SingleText
    private fun hourPop() {
        // The listener below reads the hourList field, not this array, so when setBaseData swaps
        // in another array and updates the popup, taps index into the new one. Every entry must
        // parse as an Int.
        hourList = context.resources.getStringArray(R.array.hour_display)
        hourPop = SingleText(
            context,
            findViewById(R.id.tvSelectHour),
            object : SingleText.OnClickListener {
                override fun onClick(position: Int) {
                    findViewById<TypefaceTextView>(R.id.tvSelectHour).text = hourList[position]
                    hour = hourList[position].toInt()
                    hourPop.showDown()
                }
            }, getScreenWidth(), 500
        )
        hourPop.setBackground(R.drawable.rect_c26_343a_solid)
        hourPop.update(hourList.toMutableList())
    }

    private fun minutePop() {
        // Works like hourPop: minuteList is swapped by setBaseData and each entry must parse as an
        // Int.
        minuteList = context.resources.getStringArray(R.array.arr_10min)
        minPop = SingleText(
            context,
            findViewById(R.id.tvSelectMinute),
            object : SingleText.OnClickListener {
                override fun onClick(position: Int) {
                    findViewById<TypefaceTextView>(R.id.tvSelectMinute).text = minuteList[position]
                    minute = minuteList[position].toInt()
                    minPop.showDown()
                }
            }, getScreenWidth(), 500
        )
        minPop.setBackground(R.drawable.rect_c26_343a_solid)
        minPop.update(minuteList.toMutableList())
    }

    private lateinit var remindPop: SingleText
    private fun remindPop() {
        // textList is local and never swapped; the label gets the minutes suffix while
        // workrest_alert stores the bare number, so an entry "10" shows "10分钟" and stores 10.
        val textList = context.resources.getStringArray(R.array.arr_alert_rest)
        remindPop = SingleText(
            context,
            findViewById(R.id.tvSelectRemindMinute),
            object : SingleText.OnClickListener {
                override fun onClick(position: Int) {
                    findViewById<TypefaceTextView>(R.id.tvSelectRemindMinute).text = textList[position] + "分钟"
                    workrest_alert = textList[position].toInt()
                    remindPop.showDown()
                }
            }, getScreenWidth(), 500
        )
        remindPop.setBackground(R.drawable.rect_c26_343a_solid)
        remindPop.update(textList.toMutableList())
    }


    /**
     * True only after setBaseData received an entity; decides whether confirm calls edit or sure
     * and forces the weekday to currentTime's day.
     */
    private var edit: Boolean = false
    /**
     * Milliseconds as passed to Date; confirm takes midnight of this day as the base of the start
     * time.
     */
    private var currentTime: Long = 0
    private var addType: Int = 1//1新增 2新增重复
    /**
     * Chooses the entry kind, swaps the popups' value lists and shows the rows that kind uses,
     * then loads entity for editing when it is non-null. edit is reset to false first, so reusing
     * the dialog for a new entry after an edit leaves edit mode. Needs initView to have run, since
     * it updates hourPop and minPop.
     */
    fun setBaseData(
        type: SelectRestView.TVTYPE,
        entity: UserEntity?,
        time: Long,
        addType: Int
    ) {
        edit = false
        currentTime = time

        this.addType = addType

        when (type) {
            SelectRestView.TVTYPE.STUDY -> {
                findViewById<HSpaceTextView>(R.id.tvTitle).text = "自修作息设置"
                findViewById<RelativeLayout>(R.id.relServiceType).VDismiss()
                findViewById<TypefaceTextView>(R.id.tvSelectHour).VShow()
                findViewById<TypefaceTextView>(R.id.tvHourText).VShow()
                findViewById<RelativeLayout>(R.id.relTogetherType).VDismiss()
                findViewById<RelativeLayout>(R.id.relRepeatWeek).VShow()
                workrest_type = 2
                // Swapping each array together with its popup update keeps the labels shown and
                // the values parsed on tap in step.
                hourList = context.resources.getStringArray(R.array.arr_zx_hour)
                hourPop.update(hourList.toMutableList())
                minuteList = context.resources.getStringArray(R.array.arr_5min_2_55)
                minPop.update(minuteList.toMutableList())
            }
            SelectRestView.TVTYPE.COURSE -> {
                findViewById<HSpaceTextView>(R.id.tvTitle).text = "定课作息设置"
                findViewById<RelativeLayout>(R.id.relServiceType).VDismiss()
                // Course entries hide the hour popup and keep hour as it is, so their duration
                // comes from the minutes list alone.
                findViewById<TypefaceTextView>(R.id.tvSelectHour).VDismiss()
                findViewById<TypefaceTextView>(R.id.tvHourText).VDismiss()
                findViewById<RelativeLayout>(R.id.relTogetherType).VDismiss()
                findViewById<RelativeLayout>(R.id.relRepeatWeek).VShow()
                workrest_type = 1
                minuteList = context.resources.getStringArray(R.array.arr_5min_2_60)
                minPop.update(minuteList.toMutableList())
            }
            SelectRestView.TVTYPE.SERVICE -> {
                findViewById<HSpaceTextView>(R.id.tvTitle).text = "服务大众作息设置"
                findViewById<RelativeLayout>(R.id.relServiceType).VShow()
                findViewById<TypefaceTextView>(R.id.tvSelectHour).VShow()
                findViewById<TypefaceTextView>(R.id.tvHourText).VShow()
                findViewById<RelativeLayout>(R.id.relTogetherType).VDismiss()
                findViewById<RelativeLayout>(R.id.relRepeatWeek).VShow()
                workrest_type = 3
                hourList = context.resources.getStringArray(R.array.arr_fw_hour)
                hourPop.update(hourList.toMutableList())
                minuteList = context.resources.getStringArray(R.array.arr_5min_2_55)
                minPop.update(minuteList.toMutableList())
            }
            SelectRestView.TVTYPE.TOGETHER -> {
                findViewById<HSpaceTextView>(R.id.tvTitle).text = "共修作息设置"
                findViewById<RelativeLayout>(R.id.relServiceType).VDismiss()
                findViewById<TypefaceTextView>(R.id.tvSelectHour).VShow()
                findViewById<TypefaceTextView>(R.id.tvHourText).VShow()
                findViewById<RelativeLayout>(R.id.relTogetherType).VShow()
                findViewById<RelativeLayout>(R.id.relRepeatWeek).VDismiss()
                workrest_type = 4
                hourList = context.resources.getStringArray(R.array.arr_gx_hour)
                hourPop.update(hourList.toMutableList())
                minuteList = context.resources.getStringArray(R.array.arr_5min_2_55)
                minPop.update(minuteList.toMutableList())
            }
            else -> {
            }
        }

        // A single entry never shows the weekday grid, whatever its kind.
        if (addType == 1) { //单次
            findViewById<RelativeLayout>(R.id.relRepeatWeek).VDismiss()
        }
        if (entity != null) {
            // Loading every field lets a confirm without changes resend the same id, start,
            // length, reminder and service.
            edit = true
            workrest_id = entity.workrest_id
            workrest_starttime = entity.workrest_time
            workrest_length = entity.workrest_length
            workrest_alert = entity.workrest_alert
            workrest_type1 = entity.workrest_type1
            workrest_weeks = entity.workrest_weeks
            //设置已选时间
            val hour = stampToDate(entity.workrest_time.toString(), "HH").toInt()
            findViewById<NumberPickerView>(R.id.npHour).value = hour
            startHour = hour
            val minute = stampToDate(entity.workrest_time.toString(), "mm").toInt()
            // The wheel only holds tens, so a start at minute 35 shows 3 while startMinute keeps
            // 35 until the wheel is moved, when it becomes a multiple of 10.
            findViewById<NumberPickerView>(R.id.npMinute).value = minute / 10
            startMinute = minute

            //设置已选时长
            if (entity.workrest_type == 1) {
                // Course lengths are whole minutes and go into the minute label unchanged.
                findViewById<TypefaceTextView>(R.id.tvSelectMinute).text =
                    entity.workrest_length.toString()
                this.minute = entity.workrest_length
            } else {
                // Other kinds split the length with integer division: 95 gives hour 95 / 60 = 1
                // and minute 95 - 60 = 35.
                findViewById<TypefaceTextView>(R.id.tvSelectHour).text =
                    (entity.workrest_length / 60).toString()
                findViewById<TypefaceTextView>(R.id.tvSelectMinute).text =
                    (entity.workrest_length - entity.workrest_length / 60 * 60).toString()
                this.hour = entity.workrest_length / 60
                this.minute = entity.workrest_length - entity.workrest_length / 60 * 60
            }

            //共修类型
            if (entity.workrest_type == 4) {
                // The entity's own kind 4 or 5 replaces the 4 set for TOGETHER above and
                // highlights the same button the tvGroup and tvCourse handlers would.
                findViewById<TypefaceTextView>(R.id.tvGroup).setBackgroundResource(R.drawable.bt_together1)
                findViewById<TypefaceTextView>(R.id.tvCourse)
                    .setBackgroundResource(R.drawable.bt_together2)
                workrest_type = 4
            } else if (entity.workrest_type == 5) {
                findViewById<TypefaceTextView>(R.id.tvGroup).setBackgroundResource(R.drawable.bt_together2)
                findViewById<TypefaceTextView>(R.id.tvCourse)
                    .setBackgroundResource(R.drawable.bt_together1)
                workrest_type = 5
            }

            // Edits never show the weekday grid; confirm sends currentTime's weekday instead.
            findViewById<RelativeLayout>(R.id.relRepeatWeek).VDismiss()

            //提醒
            if (entity.workrest_alert != -1) {
                findViewById<TypefaceTextView>(R.id.tvSelectRemindMinute).text =
                    entity.workrest_alert.toString() + "分钟"
                findViewById<RelativeLayout>(R.id.relAlert).VShow()
            } else {
                findViewById<RelativeLayout>(R.id.relAlert).VDismiss()
            }
            // The switch follows the reminder: -1 turns it off, and any other value turns it on.
            findViewById<SwitchButton>(R.id.btRingSwitch).isChecked = entity.workrest_alert != -1
        }
    }

    /**
     * When no listener is set, confirm still dismisses and resets, and the built entity goes
     * nowhere.
     */
    private var mClick: OnSureClick? = null
    fun setSure(sure: OnSureClick) {
        this.mClick = sure
    }

    /**
     * edit receives entries built after setBaseData loaded an entity; sure receives new ones.
     */
    interface OnSureClick {
        fun edit(userEntity: UserEntity)
        fun sure(userEntity: UserEntity)
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_set_rest_time_v2
    }

    /**
     * Assigned in initView before any tap can read it.
     */
    private lateinit var weekIndex: Array<Int>

    private fun initWeekList() {
        // Preselects the grid cells whose names appear in today's label from getWeekOfDate. sb
        // holds the label text: it starts with the two-character prefix, and each tap cuts it back
        // to that prefix with setLength(2) before appending the selected names.
        findViewById<TypefaceTextView>(R.id.tvWeek).text =
            getWeekOfDate(System.currentTimeMillis())
        val weekAdapter = WeekAdapter(this)
        findViewById<CleverRecyclerView>(R.id.rvWeek).buildGridLayout(
            weekAdapter, 7
        )
        val list = arrayListOf<UserEntity>()
        val weekNames = resources.getStringArray(R.array.arr_week)
        val sb = StringBuffer()
        sb.append("星期")
        weekNames.forEachIndexed { index, item ->
            val entity = UserEntity()
            entity.medal_title = item
            // The check runs against the label as already rewritten; deleteCharAt strips the
            // trailing comma from sb itself, so after a match sb holds the prefix plus that name
            // and no comma.
            if (findViewById<TypefaceTextView>(R.id.tvWeek).text.contains(item)) {
                sb.append("${item}" + ",")
                entity.click = true
                findViewById<TypefaceTextView>(R.id.tvWeek).text = sb.deleteCharAt(sb.length - 1)
            }
            list.add(entity)
        }
        weekAdapter.setOnItemClick(object : ViewOnItemClick {
            override fun setOnItemClickListener(view: View, position: Int) {
                // Rebuilds the label on each tap: with names A and B selected it becomes the
                // prefix plus "A,B", and with none selected it is the bare prefix, through the
                // branch without a comma.
                sb.setLength(2)
                weekList[position].click = !weekList[position].click
                // Handing weekList back to the grid redraws the toggled cell.
                findViewById<CleverRecyclerView>(R.id.rvWeek).builder.setData(weekList as ArrayList<*>)
                for (i in weekList.indices) {
                    if (weekList[i].click) {
                        sb.append("${weekList[i].medal_title}" + ",")
                    }
                }
                if (sb.isNotEmpty()) {
                    if (sb.contains(",")) {
                        findViewById<TypefaceTextView>(R.id.tvWeek).text =
                            sb.deleteCharAt(sb.length - 1)
                    } else {
                        findViewById<TypefaceTextView>(R.id.tvWeek).text = sb.toString()
                    }
                } else {
                    findViewById<TypefaceTextView>(R.id.tvWeek).text = ""
                    sb.setLength(2)
                }
            }
        })
        findViewById<CleverRecyclerView>(R.id.rvWeek).builder.setData(list)
        // weekList is filled from the adapter's data after setData, so positions in weekList, in
        // the grid and in weekIndex line up.
        weekList.addAll(weekAdapter.baseData as List<UserEntity>)
    }

    //重置
    private fun release() {
        // release clears every input field and widget and turns the reminder switch back on, so
        // the next entry must pick a reminder again. It leaves edit, addType and currentTime for
        // the next setBaseData, and keeps the weekday selections.
        workrest_type = 0
        workrest_starttime = 0L
        workrest_length = 0
        workrest_alert = -1
        workrest_type1 = 0
        workrest_weeks = ""
        hour = 0
        minute = 0
        startHour = 0
        startMinute = 0
        workrest_id = 0
        findViewById<NumberPickerView>(R.id.npHour).value = 0
        findViewById<NumberPickerView>(R.id.npMinute).value = 0
        findViewById<TypefaceTextView>(R.id.tvSelectHour).text = ""
        findViewById<TypefaceTextView>(R.id.tvSelectMinute).text = ""
        findViewById<TypefaceTextView>(R.id.tvSelectRemindMinute).text = ""
        findViewById<TypefaceTextView>(R.id.tvSelect).text = ""
        findViewById<SwitchButton>(R.id.btRingSwitch).isChecked = true
    }

    private fun click() {
        findViewById<TypefaceTextView>(R.id.tvCancel).onClickScale {
            // Dismissing before release means a reopened dialog starts with empty fields.
            dialog?.dismiss()
            release()
        }
        findViewById<SwitchButton>(R.id.btRingSwitch).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<RelativeLayout>(R.id.relAlert).VShow()
                    findViewById<TypefaceTextView>(R.id.tvRemindRingStatus).text = "开启"
                } else {
                    findViewById<RelativeLayout>(R.id.relAlert).VDismiss()
                    findViewById<TypefaceTextView>(R.id.tvRemindRingStatus).text = "关闭"
                }
            }
        })
        // New entries start with the reminder on. An entity in setBaseData may turn it off, and
        // release() turns it on again.
        findViewById<SwitchButton>(R.id.btRingSwitch).isChecked = true
        // The wheels write only startHour and startMinute; a loaded entity seeds both in
        // setBaseData.
        findViewById<NumberPickerView>(R.id.npHour).setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                startHour = newVal
            }
        })
        findViewById<NumberPickerView>(R.id.npMinute).setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener {
            override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                startMinute = newVal * 10
            }
        })
        findViewById<HSpaceTextView>(R.id.tvSure).onClickScale {
            // Cleared first because the repeat branch appends to it. Otherwise, a tap rejected by
            // the later start-time check would leave weekdays that the next tap appends to again.
            workrest_weeks = ""
            // Calendar.getInstance uses the device's default time zone, so the base is local
            // midnight.
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = Date(currentTime)
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0

            // Epoch seconds of midnight plus the chosen offset; milliseconds stay on the calendar,
            // but the division by 1000 drops them. 08:30 adds 8 * 3600 + 30 * 60 = 30600.
            workrest_starttime =
                calendar.timeInMillis / 1000 + startHour * 60 * 60 + startMinute * 60
            // The checks run in this order: service, duration, reminder, weekdays, start time.
            // Each failing check shows a toast and returns with the dialog open and all inputs
            // kept.
            if (workrest_type == 3 && workrest_type1 == 0) {
                Toast.makeText(context, "请选择服务类型", Toast.LENGTH_SHORT).show()
                return@onClickScale
            }
            workrest_length = hour * 60 + minute
            if (workrest_length == 0) {
                Toast.makeText(context, "请选择持续时间", Toast.LENGTH_SHORT).show()
                return@onClickScale
            }
            // The switch itself is read here, not a field, so its current state decides whether a
            // reminder is required.
            if (findViewById<SwitchButton>(R.id.btRingSwitch).isChecked) {
                if (workrest_alert == -1) {
                    Toast.makeText(context, "请选择提醒时间", Toast.LENGTH_SHORT).show()
                    return@onClickScale
                }
            } else {
                workrest_alert = -1
            }
            val entity = UserEntity()
            entity.workrest_id = workrest_id
            entity.workrest_type = workrest_type
            entity.workrest_starttime = workrest_starttime
            entity.workrest_length = workrest_length
            entity.workrest_alert = workrest_alert
            // workrest_type1 goes out only for service entries; other kinds leave the entity's
            // default.
            if (workrest_type == 3) {
                entity.workrest_type1 = workrest_type1
            }

            //重复新增,选择周期
            if (addType == 2) {
                // Repeating course, study and service entries send the selected positions as
                // weekIndex values joined by commas, so positions 0 and 2 give "1,3" once take
                // drops the trailing comma. Kinds 4 and 5 get no weekdays here.
                if (workrest_type == 1 || workrest_type == 2 || workrest_type == 3) {
                    for (i in weekList.indices) {
                        if (weekList[i].click) {
                            workrest_weeks += weekIndex[i].toString() + ","
                        }
                    }
                    if (workrest_weeks.isEmpty()) {
                        Toast.makeText(context, "请选择星期", Toast.LENGTH_SHORT).show()
                        return@onClickScale
                    }
                    workrest_weeks = workrest_weeks.take(workrest_weeks.length - 1)
                    entity.workrest_weeks = workrest_weeks
                }
            } else {//不需要选择周期的,传当前周几
                // Single entries send the weekday of currentTime: Monday to Saturday as 1 to 6,
                // Sunday as 0, and -1 if the label matches none.
                val week = getWeekOfDate(currentTime)
                workrest_weeks = when (week) {
                    "星期一" -> "1"
                    "星期二" -> "2"
                    "星期三" -> "3"
                    "星期四" -> "4"
                    "星期五" -> "5"
                    "星期六" -> "6"
                    "星期日" -> "0"
                    else -> "-1"
                }
                entity.workrest_weeks = workrest_weeks
            }
            // Runs after either branch, so an edit always sends currentTime's weekday and replaces
            // any repeat selection.
            if (edit) { //编辑情况下,传当前周几
                val week = getWeekOfDate(currentTime)
                workrest_weeks = when (week) {
                    "星期一" -> "1"
                    "星期二" -> "2"
                    "星期三" -> "3"
                    "星期四" -> "4"
                    "星期五" -> "5"
                    "星期六" -> "6"
                    "星期日" -> "0"
                    else -> "-1"
                }
                entity.workrest_weeks = workrest_weeks
            }
            //共修
            if (workrest_type == 4 || workrest_type == 5) {
                entity.workrest_type = workrest_type
            }
            // Applies to every kind but course, so only course entries may start at 00:00. An
            // edited entry loaded at midnight needs a wheel change to pass.
            if (workrest_type != 1 && startHour == 0 && startMinute == 0) {//非定课,选择了时长,但是没改时间
                Toast.makeText(context, "时间错误,请重新选择", Toast.LENGTH_SHORT).show()
                return@onClickScale
            }
            // The entity is a fresh object, so release clearing the fields afterwards does not
            // change what the callback received.
            if (edit) {
                mClick?.edit(entity)
            } else {
                mClick?.sure(entity)
            }
            dialog?.dismiss()
            release()
        }

        findViewById<TypefaceTextView>(R.id.tvSelect).onClickScale {
            // servicePop exists only after setServiceList; a tap before that throws for the
            // uninitialized lateinit.
            servicePop.showDown()
        }
        findViewById<TypefaceTextView>(R.id.tvSelectMinute).onClickScale {
            minPop.showDown()
        }
        findViewById<TypefaceTextView>(R.id.tvSelectHour).onClickScale {
            hourPop.showDown()
        }
        findViewById<TypefaceTextView>(R.id.tvSelectRemindMinute).onClickScale {
            remindPop.showDown()
        }
        // These two buttons switch together entries between kinds 4 and 5 by setting workrest_type
        // directly, and the highlighted drawable marks the choice.
        findViewById<TypefaceTextView>(R.id.tvGroup).onClickPro {
            findViewById<TypefaceTextView>(R.id.tvGroup).setBackgroundResource(R.drawable.bt_together1)
            findViewById<TypefaceTextView>(R.id.tvCourse).setBackgroundResource(R.drawable.bt_together2)
            workrest_type = 4
        }
        findViewById<TypefaceTextView>(R.id.tvCourse).onClickPro {
            findViewById<TypefaceTextView>(R.id.tvGroup).setBackgroundResource(R.drawable.bt_together2)
            findViewById<TypefaceTextView>(R.id.tvCourse).setBackgroundResource(R.drawable.bt_together1)
            workrest_type = 5
        }
    }


    /**
     * Draws each weekday cell from a UserEntity, using medal_title as the name and click as the
     * selected flag.
     */
    class WeekAdapter(any: Any) : RecyclerAdapter(any), RecyclerData {
        override fun getLayoutResId(): Int {
            return R.layout.item_week
        }

        override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context) {
            val userEntity = getEntity(position) as UserEntity

            holder?.let {
                val textView: TextView = it.getTextView(R.id.tvText)
                textView.text = userEntity.medal_title
                // Both branches set background and text color, so a recycled cell never keeps the
                // previous item's look.
                if (userEntity.click) {
                    textView.setBackgroundResource(R.drawable.bg_week1)
                    textView.setTextColor(context.resources.getColor(R.color.color_ffff))
                } else {
                    textView.setBackgroundResource(R.drawable.bg_week2)
                    textView.setTextColor(context.resources.getColor(R.color.color_ffff_80))
                }
            }
        }
    }
}
