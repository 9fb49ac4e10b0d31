/*
 * Plays a looping video whose file path is supplied by HelpTypeCallBack. After a 500 ms delay,
 * initData shows a loading message and requests the video list. The callback then sets path and
 * calls initVideo, which starts the VideoView. When the first frame renders, the loading message
 * and the background image are hidden. onRestart calls initVideo again with whatever path is
 * stored.
 */
package com.brataza.app.ui.activity

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.u.globalDelayPerform
import com.brataza.app.u.onClickPro
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow
import kotlinx.android.synthetic.main.activity_ocean_of_life.*

class OceanOfLifeActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_ocean_of_life


    override fun initView() {

        // Back hides the video view and sets mCloseStudyManager to false; initView sets it to true
        // first.
        onClickPro(ivBack) {
            VDismiss( vvLife)
            mCloseStudyManager=false
        }
        mCloseStudyManager=true

        VShow( ivVideoBg)
    }

    // Stays empty until HelpTypeCallBack sets it, so an onRestart before that passes an empty path
    // to setVideoPath.
    var path = ""

    override fun initData() {
        globalDelayPerform(500) {
            getHelpTypeList()
        }

    }

    private fun getHelpTypeList() {
        setOutside()
        showLoading("您的心理已发生变化，生命海洋\n正在重新计算加载，请耐心等待")
        getOkHttpJsonRequest(Constant.GET_LIFE_OCEAN_VIDEO, HashMap<String, String?>(), HelpTypeCallBack(this))
    }

    override fun onRestart() {
        initVideo()
        super.onRestart()
    }

    private fun getVideoThumb(path: String): Bitmap {
        val media = MediaMetadataRetriever()
        media.setDataSource(path)
        return media.frameAtTime
    }
    fun initVideo() {
         VShow( vvLife)
        vvLife.setVideoPath(path)
        vvLife.start()
        // Returning true reports every info event as handled, not only the rendering-start event.
        vvLife.setOnInfoListener { mp, what, extra ->
            when (what) {
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    dismissLoading()
                    VDismiss(ivVideoBg)
                }
            }
            true
        }
        // Loop the video
        vvLife.setOnCompletionListener {
            vvLife.start()
        }
    }
}
