/*
 * Adapts the Matisse ImageEngine interface to the shared loaderImp image loader. Every load method
 * sets CENTER_CROP on the target view and then passes the Uri as a string to
 * loaderImp.displayImage. The resize, placeholder and context arguments are never read, and
 * nothing is drawn while loaderImp is null.
 */
package com.brataza.app.task

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.telnotec.view.zimglibrary.loaderImp
import com.zhihu.matisse.engine.ImageEngine

/**
 * 加载器
 */
class GlideEngine : ImageEngine {
    override fun loadThumbnail(
        context: Context?, resize: Int, placeholder: Drawable?, imageView: ImageView,
        uri: Uri
    ) {
        // The scale type is set even when loaderImp is null, so the view keeps CENTER_CROP for
        // whatever it already shows.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        loaderImp?.displayImage(uri.toString(), imageView)
    }

    override fun loadGifThumbnail(
        context: Context?, resize: Int, placeholder: Drawable?, imageView: ImageView,
        uri: Uri
    ) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        loaderImp?.let {
            it.displayImage(uri.toString(),imageView)
        }
    }

    override fun loadImage(
        context: Context?,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView,
        uri: Uri
    ) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        loaderImp?.let {
            it.displayImage(uri.toString(), imageView)
        }

    }

    /**
     * Unlike the other three methods, context is non-null here, but it is unused just the same.
     */
    override fun loadGifImage(
        context: Context,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView,
        uri: Uri
    ) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        loaderImp?.let {
            it.displayImage(uri.toString(), imageView)
        }
    }

    /**
     * Returning true lets GIF items reach the two GIF methods, which use the same displayImage
     * call as still images.
     */
    override fun supportAnimatedGif(): Boolean {
        return true
    }


}
