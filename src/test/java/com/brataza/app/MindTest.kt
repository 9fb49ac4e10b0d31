/*
 * Tests the mindfulness screens against the local Server: the prompts, the accumulation bubbles,
 * the trial of practices and the self tests. Views are found by the text they show, and new
 * screens by the intent their parent started, which start() then builds. The self tests are driven
 * by answer, which slides the level bar to a mark and submits. answerAll loops over whatever page
 * SelfTest1Activity shows until a result page appears. The global detectionType and the user's
 * server record set what each screen is offered, and the server is read back to check the levels
 * and tests it stored.
 */
package com.brataza.app

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.brataza.app.model.BaseBeanModel
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.ui.activity.BubblesActivity
import com.brataza.app.ui.activity.MentalHintActivity
import com.brataza.app.ui.activity.PsychTrialActivity
import com.brataza.app.ui.activity.SelfTest1Activity
import com.brataza.app.ui.view.BubblesView
import com.brataza.app.ui.view.PsychView
import com.brataza.server.ServerAccess
import com.google.gson.Gson
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J20 mental prompts, J21 accumulation bubbles, J22 choosing a practice to test, J23 the psychological tests. */
class MindTest : AppTest() {

    /**
     * Text of every TextView in the window, hidden ones included.
     */
    private fun Activity.texts() = window.decorView.all().filterIsInstance<TextView>().map { it.text.toString() }

