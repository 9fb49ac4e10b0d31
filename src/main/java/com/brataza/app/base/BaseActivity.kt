/*
 * Base screen that inflates the subclass layout, requests portrait orientation, runs initView then
 * initData, and registers itself in the application's activity list until onDestroy. Network calls
 * pass through request, which checks connectivity and handles the cache flag, schedules a
 * five-second weak-network toast, and counts pending urls for one shared loading dialog that
 * dismissNetLoading closes once none remain. The back key follows backType, or mCloseStudyManager
 * when that is set, and the setter of that flag chooses the window transitions.
 * setRequestedOrientation is overridden so translucent or floating screens on API 26 reset the
 * stored orientation by reflection instead.
 */
package com.brataza.app.base

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionSet
import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.jaeger.library.StatusBarUtil
import com.orhanobut.logger.Logger
import com.brataza.app.Constant
import com.brataza.app.UserManager
import com.brataza.app.ApplicationInstance
import com.brataza.app.detectionType
import com.brataza.app.constant.CacheJson
import com.brataza.app.model.DataListModel
import com.brataza.app.model.EventData
import com.brataza.app.model.UserEntity
import com.brataza.app.task.NetworkStateMonitor
import com.brataza.app.task.RequestCallBack
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.globalDelayPerform
import com.brataza.app.u.onClickPro
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.activity.OceanOfLifeActivity
import com.brataza.app.ui.view.AlertBubblesView
import com.brataza.app.ui.view.AlertHintView
import com.xiasuhuei321.loadingdialog.view.LoadingDialog
import com.telnotec.utils.cmhlibrary.checkNetworkConnected
import com.telnotec.utils.cmhlibrary.getCommonPreference
import com.telnotec.view.library.GraceAlertKt
import com.telnotec.view.library.GraceAlertManager

