/*
 * Holds the application Context that the helper functions read. Reading it before setContext
 * throws UninitializedPropertyAccessException.
 */
package com.telnotec.utils.cmhlibrary

import android.annotation.SuppressLint
import android.content.Context

/**
 * 保存各工具方法使用的Application Context，须在Application.onCreate中调用setContext
 */
@SuppressLint("StaticFieldLeak")
object CommonHelperCreate {
    internal lateinit var appContext: Context

    fun setContext(context: Context) {
        appContext = context.applicationContext
    }
}