    /** The bubble or practice view named [name]. */
    private inline fun <reified V : View> Activity.named(name: String): V = window.decorView.all().filterIsInstance<V>()
        .first { v -> v.all().any { it is TextView && it.text.toString() == name } }

    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        runFor(400)
    }

    /**
     * Points the given intent at A, changing that intent, and returns the controller after setup
     * so a test can pause or resume it.
     */
    private inline fun <reified A : Activity> start(intent: Intent) =
        Robolectric.buildActivity(A::class.java, intent.setClass(AppContext, A::class.java)).setup()

    /** The next screen [from] started, once it has started one. */
    private fun next(from: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity consumes the intent it returns, so it is kept the first time it is
        // not null.
        assertTrue(until { shadowOf(from).nextStartedActivity?.also { intent = it } != null })
        return intent!!
    }

    private fun SelfTest1Activity.shown(id: Int) = findViewById<View>(id).isShown

    /** The practices' short names by id in the stand-in server's catalogue. */
    private val shortNames by lazy {
        @Suppress("UNCHECKED_CAST")
        val tags = Gson().fromJson(javaClass.getResource("/mind.json")!!.readText(), Map::class.java)["tags"] as List<Map<String, Any>>
        // Each tag in mind.json lists its practices under mind_practice; they are flattened into
        // one map from mind_practice_id to short name.
        tags.flatMap { it["mind_practice"] as List<Map<String, Any>> }.associate { it["mind_practice_id"] to it["mind_practice_short_name"] }
    }

    /**
     * Answers the practice on screen by sliding to the [step]th mark and submitting; the level chosen. The test of the
     * practice asked before comes first from the cache, then the server's resets the slider: answer the latter, and
     * wait for the answer to the submit, which moves the screen on.
     */
    private fun SelfTest1Activity.answer(step: Int): Int {
        val id = mind_practice_id
        // The title shows the practice's short name once its screen is up.
        assertTrue(until { findViewById<TextView>(R.id.tvType).text == shortNames[id] })
        // Waiting out every request in flight lets the server's answer reset the slider before it
        // is touched.
        finishRequests()
        // a finger put on the slider's top, moved down to the step's mark and lifted there
        val bar = findViewById<SeekBar>(R.id.sbLevel)
        // The bar runs along its height with the side paddings as its ends, and 10 * step / max of
        // the track is covered, so with a max of 40, step 2 lands at the middle.
        val y = bar.paddingLeft + (bar.height - bar.paddingLeft - bar.paddingRight) * 10f * step / bar.max
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to y, MotionEvent.ACTION_UP to y))
            bar.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, bar.width / 2f, at, 0))
        // Each step is 10 points of progress, so step 3 must read 30.
        assertEquals(10 * step, bar.progress)
        // mLevel is the level the screen derived from the position; it is read before submitting,
        // as the screen empties it afterwards.
        val level = mLevel.toInt()
        tap(R.id.tvSubmit)
        // An empty mLevel and a new practice id show the submit was answered and the screen moved
        // on.
        assertTrue(until { mLevel.isEmpty() && mind_practice_id != id })
        return level
    }

    /** Goes through a unit, upgrade or start test to its result, answering each practice; the levels chosen by id. */
    private fun SelfTest1Activity.answerAll(): Map<String, Int> {
        // mutableMapOf keeps insertion order, so the keys come back in the order the practices
        // were asked.
        val answers = mutableMapOf<String, Int>()
        val status = findViewById<TextView>(R.id.tvStatus)
        while (true) {
            // Waits for an unanswered practice, the practice list or either result page.
            assertTrue(until { status.text == "未测试" && shown(R.id.relTest) || shown(R.id.relTestList) ||
                    shown(R.id.relUnitResult) || shown(R.id.relUpLevelResult) })
            when {
                shown(R.id.relTestList) -> tap(R.id.tvStart)
                // Steps cycle with the number answered: the first five practices get 1, 2, 3, 4
                // and 1.
                shown(R.id.relTest) -> mind_practice_id.let { answers[it] = answer(1 + answers.size % 4) }
                else -> return answers
            }
        }
    }

    /**
     * The level the server stored for that practice of the user.
     */
    private fun level(user: Map<String, Any>, practice: String) = ServerAccess.mindLevel(server, user, practice)["detection_level"]

    @Test
    fun thePromptsOfTheStudyTypeLeadToTheBubbles() {
        loggedIn()
        detectionType = "3"
        val hint = start<MentalHintActivity>(Intent().putExtra("SIGN_TYPE", 1)).get()
        // The prompt text for this study type is among those shown.
        assertTrue(hint.getString(R.string.str_ml_jn) in hint.texts())
        hint.tap(R.id.tvNext)
        val next = next(hint)
        assertEquals(BubblesActivity::class.java.name, next.component?.className)
        assertEquals(1, next.getIntExtra("SIGN_TYPE", 0))
        // Moving on finishes the prompt screen.
        assertTrue(hint.isFinishing)
    }

    @Test
    fun pickedBubblesAreAccumulatedAndNextOpensTheTrial() {
        val user = loggedIn()
        detectionType = "1"
        val bubbles = start<BubblesActivity>(Intent().putExtra("SIGN_TYPE", 1)).get()
        assertTrue(until { bubbles.findViewById<View>(R.id.llBubbles).isShown })
        // A type-3 bubble is not offered for type 1.
        assertFalse("慈心" in bubbles.texts())
        val bubble = bubbles.named<BubblesView>("真诚")
        bubble.findViewById<View>(R.id.vBubbles).performClick()
        assertTrue(until { bubble.findViewById<TextView>(R.id.tvCount).text.toString() == "1" })
        bubbles.tap(R.id.tvNext)
        assertEquals(PsychTrialActivity::class.java.name, startedBy(bubbles))
        // Practice 9 is counted once and 10 not at all: only the tapped bubble was sent.
        assertEquals(1, ServerAccess.mindPicked(server, user, "9"))
        assertEquals(0, ServerAccess.mindPicked(server, user, "10"))
    }

    @Test
    fun theBubblesAreThoseOfTheStudyTypeAndOfTheIdentityOfTheUserLoggedIn() {
        fun bubbles() = start<BubblesActivity>(Intent().putExtra("SIGN_TYPE", 1)).get()
        loggedIn()
        UserManager.userData.user_identity = 1
        detectionType = "1"
        val first = bubbles()
        assertTrue(until { first.findViewById<View>(R.id.llBubbles).isShown })
        // With identity 1 this bubble is left out; identity 2 below brings it in.
        assertFalse("恭敬" in first.texts())
        // another type's bubbles: none from the first type's cached answer while the server's is on its way
        detectionType = "3"
        // The lock on the server object is held through 500 ms of real time and a 100 ms looper
        // run, and no bubbles may show meanwhile; until runs only after the lock is released.
        val other = synchronized(server) {
            bubbles().also {
                Thread.sleep(500)
                runFor(100)
                assertFalse(it.findViewById<View>(R.id.llBubbles).isShown)
            }
        }
        assertTrue(until { "慈心" in other.texts() })
        // the next user logged in is asked with their own identity
        logout()
        loggedIn()
        UserManager.userData.user_identity = 2
        detectionType = "1"
        val next = bubbles()
        assertTrue(until { "恭敬" in next.texts() })
    }

    @Test
    fun theTrialOpensTheSelfTestOfThePracticeTapped() {
        loggedIn()
        val trial = start<PsychTrialActivity>(Intent().putExtra("SIGN_TYPE", 1)).get()
        assertTrue(until { trial.findViewById<View>(R.id.llPsych).isShown })
        trial.named<PsychView>("正见").performClick()
        val next = next(trial)
        assertEquals(SelfTest1Activity::class.java.name, next.component?.className)
        assertEquals("1", next.getStringExtra("type"))
        // Ids and tag ids are parallel arrays: practice 20 belongs to tag 2.
        assertArrayEquals(arrayOf("20"), next.getStringArrayExtra("ids"))
        assertArrayEquals(arrayOf("2"), next.getStringArrayExtra("tag_id"))
        trial.tap(R.id.tvComplete)
        assertTrue(trial.isFinishing)
    }

    @Test
    fun aSelfTestAnswerBecomesThePracticesLevel() {
        val user = loggedIn()
        // The trial is kept as a controller so it can be paused and resumed later.
        val trial = start<PsychTrialActivity>(Intent())
        assertTrue(until { trial.get().findViewById<View>(R.id.llPsych).isShown })
        trial.get().named<PsychView>("正见").performClick()
        val test = start<SelfTest1Activity>(next(trial.get())).get()
        assertTrue(until { test.shown(R.id.tvSubmit) })
        assertEquals("自主测", test.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Submitting before the slider has been moved only shows a toast and leaves the level at
        // 0.
        test.tap(R.id.tvSubmit)
        assertEquals("请先检测", ShadowToast.getTextOfLatestToast())
        assertEquals(0, level(user, "20"))
        val chosen = test.answer(3)
        // A self test of one practice closes after its single answer.
        assertTrue(test.isFinishing)
        assertEquals(chosen, level(user, "20"))
        // Pausing and resuming makes the trial load the levels again.
        trial.pause().resume()
        // Level 0 has no icon and levels 1 to 4 each have one; a level outside 0 to 4 would throw
        // here.
        val icon = intArrayOf(0, R.drawable.ic_psych_jt_1, R.drawable.ic_psych_jt_2, R.drawable.ic_psych_jt_3, R.drawable.ic_psych_jt_4)[chosen]
        assertTrue(until {
            shadowOf(trial.get().named<PsychView>("正见").findViewById<ImageView>(R.id.ivLevel).drawable).createdFromResId == icon
        })
    }

    @Test
    fun theUnitTestGoesThroughItsPracticesAndListsTheLevels() {
        val user = loggedIn()
        val test = start<SelfTest1Activity>(Intent().putExtra("type", "3")
            .putExtra("ids", arrayOf("9", "10", "11", "20", "21")).putExtra("tag_id", arrayOf("1", "1", "1", "2", "2"))).get()
        val answers = test.answerAll()
        // The answers come in the order of the ids passed.
        assertEquals(listOf("9", "10", "11", "20", "21"), answers.keys.toList())
        for ((id, chosen) in answers) assertEquals(chosen, level(user, id))
        // One type-3 test is recorded for the user.
        assertEquals(listOf(3), ServerAccess.mindTests(server, user))
        // Each chosen level is turned into the name the result page shows for it.
        val names = answers.values.map { listOf("", "没有", "初级", "中级", "高级")[it] }
        assertTrue(until { test.texts().containsAll(listOf("真诚", "正念") + names) })
        // a unit test of a single practice is finished by its one answer
        val one = start<SelfTest1Activity>(Intent().putExtra("type", "3").putExtra("ids", arrayOf("9")).putExtra("tag_id", arrayOf("1"))).get()
        assertEquals(listOf("9"), one.answerAll().keys.toList())
        // The single-practice test adds a second type-3 entry.
        assertEquals(listOf(3, 3), ServerAccess.mindTests(server, user))
    }

    @Test
    fun theStartTestClearsTheLevelsAndTestsEveryPartWhileTheUpgradeTestKeepsThem() {
        val user = loggedIn()
        val self = start<SelfTest1Activity>(Intent().putExtra("type", "1")
            .putExtra("ids", arrayOf("9")).putExtra("tag_id", arrayOf("1"))).get()
        assertTrue(until { self.shown(R.id.tvSubmit) })
        val before = self.answer(4)
        assertEquals(before, level(user, "9"))

        val startTest = start<SelfTest1Activity>(Intent().putExtra("type", "5")).get()
        assertTrue(until { startTest.shown(R.id.relUpLevelStart) })
        assertEquals("启动测", startTest.findViewById<TextView>(R.id.tvTitle4).text.toString())
        // Opening the start test already sets the stored level back to 0, before anything is
        // entered.
        assertEquals(0, level(user, "9"))
        startTest.tap(R.id.tvEnter)
        val answers = startTest.answerAll()
        // The start test ends on the same result page as the upgrade test.
        assertTrue(startTest.shown(R.id.relUpLevelResult))
        // Practices of several parts are asked, not only those of one tag.
        assertTrue(answers.keys.containsAll(listOf("9", "20", "30", "40")))
        for ((id, chosen) in answers) {
            assertEquals(chosen, level(user, id))
            // The level before each answer is the 0 the start test left.
            assertEquals(0, ServerAccess.mindLevel(server, user, id)["before_detection_level"])
        }
        // Only the start test is recorded; the earlier self test adds no entry.
        assertEquals(listOf(5), ServerAccess.mindTests(server, user))

        val upgrade = start<SelfTest1Activity>(Intent().putExtra("type", "4")).get()
        assertEquals("升级测", upgrade.findViewById<TextView>(R.id.tvTitle4).text.toString())
        upgrade.tap(R.id.tvEnter)
        assertTrue(until { upgrade.shown(R.id.relTestList) })
        // Opening the upgrade test keeps practice 9's level from the start test.
        assertEquals(answers["9"], level(user, "9"))
    }

    /** Sends accumulation runs or a finished test as the screens do. */
    private fun Activity.send(url: String, params: Map<String, String>, times: Int = 1) = repeat(times) {
        (this as com.brataza.app.base.BaseActivity).postOkHttpJsonRequest(url, HashMap(params), object : RequestCallBackImp<BaseBeanModel>() {})
    }

    @Test
    fun coStudyOffersTheStartTestThenAUnitTestEveryFiveRunsAndAnUpgradeTestAfterTwenty() {
        val user = loggedIn()
        detectionType = "3"
        val picking = start<BubblesActivity>(Intent()).get()
        assertTrue(until { picking.findViewById<View>(R.id.llBubbles).isShown })
        picking.named<BubblesView>("慈心").findViewById<View>(R.id.vBubbles).performClick()
        picking.tap(R.id.tvComplete)
        assertTrue(until { picking.isFinishing })
        // Completing the first bubbles sets is_test to 2, the state in which the start test is
        // offered.
        assertEquals(2, user["is_test"])

        // The latest bubbles screen, used as the activity send posts through.
        var host: Activity = picking
        fun offered(label: String): Intent {
            val bubbles = start<BubblesActivity>(Intent()).get().also { host = it }
            val complete = bubbles.findViewById<TextView>(R.id.tvComplete)
            assertTrue(until { complete.text == label })
            // first goes back to 0 before the tap, as pointAtServer sets it before each test.
            first = 0L
            bubbles.tap(R.id.tvComplete)
            return next(bubbles)
        }
        assertEquals("5", offered("启动测").getStringExtra("type"))
        val run = mapOf("mind_practice_ids" to "30", "type" to "1")
        // A finished start test (is_end 1) for practice 30, which brings is_test back to 0.
        host.send(Constant.SET_USER_MP_DETECTION, mapOf("detection_content" to """[{"level":"2","score":"3","mind_practice_id":"30"}]""",
            "user_mp_detection_type" to "5", "is_end" to "1"))
        assertTrue(until { user["is_test"] == 0 })
        host.send(Constant.SET_USER_ACCUMULATE, run, 5)
        // Five runs make a unit test due: is_test 1.
        assertTrue(until { user["is_test"] == 1 })
        assertArrayEquals(arrayOf("9", "10", "11", "20", "21"), offered("单元测").getStringArrayExtra("ids"))
        host.send(Constant.SET_USER_ACCUMULATE, run, 15)
        // Fifteen more make twenty in all, and is_test 3 offers the upgrade test.
        assertTrue(until { user["is_test"] == 3 })
        assertEquals("4", offered("升级测").getStringExtra("type"))
    }
}
