/*
 * Checks phone and email input against regexes. Only the phone check shows a toast.
 */
package com.brataza.app.u

import com.telnotec.utils.cmhlibrary.ShowToast

/**
 * 输入校验
 */
object VerifyUtils {
    /**
     * Exactly eleven digits, the first being 1, so twelve digits or a leading 2 fails.
     */
    private val MOBILE = Regex("^1\\d{10}$")
    private val EMAIL = Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")

    /**
     * 手机号校验，不通过时提示原因
     */
    @JvmStatic
    fun isMobileVerify(mobile: String): Boolean {
        // The else branch returns true straight from the when, so the toast runs only for a
        // failure.
        val reason = when {
            mobile.isEmpty() -> "请输入手机号"
            !MOBILE.matches(mobile) -> "手机号格式不正确"
            else -> return true
        }
        ShowToast(reason)
        return false
    }

    /**
     * 邮箱校验，提示由调用方给出
     */
    @JvmStatic
    fun isEmailVerify(email: String) = EMAIL.matches(email)
}
