/*
 * Pins a Resources object to the device's stable density, so layouts ignore the user's
 * display-size setting.
 */
package com.brataza.app.u

import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics

/**
 * 禁止改变DIP：页面不随系统“显示大小”缩放
 */
object DispUtility {
    @JvmStatic
    fun disabledDisplayDpiChange(res: Resources) {
        // DENSITY_DEVICE_STABLE exists only from API 24, so older devices keep their current
        // density.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return
        val config = res.configuration
        config.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
        res.displayMetrics.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
        // Density is dpi over 160, so a stable 480 dpi gives 3.0.
        res.displayMetrics.density = DisplayMetrics.DENSITY_DEVICE_STABLE / DisplayMetrics.DENSITY_DEFAULT.toFloat()
        res.updateConfiguration(config, res.displayMetrics)
    }
}
