/*
 * Wires up a screen built around a PersonModelView. A sample button shows an overlay frame that
 * hides itself again when tapped. A switch turns the view's chart mode on or off and relabels five
 * legend text views to match. Every view is fetched through requireView(), so the listeners rely
 * on the fragment's view still existing when they fire.
 */
package com.brataza.app.ui.fragment

import android.view.View
import android.widget.FrameLayout
import com.brataza.app.R
import com.brataza.app.u.onClickPro
import com.brataza.app.ui.view.PersonModelView
import com.brataza.app.ui.view.SwitchButton
import com.brataza.app.ui.view.TypefaceTextView
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow

class HeartFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_heart
    }

    override fun initView(view: View) {
        requireView().findViewById<TypefaceTextView>(R.id.ivSample).onClickPro {
           requireView().findViewById<FrameLayout>(R.id.flSample).VShow()
        }
        requireView().findViewById<FrameLayout>(R.id.flSample).onClickPro {
            requireView().findViewById<FrameLayout>(R.id.flSample).VDismiss()
        }
        // The switch state goes straight to openChart before the labels change, so the chart mode
        // and the legend always follow the same isChecked value.
        requireView().findViewById<SwitchButton>(R.id.ivToggle).setOnCheckedChangeListener { switchButton, isChecked ->
            requireView().findViewById<PersonModelView>(R.id.pmView).openChart(isChecked)
            if (isChecked) {
                // When the chart is on, the five labels become fixed percentages from 0% to 100%
                // in 25% steps.
                requireView().findViewById<TypefaceTextView>(R.id.tvNot).text = "0%"
                requireView().findViewById<TypefaceTextView>(R.id.tvNothing).text = "25%"
                requireView().findViewById<TypefaceTextView>(R.id.tvLowList).text = "50%"
                requireView().findViewById<TypefaceTextView>(R.id.tvSecondaryList).text = "75%"
                requireView().findViewById<TypefaceTextView>(R.id.tvHighList).text = "100%"
            } else {
                // When the chart is off, the labels are reloaded from string resources, so nothing
                // needs to be saved when the switch is turned on.
                requireView().findViewById<TypefaceTextView>(R.id.tvNot).text =getString(R.string.str_state)
                requireView().findViewById<TypefaceTextView>(R.id.tvNothing).text =getString(R.string.str_nothing)
                requireView().findViewById<TypefaceTextView>(R.id.tvLowList).text =getString(R.string.str_low2)
                requireView().findViewById<TypefaceTextView>(R.id.tvSecondaryList).text =getString(R.string.str_secondary2)
                requireView().findViewById<TypefaceTextView>(R.id.tvHighList).text =getString(R.string.str_high2)
            }
        }
    }


}
