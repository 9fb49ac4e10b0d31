/*
 * Shows five study tiles around a boat tile, opens a screen when one is tapped, and fades and
 * slides the tiles together as the view nears the top or bottom of the screen. Once attached, it
 * fetches reminder flags that drive dots on the tiles and finds its enclosing NestedScrollView,
 * then listens to that scroll view's scrolling two seconds later. Each scroll either repositions
 * the menu at once or, in auto mode switched by EventBus messages, waits until the on-screen
 * position stops changing. calculatePosition compares the view's screen Y with fixed thresholds
 * and calls aggregationMenu, which animates every tile and flips mMenuShow.
 */
package com.brataza.app.ui.view

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.FrameLayout

import androidx.core.widget.NestedScrollView

import com.github.dfqin.grantor.PermissionListener
import com.github.dfqin.grantor.PermissionsUtil
import com.orhanobut.logger.Logger
import com.brataza.app.AppContext
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.base.BaseActivity
import com.brataza.app.first
import com.brataza.app.model.DataListModel
import com.brataza.app.model.EventData
import com.brataza.app.model.StudyEntity
import com.brataza.app.detectionType
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.globalDelayPerform
import com.brataza.app.u.onClickPro
import com.brataza.app.ui.activity.OceanOfLifeActivity
import com.brataza.app.ui.activity.StudyManageActivity
import com.telnotec.utils.cmhlibrary.dp
import com.telnotec.utils.cmhlibrary.screenHeight
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class NavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseView(context, attrs, defStyleAttr), View.OnClickListener {
    
    /**
     * True when the view's screen Y plus mTran lies above the screen's middle; it picks whether
     * the top or the bottom threshold applies.
     */
    private var scrollTop = false
    /**
     * Slide distance, in pixels, that collapsing the menu applies to the tiles.
     */
    private val mTran by lazy { dp(125.0f) }
    private val mTopHidden by lazy { dp(180) }
    /**
     * Lazy, so measuredHeight is read once, at the first calculatePosition call, and never
     * refreshed.
     */
    private val mBottomHidden by lazy { screenHeight - dp(40) - measuredHeight }
    private val mCenterOnScreen by lazy { screenHeight / 2 }
    private lateinit var mNestedScrollView: NestedScrollView
    private var scrollAuto = false
    /**
     * Lazy, so the tile lefts are read after layout. Example: mTran 375px, flSelfStudy left 200,
     * flCommonStudy left 100 gives 275, and flCommonStudy's translationX of tran - selfX is then
     * 100, the gap between the two lefts.
     */
    private val mSelfX by lazy {
        val left = findViewById<FrameLayout>(R.id.flSelfStudy).left
        val left1 = findViewById<FrameLayout>(R.id.flCommonStudy).left
        this.mTran - (left - left1)
    }
    /**
     * flCommonStudy's vertical collapse is tran - mSelfY, so this value offsets that tile relative
     * to its own top.
     */
    private val mSelfY by lazy {
        findViewById<FrameLayout>(R.id.flCommonStudy).top - dp(20)
    }
    
    override fun getLayoutId() = R.layout.view_navigation
    
    override fun initView() {
        arrayOf(findViewById<TypefaceTextView>(R.id.tvCourse), findViewById<TypefaceTextView>(R.id.tvSelfStudy),
                findViewById<TypefaceTextView>(R.id.tvCommonStudy), findViewById<TypefaceTextView>(R.id.tvService),
                findViewById<TypefaceTextView>(R.id.tvDaily)).forEach {
            it.setOnClickListener(this)
        }
        // The boat opens OceanOfLifeActivity only after storage permission is granted; a denial
        // does nothing, and the library is given tipInfo to show.
        findViewById<FrameLayout>(R.id.flBoat).onClickPro {
            val tipInfo = PermissionsUtil.TipInfo(
                    "提示", "您已拒绝权限申请，生命海洋无法正常展示，请手动开启《存储》权限。", "拒绝", "设置"
            )
            PermissionsUtil.requestPermission(AppContext, object : PermissionListener {
                override fun permissionGranted(permissions: Array<String>) {
                    (context as BaseActivity).apply {
                        val transitionAnimation = ActivityOptions.makeSceneTransitionAnimation(this).toBundle()
                        startActivity(Intent(this, OceanOfLifeActivity::class.java), transitionAnimation)
                    }
                }
                
                override fun permissionDenied(permissions: Array<String>) {
                }
            }, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), true, tipInfo)
        }
        val menu = arrayOf(findViewById<FrameLayout>(R.id.flCourse), findViewById<FrameLayout>(R.id.flSelfStudy),
                findViewById<FrameLayout>(R.id.flCommonStudy), findViewById<FrameLayout>(R.id.flService),
                findViewById<FrameLayout>(R.id.flDaily))
        // View.animate() returns the same animator for a view on every call, so this duration,
        // listener and interpolator also apply to every later animation started by
        // aggregationMenu.
        menu.map {
            it.animate()
        }.forEach {
            it.setDuration(500)
                    .setListener(object : AnimatorListenerAdapter() {
                        // Makes all five tiles visible before any fade runs, so an expanding tile
                        // can be seen.
                        override fun onAnimationStart(animation: Animator) {
                            menu.forEach {
                                it.VShow()
                            }
                        }
                        
                        override fun onAnimationEnd(animation: Animator) {
                            menu.forEach {
                                // After each animation, mMenuShow is passed as the condition for
                                // dismissing each tile.
                                it.VDismiss { mMenuShow }
                            }
                        }
                    }).interpolator = AnticipateOvershootInterpolator()
        }
        this.enableEventBus()
    }
    
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getMsgRemind()
        // Has to run before the delayed listener reads mNestedScrollView.
        getParentView(this)
        globalDelayPerform(2000L) {
            // In manual mode each scroll event repositions the menu directly; in auto mode each
            // event queues a settle check one second later.
            mNestedScrollView.setOnScrollChangeListener(
                    View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                        if (!scrollAuto) {
                            calculatePosition()
                        } else {
                            handle.postDelayed(runnable, 1000)
                        }
                    }
            )
        }
    }
    
    private var mLastY = -1
    private val mAbsoluteCoords = IntArray(2)
    /**
     * Queue for the delayed settle checks; they are posted with postDelayed, so runnable runs
     * instead of handleMessage.
     */
    private val handle = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (mLastY == mAbsoluteCoords[1]) {
                calculatePosition()
            }
            this@NavigationView.mLastY = mAbsoluteCoords[1]
        }
    }
    
    // Recalculates only once the position has stopped changing since the last check
    private val runnable = Runnable {
        getLocationOnScreen(mAbsoluteCoords)
        if (mLastY == mAbsoluteCoords[1]) {
            calculatePosition()
        }
        this.mLastY = mAbsoluteCoords[1]
    }
    
    /**
     * Example: screen height 1920 makes the centre 960; a screen Y of 700 plus a mTran of 375
     * gives 1075, which is not below 960, so scrollTop is false and only the bottom threshold is
     * checked.
     */
    fun calculatePosition() {
        this.getLocationOnScreen(mAbsoluteCoords)
        scrollTop = mAbsoluteCoords[1] + mTran < mCenterOnScreen
        // mMenuShow becomes true after a collapse, so this branch expands the tiles once the view
        // is clear of the edge it was near.
        if (mMenuShow) {
            if (!scrollTop && mAbsoluteCoords[1] < mBottomHidden) {
                aggregationMenu(true)
                Logger.e("mMenuShow 离开底部显示")
            }
            if (scrollTop && mAbsoluteCoords[1] > mTopHidden) {
                aggregationMenu(true)
                Logger.e("mMenuShow 离开顶部显示")
            }
        } else {
            if (!scrollTop && mAbsoluteCoords[1] > mBottomHidden) {
                aggregationMenu(false)
                Logger.e("mMenuShow 接近底部隐藏")
            }
            if (scrollTop && mAbsoluteCoords[1] < mTopHidden) {
                aggregationMenu(false)
                Logger.e("mMenuShow 接近顶部隐藏")
            }
        }
    }
    
    /**
     * Starts false while the tiles sit at their layout positions; each aggregationMenu call flips
     * it.
     */
    private var mMenuShow = false
    /**
     * With isShow true all offsets return to 0 at full alpha; with false they move by mTran at
     * alpha 0, flCommonStudy and flDaily moving diagonally. The flag flips on every call, so
     * callers check mMenuShow first.
     */
    private fun aggregationMenu(isShow: Boolean) {
        var tran = 0f
        var selfX = 0f
        var selfY = 0
        var alpha = 1.0f
        if (!isShow) {
            tran = this.mTran
            selfX = this.mSelfX
            selfY = this.mSelfY
            alpha = 0.0f
        }
        findViewById<FrameLayout>(R.id.flSelfStudy).animate().alpha(alpha).translationY(tran)
        findViewById<FrameLayout>(R.id.flCommonStudy).animate().alpha(alpha).translationX(tran - selfX).translationY(tran - selfY)
        findViewById<FrameLayout>(R.id.flCourse).animate().alpha(alpha).translationX(tran)
        findViewById<FrameLayout>(R.id.flDaily).animate().alpha(alpha).translationX(tran - selfX).translationY(-(tran - selfY))
        findViewById<FrameLayout>(R.id.flService).animate().alpha(alpha).translationY(-tran)
        findViewById<FrameLayout>(R.id.flBoatBg).animate().alpha(alpha)
        mMenuShow = !mMenuShow
    }
    
    private fun getMsgRemind() {
        mActivity.getOkHttpJsonRequest(Constant.INDEX_BOUNCED, hashMapOf(), object : RequestCallBackImp<DataListModel<StudyEntity>>() {
            override fun onHttpSuccess(data: DataListModel<StudyEntity>) {
                data.data.forEach {
                    // remind_type 1, 2 and 3 pick the course, self-study and common-study dots;
                    // any other type drives the service dot. remind_status 1 means show.
                    val isShowItem = it.remind_status == 1
                    when (it.remind_type) {
                        1 -> {
                            findViewById<View>(R.id.vCourseRemind).VShow { isShowItem }
                        }
                        2 -> {
                            findViewById<View>(R.id.vSelfRemind).VShow { isShowItem }
                        }
                        3 -> {
                            findViewById<View>(R.id.vCommonRemind).VShow { isShowItem }
                        }
                        else -> {
                            findViewById<View>(R.id.vServiceRemind).VShow { isShowItem }
                        }
                    }
                }
            }
        })
    }
    
    /**
     * Walks up the parents until a NestedScrollView is found. With no such ancestor the cast fails
     * at the top of the hierarchy, so the view has to be placed inside one.
     */
    private fun getParentView(view: View) {
        if (view is NestedScrollView) {
            mNestedScrollView = view
        } else {
            getParentView(view.parent as View)
        }
    }
    
    override fun onClick(v: View) {
        // tvDaily is the only registered view left for the else branch, so it gets "5".
        detectionType = when (v.id) {
            R.id.tvCourse -> {
                "1"
            }
            R.id.tvSelfStudy -> {
                "2"
            }
            R.id.tvCommonStudy -> {
                "3"
            }
            R.id.tvService -> {
                "4"
            }
            else -> {
                "5"
            }
        }
        // The shared timestamp first drops taps within 500 ms of the last launch, though
        // detectionType is still updated for a dropped tap.
        if (System.currentTimeMillis() - first > 500) {
            first = System.currentTimeMillis()
            context.startActivity<StudyManageActivity>()
        }
    }
    
    @Subscribe
    fun onEventMainThread(data: EventData) {
        // Received through enableEventBus; any other what value is ignored, and COURSE_SIGN
        // refreshes the reminder dots.
        when (data.what) {
            "SCROLL_MODE" -> {
                scrollAuto = false
            }
            "SCROLL_MODE_AUTO" -> {
                scrollAuto = true
    
            }
            "COURSE_SIGN" -> {
                getMsgRemind()
            }
        }
    }
}
