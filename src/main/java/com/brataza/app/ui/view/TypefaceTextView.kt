/*
 * Behaves as an AppCompatTextView. After construction it posts a task that only reads
 * Constant.IS_HW_OS and discards the value.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.brataza.app.Constant

open class TypefaceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        post {
            //只读取系统标识，不做其他处理
            Constant.IS_HW_OS
        }
    }
}
