/*
 * Converts between dp, sp and pixels using the application Context's display metrics, read again
 * on every call.
 */
package com.telnotec.utils.cmhlibrary

private val density: Float
    get() = CommonHelperCreate.appContext.resources.displayMetrics.density

/**
 * dp转px
 */
fun getDp(dp: Int): Int = (dp * density + 0.5f).toInt()

/**
 * The Int form adds 0.5 before truncating, so 5 dp at density 2.75 gives 13.75 + 0.5, which
 * becomes 14. This Float form keeps 13.75.
 */
fun getDp(dp: Float): Float = dp * density

/**
 * Both extensions share the JVM name dpToPx, which is allowed because their receiver types differ.
 */
@JvmName("dpToPx")
fun Int.getDp(): Int = getDp(this)

@JvmName("dpToPx")
fun Float.getDp(): Float = getDp(this)

fun dp(dp: Int): Int = getDp(dp)

fun dp(dp: Float): Float = getDp(dp)

val Int.dp: Int
    @JvmName("dpValue") get() = getDp(this)

val Float.dp: Float
    @JvmName("dpValue") get() = getDp(this)

fun dip2px(dp: Float): Int = (dp * density + 0.5f).toInt()

/**
 * px转sp
 */
fun Float.getPx(): Float = this / CommonHelperCreate.appContext.resources.displayMetrics.scaledDensity

/**
 * sp转px
 */
fun getSpx(sp: Float): Float = sp * CommonHelperCreate.appContext.resources.displayMetrics.scaledDensity
