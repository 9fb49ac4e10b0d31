/*
 * Exercises the settings area against the test server: the settings rows, personal and study info
 * edits, feedback with images, logout, and image uploads to the OSS path the server also serves.
 * Before each test, OssAsyncTask is pointed at the server's oss path and the OSS client is rebuilt
 * and awaited. Storage and camera permissions are also granted, so image picking and uploads can
 * run. Picked images are real files written under the public Pictures folder and handed back to
 * the screen as a MatisseActivity result. Their uploaded bytes are then fetched from the server
 * with stored and compared.
 */
package com.brataza.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brataza.app.u.AliYunOss
import com.brataza.app.u.OssAsyncTask
import com.brataza.app.ui.activity.AgreementActivity
import com.brataza.app.ui.activity.FeedbackActivity
import com.brataza.app.ui.activity.FeedbackContentActivity
import com.brataza.app.ui.activity.LoginActivity
import com.brataza.app.ui.activity.SelectCourseActivity
import com.brataza.app.ui.activity.SetActivity
import com.brataza.app.ui.activity.SetStudyInfoActivity
import com.brataza.app.ui.activity.SetUserInfoActivity
import com.brataza.app.ui.activity.VersionActivity
import com.brataza.server.ServerAccess
import com.telnotec.utils.cmhlibrary.getCommonPreference
import com.telnotec.view.crvlibrary.CleverRecyclerView
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** J43 settings, J44 personal info, J45 study info, J46/J47 feedback, J48 logout, J50 OSS, J52 picking images. */
class SettingsTest : AppTest() {

