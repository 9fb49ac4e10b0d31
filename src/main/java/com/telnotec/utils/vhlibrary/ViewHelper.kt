/*
 * Chainable view helpers. Visibility setters return the view itself and take an optional condition
 * that picks one of two states. Other setters pick a text colour, background or image from two
 * resources by a condition.
 */
package com.telnotec.utils.vhlibrary

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * VISIBLE; with a condition, VISIBLE when it holds and GONE otherwise.
 */
fun <T : View> T.VShow(condition: (() -> Boolean)? = null): T = apply {
    // A null condition counts as true, so VShow() always shows the view. A lambda is evaluated
    // once on each call.
    visibility = if (condition == null || condition()) View.VISIBLE else View.GONE
}

/**
 * GONE; with a condition, GONE when it holds and VISIBLE otherwise.
 */
fun <T : View> T.VDismiss(condition: (() -> Boolean)? = null): T = apply {
    visibility = if (condition == null || condition()) View.GONE else View.VISIBLE
}

/**
 * INVISIBLE; with a condition, INVISIBLE when it holds and VISIBLE otherwise.
 */
fun <T : View> T.VInvisible(condition: (() -> Boolean)? = null): T = apply {
    visibility = if (condition == null || condition()) View.INVISIBLE else View.VISIBLE
}

/**
 * Each view in the array becomes INVISIBLE, with no condition.
 */
fun Array<out View>.VInvisible() = forEach { it.VInvisible() }

/**
 * Plain-function forms of the unconditional calls, taking the view as an argument.
 */
fun <T : View> VShow(view: T): T = view.VShow()

fun <T : View> VDismiss(view: T): T = view.VDismiss()

fun <T : View> VInvisible(view: T): T = view.VInvisible()

fun Dialog.VIsShow(): Boolean = isShowing

/**
 * 按条件设置文字颜色(颜色资源)
 */
fun <T : TextView> T.VColor(@ColorRes trueColor: Int, @ColorRes falseColor: Int, condition: Boolean): T = apply {
    // The colour resource is resolved against the view's own context.
    setTextColor(ContextCompat.getColor(context, if (condition) trueColor else falseColor))
}

/**
 * 按条件设置背景(drawable资源)
 */
fun <T : View> T.VBackGroundColor(@DrawableRes trueRes: Int, @DrawableRes falseRes: Int, condition: Boolean): T = apply {
    setBackgroundResource(if (condition) trueRes else falseRes)
}

/**
 * 按条件设置图片
 */
fun ImageView.imageSelector(@DrawableRes trueRes: Int, @DrawableRes falseRes: Int, condition: () -> Boolean) {
    // Unlike the V setters, this returns nothing and takes the condition as a lambda, which is
    // always evaluated.
    setImageResource(if (condition()) trueRes else falseRes)
}

/**
 * 由selector从res中选出图片
 */
fun ImageView.imageSelectors(res: IntArray, selector: (IntArray) -> Int) {
    // selector gets the whole array and returns the drawable id to show, for example { it[if (on)
    // 1 else 0] }.
    setImageResource(selector(res))
}
