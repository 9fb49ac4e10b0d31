/*
 * Presents a dialog form that builds one schedule entry as a UserEntity. It takes a start time
 * from an AM/PM toggle and two index pickers, a duration and reminder lead from list popups, a
 * repeat cycle with an optional weekday grid, and a service type for the third kind. setBaseData
 * picks the kind and, given an entity, prefills the form; setServiceList supplies the service
 * choices; setSure registers the receiver. Every widget handler writes into shared private fields.
 * The confirm handler validates those fields, converts them to seconds and minutes, hands a new
 * UserEntity to OnSureClick, then dismisses and calls release so the next showing starts blank.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.telnotec.utils.vhlibrary.VInvisible
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.crvlibrary.CleverRecyclerView
import com.telnotec.view.crvlibrary.RecyclerData
import com.telnotec.view.library.AlertBaseView
import java.util.Calendar
import java.util.Date

/**
 * Holds the whole form state in mutable fields instead of reading widgets at confirm time, so
 * every handler that changes a widget must also update its field, and release must reset both.
 */
class SetRestTimeView(context: Context) : AlertBaseView(context) {

    /**
     * Zero for a new entry; setBaseData copies an edited entry's id here, and confirm sends it
     * back unchanged.
     */
    private var workrest_id = 0
    /**
     * Kind set by setBaseData: 1 for COURSE, 2 for STUDY, 3 for SERVICE; only kind 3 requires a
     * service choice on confirm.
     */
    private var workrest_type = 0
    /**
     * Start in seconds since the epoch, computed only on confirm from midnight of currentTime plus
     * the picked clock time.
     */
    private var workrest_starttime = 0L
    /**
     * Duration in minutes, set on confirm to hour * 60 + minute; zero is rejected there.
     */
    private var workrest_length = 0
    /**
     * Repeat code written by the four repeat buttons: 1 for tvEveryDay, 2 for tvEveryWeek, 4 for
     * tvEveryMonth, 5 for tvEveryNone.
     */
    private var workrest_cycle = 1
    /**
     * Reminder lead from the reminder popup; -1 means none chosen, and confirm forces -1 when the
     * switch is off.
     */
    private var workrest_alert = -1
    /**
     * Service id chosen in the service popup, 0 until one is picked.
     */
    private var workrest_type1 = 0
    /**
     * Comma-joined weekday numbers from weekIndex, e.g. the first and third grid days give "1,3";
     * confirm sends it only when the cycle is 2.
     */
    private var workrest_weeks = ""

    /**
     * Duration parts from the hour and minute popups, combined into workrest_length on confirm.
     */
    private var hour = 0//持续时间
    private var minute = 0
    /**
     * Start clock on a 12-hour face: startHour is 1 to 12, or 0 while nothing is picked;
     * startMinute is a multiple of 10 when the picker sets it.
     */
    private var startHour = 0 //开始时间
    private var startMinute = 0
    private var am = 0//0 未选 1 am 2 pm


    private lateinit var servicePop: SingleText
    private lateinit var hourPop: SingleText
    private lateinit var minPop: SingleText
    private lateinit var remindPop: SingleText
    /**
     * The four repeat buttons; changeBackground highlights exactly one of them.
     */
    private lateinit var tvList: MutableList<TextView>
    private lateinit var serviceList: MutableList<ServiceEntity>

    private var mClick: OnSureClick? = null

    /**
     * Timestamp in milliseconds from setBaseData; only its calendar day is used, as the midnight
     * that the start time is added to.
     */
    private var currentTime = 0L

    /**
     * Maps grid position i to day number i + 1 for workrest_weeks.
     */
    private lateinit var weekIndex: Array<Int>

    override fun getLayoutId(): Int {
        return R.layout.layout_set_rest_time
    }

