/*
 * Draws the curve path, its passed section, an animated ray and the sites by passing a shared
 * point list and canvas to CurveRealize on each draw, which also handles touch. Animation setters
 * store a factor and invalidate, so values apply on the next onDraw. Each draw resizes the view to
 * the points' vertical span and requests layout, and onMeasure applies that height. After setData,
 * the first draw posts a scroll event once. The context must be a MainActivity.
 */
package com.brataza.app.ui.view.curve

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.widget.NestedScrollView

import com.brataza.app.R
import com.brataza.app.model.EventData
import com.brataza.app.model.PointEntity
import com.brataza.app.model.SiteEntity
import com.brataza.app.ui.activity.MainActivity
import com.brataza.app.ui.view.NavigationView
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.screenHeight
import com.telnotec.utils.cmhlibrary.screenWidth

import org.greenrobot.eventbus.EventBus

class CurveView : FrameLayout {
    //预设宽高
    private var realHeight = 10F

    //创建算法对象
    private lateinit var mCurveRealize: CurveRealize
    private lateinit var mNavigationView: NavigationView

    private var mRayFactor = 0 //动画启动 射线高度
    var mRayAlpha = 0//动画启动  射线透明度
    private var mCurrentAlpha = 0
    private val mAllPoint = arrayListOf<PointEntity>()
    private val mSiteList = arrayListOf<SiteEntity>() //元素
    private var mAllSize = 0 //全部路径
    private var mPassLine = 0 //通关的位置
    private var isFirst = true
    private var mPassAnimNumber = -1 //当前路径动画
    var mCurrentSiteY = 0

    /**
     * Computed once on first use: half the screen height minus 125dp, added below the last point.
     */
    private val extraSpace by lazy {
        screenHeight / 2 - getDp(125)
    }

    private lateinit var mActivity: MainActivity

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The cast throws ClassCastException for any other context type.
        mActivity = context as MainActivity
        setWillNotDraw(false)
        addMenu()
        // Must follow addMenu, because CurveRealize takes mNavigationView, which is lateinit until
        // then.
        mCurveRealize = CurveRealize(this, mNavigationView)
    }

    fun setData(list: ArrayList<SiteEntity>) {
        isFirst = true
        mSiteList.clear()
        // Stores a reversed copy, so later changes to the caller's list do not reach mSiteList.
        mSiteList.addAll(list.asReversed())
        invalidate()
    }

    ///////////////////////////////动画触发【开始】//////////////////////////////////////
    fun setRayFactor(factor: Int) {
        mRayFactor = factor
        invalidate()
    }

    fun setPathForward(factor: Float) {
        // Uses mPassLine from the last onDraw: mPassLine 10 and factor 0.5 give 15.
        mPassAnimNumber = mPassLine + (mPassLine * factor).toInt()
        invalidate()
    }

    fun setPathBack(factor: Float) {
        // Moves from mPassLine toward mAllSize: mAllSize 40, mPassLine 10 and factor 0.5 give 10 +
        // 15 = 25.
        mPassAnimNumber = mPassLine + ((mAllSize - mPassLine) * factor).toInt()
        invalidate()
    }

    fun setRayAlpha(factor: Int) {
        mRayAlpha = factor
        invalidate()
    }

    fun setSiteAlpha(factor: Int) {
        // Does not invalidate, so the alpha shows on the next draw.
        mCurrentAlpha = factor
    }

    fun setCurveSports(factor: Float) {
        mCurveRealize.lineFactor = factor
        scrollView()
        invalidate()
    }

    fun setMenuTran(factor: Float) {
        mNavigationView.translationY = factor
    }

    /**
     * 滚动ScrollView
     */
    private fun scrollView() {
        // Scrolls the activity's NestedScrollView to the site Y that the last drawSite call
        // returned.
        mActivity.findViewById<NestedScrollView>(R.id.nScrollView)
            .scrollTo(0, mCurrentSiteY)
    }
    ///////////////////////////////动画触发【结束】//////////////////////////////////////

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mAllPoint.clear() //先清除上的坐标点集合
        // curveLogic fills mAllPoint, which is cleared just above, so no points carry over between
        // draws.
        mAllSize = mCurveRealize.curveLogic(mAllPoint) //计算出坐标点 返回全部路径
        mCurveRealize.setMemberParam(canvas, mSiteList) //设置元素的
        mCurveRealize.drawCurve() //画曲线
        mPassLine = mCurveRealize.drawPassLine(mPassAnimNumber) //画已经通过的线 返回通过的位置
        mCurveRealize.drawRay(mRayFactor, mRayAlpha) //画射线
        mCurrentSiteY = mCurveRealize.drawSite(mCurrentAlpha) //画所有点
        //最后动态改变当前路径View的高度 这里是 最大的Y 减去最小的Y + 下放的距离
        val minHeight = mAllPoint.first().y
        // first() and last() need at least one point in mAllPoint, and the list is expected in
        // ascending Y order.
        val maxHeight = mAllPoint.last().y + extraSpace
        val lastMargin = mCurveRealize.marginTop
        //这里必须保持高度 不然测量机制部保持 解析父类View
        realHeight = (maxHeight - minHeight + lastMargin)

        // Triggers onMeasure, which applies the realHeight just computed.
        requestLayout() //动态赋值 父类中的 Params
        //赋值之后再滚动 保证 滚动能执行 不然可能无法到底部
        if (isFirst) EventBus.getDefault()
            .post(EventData("SCROLL_TO_SITE"))

        // Prevents the scroll event from being posted again until setData sets isFirst back to
        // true.
        isFirst = false

    }

    /**
     * 添加 露营地 菜单
     */
    private fun addMenu() {
        mNavigationView = NavigationView(context)
        addView(mNavigationView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases CurveRealize when the view leaves the window.
        mCurveRealize.destroy()
    }

    /**
     * 点击事件
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = mCurveRealize.onTouchEvent(event)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Ignores the parent's measure specs and forces the screen width and the height from the
        // last draw.
        setMeasuredDimension(screenWidth, realHeight.toInt())
    }

}
