/*
 * Binds a list of detection rows where each row shows a title, the previous level as a faded icon
 * and the current level as a tag-specific icon, using a left layout for every tag except 4 and a
 * right layout for tag 4. toggle flips an edit flag and rebinds every row. In edit mode, a
 * separate ivMoveView copy of the current icon slides from that icon's screen X toward a fixed
 * point near the screen centre. The X it started from is cached in the entity. Back in normal
 * mode, rows with a cached X slide the copy back before the real icon reappears.
 */
package com.brataza.app.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.brataza.app.R
import com.brataza.app.model.BubblesEntity
import com.brataza.app.u.alphaDismiss
import com.brataza.app.u.alphaShow
import com.telnotec.baseadapter.ManyLayoutAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.getScreenWidth
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VInvisible
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.crvlibrary.RecyclerData
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

class StateListAdapter(any: Any?) : ManyLayoutAdapter(any), RecyclerData {

    private val layoutArr: ArrayList<Int> = arrayListOf(R.layout.item_state_left, R.layout.item_state_right)

    /**
     * Each icon array is indexed by level minus one, so index 0 is the "nothing" picture and index
     * 3 is the "high" one.
     */
    private val mGT = arrayOf(R.drawable.ic_gt_nothing, R.drawable.ic_gt_low, R.drawable.ic_gt_secondary, R.drawable.ic_gt_high)
    private val mJT = arrayOf(R.drawable.ic_jt_nothing, R.drawable.ic_jt_low, R.drawable.ic_jt_secondary, R.drawable.ic_jt_high)
    private val mCB = arrayOf(R.drawable.ic_cb_nothing, R.drawable.ic_cb_low, R.drawable.ic_cb_secondary, R.drawable.ic_cb_high)
    private val mLH = arrayOf(R.drawable.ic_lh_nothing, R.drawable.ic_lh_low, R.drawable.ic_lh_secondary, R.drawable.ic_lh_high)
    private val mLast = arrayOf(R.drawable.ic_last_nothing, R.drawable.ic_last_low, R.drawable.ic_last_secondary, R.drawable.ic_last_high)

    /**
     * Edit-mode flag, set only through toggle.
     */
    private var isCheck: Boolean = false
    private var isFirst : Boolean = true//首次不执行任何动画