    /**
     * tvList is filled here, before any repeat button can be tapped, because their handlers and
     * release call changeBackground over it.
     */
    override fun initView() {
        setOutside(false)
        setMarginLeft(0f)
        setMarginRight(0f)
        setMarginTop(60f)
        setMarginBottom(0f)
        tvList = ArrayList()
        serviceList = ArrayList()
        weekIndex = arrayOf(1, 2, 3, 4, 5, 6, 7)
        tvList.add(findViewById(R.id.tvEveryDay))
        tvList.add(findViewById(R.id.tvEveryWeek))
        tvList.add(findViewById(R.id.tvEveryMonth))
        tvList.add(findViewById(R.id.tvEveryNone))

        // The pickers hold indexes, not clock values: hour index 0 to 11 means 1 to 12 o'clock and
        // minute index 0 to 5 means 0 to 50 minutes, as the listeners in click() convert them.
        findViewById<NumberPickerView>(R.id.npHour).minValue = 0
        findViewById<NumberPickerView>(R.id.npHour).maxValue = 11

        findViewById<NumberPickerView>(R.id.npMinute).minValue = 0
        findViewById<NumberPickerView>(R.id.npMinute).maxValue = 5

        // click() only registers handlers; initWeekList also sets workrest_weeks to today's day
        // number when today's name matches an arr_week entry.
        click()
        initWeekList()
        hourPop()
        minutePop()
        remindPop()


    }

    override fun initData() {

    }

    /**
     * Posting defers the scroll until the view has been laid out, then jumps the scroll view to
     * its top.
     */
    fun scroll2Top() {
        findViewById<NestedScrollView>(R.id.nsRest).post {
            findViewById<NestedScrollView>(R.id.nsRest).fullScroll(View.FOCUS_UP)
        }
    }

    /**
     * Rebuilds the service popup from the given list on each call. The label is restored only when
     * workrest_type1 is already non-zero, so an edited SERVICE entry shows its service name only
     * if setBaseData ran before this call.
     */
    fun setServiceList(argList: ArrayList<ServiceEntity>) {
        serviceList.clear()
        serviceList.addAll(argList)
        servicePop = SingleText(context, findViewById(R.id.tvSelect),
            object : SingleText.OnClickListener {
                override fun onClick(position: Int) {
                    findViewById<TypefaceTextView>(R.id.tvSelect).text =
                        argList[position].service_name
                    // The id comes from serviceList, the copy made above, which has argList's
                    // order; service_id must parse as an integer.
                    workrest_type1 = serviceList[position].service_id.toInt()
                    servicePop.showDown()
                }
            }, getScreenWidth(), 500
        )
        servicePop.setBackground(R.drawable.rect_c26_343a_solid)
        servicePop.update(argList.map { it.service_name }.toMutableList())

        // Matches by comparing the stored int id, as text, with service_id; with no match the
        // label is left as it was.
        if (workrest_type1 != 0) {
            for (service in argList) {
                if (workrest_type1.toString() == service.service_id) {
                    findViewById<TypefaceTextView>(R.id.tvSelect).text = service.service_name
                }
            }
        }
    }

    /**
     * Each popup row's text is both its label and its value, so every hour_display entry must
     * parse as an integer; the chosen row sets the duration hours.
     */
    private fun hourPop() {
        context.resources.getStringArray(R.array.hour_display).run {
            hourPop = SingleText(context, findViewById(R.id.tvSelectHour),
                object : SingleText.OnClickListener {
                    override fun onClick(position: Int) {
                        findViewById<TypefaceTextView>(R.id.tvSelectHour).text = this@run[position]
                        hour = this@run[position].toInt()
                        hourPop.showDown()
                    }
                }, getScreenWidth(), 500
            )
            hourPop.setBackground(R.drawable.rect_c26_343a_solid)
            hourPop.update(this.toMutableList())
        }
    }

    /**
     * Same pattern as hourPop with arr_10min, whose entries must also be integers; the chosen row
     * becomes the duration minutes.
     */
    private fun minutePop() {
        context.resources.getStringArray(R.array.arr_10min).run {
            minPop = SingleText(context, findViewById(R.id.tvSelectMinute),
                object : SingleText.OnClickListener {
                    override fun onClick(position: Int) {
                        findViewById<TypefaceTextView>(R.id.tvSelectMinute).text = this@run[position]
                        minute = this@run[position].toInt()
                        minPop.showDown()
                    }
                }, getScreenWidth(), 500
            )
            minPop.setBackground(R.drawable.rect_c26_343a_solid)
            minPop.update(this.toMutableList())
        }
    }

    /**
     * Same pattern with minute_display; the chosen integer becomes workrest_alert and replaces the
     * -1 that confirm rejects while the reminder switch is on.
     */
    private fun remindPop() {
        context.resources.getStringArray(R.array.minute_display).run {
            remindPop = SingleText(context, findViewById(R.id.tvSelectRemindMinute),
                object : SingleText.OnClickListener {
                    override fun onClick(position: Int) {
                        findViewById<TypefaceTextView>(R.id.tvSelectRemindMinute).text =
                            this@run[position]
                        workrest_alert = this@run[position].toInt()
                        remindPop.showDown()
                    }
                }, getScreenWidth(), 500
            )
            remindPop.setBackground(R.drawable.rect_c26_343a_solid)
            remindPop.update(this.toMutableList())
        }
    }

