// Stand-in for Anko commons: startActivity, toast, dip and the view property setters the app uses.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

// The setters below are write-only: the app never reads them back.
private fun noGetter(): Nothing = throw UnsupportedOperationException("Property has no getter")

/**
 * Reading any of these properties throws UnsupportedOperationException in this stub, where Anko
 * throws its AnkoException.
 */
var TextView.textColor: Int
    get() = noGetter()
    set(v) = setTextColor(v)

var View.backgroundColor: Int
    get() = noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    get() = noGetter()
    set(v) = setImageResource(v)

var TextView.singleLine: Boolean
    get() = noGetter()
    set(v) = setSingleLine(v)

var LinearLayout.horizontalGravity: Int
    get() = noGetter()
    set(v) = setHorizontalGravity(v)
