package com.telnotec.view.library

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

/**
 * 弹窗：一个Dialog承载内容view(AlertBaseView)，可多次show
 */
class GraceAlertKt<V : AlertBaseView>(private val context: Context) {

    private var content: V? = null
    private var dialog: Dialog? = null

    var view: V
        get() = content!!
        @JvmName("putView")
        set(value) {
            content = value
            dialog = null
        }

    fun setView(view: V): GraceAlertKt<V> {
        this.view = view
        return this
    }

    /**
     * Creates the content view through its (Context) constructor, then runs init on it.
     */
    fun <T : V> setView(clazz: Class<T>, init: T.() -> Unit): GraceAlertKt<V> {
        val v = clazz.getDeclaredConstructor(Context::class.java).newInstance(context)
        view = v
        v.init()
        return this
    }

    /**
     * A plain message dialog with confirm and cancel buttons, for an alert made without a view
     * type.
     */
    @Suppress("UNCHECKED_CAST")
    fun hint(init: GraceHintView.() -> Unit): GraceAlertKt<V> {
        view = GraceHintView(context).apply(init) as V
        return this
    }

    fun show(): GraceAlertKt<V> {
        val v = view
        val d = dialog ?: createDialog(v).also { dialog = it }
        v.dialog = d
        v.initData()
        // A dialog that keeps touches outside also keeps the back key.
        d.setCancelable(v.outside)
        val density = context.resources.displayMetrics.density
        (v.parent as View).setPadding(
            (v.marginLeft * density).toInt(), (v.marginTop * density).toInt(),
            (v.marginRight * density).toInt(), (v.marginBottom * density).toInt()
        )
        d.show()
        return this
    }

    private fun createDialog(v: V): Dialog {
        (v.parent as? ViewGroup)?.removeView(v)
        // Content whose layout fills the height fills the dialog; other content is centred.
        val fill = v.getChildAt(0)?.layoutParams?.height == ViewGroup.LayoutParams.MATCH_PARENT
        v.isClickable = true
        val d = Dialog(context)
        val container = FrameLayout(context).apply {
            addView(v, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (fill) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            ))
            setOnClickListener { if (v.outside) d.dismiss() }
        }
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(container)
        d.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return d
    }
}

/**
 * For `GraceAlertKt(context)` written without a view type.
 */
fun GraceAlertKt(context: Context): GraceAlertKt<AlertBaseView> = GraceAlertKt<AlertBaseView>(context)

/**
 * Shows a V made through its (Context) constructor, after init has run on it.
 */
inline fun <reified V : AlertBaseView> Context.graceAlert(init: V.() -> Unit): GraceAlertKt<V> {
    val view = V::class.java.getDeclaredConstructor(Context::class.java).newInstance(this)
    view.init()
    return GraceAlertKt<V>(this).setView(view).show()
}

inline fun <reified V : AlertBaseView> View.graceAlert(init: V.() -> Unit): GraceAlertKt<V> =
    context.graceAlert<V>(init)

fun grace_alert(context: Context, init: GraceAlertKt<AlertBaseView>.() -> Unit): GraceAlertKt<AlertBaseView> =
    GraceAlertKt<AlertBaseView>(context).apply(init)
