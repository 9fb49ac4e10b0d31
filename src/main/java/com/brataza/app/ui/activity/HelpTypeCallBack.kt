/*
 * Handles the successful response to the life-ocean video request by taking the first entry of the
 * returned list and looking for a file with that entry's video name in the activity's external
 * movies directory. If the file exists it is reused; if not, it is downloaded from the entry's
 * URL. Either way the activity's path is set before initVideo is called, so playback opens that
 * file.
 */
package com.brataza.app.ui.activity

import android.os.Environment
import android.widget.Toast
import com.brataza.app.model.DataListModel
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.DownLoad
import java.io.File

class HelpTypeCallBack(val activity: OceanOfLifeActivity) : RequestCallBackImp<DataListModel<UserEntity>>() {


    override fun onHttpSuccess(data: DataListModel<UserEntity>) {
        // first() throws NoSuchElementException when the response list is empty.
        val list = data.data
        val file = File(this@HelpTypeCallBack.activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                list.first().lifeOceanVideoName)
        if (!file.exists()) {
            DownLoad.download(list.first().lifeOceanVideoUrl, object : DownLoad.OnDownLoadListener {

                override fun onFinish(t: File) {
                    this@HelpTypeCallBack.activity.path=t.path
                    this@HelpTypeCallBack.activity.initVideo()
                }
                override fun onProgress(currentSize: Long, totalSize: Long, progress: Float, networkSpeed: Long) {
                }
                // On a download error only a toast is shown, so path is not set and initVideo is
                // not called.
                override fun onError(error: String) {
                    Toast.makeText(activity,error, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            this@HelpTypeCallBack.activity.path=file.path
            this@HelpTypeCallBack.activity.initVideo()
        }
    }

}
