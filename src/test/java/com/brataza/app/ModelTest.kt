/*
 * Robolectric tests for the person-model screen, driven through its views. Each test seeds data on
 * the server through ServerAccess: check-ins, test results or accumulation runs. It then opens
 * PersonModelActivity and finds cards and rows by walking the view tree. It asserts on view text,
 * bar-chart values, or text and pixels the custom views draw. Waits go through until and runFor
 * from AppTest, and every tap runs the clock 1200 ms. Two tests synchronize on server while
 * building the screen, so the first draw comes before any answer. One test pauses the
 * Choreographer to look at an animation midway.
 */
package com.brataza.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brataza.app.ui.activity.MainActivity
import com.brataza.app.ui.activity.PersonModelActivity
import com.brataza.app.ui.view.AccumulateLeftView
import com.brataza.app.ui.view.AccumulateRightView
import com.brataza.app.ui.view.CommStudyDataView
import com.brataza.app.ui.view.CommStudyView
import com.brataza.app.ui.view.CourseView
import com.brataza.app.ui.view.DailyView
import com.brataza.app.ui.view.SelfStudyView
import com.brataza.app.ui.view.ServiceView
import com.brataza.app.ui.view.SwitchButton
import com.brataza.server.ServerAccess
import com.github.mikephil.charting.charts.BarChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/** J25–J27: the study statistics cards on the behaviour tab, making up a missed co-study lesson, the mind model. */
class ModelTest : AppTest() {

