/*
 * Lets the user edit their profile: head image, nickname, email and city, with the mobile number
 * shown read-only. On start it loads the current user into the form and fills a city dropdown.
 * requestMap is shared state that several paths fill before a submit: city selection, checkRequest
 * and the upload handler. On submit, if a new image was picked, it is first uploaded through
 * AliYunOss and the result comes back through handler, which then calls editUserInfo; otherwise
 * editUserInfo is called directly. A successful save posts a refresh event and closes the screen.
 */
package com.brataza.app.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.EditText
import android.widget.Toast
import com.github.dfqin.grantor.PermissionListener
import com.github.dfqin.grantor.PermissionsUtil
import com.jaeger.library.StatusBarUtil
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.model.CityEntity
import com.brataza.app.model.DataListModel
import com.brataza.app.model.EventData
import com.brataza.app.model.UserEntity
import com.brataza.app.task.GlideEngine
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.AliYunOss
import com.brataza.app.u.VerifyUtils
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.HSpaceTextView
import com.brataza.app.ui.view.SingleText
import com.brataza.app.ui.view.TypefaceTextView
import com.brataza.app.ui.view.shadow.ShadowImageLayout
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.telnotec.utils.cmhlibrary.screenWidth
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.view.zimglibrary.loaderImp
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * 设置用户信息
 */
class SetUserInfoActivity : BaseActivity() {

    /**
     * Passed to Matisse's forResult and matched in onActivityResult to recognise the picker's
     * result.
     */
    private val requestCode = 100

    /**
     * Assigned in initCityView; it must exist before the city-list callback or the city click uses
     * it.
     */
    private lateinit var cityView: SingleText
    /**
     * Kept in the same order as the names handed to cityView, so a dropdown position indexes
     * straight into this list.
     */
    private val cityList = mutableListOf<CityEntity>()
    /**
     * Lives as long as the activity, so values set in an earlier failed submit stay until they are
     * overwritten or removed.
     */
    private val requestMap = hashMapOf<String, String>()
    /**
     * Local path of the newly picked image; an empty value means no new image, and submit then
     * skips the upload.
     */
    private var headUri = ""
    /**
     * Remote object name made at submit time and read back by handler once the upload succeeds.
     */
    private var user_headimage = ""

    /**
     * Receives the upload outcome; any message whose what is not the success code is treated as a
     * failure.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == AliYunOss.GetInstance().HANDLER_UPLOAD_SUCCESS) {
                // The image name joins the request only after a successful upload, so a failed
                // upload never sends it.
                requestMap["user_headimage"] = user_headimage
                editUserInfo()
            } else {
                Toast.makeText(this@SetUserInfoActivity, "头像上传失败,请重试", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_user_info
    }

    override fun initView() {
        StatusBarUtil.setTranslucentForImageView(this@SetUserInfoActivity,null)
        findViewById<TypefaceTextView>(R.id.tvRight).VDismiss()
        findViewById<HSpaceTextView>(R.id.tvTitle).text = resources.getStringArray(R.array.arr_set_item)[0]
        click()
        initCityView()
    }

    override fun initData() {
        getUserInfo()
        getCityTimeZone()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from this request code is used; cancelling the picker leaves headUri
        // and the preview unchanged.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainPathResult(data)
            if (mSelected != null) {
                // maxSelectable(1) means the first path is the only one; it is previewed locally
                // before any upload.
                headUri = mSelected[0]
                loaderImp?.displayImage(headUri, findViewById(R.id.ivHead))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun getUserInfo() {
        refreshUserInfo("") {
            // Fills the form with the user data returned by refreshUserInfo.
            setBaseInfo(it)
        }
    }

    private fun getCityTimeZone() {
        getOkHttpJsonRequest(
            Constant.GET_CITY_TIME_ZONE,
            hashMapOf<String, String>(),
            object : RequestCallBackImp<DataListModel<CityEntity>>() {
                override fun onHttpSuccess(data: DataListModel<CityEntity>?) {
                    val list = data?.data as ArrayList<CityEntity>
                    // Names are mapped in list order so dropdown positions line up with cityList.
                    cityView.update(list.map { city -> city.city_name }.toMutableList())
                    // Cleared before adding so a reload replaces the list instead of doubling it.
                    cityList.clear()
                    cityList.addAll(list)
                }
            })
    }

    /**
     * Writes valid fields into requestMap as a side effect and stops at the first invalid one,
     * returning false.
     */
    private fun checkRequest(): Boolean {
        val nickName = findViewById<EditText>(R.id.etNickName).text.toString()
        if (nickName.isEmpty()) {
            Toast.makeText(this@SetUserInfoActivity, "请输入法名", Toast.LENGTH_SHORT).show()
            return false
        }
        // The nickname is required; the email is optional but must pass VerifyUtils when given.
        requestMap["user_nickname"] = nickName

        val email = findViewById<EditText>(R.id.etEmail).text.toString()
        if (email.isNotEmpty()) {
            if (!VerifyUtils.isEmailVerify(email)) {
                Toast.makeText(this@SetUserInfoActivity, "邮箱格式不正确", Toast.LENGTH_SHORT).show()
                return false
            } else {
                requestMap["user_email"] = email
            }
        } else {
            // A blank email removes any value kept from an earlier attempt, so no email field is
            // sent.
            requestMap.remove("user_email")
        }
        return true
    }

