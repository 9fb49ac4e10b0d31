/*
 * Enum of keys for cached data, each carrying its string value in v.
 */
package com.brataza.app.constant

/**
 * 程式中所有缓存数据的key
 */
enum class CacheJson(val v: String) {
    BASE_URL("BASE_URL"),// 根域名
    COURSE_INDEX("COURSE_INDEX"),
}