    /**
     * Returns performClick's result and then runs for 1200 ms, so work the click schedules within
     * that time has run before the next assertion.
     */
    private fun View.tap() = performClick().also { runFor(1200) }
    /**
     * Depth-first, pre-order search. It returns v itself if it matches, otherwise the first match
     * among the children in index order. It returns null for a non-group leaf or when nothing
     * matches.
     */
    private fun find(v: View, hit: (View) -> Boolean): View? = if (hit(v)) v else (v as? ViewGroup)?.let { g ->
        (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), hit) }
    }

    /**
     * The first view of type V under the decor view; with none, the cast of null throws, so a
     * missing card fails the test at once.
     */
    private inline fun <reified V : View> Activity.card() = find(window.decorView) { it is V } as V
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Takes the first RecyclerView under the view with that id, so the id may name the list itself
     * or a layout wrapping it.
     */
    private fun View.rows(id: Int) = (find(findViewById(id)) { it is RecyclerView } as RecyclerView)
    /**
     * Screen x of the left edge; getLocationOnScreen applies the ancestors' offsets and
     * transforms, so a rotated card reports where it really appears.
     */
    private fun View.left() = IntArray(2).also { getLocationOnScreen(it) }[0]
    /**
     * Y values of the bcData chart's first data set as Ints, in entry order; an empty list instead
     * of an exception while the chart has no data.
     */
    private fun View.bars() = findViewById<BarChart>(R.id.bcData).data?.getDataSetByIndex(0)?.values.orEmpty().map { it.y.toInt() }

    /** The texts the view draws. */
    private fun View.drawn(): List<String> {
        // createBitmap rejects a zero width or height, so a view not laid out yet still gets a 1×1
        // bitmap.
        val canvas = Canvas(Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888))
        draw(canvas)
        // The canvas shadow keeps every drawText call, read back here in drawing order.
        return (0 until shadowOf(canvas).textHistoryCount).map { shadowOf(canvas).getDrawnTextEvent(it).text.toString() }
    }

    /**
     * setup() runs create, start, resume and visible, so the views are attached before get
     * returns.
     */
    private fun model() = Robolectric.buildActivity(PersonModelActivity::class.java).setup().get()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // places views turned about their vertical axis
    fun theBehaviourTabsCardsShowTheWeekAndTheTwelveWeeksAndMonthsOfTheStoredCheckIns() {
        val user = loggedIn()
        // Fixed-course check-ins at day offsets 0, 7, 100 and 400 with 2, 3, 1 and 4 sessions. The
        // front reads 2 / 7 from today's 2, and the twelve-week bars end 3, 2 and sum to 5,
        // because 100 days is beyond 84. The month view sums to 6, adding the 100-day check-in but
        // not the 400-day one.
        for ((days, sessions) in listOf(0 to "2", 7 to "3", 100 to "1", 400 to "4"))
            ServerAccess.checkIn(server, user, "fixedcourse", days, mapOf("user_fixedcourse_time" to sessions))
        // 1800 seconds appear as the 30 in 30/280分钟.
        ServerAccess.checkIn(server, user, "selfstudy", 0, mapOf("user_selfstudy_length" to "1800"))
        ServerAccess.checkIn(server, user, "service", 0, mapOf("service_id" to "2", "user_service_note" to "扫地"))
        ServerAccess.checkIn(server, user, "daily", 0, mapOf("user_daily_type" to "1"))
        val model = model()
        // The behaviour tab is found by its trimmed label text; !! fails the test if no such label
        // exists.
        find(model.window.decorView) { it is TextView && it.text.trim() == "行为数据" }!!.tap()
        val course = model.card<CourseView>()
        assertTrue(course.isShown)
        assertTrue(until { course.text(R.id.tvCourseCount) == "2 / 7" })
        // tvMoreCourse flips the card to its back face, whose chart starts on the twelve-week
        // range.
        course.findViewById<View>(R.id.tvMoreCourse).tap()
        assertTrue(until { course.bars().takeLast(2) == listOf(3, 2) && course.bars().sum() == 5 })
        assertTrue(course.findViewById<View>(R.id.rlReverse).isShown && !course.findViewById<View>(R.id.rlPositive).isShown)
        // the back face is turned with the card, so it reads left to right: its close button on the card's right
        // (the card's own corner is turned with it: its middle is taken from its parent)
        assertTrue(course.findViewById<View>(R.id.ivCourseClose).left() > (course.parent as View).left() + course.left + course.width / 2)
        course.findViewById<View>(R.id.tvMonth).tap()
        assertTrue(until { course.bars().sum() == 6 })
        course.findViewById<View>(R.id.ivCourseClose).tap()
        // The close button turns the card back, so the front face shows again.
        assertTrue(course.findViewById<View>(R.id.rlPositive).isShown)
        val self = model.card<SelfStudyView>()
        assertTrue(until { self.text(R.id.tvCurrentTime) == "30/280分钟" })
        val service = model.card<ServiceView>()
        assertTrue(until { service.text(R.id.tvServiceCount) == "1" })
        // The record list shows 清洁卫生 for service id 2, not the stored note 扫地.
        service.findViewById<View>(R.id.tvServiceRecord).tap()
        assertTrue(until { service.rows(R.id.rvServiceList).childCount == 1 })
        assertEquals("清洁卫生", service.rows(R.id.rvServiceList).getChildAt(0).text(R.id.tvContent))
        val daily = model.card<DailyView>()
        // Only a user_daily_type 1 check-in exists, so the alone count is 1 and the common count
        // 0.
        assertTrue(until { listOf(daily.text(R.id.tvAloneNumber), daily.text(R.id.tvCommonNumber)) == listOf("1", "0") })
    }

    @Test
    fun aMissedGroupLessonMadeUpLeavesTheListAndCountsAsAttended() {
        // Moves the team start 15 × 86400 s before now; the cast below makes the logged-in user
        // map writable.
        val user = loggedIn()
        (user as MutableMap<String, Any>)["workrest_starttime_team"] = System.currentTimeMillis() / 1000 - 15 * 86400L
        // One allstudy check-in at day offset 7: the twelve-week ring reads 1/3 and one lesson is
        // listed as missed.
        ServerAccess.checkIn(server, user, "allstudy", 7, mapOf("user_allstudy_type" to "1"))
        val comm = model().card<CommStudyView>()
        // The list is looked up once and kept, so childCount is read from the same RecyclerView
        // before and after the make-up.
        val missed = comm.rows(R.id.rvCourseMissing)
        comm.findViewById<View>(R.id.tvMoreData).tap()
        assertTrue(until { missed.childCount == 1 })
        assertEquals("未出勤", comm.text(R.id.tvGroupState))
        // The ring's label is painted on the canvas, not held in a TextView, so it is read through
        // drawn().
        assertTrue("1/3" in comm.findViewById<CommStudyDataView>(R.id.vTwelveWeek).drawn())
        // Making up the only missed lesson empties the list and raises the ring from 1/3 to 2/3.
        missed.getChildAt(0).findViewById<View>(R.id.tvCompleteBt).tap()
        assertTrue(until { missed.childCount == 0 })
        assertTrue("2/3" in comm.findViewById<CommStudyDataView>(R.id.vTwelveWeek).drawn())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws real pixels
    fun aCoStudyRingShownBeforeItsDataArrivesIsRedrawnInItsColours() {
        val user = loggedIn()
        (user as MutableMap<String, Any>)["workrest_starttime_team"] = System.currentTimeMillis() / 1000 - 15 * 86400L
        ServerAccess.checkIn(server, user, "allstudy", 7, mapOf("user_allstudy_type" to "1"))
        lateinit var week: CommStudyDataView
        val comm = synchronized(server) { // the server answers nothing yet: the card is turned and its rings drawn first
            model().card<CommStudyView>().also { it.findViewById<View>(R.id.tvMoreData).tap() }.also {
                week = it.findViewById(R.id.vTwelveWeek)
                // View.draw clears the dirty flags, so after this draw isDirty turns true again
                // only if the view invalidates itself once the data arrives.
                week.draw(Canvas(Bitmap.createBitmap(week.width, week.height, Bitmap.Config.ARGB_8888)))
            }
        }
        assertTrue(until { comm.text(R.id.tvGroupState) == "未出勤" })
        assertTrue(week.isDirty)
        val ring = Bitmap.createBitmap(week.width, week.height, Bitmap.Config.ARGB_8888).also { week.draw(Canvas(it)) }
        // c serves as both the x and the y centre and comes from the width alone; r lies 3 dp
        // inside the edge, on the ring.
        val c = week.width / 2f
        val r = c - 3 * week.resources.displayMetrics.density
        // Samples the pixel that lies d degrees clockwise from the top: x = c + r·sin d and y = c
        // − r·cos d. With 1/3 attended the arc spans 0–120°, so 60° lies on it and 300° on the
        // track.
        fun at(degrees: Double) = Math.toRadians(degrees).let { ring.getPixel((c + r * Math.sin(it)).toInt(), (c - r * Math.cos(it)).toInt()) }
        // a third of the ring, from the top clockwise, is the arc over the grey track
        assertTrue(at(60.0) != at(300.0))
    }

    @Test
    fun theModelShowsEachPracticesLevelsAndItsChartTheShareOfAccumulationRunsThatPickedIt() {
        val user = loggedIn()
        ServerAccess.tested(server, user, "9", 3, 1)
        // Two accumulation runs are stored, and only the first carries the extra "40"; the right
        // chart's 50% is one run of the two.
        ServerAccess.accumulated(server, user, 1, 40, "9", "40")
        ServerAccess.accumulated(server, user, 2, 1, "9")
        val main = launch<MainActivity>()
        main.findViewById<View>(R.id.ivModel).tap()
        assertEquals(PersonModelActivity::class.java.name, startedBy(main))
        val model = model()
        val rows = model.findViewById<ViewGroup>(R.id.llContent)
        // Eight children, with the level lists found under the even ones (0, 2, 4, 6), which
        // tagRows reads.
        assertTrue(until { rows.childCount == 8 })
        assertEquals(listOf(3, 2, 3, 3), (0..3).map { rows.tagRows(it).childCount })
        val sincere = rows.tagRows(0).getChildAt(0)
        assertEquals("真诚", sincere.text(R.id.tvName))
        assertTrue(sincere.findViewById<View>(R.id.ivSecondary).isShown && sincere.findViewById<View>(R.id.ivNothing).isShown)
        assertTrue(rows.tagRows(0).getChildAt(1).findViewById<View>(R.id.ivNotTest).isShown)
        model.findViewById<SwitchButton>(R.id.ivToggle).tap()
        assertEquals("0%", model.text(R.id.tvNot))
        // The texts drawn by the first view of that class under flMapChart, or an empty list while
        // none is there.
        fun chart(kind: Class<*>) = find(model.findViewById(R.id.flMapChart)) { kind.isInstance(it) }?.drawn().orEmpty()
        assertTrue(until { chart(AccumulateLeftView::class.java) == listOf("100%") + List(7) { "0%" } })
        assertEquals(listOf("50%", "0%", "0%"), chart(AccumulateRightView::class.java))
        // leaving the chart slides the level's icon back from the chart to its place, where the level shows again
        ShadowChoreographer.setPaused(true) // frames come as the clock goes on, not all at once
        // Uses performClick without tap's 1200 ms, so only 250 ms of frames pass before the midway
        // check.
        model.findViewById<SwitchButton>(R.id.ivToggle).performClick()
        runFor(250)
        val row = rows.tagRows(0).getChildAt(0)
        val level = row.findViewById<View>(R.id.ivSecondary)
        val moving = row.findViewById<View>(R.id.ivMoveView)
        // Midway the moving copy is shown and still lies left of the level icon it travels to.
        assertTrue(moving.isShown && moving.left() < level.left())
        ShadowChoreographer.setPaused(false)
        // With frames unpaused, 1000 ms lets the slide end, hiding the copy and showing the level.
        runFor(1000)
        assertTrue(level.isShown && !moving.isShown)
    }

    /**
     * Finds the RecyclerView under child 2·index, so index 0–3 picks one of the four level groups.
     */
    private fun View.tagRows(index: Int) = find((this as ViewGroup).getChildAt(index * 2)) { it is RecyclerView } as RecyclerView
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
