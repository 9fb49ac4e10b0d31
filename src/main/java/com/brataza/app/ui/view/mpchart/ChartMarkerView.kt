/*
 * Shows a chart marker with the highlighted entry's Y value as an integer, centred horizontally
 * above the point.
 */
package com.brataza.app.ui.view.mpchart

import android.content.Context

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.brataza.app.R
import com.brataza.app.ui.view.TypefaceTextView

class ChartMarkerView(context: Context) : MarkerView(context, R.layout.chart_value) {

    override fun refreshContent(e: Entry, highlight: Highlight) {
        val tvValue = findViewById<TypefaceTextView>(R.id.tvValue)

        // toInt truncates, so 12.7 shows as "12".
        tvValue.text = e.y.toInt().toString()
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // With width 100 and height 40, the offset is (-50, -50), which sits the marker 10px above
        // the point.
        return MPPointF((-(width / 2)).toFloat(), -height.toFloat() - 10)
    }

}
