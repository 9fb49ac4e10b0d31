/*
 * Shows one bubble entry as an icon plus short name. The icon comes from one of four five-icon
 * arrays picked by mp_tag_id and indexed by detection_level, taps pass the entity to the
 * activity's ArtClickListener, and an alpha animation on the icon may run until the view is
 * detached.
 */
package com.brataza.app.ui.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.brataza.app.R
import com.brataza.app.listener.ArtClickListener
import com.brataza.app.model.BubblesEntity
import com.brataza.app.u.objectAlpha
import com.brataza.app.u.onClickPro

class PsychView @JvmOverloads constructor(entity: BubblesEntity, context:Context, attrs: AttributeSet?=null, defStyleAttr:Int=0) : BaseView(context, attrs, defStyleAttr) {

    /**
     * Index 0 is the same ic_psych_nor icon in all four arrays, so detection_level 0 looks alike
     * for every tag; the index must be 0 to 4.
     */
    private val mGT = arrayOf(R.drawable.ic_psych_nor, R.drawable.ic_psych_gt_1, R.drawable.ic_psych_gt_2, R.drawable.ic_psych_gt_3, R.drawable.ic_psych_gt_4)
    private val mJT = arrayOf(R.drawable.ic_psych_nor, R.drawable.ic_psych_jt_1, R.drawable.ic_psych_jt_2, R.drawable.ic_psych_jt_3, R.drawable.ic_psych_jt_4)
    private val mCB = arrayOf(R.drawable.ic_psych_nor, R.drawable.ic_psych_cb_1, R.drawable.ic_psych_cb_2, R.drawable.ic_psych_cb_3, R.drawable.ic_psych_cb_4)
    private val mLH = arrayOf(R.drawable.ic_psych_nor, R.drawable.ic_psych_lh_1, R.drawable.ic_psych_lh_2, R.drawable.ic_psych_lh_3, R.drawable.ic_psych_lh_4)

    private var listener:ArtClickListener
    private val objectAnimator: ObjectAnimator

    init {
        // mActivity must implement ArtClickListener or this cast throws ClassCastException.
        listener = mActivity as ArtClickListener
        val imageView = findViewById<ImageView>(R.id.ivLevel)
        objectAnimator = imageView.objectAlpha()

        onClickPro {
            listener.onArtClick(entity)
        }

        // Any mp_tag_id other than 1, 2 or 3 falls back to the LH icons.
        val resource = when(entity.mp_tag_id){
            1-> mGT[entity.detection_level]
            2-> mJT[entity.detection_level]
            3-> mCB[entity.detection_level]
            else->mLH[entity.detection_level]
        }
        findViewById<ImageView>(R.id.ivLevel).setImageResource(resource)
        findViewById<TypefaceTextView>(R.id.tvCount).text = entity.mind_practice_short_name

        // The alpha animation runs only when is_zdc is 1.
        if (entity.is_zdc==1){
            objectAnimator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the alpha animation so it does not keep running for a detached view.
        objectAnimator.cancel()
    }

    override fun getLayoutId() = R.layout.view_art_psych
    override fun initView() { }

}
