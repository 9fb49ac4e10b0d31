/*
 * Declares three ways to show an image: from a drawable resource id, from a path string, or as a
 * background that may throw MalformedURLException.
 */
package com.telnotec.view.zimglibrary

import android.widget.ImageView
import java.net.MalformedURLException

interface ImageLoader {
    fun displayImage(resId: Int, imageView: ImageView)

    /**
     * 加载图片，http开头的路径按网络图片加载
     */
    fun displayImage(path: String, imageView: ImageView)


    /**
     * 加载背景图片
     *
     * @throws MalformedURLException
     */
    @Throws(MalformedURLException::class)
    fun displayImageBackground(path: String, imageView: ImageView)

}