import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : SuperActivity() {

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    private var loadingDialog: LoadingDialog? = null
    /**
     * Back mode read by onBackPressed; it starts at 0, which equals BACK_TYPE_CLOSE, so back
     * finishes the screen until showHint or showRecord change it.
     */
    var backType = 0
    var mSplash: Boolean = false
    var mCloseStudyManager: Boolean = false
        /**
         * Setting true installs enter and return transitions, a fade for OceanOfLifeActivity and
         * fade plus bottom slide for others; setting false runs finishAfterTransition, which
         * onBackPressed relies on.
         */
        @SuppressLint("WrongConstant")
        set(v) {
            field = v
            if (v) {
                if (this is OceanOfLifeActivity) {
                    setupWindowAnimations()
                } else {
                    setupSlideWindowAnimations()
                }
            } else {
                finishAfterTransition()
            }
        }

    val BACK_TYPE_CLOSE = 0
    val BACK_TYPE_HINT = 1
    val BACK_TYPE_RECORD = 2

    private var mHintView: GraceAlertKt<AlertHintView>? = null
    private var mBubblesView: GraceAlertKt<AlertBubblesView>? = null

    private var mHintViewIsShow = false
    private var mBubblesViewIsShow = false
    private var mNetworkLoading: LoadingDialog? = null
    /**
     * Read only when the hint dialog is first built; changing it afterwards does not retitle a
     * dialog that already exists.
     */
    var alertTitle = "确定退出？"

    /**
     * Used as a set of urls still awaiting a response; the values are never read, and while it is
     * non-empty the shared network dialog stays open.
     */
    private val mLoadingUrls = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initView and initData so that subclasses can look up their
        // views in those hooks.
        setContentView(getLayoutId())
        StatusBarUtil.setTransparentForImageView(this, null)
        try {
            // Any exception from the orientation request is only logged, so onCreate still reaches
            // initView and initData.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            Logger.e("出错" + e)
        }
        initView()
        initData()
        Logger.e("当前页面" + componentName.className)
        ApplicationInstance.addActivity(this)
    }


    override fun back(v: View) {
        onBackPressed()
    }

    private var loginFlag = false

    fun setLogin(b: Boolean) {
        loginFlag = b
    }

    fun isLogin() = UserManager.userData.user_id.isNotEmpty()

    private fun showRecordView() {
        when {
            mBubblesView != null -> {
                // The existing dialog is reused and shown again only when its view reports that it
                // is not showing, which avoids stacking copies.
                if (!mBubblesView!!.view.isShow()) {
                    mBubblesView?.show()
                }
            }
            else -> {
                val alert = GraceAlertKt<AlertBubblesView>(this)
                val contentView = AlertBubblesView::class.java.getDeclaredConstructor(Context::class.java).newInstance(this)
                alert.setView(contentView)
                contentView.onNegative(GraceAlertManager.textNo) {}
                mBubblesView = alert.show()
            }
        }
    }

    private fun showHintView() {
        when {
            mHintView != null -> {
                // Unlike the record dialog, this one relies on its own flag, which the negative
                // button clears, and not on the view's state.
                if (!mHintViewIsShow) {
                    mHintViewIsShow = true
                    mHintView?.show()
                }
            }
            else -> {
                val alert = GraceAlertKt<AlertHintView>(this)
                val contentView = AlertHintView::class.java.getDeclaredConstructor(Context::class.java).newInstance(this)
                alert.setView(contentView)
                contentView.title = alertTitle
                // Confirming finishes the activity, so the hint acts as an exit confirmation.
                contentView.onPositive(GraceAlertManager.textOk) {
                    finish()
                }
                contentView.onNegative(GraceAlertManager.textNo) {
                    mHintViewIsShow = false
                }
                mHintView = alert.show()
                mHintViewIsShow = true
            }
        }
    }

    fun enableEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // If the study-manager flag is still true when the screen is destroyed, CLOSE_SYSTEM_PAGE
        // is posted so EventBus subscribers can react.
        closeManagerPage()
        // Pending weak-network messages are cancelled so that no toast fires for a destroyed
        // screen.
        mWeakNetwork.forEach {
            mNetworkHandler.removeMessages(it.value)
        }
        mWeakNetwork.clear()
        mNetworkLoading?.close()
        ApplicationInstance.getActivities().remove(this)
    }

    private fun closeManagerPage() {
        if (mCloseStudyManager) {
            EventBus.getDefault().post(EventData("CLOSE_SYSTEM_PAGE"))
        }
    }


    /**
     * 调整页面饱和度（0 为黑白）
     */
    fun setColorMatrix(sat: Float) {
        // The decor view is drawn through a hardware layer with this paint, so the filter covers
        // the whole window; saturation 0 gives grayscale and 1 leaves colours unchanged.
        val paint = Paint()
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(sat)
        val colorFilter = ColorMatrixColorFilter(colorMatrix)
        paint.colorFilter = colorFilter
        val decorView = this.window.decorView
        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }


    fun showLoading(text: String = "加载中") {
        // Any dialog that is already open is closed first, so only one dialog from showLoading
        // exists at a time.
        if (loadingDialog != null) {
            loadingDialog?.close()
            loadingDialog = null
        }
        loadingDialog = LoadingDialog(this).apply {
            setLoadingText(text).setSuccessText("加载成功")
        }
        loadingDialog?.show()
    }

    fun setOutside() {
        // Does nothing when no loading dialog is open.
        loadingDialog?.setInterceptBack(false)
    }

    fun dismissLoading() {
        loadingDialog?.close()
        loadingDialog = null
    }

    /**
     * Maps a url to the message code of its pending weak-network warning.
     */
    private val mWeakNetwork = HashMap<String, Int>()
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     */
    private val mNetworkHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            mWeakNetwork.forEach {
                // The toast appears only if some url still maps to this code, that is, when no
                // response removed it within the delay.
                if (it.value == msg.what) {
                    Toast.makeText(this@BaseActivity, "当前网络状态不佳", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun request(url: String, param: MutableMap<String, String>, callBack: RequestCallBack<*>?) {
        // Urls without "http" return here without calling the callback.
        if (!url.contains("http")) {
            Logger.e("防止连带异常上报")
            return
        }
        if (!mSplash) {
            // Exact matches against EXCLUDE_UPLOAD_DATA get the NO_CACHE key, which the offline
            // branch below treats as "no cached fallback".
            Constant.EXCLUDE_UPLOAD_DATA.forEach {
                if (it == url) {
                    param["NO_CACHE"] = ""
                }
            }
        }
        if (!NetworkStateMonitor.checkState()) {
            // Offline with the splash flag or NO_CACHE aborts with a toast; otherwise a toast is
            // shown and the request still goes on to super.request.
            if (mSplash || param.containsKey("NO_CACHE")) {
                Toast.makeText(this, "网络连接断开，请检查网络连接", Toast.LENGTH_SHORT).show()
                return
            }
            Toast.makeText(this, "当前网络不通，将采用缓存数据", Toast.LENGTH_SHORT).show()
        } else {
            // The current time truncated to Int is the message code that links this url to its
            // warning, which fires after 5000 ms unless dismissNetLoading removes it.
            val time = System.currentTimeMillis().toInt()
            mWeakNetwork[url] = time
            mNetworkHandler.sendEmptyMessageDelayed(time, 5000L)
        }
        // The splash screen never shows the shared network dialog.
        if (!mSplash) {
            loadingDetermine(url)
        }

        super.request(url, param, callBack)
    }

    /** Call forms of the View extensions onClickScale and onClickPro. */
    fun onClickScale(view: View, action: () -> Unit) = view.onClickScale(action)
    fun onClickPro(view: View, action: () -> Unit) = view.onClickPro(action)

    /**
     * Reified T supplies the target class at the call site, and the scene-transition bundle lets
     * the window transitions set up above run.
     */
    inline fun <reified T> startActivityForAnimation() {
        val ao = ActivityOptions.makeSceneTransitionAnimation(this).toBundle()
        startActivity(Intent(this, T::class.java), ao)
    }


    private fun loadingDetermine(url: String) {
        var b = true
        // Substring match, so a url containing any excluded fragment shows no dialog, for example
        // every url under an excluded path.
        Constant.EXCLUDE_LOADING_URL.forEach {
            if (url.contains(it)) {
                b = false
            }
        }
        if (b) {
            showNetLoading(url)
        }
    }

    private fun showNetLoading(url: String) {
        // The dialog is created only for the first pending url, and later urls are just added to
        // the map; a url that is already pending is stored once.
        if (mLoadingUrls.isEmpty()) {
            mNetworkLoading = null
            mNetworkLoading = LoadingDialog(this).apply {
                setLoadingText("加载中")
                setInterceptBack(false)
            }
            mNetworkLoading?.show()
        }
        mLoadingUrls[url] = ""
    }

    fun dismissNetLoading(url: String) {
        // split always returns at least one element, so key is the text before the first "?", or
        // the whole url when there is none.
        val cleanUrl = url.split("?")
        if (cleanUrl.isNotEmpty()) {
            val key = cleanUrl[0]
            // Only an entry whose key equals that text is cancelled here.
            if (mWeakNetwork.containsKey(key)) {
                mWeakNetwork[key]?.let {
                    mNetworkHandler.removeMessages(it)
                }
                mWeakNetwork.remove(key)
            }
            // While finishing, all keys are dropped at once and the dialog is left for onDestroy.
            if (this@BaseActivity.isFinishing) {
                mLoadingUrls.clear()
                return
            }
            // Removal waits 200 ms, so a request started inside that gap keeps the map non-empty
            // and the same dialog stays open. For example, if A and B are pending, dismissing A
            // leaves B and the dialog stays until B is dismissed too.
            globalDelayPerform(200L) {
                mLoadingUrls.remove(key)
                if (mLoadingUrls.isEmpty()) {
                    mNetworkLoading?.close()
                }
            }
        }
    }

    fun refreshUserInfo(cache: String = "NO_CACHE", action: (UserEntity) -> Unit) {

        // The cache argument is used as a parameter key with an empty value, so by default the
        // request carries NO_CACHE.
        getOkHttpJsonRequest(Constant.GET_USER_INFO, hashMapOf(Pair(cache, "")), (object : RequestCallBackImp<DataListModel<UserEntity>>() {
            override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                // The user is saved before action runs, so the callback already sees the refreshed
                // UserManager data; first() throws if the list is empty.
                val model = data.data.first()
                UserManager.save(model)
                action(model)
            }
        }))
    }

    /**
     * 信息统计
     */
    fun infoStatistics(map: HashMap<String, String>) {
        // This writes into the caller's map, and the response is ignored through an empty
        // callback.
        map["path_statistical_type"] = detectionType
        postOkHttpJsonRequest(Constant.USER_PATH_STATISTICAL, map, (object : RequestCallBackImp<DataListModel<UserEntity>>() {}))
    }

    fun closePage() {
        this.backType = BACK_TYPE_CLOSE
    }

    fun showHint() {
        this.backType = BACK_TYPE_HINT
    }

    fun showRecord() {
        this.backType = BACK_TYPE_RECORD
    }

    override fun onBackPressed() {
        // While the flag is true, back only clears it, and the setter then runs
        // finishAfterTransition.
        if (mCloseStudyManager) {
            mCloseStudyManager = false
            return
        }
        if (backType == BACK_TYPE_HINT) {
            showHintView()
        } else if (backType == BACK_TYPE_RECORD) {
            showRecordView()
        } else {
            finish()
        }
    }

    private fun setupWindowAnimations() {
        val enterTransitionSet = TransitionSet()
        val changeBound = ChangeBounds().apply {
            duration = 500
        }
        val fade = Fade().apply {
            duration = 500
        }
        val slide = Slide().apply {
            slideEdge = Gravity.LEFT
        }
        enterTransitionSet.addTransition(fade)
        window.enterTransition = enterTransitionSet
        window.returnTransition = enterTransitionSet
    }

    private fun setupSlideWindowAnimations() {
        val enterTransitionSet = TransitionSet()
        val changeBound = ChangeBounds().apply {
            duration = 500
        }
        val fade = Fade().apply {
            duration = 500
        }
        val slide = Slide().apply {
            duration = 500
            slideEdge = Gravity.BOTTOM
        }
        enterTransitionSet.addTransition(fade)
        enterTransitionSet.addTransition(slide)

        window.enterTransition = enterTransitionSet
        window.returnTransition = enterTransitionSet
    }

    /**
     * 兼容Oreo Activity
     *
     * @param requestedOrientation
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On API 26, when the window is translucent or floating, super is skipped and the
        // orientation stored in mActivityInfo is reset to unspecified instead.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            Logger.e("onCreate fixOrientation when Oreo, result = ${fixOrientation()}")
        } else {
            super.setRequestedOrientation(requestedOrientation)
        }
    }


    open fun isTranslucentOrFloating(activity: Activity): Boolean {
        var result = false
        try {
            // The internal Window styleable array and the hidden static
            // ActivityInfo.isTranslucentOrFloating are reached by reflection; any failure leaves
            // the result false, so the normal orientation path is used.
            val styleableClass = Class.forName("com.android.internal.R\$styleable")
            val windowStyleable = styleableClass.getField("Window")
            val windowStyle: TypedArray = activity.obtainStyledAttributes(windowStyleable.get(null) as IntArray)
            val isTranslucentOrFloatingMethod = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            isTranslucentOrFloatingMethod.isAccessible = true
            result = (isTranslucentOrFloatingMethod.invoke(null, windowStyle)) as Boolean
            // The typed array is recycled only after the hidden method has read it.
            windowStyle.recycle()
            isTranslucentOrFloatingMethod.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun fixOrientation(): Boolean {
        try {
            // The screen's own ActivityInfo is changed in place, and true is returned only if the
            // reflective write succeeded.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val o = field.get(this) as ActivityInfo
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()

        }
        return false
    }


    /**
     * 网络数据
     */
    fun networkConnected(key: CacheJson, action: (String) -> Unit) {
        // action always runs once, receiving the string cached under key.v when offline, which
        // defaults to "", and an empty string when online.
        action(if (!checkNetworkConnected()) {
            getCommonPreference(key.v, "") as String
        } else {
            ""
        })
    }
}
