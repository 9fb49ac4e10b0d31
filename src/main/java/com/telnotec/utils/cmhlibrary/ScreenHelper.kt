/*
 * Gives the screen size and the status bar height in pixels, from display metrics and a platform
 * dimension resource.
 */
package com.telnotec.utils.cmhlibrary

import android.annotation.SuppressLint
import android.content.Context

/**
 * 屏幕宽度(px)
 */
val screenWidth: Int
    /**
     * The JvmName gives Java the getter screenWidthPx, which leaves the name getScreenWidth free
     * for the function below.
     */
    @JvmName("screenWidthPx") get() = CommonHelperCreate.appContext.resources.displayMetrics.widthPixels

val screenHeight: Int
    get() = CommonHelperCreate.appContext.resources.displayMetrics.heightPixels

fun getScreenWidth(): Int = screenWidth

/**
 * 状态栏高度(px)
 */
@SuppressLint("InternalInsetResource", "DiscouragedApi")
fun getStatusBarHeight(context: Context): Int {
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    // Without that resource the id is 0, and the height falls back to 0.
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}
