/*
 * Shows feedback images as square tiles, four across, where the first tile is always an add icon
 * and every other tile loads the string held at its position through the shared image loader.
 */
package com.brataza.app.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import com.brataza.app.R
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.screenWidth
import com.telnotec.view.crvlibrary.RecyclerData
import com.telnotec.view.zimglibrary.loaderImp

/**
 * 问题反馈 记录图片adapter
 */
class FeedbackImgAdapter(any: Any) : RecyclerAdapter(any),
    RecyclerData {
    override fun getLayoutResId(): Int {
        return R.layout.item_feedback_img
    }

    override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context?) {
        val entity = getEntity(position) as String
        holder?.apply {
            val iv = getImageView(R.id.ivImg)
            val lp = iv.layoutParams as RelativeLayout.LayoutParams
            // The tile side is the screen width less 145dp, split four ways; e.g. a 1080px screen
            // at density 3 gives (1080 - 435) / 4 = 161px for both width and height.
            lp.width=(screenWidth-100.getDp() -45.getDp())/4
            lp.height=(screenWidth-100.getDp() -45.getDp())/4
            iv.layoutParams = lp
            // Position 0 ignores its string, so the first entry of the list is never shown as an
            // image.
            if (position==0){
                iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
                iv.setImageResource(R.drawable.ic_add1)
            }else{
                iv.scaleType = ImageView.ScaleType.CENTER_CROP

                // When loaderImp is null no image is set, and the tile keeps whatever it already
                // showed.
                loaderImp?.displayImage(entity,iv)
            }
        }
    }
}