    /** The app's OSS client, pointed at the test server. */
    @Before
    fun ossAtServer() {
        OssAsyncTask.endpoint = server.url() + "oss"
        // Clearing mStaticOss after changing the endpoint makes GetInstance start from no client;
        // the until waits for CheckOssExist to report one before any test runs.
        AliYunOss.mStaticOss = null
        assertTrue(until { AliYunOss.GetInstance().CheckOssExist() })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    private fun Activity.tap(id: Int) {
        // Resets first to 0L before every tap, as the other tests do before a click, then runs 600
        // ms of scheduled work so what the tap starts has taken place.
        first = 0L
        findViewById<View>(id).performClick()
        runFor(600)
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Writes the bytes to a file of that name in the public Pictures directory, creating the
     * directory if needed, and returns its path for the picker result.
     */
    private fun picture(name: String, bytes: ByteArray) =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name).apply {
            parentFile!!.mkdirs()
            writeBytes(bytes)
        }.path

    /** Answers the picker the screen opened with the pictures; the picker's request. */
    private fun Activity.pick(vararg paths: String): Intent {
        // Takes the latest startActivityForResult request, checks it targets MatisseActivity, and
        // delivers RESULT_OK with the given paths under EXTRA_RESULT_PATHS so callers can then
        // check that request's extras.
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, request.intent.component?.className)
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_PATHS, arrayListOf(*paths)))
        return request.intent
    }

    /**
     * Reads an object straight from the server's OSS path under the configured bucket, so an
     * upload is checked by its stored bytes, not by a reply code.
     */
    private fun stored(name: String) = URL(server.url() + "oss/" + Constant.ossBucket + "/" + name).readBytes()

    private fun RecyclerView.item(position: Int): View {
        // Measures and lays the list out at 1080 by 2000 so view holders are bound even where no
        // layout pass has run; the !! fails the test if the position still has no holder.
        measure(0, 0)
        layout(0, 0, 1080, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theSettingsRowsOpenTheirScreens() {
        val set = launch<SetActivity>()
        assertEquals("个人设置", (set.findViewById<TextView>(R.id.tvUserInfoSet)).text.toString())
        // All rows are tapped on the same SetActivity, and nextStartedActivity takes one started
        // intent per call, so each tap must start its own screen in list order.
        for ((row, screen) in listOf(R.id.relUserInfoSet to SetUserInfoActivity::class, R.id.relStudyInfoSet to SetStudyInfoActivity::class,
            R.id.relVersion to VersionActivity::class, R.id.relFeedback to FeedbackActivity::class, R.id.relPrivacy to AgreementActivity::class)) {
            set.tap(row)
            assertEquals(screen.java.name, shadowOf(set).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun personalInfoIsSavedWithTheNewAvatarAndCity() {
        val user = loggedIn() as MutableMap<String, Any>
        user["user_nickname"] = "明心"
        val edit = launch<SetUserInfoActivity>()
        assertTrue(until { edit.findViewById<EditText>(R.id.etNickName).text.toString() == "明心" })
        edit.tap(R.id.tvCity)
        val cities = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rec_list)
        // The city list fills asynchronously; waiting for more than one item makes position 1
        // exist, and that item sets tvCity to 上海.
        assertTrue(until { cities.adapter!!.itemCount > 1 })
        cities.item(1).findViewById<View>(R.id.rel_root).performClick()
        assertEquals("上海", edit.findViewById<TextView>(R.id.tvCity).text.toString())
        edit.type(R.id.etNickName, "明觉")
        edit.type(R.id.etEmail, "jue@example.com")
        edit.tap(R.id.tvUploadHead)
        val picker = edit.pick(picture("head.jpg", byteArrayOf(1, 2, 3)))
        // The avatar picker allows one image and offers camera capture through the app's file
        // provider, unlike the feedback picker, which allows three and sets no capture authority.
        assertEquals(1, picker.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0))
        assertEquals("com.brataza.app.fileprovider", picker.getStringExtra(MatisseActivity.EXTRA_CAPTURE_AUTHORITY))
        edit.tap(R.id.tvSubmit)
        // Submitting must finish the screen and leave the server's user map with the new nickname,
        // email and city, plus a head image name whose stored bytes are 1, 2, 3.
        assertTrue(until { edit.isFinishing })
        assertEquals("明觉", user["user_nickname"])
        assertEquals("jue@example.com", user["user_email"])
        assertEquals("上海", user["city_name"])
        assertArrayEquals(byteArrayOf(1, 2, 3), stored(user["user_headimage"] as String))
    }

    @Test
    fun aMalformedEmailIsRefusedBeforeAnyRequest() {
        val user = loggedIn() as MutableMap<String, Any>
        user["user_nickname"] = "明心"
        val edit = launch<SetUserInfoActivity>()
        assertTrue(until { edit.findViewById<EditText>(R.id.etNickName).text.toString() == "明心" })
        // An address with no suffix after the domain is refused with a toast; 500 ms later the
        // server's user map still has no user_email, so no save reached it.
        edit.type(R.id.etEmail, "jue@example")
        edit.tap(R.id.tvSubmit)
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast())
        runFor(500)
        assertNull(user["user_email"])
    }

    @Test
    fun studyInfoIsSavedWithTheNewClassCourseAndCycle() {
        val user = loggedIn() as MutableMap<String, Any>
        // The user starts with course 1, class 1 and cycle 1; switching to tvTongXiu empties the
        // course, so finishing is refused until one is picked. The course picker receives id "2",
        // and the returned classId "5" is saved as course_id 5 with class 2 and cycle 2 from
        // tvTwoWeek.
        user.putAll(mapOf("course_id" to 1, "course_name" to "为何学习", "user_class" to 1, "workrest_cycle" to 1,
            "workrest_starttime_team" to 1717200000L, "workrest_starttime_class" to 1717300000L))
        val edit = launch<SetStudyInfoActivity>()
        val course = edit.findViewById<TextView>(R.id.tvSelectSubject)
        assertTrue(until { course.text.toString() == "为何学习" })
        edit.tap(R.id.tvTongXiu)
        assertEquals("", course.text.toString())
        edit.tap(R.id.tvFinish)
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast())
        edit.tap(R.id.tvSelectSubject)
        val request = shadowOf(edit).nextStartedActivityForResult
        assertEquals(SelectCourseActivity::class.java.name, request.intent.component?.className)
        assertEquals("2", request.intent.getStringExtra("id"))
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("classId", "5").putExtra("className", "认识自心"))
        edit.tap(R.id.tvTwoWeek)
        edit.tap(R.id.tvFinish)
        assertTrue(until { edit.isFinishing })
        assertEquals(5, user["course_id"])
        assertEquals("认识自心", user["course_name"])
        assertEquals(2, user["user_class"])
        assertEquals(2, user["workrest_cycle"])
        // The team start time is expected to be kept unchanged across the edit.
        assertEquals(1717200000L, user["workrest_starttime_team"])
    }

    @Test
    fun aFeedbackTypeOpensTheFormWithItsLabel() {
        val feedback = launch<FeedbackActivity>()
        feedback.tap(R.id.tvBug)
        val form = shadowOf(feedback).nextStartedActivity
        assertEquals(FeedbackContentActivity::class.java.name, form.component?.className)
        // The form's type extra is the tapped label's own text, not a separate code.
        assertEquals(feedback.findViewById<TextView>(R.id.tvBug).text.toString(), form.getStringExtra("type"))
    }

    /**
     * Builds the feedback form directly with type 功能建议, without going through FeedbackActivity,
     * and runs it to resumed with setup.
     */
    private fun form() = Robolectric.buildActivity(FeedbackContentActivity::class.java,
        Intent(AppContext, FeedbackContentActivity::class.java).putExtra("type", "功能建议")).setup().get()

    @Test
    fun feedbackIsSentWithItsImages() {
        val user = loggedIn()
        val form = form()
        val images = form.findViewById<CleverRecyclerView>(R.id.rvImg).builder.recyclerView
        // Clicking item 0 of the image list opens the picker; after two pictures are returned the
        // list holds 3 items.
        images.item(0).performClick()
        form.pick(picture("a.jpg", byteArrayOf(4)), picture("b.png", byteArrayOf(5, 6)))
        assertEquals(3, images.adapter!!.itemCount)
        form.type(R.id.etContent, "打卡后页面没有刷新")
        form.type(R.id.etContact, "13500000000")
        form.tap(R.id.tvSubmit)
        assertTrue(until { form.isFinishing })
        val sent = ServerAccess.feedback(server, user).single()
        assertEquals("打卡后页面没有刷新", sent["feedback_content"])
        assertEquals("功能建议", sent["feedback_type"])
        assertEquals("13500000000", sent["feedback_mobile"])
        val names = sent["feedback_image"] as List<*>
        // Uploaded names are index, underscore, digits and extension: the first is 1_<digits>.jpg
        // and the second starts with 2_, and the second's stored bytes must be the 5, 6 of b.png.
        assertTrue(names[0].toString().matches(Regex("1_\\d+\\.jpg")) && names[1].toString().startsWith("2_"))
        assertArrayEquals(byteArrayOf(5, 6), stored(names[1] as String))
    }

    @Test
    fun feedbackNeedsItsTextAndTakesAtMostThreeImages() {
        val user = loggedIn()
        val form = form()
        // With empty content the submit is refused with a toast; the picker allows three images
        // with no capture authority, and after 500 ms the server still has no feedback for this
        // user.
        form.tap(R.id.tvSubmit)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        form.findViewById<CleverRecyclerView>(R.id.rvImg).builder.recyclerView.item(0).performClick()
        val picker = shadowOf(form).nextStartedActivityForResult.intent
        assertEquals(3, picker.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0))
        assertNull(picker.getStringExtra(MatisseActivity.EXTRA_CAPTURE_AUTHORITY))
        runFor(500)
        assertTrue(ServerAccess.feedback(server, user).isEmpty())
    }

    @Test
    fun loggingOutClearsTheLoginAndOpensLogin() {
        loggedIn()
        // a page closed before is no longer held to be closed
        val closed = Robolectric.buildActivity(VersionActivity::class.java).setup().destroy().get()
        assertFalse(closed in ApplicationInstance.getActivities())
        val set = launch<SetActivity>()
        set.tap(R.id.relLogout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAlertConfirm).performClick()
        // Confirming logout starts LoginActivity and finishes settings; uid and token read back as
        // empty despite the default x, so they are stored as empty strings rather than removed,
        // and the in-memory user_id is blank.
        assertEquals(LoginActivity::class.java.name, shadowOf(set).nextStartedActivity.component?.className)
        assertTrue(set.isFinishing)
        assertEquals("", getCommonPreference("uid", "x"))
        assertEquals("", getCommonPreference("token", "x"))
        assertEquals("", UserManager.userData.user_id)
    }

    @Test
    fun anUploadIsServedBackAtItsSignedUrl() {
        val done = mutableListOf<Int>()
        // Collects each message's what code on the main looper, so both the count and the order of
        // upload results can be checked.
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: android.os.Message) {
                done += msg.what
            }
        }
        AliYunOss.GetInstance().upload("9_oss.jpg", picture("oss.jpg", byteArrayOf(7, 8, 9)), handler)
        assertTrue(until { done == listOf(AliYunOss.GetInstance().HANDLER_UPLOAD_SUCCESS) })
        // For SIZE_100 the URL carries a query after the object name, with the resize parameter
        // l_100 and its comma percent-encoded; reading it must return the uploaded bytes.
        val url = AliYunOss.GetInstance().getUrl("9_oss.jpg", AliYunOss.ImgType.SIZE_100)
        assertTrue(url, url.startsWith(server.url() + "oss/" + Constant.ossBucket + "/9_oss.jpg?"))
        assertTrue(url, url.contains("x-oss-process=image/resize%2Cl_100"))
        assertArrayEquals(byteArrayOf(7, 8, 9), URL(url).readBytes())
        // a file that is gone fails on the phone, and the failure is sent all the same
        val gone = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "gone.jpg").path
        AliYunOss.GetInstance().upload("9_gone.jpg", gone, handler)
        // The second message must be the failure code, so a missing local file still produces a
        // reply to the handler.
        assertTrue(until { done.size == 2 })
        assertEquals(AliYunOss.GetInstance().HANDLER_UPLOAD_FAILURE, done[1])
    }
}
