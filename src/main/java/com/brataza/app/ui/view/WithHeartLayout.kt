/*
 * A collapsible section that stacks WithHeartList children and divider lines in llContent and
 * tracks which of their items are selected. mCopyData collects every added list's items and serves
 * only as the total for the completion check. mSincereList is filled and emptied directly by the
 * nested WithHeartView instances as items are tapped. Tapping ivExpand opens the section and swaps
 * it for tvComplete. Completing needs at least one selection; it then collapses the section, marks
 * it finished, unlocks the peer set by control, and posts an EventData on the default EventBus.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.brataza.app.AppContext
import com.brataza.app.R
import com.brataza.app.model.EventData
import com.brataza.app.model.SincereEntity
import com.brataza.app.u.onClickPro
import com.telnotec.utils.cmhlibrary.ShowToast
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow

import kotlinx.android.synthetic.main.view_with_heart_layout.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip

class WithHeartLayout @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : BaseView(context, attrs, defStyleAttr) {
    /**
     * Only its size is read, as the total to compare with the selection count; it holds a copy of
     * each list's mData taken when the list is added.
     */
    private val mCopyData = arrayListOf<SincereEntity>()
    /**
     * Public because child WithHeartView instances add and remove the tapped entity objects here
     * themselves.
     */
    val mSincereList = arrayListOf<SincereEntity>()

    /**
     * The peer section that completing this one unlocks, so sections can be opened one after
     * another.
     */
    private var mOther: WithHeartLayout? = null

    override fun initView() {
        ivExpand.onClickPro {
            rlExpandable.expand()
            VDismiss(ivExpand)
            VShow(tvComplete)
        }
        tvComplete.onClickPro {
            // With nothing selected the click only shows a toast and leaves the section open.
            if (mSincereList.isEmpty()) {
                ShowToast("至少选择一项")
                return@onClickPro
            }
            // "2" when every item has been selected, otherwise "1"
            val performGraduation = if (mSincereList.size == mCopyData.size) "2" else "1"
            rlExpandable.collapse()
            VShow(ivExpand).setImageResource(R.drawable.ic_couser_complete)
            // Blocks reopening a finished section; a later lock(false) on this view would make it
            // clickable again.
            ivExpand.isClickable = false
            VDismiss(tvComplete)

            // lock(false) restores the peer's full alpha and lets its expander be clicked.
            mOther?.lock(false)

            EventBus.getDefault().post(EventData(getId(), performGraduation))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_with_heart_layout
    }

    fun setTitle(title: String): WithHeartLayout {
        tvLayoutTitle.text = title
        return this
    }

    fun control(view: WithHeartLayout) {
        mOther = view
    }

    /**
     * Locked sections show title and expander at 0.4 alpha and ignore clicks on the expander.
     */
    fun lock(lock: Boolean) {
        if (lock) {
            tvLayoutTitle.alpha = 0.4f
            ivExpand.alpha = 0.4f
        } else {
            tvLayoutTitle.alpha = 1f
            ivExpand.alpha = 1f
        }
        ivExpand.isClickable = !lock
    }

    fun addWithHeartView(view: WithHeartList): WithHeartLayout {
        // Reads the list's lateinit mData, so the list's setData must have been called before it
        // is added here.
        mCopyData.addAll(view.mData)
        llContent.addView(view)
        return this
    }

    fun addLineView(): WithHeartLayout {
        val line = View(context)
        line.backgroundColor = line.resources.getColor(R.color.color_ffff_10)
        // The divider is 1dp tall with 35dp of space above and below.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, context.dip(1))
        params.topMargin = context.dip(35)
        params.bottomMargin = context.dip(35)
        llContent.addView(line, params)
        return this
    }

    private fun getData(res: Int): ArrayList<SincereEntity> {
        return AppContext.resources.getStringArray(res).map {
            SincereEntity(it, false)
        } as ArrayList
    }
}
