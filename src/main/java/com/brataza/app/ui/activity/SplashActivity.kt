/*
 * Shows the splash image, settles the server base URL, then waits two seconds and picks the next
 * screen from saved preferences. The URL comes from the networkConnected callback when it is
 * non-empty. Otherwise it comes from a gate request whose answer is saved. Both paths end in
 * toMain.
 */
package com.brataza.app.ui.activity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaeger.library.StatusBarUtil
import com.brataza.app.startActivity2
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.UserManager
import com.brataza.app.base.BaseActivity
import com.brataza.app.constant.CacheJson
import com.brataza.app.model.DataListModel
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.CountDownManager
import com.telnotec.utils.cmhlibrary.getCommonPreference
import com.telnotec.utils.cmhlibrary.savePreference
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_splash

    override fun initData() {

    }

    override fun initView() {
        val options = RequestOptions().fitCenter()
        Glide.with(this).applyDefaultRequestOptions(options).load(R.drawable.splash)
            .into(ivBg)
        mSplash = true

        StatusBarUtil.setTranslucentForImageView(this, null)

        // An empty url from this callback is the only case that falls through to the gate request.
        // Either branch sets Constant.BASE_URL before toMain runs.
        networkConnected(CacheJson.BASE_URL) { url ->
            if (url.isNotEmpty()) {
                Constant.BASE_URL = url
                toMain()
            } else {
                getUrl()
            }
        }
    }

    private fun getUrl() {
        postOkHttpJsonRequest(
            Constant.GATE_URL,
            hashMapOf(
                "version" to "1"
            ),
            object : RequestCallBackImp<DataListModel<UserEntity>>() {
                override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                    // Only the first entry's url is read, and it is saved to preferences under
                    // CacheJson.BASE_URL.v.
                    Constant.BASE_URL = data.data[0].url
                    savePreference(Constant.BASE_URL, CacheJson.BASE_URL.v)
                    toMain()
                }
            }
        )
    }

    private fun toMain() {
        // The routing runs only in onFinish, two seconds later; on1s is left empty.
        CountDownManager.countDown(2L, object : CountDownManager.OnCountDownListener {
            override fun onFinish() {
                val uid = getCommonPreference("uid", "")
                // A saved uid means the uid and token are copied into UserManager.userData first.
                // For example, a status of "1" or a missing status (default "") opens
                // MainActivity, while an empty uid opens LoginActivity.
                if (uid.isNotEmpty()) {
                    val token = getCommonPreference("token", "")
                    UserManager.userData.user_id = uid
                    UserManager.userData.user_token = token
                    //状态为2时进入信息页，否则进入首页
                    val status = getCommonPreference("status", "")
                    if (status == "2") {
                        startActivity2<InfoActivity>()
                    } else {
                        startActivity2<MainActivity>()
                    }
                } else {
                    startActivity2<LoginActivity>()
                }
                finish()
            }

            override fun on1s(countdownTime: Long) {
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared CountDownManager when the splash is destroyed, including after the
        // finish call in onFinish.
        CountDownManager.release()
    }
}
