/*
 * Checks app-wide services under Robolectric. It covers the push notification channel and the push
 * account that follows login and logout, and the start-up of crash reports and analytics. It also
 * covers cached answers shown before or instead of network ones, offline behaviour of submit,
 * cached and splash requests, error callbacks for empty or malformed bodies, the cache being
 * cleared on logout, and the slow-reply toast. Tests drive screens with launch and runFor and poll
 * with until. While a test holds server's monitor, any name a screen shows must come from the
 * cache. offline replaces the active network for the rest of the test.
 */
package com.brataza.app

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.brataza.app.constant.CacheJson
import com.brataza.app.model.DataListModel
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.ui.activity.FeedbackContentActivity
import com.brataza.app.ui.activity.MainActivity
import com.brataza.app.ui.activity.SetActivity
import com.brataza.app.ui.activity.SplashActivity
import com.brataza.app.ui.activity.UserCenterActivity
import com.brataza.server.ServerAccess
import com.telnotec.utils.cmhlibrary.savePreference
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/** J49 push set-up, J55 offline and cached answers, J56 crash-report and analytics start-up. */
class ServicesTest : AppTest() {

    /**
     * Sets the shadowed ConnectivityManager's active network to a Wi-Fi network whose detailed and
     * plain states are both DISCONNECTED (subtype 0, available flag true), so a connectivity check
     * through this manager reports no connection.
     */
    private fun offline() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))

    /**
     * Reads the nickname in tvName, which the user-centre tests compare with the nickname written
     * into the server's user map.
     */
    private fun Activity.name() = findViewById<TextView>(R.id.tvName).text.toString()

    /** The account the push service has bound (the stand-in keeps it where the push server would). */
    private fun pushAccount() = PushServiceFactory.getCloudPushService().let { s ->
        s.javaClass.getDeclaredField("account").apply { isAccessible = true }.get(s)
    }

    /**
     * Logs out through settings: taps the logout row, runs 600 ms of scheduled work so the
     * confirmation dialog is up, then confirms it through the latest dialog.
     */
    private fun logOut() {
        val set = launch<SetActivity>()
        set.findViewById<View>(R.id.relLogout).performClick()
        runFor(600)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAlertConfirm).performClick()
    }

    @Test
    fun thePushChannelIsMadeAtStartAndTheAccountFollowsTheLogin() {
        // The channel must already exist without any activity launched, so it is made while the
        // application starts; its expected settings are high importance, the raw silent sound
        // addressed by resource id, and vibration on.
        val channel = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
            .getNotificationChannel("ptdh_push")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        assertEquals(Uri.parse("android.resource://com.brataza.app/" + R.raw.silent), channel.sound)
        assertTrue(channel.shouldVibrate())
        // The push account is read only after MainActivity has started and must equal the
        // logged-in user's user_id; after logOut it reads back as null.
        val user = loggedIn()
        launch<MainActivity>()
        assertEquals(user["user_id"], pushAccount())
        logOut()
        assertNull(pushAccount())
    }

    @Test
    fun crashReportAndAnalyticsStartWithTheApp() {
        // Both values are read back from the SDKs' static state, so each assertion holds only if
        // that SDK's init ran when the application was created.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID())
        assertTrue(UMConfigure.isDebugLog())
        // Umeng's init returned and the last step of onCreate ran
        assertTrue(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
            .getNotificationChannel("ptdh_push") != null)
    }

    @Test
    fun aCachedAnswerComesFirstThenTheNetworkOneAndOfflineTheCacheIsShownWithAToast() {
        // Trace: the first launch shows 明心 from the server; with the nickname changed to 明觉 and
        // the server held, a second launch still shows 明心 from cache, then 明觉 once the lock is
        // released; offline, a third launch shows the toast at once and then the cached 明觉.
        val user = loggedIn() as MutableMap<String, Any>
        user["user_nickname"] = "明心"
        val first = launch<UserCenterActivity>()
        assertTrue(until { first.name() == "明心" })
        user["user_nickname"] = "明觉"
        val centre = synchronized(server) { // the server answers nothing while the test holds it
            launch<UserCenterActivity>().also { assertTrue(until { it.name() == "明心" }) }
        }
        assertTrue(until { centre.name() == "明觉" })
        offline()
        synchronized(server) {
            val cached = launch<UserCenterActivity>()
            assertEquals("当前网络不通，将采用缓存数据", ShadowToast.getTextOfLatestToast())
            assertTrue(until { cached.name() == "明觉" })
        }
    }

    @Test
    fun offlineNoCacheAndSplashRequestsStopWhileOthersGoOn() {
        val user = loggedIn()
        offline()
        val form = Robolectric.buildActivity(FeedbackContentActivity::class.java,
            Intent(AppContext, FeedbackContentActivity::class.java).putExtra("type", "功能建议")).setup().get()
        form.findViewById<EditText>(R.id.etContent).setText("离线反馈")
        form.findViewById<View>(R.id.tvSubmit).performClick()
        runFor(500)
        assertEquals("网络连接断开，请检查网络连接", ShadowToast.getTextOfLatestToast())
        // ServerAccess.feedback lists what the server recorded for this user, so an empty list
        // shows the offline submit never reached it.
        assertTrue(ServerAccess.feedback(server, user).isEmpty())
        // a request with no cache goes on, and its loading dialog closes when the network fails
        Constant.BASE_URL = "http://localhost:1/"
        launch<UserCenterActivity>()
        assertEquals("当前网络不通，将采用缓存数据", ShadowToast.getTextOfLatestToast())
        assertTrue(until { !ShadowDialog.getLatestDialog().isShowing })
        // the splash screen stops without a stored server, and goes on with one
        Constant.BASE_URL = ""
        val splash = launch<SplashActivity>()
        assertEquals("网络连接断开，请检查网络连接", ShadowToast.getTextOfLatestToast())
        // Three seconds of scheduled work pass with no next activity, so the offline splash does
        // not move on by its delay alone.
        runFor(3000)
        assertNull(shadowOf(splash).nextStartedActivity)
        // savePreference takes the value first and the key second; storing the server url under
        // CacheJson.BASE_URL lets a second splash reach MainActivity while still offline.
        savePreference(server.url(), CacheJson.BASE_URL.v)
        assertEquals(MainActivity::class.java.name, startedBy(launch<SplashActivity>()))
    }

    @Test
    fun anEmptyOrMalformedAnswerComesAsAnError() {
        loggedIn()
        // The empty path replies with an empty body and the malformed one with an HTML fragment;
        // each request goes to its path prefix before /user/getUserInfo and must end in
        // onHttpError, not a parsed model.
        ServerAccess.answerAs(server, "empty", "")
        ServerAccess.answerAs(server, "malformed", "<html>")
        val centre = launch<UserCenterActivity>()
        val errors = mutableListOf<String>()
        for (path in listOf("empty", "malformed"))
            centre.getOkHttpJsonRequest(server.url() + "$path/user/getUserInfo", hashMapOf(),
                object : RequestCallBackImp<DataListModel<UserEntity>>() {
                    override fun onHttpError(e: Exception) {
                        errors += path
                    }
                })
        // Sorted because the two callbacks may come back in either order.
        assertTrue(until { errors.sorted() == listOf("empty", "malformed") })
    }

    @Test
    fun logoutEmptiesTheCache() {
        (loggedIn() as MutableMap<String, Any>)["user_nickname"] = "明心"
        val centre = launch<UserCenterActivity>()
        assertTrue(until { centre.name() == "明心" })
        logOut()
        loggedIn()
        // After logout and a fresh login the server is held, so any name shown can only come from
        // cache; 500 ms of real time plus 100 ms of scheduled work give a cached answer time to
        // appear, and 明心 must not.
        synchronized(server) {
            val next = launch<UserCenterActivity>()
            Thread.sleep(500)
            runFor(100)
            assertNotEquals("明心", next.name())
        }
    }

    @Test
    fun aReplyLaterThanFiveSecondsBringsTheWeakNetworkToast() {
        loggedIn()
        // With the server held no reply arrives: at 4900 ms the weak-network toast must not have
        // shown and by 5100 ms it must, placing its threshold at five seconds.
        synchronized(server) {
            launch<UserCenterActivity>()
            runFor(4900)
            assertFalse(ShadowToast.showedToast("当前网络状态不佳"))
            runFor(200)
            assertTrue(ShadowToast.showedToast("当前网络状态不佳"))
        }
    }
}
