/*
 * Tests the home screen: the course map drawn by CurveView, the update offer, the unit-test
 * banner, the study-type menu and the ocean video, each against the local Server with a logged-in
 * user. The map's labels are not views, so the tests find them by sending presses into
 * onTouchEvent and tap them with press and release pairs. Between taps they draw frames so that
 * its animations move on. Changes to the user's server record, such as course_id or is_test,
 * decide what the screens are given.
 */
package com.brataza.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.core.widget.NestedScrollView
import com.brataza.app.constant.CacheJson
import com.brataza.app.model.SiteEntity
import com.brataza.app.ui.activity.MainActivity
import com.brataza.app.ui.activity.OceanOfLifeActivity
import com.brataza.app.ui.activity.SelfTest1Activity
import com.brataza.app.ui.activity.StudyManageActivity
import com.brataza.app.ui.activity.VersionActivity
import com.brataza.app.u.DataUtils
import com.brataza.app.ui.view.curve.CurveView
import com.brataza.server.Server
import com.brataza.server.ServerAccess
import com.telnotec.utils.cmhlibrary.getCommonPreference
import com.telnotec.utils.cmhlibrary.savePreference
import com.telnotec.utils.cmhlibrary.screenHeight
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J07 the home map, J08 the version check, J09 the test banner, J10 the study-type menu, J11 (and J51) the ocean video. */
class HomeTest : AppTest() {

    private fun tap(v: View) {
        v.performClick()
        runFor(400)
    }

    private fun Activity.shown(id: Int) = findViewById<View>(id).isShown

    /** Draws the screen a few times as the display would, running the looper on between frames. */
    private fun Activity.frames(n: Int = 20) = repeat(n) {
        // Drawing into a 1x1 bitmap runs every view's draw code without a real display, at almost
        // no cost.
        window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        runFor(50)
    }

