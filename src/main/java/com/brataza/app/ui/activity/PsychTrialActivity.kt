/*
 * Shows practice bubbles fetched for the current user and opens SelfTest1Activity when one is
 * tapped. Every onResume requests FIXED_COURSE with userIdentity, and PsychDataCallBack fills
 * psych. The list is therefore fetched again each time the screen returns to the front. tvComplete
 * records a statistic and then closes the screen.
 */
package com.brataza.app.ui.activity

import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.getCurrentTitle
import com.brataza.app.first
import com.brataza.app.listener.ArtClickListener
import com.brataza.app.model.BubblesEntity
import com.brataza.app.u.onClickScale
import com.brataza.app.userIdentity
import kotlinx.android.synthetic.main.activity_psych.*
import org.jetbrains.anko.startActivity

class PsychTrialActivity : BaseActivity()  ,ArtClickListener{

    override fun getLayoutId() = R.layout.activity_psych

    override fun initView() {
        tvTitle.text = getCurrentTitle()

        ivBack.setImageResource(R.drawable.ic_gohome)
        showHint()
        cpView.setLevel(3)
        tvComplete.onClickScale {
            // SIGN_TYPE 2 selects the second statistics key. Any other value, including a missing
            // extra that defaults to 0, selects the first.
            val text = if (intent.getIntExtra("SIGN_TYPE", 0
            ) != 2) {
                "path_statistical_mp_detection"
            } else {
                "path_statistical_mp_detection1"
            }
            infoStatistics(hashMapOf(text to "1"))


            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun getData() {
        getOkHttpJsonRequest(Constant.FIXED_COURSE,
                hashMapOf("user_identity" to userIdentity), PsychDataCallBack(this))
    }

    override fun initData() {

    }

    override fun onArtClick(entity: BubblesEntity) {
        // Ignore repeated taps within 500 ms
        if ((System.currentTimeMillis() - first) > 500) {
            first = System.currentTimeMillis()
            // The practice id and the tag id are each wrapped in a one-element array, and the tag
            // id is converted to a string first.
            startActivity<SelfTest1Activity>("ids" to arrayOf(entity.mind_practice_id)
                    , "type" to "1"
                    , "tag_id" to arrayOf(entity.mp_tag_id.toString())
                    , "detection_level" to entity.detection_level
            )
        }

    }
}
