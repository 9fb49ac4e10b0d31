/*
 * Builds a wavy vertical path as a list of screen points and draws it onto a supplied canvas: a
 * dotted background, the passed part, a short particle trail, and course-site bitmaps with labels.
 * A caller first calls setMemberParam with the canvas and site list, then fills the points with
 * curveLogic, and only then calls the draw methods. All draw methods index into the shared
 * mAllPoint list and mAllCount. drawSite records each label's position as a ClickEntity in
 * mClickPoint, a list shared with CurveTouchEvent. That handler's expand level and group id in
 * turn decide which bitmap the current site gets.
 */
package com.brataza.app.ui.view.curve

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import com.brataza.app.AppContext
import com.brataza.app.R
import com.brataza.app.model.ClickEntity
import com.brataza.app.model.PointEntity
import com.brataza.app.model.SiteEntity
import com.brataza.app.ui.view.NavigationView
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.screenHeight
import com.telnotec.utils.cmhlibrary.screenWidth
import com.telnotec.utils.vhlibrary.VDismiss
import org.jetbrains.anko.dip
import kotlin.math.cos
import kotlin.math.sin

class CurveRealize(curveView: CurveView, navigationView: NavigationView) {

    /**
     * Set only by setMemberParam, so that call must come before any draw method or this lateinit
     * property throws.
     */
    private lateinit var canvas: Canvas
    lateinit var mSiteList: ArrayList<SiteEntity>

    /**
     * 导航img定位之间的差距
     */
    var mCurrentSiteY = 0

