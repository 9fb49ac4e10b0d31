/*
 * Shows one block of SincereEntity items in rvAttList and handles toggling them. A tap flips the
 * item's selection and tells the listener. It copies the change into the selected list of the
 * enclosing WithHeartLayout, found once by climbing the parent chain. It also moves the shared
 * WaterColumnView by the item's unit. setData uses the adapter created in initView and supplies
 * the progress view, so both must run before the first tap.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.brataza.app.R
import com.brataza.app.adapter.SincereAdapter
import com.brataza.app.listener.WithHeartListener
import com.brataza.app.model.SincereEntity
import com.brataza.app.ui.view.watercolumn.WaterColumnView
import com.telnotec.baseadapter.ViewOnItemClick
import com.telnotec.utils.vhlibrary.VInvisible

import kotlinx.android.synthetic.main.view_with_heart.view.*

class WithHeartView @JvmOverloads constructor(
        private var mListener: WithHeartListener,
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : BaseView(context, attrs, defStyleAttr) {

    // Cached after the first lookup so later taps skip the tree walk.
    private var withHeartLayout: WithHeartLayout? = null

    private val mSincereList = arrayListOf<SincereEntity>()
    private lateinit var mSincereAdapter: SincereAdapter

    private lateinit var mvProgress: WaterColumnView

    override fun initView() {
        mSincereAdapter = SincereAdapter(this)
        rvAttList.buildVerticalLayout(mSincereAdapter)
        mSincereAdapter.setOnItemClick(object : ViewOnItemClick {
            override fun setOnItemClickListener(view: View, position: Int) {
                mActivity.showHint()
                // The lookup happens on tap, when the view is already attached under its layout.
                if (withHeartLayout == null) {
                    getParentView(this@WithHeartView)
                }
                // Clearing every flag first means only the item just selected animates.
                for (sincere in mSincereList) {
                    sincere.performAnim = false
                }
                mSincereList[position].selected = !mSincereList[position].selected
                mListener.onWithHeartClick(mSincereList[position].content)
                val s = mSincereList[position].unit

                // A unit of exactly 1 changes the whole count by one; any other unit goes through
                // setSelectHalf. For example, selecting an item with unit 0.5 passes 0.5, and
                // deselecting it passes -0.5.
                if (mSincereList[position].selected) {
                    mSincereList[position].performAnim = true
                    withHeartLayout?.mSincereList?.add(mSincereList[position])
                    if (s == 1f) {
                        mvProgress.setSelectCount(1)
                    } else {
                        mvProgress.setSelectHalf(s)
                    }
                }else {
                    withHeartLayout?.mSincereList?.remove(mSincereList[position])
                    if (s == 1f) {
                        mvProgress.setSelectCount(-1)
                    } else {
                        mvProgress.setSelectHalf(-s)
                    }
                }
                // The adapter is given the mutated list again so the toggled state and animation
                // flag are redrawn.
                mSincereAdapter.setUpdate(mSincereList)
            }
        })
    }

    fun setData(subTitle: String = "", hideLine: Boolean = false, list: ArrayList<SincereEntity>, vProgress: WaterColumnView) {
        // Items are appended, so repeated calls add to the block rather than replace it.
        mSincereList.addAll(list)
        mSincereAdapter.setUpdate(mSincereList)
        ivListLine.VInvisible {
            hideLine
        }
        var subTitleText = subTitle
        // an empty subtitle hides the label and falls back to a placeholder text
        if (subTitleText.isEmpty()) {
            tvSubTitle.VInvisible()
            subTitleText = "标题"
        }
        tvSubTitle.text = subTitleText
        // Stored for the click handler, which dereferences this lateinit field on every tap.
        mvProgress = vProgress
    }

    // Walks up the view tree to find the enclosing WithHeartLayout
    private fun getParentView(view: View) {
        // Recurses once per ancestor until a WithHeartLayout is reached.
        if (view !is WithHeartLayout) {
            getParentView(view.parent as View)
        } else {
            withHeartLayout = view
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_with_heart
    }
}
