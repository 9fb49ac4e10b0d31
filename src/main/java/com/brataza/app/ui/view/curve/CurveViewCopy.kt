/*
 * Draws a vertical wavy line of dots with site icons and labels spaced evenly along it, and lets
 * taps on labels insert or remove nested sites. onDraw rebuilds the curve points from lineFactor
 * on every frame, places each entry of mSiteList on them, records label hit boxes for onTouchEvent
 * and sets realHeight, which onMeasure reports. A tap edits mSiteList and mAddSiteList, then
 * animSports animates lineFactor so the curve stretches or shrinks, and animNavigation then moves
 * the NavigationView child to mCurrentSiteY. Separate ObjectAnimators drive a short ray that runs
 * up the curve and a highlighted path segment, each reaching this view through setters looked up
 * by property name.
 */
package com.brataza.app.ui.view.curve

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.core.widget.NestedScrollView

import com.orhanobut.logger.Logger
import com.brataza.app.R
import com.brataza.app.model.ClickEntity
import com.brataza.app.model.EventData
import com.brataza.app.model.PointEntity
import com.brataza.app.model.SiteEntity
import com.brataza.app.u.alphaShow
import com.brataza.app.u.globalDelayPerform
import com.brataza.app.ui.activity.MainActivity
import com.brataza.app.ui.view.NavigationView
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.screenHeight
import com.telnotec.utils.cmhlibrary.screenWidth
import com.telnotec.utils.vhlibrary.VDismiss

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip

import kotlin.math.abs

/**
 * 希腊曲线
 */
