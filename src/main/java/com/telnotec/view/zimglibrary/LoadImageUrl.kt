/*
 * Wraps a URL for Glide with a cache key that drops the query string.
 */
package com.telnotec.view.zimglibrary

import com.bumptech.glide.load.model.GlideUrl
import java.net.URL

class LoadImageUrl(url: URL) : GlideUrl(url) {

    private val mCachePath: String = url.toString()

    override fun getCacheKey(): String {
        return imageBaseUrl
    }

    //去掉查询参数后的地址作为缓存key
    private val imageBaseUrl: String
        get() = if (mCachePath.contains("?")) mCachePath.split("?")[0] else mCachePath

}
