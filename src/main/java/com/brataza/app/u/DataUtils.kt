/*
 * Keeps one shared Gson for writing and parsing JSON, plus null and empty checks for parsed
 * responses. toEntity takes a reflective Type, so generic results such as lists keep their element
 * type.
 */
package com.brataza.app.u

import com.brataza.app.model.BaseBeanModel
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * 数据解析与判空
 */
object DataUtils {
    private val gson = Gson()

    @JvmStatic
    fun getGson() = gson

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    @JvmStatic
    fun <T> toEntity(json: String, type: Type): T = gson.fromJson(json, type)

    /**
     * 解析出实体即回调成功；列表为空也交给 onHttpSuccess
     */
    @JvmStatic
    fun entityIsNotNull(model: BaseBeanModel?) = model != null

    @JvmStatic
    fun isNotNull(s: String?) = !s.isNullOrEmpty()

    /**
     * true 代表不为空
     */
    @JvmStatic
    fun listIsNoNull(list: List<*>?) = !list.isNullOrEmpty()

    /**
     * 判断实体内数据是否为空
     */
    @JvmStatic
    fun dataIsNotNull(model: BaseBeanModel?) = when (val data = model?.data) {
        // Collections and strings must be non-empty. Any other non-null data counts as present.
        null -> false
        is Collection<*> -> data.isNotEmpty()
        is CharSequence -> data.isNotEmpty()
        else -> true
    }
}
