/*
 * Reads and writes single values in one private SharedPreferences file. The runtime type of the
 * value or default chooses the typed getter or putter, and writes go through apply, so they are
 * queued rather than awaited.
 */
package com.telnotec.utils.cmhlibrary

import android.content.Context
import android.content.SharedPreferences

private val preferences: SharedPreferences
    get() = CommonHelperCreate.appContext.getSharedPreferences("common_preference", Context.MODE_PRIVATE)

/**
 * 读取key下的值，类型随default(String、Int、Long、Float、Boolean)，没有时返回default
 */
@Suppress("UNCHECKED_CAST")
fun <T> getCommonPreference(key: String, default: T): T = preferences.run {
    // The default decides the type. A stored value of another type makes the typed getter throw
    // ClassCastException, and a null default is read as a String.
    when (default) {
        is Int -> getInt(key, default)
        is Long -> getLong(key, default)
        is Float -> getFloat(key, default)
        is Boolean -> getBoolean(key, default)
        else -> getString(key, default as String?)
    } as T
}

fun <T> savePreference(value: T, key: String) {
    preferences.edit().apply {
        // Any type other than Int, Long, Float or Boolean is cast to String?, so a Double, for
        // example, throws ClassCastException. A null value stores a null string, which removes the
        // key.
        when (value) {
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Boolean -> putBoolean(key, value)
            else -> putString(key, value as String?)
        }
    }.apply()
}

@JvmName("savePreferenceTo")
fun <T> T.savePreference(key: String) = savePreference(this, key)

fun putPreference(key: String, value: Any) = savePreference(value, key)
