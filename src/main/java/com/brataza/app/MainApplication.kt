/*
 * Sets up app-wide services once per process and keeps a registry of open pages. The init block
 * registers refresh header and footer factories at construction. onCreate then publishes the
 * global instance, configures logging, HTTP and dialogs, image defaults, crash reporting,
 * analytics and push, and creates the notification channel. Pages join the registry through
 * addActivity so closeAllActivity can finish them together, and top-level helpers launch
 * activities behind a shared 500 ms debounce.
 */
package com.brataza.app

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.register.MiPushRegister
import com.alibaba.sdk.android.push.register.OppoRegister
import com.bumptech.glide.request.RequestOptions
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.cache.CacheMode
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.brataza.app.task.RecyclerImageLoader
import com.brataza.app.u.AliYunOss
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.xiasuhuei321.loadingdialog.manager.StyleManager
import com.xiasuhuei321.loadingdialog.view.LoadingDialog
import com.telnotec.utils.cmhlibrary.CommonHelperCreate
import com.telnotec.view.zimglibrary.ImageConfig
import android.view.View
import org.jetbrains.anko.internals.AnkoInternals

class MainApplication: Application() {
    lateinit var textTypeface: Typeface

    init {
        // Runs at construction, before onCreate, so every SmartRefreshLayout created later gets a
        // Material header and a classic footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator{ context, _ ->
            MaterialHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context).apply {
                setDrawableSize(20f)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup so AppContext and other readers of ApplicationInstance
        // find it initialised.
        ApplicationInstance = this
        initOkHttp()
        CommonHelperCreate.setContext(this)
        ImageConfig.apply {
            setMContext(context = this@MainApplication)
            defPlaceholder = R.color.color_0000
            defErrImg = R.color.color_ffff
            // Built after defPlaceholder and defErrImg are set, because it reads them; moving it
            // earlier would capture the old defaults.
            mPlaceOptions = RequestOptions().placeholder(ImageConfig.defPlaceholder).error(ImageConfig.defErrImg)
        }
        AliYunOss.GetInstance()
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
        UMConfigure.setLogEnabled(true)
        UMConfigure.init(this,  "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        initCloudChannel(this)
        createChannel()
    }

    /**
     * 初始化云推送通道
     * @param applicationContext
     */
    private fun initCloudChannel(applicationContext: Context) {
        PushServiceFactory.init(applicationContext)
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.register(applicationContext, object : CommonCallback {
            override fun onSuccess(response: String?) {
                // Vendor channels register only after the main push service reports success; on
                // failure only the error is logged.
                MiPushRegister.register(this@MainApplication, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY") // 初始化小米辅助推送
                HuaWeiRegister.register(this@MainApplication) // 接入华为辅助推送

                OppoRegister.register(this@MainApplication, "YOUR_OPPO_APP_KEY","YOUR_OPPO_APP_SECRET")// 接入OPPO辅助推送
                Logger.e("init cloudchannel success")
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                Logger.e("init cloudchannel failed -- errorcode:$errorCode -- errorMessage:$errorMessage")
            }
        })
    }

    private fun createChannel(){
        // Notification channels exist only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            val notificationManager=getSystemService(Context. NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "ptdh_push"
            val channelName="ptdh_push"
            val importance=NotificationManager.IMPORTANCE_HIGH
            val notificationChannel= NotificationChannel(channelId,channelName,importance)
            notificationChannel.description=channelId
            notificationChannel.enableLights(true)
            notificationChannel.lightColor=Color.RED
            // The sound comes from a raw resource via an android.resource URI; Android keeps a
            // channel's sound, lights and vibration once it exists, so changes here apply only
            // where the channel is new.
            notificationChannel.setSound(Uri.parse("android.resource://" + packageName+ "/" + R.raw.silent), Notification.AUDIO_ATTRIBUTES_DEFAULT) // 改变默认声音
            notificationChannel.enableVibration(true)
            // Values alternate off and on in milliseconds: wait 100, vibrate 200, pause 300, and
            // so on.
            notificationChannel.vibrationPattern=longArrayOf(100,200,300,400,500,400,300,200,400)
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    private fun initOkHttp() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(1)
                .methodOffset(0)
                .tag("三级修学")
                .build()
        // isLoggable returns false for every priority, so this adapter prints nothing, including
        // the push callback messages.
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })

        RecyclerImageLoader()
        OkHttpUtils.init(this)
        // Timeouts are in milliseconds: 60 * 1000 = 60000, one minute each for connect, read and
        // write.
        OkHttpUtils.getInstance()
                .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .setConnectTimeout(60 * 1000)
                .setReadTimeOut(60 * 1000)
                .setWriteTimeOut(60 * 1000)
        LoadingDialog.initStyle(StyleManager().Anim(false).repeatTime(0).contentSize(-1).intercept(true));
    }

    //活动管理器
    private val arrListActivity = ArrayList<Activity>()
    /**
     * No duplicate check, so adding a page twice stores it twice and it is finished twice.
     */
    fun addActivity(activity: Activity) {
        arrListActivity.add(activity)
    }
    /**
     * Returns the live list, not a copy; a page leaves it when it is destroyed.
     */
    fun getActivities() = arrListActivity
    /**
     * Finishes each registered page but does not clear the list itself.
     */
    fun closeAllActivity() {
        arrListActivity.forEach {
            it.finish()
        }
    }
}

/**
 * Set in onCreate; reading it before that throws.
 */
lateinit var ApplicationInstance: MainApplication

/**
 * Time in ms of the last accepted launch, shared by both helpers, so a launch from either blocks
 * the other; starting at 0 lets the first call through.
 */
var first:Long=0

inline fun <reified T : Activity> View.startActivity(vararg params: Pair<String, Any?>){
    // Passes only after more than 500 ms: with first at 1000, a call at 1400 (gap 400) is dropped
    // and one at 1501 (gap 501) launches and resets first.
    if ((System.currentTimeMillis() - first)>500){
        first= System.currentTimeMillis()
        AnkoInternals.internalStartActivity(context, T::class.java, params)
    }
}

inline fun <reified T : Activity> Activity.startActivity2(vararg params: Pair<String, Any?>){
    if ((System.currentTimeMillis() - first)>500){
        first= System.currentTimeMillis()
        AnkoInternals.internalStartActivity(this, T::class.java, params)
    }
}
