/*
 * Robolectric tests that drive the study screens the way a user would, then check what the app
 * showed, what it started and what reached the test server. Every interaction goes through tap,
 * which clicks a view and then calls runFor(400). Dialogs and bottom sheets are not part of the
 * activity's view tree, so shown searches the decor view of each showing dialog instead.
 * Server-side effects are read back through ServerAccess: sent gives the usage events and stored
 * gives the check-ins. Most tests log in first and set detectionType, and in every shown event the
 * part before the colon equals that value.
 */
package com.brataza.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brataza.app.ui.activity.CommSignActivity
import com.brataza.app.ui.activity.CourseSignActivity
import com.brataza.app.ui.activity.DailySignActivity
import com.brataza.app.ui.activity.MentalHintActivity
import com.brataza.app.ui.activity.PsychTrialActivity
import com.brataza.app.ui.activity.SelfSignActivity
import com.brataza.app.ui.activity.ServiceSignActivity
import com.brataza.app.ui.activity.StudyManageActivity
import com.brataza.app.ui.activity.StudyTimerActivity
import com.brataza.app.ui.activity.TestActivity
import com.brataza.app.ui.activity.ToSelfActivity
import com.brataza.app.ui.view.CareProgressView
import com.brataza.app.ui.view.WithHeartLayout
import com.brataza.app.ui.view.watercolumn.WaterColumnView
import com.brataza.server.ServerAccess
import com.telnotec.utils.cmhlibrary.getCommonPreference
import com.telnotec.utils.cmhlibrary.savePreference
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** J12–J19, J24, J54, J57: study management, the check-ins, the timer, leaving the flow, usage statistics, the water column. */
class StudyTest : AppTest() {

    /**
     * EventBus.getDefault() is one bus for the whole process, so any activity still registered
     * when a test ends would go on receiving events posted by later tests; each activity
     * ApplicationInstance lists is unregistered if it is registered.
     */
    @After
    fun noScreenListensOn() = ApplicationInstance.getActivities().forEach {
        if (EventBus.getDefault().isRegistered(it)) EventBus.getDefault().unregister(it)
    }

