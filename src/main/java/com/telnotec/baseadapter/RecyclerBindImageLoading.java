/*
 * Callback that loads an image into an ImageView either from a URL string or from a resource id.
 */
package com.telnotec.baseadapter;

import android.content.Context;
import android.widget.ImageView;

/**
 * 列表图片加载
 */
public interface RecyclerBindImageLoading {
    void displayImage(Context context, ImageView view, String url);

    void displayImage(Context context, ImageView imageView, Integer resId);
}