    /**
     * 画笔颜色，单位，标题
     */
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppContext.resources.getColor(R.color.color_ffff)
        strokeWidth = 5F
        textSize = 30F
    }

    /***
     * 粒子画笔
     */
    private val mRayPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = AppContext.dip(2F).toFloat()
        color = AppContext.resources.getColor(R.color.color_ffff_80)
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * 本地道的 X - Y 坐标
     */
    private lateinit var mAllPoint: ArrayList<PointEntity>
    /**
     * Size of mAllPoint as of the last curveLogic call; every draw method derives its point
     * indices from it.
     */
    private var mAllCount: Int = 0

    /**
     * 导航View
     */
    var mNavigationView: NavigationView = navigationView

    /**
     * 背景曲线 View
     */
    var mCurveView: CurveView = curveView

    /**
     * 点击站点之后状态保存集合
     */
    private val mClickPoint: ArrayList<ClickEntity> = ArrayList()

    /**
     * 粒子路径的长度
     */
    private val mRayLength: Int = 20

    /**
     * 是否是第一次启动
     */
    private var mFirst = true

    /**
     * 文本和 图片左右间隔
     */

    private val textSpace: Float by lazy { getDp(6F) }

    private val mSite1: Float = getDp(14F)

    private val mSite2: Float = getDp(11F)
    /**
     * -1 means not yet computed; drawPassLine fills it once and reset() restores -1 so the next
     * call recomputes it.
     */
    private var mPassPointCount = -1

    /**
     * Updated inside drawSite after the comparison that reads it, so the comparison sees the value
     * from an earlier site or an earlier pass.
     */
    private var mCurrentStudyGId: Int = 0

    /**
     * Separate from mFirst: this one keeps drawSite from moving the navigation view on the first
     * pass, while mFirst guards the one-time ray setup in curveLogic.
     */
    private var isFirst = true

    private val mCurveAnimation = CurveAnimation(curveView, this)
    private val mCurveTouchEvent = CurveTouchEvent(mClickPoint, this)

    val mOriginalFactor = 3.5F
    private var mSiteCount = 0
    /**
     * Scales both the sample position and the step in curveLogic, so the ratio currentY / 800 and
     * the curve's shape stay the same; only the vertical spacing between points changes.
     */
    var lineFactor: Float = mOriginalFactor


    private fun initRay() {
        mCurveAnimation.initRay(mAllPoint)
    }


    /**
     * Must run before curveLogic and the draw methods each frame, because drawSite appends click
     * targets to the list cleared here.
     */
    fun setMemberParam(canvas: Canvas, siteList: ArrayList<SiteEntity>) {
        this.canvas = canvas
        mSiteList = siteList
        mSiteCount = siteList.size
        /**每次绘制 clean list*/
        mClickPoint.clear()
    }

    /****
     *@param allPoint 已经收集好的点
     *@return 返回这条线路上点的个数
     */
    fun curveLogic(allPoint: ArrayList<PointEntity>): Int {

        // Points are appended to the caller's list itself, so any points already in it stay at the
        // front and are counted in the returned size.
        mAllPoint = allPoint

        var y: Double
        var oldCurrentY = 0F

        val step = 400 * lineFactor

        val range = startPos.rangeTo(endPos)
        for (currentY in range) {
            // With the default factor 3.5, currentY 1100 gives scaleCurrentY 1925 and y = 1925 /
            // 1400 = 1.375; the last sample, 2600, gives y = 3.25.
            val scaleCurrentY = currentY * 0.5 * lineFactor
            y = (scaleCurrentY / step)

            val pathSinY = sin(y * y) * sin(y * y * y) * cos(y) * y

            // The sine keeps x within 50 px of 70% of the screen width.
            val currentX: Double = (screenWidth * 0.7) + 50 * sin(pathSinY / 2)

            // The first sample's offset makes the first point land at y = marginTop; each later
            // point is 0.5 * lineFactor lower (1.75 px at the default).
            if (oldCurrentY == 0F) oldCurrentY = scaleCurrentY.toFloat() - marginTop
            mAllPoint.add(PointEntity(currentX.toFloat(), scaleCurrentY.toFloat() - oldCurrentY))

        }
        /**第一次启动 进行 初始化 粒子在路径上面走 */
        if (mFirst) {
            // Runs only on the first call, so later recomputations of the path do not re-create
            // the particle setup.
            initRay()
            mFirst = false
        }
        mAllCount = mAllPoint.size
        return mAllCount
    }

    /***
     * 背景铺满这条路
     */
    fun drawCurve() {
        linePaint.color = color40
        // Draws every sixth point as a small circle instead of all of them.
        for (index in 0 until mAllCount - 1 step 6) {
            val point = mAllPoint[index]
            canvas.drawCircle(point.x, point.y, pointSize, linePaint)
        }
    }

    /***
     *绘制前进的路
     */
    fun drawPassLine(passNumber: Int): Int {
        linePaint.color = color50
        /**找到最后一个 isNowCourse == 2 的站点位置*/
        var jumpPosition = 0
        // The index of the last completed site plus 2, or 0 if no site has isNowCourse == 2.
        mSiteList.forEachIndexed { index, site ->
            if (site.isNowCourse == 2) jumpPosition = index + 2
        }
        // Computed once and cached until reset() sets it back to -1 (0 is a real count).
        if (mPassPointCount == -1) {

            // For example, with 10 sites and the last completed one at index 3, the rate is 5 / 10
            // = 0.5, giving 750 of 1501 points.
            val rate = jumpPosition.toFloat() / mSiteCount.toFloat()
            mPassPointCount = ((mAllCount - 1) * rate).toInt()
            // The forward path animation starts only when the pass count is recomputed and the
            // touch handler reports isAdd.
            if (mCurveTouchEvent.isAdd) mCurveAnimation.pathForward()
        }
        if (passNumber != -1) {
            // Draws every point from passNumber to the end; passNumber -1 skips drawing but still
            // returns the cached count.
            for (index in passNumber until mAllCount) {
                val point = mAllPoint[index]
                canvas.drawPoint(point.x, point.y, linePaint)
            }
        }
        return mPassPointCount
    }

    /**
     * 粒子效果
     */
    fun drawRay(factor: Int, alpha: Int) {

        // With factor 0 this covers the last 20 points, indices mAllCount - 20 to mAllCount - 1; a
        // larger factor shifts the window toward the start.
        var startIndex = mAllCount - (mRayLength + factor)
        val endIndex = (mAllCount - factor)

        mRayPaint.alpha = alpha
        while (startIndex < endIndex) {
            val point = mAllPoint[startIndex]
            canvas.drawPoint(point.x, point.y, mRayPaint)
            startIndex++
        }
    }

    /**
     *@param alpha 新站点的透明度
     */
    fun drawSite(alpha: Int): Int {

        for (mSitePosition in 1..mSiteCount) {

            /**计算站点坐标索引*/
            val pointIndex = (mAllCount - 1) * (mSitePosition / mSiteCount.toFloat())
            val pointEntity = mAllPoint[pointIndex.toInt()]

            /**
             * 站点 ID ，和级别
             * */
            val mSiteBmp: Bitmap
            val siteEntity = mSiteList[mSitePosition - 1]
            val mSiteLevel = siteEntity.level

            linePaint.color = Color.WHITE

            /**文字纵向偏移*/
            var textOffsetY = 0

            /**
             * 判断站点选中状态
             **/
            when (siteEntity.isNowCourse) {
                /**正在学习的站点*/
                1 -> {
                    /**首选判断是否有扩展站点和当前的站点是否一样*/
                    val otherStudy = mCurrentStudyGId != mCurveTouchEvent.mCurrentGroupId
                    /**
                     * mCurveTouchEvent.mExpandLevel 与 点击的高亮站点是否一样
                     * otherStudy  与学习的站点是否 一样
                     */
                    if (siteEntity.level == mCurveTouchEvent.mExpandLevel || otherStudy) {
                        // Centres the navigation view vertically on the current site, but moves it
                        // only when its translation is still 0 and the first pass is over.
                        if (mNavigationView.measuredHeight != screenHeight) {

                            /**导航图标定位*/
                            mCurrentSiteY = pointEntity.y.toInt() -
                                    (mNavigationView.measuredHeight / 2)

                            if (mNavigationView.translationY == 0F && !isFirst) {
                                mNavigationView.translationY = mCurrentSiteY.toFloat()
                            }
                        }
                        mSiteBmp = mCurrentBmp
                    } else {
                        // Site level is used as a 1-based index into the bitmap lists.
                        mSiteBmp = mStartBmpList[mSiteLevel - 1]
                    }
                }

                2 -> {
                    // Completed-site labels are pushed down by half the height of mStart1Bmp.
                    textOffsetY = mStart1Bmp.height / 2
                    mSiteBmp = mNSBmpList[mSiteLevel - 1]
                }

                else -> {
                    /** 其他站点*/
                    mSiteBmp = mCplBmpList[mSiteLevel - 1]
                }
            }

            // Half the bitmap height is subtracted on both axes to centre the image on the point.
            val imgPosition = (mSiteBmp.height / 2)
            val currentX = pointEntity.x - imgPosition
            val currentY = pointEntity.y - imgPosition

            /**
             * 站点名称设置 三个级别
             */
            val mSiteName: String = when (siteEntity.level) {
                3 -> siteEntity.course_name
                else -> siteEntity.course_station_name
            }

            /**
             * 站点级别名字
             */
            linePaint.textSize = when (siteEntity.level) {
                1 -> mSite1
                else -> mSite2
            }

            linePaint.color =
                if (siteEntity.isNowCourse == 2)
                    color20
                else Color.WHITE

            /**
             * 参数准备图片和文字的 X，Y 轴 相对应
             */
            val clickX = (pointEntity.x + imgPosition + textSpace).toInt()
            val clickY = (pointEntity.y + textOffsetY).toInt()

            /**
             * 根据  level 做判断 拿去 对象的 Id
             */

            val changeId = when (siteEntity.level) {
                1 -> siteEntity.course_station_id
                2 -> siteEntity.course_station_pid
                else -> siteEntity.course_station1
            }

            val textWidth = linePaint.measureText(mSiteName).toInt()
            /**保存可点击对象*/

            if (siteEntity.isNowCourse == 1) {
                /**保存正在学习的站点ID*/
                mCurrentStudyGId = changeId
            }

            // The touch handler reads these entries to map taps back to the site's level, id and
            // status.
            val clickEntity = ClickEntity(
                clickX, clickY, mSiteName, textWidth,
                mSiteLevel, changeId, siteEntity.isNowCourse
            )

            mClickPoint.add(clickEntity)
            /**
             * 开始 绘制站点，当前站点 已完成站点，可学习站点，完成名称
             */
            if (siteEntity.new) {
                // Setting a colour also resets alpha, so only new sites fade, and an alpha left
                // from an earlier site does not carry over to the next one.
                linePaint.alpha = alpha
            } else {
                linePaint.color =
                    if (siteEntity.isNowCourse == 2) color20
                    else Color.WHITE
            }

            canvas.drawBitmap(mSiteBmp, currentX, currentY, linePaint)
            canvas.drawText(mSiteName, clickX.toFloat(), clickY.toFloat(), linePaint)

        }
        // From now on drawSite may move the navigation view.
        isFirst = false
        return mCurrentSiteY
    }




    fun pathBack() {
        mCurveAnimation.pathBack()
    }

    fun reset() {
      // Makes the next drawPassLine call recompute the passed-point count from the current site
      // list.
      mPassPointCount = -1
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        return mCurveTouchEvent.onTouchEvent(event)
    }

    fun animSports(mToggle: Boolean, mFactor: Float) {
        VDismiss(mNavigationView)
        mCurveAnimation.animSports(mToggle, mFactor)
    }

    fun destroy() {
        mCurveAnimation.destroy()
    }

    /**
     * The range 1100..2600 is inclusive, so each curveLogic call appends 1501 points.
     */
    private val startPos: Int = 1100

    private val endPos: Int = 2600

    private val pointSize = 2f

    /**
     * Vertical position of the first point on the path.
     */
    val marginTop by lazy { getDp(100) }

}
