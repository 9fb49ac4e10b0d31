/*
 * Downloads a file from a URL once storage read and write permissions are granted, then copies it
 * into the app's external movies directory. The download runs on a new thread through an
 * OkHttpUtils file callback. On success the temporary file is copied with a channel transfer and
 * then deleted, and the copy goes to the listener. Progress and errors go to the same listener,
 * and nothing is reported if permission is denied.
 */
package com.brataza.app.u

import android.Manifest
import android.os.Environment
import com.github.dfqin.grantor.PermissionListener
import com.github.dfqin.grantor.PermissionsUtil
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.callback.FileCallback
import com.brataza.app.AppContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import okhttp3.Call
import okhttp3.Response

object DownLoad {
    private val PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * 下载文件
     * @param listener OnDownLoadListener
     */
    fun download(url: String, listener: OnDownLoadListener) {
        // The request uses the application context, and only the granted branch starts any work.
        PermissionsUtil.requestPermission(
            AppContext,
            object : PermissionListener {
                override fun permissionGranted(permission: Array<String>) {
                    // Each granted request starts its own thread, so two calls with the same URL
                    // run independently.
                    Thread(Runnable { getFile(url, listener) }).start()
                }

                // A denial is silent: the listener gets neither onError nor onFinish.
                override fun permissionDenied(permission: Array<String>) {}
            }, *PERMISSIONS
        )
    }

    /**
     * 下载后复制到应用目录
     */
    private fun getFile(url: String, listener: OnDownLoadListener) {
        OkHttpUtils
            .get(url)
            .execute(object : FileCallback() {
                override fun onSuccess(t: File, call: Call, response: Response) {
                    // The copy is made before the temporary file is deleted, so if copy throws,
                    // the delete and onFinish are both skipped.
                    val path = copy(t)
                    t.delete()
                    listener.onFinish(path)
                }

                override fun onError(call: Call?, response: Response?, e: Exception) {
                    // The message is the fixed prefix plus the exception message, which prints as
                    // "null" when the exception has no message.
                    listener.onError("下载失败 ${e.message}")
                }

                override fun downloadProgress(
                    currentSize: Long,
                    totalSize: Long,
                    progress: Float,
                    networkSpeed: Long
                ) {
                    listener.onProgress(currentSize, totalSize, progress, networkSpeed)
                }
            })
    }

    /**
     * 文件复制
     */
    private fun copy(fromFile: File): File {
        //要复制的文件目录
        val path: String =
            AppContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES).toString()
        //生成文件夹之后，再生成文件，不然会出错
        val savePath = File(path, fromFile.name)
        // A file that already exists under the same name is kept here and then overwritten,
        // because FileOutputStream truncates it on open.
        if (!savePath.exists()) {
            savePath.createNewFile()
        }
        // Both channels start as null so the finally block can close whichever one was actually
        // opened if opening the other throws.
        var fromChannel: FileChannel? = null
        var toChannel: FileChannel? = null
        try {
            fromChannel = FileInputStream(fromFile).channel
            toChannel = FileOutputStream(savePath).channel
            //将fromChannel复制到toChannel
            toChannel.transferFrom(fromChannel, 0, fromChannel!!.size())
        } finally {
            //关闭输入，关闭输出
            fromChannel?.close()
            // Closing happens in finally, so a failed transfer still releases both channels.
            toChannel?.close()
        }
        // The result keeps the downloaded file's name under getExternalFilesDir(DIRECTORY_MOVIES).
        return savePath
    }

    /**
     * 文件监听
     */
    interface OnDownLoadListener {
        /**
         * 监听进度的回调
         */
        fun onProgress(
            currentSize: Long,
            totalSize: Long,
            progress: Float,
            networkSpeed: Long
        )

        /**
         * 监听下载完成的回调
         */
        fun onFinish(t: File)

        /**
         * 监听下载失败的回调
         */
        fun onError(error: String)
    }
}
