package com.brataza.app.u

import android.content.Context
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

    override fun doInBackground(vararg params: Void?): OSS? {
        val credential = OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET")
        val conf = ClientConfiguration().apply { isPathStyleAccessEnable = true }
        return OSSClient(context, context.getString(R.string.oss_endpoint), credential, conf)
    }

    override fun onPostExecute(result: OSS?) {
        myOssListener?.OnOssCreated(result)
    }
}
