/*
 * Shows images with Glide. Resource ids are set directly on the view. Paths starting with http are
 * parsed into a LoadImageUrl, so the cache ignores query strings; other paths go to Glide as plain
 * strings.
 */
package com.telnotec.view.zimglibrary

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.net.MalformedURLException
import java.net.URL

class ImageLoaderImp(private val context: Context) : ImageLoader {
    override fun displayImage(path: String, imageView: ImageView) {
        Glide.with(context)
            .applyDefaultRequestOptions(ImageConfig.mPlaceOptions!!).let {
                if (path.startsWith("https") || path.startsWith("http")) it.load(LoadImageUrl(URL(path))) else it.load(
                    path
                )
            }
            .into(imageView)
    }

    override fun displayImage(resId: Int, imageView: ImageView) {
        imageView.setImageResource(resId)
    }


    @Throws(MalformedURLException::class)
    override fun displayImageBackground(path: String, imageView: ImageView) {
        // Uses ImageConfig.context and mPlaceBackGroundOptions rather than the constructor
        // context; those options must be set, or the !! throws.
        Glide.with(ImageConfig.context)
            .applyDefaultRequestOptions(ImageConfig.mPlaceBackGroundOptions!!)
            .let {
                if (path.startsWith("https") || path.startsWith("http")) it.load(LoadImageUrl(URL(path))) else it.load(
                    path
                )
            }
            .into(imageView)
    }

}
