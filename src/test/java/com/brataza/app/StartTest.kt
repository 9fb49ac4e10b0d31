/*
 * Covers start-up and login: splash routing with and without a stored login, asking for an SMS
 * code, refusing a malformed phone, a wrong code and an unticked agreement, and opening the
 * agreement pages from their links. The login code is read from the line printed to standard
 * output; askCode captures it by swapping System.out while the request runs.
 */
package com.brataza.app

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.TextView
import com.brataza.app.ui.activity.AgreementActivity
import com.brataza.app.ui.activity.LoginActivity
import com.brataza.app.ui.activity.SplashActivity
import com.telnotec.utils.cmhlibrary.getCommonPreference
import com.telnotec.utils.cmhlibrary.savePreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** J01 start, J02 login code, J03 login, J04 agreement and privacy policy. */
class StartTest : AppTest() {

    @Test
    fun splashAsksTheGateThenGoesToLoginWithoutAStoredLogin() {
        // With BASE_URL empty, splash must set it to server.url() before starting LoginActivity,
        // and no toast may have shown during start-up.
        Constant.BASE_URL = ""
        val splash = launch<SplashActivity>()
        assertEquals(LoginActivity::class.java.name, startedBy(splash))
        assertEquals(server.url(), Constant.BASE_URL)
        // the analytics SDK started whole: it tells the user nothing
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun splashRoutesAStoredLoginByItsStatus() {
        // A stored login routes the splash to MainActivity; after the status preference is set to
        // "2", the same start goes to InfoActivity.
        loggedIn("1")
        assertEquals("com.brataza.app.ui.activity.MainActivity", startedBy(launch<SplashActivity>()))
        savePreference("2", "status")
        assertEquals("com.brataza.app.ui.activity.InfoActivity", startedBy(launch<SplashActivity>()))
    }

    /**
     * Types the phone, redirects System.out into a buffer while tapping tvGetCode and waiting for
     * the "SMS code for <phone>" line, and restores the console in finally even if the wait
     * throws. The code is the six characters after that prefix; if the line never shows,
     * substringAfter yields the whole output.
     */
    private fun LoginActivity.askCode(phone: String): String {
        findViewById<EditText>(R.id.etPhone).setText(phone)
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out, true))
        try {
            findViewById<TextView>(R.id.tvGetCode).performClick()
            until { out.toString().contains("SMS code for $phone") }
        } finally {
            System.setOut(console)
        }
        return out.toString().substringAfter("SMS code for $phone: ").take(6)
    }

    @Test
    fun aCodeIsSentAndTheButtonCountsDown() {
        val login = launch<LoginActivity>()
        val code = login.askCode("13512345678")
        assertTrue(code.matches(Regex("\\d{6}")))
        val button = login.findViewById<TextView>(R.id.tvGetCode)
        // 59s is the first count after the tap, and the button stays unclickable while it counts
        // down.
        assertTrue(until { button.text.toString() == "59s" })
        assertFalse(button.isClickable)
    }

    @Test
    fun aMalformedPhoneIsRefusedWithoutARequest() {
        val login = launch<LoginActivity>()
        // This seven-digit number is refused with a toast before any request, so no countdown
        // starts and the button stays clickable.
        login.findViewById<EditText>(R.id.etPhone).setText("2351234")
        login.findViewById<TextView>(R.id.tvGetCode).performClick()
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast())
        assertTrue(login.findViewById<TextView>(R.id.tvGetCode).isClickable)
    }

    private fun LoginActivity.submit(code: String) {
        findViewById<EditText>(R.id.etCode).setText(code)
        findViewById<TextView>(R.id.tvLogin).performClick()
        runFor(400)
    }

    @Test
    fun loginRefusesAWrongCodeAndAnUntickedAgreementThenLogsIn() {
        val login = launch<LoginActivity>()
        val code = login.askCode("13612345678")
        // The right code is first refused because the agreement is unticked. After ticking, a code
        // sure to differ from the real one (000000, or 111111 when the real one is 000000) gives
        // 验证码错误 and stores no uid. The real code then stores uid and token and opens InfoActivity.
        login.submit(code)
        assertEquals("请先阅读并同意用户协议及隐私政策", ShadowToast.getTextOfLatestToast())
        login.findViewById<android.view.View>(R.id.ivCheck).performClick()
        runFor(400)
        login.submit(if (code == "000000") "111111" else "000000")
        assertTrue(until { ShadowToast.showedToast("验证码错误") })
        assertEquals("", getCommonPreference("uid", ""))
        login.submit(code)
        assertEquals("com.brataza.app.ui.activity.InfoActivity", startedBy(login))
        assertTrue((getCommonPreference("uid", "") as String).isNotEmpty())
        assertTrue((getCommonPreference("token", "") as String).isNotEmpty())
    }

    @Test
    fun theAgreementLinksOpenTheAgreementAndThePrivacyPolicy() {
        val login = launch<LoginActivity>()
        val link = login.findViewById<TextView>(R.id.tvAgreement)
        val text = link.text as Spanned
        // Spans are sorted by start offset, so the first opens the user agreement and the second
        // the privacy policy; each started intent is built into an AgreementActivity whose
        // tvContent must equal that page's string.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        for ((i, page) in listOf(R.string.user_agreement, R.string.privacy_policy).withIndex()) {
            first = 0L
            spans[i].onClick(link)
            val opened = Robolectric.buildActivity(AgreementActivity::class.java,
                shadowOf(login).nextStartedActivity).setup().get()
            assertEquals(login.getString(page), opened.findViewById<TextView>(R.id.tvContent).text.toString())
        }
    }
}
