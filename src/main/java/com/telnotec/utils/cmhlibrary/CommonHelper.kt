/*
 * Helpers built on the application Context that CommonHelperCreate keeps: a short toast, a
 * connected-network check and hiding the soft keyboard. The first two throw if setContext has not
 * run.
 */
package com.telnotec.utils.cmhlibrary

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

fun ShowToast(msg: String) {
    Toast.makeText(CommonHelperCreate.appContext, msg, Toast.LENGTH_SHORT).show()
}

/**
 * 当前是否有已连接的网络
 */
@Suppress("DEPRECATION")
fun checkNetworkConnected(): Boolean {
    val manager = CommonHelperCreate.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network the info is null, which is not equal to true, so the result is false.
    return manager.activeNetworkInfo?.isConnected == true
}

/**
 * A view that is not attached has no window token, and then no keyboard is hidden.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}
