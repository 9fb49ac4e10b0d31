/*
 * Bridges the recycler adapter library's image-binding hook to loaderImp. Constructing an instance
 * registers it globally with RecyclerAdapterConfig, so URL binds then go to loaderImp. Resource-id
 * binds do nothing.
 */
package com.brataza.app.task

import android.content.Context
import android.widget.ImageView
import com.telnotec.baseadapter.RecyclerAdapterConfig
import com.telnotec.baseadapter.RecyclerBindImageLoading
import com.telnotec.view.zimglibrary.loaderImp

class RecyclerImageLoader() : RecyclerBindImageLoading {

    init {
        RecyclerAdapterConfig.getInstance().setBindImageLoading(this)
    }

    override fun displayImage(context: Context?, view: ImageView, url: String) {
        loaderImp?.displayImage(url,view)
    }

    override fun displayImage(context: Context?, imageView: ImageView?, resId: Int?) {

    }
}
