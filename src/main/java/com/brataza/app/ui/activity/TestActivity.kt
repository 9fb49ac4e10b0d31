/*
 * Hosts a single WaterColumnView for manual testing: the view is given a count of 5 at setup, and
 * four buttons change its selection by plus or minus one whole step, or by plus or minus half a
 * step.
 */
package com.brataza.app.ui.activity

import android.widget.Button
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.u.onClickPro
import com.brataza.app.ui.view.watercolumn.WaterColumnView

class TestActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_test
    }

    override fun initView() {
        findViewById<WaterColumnView>(R.id.waterTest).setCount(5)

        // Each click handler looks the view up again by id rather than holding a reference to it.
        findViewById<Button>(R.id.add).onClickPro {
            findViewById<WaterColumnView>(R.id.waterTest).setSelectCount(1)
        }

        findViewById<Button>(R.id.minus).onClickPro {
            findViewById<WaterColumnView>(R.id.waterTest).setSelectCount(-1)
        }

        findViewById<Button>(R.id.addHalf).onClickPro {
            findViewById<WaterColumnView>(R.id.waterTest).setSelectHalf(0.5f)
        }

        findViewById<Button>(R.id.minusHalf).onClickPro {
            findViewById<WaterColumnView>(R.id.waterTest).setSelectHalf(-0.5f)
        }

    }

    override fun initData() {
    }
}
