/*
 * Callback for a tap on a sheet row, given the row's zero-based position.
 */
package com.telnotec.view.actionsheet

interface ActionSheetListener {
    fun onSheetItemClick(position: Int)
}
