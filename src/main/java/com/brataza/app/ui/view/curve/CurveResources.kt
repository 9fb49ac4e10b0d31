/*
 * Shared bitmaps and colors for the curve view, each decoded or resolved from app resources
 * through AppContext once and then reused. The three arrays group the bitmaps by state: not
 * started, started and completed.
 */
package com.brataza.app.ui.view.curve

import android.graphics.BitmapFactory
import com.brataza.app.AppContext
import com.brataza.app.R

//未开始和开始的资源
val mNotStart1Bmp by lazy {
    BitmapFactory.decodeResource(AppContext.resources, R.drawable.ic_site_1_ns)
}
val mStart1Bmp by lazy {
    BitmapFactory.decodeResource(AppContext.resources, R.drawable.ic_site_1_start)
}
val mCpl1Bmp by lazy {
    BitmapFactory.decodeResource(AppContext.resources, R.drawable.ic_site_1_complete)
}

val mNotStart2Bmp by lazy {
    BitmapFactory.decodeResource(AppContext.resources, R.drawable.ic_site_2_ns)
}
val mStart2Bmp by lazy {
    BitmapFactory.decodeResource(AppContext.resources, R.drawable.ic_site_1_start)
}
val mCpl2Bmp by lazy {
    BitmapFactory.decodeResource(AppContext.resources, R.drawable.ic_site_2_cpl)
}

val mNotStart3Bmp by lazy {
    BitmapFactory.decodeResource(AppContext.resources, R.drawable.ic_site_2_ns)
}
val mCpl3Bmp by lazy {
    BitmapFactory.decodeResource(AppContext.resources, R.drawable.ic_site_3_cpl)
}

val mCurrentBmp by lazy {
    BitmapFactory.decodeResource(AppContext.resources, R.drawable.ic_current_target)
}

/**
 * Building these arrays reads the lazy bitmaps, so those bitmaps are decoded as soon as these
 * top-level values are initialized, not when each one is first read.
 */
val mNSBmpList = arrayOf(mNotStart1Bmp, mNotStart2Bmp, mNotStart3Bmp)
val mStartBmpList = arrayOf(mStart1Bmp, mStart2Bmp, mCpl3Bmp)
val mCplBmpList = arrayOf(mCpl1Bmp, mCpl2Bmp, mCpl3Bmp)

/**
 * Each color is resolved on first read, so AppContext must be ready by then.
 */
val color20 by lazy {
    AppContext.getColor(R.color.color_ffff_20)
}
val color40 by lazy {
    AppContext.getColor(R.color.color_ffff_40)
}
val color50 by lazy {
    AppContext.getColor(R.color.color_ffff_50)
}
