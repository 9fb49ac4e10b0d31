/*
 * Maps an X-axis value to the label at its truncated index, and gives "" for any index that is out
 * of range.
 */
package com.brataza.app.ui.view.mpchart

import com.github.mikephil.charting.formatter.ValueFormatter

class XAxisValueFormatter(private val mLabels: ArrayList<String>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {

        return try {
            mLabels[value.toInt()]
        } catch (e: Exception) {
            ""
        }
    }
}
