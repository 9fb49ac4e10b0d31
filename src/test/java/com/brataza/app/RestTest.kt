/*
 * Robolectric tests of the rest screens: the intro, MyRest1Activity's week grid with entries and
 * templates, the calendar that picks a week, and the older MyRestActivity. Before each test a
 * writable logged-in user is stored in user. Tests drive the UI through taps that run the clock
 * 400 ms, drop-down lists picked by text, and number pickers stepped with their next button. They
 * then compare the entries and templates ServerAccess reads from the server with the lists the
 * activities hold. Times are epoch seconds in the system zone, built by at().
 */
package com.brataza.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brataza.app.ui.activity.MyRest1Activity
import com.brataza.app.ui.activity.MyRestActivity
import com.brataza.app.ui.activity.RestCalendarActivity
import com.brataza.app.ui.activity.RestIntroActivity
import com.brataza.app.ui.view.schedule.ScheduleView
import com.brataza.server.ServerAccess
import com.haibin.calendarview.CalendarView
import com.telnotec.utils.cmhlibrary.getCommonPreference
import com.telnotec.view.crvlibrary.CleverRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** J28–J36: the rest intro, the weekly schedule with its entries and templates, the calendar, the older rest screen. */
class RestTest : AppTest() {
    private lateinit var user: MutableMap<String, Any>
    /**
     * Fixed when the test instance is built; every expected time and column derives from it.
     */
    private val today = LocalDate.now()

    @Before
    fun user() {
        // The cast lets tests set profile fields such as workrest_starttime_class on the user
        // before opening a screen.
        @Suppress("UNCHECKED_CAST")
        user = loggedIn() as MutableMap<String, Any>
    }

    private fun entries() = ServerAccess.restEntries(server, user)
    private fun templates() = ServerAccess.restTemplates(server, user)
    /**
     * Epoch seconds of day at hour:minute in the system zone, e.g. at(today, 9, 30) for 09:30
     * today.
     */
    private fun at(day: LocalDate, hour: Int, minute: Int = 0) = day.atTime(hour, minute).atZone(ZoneId.systemDefault()).toEpochSecond()

    /** Column of a day in the week grid: Sunday first. */
    private fun column(day: LocalDate) = day.dayOfWeek.value % 7

    private fun tap(v: View) {
        v.performClick()
        runFor(400)
    }

    private fun Activity.tap(id: Int) = tap(findViewById<View>(id))
    private fun dialogTap(id: Int) = tap(ShadowDialog.getLatestDialog().findViewById<View>(id))
    /**
     * The RecyclerView that CleverRecyclerView wraps.
     */
    private fun Activity.rv(id: Int) = findViewById<CleverRecyclerView>(id).builder.recyclerView
    private val MyRest1Activity.grid get() = findViewById<ScheduleView>(R.id.svContent)

