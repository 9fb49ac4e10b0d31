/*
 * Holds the default confirm and cancel labels for dialog buttons.
 */
package com.telnotec.view.library

/**
 * 弹窗按钮的默认文字
 */
object GraceAlertManager {
    @JvmField
    val textOk = "确定"

    @JvmField
    val textNo = "取消"

    fun getTextOk() = textOk

    fun getTextNo() = textNo
}