    /**
     * Call before showing. The type fixes workrest_type and which rows appear: COURSE hides the
     * hour popup, so its duration is set in minutes only, and only SERVICE shows the service row.
     * Without an entity, the repeat section is shown and the other fields keep their reset values.
     * With an entity, every field is copied, the widgets are moved to match, and the repeat
     * section is hidden, so an edited entry keeps its stored cycle and weeks.
     */
    fun setBaseData(type: SelectRestView.TVTYPE, entity: UserEntity?, time: Long) {
        currentTime = time
        when (type) {
            SelectRestView.TVTYPE.COURSE -> {
                findViewById<HSpaceTextView>(R.id.tvTitle).text = "定课作息设置"
                VDismiss(findViewById<RelativeLayout>(R.id.relServiceType))
                VDismiss(findViewById<TypefaceTextView>(R.id.tvSelectHour))
                VDismiss(findViewById<TypefaceTextView>(R.id.tvHourText))
                workrest_type = 1
            }
            SelectRestView.TVTYPE.STUDY -> {
                findViewById<HSpaceTextView>(R.id.tvTitle).text = "自修作息设置"
                VDismiss(findViewById<RelativeLayout>(R.id.relServiceType))
                VShow(findViewById<TypefaceTextView>(R.id.tvSelectHour))
                VShow(findViewById<TypefaceTextView>(R.id.tvHourText))
                workrest_type = 2
            }
            SelectRestView.TVTYPE.SERVICE -> {
                findViewById<HSpaceTextView>(R.id.tvTitle).text = "服务大众作息设置"
                VShow(findViewById<RelativeLayout>(R.id.relServiceType))
                VShow(findViewById<TypefaceTextView>(R.id.tvSelectHour))
                VShow(findViewById<TypefaceTextView>(R.id.tvHourText))
                workrest_type = 3
            }
            else -> {
            }
        }
        VShow(findViewById<LinearLayout>(R.id.linRepeat))

        if(entity!= null){
            workrest_id = entity.workrest_id
            workrest_starttime = entity.workrest_starttime
            workrest_length = entity.workrest_length
            workrest_cycle = entity.workrest_cycle
            workrest_alert = entity.workrest_alert
            workrest_type1 = entity.workrest_type1
            workrest_weeks = entity.workrest_weeks
            // stampToDate with pattern "a" yields the AM/PM marker; only the morning marker
            // selects AM (am = 1), and any other text selects PM.
            if (stampToDate(entity.workrest_starttime.toString(), "a") == "上午") {
                findViewById<TypefaceTextView>(R.id.tvAM).setTextColor(resources.getColor(R.color.color_01b9))
                findViewById<TypefaceTextView>(R.id.tvPM)
                    .setTextColor(resources.getColor(R.color.color_ffff_50))
                am = 1
            } else {
                findViewById<TypefaceTextView>(R.id.tvPM).setTextColor(resources.getColor(R.color.color_01b9))
                findViewById<TypefaceTextView>(R.id.tvAM)
                    .setTextColor(resources.getColor(R.color.color_ffff_50))
                am = 2
            }
            //设置hour
            var hourData = stampToDate(entity.workrest_starttime.toString(), "hh")
            // "hh" gives the 12-hour value 01 to 12, so the picker index is one less; e.g. 3 PM
            // gives "03", index 2, startHour 3.
            findViewById<NumberPickerView>(R.id.npHour).value = hourData.toInt() - 1
            startHour = hourData.toInt()
            //设置mintue
            var minuteData = stampToDate(entity.workrest_starttime.toString(), "mm")
            // The minute picker only has tens, so 35 puts it at index 3 (30), while startMinute
            // keeps exactly 35 until the picker is moved.
            findViewById<NumberPickerView>(R.id.npMinute).value = minuteData.toInt() / 10
            startMinute = minuteData.toInt()

            // Uses the stored entity's kind, not the type argument: kind 1 shows the whole length
            // as minutes, and other kinds split it, e.g. 95 becomes hour 1 and minute 35.
            if (entity.workrest_type == 1) {
                findViewById<TypefaceTextView>(R.id.tvSelectMinute).text = "${entity.workrest_length}"
                minute = entity.workrest_length
            } else {
                findViewById<TypefaceTextView>(R.id.tvSelectHour).text =
                    "${entity.workrest_length / 60}"
                findViewById<TypefaceTextView>(R.id.tvSelectMinute).text =
                    "${entity.workrest_length - entity.workrest_length / 60 * 60}"
                hour = entity.workrest_length / 60
                minute = entity.workrest_length - entity.workrest_length / 60 * 60
            }

            // Hiding the repeat section leaves the entity's copied cycle and weeks as they are.
            VDismiss(findViewById<LinearLayout>(R.id.linRepeat))

            findViewById<TypefaceTextView>(R.id.tvSelectRemindMinute).text =
                "${entity.workrest_alert}"

            // The switch is on exactly when the stored entry has a reminder.
            findViewById<SwitchButton>(R.id.btRingSwitch).isChecked = entity.workrest_alert != -1
        }

    }

