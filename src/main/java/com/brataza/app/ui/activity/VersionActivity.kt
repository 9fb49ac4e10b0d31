/*
 * Shows the installed version name and asks the server for the latest published one, revealing an
 * update button only when the two differ. initView first hides that button, reads the installed
 * version, and then starts getNewVersion. The success callback of that request stores the remote
 * version in newV and the download address in webUrl. Tapping the button opens webUrl through an
 * ACTION_VIEW intent.
 */
package com.brataza.app.ui.activity

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.jaeger.library.StatusBarUtil
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.model.DataListModel
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.HSpaceTextView
import com.brataza.app.ui.view.TypefaceTextView
import com.brataza.app.ui.view.shadow.ShadowImageLayout
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow

class VersionActivity:BaseActivity() {

    /**
     * Stays empty until the version request succeeds, so a tap made before the response arrives
     * does nothing.
     */
    private var webUrl = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_version
    }


    private var currentV = ""

    private var newV = ""
    override fun initView() {
        // Hidden by default and shown only from the request callback, once a differing version is
        // known.
        findViewById<ShadowImageLayout>(R.id.tvUpdate).VDismiss()

        StatusBarUtil.setTranslucentForImageView(this, null)
        findViewById<TypefaceTextView>(R.id.tvRight).VDismiss()
        findViewById<HSpaceTextView>(R.id.tvTitle).text = resources.getStringArray(R.array.arr_set_item)[2]

        findViewById<ShadowImageLayout>(R.id.tvUpdate).onClickScale {
            if(webUrl.isNotEmpty()){
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val content_url = Uri.parse(webUrl)
                intent.data = content_url
                startActivity(intent)
            }

        }

        // Read before the request is started so that the callback has a value to compare against.
        currentV =  packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TypefaceTextView>(R.id.tvCurrentV).text = "当前版本: $currentV"

        //最新版本
        getNewVersion()
    }

    private fun getNewVersion(){
        val map: MutableMap<String, String> = HashMap()
        getOkHttpJsonRequest(Constant.GET_NEW_VERSION, map, object : RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                // Only the first entry of the returned list is read, and the !! requires the
                // response's data list to be non-null.
                val entity = data.data!![0]
                newV = entity.version_number_android
                webUrl = entity.version_url_android
                // This is plain string inequality, so any difference shows the button; for
                // example, 1.10.0 against 1.2.0 counts as a new version just as a newer one would.
                if(currentV != newV){
                    findViewById<ShadowImageLayout>(R.id.tvUpdate).VShow()
                }
                findViewById<TypefaceTextView>(R.id.tvNewV).text = "最新版本: $newV"
            }
            override fun onStateError(statusCode: Int, errorMsg: String?) {
                Toast.makeText(this@VersionActivity, errorMsg.toString(), Toast.LENGTH_SHORT).show()
            }
        })

    }

    override fun initData() {
    }

}
