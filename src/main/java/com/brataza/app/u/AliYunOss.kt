/*
 * Wraps an OSS client for signed image URLs and file uploads. The singleton starts OssAsyncTask on
 * construction and receives the client through its listener. Until that callback fires, oss is
 * null, getUrl returns an empty string and upload does nothing. getUrl turns an ImgType into an
 * image-processing style and signs a URL in Constant.ossBucket that is valid for 30 minutes.
 * upload sends a local file and reports back through a Handler message whose what is
 * HANDLER_UPLOAD_SUCCESS or HANDLER_UPLOAD_FAILURE.
 */
package com.brataza.app.u

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.orhanobut.logger.Logger
import com.brataza.app.AppContext
import com.brataza.app.Constant
import java.util.Date

class AliYunOss private constructor(context: Context) {


    /**
     * Stays null until OnOssCreated runs, and every operation checks it through CheckOssExist
     * first.
     */
    var oss: OSS? = null
    /**
     * These two values are placed in Message.what, so the receiving Handler must compare against
     * them.
     */
    val HANDLER_UPLOAD_SUCCESS = 1000
    val HANDLER_UPLOAD_FAILURE = 100
    var mTask: OssAsyncTask


    init {
        mTask = OssAsyncTask(context)
        mTask.execute()

        // The listener stores whatever client the task delivers, including null.
        mTask.myOssListener = object : OssAsyncTask.MyOssListener {
            override fun OnOssCreated(oss: OSS?) {
                this@AliYunOss.oss = oss
            }
        }

    }

    companion object {
        var mStaticOss: AliYunOss? = null
        /**
         * Creates the instance with AppContext on the first call and returns that same instance on
         * every later call.
         */
        fun GetInstance(): AliYunOss {
            if (mStaticOss == null) {
                mStaticOss = AliYunOss(AppContext)
            }
            return mStaticOss!!
        }
    }


    /**
     * 拼接图片后缀
     * 根据类型拼接不同大小的图片后缀,如果是未定义的，传值 ORIGINAL
     */
    enum class ImgType {
        SIZE_100,
        SIZE_500,
        SIZE_1024,
        ORIGINAL
    }

    /**
     * Style is a field, not a local. A null type therefore reuses the previous call's style:
     * getUrl(a, SIZE_500) followed by getUrl(b, null) signs b with l_500.
     */
    private var style = ""

    fun getUrl(name: String, type: ImgType?): String {
        if (type != null) {
            when (type) {
                ImgType.SIZE_100 -> {
                    // OSS resize with l_ limits the longer side, so 100 here means at most 100
                    // pixels.
                    style = "image/resize,l_100"
                }
                ImgType.SIZE_500 -> {
                    style = "image/resize,l_500"
                }
                ImgType.SIZE_1024 -> {
                    // auto-orient,1 additionally rotates the image according to its EXIF
                    // orientation.
                    style = "image/resize,l_1024/auto-orient,1"
                }
                ImgType.ORIGINAL -> {
                    // The empty style makes the request below skip setProcess, so the original
                    // image is served.
                    style = ""
                }
            }
        }

        var url = ""

        if (!CheckOssExist()) {
            Log.e("oss", "Oss 初始化不正确,为空")
            return url
        }

        val ossBucket = Constant.ossBucket


        try {
            // Object keys carry no leading slash, so "/img/a.jpg" is signed as "img/a.jpg".
            val objectName = if (name.startsWith("/")) name.substring(1) else name
            // 30 * 60 * 1000 = 1,800,000 ms, so the link expires 30 minutes after signing.
            val expiration = Date(Date().time + 30 * 60 * 1000)
            val urlRequest = GeneratePresignedUrlRequest(
                ossBucket,
                objectName,
                expiration.time
            ).apply {
                if (!TextUtils.isEmpty(style)) {
                    setProcess(style)
                }
            }

            // Any exception thrown while signing is caught below and turned into an empty string.
            return oss!!.presignConstrainedObjectURL(urlRequest)
        } catch (e: Exception) {
            Logger.e("图片异常$e")
            url = ""
        }


        return url
    }

    /**
     * Defaults to the 100-pixel thumbnail style when no type is given.
     */
    fun getGeneralUrl(name: String ,type: ImgType = ImgType.SIZE_100) = getUrl(name,type)

    /**
     * 检查oss 对象是否存在
     */
    fun CheckOssExist() = oss != null


    /**
     * 上传图片
     *
     */
    fun upload(imgName: String, path: String, handler: Handler) {
        if (!CheckOssExist()) {
            Log.e("oss", "Oss 初始化不正确,为空")
            return
        }
        // An empty path returns without sending any message, so the handler hears nothing.
        if (TextUtils.isEmpty(path)) return
        // imgName is used as the object key unchanged; unlike getUrl, no leading slash is
        // stripped.
        val put = PutObjectRequest(Constant.ossBucket, imgName, path)
        put.progressCallback = object : OSSProgressCallback<PutObjectRequest> {
            override fun onProgress(request: PutObjectRequest?, l: Long, l1: Long) {
                Logger.e("l=$l" + "-----l1=$l1")
            }
        }
        oss!!.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                // msg.obj carries the PutObjectResult, and the message is handled on the handler's
                // own looper thread.
                val msg = Message.obtain()
                msg.obj = result
                msg.data = Bundle()
                // 上传成功通知前台线程
                msg.what = HANDLER_UPLOAD_SUCCESS
                handler.sendMessage(msg)
                Log.e("oss 1", "UploadSuccess")
                Log.e("oss 2", result.eTag)
                Log.e("oss 3", result.requestId)
                Log.e("oss 4", "$result")
            }

            override fun onFailure(
                request: PutObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                val msg = Message.obtain()
                // The text joins both exceptions with a dot, and the one that is absent prints as
                // "null".
                msg.obj = "$clientException.$serviceException"
                // 上传失败通知前台线程
                msg.what = HANDLER_UPLOAD_FAILURE
                handler.sendMessage(msg)
                // The SDK gives one of the two exceptions and null for the other.
                clientException?.printStackTrace()
                if (serviceException != null) {
                    Log.e("oss 5", serviceException.errorCode)
                    Log.e("oss 6", serviceException.requestId)
                    Log.e("oss 7", serviceException.hostId)
                    Log.e("oss 8", serviceException.rawMessage)
                }
            }
        })
    }


}
