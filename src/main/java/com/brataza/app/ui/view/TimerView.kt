/*
 * A 240 dp square countdown widget with a thin circle and a progress arc drawn around a round
 * button in its centre. Clicks start, pause or resume a one-second CountDownTimer built from hours
 * and minute. Each tick advances the elapsed count and progress, and passes the formatted
 * remaining time to the listener. On finish the button is disabled, the device vibrates and plays
 * a sound, and an endless animator spins a TimerLightRingView halo that onDraw paints. stop()
 * resets the widget for another run.
 */
package com.brataza.app.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.brataza.app.AppContext
import com.brataza.app.R
import com.brataza.app.u.onClickScale
import com.brataza.app.u.sound
import com.brataza.app.u.vibrate
import com.telnotec.utils.cmhlibrary.ShowToast
import com.telnotec.utils.cmhlibrary.getDp
import org.jetbrains.anko.textColor
import java.util.Formatter
import java.util.Locale

/**
 * 倒计时view
 */
class TimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mCountDownTimer: CountDownTimer? = null // 倒计时器，在onDetachedFromWindow中释放
    /**
     * A value of 0 means no run is set up. The next start click then derives it from hours and
     * minute, and stop() puts it back to 0.
     */
    var mTotalTime: Long = 0
    /**
     * Elapsed milliseconds, counted up 1000 per tick. The progress arc is this divided by
     * mTotalTime.
     */
    private var mCurrentTime: Long = 0
    /**
     * A resumed timer starts from this value, so pausing loses no time.
     */
    private var mRemainTime: Long = 0//剩余时间
    private lateinit var mStartButtonListener: OnStartButtonListener //开始按钮的回调

    private var isStop: Boolean = false
    var hours = 0
    var minute = 0


    /**
     * Drawing uses these fixed sizes, not the measured ones. mCenter is 120 dp and is also the
     * halo's centre.
     */
    private var mWidth = getDp(240f)
    private var mHeight = mWidth //得保证是正方形，不然绘制会有问题
    private var mCenter = mHeight / 2f

    //进度 0-1，从竖直向上(-90度)开始绘制
    var progress: Float = 0f
        set(value) {
            // Every new progress value, such as each tick, clears the pause colours.
            field = value
            isPause = false
            invalidate()
        }

    private var marginSpan = 0f //圆环与边界的距离
    private var mOuterRing = AppContext.resources.getColor(R.color.color_01b9) //圆环颜色
    private var mOuterPauseColor =
        AppContext.resources.getColor(R.color.color_ffff_10) //暂停时外圈颜色
    private var mInnerPauseColor =
        AppContext.resources.getColor(R.color.color_ffff_50) //暂停时进度条颜色

    private var isPause: Boolean = false //是否暂停，暂停时切换圆环颜色
        set(value) {
            field = value
            invalidate()
        }

    private var timerState = false //是否正在计时

    private val ringView = TimerLightRingView() //结束后外圈的旋转光环

    //画笔对象
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private lateinit var mStartView: TextView //开始，暂停，继续等的切换
    var mAnimatedValue = 0f //光环旋转角度


    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)//使用软件绘制
        // A FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false)   //设置是否进行绘制
        mStartView = TextView(context).apply {
            text = "开始"
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.bg_white_oval_05)
            textColor = resources.getColor(R.color.color_ffff)
        }
        addView(mStartView, FrameLayout.LayoutParams(getDp(170), getDp(170)).apply {
            gravity = Gravity.CENTER
        })
        mStartView.onClickScale {
            // With no duration set, the click only shows a toast and leaves the state unchanged.
            if (hours == 0 && minute == 0) {
                ShowToast("请先设置时长")
                return@onClickScale
            }
            if (mTotalTime == 0L) {
                //根据设置的时长换算出总毫秒数
                mTotalTime = hours * 60 * 60 * 1000 + minute * 60 * 1000L
                mRemainTime = mTotalTime
            }

            // This branch covers both a fresh start and a resume. translationY sets an absolute
            // -50 dp, so repeated resumes do not move the view further.
            if (!timerState) {      //状态开始的时候
                countDownTimer()    //开启计时器
                animate()
                    .translationY(getDp(-50f)) //向上移动
            } else {
                // On pause, one tick (1000 ms) is taken back off the elapsed count, and the next
                // tick after resuming adds it again.
                mCurrentTime -= 1000
                mCountDownTimer?.cancel()   //关闭计时器
                isPause = true  //暂停
            }
            // The label is picked from the old state: starting shows the pause label and pausing
            // shows the resume label.
            mStartView.text = if (!timerState) "暂停" else "继续"
            timerState = !timerState

            // The listener is lateinit, so setListener must run before the first click or tick.
            mStartButtonListener.onStartClick(timerState) //回调
        }
        ringView.setParameter(mCenter)
        marginSpan = getDp(8f)
    }

    fun setListener(listener: OnStartButtonListener) {
        this.mStartButtonListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        mPaint.color = if (!isPause) mOuterRing else mOuterPauseColor
        mPaint.strokeWidth = getDp(1f)
        mPaint.clearShadowLayer()
        canvas.drawCircle(mCenter, mCenter, mCenter - marginSpan, mPaint)
        mPaint.color = if (!isPause) mOuterRing else mInnerPauseColor
        mPaint.strokeWidth = getDp(4f)
        // The sweep starts at 12 o'clock and runs clockwise. For example, progress 0.25 gives 90°,
        // ending at 3 o'clock.
        canvas.drawArc(
            marginSpan, marginSpan, mWidth - marginSpan, mHeight - marginSpan, -90f, 360 * progress,
            false, mPaint
        )
        //计时结束之后绘制旋转光环
        if (isStop) {
            ringView.draw(canvas, mAnimatedValue)
        }
    }

    /**
     * 计时器
     */
    private fun countDownTimer() {
        mCountDownTimer = null
        // A new timer is built on each start or resume. It covers only mRemainTime, ticking every
        // second.
        mCountDownTimer = object : CountDownTimer(mRemainTime, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                mRemainTime = millisUntilFinished
                mCurrentTime += 1000
                // For example, with mTotalTime 60,000 and mCurrentTime 15,000, progress is 0.25.
                // Setting it redraws the arc.
                progress = mCurrentTime.toFloat() / mTotalTime
                mStartButtonListener.onTick(formatTime(millisUntilFinished))
                Logger.e(millisUntilFinished.toString())
            }

            override fun onFinish() {
                mStartView.text = "结束"
                // After a finish, only stop() makes the button clickable again.
                mStartView.isClickable = false
                mStartButtonListener.onFinish()
                //结束时开始旋转光环
                isStop = true
                // The animator only supplies the angle. onDraw shows the halo only while isStop is
                // true.
                ringAnimator.start()
                vibrate()
                sound()
            }
        }
        mCountDownTimer?.start()
    }

    /**
     * 格式化时间
     */
    private fun formatTime(milliseconds: Long): String {
        // Zero, negative values and anything of 24 h or more give 00:00:00. For example, 3,725,000
        // ms is 3725 s, which formats as 01:02:05.
        return if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            "00:00:00"
        } else {
            val totalSeconds = milliseconds / 1000
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60 % 60
            val hours = totalSeconds / 3600
            val stringBuilder = StringBuilder()
            val mFormatter = Formatter(stringBuilder, Locale.getDefault())
            mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds)
                .toString() //位数不够的补零
        }
    }


    /**
     * 停止计时
     */
    fun stop() {
        // Adds back the 50 dp that the start click moved up, returning the view to 0 from -50 dp.
        animate().translationYBy(getDp(50f))
        // The progress setter also clears isPause. mRemainTime is left alone, but the next start
        // click reloads it because mTotalTime becomes 0.
        progress = 0f
        mStartView.text = "开始"
        mStartView.isClickable = true
        isStop = false
        ringAnimator.cancel()
        mTotalTime = 0
        mCurrentTime = 0
        timerState = false                  //关闭计时
        mCountDownTimer?.cancel()           //关闭计时器,释放资源
        mCountDownTimer = null              //置空操作，为了让GC尽早得回收内存
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //关闭计时
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        // Calling cancel here creates the lazy animator if it was never used.
        ringAnimator.cancel()        //退出页面时停止旋转动画
    }

    /**
     * 结束后光环的旋转动画，无限循环
     */
    private val ringAnimator by lazy {
        // Gives 0..360° every 5 s at a steady rate, repeating without end until cancelled. Each
        // frame stores the angle in mAnimatedValue and redraws.
        ValueAnimator.ofFloat(0f, 360f).also {
            it.duration = 5000
            it.repeatCount = ValueAnimator.INFINITE
            it.interpolator = LinearInterpolator()
            it.addUpdateListener {
                mAnimatedValue = it.animatedValue.toString().toFloat()
                invalidate()
            }
        }
    }


}