    fun setSure(sure: OnSureClick) { //确定回调
        mClick = sure
    }

    /**
     * Receives the entry built on confirm; it is called before the dialog is dismissed and the
     * fields are reset.
     */
    interface OnSureClick {
        fun sure(userEntity: UserEntity)
    }

    /**
     * Gives the tapped repeat button the selected background and all others the plain one.
     */
    private fun changeBackground(tv: TextView) { //设置选择
        tvList.forEach {
            if (it == tv) {
                it.setBackgroundResource(R.drawable.ic_repeat1)
            } else {
                it.setBackgroundResource(R.drawable.ic_repeat2)
            }
        }
    }

    /**
     * Builds a fresh adapter and day list on every call, so release can use it to reset the grid.
     * Each UserEntity row carries a day name in medal_title and its selection in click.
     */
    private fun initWeekList() { // 初始化 重复星期
        findViewById<TypefaceTextView>(R.id.tvWeek).text =
            getWeekOfDate(System.currentTimeMillis())
        val adapter = WeekAdapter(this)
        findViewById<CleverRecyclerView>(R.id.rvWeek).buildGridLayout(adapter, 7)
        val list = ArrayList<UserEntity>()
        context.resources.getStringArray(R.array.arr_week).run {
            // sb holds the label text: a two-character prefix followed by the chosen day names and
            // commas; setLength(2) below cuts it back to the prefix alone.
            val sb = StringBuffer()
            var week = ""
            sb.append("星期")
            for (i in this.indices) {
                val day = UserEntity()
                day.medal_title = this[i]
                // The label starts as today's name from getWeekOfDate. The arr_week entry it
                // contains is remembered in week, marked and kept as the only default day.
                if (findViewById<TypefaceTextView>(R.id.tvWeek).text.contains(this[i])) {
                    week = this[i]
                    day.click = true
                    workrest_weeks = weekIndex[i].toString()
                    // Appends the day and a comma, then deletes that trailing comma, so the label
                    // reads the prefix plus today's name.
                    sb.append(week + ",")
                    findViewById<TypefaceTextView>(R.id.tvWeek).text =
                        sb.deleteCharAt(sb.length - 1).toString()
                }
                list.add(day)
            }
            // Each tap toggles one day, then rebuilds both workrest_weeks and the label from
            // scratch over every row in grid order, so the result never depends on tap order.
            adapter.setOnItemClick(object : ViewOnItemClick {
                override fun setOnItemClickListener(v: View?, position: Int) {
                    sb.setLength(2)
                    workrest_weeks=""
                    // The adapter's data is treated as an ArrayList of UserEntity; the tapped
                    // row's click flag is flipped and the list is set on the grid again.
                    adapter.baseData?.let {
                        (it as ArrayList<UserEntity>).let { arr ->
                            arr[position].click = !arr[position].click
                            findViewById<CleverRecyclerView>(R.id.rvWeek).builder.setData(arr)
                            for (i in arr.indices) {
                                if (arr[i].click) {
                                    sb.append(arr[i].medal_title + ",")
                                    workrest_weeks+= weekIndex[i].toString() +","
                                }
                            }
                            // The trailing comma is trimmed from both strings. With nothing
                            // chosen, the label is emptied and workrest_weeks stays empty, which
                            // confirm rejects for the weekly cycle.
                            if(workrest_weeks.isNotEmpty()){
                                workrest_weeks = workrest_weeks.take(workrest_weeks.length - 1)
                                findViewById<TypefaceTextView>(R.id.tvWeek).text =
                                    sb.deleteCharAt(sb.length - 1).toString()
                            }else{
                                findViewById<TypefaceTextView>(R.id.tvWeek).text =""
                                sb.setLength(2)
                            }
                            val select = ArrayList<UserEntity>()
                            for (i in arr) {
                                if (i.click) {
                                    select.add(i)
                                }
                            }
                            // Choosing every day of the week is turned into the daily cycle:
                            // tvEveryDay's click hides the grid and sets workrest_cycle to 1, then
                            // the grid falls back to today alone. If no row matched today, week is
                            // empty and no day stays selected.
                            if (select.size == 7) { //重复循环7天 设置成每日
                                sb.setLength(2)
                                findViewById<TypefaceTextView>(R.id.tvEveryDay).performClick()
                                workrest_weeks = ""
                                for (i in arr.indices) {
                                    arr[i].click = false
                                    if (week == arr[i].medal_title) {
                                        arr[i].click = true
                                        sb.append(week + ",")
                                        workrest_weeks= weekIndex[i].toString()
                                        findViewById<TypefaceTextView>(R.id.tvWeek).text =
                                            sb.deleteCharAt(sb.length - 1).toString()
                                    }
                                }
                                findViewById<CleverRecyclerView>(R.id.rvWeek).builder.setData(arr)
                            }
                        }
                    }
                }
            })
        }

        // Shows the initial rows, with today marked when it matched.
        findViewById<CleverRecyclerView>(R.id.rvWeek).builder.setData(list)
    }

