/*
 * Cache record storing raw JSON with an id, a type and an update time; getEntity parses json into
 * the reified type through DataUtils' Gson.
 */
package com.brataza.app.model

import com.google.gson.Gson
import com.brataza.app.u.DataUtils

class CacheEntity {
    var id: Long = 0
    var updateTime: Long = 0
    var json: String = ""
    var type: String = ""

    inline fun <reified T> getEntity(): T {
        return DataUtils.getGson().fromJson(json, T::class.java)
    }
}
