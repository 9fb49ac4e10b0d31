/*
 * A single-method callback that receives an angle as a Float.
 */
package com.brataza.app.ui.view

interface OnAngleListener {
    //接受角度变化
    fun onAngleChange(angle: Float)
}