    /**
     * Restores every field and widget to the new-entry state, so the next showing does not inherit
     * the last one. The repeat choice returns to daily, the week grid to today alone and the
     * reminder to on.
     */
    private fun release() {
        workrest_type = 0
        workrest_starttime = 0L
        workrest_length = 0
        workrest_cycle = 1
        workrest_alert = -1
        workrest_type1 = 0
        workrest_weeks = ""
        hour = 0
        minute = 0
        startHour = 0
        startMinute = 0
        workrest_id = 0
        am = 0
        // Picker index 0 shows 1 o'clock and minute 0, but startHour and am are back at 0, so
        // confirm again demands an AM/PM tap.
        findViewById<NumberPickerView>(R.id.npHour).value = 0
        findViewById<NumberPickerView>(R.id.npMinute).value = 0
        findViewById<TypefaceTextView>(R.id.tvAM).setTextColor(resources.getColor(R.color.color_ffff_50))
        findViewById<TypefaceTextView>(R.id.tvPM).setTextColor(resources.getColor(R.color.color_ffff_50))

        findViewById<TypefaceTextView>(R.id.tvSelectHour).text = ""
        findViewById<TypefaceTextView>(R.id.tvSelectMinute).text = ""
        findViewById<TypefaceTextView>(R.id.tvSelectRemindMinute).text = ""
        findViewById<TypefaceTextView>(R.id.tvSelect).text = ""

        VDismiss(findViewById<LinearLayout>(R.id.linRepeatWeek))
        VInvisible(findViewById<ImageView>(R.id.ivWeek))
        changeBackground(findViewById(R.id.tvEveryDay))
        workrest_cycle = 1
        // initWeekList rebuilds the adapter and rewrites workrest_weeks, cleared above, to today's
        // day number.
        initWeekList()
        findViewById<SwitchButton>(R.id.btRingSwitch).isChecked = true
    }

