/*
 * Robolectric tests of the study profile form (InfoActivity) and the three-level course picker
 * (SelectCourseActivity). The profile tests fill the form through its views. They answer the
 * picker launch with a hand-made result and set the date-time dialog's number pickers directly.
 * They then check either the logged-in user map after saving or the toasts that refuse the input.
 * The picker test walks the three lists station by station and checks the result it finishes with.
 */
package com.brataza.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.brataza.app.ui.activity.InfoActivity
import com.brataza.app.ui.activity.MainActivity
import com.brataza.app.ui.activity.SelectCourseActivity
import com.telnotec.utils.cmhlibrary.getCommonPreference
import com.telnotec.view.crvlibrary.CleverRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.ZoneId

/** J05 the study profile after the first login, J06 the course picker. */
class ProfileTest : AppTest() {

    private fun tap(v: View) {
        v.performClick()
        // Each tap runs the clock 400 ms, so a dialog or activity it opens exists before the next
        // lookup.
        runFor(400)
    }

    private fun Activity.tap(id: Int) = tap(findViewById<View>(id))

    /** Picks today at [hour]:00 in the date-time picker that [id] opens; that time in unix seconds. */
    private fun InfoActivity.pickTime(id: Int, hour: Int): Long {
        tap(id)
        // The latest dialog must be the one this tap just opened; all() flattens its view tree.
        val views = ShadowDialog.getLatestDialog().window!!.decorView.all()
        // Pickers 3 and 4, counting from 0, get the hour and minute 0; the earlier ones are left
        // as they are, and the return value assumes they show today.
        views.filterIsInstance<NumberPicker>().let { it[3].value = hour; it[4].value = 0 }
        tap(views.filterIsInstance<Button>().first { it.text == "确定" })
        // For example, hour 9 gives today at 09:00 in the system zone as epoch seconds, the value
        // the saved profile must carry.
        return LocalDate.now().atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond()
    }

    /** Fills the profile: the name, class type 同修, its course 9 as the picker returns it, the two sessions, fortnightly. */
    private fun InfoActivity.fill(name: String, team: Int, klass: Int): List<Long> {
        findViewById<EditText>(R.id.etNickName).setText(name)
        tap(R.id.tvTongXiu)
        tap(R.id.tvSelectSubject)
        val picker = shadowOf(this).nextStartedActivity
        // The picker is asked for class type "2", the same 2 later saved as user_class.
        assertEquals("2", picker.getStringExtra("id"))
        // The result is delivered by hand instead of running SelectCourseActivity: course 9 named
        // 专注当下.
        shadowOf(this).receiveResult(picker, Activity.RESULT_OK,
            Intent().putExtra("classId", "9").putExtra("className", "专注当下"))
        // Team session first, then class; fill returns their epoch seconds in that order.
        val times = listOf(pickTime(R.id.tvSelectGroupTime, team), pickTime(R.id.tvSelectClassTime, klass))
        tap(R.id.tvTwoWeek)
        return times
    }

    @Test
    fun theProfileIsSavedWithItsCourseAndTheHomeScreenOpens() {
        // The user starts with user_status "2"; a successful save turns it into "1".
        val user = loggedIn("2")
        val info = launch<InfoActivity>()
        // Team at 09:00 and class at 14:00, five hours apart.
        val (team, klass) = info.fill("明心", 9, 14)
        assertEquals("专注当下", info.findViewById<TextView>(R.id.tvSelectSubject).text.toString())
        info.tap(R.id.tvFinish)
        assertEquals(MainActivity::class.java.name, startedBy(info))
        assertEquals("1", getCommonPreference("status", ""))
        // The filter keeps only work* and course* keys and three user_ fields, so the comparison
        // is exact. workrest_cycle 2 comes from tvTwoWeek, and the two station names are not typed
        // by the test.
        assertEquals(mapOf("user_status" to "1", "user_nickname" to "明心", "user_class" to 2, "course_id" to 9,
            "workrest_cycle" to 2, "workrest_starttime_team" to team, "workrest_starttime_class" to klass,
            "course_name" to "专注当下", "course_station_name1" to "修习", "course_station_name2" to "安住"),
            user.filterKeys { it.startsWith("work") || it.startsWith("course") || it in listOf("user_status", "user_nickname", "user_class") })
    }

