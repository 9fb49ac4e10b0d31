/*
 * Lays out a flat list of BubblesEntity names as a grid of four per row. getItemCount turns the
 * list size into a row count. convert fills one row's four text views from the entries starting at
 * position times four, leaving hidden any slot with no entry.
 */
package com.brataza.app.adapter

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.BubblesEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.crvlibrary.RecyclerData

/**
 * 介绍grid的adapter
 */
class PartItemAdapter(any: Any) : RecyclerAdapter(any) ,RecyclerData{
    override fun getLayoutResId(): Int {
        return R.layout.item_part
    }

    override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context?) {
        val n=baseData.size

        holder?.apply {
            val name1Tv=getTextView(R.id.tvName1)
            val name2Tv=getTextView(R.id.tvName2)
            val name3Tv=getTextView(R.id.tvName3)
            val name4Tv=getTextView(R.id.tvName4)
            // All four slots are hidden first, so a recycled row does not keep names from its
            // previous position.
            name1Tv.VDismiss()
            name2Tv.VDismiss()
            name3Tv.VDismiss()
            name4Tv.VDismiss()
            //遍历本行及之后的数据，每行显示4个
            for (i in 0 until n-position*4) {
                // Example: with 10 entries, row 2 loops i over 0 and 1 and shows entries 8 and 9
                // in the first two slots; earlier rows loop further, but only i from 0 to 3
                // matches a slot.
                val entity = getEntity(i+position*4)as BubblesEntity
                when (i) {
                    0 -> {
                        name1Tv.VShow()
                        name1Tv.text=entity.mind_practice_short_name
                    }
                    1 -> {
                        name2Tv.VShow()
                        name2Tv.text=entity.mind_practice_short_name
                    }
                    2 -> {
                        name3Tv.VShow()
                        name3Tv.text=entity.mind_practice_short_name
                    }
                    3 -> {
                        name4Tv.VShow()
                        name4Tv.text=entity.mind_practice_short_name
                    }

                }
            }

        }
    }
    //item计算
    override fun getItemCount(): Int {
        var itemCountPut=0
        val n=baseData.size
        val mod=n%4
        //如果有余数说明需要再加1行，添加后这行多余的为隐藏item
        val w=n/4
        // Example: 10 entries give 10 / 4 = 2 full rows plus one for the remainder 2, so 3 rows; 8
        // entries give exactly 2, and an empty list gives 0.
        if (mod!=0){
            itemCountPut++
        }
        itemCountPut+=w

        return itemCountPut
    }
}