    /** The item view at [pos], laid out large enough that every item has one. */
    private fun RecyclerView.item(pos: Int): View {
        // A 9000 px tall layout binds a holder for far more positions than a screen would; a
        // position still unbound makes !! throw.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 9000)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Child 2 is clicked as the picker's increase button, times times, without running the clock.
     * add(9, 3, …) saving 09:30 shows the hour starting at 0 and each minute step being ten
     * minutes.
     */
    private fun ViewGroup.next(times: Int) = repeat(times) { getChildAt(2).performClick() }

    /** Opens the drop-down list of [anchor] and picks [text]. */
    private fun pick(anchor: View, text: String) {
        tap(anchor)
        // The list is read from the latest popup the application shows, so the tap above must open
        // it.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rec_list)
        // Searches adapter positions, laying the list out again for each, and taps the first whose
        // tv_text equals text; none matching throws.
        tap(list.item((0 until list.adapter!!.itemCount).first { list.item(it).findViewById<TextView>(R.id.tv_text).text == text }))
    }

    /**
     * Waits until the week's seven days have arrived, since day7List and the grid depend on them.
     */
    private fun open(): MyRest1Activity = launch<MyRest1Activity>().also { a -> assertTrue(until { a.day7List.size == 7 }) }

    /** Adds a 自修 entry through [button] (the week's, or the template's ivAdd) on the selected day at [hour]:[tens]0 lasting [hours] hours with a reminder, as the user does. */
    private fun MyRest1Activity.add(hour: Int, tens: Int, hours: String, button: Int = R.id.ivRight) {
        tap(button)
        tap(mSelectRestView.view.findViewById(R.id.tvStudy))
        val v = mSetRestTimeView.view
        v.findViewById<ViewGroup>(R.id.npHour).next(hour)
        v.findViewById<ViewGroup>(R.id.npMinute).next(tens)
        pick(v.findViewById(R.id.tvSelectHour), hours)
        // The reminder "5" is stored as alert 5.
        pick(v.findViewById(R.id.tvSelectRemindMinute), "5")
        tap(v.findViewById(R.id.tvSure))
    }

    private fun MyRest1Activity.shows(id: Any?) = until { grid.getList().any { it.workrest_id == id } }
    /**
     * Entries whose time is 0 are skipped, so id 0 finds the profile session rather than an empty
     * slot.
     */
    private fun MyRest1Activity.cell(id: Any?) = grid.findViewById<CleverRecyclerView>(R.id.rvSchedule).builder.recyclerView
        .item(grid.getList().indexOfFirst { it.workrest_id == id && it.workrest_time != 0L })

    /**
     * Creates a template of 定课 at 07:00 for 30 minutes on today and two more weekdays (chosen in the dialog's grid,
     * Monday first) and saves it, or saves and applies it; the grid columns of those days.
     */
    private fun MyRest1Activity.newTemplate(name: String, andApply: Boolean): List<Int> {
        // The last template tile opens an empty template editor.
        tap(rv(R.id.rvTemplate).item(templateList.size - 1))
        findViewById<EditText>(R.id.etName).setText(name)
        tap(R.id.ivAdd)
        tap(mSelectRestView.view.findViewById(R.id.tvCourse))
        val v = mSetRestTimeView.view
        v.findViewById<ViewGroup>(R.id.npHour).next(7)
        // Indices in the dialog's Monday-first grid: today, today + 2 and today + 4, modulo 7. On
        // a Friday (value 5) they are 4, 6 and 1, i.e. Friday, Sunday and Tuesday.
        val days = (today.dayOfWeek.value - 1).let { listOf(it, (it + 2) % 7, (it + 4) % 7) }
        val week = v.findViewById<CleverRecyclerView>(R.id.rvWeek).builder.recyclerView
        // Today is marked already, so only the other two days are tapped; three entries result
        // when it is applied.
        tap(week.item(days[1]))
        tap(week.item(days[2]))
        pick(v.findViewById(R.id.tvSelectMinute), "30")
        pick(v.findViewById(R.id.tvSelectRemindMinute), "5")
        tap(v.findViewById(R.id.tvSure))
        tap(if (andApply) R.id.tvSaveAndApply else R.id.tvSave)
        // Confirms the dialog the save button opens.
        dialogTap(R.id.tvAlertConfirm)
        // Converts to the week grid's Sunday-first columns: Friday 4 becomes 5, and Sunday 6
        // becomes 0.
        return days.map { (it + 1) % 7 }
    }

    @Test
    fun theIntroLeadsToTheScheduleOnce() {
        val intro = launch<RestIntroActivity>()
        intro.tap(R.id.tvSet)
        assertEquals(MyRest1Activity::class.java.name, startedBy(intro))
        // The rest_first preference is set, and the intro finishes after starting the schedule.
        assertTrue(getCommonPreference("rest_first", false))
        assertTrue(intro.isFinishing)
    }

    @Test
    fun theWeekShowsTheProfileSessionsAndTheirDetail() {
        // A class session at 19:00 today with cycle 1 appears in the detail as 每周.
        user["workrest_starttime_class"] = at(today, 19)
        user["workrest_cycle"] = 1
        val a = open()
        // Column 0 is the week's Sunday at midnight, and today's column is selected on opening.
        assertEquals(at(today.minusDays(column(today).toLong()), 0), a.day7List[0].workrest_time)
        assertEquals(column(today), a.col)
        assertTrue(until { a.grid.getList().any { it.workrest_type == 5 } })
        val other = (column(today) + 1) % 7
        // Tapping another day moves the selection and marks that day clicked.
        tap(a.rv(R.id.rvWeek).item(other))
        assertEquals(other, a.col)
        assertTrue(a.day7List[other].click)
        tap(a.cell(0))
        val detail = ShadowDialog.getLatestDialog()
        assertEquals("班级共修", detail.findViewById<TextView>(R.id.tvType).text.toString())
        // The class session lasts two hours, 19:00 to 21:00.
        assertEquals("19:00-21:00", detail.findViewById<TextView>(R.id.tvTime).text.toString())
        assertEquals("每周", detail.findViewById<TextView>(R.id.tvCycle).text.toString())
    }

    @Test
    fun anAddedEntryIsKeptAndShown() {
        val a = open()
        a.add(9, 3, "1")
        assertTrue(until { entries().size == 1 })
        val e = entries()[0]
        // 09:30 for 60 minutes, type 2 for 自修, reminder 5.
        assertEquals(listOf<Any>(at(today, 9, 30), 60, 2, 5), listOf(e["time"], e["length"], e["type"], e["alert"]))
        assertTrue(a.shows(e["id"]))
    }

    @Test
    fun anEntryIsEdited() {
        val a = open()
        a.add(9, 0, "1")
        assertTrue(until { entries().size == 1 } && a.shows(entries()[0]["id"]))
        tap(a.cell(entries()[0]["id"]))
        dialogTap(R.id.tvSet)
        // Editing through tvSet and picking "2" hours changes the stored length to 120 minutes.
        pick(a.mSetRestTimeView.view.findViewById(R.id.tvSelectHour), "2")
        tap(a.mSetRestTimeView.view.findViewById(R.id.tvSure))
        assertTrue(until { entries().single()["length"] == 120 })
        assertTrue(until { a.grid.getList().any { it.workrest_length == 120 } })
    }

    @Test
    fun anEntryIsDeleted() {
        val a = open()
        a.add(9, 0, "1")
        assertTrue(until { entries().size == 1 } && a.shows(entries()[0]["id"]))
        val id = entries()[0]["id"]
        tap(a.cell(id))
        dialogTap(R.id.ivDel)
        dialogTap(R.id.tvAlertConfirm)
        assertTrue(until { entries().isEmpty() && a.grid.getList().none { it.workrest_id == id } })
    }

    @Test
    fun overlapsAndProfileSessionsAreRefused() {
        // A team session at 20:00 gives the grid a profile session with id 0 for the delete
        // attempt below.
        user["workrest_starttime_team"] = at(today, 20)
        val a = open()
        a.add(9, 0, "1")
        assertTrue(until { entries().size == 1 } && a.shows(entries()[0]["id"]))
        // 09:30 falls inside the 09:00–10:00 entry, so the second add is refused with the conflict
        // toast.
        a.add(9, 3, "1")
        assertTrue(ShadowToast.showedToast("作息时间冲突,请调整时间"))
        tap(a.cell(0))
        dialogTap(R.id.ivDel)
        dialogTap(R.id.tvAlertConfirm)
        assertTrue(until { ShadowToast.showedToast("共修时间来自学习信息,请在学习信息中修改") })
        // Neither refusal changed the store, so the first entry is still its only one.
        assertEquals(1, entries().size)
    }

    @Test
    fun usingATemplateWritesItsEntriesIntoTheWeek() {
        val a = open()
        val columns = a.newTemplate("周计划", andApply = false)
        // templateList ends with the new-template tile, so one saved template makes two; saving
        // without applying writes no entries.
        assertTrue(until { templates().size == 1 && a.templateList.size == 2 })
        assertTrue(entries().isEmpty())
        val tile = a.rv(R.id.rvTemplate).item(0)
        assertEquals("周计划", tile.findViewById<TextView>(R.id.tvName).text.toString())
        tap(tile.findViewById(R.id.tvUse))
        dialogTap(R.id.tvAlertConfirm)
        // Applying writes one entry for each of the three days, each tied to the template, with
        // cycle 2 and length 30.
        assertTrue(until { entries().size == 3 })
        assertEquals(1, templates()[0]["status"])
        assertTrue(entries().all { it["template"] == templates()[0]["id"] && it["cycle"] == 2 && it["length"] == 30 })
        // Grid entries run row by row across seven columns, so index % 7 is the column of each
        // entry.
        assertTrue(until { columns.all { c -> a.grid.getList().withIndex().any { it.index % 7 == c && it.value.workrest_type == 1 } } })
    }

    @Test
    fun aTemplateIsSavedAppliedEditedAndDeleted() {
        user["workrest_starttime_class"] = at(today, 19)
        val a = open()
        val columns = a.newTemplate("工作日", andApply = true)
        assertTrue(until { templates().size == 1 && entries().size == 3 })
        assertEquals(1, templates()[0]["status"])
        // One flag per Sunday-first column, 1 where the template has an entry.
        assertEquals((0..6).map { if (it in columns) 1 else 0 }, templates()[0]["columns"])
        assertTrue(until { a.templateList.size == 2 })
        tap(a.rv(R.id.rvTemplate).item(0).findViewById(R.id.tvEdit))
        // etName still holds the name typed at creation: the button turning into delete shows the template's answer came
        assertTrue(until { a.findViewById<TextView>(R.id.tvSaveAndApply).text.toString() == "删除模板" && a.findViewById<EditText>(R.id.etName).text.toString() == "工作日" })
        // The editor's grid shows the template's three 定课 entries.
        assertEquals(3, a.findViewById<ScheduleView>(R.id.svTemplate).getList().count { it.workrest_type == 1 })
        a.tap(R.id.tvSaveAndApply)
        dialogTap(R.id.tvAlertConfirm)
        // Deleting the applied template also removes the three entries it wrote.
        assertTrue(until { templates().isEmpty() && entries().isEmpty() })
    }

    @Test
    fun theTemplateGridKeepsEachColumnInTimeOrder() {
        val a = open()
        tap(a.rv(R.id.rvTemplate).item(a.templateList.size - 1))
        val grid = a.findViewById<ScheduleView>(R.id.svTemplate)
        // Hours of today's column in the template grid, top to bottom, skipping empty cells of
        // time 0.
        fun hours() = grid.getList().filterIndexed { i, e -> i % 7 == column(today) && e.workrest_time != 0L }
            .map { Instant.ofEpochSecond(it.workrest_time).atZone(ZoneId.systemDefault()).hour }
        // an entry earlier than two others, in the upper block and in the evening block
        listOf(9, 10, 8, 20, 21, 19).forEach { a.add(it, 0, "1", R.id.ivAdd) }
        // Added out of order, the six entries still show sorted within each block.
        assertEquals(listOf(8, 9, 10, 19, 20, 21), hours())
        // a sixth daytime entry grows the upper block by a row
        listOf(11, 12, 13).forEach { a.add(it, 0, "1", R.id.ivAdd) }
        assertEquals(listOf(8, 9, 10, 11, 12, 13, 19, 20, 21), hours())
    }

    @Test
    fun aDayPickedOnTheCalendarReloadsItsWeek() {
        val a = open()
        a.tap(R.id.tvMonth)
        val started = shadowOf(a).nextStartedActivityForResult
        val calendar = Robolectric.buildActivity(RestCalendarActivity::class.java, started.intent).setup().get()
        val day = today.plusMonths(1).withDayOfMonth(15)
        // Position today.monthValue of the calendar list is taken as next month's page, the month
        // of day.
        val month = calendar.rv(R.id.rvCalendar).item(today.monthValue)
            .findViewById<CalendarView>(R.id.cvCalendar).monthViewPager.getChildAt(0)
        month.draw(Canvas(Bitmap.createBitmap(month.width, month.height, Bitmap.Config.ARGB_8888)))
        // Sunday-first cell of the 15th: the weekday of the 1st plus 14, since the 15th falls two
        // rows below the 1st in the same column. If the 1st is a Wednesday (3), index 17 is column
        // 3 of row 2.
        val index = day.withDayOfMonth(1).dayOfWeek.value % 7 + 14
        val x = (index % 7 + 0.5f) * month.width / 7
        // x is the middle of the column; y is the middle of the row, with rows 48 dp tall
        // truncated to whole pixels.
        val y = (index / 7 + 0.5f) * (48 * month.resources.displayMetrics.density).toInt()
        val now = SystemClock.uptimeMillis()
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        // A down and an up at the same point and time make a tap, which picks the day and finishes
        // the calendar.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        assertTrue(calendar.isFinishing)
        // The calendar's result is handed back by hand, as if the started activity had returned
        // it.
        shadowOf(a).receiveResult(started.intent, shadowOf(calendar).resultCode, shadowOf(calendar).resultIntent)
        assertTrue(until { a.day7List.any { it.workrest_time == at(day, 0) } })
        assertEquals("${day.year}年${day.monthValue}月", a.findViewById<TextView>(R.id.tvMonth).text.toString())
    }

    @Test
    fun aDayTappedOnTheOlderScreenBeforeItsWeekCameChangesNothing() {
        // the server answers nothing while the test holds it
        val a = synchronized(server) { launch<MyRestActivity>().also { it.tap(R.id.relDay2) } }
        // Once the week arrives, the shown day stays today's, zero-padded, so the early tap on
        // relDay2 had no effect.
        assertTrue(until { a.findViewById<TextView>(R.id.tvDay1).text.toString() != "1" })
        assertEquals("%02d".format(today.dayOfMonth), a.findViewById<TextView>(R.id.tvDay).text.toString())
    }

    @Test
    fun theOlderScreenAddsAWeeklyEntryAndEditsOneDayOfIt() {
        val a = launch<MyRestActivity>()
        a.tap(R.id.ivRight)
        dialogTap(R.id.tvStudy)
        val v = ShadowDialog.getLatestDialog()
        tap(v.findViewById(R.id.tvAM))
        // Eight steps from the picker's start give 9 AM, as the saved at(today, 9) shows.
        v.findViewById<ViewGroup>(R.id.npHour).next(8)
        pick(v.findViewById(R.id.tvSelectHour), "1")
        tap(v.findViewById(R.id.tvEveryWeek))
        // today is marked already
        val week = v.findViewById<CleverRecyclerView>(R.id.rvWeek).builder.recyclerView
        // In this Monday-first grid, index dayOfWeek % 7 is tomorrow: Friday (5) taps Saturday,
        // and Sunday (7) wraps to 0, Monday.
        tap(week.item(today.dayOfWeek.value % 7))
        pick(v.findViewById(R.id.tvSelectRemindMinute), "5")
        tap(v.findViewById(R.id.tvSure))
        assertTrue(until { entries().size == 1 })
        // ISO weekday numbers, sorted and comma-joined; Sunday and Monday give "1,7".
        val weeks = listOf(today, today.plusDays(1)).map { it.dayOfWeek.value }.sorted().joinToString(",")
        assertEquals(listOf(at(today, 9), 2, weeks), entries()[0].let { listOf(it["time"], it["cycle"], it["weeks"]) })
        assertTrue(until { a.restList.size == 1 })
        tap(a.rv(R.id.rvRest).item(0).findViewById(R.id.relItem))
        // tvDel in the item dialog leads to an edit of this day only, saved as 2 hours.
        dialogTap(R.id.tvDel)
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectHour), "2")
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure))
        assertTrue(until { entries().size == 2 })
        // The weekly entry gains today's date in skip, and a new entry of 120 minutes with cycle 5
        // takes today's place.
        assertEquals(listOf(today.toString()), entries()[0]["skip"])
        assertEquals(listOf(120, 5), entries()[1].let { listOf(it["length"], it["cycle"]) })
        assertTrue(until { a.restList.singleOrNull()?.workrest_length == 120 })
    }

    @Test
    fun theOlderScreenSavesTheShownStartAndDays() {
        val a = launch<MyRestActivity>()
        fun entry(half: Int, hour: Int, tens: Int, vararg days: Int) {
            a.tap(R.id.ivRight)
            dialogTap(R.id.tvStudy)
            val v = ShadowDialog.getLatestDialog()
            tap(v.findViewById(half))
            v.findViewById<ViewGroup>(R.id.npHour).next(hour)
            v.findViewById<ViewGroup>(R.id.npMinute).next(tens)
            pick(v.findViewById(R.id.tvSelectHour), "1")
            tap(v.findViewById(R.id.tvEveryWeek))
            days.forEach { tap(v.findViewById<CleverRecyclerView>(R.id.rvWeek).builder.recyclerView.item(it)) }
            pick(v.findViewById(R.id.tvSelectRemindMinute), "5")
            tap(v.findViewById(R.id.tvSure))
        }
        // 12 PM, on today and tomorrow
        entry(R.id.tvPM, 11, 0, today.dayOfWeek.value % 7)
        assertTrue(until { entries().size == 1 })
        assertEquals(at(today, 12), entries()[0]["time"])
        // 1:30 AM with only the minute picker moved, on the default day of a fresh dialog
        entry(R.id.tvAM, 0, 3)
        assertTrue(until { entries().size == 2 })
        // Only today's ISO weekday is saved, e.g. "5" on a Friday.
        assertEquals(listOf(at(today, 1, 30), "${today.dayOfWeek.value}"), entries()[1].let { listOf(it["time"], it["weeks"]) })
    }
}
