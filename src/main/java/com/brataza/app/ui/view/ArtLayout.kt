/*
 * Fills llMain with one section per top-level BubblesEntity: a title label, a divider before every
 * section but the first, and rows of child views made by a caller-supplied factory. setData drives
 * the pass and hands each entity's mind_practice children to groupBy. groupBy tags the children
 * with a viewType, groups them by that tag and wraps each group in a LinearLayout row. The
 * linearLayout field is scratch state shared across the groups of one groupBy call, and it is
 * reset to null when that call starts.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.brataza.app.R
import com.brataza.app.model.BubblesEntity
import com.telnotec.utils.cmhlibrary.getDp
import kotlinx.android.synthetic.main.view_art_layout.view.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalGravity
import org.jetbrains.anko.textColor
import java.util.ArrayList

/*
 *  气泡按钮组合
 */
class ArtLayout: BaseView {
    private var linearLayout: LinearLayout? = null
    /**
     * Holds a copy of the list from the last setData call; it is cleared and refilled on every
     * call.
     */
    private val mBubblesList: ArrayList<BubblesEntity> = arrayListOf()

    override fun getLayoutId() = R.layout.view_art_layout

    override fun initView() {
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle)

    /**
     * action turns one child entity into its view and is called once per child; anything already
     * in llMain is removed first.
     */
    fun setData(list: ArrayList<BubblesEntity>, action: (BubblesEntity) -> View) {
        llMain.removeAllViews()
        mBubblesList.clear()
        mBubblesList.addAll(list)
        mBubblesList.forEachIndexed { index, entity ->
            val bubble =  TypefaceTextView(context)
            bubble.textColor = context.resources.getColor(R.color.color_ffff)
            bubble.text = entity.mp_tag_name
            bubble.gravity = Gravity.CENTER
            // Sections after the first get a full-width 1dp line with a 30dp top margin above
            // their title.
            if (index != 0) {
                //间隔线
                val line = View(context).apply {
                    backgroundColor = context.resources.getColor(R.color.color_7777_10)
                }
                llMain.addView(
                    line,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        context.dip(1)
                    ).also { layoutParams ->
                        layoutParams.topMargin = getDp(30)
                    })
            }
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            params.setMargins(0,context.dip(44),0,context.dip(10))
            llMain.addView(bubble, params)
            // An entity whose mind_practice is null gets only its title, and the loop moves on to
            // the next entity.
            val childList: ArrayList<BubblesEntity> = entity.mind_practice ?: return@forEachIndexed
            //生成子布局集合
            val list = groupBy(childList, action)
            for (linearLayout in list) {
                llMain.addView(linearLayout)
            }
        }
    }

    //分为好几种 2/3/4 是一行, 超过4 就分行
    private fun groupBy(
        list: ArrayList<BubblesEntity>,
        actionView: (chlid: BubblesEntity) -> View
    ): ArrayList<LinearLayout> {
        val newList: ArrayList<LinearLayout> = arrayListOf()
        // This value is only used when there are fewer than 4 children; it then equals the size,
        // so all children share one viewType.
        val last = list.size % 4
        linearLayout = null
        var index = 0
        // With 4 or more children, each run of 4 gets the same tag. For 6 children, indices 0 to 3
        // get 0 and 4 and 5 get 1, giving groups of 4 and 2; 9 children give groups of 4, 4 and 1.
        list.forEachIndexed { indexs, bean ->
            if (list.size >= 4) {
                bean.viewType = index
                if ((indexs + 1) % 4 == 0) {
                    index++
                }
            } else {
                bean.viewType = last
            }
        }
        //分组
        val groupBy = list.groupBy { it.viewType }
        for (childList in groupBy.values) {
            //创建1个布局,把childView 装进去
            val ll = getLinearLayout()
            childList.forEachIndexed { index, childItemBean ->
                val lp =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                val mChildView: View = actionView(childItemBean)
                when (childList.size) {
                    // Groups of 1 or 4 share the row width equally, using width 0 and weight 1,
                    // and are added straight into ll.
                    1, 4 -> {
                        lp.width = 0
                        lp.weight = 1f
                        mChildView.layoutParams = lp
                        ll.addView(mChildView)
                    }
                    // Groups of 2 or 3 go into an inner row created at the first child, with 10dp
                    // gaps between children. For 3 children, the first gets a right margin, the
                    // middle gets both margins and the last gets a left margin.
                    2, 3 -> {
                        when (index) {
                            0 -> {
                                linearLayout = getLinearLayout()
                                lp.rightMargin =
                                    context.dip(10)
                            }
                            1 -> {
                                if (childList.size == 2) {
                                    lp.leftMargin =
                                        context.dip(10)
                                } else {
                                    lp.setMargins(
                                        context.dip(10),
                                        0,
                                        context.dip(10),
                                        0
                                    )
                                }
                            }
                            2 -> {
                                lp.leftMargin = context.dip(10)
                            }
                            else -> {
                            }
                        }
                        linearLayout?.addView(mChildView, lp)
                    }
                    else -> {
                    }
                }
            }
            // When an inner row exists, it is nested inside the group's outer row.
            if (linearLayout != null) {
                ll.addView(linearLayout)
            }

            newList.add(ll)
        }
        return newList
    }

    private fun getLinearLayout(): LinearLayout {
        return LinearLayout(context).apply {
            horizontalGravity = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }
}
