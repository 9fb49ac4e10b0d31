package com.brataza.app

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.brataza.server.Server
import com.brataza.server.ServerAccess
import com.lzy.okhttputils.OkHttpUtils
import com.telnotec.utils.cmhlibrary.savePreference
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/** The jobs' tests: the real activities against the stand-in server, started once per sandbox on a free port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: Server by lazy { Server.start(0) }
    }

    @Before
    fun pointAtServer() {
        online()
        Constant.GATE_URL = server.url() + "gate.php"
        Constant.BASE_URL = server.url()
        first = 0L
    }

    /** Requests a test left going are answered within it: a late answer would touch its screens in the next test. */
    @After
    fun finishRequests() {
        val requests = OkHttpUtils.getInstance().okHttpClient.dispatcher().executorService() as ThreadPoolExecutor
        until { requests.activeCount == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The device has a network with internet, as a phone would (Robolectric's default network has no capabilities). */
    fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper on, in real time too so that answers arrive, until [done] holds (10 s at most). */
    fun until(done: () -> Boolean): Boolean {
        repeat(200) {
            if (done()) return true
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        return done()
    }

    /** This view and every view inside it. */
    fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: listOf())

    /** Runs the main looper on by [ms] of the app's time. */
    fun runFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    inline fun <reified A : Activity> launch(): A = Robolectric.buildActivity(A::class.java).setup().get()

    /** The next activity [from] started, by class name, once it has started one. */
    fun startedBy(from: Activity): String? {
        var name: String? = null
        until { shadowOf(from).nextStartedActivity?.component?.className?.also { name = it } != null }
        return name
    }

    /** A user the server knows, logged in on this device as the app stores a login. */
    fun loggedIn(status: String = "1"): Map<String, Any> {
        val user = ServerAccess.newUser(server, status)
        savePreference(user["user_id"] as String, "uid")
        savePreference(user["user_token"] as String, "token")
        savePreference(status, "status")
        UserManager.userData.user_id = user["user_id"] as String
        UserManager.userData.user_token = user["user_token"] as String
        return user
    }
}