class CurveViewCopy(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * 绘制线
     */
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // linePaint is shared by the dots, icons and labels in onDraw, which changes its color,
        // alpha and textSize between draws, so each draw call sets what it needs just before using
        // it.
        color = context.resources.getColor(R.color.color_ffff)
        strokeWidth = 5f
        textSize = 30f

    }

    /**
     *前进通路画笔
     */
    private val mPassLinePaint = Paint(linePaint)

    /**
     * 用于绘制移动射线
     */
    private var arcColors = IntArray(2)

    /**
     * Alpha used for sites flagged new; animSports animates it from 0 to 255 over one second, so
     * inserted sites fade in.
     */
    private var mCurrentAlpha = 0

    private val linearGradient by lazy {
        arcColors[0] = resources.getColor(R.color.color_ffff)
        arcColors[1] = resources.getColor(R.color.color_ffff_20)
        LinearGradient(0F, 0F, getDp(2f), 0F, arcColors, null, Shader.TileMode.CLAMP)
    }


    /**
     * 移动射线Alpha
     */
    private var mRayAlpha = 0

    /**
     * Its alpha is overwritten from mRayAlpha on every draw, so the ray fades only through
     * setRayAlpha.
     */
    private val mRayPaint = Paint().apply {
        this.isAntiAlias = true            //开启反锯齿
        this.strokeWidth = context.dip(2f).toFloat()
        this.color = context.resources.getColor(R.color.color_ffff_80)
        this.strokeCap = Paint.Cap.ROUND            //设置线条首位效果
    }

    /**
     * 钢笔侧边空白线
     */
    private val linePaintAlpha = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(R.color.color_ffff)
        strokeWidth = 5f
        textSize = 30f

    }

    /**
     * Radius of the dots drawn on every sixth curve point.
     */
    private val pointSize = 2f

    /**
     * 控件实际高度
     */
    private var realHeight = 10f

    /**
     * 初始缩放比例
     */
    private val mOriginalFactor = 3.5f


    //缩放比例
    var lineFactor = mOriginalFactor


    /**
     * 曲线上的所有点
     */
    private val mAllPoint = arrayListOf<PointEntity>()


    private val mTargetPoint = arrayListOf<PointEntity>()
    /**
     * setData stores the input reversed, and onDraw puts the last list entry at the highest point
     * index, so the first input entry ends up at the bottom of the curve.
     */
    private val mSiteList = arrayListOf<SiteEntity>()
    /**
     * Stays true until the first full draw after setData or construction; that draw posts
     * SCROLL_TO_SITE, and while it is true onDraw does not place the navigation view.
     */
    private var isFirst = true


    /**
     * Sites inserted by addOther, kept so they can be taken out of mSiteList again on collapse or
     * before the next level-1 expansion.
     */
    private val mAddSiteList = arrayListOf<SiteEntity>()

    /**
     * lineFactor share added by the last addOther made while mExpandLevel was not 1; it is
     * subtracted before the courses are replaced.
     */
    private var mLastFactor = 0F

    private val mNotStart1Bmp by lazy {
        BitmapFactory.decodeResource(this.context.resources, R.drawable.ic_site_1_ns)
    }

    private val mStart1Bmp by lazy {
        BitmapFactory.decodeResource(this.context.resources, R.drawable.ic_site_1_start)
    }

    private val mCpl1Bmp by lazy {
        BitmapFactory.decodeResource(this.context.resources, R.drawable.ic_site_1_complete)
    }


    private val mNotStart2Bmp by lazy {
        BitmapFactory.decodeResource(this.context.resources, R.drawable.ic_site_2_ns)

    }

    private val mStart2Bmp by lazy {
        BitmapFactory.decodeResource(this.context.resources, R.drawable.ic_site_1_start)
    }

    private val mCpl2Bmp by lazy {
        BitmapFactory.decodeResource(this.context.resources, R.drawable.ic_site_2_cpl)
    }


    private val mNotStart3Bmp by lazy {
        BitmapFactory.decodeResource(this.context.resources, R.drawable.ic_site_2_ns)

    }


    private val mCpl3Bmp by lazy {
        BitmapFactory.decodeResource(this.context.resources, R.drawable.ic_site_3_cpl)
    }

    private val mCurrentBmp by lazy {
        BitmapFactory.decodeResource(this.context.resources, R.drawable.ic_current_target)
    }

    /**
     * Building these arrays reads the lazy bitmaps, so they are decoded while the view is
     * constructed. onDraw indexes every array with level - 1, so site levels must be 1 to 3.
     */
    private val mNSBmpList = arrayOf(
        mNotStart1Bmp,
        mNotStart2Bmp,
        mNotStart3Bmp
    )

    private val mStartBmpList = arrayOf(
        mStart1Bmp,
        mStart2Bmp,
        mCpl3Bmp
    )

    private val mCplBmpList = arrayOf(mCpl1Bmp, mCpl2Bmp, mCpl3Bmp)

    /**
     * The first curve point is moved to this y, so the curve begins 100 dp below the top of the
     * view.
     */
    private val marginTop by lazy {
        context.dip(100)
    }
    /**
     * Label text size: mSite1 for level-1 sites, mSite2 for all others.
     */
    private val mSite1 = getDp(14f)

    private val mSite2 = getDp(11f)

    /**
     * color20 is used for labels of sites whose isNowCourse is 2, color40 for the dots.
     */
    private val color20 by lazy { context.getColor(R.color.color_ffff_20) }
    private val color40 by lazy { context.getColor(R.color.color_ffff_40) }
    private val color60 by lazy { context.getColor(R.color.color_ffff_60) }

    /**
     * 偏移量
     */
    private var mFactor = 0F

    /**
     * 曲线计算起始位置
     */
    private val startPos = 1000

    /**
     * 曲线计算结束位置
     */
    private val endPos = 2500


    /**
     * 射线当前位置
     */
    private var mRayFactor = 0

    /**
     * 点击数据
     */
    private val mClickPoint = arrayListOf<ClickEntity>()

    /**
     * Number of consecutive points the ray lights up; mRayDelayed is the pause after each ray run
     * before the next one.
     */
    private val mRayLength = 20
    private val mRayDelayed = 20000L

    /**
     * 通路起始点
     */
    private var mPassLine = -1
    /**
     * Index of the first curve point drawn with mPassLinePaint; -1 means no path is drawn.
     */
    private var mPassAnimNumber = -1

    /**
     * 总线长度
     */
    private var mAllSize = 0
    /**
     * Finds setRayAlpha by property name, so renaming that setter stops the fade; it runs with the
     * default duration.
     */
    private val mRayBlankingAnim = ObjectAnimator.ofInt(this, "RayAlpha", 255, 0)


    /**
     * A Handler built without a Looper uses the looper of the constructing thread; it reposts
     * mRunnable to start the next ray run.
     */
    private val mTimer = Handler()
    private val mRunnable = Runnable { sendUpRay() }

    /**
     * Assigned by initRay only after points exist; sendUpRay reads it, so it must not run before
     * then.
     */
    private lateinit var mRayStartAnim: ObjectAnimator

    /**
     * Resetting isFirst makes the next full draw post SCROLL_TO_SITE again; initRay then waits for
     * that draw to produce points.
     */
    fun setData(list: ArrayList<SiteEntity>) {
        isFirst = true
        mSiteList.clear()
        mSiteList.addAll(list.reversed())
        invalidate()
        initRay()
    }

    /**
     * Retries every 2000 ms until onDraw has filled mAllPoint, which needs a non-empty site list
     * and at least one draw.
     */
    private fun initRay() {
        globalDelayPerform(2000) {
            if (mAllPoint.isEmpty()) {
                initRay()
                Logger.e("数据为空，进入下一次循环")
                return@globalDelayPerform
            }
            // With 1501 points the factor runs from 0 to 1480: at 0 the ray covers indices 1481 to
            // 1500 (the bottom), at 1480 it covers 1 to 20, so it climbs the curve in 2 s.
            val animator = ObjectAnimator.ofInt(this, "RayFactor", 0, mAllPoint.size - (mRayLength + 1))
            animator.duration = 2000L
            animator.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationStart(animation: Animator?) {
                    mRayAlpha = 255
                }

                override fun onAnimationEnd(animation: Animator) {
                    mRayBlankingAnim.start()
                    // The posted runnable restarts this same animator, so the ray repeats until
                    // onDetachedFromWindow removes the callback.
                    mTimer.postDelayed(mRunnable, mRayDelayed)
                }

            })
            mRayStartAnim = animator
            sendUpRay()
        }
    }


    private fun sendUpRay() {
        mRayStartAnim.start()
    }


    /**
     * Called through ObjectAnimator by the name RayFactor; the ray loop in onDraw reads
     * mRayFactor.
     */
    fun setRayFactor(factor: Int) {
        mRayFactor = factor
        invalidate()
    }

    /**
     * Animates setPathForward from 1 to 0 over one second.
     */
    private fun pathForward() {
        val animator = ObjectAnimator.ofFloat(this, "pathForward", 1F, 0F)
        animator.duration = 1000L
        animator.start()
    }

    private fun pathBack() {
        val animator = ObjectAnimator.ofFloat(this, "pathBack", 0F, 1F)
        animator.duration = 1000L
        animator.start()
    }

    /**
     * mPassAnimNumber moves from twice mPassLine down to mPassLine. With mPassLine 1000 it starts
     * at 2000, past the last point, so nothing is drawn, and ends at 1000, drawing points 1000 to
     * 1500: the path grows up from the bottom.
     */
    fun setPathForward(factor: Float) {
        mPassAnimNumber = mPassLine + (mPassLine * factor).toInt()
        invalidate()
    }

    /**
     * mPassAnimNumber moves from mPassLine up to mAllSize. With mPassLine 1000 and 1501 points it
     * goes 1000, 1250, 1501, so the path shrinks toward the bottom until nothing is left.
     */
    fun setPathBack(factor: Float) {
        mPassAnimNumber = mPassLine + ((mAllSize - mPassLine) * factor).toInt()
        invalidate()
    }

    fun setRayAlpha(factor: Int) {
        mRayAlpha = factor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Points and hit boxes are rebuilt every frame because lineFactor may be animating. They
        // are cleared before the empty check, so without sites mAllPoint stays empty and initRay
        // keeps waiting.
        mAllPoint.clear()

        //清空可点击标记区域
        mClickPoint.clear()

        if (mSiteList.isEmpty()) {
            return
        }


        //规定每400个像素点绘制一个seek
        val factor = 400 * lineFactor

        //记录首次获取时开始y轴的距离y轴距离
        var distanceY = 0F

        //循环计算当前控件绘制的所有点
        for (pos in startPos..endPos) {

            //当前控件应当绘制的点
            val realY = pos * 0.5 * lineFactor


            //seek循环
            val seek = realY / factor

            // seek is pos * 0.5 * lineFactor / (400 * lineFactor) = pos / 800, so lineFactor
            // cancels: the sideways wobble is fixed per point index (seek 1.25 to 3.125) and
            // lineFactor only stretches y. x stays within 100 px of 70% of the screen width.
            val sin = Math.sin(Math.sin(seek * seek) * Math.sin(seek * seek * seek) * Math.cos(seek) * seek / 2)
            val realX: Double = screenWidth * 0.70 + sin * 100

            // Set from the first point, so that point lands on marginTop. With lineFactor 3.5 the
            // first realY is 1750 and the last 4375, so the curve spans 2625 px.
            if (distanceY == 0F) distanceY = realY.toFloat() - marginTop

            mAllPoint.add(PointEntity((realX).toFloat(), realY.toFloat() - distanceY))
        }

        // startPos..endPos is inclusive, so whenever sites exist there are 1501 points.
        mAllSize = mAllPoint.size


        val size = mSiteList.size

        linePaint.color = color40

        // Dots go on every sixth point; the range stops before the last index.
        for (item in 0 until mAllSize - 1 step 6) {
            val entity = mAllPoint[item]
            canvas.drawCircle(entity.x, entity.y, pointSize, linePaint)
        }

        // Two past the index of the last site whose isNowCourse is 2; it stays 0 when there is
        // none, which makes mPassLine 0 and the path cover the whole curve.
        var realNumber = 0
        for ((index, value) in mSiteList.withIndex()) {
            if (value.isNowCourse == 2) {
                realNumber = index + 2
            }
        }

        linePaint.color = context.resources.getColor(R.color.color_ffff_50)

        if (mPassLine == -1) {
            // The path starts two entries past the last not-started site. With 3 sites and that
            // site at index 0, realNumber is 2 and mPassLine is 1000. -1 means not yet computed.
            mPassLine = ((mAllSize - 1) * (realNumber.toFloat() / size)).toInt()
            // Computed once per layout change: animNavigation resets mPassLine to -1 after each
            // resize, and the path only animates in after an expansion tap set isAdd.
            if (isAdd) pathForward()
        }


        //通路动画绘制
        if (mPassAnimNumber != -1) {
            // When mPassAnimNumber is at or past mAllSize this loop draws nothing.
            for (item in mPassAnimNumber until mAllSize) {
                val entity = mAllPoint[item]
                canvas.drawPoint(entity.x, entity.y, mPassLinePaint)
            }
        }


        //移动动画绘制
        mRayPaint.alpha = mRayAlpha
        // Lights mRayLength points ending mRayFactor points before the end of the list.
        for (item in (mAllSize - (mRayLength + mRayFactor)) until (mAllSize - mRayFactor)) {
            val entity = mAllPoint[item]
            canvas.drawPoint(entity.x, entity.y, mRayPaint)
        }

        mTargetPoint.clear()

        // Sites sit at fractions item / size of the last index; with 3 sites they fall on indices
        // 500, 1000 and 1500, so the last list entry is at the bottom and index 0 is never used.
        for (item in 1..size) {
            val entity = mAllPoint[((mAllSize - 1) * (item.toFloat() / size)).toInt()]
            mTargetPoint.add(entity)
            val siteEntity = mSiteList[item - 1]
            val level = siteEntity.level

            this.linePaint.color = Color.WHITE

            val shaderBitmap: Bitmap
            var bitmapHeightHalf = 0

            // isNowCourse 1 draws the start or current bitmap, 2 draws from mNSBmpList with the
            // label baseline lowered by half the mStart1Bmp height, and any other value draws from
            // mCplBmpList.
            when (siteEntity.isNowCourse) {

                1 -> {
                    // mCurrentStudyGId is updated further down this loop, so this compares against
                    // the id stored by an earlier site in this pass or in the previous frame.
                    val studyId =
                            if (mCurrentEntity != null && mCurrentStudyGId == mCurrentEntity!!.groupId) 0
                            else 1

                    if (level != mExpandLevel && studyId == 0) {
                        shaderBitmap = mStartBmpList[level - 1]
                    } else {
                        // Centres the navigation view on this icon; animSports scrolls to this y
                        // and animNavigation moves the view to it.
                        mCurrentSiteY = entity.y.toInt() - mNavigationView.measuredHeight / 2
                        // Only the first placement after the initial draw is set directly; later
                        // moves go through animNavigation.
                        if (mNavigationView.translationY == 0F && !isFirst) {
                            mNavigationView.translationY = mCurrentSiteY.toFloat()
                        }
                        shaderBitmap = mCurrentBmp
                    }
                }

                2 -> {
                    shaderBitmap = mNSBmpList[level - 1]
                    bitmapHeightHalf = mStart1Bmp.height / 2
                }

                else -> {

                    shaderBitmap = mCplBmpList[level - 1]

                }
            }
            // sHalf is subtracted from both x and y, so the icon is centred on the point when it
            // is square.
            val sHalf = shaderBitmap.height / 2

            val x = entity.x - sHalf
            val y = entity.y - sHalf

            val text = if (siteEntity.level != 3) siteEntity.course_station_name
            else siteEntity.course_name


            linePaint.textSize = if (siteEntity.level == 1) mSite1 else mSite2
            linePaint.color = if (siteEntity.isNowCourse == 2) color20 else Color.WHITE

            // The label starts textSpace to the right of the icon; fy is the text baseline.
            val fx = (entity.x + sHalf + textSpace).toInt()
            val fy = (entity.y + bitmapHeightHalf).toInt()

            // Level 1 uses the station id, level 2 the station parent id, any other level
            // course_station1.
            val courseId = when (siteEntity.level) {
                1 -> siteEntity.course_station_id
                2 -> siteEntity.course_station_pid
                else -> siteEntity.course_station1
            }
            val textWidth = (linePaint.measureText(text)).toInt()

            val studyState = siteEntity.isNowCourse
            // Stores the id of the site with isNowCourse 1 for the icon choice above.
            if (studyState == 1) this.mCurrentStudyGId = courseId

            //集合中增加可点击区域，存放文本区域的左下角及右上角坐标值
            val clickEntity = ClickEntity(fx, fy, text, textWidth, level, courseId, studyState)
            // onTouchEvent checks x from fx to fx + textWidth and y from fy - 30 to fy against
            // this entry.
            mClickPoint.add((clickEntity))

            if (siteEntity.new) {
                linePaint.alpha = mCurrentAlpha
            } else {
                linePaint.color = if (siteEntity.isNowCourse == 2) color20 else Color.WHITE
            }
            // The bitmap is drawn with linePaint, so the alpha applies to the icon as well as the
            // text.
            canvas.drawBitmap(shaderBitmap, x, y, linePaint)
            canvas.drawText(text, fx.toFloat(), fy.toFloat(), linePaint)
        }

        //设置当前控件高度
        val firstY = mAllPoint.first().y
        // The first point is always at marginTop, so this works out to the last point's y plus
        // extraSpace; at lineFactor 3.5 that is 2625 + marginTop + extraSpace. requestLayout lets
        // onMeasure follow the height while lineFactor animates.
        realHeight = (mAllPoint.last().y + extraSpace) - firstY + marginTop
        requestLayout()
        // Posted only on the first full draw after construction or setData.
        if (isFirst) EventBus.getDefault().post(EventData("SCROLL_TO_SITE"))
        isFirst = false
    }


    private val textSpace by lazy { context.dip(6f) }
    private var mCurrentStudyGId = 0
    /**
     * Extra height below the last curve point: half the screen height minus 125 dp.
     */
    private val extraSpace by lazy { screenHeight / 2 - getDp(125) }

    /**
     * Set to true by an expansion tap and to false by a collapse tap; onDraw starts pathForward
     * only while it is true.
     */
    private var isAdd = false

    private var isJoin = false

    /**
     * Texts of labels now expanded. A tap on a label whose text is here collapses instead of
     * expanding; matching is by text, so labels with equal text count as the same.
     */
    private var mClickText = arrayListOf<String>()

    /**
     * 展开等级
     */
    private var mExpandLevel = 1

    /**
     * mLastEntity is the last label that expanded; mCurrentEntity is the last label chosen for
     * expansion, read by onDraw when picking the current icon.
     */
    private var mLastEntity: ClickEntity? = null
    private var mCurrentEntity: ClickEntity? = null

    /**
     * 选中课程动画是否结束
     */
    private var animIsEnd = true

    /**
     * Index in mSiteList of the level-1 site expanded last, used to correct the tapped index after
     * the inserted sites are removed.
     */
    private var mLastPosition = 0

    /**
     * Target y for the navigation view, set in onDraw.
     */
    var mCurrentSiteY = 0


    /**
     * The view must be created with a MainActivity context, or this cast throws during
     * construction; animSports looks up nScrollView through it.
     */
    private var mActivity: MainActivity = context as MainActivity

    /**
     * 导航视图
     */
    private lateinit var mNavigationView: NavigationView

    init {
        // A ViewGroup skips onDraw by default, so drawing has to be switched on here.
        this.setWillNotDraw(false)
        addMenu()
    }

    /**
     * 添加导航栏
     */
    private fun addMenu() {
        mNavigationView = NavigationView(context)
        addView(mNavigationView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The ray animator only exists after initRay has found points.
        if (::mRayStartAnim.isInitialized) {
            mRayStartAnim.cancel()
        }
        // Cancelling ends the ray, whose listener posts the next one.
        mTimer.removeCallbacks(mRunnable)
    }

    /**
     * ACTION_DOWN returns true only on a label hit box, so ACTION_UP only reaches this view in
     * that case, and other touches stay with the parent, for example for scrolling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val xForward = event.x.toInt()
                val yForward = event.y.toInt()

                for (vxEntity in mClickPoint) {
                    val x = vxEntity.x
                    val y = vxEntity.y

                    if (click(xForward, x, x + vxEntity.width)) {
                        if (click(yForward, y - 30, y)) {
                            Logger.e("拦截事件")
                            return true
                        }
                    }
                }
                Logger.e("不拦截事件")
                return false
            }

            MotionEvent.ACTION_UP -> {
                Logger.e("抬起")

                val xForward = event.x.toInt()
                val yForward = event.y.toInt()

                for ((index, value) in mClickPoint.withIndex()) {
                    val x = value.x
                    val y = value.y

                    if (click(xForward, x, x + value.width)) {
                        if (click(yForward, y - 30, y)) {

                            // Level-3 labels never expand or collapse anything.
                            if (value.level == 3) {
                                Logger.e("课程不触发点击")
                                return false
                            }

                            // A tap on an already expanded label collapses it: level 1 removes
                            // every inserted site, other levels only the courses.
                            for (cText in mClickText
                            ) {
                                if (value.text == cText) {
                                    isAdd = false
                                    pathBack()
                                    if (value.level == 1) {
                                        this.clearOtherSite()
                                    } else {
                                        this.clearCourseSite()
                                    }
                                    return false
                                }
                            }
                            isAdd = true

                            mCurrentEntity = value

                            // A label with study 1 expands one level deeper than its own level.
                            mExpandLevel =
                                    if (value.study == 1) value.level + 1
                                    else value.level

                            Logger.e(
                                "拦截" +
                                        " 点击${event.x}--${event.y}\n" +
                                        "视图范围" +
                                        "x${x}--${x + value.width}" +
                                        "  " +
                                        "y$y--${y}" +
                                        value.text +
                                        "  " +
                                        "$index"
                            )


                            // A level-1 tap first restores the original lineFactor and removes the
                            // sites inserted by the previous expansion.
                            if (value.level == 1) {
                                mClickText.clear()
                                lineFactor = mOriginalFactor
                                for (item in mAddSiteList) {
                                    mSiteList.remove(item)
                                }

                                //判断是弹开还是减去数据
                                var position = index
                                // Inserted sites go in front of the expanded site, so removing
                                // them shifts later sites down. Example: 4 sites inserted at 2 and
                                // a tap at index 8 give position 4.
                                if (mAddSiteList.isNotEmpty() && mLastPosition <= position) {
                                    position -= mAddSiteList.size
                                }
                                mAddSiteList.clear()
                                addOther(position, mSiteList[position].station)

                                mLastPosition = position
                                Logger.e("点击一级数据")

                            } else if (value.level == 2) {

                                Logger.e("点击二级数据")

                                // Courses come from the tapped level-2 site and are inserted at
                                // its index.
                                val course = mSiteList[index].course

                                //判断选择的是新站点还是选择的当前站点
                                val courseAll = arrayListOf<SiteEntity>()
                                for (siteEntity in mAddSiteList) {
                                    if (siteEntity.level == 3) courseAll.add(siteEntity)
                                }

                                // 判断选中的是我当前点击的站点
                                if (mLastEntity != null && mLastEntity!!.level == 2) {
                                    // Only one level-2 label counts as expanded at a time.
                                    mClickText.remove(mLastEntity!!.text)
                                }

                                //判断串行还是并行点击
                                if (courseAll.isNotEmpty()) {
                                    // The courses removed below give their share back at once;
                                    // addOther then sets mFactor anew.
                                    lineFactor -= mLastFactor
                                    addOther(index, course)

                                } else {
                                    // With no courses shown, lineFactor just grows by the new
                                    // share.
                                    addOther(index, course)
                                }
                                //删除站点数据
                                removeCourse(courseAll)
                            }
                            // Both level 1 and level 2 taps are remembered so a second tap on the
                            // same text collapses.
                            mLastEntity = value
                            mClickText.add(value.text)
                            return true
                        }
                    }
                }
            }
            else -> {
            }
        }
        return false
    }

    /**
     * 弹出+所有站点
     */
    private fun addOther(index: Int, siteEntity: ArrayList<SiteEntity>?) {
        // The list is reversed to match the order used by setData. Sites whose isNowCourse is not
        // 2 are flagged new so they fade in.
        siteEntity?.let { it ->
            val filter = it.reversed()
            filter.forEach {
                if (it.isNowCourse != 2)
                    it.new = true
            }

            mSiteList.addAll(index, filter)

            mAddSiteList.addAll(filter)
            //增加的百分比，需要是当前新增的所有站点的占比
            val addFactor = filter.size / 10F
            // The share grows by 0.1 per inserted site; 4 sites add 0.4 to lineFactor. If the list
            // is null, mFactor keeps its old value and the animation still runs.
            if (mExpandLevel != 1) {
                mLastFactor = addFactor
            }
            mFactor = addFactor
        }
        // true makes animSports add mFactor to lineFactor.
        mToggle = true
        animSports()
    }

    /**
     * 清除所有站点
     */
    private fun clearOtherSite() {
        // Removes each inserted site, clears their new flags and resets the expansion state back
        // to level 1.
        for (s in mAddSiteList) {
            mSiteList.remove(s)
        }

        //mAddSiteList 扫描属性存在为new的则设置为false
        for (siteEntity in mAddSiteList) {
            siteEntity.new = false
        }

        mAddSiteList.clear()


        mClickText.clear()
        mExpandLevel = 1
        mLastPosition = 0
        mLastFactor = 0F
        mToggle = false
        // Shrinks lineFactor back to the starting factor; from 4.1 this gives 0.6, animated from
        // 4.1 to 3.5.
        mFactor = abs(mOriginalFactor - lineFactor)
        animSports()
        Logger.e("清除其他数据")

    }

    /**
     * Removes only level-3 sites and shrinks lineFactor by the mFactor left from the last
     * addOther.
     */
    private fun clearCourseSite() {

        if (mLastEntity != null) {
            mClickText.remove(mLastEntity!!.text)
        }
        val filter = arrayListOf<SiteEntity>()
        for (siteEntity in mAddSiteList) {
            if (siteEntity.level == 3) filter.add(siteEntity)
        }

        for (vxSiteEntity in filter) {
            mSiteList.remove(vxSiteEntity)
            mAddSiteList.remove(vxSiteEntity)
        }

        mExpandLevel = 2
        mToggle = false
        animSports()
        Logger.e("清除课程数据")
    }


    /**
     * 预移除站点
     */
    private fun removeCourse(removes: List<SiteEntity>) {
        // Removes the sites from both lists; the redraw lays out the remaining ones.
        for (s in removes) {
            mSiteList.remove(s)
            mAddSiteList.remove(s)
        }
        invalidate()
    }


    /**
     * 移动导航栏动画
     */
    private fun animNavigation() {


        // Lets the next onDraw compute the path start again for the new layout.
        mPassLine = -1
        // Moves the navigation view from where it is to mCurrentSiteY at constant speed, with the
        // default duration.
        val animator = ValueAnimator.ofFloat(mNavigationView.translationY, mCurrentSiteY.toFloat()).apply {
            interpolator = LinearInterpolator()
        }

        animator.addUpdateListener {
            mNavigationView.translationY = it.animatedValue.toString().toFloat()
        }
        animator.start()
    }

    /**
     * true 增加视图距离
     * false (默认）减少视图距离
     */
    private var mToggle = false

    /**
     * 动画伸缩
     */
    private fun animSports() {

        VDismiss(mNavigationView)
        val realFactor = if (mToggle) mFactor else -mFactor

        // mCurrentAlpha changes without invalidate; the redraws come from the lineFactor animator,
        // which runs alongside it for the same second.
        val valAlpha = ValueAnimator.ofInt(0, 255).apply {
            duration = 1 * 1000L
            addUpdateListener {
                mCurrentAlpha = it.animatedValue.toString().toInt()
            }
            start()
        }

        Logger.e("长度区间      $lineFactor        ${lineFactor + realFactor}")
        // Example: lineFactor 3.5 with mFactor 0.4 animates to 3.9 when mToggle is true and to 3.1
        // when it is false.
        val animator = ValueAnimator.ofFloat(lineFactor, lineFactor + realFactor).apply {
            duration = 1 * 1000L
        }
        animator.addUpdateListener {
            lineFactor = it.animatedValue.toString().toFloat()
            // Every frame redraws and scrolls to mCurrentSiteY from the latest draw, so the view
            // follows the current site while the curve resizes.
            mActivity.findViewById<NestedScrollView>(R.id.nScrollView).scrollTo(0, mCurrentSiteY)
            invalidate()
        }

        animator.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator?) {
                // After resizing, the navigation view is shown and moved to the current site.
                animIsEnd = false
                mNavigationView.alphaShow(1 * 1000L)
                animNavigation()
            }
        })
        animator.start()
    }

    /**
     * 设置实际绘制高度
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure measures the NavigationView child; the view's own size is then set to
        // the screen width and the height onDraw computed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        this.setMeasuredDimension(screenWidth, realHeight.toInt())
    }


    /**
     * 判断点击坐标是否在指定范围内
     */
    private fun click(touch: Int, target1: Int, target2: Int): Boolean {
        // Both ends are inclusive.
        return target1 <= touch && target2 >= touch
    }
}