    private fun editUserInfo() {
        // requestMap is sent as it stands; city_id is present only if a city was picked on this
        // screen.
        postOkHttpJsonRequest(Constant.EDIT_USER_INFO,
            requestMap, object : RequestCallBackImp<DataListModel<UserEntity>>() {
                override fun onHttpSuccess(data: DataListModel<UserEntity>?) {
                    Toast.makeText(
                        this@SetUserInfoActivity,
                        data!!.errorMsg,
                        Toast.LENGTH_SHORT
                    ).show()
                    // Tells subscribers to reload the profile before this screen closes.
                    EventBus.getDefault().post(EventData("REFRESHUSERINFO"))
                    finish()
                }

                // On error the screen stays open, so the user can correct the input and submit
                // again.
                override fun onStateError(statusCode: Int, errorMsg: String) {
                    Toast.makeText(
                        this@SetUserInfoActivity,
                        errorMsg,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    private fun initCityView() {
        cityView =
            SingleText(
                this@SetUserInfoActivity,
                findViewById(R.id.tvCity),
                object : SingleText.OnClickListener {
                    override fun onClick(position: Int) {
                        findViewById<TypefaceTextView>(R.id.tvCity).text =
                            cityList[position].city_name
                        // The label and the city id are updated together from the same list entry.
                        requestMap["city_id"] = cityList[position].city_id.toString()
                        cityView.showDown()
                    }
                }, screenWidth, 500
            )
        cityView.setBackground(R.drawable.rect_c26_343a_solid)
    }

    private fun setBaseInfo(bean: UserEntity) {
        // The remote image is loaded, at the 1024 size, only when the user already has one.
        if (!TextUtils.isEmpty(bean.user_headimage)) {
            val url = AliYunOss.GetInstance().getUrl(bean.user_headimage, AliYunOss.ImgType.SIZE_1024)
            loaderImp?.displayImage(
                url,
                findViewById(R.id.ivHead)
            )
        }
        findViewById<EditText>(R.id.etNickName).setText(bean.user_nickname)
        findViewById<TypefaceTextView>(R.id.tvMobile).text = bean.user_mobile
        findViewById<EditText>(R.id.etEmail).setText(bean.user_email)
        // Only the name is shown; city_id is not set here, so an unchanged city is not sent.
        findViewById<TypefaceTextView>(R.id.tvCity).text = bean.city_name
    }

    private fun click() {
        findViewById<TypefaceTextView>(R.id.tvUploadHead).onClickScale{
            // Storage and camera access are requested because the picker can also take a photo.
            val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            PermissionsUtil.requestPermission(this@SetUserInfoActivity,
                object : PermissionListener {
                    // Opens a single-image JPEG/PNG picker with camera capture through the app's
                    // file provider; its result arrives in onActivityResult.
                    override fun permissionGranted(permissions: Array<String>) {
                        //这个方法是当申请该权限成功后，会回调这个方法
                        Matisse.from(this@SetUserInfoActivity)
                            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                            .countable(true)
                            .maxSelectable(1)
                            .gridExpectedSize(300)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(GlideEngine())
                            .capture(true)
                            .captureStrategy(
                                CaptureStrategy(
                                    true,
                                    "com.brataza.app.fileprovider"
                                )
                            )
                            .forResult(requestCode)
                    }

                    // A denial does nothing, so the picker does not open.
                    override fun permissionDenied(permissions: Array<String>) {

                    }
                }, *permissions
            )

        }
        findViewById<TypefaceTextView>(R.id.tvCity).onClickScale{
            cityView.showDown()
        }
        findViewById<ShadowImageLayout>(R.id.tvSubmit).onClickScale{
            // A new image is validated first and then uploaded; the save happens later, in
            // handler.
            if (headUri.isNotEmpty()) {
                if (checkRequest()) {
                    // The name is the current time in milliseconds followed by _head.jpg, which
                    // keeps each upload name different.
                    user_headimage = "${System.currentTimeMillis()}_head.jpg"
                    AliYunOss.GetInstance()
                        .upload(user_headimage, headUri, handler)
                }
            } else {
                // Without a new image the form is validated and saved directly.
                if (checkRequest()) {
                    editUserInfo()
                }
            }
        }
    }
}
