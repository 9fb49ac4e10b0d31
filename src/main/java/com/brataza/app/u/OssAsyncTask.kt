package com.brataza.app.u

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.brataza.app.R

/**
 * 后台创建 OSS 客户端，完成后在主线程交给 myOssListener；地址取自设置 oss_endpoint
 */
class OssAsyncTask(private val context: Context) : AsyncTask<Void, Void, OSS?>() {
    var myOssListener: MyOssListener? = null

    interface MyOssListener {
        fun OnOssCreated(oss: OSS?)
    }

    companion object {
        /** The OSS address: the setting oss_endpoint unless set here. */
        var endpoint = ""
    }

    override fun doInBackground(vararg params: Void?): OSS? {
        val url = endpoint.ifEmpty { context.getString(R.string.oss_endpoint) }
        val credential = OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET")
        // The SDK keeps the bucket in the path, after the endpoint's own path, only for hosts on its exclude list:
        // <endpoint>/<bucket>/<object>
        val conf = ClientConfiguration().apply {
            isPathStyleAccessEnable = true
            isCustomPathPrefixEnable = true
            customCnameExcludeList = arrayListOf(Uri.parse(url).host)
        }
        return OSSClient(context, url, credential, conf)
    }

    override fun onPostExecute(result: OSS?) {
        myOssListener?.OnOssCreated(result)
    }
}
