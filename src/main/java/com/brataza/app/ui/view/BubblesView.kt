/*
 * Shows one selectable bubble for a BubblesEntity. A click flips entity.selected, reports the
 * entity to the hosting activity as an ArtClickListener, and redraws through setData. setData
 * picks the background by tag id, shows the count one higher while selected, and animates the
 * bubble in or out.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.brataza.app.R
import com.brataza.app.listener.ArtClickListener
import com.brataza.app.model.BubblesEntity
import com.brataza.app.u.onClickPro
import com.telnotec.utils.vhlibrary.VColor
import kotlinx.android.synthetic.main.view_bubbles.view.*

/*
 *  术语气泡
 */
class BubblesView @JvmOverloads constructor(entity: BubblesEntity,context: Context,attrs: AttributeSet? = null, defStyleAttr: Int = 0): BaseView(context, attrs, defStyleAttr){
    override fun getLayoutId() = R.layout.view_bubbles

    private var listener:ArtClickListener
    init {
        // The host activity must implement ArtClickListener, or this cast fails when the view is
        // created.
        listener = mActivity as ArtClickListener
        setData(entity)
        findViewById<View>(R.id.vBubbles).onClickPro{
            entity.selected = !entity.selected
            listener.onArtClick(entity)
            setData(entity)

        }
    }

    override fun initView() {
    }

    //根据选中状态切换数据
    fun setData(entity: BubblesEntity){
        val bgId = when (entity.mp_tag_id) {
            1 -> R.drawable.bg_gtjc_hi
            2 -> R.drawable.bg_jtxl_hi
            3 -> R.drawable.bg_cbxl_hi
            else -> R.drawable.bg_lhxl_hi
        }
        //选中加一
        tvCount.text = when{
            // Selecting adds one to the shown count: total_num 7 shows 8 while selected and 7
            // otherwise.
            entity.selected -> (entity.total_num+1).toString()
            else -> entity.total_num.toString()
        }
        if (entity.selected) {
            vBubbles.background = resources.getDrawable(bgId)
            // Starting from 0.1 scale makes the bubble grow to full size; deselecting shrinks it
            // to 0.
            vBubbles.scaleY = 0.1f
            vBubbles.scaleX = 0.1f
            vBubbles.animate().scaleY(1f).scaleX(1f)
        } else {
            vBubbles.animate().scaleY(0f).scaleX(0f)
        }
        tvBubbles.VColor(
            when {
                entity.mp_tag_id in 1..2 -> R.color.color_5a5a
                else -> R.color.color_ffff
            },
            R.color.color_ffff,
            entity.selected
        ).text = entity.mind_practice_short_name
    }

}