    /**
     * Wires every widget once, from initView; each handler updates the shared fields that confirm
     * reads.
     */
    private fun click() {
        findViewById<TypefaceTextView>(R.id.tvCancel).onClickScale {
            // Cancel sends nothing to mClick and clears everything for the next showing.
            dialog?.dismiss()
            release()
        }
        // The switch only shows or hides the reminder row and sets its status text; it never
        // touches workrest_alert, which confirm settles.
        findViewById<SwitchButton>(R.id.btRingSwitch).setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                if (isChecked) {
                    VShow(findViewById<RelativeLayout>(R.id.relAlert))
                    VShow(findViewById<View>(R.id.vLine1))
                    findViewById<TypefaceTextView>(R.id.tvRemindRingStatus).text = "开启"
                } else {
                    VDismiss(findViewById<RelativeLayout>(R.id.relAlert))
                    VDismiss(findViewById<View>(R.id.vLine1))
                    findViewById<TypefaceTextView>(R.id.tvRemindRingStatus).text = "关闭"
                }
            }
        })
        findViewById<SwitchButton>(R.id.btRingSwitch).isChecked = true

        // Changing AM/PM moves both pickers back to index 0, and startHour and startMinute to
        // what index 0 stands for (hour 1, minute 0).
        findViewById<TypefaceTextView>(R.id.tvAM).onClickScale {
            findViewById<TypefaceTextView>(R.id.tvAM).setTextColor(resources.getColor(R.color.color_01b9))
            findViewById<TypefaceTextView>(R.id.tvPM)
                .setTextColor(resources.getColor(R.color.color_ffff_50))
            findViewById<NumberPickerView>(R.id.npHour).value = 0
            findViewById<NumberPickerView>(R.id.npMinute).value = 0
            startHour = 1
            startMinute = 0
            am = 1
        }
        findViewById<TypefaceTextView>(R.id.tvPM).onClickScale {
            findViewById<TypefaceTextView>(R.id.tvPM).setTextColor(resources.getColor(R.color.color_01b9))
            findViewById<TypefaceTextView>(R.id.tvAM)
                .setTextColor(resources.getColor(R.color.color_ffff_50))
            findViewById<NumberPickerView>(R.id.npHour).value = 0
            findViewById<NumberPickerView>(R.id.npMinute).value = 0
            startHour = 1
            startMinute = 0
            am = 2
        }
        findViewById<NumberPickerView>(R.id.npHour).setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener {
            override fun onValueChange(
                picker: NumberPickerView?,
                oldVal: Int,
                newVal: Int
            ) {
                // Stores the clock hour: index 0 is 1 o'clock and index 11 is 12.
                startHour = newVal + 1
            }
        })
        findViewById<NumberPickerView>(R.id.npMinute)
            .setOnValueChangedListener(object : NumberPickerView.OnValueChangeListener {
                override fun onValueChange(
                    picker: NumberPickerView?,
                    oldVal: Int,
                    newVal: Int
                ) {
                    // Index 0 to 5 gives 0 to 50 minutes.
                    startMinute = newVal * 10
                }
            })
        // Only the weekly button shows the weekday grid; the other buttons hide it and its icon.
        // workrest_weeks is left alone, since confirm sends it only for cycle 2.
        findViewById<TypefaceTextView>(R.id.tvEveryDay).onClickPro {
            VDismiss(findViewById<LinearLayout>(R.id.linRepeatWeek))
            VInvisible(findViewById<ImageView>(R.id.ivWeek))
            changeBackground(findViewById(R.id.tvEveryDay))
            workrest_cycle = 1
        }
        findViewById<TypefaceTextView>(R.id.tvEveryWeek).onClickPro {
            VShow(findViewById<LinearLayout>(R.id.linRepeatWeek))
            VShow(findViewById<ImageView>(R.id.ivWeek))
            changeBackground(findViewById(R.id.tvEveryWeek))
            workrest_cycle = 2
        }
        findViewById<TypefaceTextView>(R.id.tvEveryMonth).onClickPro {
            VDismiss(findViewById<LinearLayout>(R.id.linRepeatWeek))
            VInvisible(findViewById<ImageView>(R.id.ivWeek))
            changeBackground(findViewById(R.id.tvEveryMonth))
            workrest_cycle = 4
        }
        findViewById<TypefaceTextView>(R.id.tvEveryNone).onClickPro {
            VDismiss(findViewById<LinearLayout>(R.id.linRepeatWeek))
            VInvisible(findViewById<ImageView>(R.id.ivWeek))
            changeBackground(findViewById(R.id.tvEveryNone))
            workrest_cycle = 5
        }
        // Validation runs in this order and stops at the first failure with a toast: start time,
        // duration, reminder, service, weekdays. Fields computed before a failure stay set, but
        // the next tap recomputes them.
        findViewById<HSpaceTextView>(R.id.tvSure).onClickScale {
            // startHour only leaves 0 through the hour picker's listener (which stores index + 1),
            // an AM/PM tap (which stores hour 1) or an edited entry, and am only leaves 0 through
            // an AM/PM tap or an edited entry, so either condition means no start time was picked.
            if((startHour == 0 && startMinute == 0)||am == 0){
                Toast.makeText(context,"请选择开始时间",Toast.LENGTH_SHORT).show()
                return@onClickScale
            }
            // Anchors the start to midnight of currentTime's day in the device's default time
            // zone.
            val cal : java.util.Calendar = java.util.Calendar.getInstance()

            cal.time = Date(currentTime);
            cal[java.util.Calendar.HOUR_OF_DAY] = 0
            cal[java.util.Calendar.MINUTE] = 0
            cal[java.util.Calendar.SECOND] = 0

            // MILLISECOND is not cleared, but the division drops the remaining 0 to 999 ms, so
            // this is exact midnight in seconds.
            val nowStartTime : Long = cal.timeInMillis / 1000

            // The start is kept in seconds: midnight of currentTime plus the 12-hour clock value,
            // 12 counting as 0, shifted by 12 hours for PM. Example: PM, hour index 2 gives
            // startHour 3, then 15 * 3600 = 54000, plus minute index 3 adds 30 * 60 = 1800.
            workrest_starttime = if(am == 1){ //上午
                nowStartTime + startHour % 12 * 60 * 60
            }else{//下午
                nowStartTime + (startHour % 12 + 12) * 60 * 60
            }
            workrest_starttime += startMinute * 60

            // E.g. hour 1 and minute 30 give 90. For COURSE the hour popup is hidden, so normally
            // only minute contributes.
            workrest_length = hour * 60 + minute

            if(workrest_length == 0){
                Toast.makeText(context,"请选择持续时间",Toast.LENGTH_SHORT).show()
                return@onClickScale
            }

            // With the switch on, a lead must have been picked; with it off, any earlier pick is
            // discarded as -1.
            if(findViewById<SwitchButton>(R.id.btRingSwitch).isChecked){
                if (workrest_alert == -1) {
                    Toast.makeText(context,"请选择提醒时间",Toast.LENGTH_SHORT).show()
                    return@onClickScale
                }
            }else{ //没选
                workrest_alert = -1
            }

            if(workrest_type == 3 && workrest_type1 == 0){
                Toast.makeText(context,"请选择服务类型",Toast.LENGTH_SHORT).show()
                return@onClickScale
            }
            val data = UserEntity()
            data.workrest_id = workrest_id
            data.workrest_type = workrest_type
            data.workrest_starttime = workrest_starttime
            data.workrest_length = workrest_length
            data.workrest_cycle = workrest_cycle
            data.workrest_alert = workrest_alert
            // workrest_type1 is sent only for SERVICE; other kinds leave the new entity's default.
            if (workrest_type == 3){
                data.workrest_type1 = workrest_type1
            }
            // Weekdays are checked last and sent only for the weekly cycle; other cycles leave the
            // entity's default.
            if(workrest_cycle == 2){ //每周重复
                if(workrest_weeks.isEmpty()){
                    Toast.makeText(context,"请选择循环日期",Toast.LENGTH_SHORT).show()
                    return@onClickScale
                }
                data.workrest_weeks = workrest_weeks
            }
            // The callback gets a separate object holding copied values, so release resetting the
            // fields afterwards does not change it.
            mClick?.sure(data)

            dialog?.dismiss()
            release()
        }
        // setServiceList must run before this label is tapped, since servicePop is a lateinit
        // created only there.
        findViewById<TypefaceTextView>(R.id.tvSelect).onClickScale { servicePop.showDown() }
        findViewById<TypefaceTextView>(R.id.tvSelectMinute).onClickScale { minPop.showDown() }
        findViewById<TypefaceTextView>(R.id.tvSelectHour).onClickScale { hourPop.showDown() }
        findViewById<TypefaceTextView>(R.id.tvSelectRemindMinute).onClickScale { remindPop.showDown() }
    }

    /**
     * Binds one weekday row: its name goes on tvName, with bg_week1 and color_ffff text when
     * selected, otherwise bg_week2 and color_ffff_80 text.
     */
    class WeekAdapter(any: Any) : RecyclerAdapter(any), RecyclerData {
        override fun getLayoutResId(): Int {
            return R.layout.item_week
        }
        override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context) {
            val data = getEntity(position) as UserEntity
            holder?.getTextView(R.id.tvName)?.run {
                text = data.medal_title
                if (data.click) {
                    setBackgroundResource(R.drawable.bg_week1)
                    setTextColor(context.resources.getColor(R.color.color_ffff))
                } else {
                    setBackgroundResource(R.drawable.bg_week2)
                    setTextColor(context.resources.getColor(R.color.color_ffff_80))
                }
            }
        }
    }
}
