package com.telnotec.view.zimglibrary

import android.content.Context
import com.bumptech.glide.request.RequestOptions

/**
 * 全局加载器，ImageConfig.setMContext之前为null
 */
var loaderImp: ImageLoader? = null

/**
 * 图片加载配置
 */
object ImageConfig {

    lateinit var context: Context

    var defPlaceholder = 0

    var defErrImg = 0

    /**
     * Options of displayImage; the app builds them once the placeholder ids are set.
     */
    var mPlaceOptions: RequestOptions? = null

    var mPlaceBackGroundOptions: RequestOptions? = RequestOptions()

    /**
     * Keeps the application context and creates the shared loader.
     */
    fun setMContext(context: Context) {
        this.context = context.applicationContext
        loaderImp = ImageLoaderImp(this.context)
    }
}