    @Test
    fun anEmptyNameAndSessionsLessThanTwoHoursApartAreNotSent() {
        val user = loggedIn("2")
        val info = launch<InfoActivity>()
        // Sessions at 09:00 and 10:00 are one hour apart.
        info.fill("", 9, 10)
        info.tap(R.id.tvFinish)
        // The empty name is refused first; the time clash shows only once a name is set.
        assertEquals("法号不能为空", ShadowToast.getTextOfLatestToast())
        info.findViewById<EditText>(R.id.etNickName).setText("明心")
        info.tap(R.id.tvFinish)
        assertEquals("共修时间发生冲突,请重新设置", ShadowToast.getTextOfLatestToast())
        // Real time and then clock time pass, so any request would have reached the server before
        // the unchanged user map and the lack of a started activity are checked.
        Thread.sleep(500)
        runFor(100)
        assertEquals("2", user["user_status"])
        assertNull(user["user_nickname"])
        assertNull(shadowOf(info).nextStartedActivity)
    }

    /**
     * Only children currently attached to the inner RecyclerView, in layout order.
     */
    private fun SelectCourseActivity.rows(id: Int): List<View> =
        findViewById<CleverRecyclerView>(id).builder.recyclerView.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun View.text() = all().filterIsInstance<TextView>().first().text.toString()

    /** Taps the row of list [id] that shows [name] once the list shows [names]. */
    private fun SelectCourseActivity.choose(id: Int, names: List<String>, name: String) {
        // Waits until the list shows exactly these names, in this order, before tapping.
        assertTrue(until { rows(id).map { it.text() } == names })
        tap(rows(id).first { it.text() == name })
    }

    @Test
    fun theCoursePickerGoesFromStationToStationToCourseAndReturnsIt() {
        loggedIn("2")
        val picker = Robolectric.buildActivity(SelectCourseActivity::class.java,
            Intent(AppContext, SelectCourseActivity::class.java).putExtra("id", "1")).setup().get()
        // Confirming with nothing chosen is refused.
        picker.tap(R.id.tvSure)
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast())
        picker.choose(R.id.rvClass1, listOf("启程", "入门"), "启程")
        picker.choose(R.id.rvClass2, listOf("发心", "亲近"), "亲近")
        picker.choose(R.id.rvClass3, listOf("依止善友", "闻思修"), "闻思修")
        // another station drops the course chosen
        picker.choose(R.id.rvClass1, listOf("启程", "入门"), "入门")
        finishRequests()
        // Clearing the toasts makes the next assertion prove a second refusal, not the first one
        // still recorded.
        ShadowToast.reset()
        picker.tap(R.id.tvSure)
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast())
        picker.choose(R.id.rvClass1, listOf("启程", "入门"), "启程")
        picker.choose(R.id.rvClass2, listOf("发心", "亲近"), "亲近")
        picker.choose(R.id.rvClass3, listOf("依止善友", "闻思修"), "闻思修")
        picker.tap(R.id.tvSure)
        val dialog = ShadowDialog.getLatestDialog()
        // The confirm dialog names the chosen course on its second line.
        assertEquals("是否确认选择\n闻思修", dialog.findViewById<TextView>(R.id.tvAlertContent).text.toString())
        tap(dialog.findViewById(R.id.tvAlertConfirm))
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The result carries the course's id "4" and its name.
        assertEquals("4" to "闻思修", shadowOf(picker).resultIntent.let { it.getStringExtra("classId") to it.getStringExtra("className") })
        assertTrue(picker.isFinishing)
    }
}