    /** A point of each label the map takes a press on, top to bottom. */
    private fun CurveView.labels(): List<Pair<Int, Int>> {
        // Rows 4 px apart are scanned in the right half of the map; a row counts if a press at
        // some x there is taken, and the first such x is kept.
        val hits = (0 until height step 4).mapNotNull { y -> (width / 2 until width).firstOrNull { x ->
            onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0)) }?.let { it to y } }
        // Rows of one label are 4 px apart, so a hit is kept only when the hit before lies more
        // than 4 px above it: hits at 100, 104, 108 and 300 give two labels, at 100 and 300.
        return hits.filterIndexed { i, hit -> i == 0 || hits[i - 1].second < hit.second - 4 }
    }

    /** Taps a point of the map. */
    private fun CurveView.tap(at: Pair<Int, Int>) {
        // A press and a release at the same point, as a finger tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            onTouchEvent(MotionEvent.obtain(0, 0, action, at.first.toFloat(), at.second.toFloat(), 0))
    }

    /**
     * getShownDialogs also keeps dismissed dialogs, so isShowing picks one still on screen.
     */
    private fun dialogText(text: String) = ShadowDialog.getShownDialogs().firstOrNull { d ->
        d.isShowing && d.findViewById<TextView>(R.id.tvAlertContent)?.text?.toString() == text }

    @Test
    fun theMapCachesTheCoursesMarksTheUsersPlaceAndATapOnAStationExpandsIt() {
        val user = loggedIn() as MutableMap<String, Any>
        user["course_id"] = 9
        // a list cached before the catalogue last changed is fetched again
        savePreference(1L, "COURSE_LIST_VERSION_TIME")
        savePreference("{\"code\":0,\"data\":[]}", "COURSE_LIST")
        val main = launch<MainActivity>()
        // The cached string is 20 characters long, so over 100 means the fetched catalogue
        // replaced it.
        assertTrue(until { getCommonPreference("COURSE_LIST", "").length > 100 })
        // The user's place is read from the COURSE_INDEX cache, not from the map.
        val place: SiteEntity = DataUtils.toEntity(getCommonPreference(CacheJson.COURSE_INDEX.v, "")!!, SiteEntity::class.java)
        assertEquals(listOf(21, 212, 9), listOf(place.course_station1, place.course_station2, place.course_id))
        val map = main.findViewById<CurveView>(R.id.curveView)
        main.frames()
        assertTrue(map.mCurrentSiteY > 0)
        // The scroll puts the user's site mid-screen: a site at y 1500 on a 1920 px high screen
        // gives scrollY 540.
        assertEquals(map.mCurrentSiteY - screenHeight / 2, main.findViewById<NestedScrollView>(R.id.nScrollView).scrollY)
        val height = map.height
        assertEquals(4, map.labels().size)
        map.tap(map.labels()[0])
        main.frames(30)
        assertTrue(map.height > height)
        // the station's two stations open above it; a tap on it again closes them
        assertEquals(6, map.labels().size)
        // The two opened labels are at 0 and 1, so the station tapped before is now at index 2.
        map.tap(map.labels()[2])
        main.frames(30)
        assertEquals(4, map.labels().size)
        assertEquals(height, map.height)
        // a station's courses open in place of those of the station beside it: the map stays as tall
        map.tap(map.labels()[0])
        main.frames(30)
        // With the first station open, index 1 is the second of the two labels it opened.
        map.tap(map.labels()[1])
        main.frames(30)
        val open = map.height
        // Index 0 is the first of them, beside the one just opened.
        map.tap(map.labels()[0])
        main.frames(30)
        assertEquals(8, map.labels().size)
        assertEquals(open, map.height)
    }

    @Test
    fun theMapStopsAnimatingOnceAStationHasOpenedAndWhenTheScreenGoes() {
        val user = loggedIn() as MutableMap<String, Any>
        user["course_id"] = 14
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = home.get()
        val map = main.findViewById<CurveView>(R.id.curveView)
        assertTrue(until { main.frames(1); map.labels().size == 4 })
        // every station is started or done: once the opened station has settled, a frame asks for no next one
        map.tap(map.labels()[3])
        main.frames(30)
        // 1.5 s more lets the opening finish before the last frame, after which isDirty tells
        // whether that frame asked for another.
        runFor(1500)
        main.frames(1)
        assertEquals(6, map.labels().size)
        assertFalse(map.isDirty)
        // the ray that runs up the path every 20 s stops with the screen: nothing sets its alpha again
        home.pause().stop().destroy()
        // 25 s is more than one 20 s period, so a ray still scheduled would have reset this value.
        map.mRayAlpha = 1
        runFor(25000)
        assertEquals(1, map.mRayAlpha)
    }

    @Test
    fun aNewerReleaseIsOfferedOnTheHomeScreenAndInTheSettings() {
        loggedIn()
        val main = launch<MainActivity>()
        val release = Uri.parse(server.url() + "download/brataza-1.0.1.apk")
        // The offer comes once the version answer arrives, so the dialog is looked up by its text.
        assertTrue(until { dialogText("发现新版本，是否前往更新？") != null })
        tap(dialogText("发现新版本，是否前往更新？")!!.findViewById(R.id.tvAlertConfirm))
        // Confirming opens the release's download address with ACTION_VIEW, the same intent the
        // settings' update button starts.
        assertEquals(Intent.ACTION_VIEW to release, shadowOf(main).nextStartedActivity.let { it.action to it.data })
        val version = launch<VersionActivity>()
        assertTrue(until { version.findViewById<TextView>(R.id.tvNewV).text.toString() == "最新版本: 1.0.1" })
        assertEquals("当前版本: 1.0.0", version.findViewById<TextView>(R.id.tvCurrentV).text.toString())
        tap(version.findViewById(R.id.tvUpdate))
        assertEquals(Intent.ACTION_VIEW to release, shadowOf(version).nextStartedActivity.let { it.action to it.data })
    }

    @Test
    fun aDueUnitTestShowsTheBannerThatOpensTheTestAndGoesOnceDone() {
        val user = loggedIn() as MutableMap<String, Any>
        user["is_test"] = 1
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = home.get()
        assertTrue(until { main.shown(R.id.rlHint) })
        assertEquals("还没有进行单元测哦", main.findViewById<TextView>(R.id.tvContent).text.toString())
        tap(main.findViewById(R.id.tvToTest))
        val test = shadowOf(main).nextStartedActivity
        assertEquals(SelfTest1Activity::class.java.name, test.component!!.className)
        assertEquals("3", test.getStringExtra("type"))
        assertEquals(listOf("9", "10", "11", "20", "21"), test.getStringArrayExtra("ids")!!.toList())
        user["is_test"] = 0
        // Pausing and resuming makes the screen check again; with is_test now 0 the banner must
        // go.
        home.pause().resume()
        assertTrue(until { !main.shown(R.id.rlHint) })
    }

    @Test
    fun theMenuDotsWhatIsDueTodayAndOpensStudyManagementForTheType() {
        val user = loggedIn() as MutableMap<String, Any>
        ServerAccess.checkIn(server, user, "selfstudy", 0)
        // Seconds, not milliseconds: 14 days are 14 × 86400 = 1209600 s before now.
        user["workrest_starttime_class"] = System.currentTimeMillis() / 1000 - 14 * 86400L
        val main = launch<MainActivity>()
        assertTrue(until { main.shown(R.id.vCourseRemind) })
        // The course and common dots show, while the self-study dot stays off after today's
        // selfstudy check-in.
        assertTrue(main.shown(R.id.vCommonRemind))
        assertFalse(main.shown(R.id.vSelfRemind))
        main.findViewById<View>(R.id.tvSelfStudy).performClick()
        assertEquals("2", detectionType)
        assertEquals(StudyManageActivity::class.java.name, startedBy(main))
    }

    @Test
    fun theOceanVideoIsDownloadedIntoTheMoviesFolderOnceAndPlayedFromThere() {
        loggedIn()
        shadowOf(AppContext).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = launch<MainActivity>()
        tap(main.findViewById(R.id.flBoat))
        val open = shadowOf(main).nextStartedActivity
        assertEquals(OceanOfLifeActivity::class.java.name, open.component!!.className)
        val file = File(main.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "ocean.mp4")
        // Each play builds the ocean screen from the intent the boat tap produced, then waits
        // until it has chosen the movie file and handed it to the VideoView.
        fun play() = Robolectric.buildActivity(OceanOfLifeActivity::class.java, open).setup().get().also { ocean ->
            assertTrue(until { ocean.path == file.path })
            assertEquals(file.path, shadowOf(ocean.findViewById<VideoView>(R.id.vvLife)).videoPath)
        }
        play()
        // The first play downloads the server's ocean.mp4 byte for byte.
        assertArrayEquals(Server::class.java.getResourceAsStream("/ocean.mp4")!!.readBytes(), file.readBytes())
        file.writeText("kept")
        // With the file present, a second play uses it as it is: the text written into it
        // survives.
        play()
        assertEquals("kept", file.readText())
    }
}
