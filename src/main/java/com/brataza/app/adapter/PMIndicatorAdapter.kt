/*
 * Supplies white titles and a white line indicator to a CommonNavigator, one title per string in
 * titles. Tapping a title calls the overridable onIndicatorItemClick hook, bolds only the tapped
 * title and smoothly scrolls the attached ViewPager to that page. When there are more than two
 * titles, the second is hidden and gets no click listener.
 */
package com.brataza.app.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.telnotec.utils.vhlibrary.VInvisible
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 点击indicator切换viewpager的实现类
 */

open class PMIndicatorAdapter(
    private val titles: Array<String>,
    private val viewPager: ViewPager?
) : CommonNavigatorAdapter() {
    /**
     * Holds every title view getTitleView has built, so the click handler can reset bold on all of
     * them.
     */
    private val textList: ArrayList<TextView> = ArrayList()

    override fun getCount(): Int {
        return titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val view = ColorTransitionPagerTitleView(context)
        view.text = titles[index]
        view.normalColor = Color.WHITE
        view.selectedColor = Color.WHITE
        view.textSize = 18f
        // Only index 0 starts bold, before any tap.
        view.paint.isFakeBoldText = index == 0
        textList.add(view)
        // Example: with three titles, index 1 is hidden and only indices 0 and 2 respond to taps;
        // with two titles, both respond.
        if (count > 2 && index == 1) {//指示器多于两个时隐藏第二个指示器
            view.VInvisible()
        } else {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    //子类写业务
                    onIndicatorItemClick(index)
                    for (titleView in textList) {
                        titleView.paint.isFakeBoldText = v == titleView
                        titleView.invalidate()
                    }
                    // A null viewPager only skips the page change; the hook and bolding still run.
                    viewPager?.setCurrentItem(index, true)
                }
            })
        }
        return view
    }

    open fun onIndicatorItemClick(index: Int) {
    }

    override fun getIndicator(context: Context): LinePagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(Color.WHITE)
        return indicator
    }

}
