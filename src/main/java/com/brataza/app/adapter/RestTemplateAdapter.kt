/*
 * Binds UserEntity templates into item_template cards, where the last position always shows an
 * add-template card instead of template details. convert fills in the name, the creation date and
 * a use or in-use badge. It then sets the root's width and margins from the list size and the
 * position.
 */
package com.brataza.app.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.screenWidth
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.crvlibrary.RecyclerData
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class RestTemplateAdapter(any: Any) : RecyclerAdapter(any),RecyclerData{
    override fun getLayoutResId(): Int {
        return R.layout.item_template
    }

    override fun convert(holder: RecyclerViewHolder, position: Int, context: Context) {
        val entity = getEntity(position) as UserEntity
        val linTemplate = holder.getTView<LinearLayout>(R.id.linTemplate)
        val flAddTemplate = holder.getTView<FrameLayout>(R.id.flAddTemplate)
        val flRoot = holder.getTView<FrameLayout>(R.id.flRoot)
        val tvName = holder.getTextView(R.id.tvName)
        val tvTime = holder.getTextView(R.id.tvTime)
        val tvUse = holder.getTextView(R.id.tvUse)

        // Entries with an empty rw_name skip text binding, so their text views keep whatever a
        // recycled holder last showed.
        if(entity.rw_name.length > 0){

            tvName.text = entity.rw_name
            tvTime.text = "${entity.rw_create_at.toString().stampToDate("yyyy.MM.dd")}创建"
            // rw_status 1 marks the template in use; any other value shows the use-template badge
            // with the other colour and stroke.
            if(entity.rw_status == 1){
                tvUse.text =  "正在使用"
                tvUse.textColor = context.resources.getColor(R.color.color_01b9)
                tvUse.backgroundResource = R.drawable.rect_c13_01b9_stroke
            }else{
                tvUse.text =  "使用模板"
                tvUse.textColor = context.resources.getColor(R.color.color_ffff)
                tvUse.backgroundResource = R.drawable.rect_c13_f_stroke
            }
        }

        // With a single entry, that entry is the add card, stretched to the full screen width with
        // no left margin.
        if(baseData.size == 1){
            val params = flRoot.layoutParams  as RecyclerView.LayoutParams
            params.width = screenWidth
            params.leftMargin = 0.getDp()
            flRoot.layoutParams = params
            linTemplate.VDismiss()
            flAddTemplate.VShow()
        }else{
            val params = flRoot.layoutParams  as RecyclerView.LayoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.leftMargin = 15.getDp()
            // The last position shows the add card with a 15.getDp() right margin; every earlier
            // position shows template details with no right margin.
            if((baseData.size - 1) == position){
                linTemplate.VDismiss()
                flAddTemplate.VShow()
                params.rightMargin = 15.getDp()
            }else{
                params.rightMargin = 0.getDp()
                linTemplate.VShow()
                flAddTemplate.VDismiss()
            }
            flRoot.layoutParams = params
        }


    }
}
