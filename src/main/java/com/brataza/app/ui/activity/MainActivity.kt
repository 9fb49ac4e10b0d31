/*
 * Builds the app's home screen: it binds the push account to the stored uid, wires three image
 * buttons, shows today's date, loops a bundled video and draws the course curve. Course data flows
 * online through getVersion, which may clear the cached course list, then getCourseIndex,
 * getCourseList (cache, or getCourse, which fetches and re-enters), and finally combineData, which
 * marks progress and hands the list to curveView. Offline, the saved user position is restored
 * from preferences before getCourseList runs. combineData reads the shared mUserCourseIndex, so
 * that field must be assigned before any list is combined. EventBus posts either scroll the view
 * to the current site or reload the position.
 */
package com.brataza.app.ui.activity

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.view.KeyEvent
import android.widget.Toast

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import com.brataza.app.startActivity2
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.constant.CacheJson
import com.brataza.app.model.DataListModel
import com.brataza.app.model.EventData
import com.brataza.app.model.SiteEntity
import com.brataza.app.model.UserEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.DataUtils
import com.brataza.app.u.globalDelayPerform
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.AlertHintView
import com.telnotec.utils.cmhlibrary.checkNetworkConnected
import com.telnotec.utils.cmhlibrary.getCommonPreference
import com.telnotec.utils.cmhlibrary.getSysTimeType
import com.telnotec.utils.cmhlibrary.getWeekOfDate
import com.telnotec.utils.cmhlibrary.savePreference
import com.telnotec.utils.cmhlibrary.screenHeight
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.library.GraceAlertKt
import com.telnotec.view.library.GraceAlertManager