    override fun convert(holder: RecyclerViewHolder, position: Int, context: Context, viewType: Int) {
        val entity = baseDatas[position] as BubblesEntity
        val tvTitle = holder.getTextView(R.id.tvName)
        val ivNotTest = holder.getImageView(R.id.ivNotTest)
        val ivLow = holder.getImageView(R.id.ivLow)
        val ivNothing = holder.getImageView(R.id.ivNothing)
        val ivSecondary = holder.getImageView(R.id.ivSecondary)
        val ivHigh = holder.getImageView(R.id.ivHigh)
        //移动的view
        val ivMoveView = holder.getImageView(R.id.ivMoveView)
        //背景遮罩层
        val bgView = holder.getView(R.id.bgView)
        val moveLevelViews = arrayOf<View>(ivNotTest, ivNothing, ivLow, ivSecondary, ivHigh)
        // Every level slot starts invisible, so a level outside 0..4 leaves the row with no level
        // icon at all.
        moveLevelViews.VInvisible()
        bgView.VDismiss { position == baseDatas.size-1 }
        // Rows with isHas == 1 get the full title colour, and all others get the _30 variant.
        val tvColor = if (entity.isHas == 1) R.color.color_ffff else R.color.color_ffff_30

        tvTitle.text = entity.mind_practice_short_name
        // Level 0 shows only the not-tested marker and yields null, so no previous-level picture
        // is set. Levels 1 to 4 pick the matching slot.
        val  lastLevel =  when (entity.before_detection_level) {
            0 -> {
                ivNotTest.VShow()
                null
            }
            1 -> ivNothing
            2 -> ivLow
            3 -> ivSecondary
            4 -> ivHigh
            else -> {
                null
            }
        }
        val lastLevelPos  = entity.before_detection_level - 1
        lastLevel?.VShow()?.imageResource = mLast[lastLevelPos]

        val curView = when (entity.detection_level) {
            0 -> {
                ivNotTest.VShow()
                null
            }
            1 -> ivNothing
            2 -> ivLow
            3 -> ivSecondary
            4 -> ivHigh
            else -> {
                null
            }
        }
        tvTitle.textColor = context.getColor(tvColor)
        if (curView != null) {
            val pos = entity.detection_level - 1
            // Tags 1 to 4 choose their own icon set, and any other tag falls back to the mLH set.
            val resId = when (entity.mp_tag_id) {
                1 -> mGT[pos]
                2 -> mJT[pos]
                3 -> mCB[pos]
                4 -> mLH[pos]
                else -> {
                    mLH[pos]
                }
            }
            curView.imageResource = resId
            ivMoveView.imageResource = resId
        }
        //开始移动
        if (isCheck) {
            // Once an edit-mode bind has run, later normal-mode binds animate instead of just
            // fading the icon in.
            isFirst = false
            curView?.post {
                // -1 means the position is not measured yet. The screen X of curView is read after
                // post so layout is done, then cached in entity.moveX for later binds.
                val moveX = if (entity.moveX == -1f) curView!!.getViewLocation()[0].toFloat() else entity.moveX
                val param = ivMoveView.layoutParams as ViewGroup.MarginLayoutParams
                // Example: with a screen width of 1080 px, the half width is 540. If 38dp is 114
                // px and moveX is 800, then beforeX = 800 - (540 - 114) = 374. The copy therefore
                // moves left by 374 px, from margin 800 to 426. Tag 4 rows use space 0 and end at
                // 540.
                val space = if (entity.mp_tag_id != 4) mSpace else 0
                val beforeX =  moveX - ( halfScreenWidth -  space)

                param.leftMargin = moveX.toInt()
                ivMoveView.layoutParams = param
                entity.moveX = moveX

                ivMoveView.VShow()?.animate()?.translationX(-beforeX)?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        //才去转换定位  父类view
                        param.leftMargin = moveX.toInt()
                        ivMoveView.layoutParams = param
                    }
                })
                curView?.VDismiss()
            }
            // In edit mode the previous-level icon fades out, and the bind stops here.
            lastLevel?.alphaDismiss()
            return
        }else{
            //非编辑下 设置首次不播放动画
            if(isFirst){
                curView?.alphaShow()
                return
            }
        }
        //非编辑下
        curView?.post {
            // Only rows that cached a moveX in edit mode slide back, from where edit mode left the
            // icon (halfScreenWidth - space) to moveX; translationX is taken from the leftMargin
            // moveX that edit mode set. Other rows show curView at once.
            if (entity.moveX != -1f) {
                var preX = halfScreenWidth - if (entity.mp_tag_id != 4) mSpace else 0
                //移动
                ivMoveView.VShow()
                // Using the example numbers, the animation runs from 426 - 800 = -374 back to 0.
                // The copy therefore returns from the parked spot to moveX.
                val anim = ValueAnimator.ofFloat(preX - entity.moveX, 0f)
                anim.addUpdateListener {
                    ivMoveView.translationX = it.animatedValue.toString().toFloat()
                }
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        curView?.VShow()
                        ivMoveView.VDismiss()
                    }
                })
                anim.start()
            } else {
                curView?.VShow()
            }
        }
        // The previous-level icon fades back in whenever a normal-mode bind reaches this point.
        lastLevel?.alphaShow()
    }

    /**
     * 获取view坐标左上角
     */
    internal fun View.getViewLocation(): IntArray {
        // getLocationOnScreen fills index 0 with x and index 1 with y, both in screen pixels.
        val location = IntArray(2)
        getLocationOnScreen(location)
        return location
    }

    /**
     * Half the screen width in pixels, computed on first use.
     */
    private val halfScreenWidth by lazy {
        getScreenWidth() / 2f
    }


    /**
     * Stores the mode and rebinds all rows, so every visible row runs convert again with the new
     * flag.
     */
    fun toggle(isCheck: Boolean) {
        this.isCheck = isCheck
        notifyDataSetChanged()
    }


    /**
     * Gap in pixels kept between the screen centre and where left-layout icons park. Right-layout
     * rows (tag 4) use no gap.
     */
    internal val mSpace by lazy {
        38.getDp()
    }

    /**
     * Tag 4 gets type 1 and every other tag gets type 0. layoutArr lists the left layout first and
     * the right layout second.
     */
    override fun getItemViewType(position: Int): Int {
        val entity = baseDatas[position] as BubblesEntity
        return if (entity.mp_tag_id != 4) 0 else 1
    }


    override fun getLayoutResId(): ArrayList<Int> = layoutArr
}
