/*
 * Builds a hint dialog's content in code: a title over a row of cancel and confirm buttons on a
 * rounded dark panel. initView must run before title or initData is used, since the three
 * TextViews are lateinit and throw until it has set them. initData labels the buttons and makes
 * each click call the matching listener method, then dismiss the dialog if one is set.
 */
package com.telnotec.view.library

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 提示弹窗：一段文字和取消、确定两个按钮，界面在代码中创建
 */
class GraceHintView(context: Context) : AlertBaseView(context) {

    private lateinit var tvTitle: TextView
    private lateinit var tvNo: TextView
    private lateinit var tvOk: TextView

    var title: String
        get() = tvTitle.text.toString()
        set(value) {
            tvTitle.text = value
        }

    /**
     * No layout resource: initView creates the views itself.
     */
    override fun getLayoutId() = 0

    override fun initView() {
        val dp = resources.displayMetrics.density
        // Builds a centred white TextView; dp is pixels per dp, so the 16 dp padding on each side
        // is 32 px at density 2.
        fun label(size: Float) = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = size
            setTextColor(Color.WHITE)
            setPadding((16 * dp).toInt(), (16 * dp).toInt(), (16 * dp).toInt(), (16 * dp).toInt())
        }
        tvTitle = label(16f)
        tvNo = label(15f).apply { setTextColor(Color.LTGRAY) }
        tvOk = label(15f).apply { setTextColor(Color.rgb(0x01, 0xB9, 0xB4)) }
        val buttons = LinearLayout(context).apply {
            // Width 0 with weight 1 gives the two buttons equal halves of the row.
            addView(tvNo, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(tvOk, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.rgb(0x34, 0x3A, 0x40))
                cornerRadius = 12 * dp
            }
            addView(tvTitle)
            addView(buttons)
        })
        setOutside(false)
    }

    override fun initData() {
        tvNo.text = getTextNo()
        tvOk.text = getTextOk()
        tvNo.setOnClickListener {
            mZhListenerImp.performNo()
            dialog?.dismiss()
        }
        tvOk.setOnClickListener {
            mZhListenerImp.performOk()
            dialog?.dismiss()
        }
    }
}
