package com.brataza.app

import android.app.Activity
import android.view.View
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Assigned in MainApplication.onCreate. Reading it earlier throws.
 */
lateinit var ApplicationInstance: MainApplication

/**
 * Shared by both launch helpers, so a launch through either one blocks the other for 500 ms.
 */
var first:Long=0

inline fun <reified T : Activity> View.startActivity(vararg params: Pair<String, Any?>){
    // Launches within 500 ms of the last accepted one are silently dropped, which absorbs double
    // taps. Because first starts at 0, the first call always passes.
    if ((System.currentTimeMillis() - first)>500){
        first= System.currentTimeMillis()
        AnkoInternals.internalStartActivity(context, T::class.java, params)
    }
}

inline fun <reified T : Activity> Activity.startActivity2(vararg params: Pair<String, Any?>){
    if ((System.currentTimeMillis() - first)>500){
        first= System.currentTimeMillis()
        AnkoInternals.internalStartActivity(this, T::class.java, params)
    }
}
