/*
 * Loads the current user's mind-practice data in two chained requests and shows it as labelled
 * list rows with two accumulate charts beside them. Initialisation requests the practice list; on
 * success the list is stored, setData runs 200 ms later, and the curve request starts at once.
 * setData fills llContent with rows and, after layout, sizes the left and right charts from the
 * measured row heights. setData2 turns the curve response, applied 1000 ms after it arrives, into
 * scaled series for both charts. openChart switches every row adapter and both charts together.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.adapter.StateListAdapter
import com.brataza.app.userIdentity
import com.brataza.app.model.BubblesEntity
import com.brataza.app.model.DataListModel
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.globalDelayPerform
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.getScreenWidth
import com.telnotec.utils.vhlibrary.VInvisible
import com.telnotec.view.crvlibrary.CleverRecyclerView

class PersonModelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseView(context, attrs, defStyleAttr) {
    /**
     * Refilled on each successful list request and handed to setData.
     */
    private val mData = ArrayList<BubblesEntity>()
    override fun getLayoutId() = R.layout.view_person_model

    override fun initView() {
        getData()
    }

    /**
     * Covers the first three rows; it is attached to flMapChart only once its height is known.
     */
    private val mLeftAcc = AccumulateLeftView(context)
    /**
     * Placed directly under the left chart and attached invisible.
     */
    private val mRightAcc = AccumulateRightView(context)

    //RecyclerView  适配器集合
    private val mAdapterList = mutableListOf<StateListAdapter>()

    private fun setData(list: ArrayList<BubblesEntity>) {
        // Clearing adapters and rows first means a repeated call rebuilds the rows instead of
        // adding duplicates.
        mAdapterList.clear()
        this.findViewById<LinearLayout>(R.id.llContent).removeAllViews()
        // These counters are shared by the posted runnables below, so index counts runnables that
        // have already run rather than the loop position.
        var index = 0
        var leftHeight = 0
        var rightHeight = 0

        val dashlineHeight = getDp(4)
        list.forEach { entity ->
            val crv = CleverRecyclerView(context)
            val content = FrameLayout(context)
            val textview = VerticalTextView(context)
            textview.setTextColor(resources.getColor(R.color.color_ffff_30))
            val textParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val dashline = View(context)
            dashline.background = resources.getDrawable(R.drawable.bg_dashline)
            dashline.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            val listFrame = FrameLayout(context)
            // Posting waits until the row has been laid out, so measuredHeight holds a real value.
            content.post {
                //左边图表 高度
                if (index < 3) leftHeight += content.measuredHeight
                if (index == 2) {
                    // Example: rows of 100, 120 and 110 px give a left chart 330 px plus 13dp
                    // tall.
                    leftHeight += getDp(13)
                    // The parent check keeps the chart from being added a second time.
                    if (mLeftAcc.parent == null) {
                        this@PersonModelView.findViewById<FrameLayout>(R.id.flMapChart).addView(
                            mLeftAcc, FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, leftHeight
                            )
                        )
                    }
                } else if (index == 3) {
                    if (mRightAcc.parent == null) {
                        //右边图表 高度
                        if (index >= 3) rightHeight = content.measuredHeight
                        val lp = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, rightHeight
                        )
                        // The right chart's top offset equals the left chart's height, which
                        // stacks it right below.
                        lp.topMargin = 0 + leftHeight
                        mRightAcc.VInvisible()
                        this@PersonModelView.findViewById<FrameLayout>(R.id.flMapChart)
                            .addView(mRightAcc, lp)
                    }
                }
                index++
            }
            // Rows with tag 4 mirror the layout, putting the label on the right with right
            // padding. Because FrameLayout draws later children on top, their label is drawn over
            // the list, while other rows draw the list over a left-padded label.
            if (entity.mp_tag_id != 4) {
                textParams.gravity = Gravity.CENTER_VERTICAL
                content.addView(textview, textParams)
                listFrame.addView(crv)
                content.addView(listFrame)
                textview.setPadding(getDp(30), 0, 0, 0)
            } else {

                textParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                listFrame.addView(crv)
                content.addView(listFrame)
                content.addView(textview, textParams)
                textview.setPadding(getDp(0), 0, getDp(30), 0)
            }
            textview.text = entity.mp_tag_name
            findViewById<LinearLayout>(R.id.llContent).addView(content)
            // Every row is followed by a separator whose height is dashlineHeight.
            this@PersonModelView.findViewById<LinearLayout>(R.id.llContent)
                .addView(dashline, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dashlineHeight))
            // Kept in mAdapterList so that openChart can reach every row.
            val adapter = StateListAdapter(this)
            crv.buildVerticalLayout(adapter)
            mAdapterList.add(adapter)
            adapter.update(entity.mind_practice as List<Any>?)
        }
    }

    /**
     * 开启图表
     */
    fun openChart(isOpen: Boolean) {
        mAdapterList.forEach { adp ->
            adp.toggle(isOpen)
        }
        if (isOpen) {
            mLeftAcc.open()
            mRightAcc.open()
        } else {
            mLeftAcc.close()
            mRightAcc.close()
        }
    }

    private fun getData() {
        // Only the success path is handled, so a failed request leaves the view empty.
        mActivity.getOkHttpJsonRequest(
            Constant.GET_MIND_PRACTICE_ALL, hashMapOf("user_identity" to userIdentity),
            object : RequestCallBackImp<DataListModel<BubblesEntity>>() {
                override fun onHttpSuccess(data: DataListModel<BubblesEntity>) {
                    mData.clear()
                    mData.addAll(data.data)
                    globalDelayPerform(200) {
                        setData(mData)
                    }
                    // The curve result waits 1000 ms, which is longer than the 200 ms row build
                    // scheduled above.
                    getData2()
                }
            })
    }

    private fun getData2() {
        mActivity.getOkHttpJsonRequest(Constant.GET_MIND_ACCUMULATE_CURVE,
            hashMapOf("user_identity" to userIdentity),
            object : RequestCallBackImp<DataListModel<BubblesEntity>>() {
                override fun onHttpSuccess(data: DataListModel<BubblesEntity>) {
                    globalDelayPerform(1000) {
                        setData2(data)
                    }
                }
            })
    }

    private fun setData2(data: DataListModel<BubblesEntity>) {
        val list0 = arrayListOf<List<Float>>()
        val list1 = arrayListOf<List<Float>>()
        // Example: a 1080 px screen at 3x density gives 540 − 114 = 426 px, so a percentage of 0.5
        // maps to 213.
        val allLen: Int = ((getScreenWidth() / 2) - getDp(38))
        // The true group feeds the left chart and the false group (tag 4) feeds the right.
        // getValue throws if either group is absent.
        val data2 = data.data.groupBy { it.mp_tag_id != 4 }

        // Concatenates the practice lists of all entities in the group in response order. The !!
        // operator throws if any list is null.
        val groupMember = data2.getValue(true).flatMap {
            it.mind_practice!!
        }
        list0.add(
            0, groupMember.map {
                it.percentage * allLen
            }
        )
        list0.add(
            1, groupMember.map {
                it.percentage2 * allLen
            }
        )
        list0.add(
            2, groupMember.map {
                it.percentage3 * allLen
            }
        )

        val groupTeach = data2.getValue(false).flatMap {
            it.mind_practice!!
        }
        list1.add(
            0, groupTeach.map {
                it.percentage * allLen
            }
        )
        list1.add(
            1, groupTeach.map {
                it.percentage2 * allLen
            }
        )
        list1.add(
            2, groupTeach.map {
                it.percentage3 * allLen
            }
        )
        // The breakpoints are the size of the first entity's list and the sum of the first two,
        // for example 4 and 4 + 3 = 7.
        mLeftAcc.offsetYPoint(
            data.data[0].mind_practice?.size ?: 0,
            (data.data[0].mind_practice?.size ?: 0) +
                    (data.data[1].mind_practice?.size ?: 0)
        )
        mLeftAcc.setData(list0)
        mRightAcc.setData(list1)
    }
}