import java.lang.reflect.Type

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity() {
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always fall outside the 2000 ms window.
     */
    private var exitTime: Long = 0

    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {

    }

    override fun initData() {
        // Binds push delivery to the stored uid, which defaults to an empty string; a failure is
        // only logged and never retried.
        PushServiceFactory.getCloudPushService().bindAccount(getCommonPreference("uid", ""), object : CommonCallback {
            override fun onSuccess(response: String?) {
            }
            override fun onFailed(errorCode: String?, errorMessage: String?) {
                Logger.e("bindAccount:Fail${errorCode}----${errorMessage}")
            }
        })
        enableEventBus()
        ivCalendar.onClickScale {
            // The rest_first flag picks the rest screen or its intro; its default of false sends
            // users who never set it to the intro.
            if (getCommonPreference("rest_first", false)) {
                // ignore taps within 500 ms of the last screen start
                startActivity2<MyRest1Activity>()
            } else {
                startActivity2<RestIntroActivity>()
            }
        }
        ivModel.onClickScale {
            startActivity2<PersonModelActivity>()
        }
        ivUser.onClickScale {
            startActivity2<UserCenterActivity>()
        }
        // Splitting on 月 leaves the year-and-month prefix in part 0 and the day in part 1, so 月 is
        // appended again when the prefix is shown.
        val split = getSysTimeType("yyyy年MM月dd").split("月")
        tvDay.text = split[1]
        tvYear.text = split[0] + "月"
        tvWeek.text = getWeekOfDate(System.currentTimeMillis())
        playerVideo()
        if (checkNetworkConnected()){
            getVersion()
        }else{
            val courseIndex = getCommonPreference(CacheJson.COURSE_INDEX.v, "")
            if (courseIndex.isNotEmpty()){
                mUserCourseIndex = DataUtils.toEntity(courseIndex, SiteEntity::class.java)
            }
            getCourseList()
        }

    }

    /**
     * Plays the raw resource through an android.resource URI, restarts it on completion so it
     * loops, and hides the cover image once the first frame renders.
     */
    private fun playerVideo() {
        val uri = "android.resource://" + packageName + "/" + R.raw.init

        vVideo.setVideoPath(uri);
        vVideo.setOnCompletionListener { //播放完成后重新开始
            vVideo.start();
        }
        vVideo.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) { // 视频一开始渲染，就隐藏背景封面
                ivVideoBg.VDismiss()
            }
            // Returning false leaves the info event unhandled, so default handling still applies.
            false
        }
    }

    override fun onResume() {
        super.onResume()
        // Showing the cover and restarting playback on every resume hides the blank frame until
        // the info listener dismisses the cover again.
        ivVideoBg.VShow()
        vVideo.pause()
        vVideo.start()
        if (isLogin()){
            getIndexBounced()
            // This activity's own handler ignores COURSE_SIGN, so the post matters only to other
            // subscribers.
            EventBus.getDefault().post(EventData("COURSE_SIGN"))
        }else{
            rlHint.VDismiss()
        }
    }

    private fun getIndexBounced(){
        val map = hashMapOf<String, String>()
        getOkHttpJsonRequest(Constant.GET_INDEX_BOUNCED, map, object : RequestCallBackImp<DataListModel<UserEntity>>() {

            override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                // Expects at least one entry; first() throws NoSuchElementException on an empty
                // list.
                val bean = data.data.first()
                // 0 hides the hint panel. Values 1, 2 and 3 rebind tvToTest to open
                // SelfTest1Activity with their own extras. Any other nonzero value shows the panel
                // with generic text and sets no new click action.
                if (bean.is_test != 0){
                    when(bean.is_test){
                        1->{
                            tvToTest.onClickScale {
                                startActivity2<SelfTest1Activity>(
                                        "ids" to arrayOf("9", "10", "11", "20", "21"),
                                        "type" to "3",
                                        "tag_id" to arrayOf("1", "1", "1", "2", "2")
                                    )
                            }
                            tvContent.text = "还没有进行单元测哦"
                        }
                        2->{
                            tvToTest.onClickScale {
                                startActivity2<SelfTest1Activity>(
                                        "type" to "5"
                                    )
                            }
                            tvContent.text = "还没有进行启动测哦"
                        }
                        3->{
                            tvToTest.onClickScale {
                                startActivity2<SelfTest1Activity>(
                                        "type" to "4"
                                    )
                            }
                            tvContent.text = "还没有进行升级测哦"
                        }
                        else ->{
                            tvContent.text = "还没有进行哦"
                        }
                    }
                    rlHint.VShow()
                }else{
                    rlHint.VDismiss()
                }

            }
        })
    }

    /**
     * If the cache is empty, getCourse stores the server JSON and calls back here, so the second
     * pass finds the cache and combines it.
     */
    private fun getCourseList(){
        val string = getCommonPreference("COURSE_LIST", "")
        if (string.isNotEmpty()){
            combineData(string)
        }else{
            getCourse()
        }
    }

    private fun getCourse() {
        val map = hashMapOf<String, String>()
        map["type"] = "1"
        getOkHttpJsonRequest(Constant.COURSE_INDEX, map, object : RequestCallBackImp<DataListModel<SiteEntity>>() {

            override fun onJsonString(jsonString: String) {
                // The raw JSON string is stored, not the parsed model, because combineData parses
                // it again with its TypeToken.
                savePreference(jsonString, "COURSE_LIST")
                getCourseList()
            }
        })
    }

    /**
     * Fetches the user's current position and caches it as JSON under COURSE_INDEX, which the
     * offline branch of initData reads back, then rebuilds the curve.
     */
    fun getCourseIndex() {
        val map = hashMapOf<String, String>()
        getOkHttpJsonRequest(Constant.USER_COURSE_INDEX, map, object : RequestCallBackImp<DataListModel<SiteEntity>>() {
            override fun onHttpSuccess(data: DataListModel<SiteEntity>) {
                mUserCourseIndex = data.data.first()
                savePreference(DataUtils.toJson(mUserCourseIndex), CacheJson.COURSE_INDEX.v)
                getCourseList()
            }
        })
    }
    /**
     * Holds course_station1, course_station2 and course_id, which locate the user; because it is
     * lateinit, reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var mUserCourseIndex: SiteEntity
    private fun combineData(data: String){
        // A TypeToken keeps the generic DataListModel<SiteEntity> type that Gson needs and a plain
        // class literal would lose.
        val type: Type = object : TypeToken<DataListModel<SiteEntity>>() {}.type
        val siteList = DataUtils.toEntity<DataListModel<SiteEntity>>(data, type)
        val dataList = siteList.data
        // The indices default to 0, so with no match the first entry at each level is treated as
        // current; with several matches the last one wins.
        var dataIndex = 0
        var secondIndex = 0
        var thirdIndex = 0
        // Example: station1 matches entry 2, station2 matches its station 1 and course_id matches
        // course 3, giving dataIndex 2, secondIndex 1 and thirdIndex 3.
        dataList.forEachIndexed { fatherIndex, bean ->
            if (bean.course_station_id == mUserCourseIndex.course_station1){
                dataIndex = fatherIndex
                bean.station?.forEachIndexed { childIndex, bean1 ->
                    if (bean1.course_station_id == mUserCourseIndex.course_station2){
                        secondIndex = childIndex
                        bean1.course?.forEachIndexed { courseIndex, child ->
                            if (child.course_id == mUserCourseIndex.course_id){
                                thirdIndex = courseIndex
                            }
                        }
                    }
                }
            }
        }
        // nowCourse: 3 for entries before the user's position, 1 for the current one
        dataList.forEachIndexed { index, siteEntity ->
            if (index < dataIndex){
                siteEntity.isNowCourse = 3
                siteEntity.station?.forEach { entity ->
                    entity.isNowCourse = 3
                    entity.course?.forEach { course ->
                        course.isNowCourse = 3
                    }
                }
            }else if (index == dataIndex){
                siteEntity.isNowCourse = 1
                siteEntity.station?.forEachIndexed { index1, station ->
                    if (index1 < secondIndex){
                        station.isNowCourse = 3
                        station.course?.forEach { course ->
                            course.isNowCourse = 3
                        }
                    }else if (index1 == secondIndex){
                        station.isNowCourse = 1
                        station.course?.forEachIndexed { index2, course ->
                            if (index2 < thirdIndex){
                                course.isNowCourse = 3
                            }else if (index2 == thirdIndex){
                                course.isNowCourse = 1
                            }
                        }
                    }
                }
            }
        }
        // curveView receives the list only after every level has been marked.
        curveView.setData(dataList)
    }

    @Subscribe
    fun onEventMainThread(ed: EventData) {
        // SCROLL_TO_SITE centers the current site by scrolling to its y minus half the screen
        // height, e.g. site 2400, screen 1920, scroll 1440. REFRESHUSERINFO reloads the position
        // and redraws. Any other event is ignored.
        when (ed.what) {
            "SCROLL_TO_SITE" -> {
                // The scroll waits for globalDelayPerform(100) before reading
                // curveView.mCurrentSiteY.
                globalDelayPerform(100){
                    val scroll = curveView.mCurrentSiteY - screenHeight / 2
                    nScrollView.smoothScrollTo(0, scroll)
                }
            }
            "REFRESHUSERINFO"->{
                getCourseIndex()
            }
            else -> {
            }
        }
    }
    /**
     * A back press more than 2000 ms after the last recorded one only records the time and shows a
     * toast. A second press within 2000 ms (e.g. 1500 ms later) finishes the activity. Returning
     * true consumes the key, so default back handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //连续点击两次退出App、
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis()
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    private fun getVersion(){
        val map = hashMapOf<String, String>()
        getOkHttpJsonRequest(Constant.GET_NEW_VERSION, map, object : RequestCallBackImp<DataListModel<UserEntity>>() {

            override fun onHttpSuccess(data: DataListModel<UserEntity>) {
                val bean: UserEntity = data.data[0]
                val apkVersion: String = bean.version_number_android
                // The first run with no stored time (0) only saves the server's course update
                // time. A later run that sees a newer server time empties COURSE_LIST, so
                // getCourseList fetches afresh.
                val updateTime = getCommonPreference("COURSE_LIST_VERSION_TIME", 0L)
                if (updateTime == 0L){
                    savePreference(bean.version_course_update_time, "COURSE_LIST_VERSION_TIME")
                }else if (updateTime < bean.version_course_update_time){
                    savePreference("", "COURSE_LIST")
                }
                // The check uses plain string inequality, so any differing versionName, older or
                // newer, triggers the prompt. Its positive button opens version_url_android with
                // an ACTION_VIEW intent.
                if (packageManager.getPackageInfo(packageName, 0).versionName != apkVersion) {
                    val alert = GraceAlertKt(this@MainActivity)
                    val view = AlertHintView(this@MainActivity)
                    alert.setView(view)
                    view.title = "发现新版本，是否前往更新？"
                    view.onPositive(GraceAlertManager.textOk) {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse(bean.version_url_android)
                        startActivity(intent)
                    }
                    alert.show()
                }
                // Both the success and the error path continue to getCourseIndex, so the course
                // curve loads even when the version check fails.
                getCourseIndex()
            }
            override fun onStateError(statusCode: Int, errorMsg: String?) {
                Toast.makeText(this@MainActivity, errorMsg.toString(), Toast.LENGTH_SHORT).show()
                getCourseIndex()
            }
        })
    }
}