    /**
     * The runFor(400) after the click lets work posted by the click run before the caller asserts
     * anything.
     */
    private fun View.tap() = performClick().also { runFor(400) }
    private fun Activity.tap(id: Int) = findViewById<View>(id).tap()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Depth-first search that checks the view itself before its children and the children in index
     * order; it returns the first match, or null when nothing in the subtree matches.
     */
    private fun find(v: View, hit: (View) -> Boolean): View? = if (hit(v)) v else (v as? ViewGroup)?.let { g ->
        (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), hit) }
    }

    /** The view of a showing dialog or sheet that [hit] picks. */
    private fun shown(hit: (View) -> Boolean) =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { find(it.window!!.decorView, hit) }

    /**
     * Matches only a TextView whose whole text equals text, so a label that merely contains it
     * does not count.
     */
    private fun shownText(text: String) = shown { it is TextView && it.text.toString() == text }
    /**
     * The cast throws if no showing dialog holds a ListView, so a test fails at this point when
     * the sheet has not opened.
     */
    private fun sheet() = shown { it is ListView } as ListView
    /**
     * Clicks the sheet row at position (0-based) with no row view and id 0, then calls runFor(100)
     * so the choice can reach the screen.
     */
    private fun pick(position: Int) = sheet().performItemClick(null, position, 0).also { runFor(100) }

    /** "type:value" of each usage event the user sent under [key]. */
    private fun sent(user: Map<String, Any>, key: String) =
        ServerAccess.paths(server, user).filter { it["key"] == key }.map { "${it["path_statistical_type"]}:${it["value"]}" }

    /**
     * The check-in time depends on the clock, so it is dropped and the test compares only the type
     * and the params as they were sent.
     */
    private fun stored(user: Map<String, Any>) = ServerAccess.checkIns(server, user).map { it - "time" }

    /**
     * Looks for the first RecyclerView at or under rvAttList in the layout and taps its first row,
     * which ticks one item.
     */
    private fun WithHeartLayout.tickFirst() = (find(findViewById(R.id.rvAttList)) { it is RecyclerView } as RecyclerView).getChildAt(0).tap()

    @Test
    fun managementCompletesTheAttitudeThenTheMethodThenOffersTheCheckIn() {
        val user = loggedIn()
        detectionType = "1"
        val manage = launch<StudyManageActivity>()
        val attitude = manage.findViewById<WithHeartLayout>(R.id.whlAttitude)
        val method = manage.findViewById<WithHeartLayout>(R.id.whlMethod)
        // The method section cannot be expanded until the attitude section is complete, so the
        // steps are done in order.
        assertFalse(method.findViewById<View>(R.id.ivExpand).isClickable)
        attitude.findViewById<View>(R.id.ivExpand).tap()
        // Completing with nothing ticked is refused with the "select at least one item" toast, and
        // no event is sent.
        attitude.findViewById<View>(R.id.tvComplete).tap()
        assertEquals("至少选择一项", toast())
        attitude.tickFirst()
        attitude.findViewById<View>(R.id.tvComplete).tap()
        // The attitude event carries type 1 (the detectionType) and value 1; the method event
        // below carries value 2.
        assertTrue(until { "1:1" in sent(user, "path_statistical_attitude") })
        assertTrue(until { method.findViewById<View>(R.id.rlExpandable).isShown })
        // every item of every list, the second step's two lists too: the method is done in full
        for (list in method.all().filterIsInstance<RecyclerView>()) (0 until list.childCount).forEach { list.getChildAt(it).tap() }
        // This tap comes only after every row of every RecyclerView in the method section has been
        // tapped, so the section counts as done.
        method.findViewById<View>(R.id.tvComplete).tap()
        assertTrue(until { "1:2" in sent(user, "path_statistical_methods") })
        assertTrue(manage.findViewById<View>(R.id.tvGoCard).isShown)
        // Completing management sets RECORDS_MANAGER1 to 1; the last-but-two test shows a
        // confirmed course check-in setting it back to 0.
        assertEquals(1, getCommonPreference<Int>("RECORDS_MANAGER1", 0))
        manage.tap(R.id.tvGoCard)
        // startedBy gives the class name of the activity that manage started.
        assertEquals(CourseSignActivity::class.java.name, startedBy(manage))
    }

    @Test
    fun onceTheFreeTestIsOpenTheWholeDetectionIconOpensTheTrial() {
        val user = loggedIn()
        detectionType = "1"
        // Stores a level record for practice "9" (level 3, before 1); without it the detection
        // icon would not open the trial.
        ServerAccess.tested(server, user, "9", 3, 1)
        val manage = launch<StudyManageActivity>()
        val steps = manage.findViewById<CareProgressView>(R.id.cpView)
        // The decoded icon is used only for its size, to place the touch inside the fourth icon.
        val icon = BitmapFactory.decodeResource(manage.resources, R.drawable.ic_ripples)
        // the left half of the fourth and last icon, whose middle is at 7/8 of the width
        fun press(action: Int) = steps.onTouchEvent(MotionEvent.obtain(0, 0, action, steps.width * 7 / 8f - icon.width / 4f, icon.height / 2f, 0))
        // until retries the draw and the ACTION_DOWN until the view accepts the press. Each try
        // draws the view into an offscreen bitmap first. Worked case: with a width of 800 and an
        // icon 64 px wide, x = 800 × 7/8 − 16 = 684, and y is half the icon's height.
        assertTrue(until { steps.draw(Canvas(Bitmap.createBitmap(steps.width, steps.height, Bitmap.Config.ARGB_8888))); press(MotionEvent.ACTION_DOWN) })
        // The trial starts only once the press is released.
        press(MotionEvent.ACTION_UP)
        assertEquals(PsychTrialActivity::class.java.name, startedBy(manage))
    }

    @Test
    fun dailyLifeManagementHasOnlyTheConductSectionAndItsCompletionOffersTheCheckInNextTime() {
        val user = loggedIn()
        // Study type 5 shows only the conduct section (whlXingYi); the attitude section is hidden.
        detectionType = "5"
        val manage = launch<StudyManageActivity>()
        val conduct = manage.findViewById<WithHeartLayout>(R.id.whlXingYi)
        assertFalse(manage.findViewById<View>(R.id.whlAttitude).isShown)
        conduct.findViewById<View>(R.id.ivExpand).tap()
        conduct.tickFirst()
        conduct.findViewById<View>(R.id.tvComplete).tap()
        assertTrue(until { "5:1" in sent(user, "path_statistical_xingyi") })
        assertTrue(manage.findViewById<View>(R.id.tvGoCard).isShown)
        // A second launch of management after completion offers "check in directly", and that
        // choice leads to the daily check-in.
        val again = launch<StudyManageActivity>()
        shownText("直接打卡")!!.tap()
        assertEquals(DailySignActivity::class.java.name, startedBy(again))
    }

    @Test
    fun fixedCourseCheckInNeedsASessionAndShowsTodaysSessionsFromTheServer() {
        val user = loggedIn()
        detectionType = "1"
        val sign = launch<CourseSignActivity>()
        sign.tap(R.id.tvConfirm)
        // The count starts at 0, and confirming at 0 is refused with "the fixed-course count
        // cannot be less than 1".
        assertEquals("定课次数不能小于1", toast())
        // Three ups and one down leave a count of 2, which is sent as user_fixedcourse_time "2"
        // and as event value 2.
        repeat(3) { sign.tap(R.id.ivUp) }
        sign.tap(R.id.ivDown)
        sign.tap(R.id.tvConfirm)
        // The total adds up the counts entered, not the number of check-ins: 2 here, then 2 + 1 =
        // 3 after the second check-in below.
        assertTrue(until { sign.text(R.id.tvComplete).endsWith("累计打卡2次") })
        assertEquals(listOf(mapOf("user_fixedcourse_time" to "2", "type" to "fixedcourse")), stored(user))
        assertEquals(listOf("1:2"), sent(user, "path_statistical_fc_time"))
        // A fresh screen starts again from 0, so one up gives 1.
        val again = launch<CourseSignActivity>()
        again.tap(R.id.ivUp)
        again.tap(R.id.tvConfirm)
        assertTrue(until { again.text(R.id.tvComplete).endsWith("累计打卡3次") })
        again.tap(R.id.tvNext)
        assertEquals(MentalHintActivity::class.java.name, startedBy(again))
    }

    @Test
    fun coStudyCheckInOnAnotherDayThanThePresetSessionAsksFirst() {
        val user = loggedIn()
        detectionType = "3"
        val sign = launch<CommSignActivity>()
        sign.tap(R.id.tvGroup)
        sign.tap(R.id.tvNormal)
        sign.tap(R.id.tvConfirm)
        // This user map has no workrest_starttime_class, and the mismatch dialog comes up
        // ("check-in time differs from the preset time; check in anyway?").
        assertTrue(until { shownText("打卡时间和预设时间不同\n确定打卡吗？") != null })
        shownText("确定")!!.tap()
        assertTrue(until { sign.text(R.id.tvComplete).endsWith("小组共修打卡累计1次") })
        // Group study sends user_allstudy_type "1"; confirming through the mismatch dialog sends
        // user_allstudy_islate "2".
        assertEquals(listOf(mapOf("user_allstudy_type" to "1", "user_allstudy_islate" to "2", "type" to "allstudy")), stored(user))
        assertEquals(listOf("3:1"), sent(user, "path_statistical_team"))
    }

    @Test
    fun aSecondCoStudyCheckInTheSameDayAsksIfAlreadyClockedIn() {
        // The map returned by loggedIn is changed in place, setting the class session's start to
        // now in Unix seconds; with it, the first check-in in the loop shows no dialog.
        val user = loggedIn() as MutableMap<String, Any>
        user["workrest_starttime_class"] = System.currentTimeMillis() / 1000
        detectionType = "3"
        for (n in 1..2) {
            val sign = launch<CommSignActivity>()
            sign.tap(R.id.tvConfirm)
            // Only the second check-in of the day asks "already checked in today; check in
            // again?", and the total then reads 2.
            if (n == 2) {
                assertTrue(until { shownText("今天已经打过卡了\n确定再次打卡吗？") != null })
                shownText("确定")!!.tap()
            }
            assertTrue(until { sign.text(R.id.tvComplete).endsWith("班级共修打卡累计${n}次") })
        }
    }

    @Test
    fun serviceCheckInNeedsAnItemAndSendsHoursAndMinutesAsSeconds() {
        val user = loggedIn()
        detectionType = "4"
        val sign = launch<ServiceSignActivity>()
        sign.tap(R.id.tvConfirm)
        // Confirming before a work item is chosen gives the "choose the volunteer work" toast.
        assertEquals("选择义工内容", toast())
        sign.tap(R.id.tvContent)
        assertTrue(until { sheet().count == 5 })
        // Row 1 is cleaning ("清洁卫生"), which is sent as service_id "2".
        pick(1)
        assertEquals("清洁卫生", sign.text(R.id.tvContent))
        sign.tap(R.id.tvHours)
        // The hours sheet has 25 rows, 0 to 24, so row 24 reads "24 小时"; picking row 2 gives 2
        // hours.
        assertEquals(listOf(25, "24 小时"), listOf(sheet().count, sheet().getItemAtPosition(24)))
        pick(2)
        sign.tap(R.id.tvMinute)
        // The minutes sheet has 60 rows, 0 to 59; picking row 30 gives 30 minutes.
        assertEquals(listOf(60, "59 分钟"), listOf(sheet().count, sheet().getItemAtPosition(59)))
        pick(30)
        sign.findViewById<EditText>(R.id.etContent).setText("扫地")
        sign.tap(R.id.tvConfirm)
        assertTrue(until { sign.text(R.id.tvComplete).endsWith("义工行打卡累计1次") })
        // 2 h 30 min is sent in seconds: 2 × 3600 + 30 × 60 = 9000.
        assertEquals(listOf(mapOf("user_service_length" to "9000", "service_id" to "2", "user_service_note" to "扫地",
            "type" to "service")), stored(user))
    }

    @Test
    fun dailyCheckInAloneCountsTodaysOnesAloneAndGoesOnWithItsType() {
        val user = loggedIn()
        detectionType = "5"
        val sign = launch<DailySignActivity>()
        sign.tap(R.id.tvAlone)
        sign.tap(R.id.tvConfirm)
        // The label counts only today's check-ins of the alone kind: "today's alone check-ins: 1".
        assertTrue(until { sign.text(R.id.tvComplete) == "今日独处打卡累计1" })
        assertEquals(listOf("5:1"), sent(user, "path_statistical_daliy1"))
        sign.tap(R.id.tvNext)
        val next = shadowOf(sign).nextStartedActivity
        assertEquals(MentalHintActivity::class.java.name, next.component!!.className)
        // The hint screen gets SIGN_TYPE 1 for an alone check-in; 0 is only the test's default for
        // a missing extra.
        assertEquals(1, next.getIntExtra("SIGN_TYPE", 0))
    }

    @Test
    fun selfStudyCheckInSendsTheMinutesAsSecondsAndShowsTodaysTotal() {
        val user = loggedIn()
        detectionType = "2"
        val sign = Robolectric.buildActivity(SelfSignActivity::class.java,
            Intent(AppContext, SelfSignActivity::class.java).putExtra("minutes", 25)).setup().get()
        // A "minutes" extra pre-fills the duration field.
        assertEquals("25", sign.text(R.id.etDuration))
        sign.tap(R.id.tvReset)
        sign.tap(R.id.tvConfirm)
        // After tvReset, confirming is refused with "the duration cannot be 0".
        assertEquals("持续时间不能为0", toast())
        sign.findViewById<EditText>(R.id.etDuration).setText("25")
        sign.tap(R.id.tvConfirm)
        assertTrue(until { sign.text(R.id.tvComplete) == "今日自修打卡累计+1次\n\n共25分钟" })
        // 25 minutes is sent as 25 × 60 = 1500 seconds, both as the check-in param and as the
        // event value.
        assertEquals(listOf(mapOf("user_selfstudy_length" to "1500", "type" to "selfstudy")), stored(user))
        assertEquals(listOf("2:1500"), sent(user, "path_statistical_ss_length"))
    }

    @Test
    fun theSelfStudyDialTurnedBelowNoughtFollowsTheFingerBack() {
        loggedIn()
        detectionType = "2"
        val sign = launch<SelfSignActivity>()
        val dial = sign.findViewById<ViewGroup>(R.id.dTimeView).getChildAt(0) as ViewGroup
        fun onScreen(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }
        // The centre of the dial in screen coordinates, taken because the touches are dispatched
        // at screen points through the decor view.
        val (cx, cy) = onScreen(dial).let { it[0] + dial.width / 2f to it[1] + dial.height / 2f }
        val handle = dial.getChildAt(0)
        // The radius is measured from the centre to the middle of the handle, which starts
        // straight above the centre.
        val r = cy - onScreen(handle)[1] - handle.height / 2f
        // a finger on the handle at the top, turned 40° back (anticlockwise) and then to 45°: 7 of the dial's 60 minutes
        for ((action, degrees) in listOf(MotionEvent.ACTION_DOWN to 0.0, MotionEvent.ACTION_MOVE to -20.0,
                MotionEvent.ACTION_MOVE to -40.0, MotionEvent.ACTION_MOVE to 45.0, MotionEvent.ACTION_UP to 45.0)) {
            // Angles are clockwise from the top, so the point is (cx + r·sin a, cy − r·cos a); for
            // example, 90° gives (cx + r, cy).
            val a = Math.toRadians(degrees)
            sign.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, cx + r * Math.sin(a).toFloat(), cy - r * Math.cos(a).toFloat(), 0))
        }
        // The finger went 40° back past zero and then forward to 45°, and 45/360 × 60 = 7.5 shows
        // as 7. The dial follows the finger back instead of wrapping round to the far side.
        assertEquals("7", sign.text(R.id.etDuration))
    }

    @Test
    fun aFinishedCountdownLeadsToTheSelfStudyCheckInWithItsMinutesAndAStopThenLetsANewOneStart() {
        loggedIn()
        detectionType = "2"
        // Every media source reports a 500 ms duration and no preparation delay, so the
        // end-of-countdown sound can play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) } // the device's notification sound
        val timer = launch<StudyTimerActivity>()
        val start = timer.findViewById<ViewGroup>(R.id.timerView).getChildAt(0)
        start.tap()
        // Starting with no duration set gives the "set a duration first" toast.
        assertEquals("请先设置时长", toast())
        // Tapping the third child of the minute picker gives a 1-minute countdown, which the
        // started check-in later receives as minutes = 1.
        timer.findViewById<ViewGroup>(R.id.pickerMinute).getChildAt(2).tap()
        start.tap()
        assertEquals("结束", timer.text(R.id.tvCancel))
        timer.tap(R.id.tvCancel) // asks to stop; the countdown ends while it asks
        // 61 s covers the 60 s countdown, while the stop dialog opened by tvCancel is still
        // showing.
        runFor(61_000)
        // The "go check in" choice appears once the countdown ends.
        shownText("去打卡")!!.tap()
        val next = shadowOf(timer).nextStartedActivity
        assertEquals(SelfSignActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("minutes", 0))
        // This "确定" confirms the stop dialog that is still open, which resets the start button to
        // a clickable "开始" ("start").
        shownText("确定")!!.tap()
        assertTrue(start.isClickable)
        assertEquals("开始", (start as TextView).text.toString())
    }

    @Test
    fun companionAppButtonsSayThereIsNoSuchAppYet() {
        loggedIn()
        detectionType = "2"
        val manage = launch<StudyManageActivity>()
        manage.tap(R.id.tvSelfStudy)
        assertEquals(ToSelfActivity::class.java.name, startedBy(manage))
        launch<ToSelfActivity>().tap(R.id.tvOpenApp)
        // Neither companion app exists, so each button only shows a toast saying that app is not
        // available yet.
        assertEquals("当前暂无资料库App", toast())
        manage.tap(R.id.tvGoCourse)
        assertEquals("当前暂无定课App", toast())
    }

    @Test
    fun progressLeftForLaterIsOfferedAgainByStudyManagement() {
        loggedIn()
        detectionType = "3"
        val hint = launch<MentalHintActivity>()
        hint.onBackPressed()
        // Pressing back on the hint screen asks first, and the "later" choice stores the study
        // type under SAVE_TYPE3 and finishes the screen.
        shown { it.id == R.id.tvAlertLater }!!.tap()
        assertEquals(3, getCommonPreference<Int>("SAVE_TYPE3", 0))
        assertTrue(hint.isFinishing)
        val manage = launch<StudyManageActivity>()
        // With SAVE_TYPE3 stored, management offers to go on with the unfinished mental
        // accumulation, then opens the hint screen and finishes itself.
        assertTrue(shownText("您有未完成的心理积累是否继续？") != null)
        shownText("确定")!!.tap()
        assertEquals(MentalHintActivity::class.java.name, startedBy(manage))
        assertTrue(manage.isFinishing)
    }

    @Test
    fun aCheckInPageClosesStudyManagementWhenTheFlowGoesOnButNotWhenGivenUp() {
        loggedIn()
        detectionType = "1"
        val manage = launch<StudyManageActivity>()
        // buildActivity is used instead of launch so the test can destroy the screen itself.
        val givenUp = Robolectric.buildActivity(CourseSignActivity::class.java).setup()
        givenUp.get().tap(R.id.tvCancel)
        givenUp.destroy()
        assertFalse(manage.isFinishing)
        // Sets the flag that completing management would set, as in the first test.
        savePreference(1, "RECORDS_MANAGER1")
        val sign = Robolectric.buildActivity(CourseSignActivity::class.java).setup()
        sign.get().tap(R.id.ivUp)
        sign.get().tap(R.id.tvConfirm)
        // A confirmed course check-in resets RECORDS_MANAGER1 to 0. The default of 1 passed here
        // means the until keeps waiting until the 0 is actually stored.
        assertTrue(until { getCommonPreference<Int>("RECORDS_MANAGER1", 1) == 0 })
        sign.get().tap(R.id.tvNext)
        sign.destroy()
        // After tvNext and destroy, management is finished; after the cancel above, with no flag
        // set, it was not.
        assertTrue(manage.isFinishing)
    }

    @Test
    fun usageStatisticsCarryTheCurrentStudyType() {
        val user = loggedIn()
        detectionType = "2"
        launch<StudyTimerActivity>()
        // One launch of the timer sends exactly one event, whose type is the current
        // detectionType, 2.
        assertTrue(until { sent(user, "path_statistical_timer") == listOf("2:1") })
    }

    @Test
    fun theWaterColumnTestScreenFillsByWholeAndHalfStepsUpToItsTop() {
        val test = launch<TestActivity>()
        val column = test.findViewById<WaterColumnView>(R.id.waterTest)
        // mFloodFactor is private, so it is read by reflection; going by the numbers below, it is
        // the water's top measured down from the top of the view.
        val top = WaterColumnView::class.java.getDeclaredField("mFloodFactor").apply { isAccessible = true }
        // The column has 5 steps.
        val step = column.height / 5f
        test.tap(R.id.add)
        test.tap(R.id.addHalf)
        runFor(1200)
        // 1 + 0.5 = 1.5 steps filled puts the top at 5 − 1.5 = 3.5 steps; the 1 px delta allows
        // for float rounding.
        assertEquals(3.5f * step, top.getFloat(column), 1f)
        repeat(4) { test.tap(R.id.add) }
        runFor(1200)
        // Four more adds would make 5.5 steps, but the level stops with its top 0.5 step below the
        // top of the view.
        assertEquals(0.5f * step, top.getFloat(column), 1f)
        test.tap(R.id.minus)
        runFor(1200)
        // One minus takes off one whole step: 0.5 + 1 = 1.5.
        assertEquals(1.5f * step, top.getFloat(column), 1f)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // reads the drawn tube
    fun theWaterColumnTakesANewCountOnceShown() {
        val column = launch<TestActivity>().findViewById<WaterColumnView>(R.id.waterTest)
        fun tube() = Bitmap.createBitmap(column.width, column.height, Bitmap.Config.ARGB_8888).also { column.draw(Canvas(it)) }
        val step = column.height / 5f
        // Draws once before the new count, as a shown view would have been.
        tube()
        column.setCount(8)
        runFor(100)
        // The view grows to the new count of steps: with an initial height of 500, step is 100 and
        // the new height is 8 × 100 = 800.
        assertEquals(8 * step, column.height.toFloat(), 1f)
        // the tube is drawn down to its new bottom
        assertTrue(Color.alpha(tube().getPixel(column.width * 2 / 3, (6.5f * step).toInt())) > 0)
    }
}
