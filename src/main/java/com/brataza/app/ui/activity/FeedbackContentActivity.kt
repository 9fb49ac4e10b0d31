/*
 * Collects a feedback report (text, optional contact, a type passed in by the launching intent,
 * and up to three picked images) and posts it to the server. Slot 0 of imgList is an empty
 * placeholder for the add tile, so picked image paths start at index 1. On submit, checkRequest
 * fills requestMap, and then either the report is posted at once or the images are uploaded in
 * turn. Each upload's result comes back through handler, which calls upload for the next index;
 * after the last image, the joined names are added and setFeedback posts everything. upload and
 * handler share mIndex, imgName and sb, so only one upload chain runs at a time.
 */
package com.brataza.app.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo

import com.jaeger.library.StatusBarUtil
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.adapter.FeedbackImgAdapter
import com.brataza.app.base.BaseActivity
import com.brataza.app.model.DataListModel
import com.brataza.app.model.UserEntity
import com.brataza.app.task.GlideEngine
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.AliYunOss
import com.brataza.app.u.onClickScale
import com.github.dfqin.grantor.PermissionListener
import com.github.dfqin.grantor.PermissionsUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.telnotec.baseadapter.ViewOnItemClick
import com.telnotec.utils.vhlibrary.VDismiss
import kotlinx.android.synthetic.main.activity_feedback_content.*
import org.jetbrains.anko.toast

class FeedbackContentActivity : BaseActivity() {

    /**
     * Index of the image whose upload is in flight; handler reads it to move on to the next one.
     */
    private var mIndex = 0
    /**
     * Position 0 always holds "" for the add tile, so a size of 1 means no image has been picked.
     */
    private val imgList = ArrayList<String>()
    /**
     * This name is shadowed by the onActivityResult parameter, which is why that method compares
     * against this.requestCode.
     */
    internal val requestCode = 100
    private val requestMap = HashMap<String, String>()
    /**
     * Builds up "name," for each image uploaded successfully.
     */
    private var sb = StringBuffer()
    /**
     * Name of the upload in flight; handler appends it only once that upload succeeds.
     */
    private var imgName = ""

    override fun getLayoutId(): Int = R.layout.activity_feedback_content

    override fun initView() {
        tvTitle.text = resources.getStringArray(R.array.arr_set_item)[3]
        tvRight.VDismiss()
        StatusBarUtil.setTranslucentForImageView(this, null)
        // Shown on screen and later sent as feedback_type by checkRequest.
        tvType.text = intent.getStringExtra("type")
        initImg()
        click()
    }

    override fun initData() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK)
        {
            // A new pick replaces the old one, so the list is rebuilt with the placeholder first
            // and the old uploaded names are dropped; picking a and b gives ["", a, b].
            imgList.clear()
            imgList.add("")
            sb.setLength(0)
            Matisse.obtainPathResult(data)?.let {
                for (string in it)
                {
                    imgList.add(string)
                }
            }
            rvImg.builder.setData(imgList)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun setFeedback()
    {
        // The report is sent from requestMap as filled by checkRequest and, when images exist,
        // upload. Success shows the server message and closes the screen; an error only shows a
        // toast, so the user can submit again.
        postOkHttpJsonRequest(Constant.SET_FEEDBACK, requestMap, object : RequestCallBackImp<DataListModel<UserEntity>>(){
            override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                toast(data!!.errorMsg)
                finish()
            }

            override fun onStateError(statusCode: Int, errorMsg: String) {
                toast(errorMsg)
            }

        })
    }

    private val handler = object : android.os.Handler() {
        override fun handleMessage(msg: android.os.Message) {
            // Success records the current imgName with a trailing comma and starts the next image.
            // Failure stops the chain and drops the names recorded, so the feedback is not sent and
            // the next submit uploads afresh.
            if (msg.what == AliYunOss.GetInstance().HANDLER_UPLOAD_SUCCESS) {
                sb.append(imgName + ",")
                upload(mIndex + 1)
            } else {
                sb.setLength(0)
                toast("图片上传失败,请重试")
            }
        }
    }

    // Uploads the images one after another, then submits the feedback with their names
    private fun upload(index: Int)
    {
        mIndex = index
        if (mIndex < imgList.size)
        {
            // For example, index 1 at time T gives "1_T.jpg"; the timestamp gives each retry a new
            // name.
            imgName = mIndex.toString() + "_" + System.currentTimeMillis() + ".jpg"
            AliYunOss.GetInstance().upload(imgName, imgList[mIndex], handler)
        }else{
            // Removes the trailing comma: "1_T.jpg,2_U.jpg," becomes "1_T.jpg,2_U.jpg". This
            // branch is reached only from upload(1) with at least one image, so sb is not empty
            // here.
            requestMap["feedback_image"] = sb.deleteCharAt(sb.length - 1).toString()
            setFeedback()
        }
    }

    /**
     * Empty content stops the submit before any upload or request starts; the contact is optional
     * and is only put in the map when filled in.
     */
    private fun checkRequest(): Boolean {
        val content = etContent.text.toString()
        if (content.isEmpty()) {
            toast("请输入反馈内容")
            return false
        }
        requestMap["feedback_content"] = content
        val contact = etContact.text.toString()
        if (contact.isNotEmpty())
            requestMap["feedback_mobile"] = contact
        requestMap["feedback_type"] = tvType.text.toString()
        requestMap["device_type"] = "1"
        requestMap["device_name"] = android.os.Build.MODEL
        // Sends the numeric API level, not the release name.
        requestMap["device_os_version"] = android.os.Build.VERSION.SDK_INT.toString()
        requestMap["app_version"] = packageManager.getPackageInfo(packageName, 0).versionName
        return true
    }

    private fun initImg() {
        val adapter = FeedbackImgAdapter(this)
        // Lays the thumbnails out in a four-column grid.
        rvImg.buildGridLayout(adapter, 4)
        imgList.add("")
        rvImg.builder.setData(imgList)
        adapter.setOnItemClick(ViewOnItemClick { view, position ->
            if (position == 0)
                PermissionsUtil.requestPermission(
                        this,
                        object : PermissionListener {
                            override fun permissionGranted(permission: Array<out String>) {
                                //同意后调
                                Matisse.from(this@FeedbackContentActivity)
                                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG)) // 仅图片
                                        .countable(true) // 显示数量
                                        .maxSelectable(3) // 最大选择数量
                                        .gridExpectedSize(300) // 列表中缩略图的大小 (px)
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 横竖屏设置
                                        .thumbnailScale(0.85f) // 缩略图的比例
                                        .imageEngine(GlideEngine()) // 图片加载引擎
                                        .capture(false)
                                        .captureStrategy(CaptureStrategy(true, "com.brataza.app.fileprovider"))
                                        .forResult(requestCode)
                            }

                            // If the permission is refused, the picker does not open and the
                            // selection stays as it was.
                            override fun permissionDenied(permission: Array<out String>) {
                            }
                        },
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)

        })
    }

    private fun click() {
        tvSubmit.onClickScale {
            // With only the placeholder, the report is posted without images; otherwise the upload
            // starts at index 1 to skip the placeholder.
            if (imgList.size == 1)
            {
                if (checkRequest())
                    setFeedback()
            }else{
                if (checkRequest())
                    upload(1)
            }
        }
    }
}
