/*
 * Builds a two-page pager holding HeartFragment and BehaviorFragment, with a MagicIndicator tab
 * strip above it. initView sets the pager adapter before calling initMagicIndicator. That method
 * gives the indicator adapter the same pager and binds the indicator to it with ViewPagerHelper,
 * so the tabs follow page scrolls.
 */
package com.brataza.app.ui.activity

import com.jaeger.library.StatusBarUtil
import com.brataza.app.R
import com.brataza.app.adapter.PMIndicatorAdapter
import com.brataza.app.adapter.ViewPAdapter
import com.brataza.app.base.BaseActivity
import com.brataza.app.ui.fragment.BehaviorFragment
import com.brataza.app.ui.fragment.HeartFragment
import kotlinx.android.synthetic.main.activity_person_model.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class PersonModelActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_person_model


    override fun initView(){
        tvTitle.text=getString(R.string.str_person_model)
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null )
        svpModel.adapter= ViewPAdapter(supportFragmentManager, listOf(
                HeartFragment(),
                BehaviorFragment()
        ))
        initMagicIndicator()
    }

    private fun initMagicIndicator() {
        // Tab titles must stay in the same order as the fragments in the pager. The first title
        // gets a trailing space and the second a leading one.
        val titleDataList = arrayOf(getString(R.string.str_heart_data) + " ",
                " " + getString(R.string.str_behavior_data) )

        // The indicator and pager are found by id here rather than through synthetic properties,
        // so both ids must exist in activity_person_model.
        val modelIndicator: MagicIndicator = findViewById(R.id.modelIndicator)
        val mCommonNavigator = CommonNavigator(this)
        val mPMIndicatorAdapter = PMIndicatorAdapter(titleDataList, findViewById(R.id.svpModel))
        mCommonNavigator.adapter = mPMIndicatorAdapter
        modelIndicator.navigator = mCommonNavigator
        ViewPagerHelper.bind(findViewById(R.id.modelIndicator), findViewById(R.id.svpModel))
    }

    override fun initData() {

    }
}
