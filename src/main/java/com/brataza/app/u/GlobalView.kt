/*
 * Kotlin extension helpers for UI feedback: date pickers, vibration, notification sound, alpha
 * fades, a scale pulse and click wrappers. The two picker builders share one setup and differ in
 * the fields they show and in whether the dialog is built. onClickScale chains onClickPro into
 * scalePulse, so the action runs only after the pulse ends. clickFast keeps its last-click time in
 * a variable captured by its click lambda, one per call.
 */
package com.brataza.app.u

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Service
import android.content.Context
import android.media.RingtoneManager
import android.os.Vibrator
import android.view.View
import com.loper7.date_time_picker.DateTimePicker
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.orhanobut.logger.Logger
import com.brataza.app.AppContext
import com.brataza.app.R
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 时间选择器
 */
fun Context.dateView(
    type:Int=1,
    action: (time: Long) -> Unit
): CardDatePickerDialog {

    // Type 1 shows year, month and day only; any other value adds hour and minute, so type 2 gives
    // five fields.
    val dt=if (type==1){
        mutableListOf(
            DateTimePicker.YEAR,
            DateTimePicker.MONTH,
            DateTimePicker.DAY
        )
    }else{
        mutableListOf(
            DateTimePicker.YEAR,
            DateTimePicker.MONTH,
            DateTimePicker.DAY,
            DateTimePicker.HOUR,
            DateTimePicker.MIN
        )
    }


    // The chosen time reaches action as epoch milliseconds; the dialog is built but not shown
    // here.
    return CardDatePickerDialog.builder(this)
        .setOnChoose("") { milliseconds ->//回调的是时间戳(13位)
            action(milliseconds)
        }
        .showBackNow(false)
        .setThemeColor_2(AppContext.resources.getColor(R.color.color_01b9))
        .setTitle("设置日期")//标题可自定义
        .setDisplayType(dt)
        .build()
}


/**
 * 时间选择器
 */
fun Context.dateTimeViewBuilder(
    action: (time: Long) -> Unit
): CardDatePickerDialog.Builder {

    val dt=mutableListOf(
            DateTimePicker.YEAR,
            DateTimePicker.MONTH,
            DateTimePicker.DAY,
            DateTimePicker.HOUR,
            DateTimePicker.MIN
        )



    // This uses the same setup as dateView with five fields, but returns the builder so callers
    // can add settings before build.
    return CardDatePickerDialog.builder(this)
        .setOnChoose("") { milliseconds ->//回调的是时间戳(13位)
            action(milliseconds)
        }
        .showBackNow(false)
        .setThemeColor_2(AppContext.resources.getColor(R.color.color_01b9))
        .setTitle("设置日期")//标题可自定义
        .setDisplayType(dt)
}

/**
 * 震动
 * @param strength Long
 */
fun vibrate(strength: Long = 20)  {
    val vibrator: Vibrator = AppContext.getSystemService(Service.VIBRATOR_SERVICE) as Vibrator
    // The pattern waits 0 ms and then vibrates for strength ms; a repeat index of -1 plays it
    // once.
    vibrator.vibrate(longArrayOf(0, strength), -1)
}


/**
 * ///透明的
 */
fun View.objectAlpha(durations: Long = 1500): ObjectAnimator {
    // Fades the view to transparent and back forever, each leg lasting durations ms. The animator
    // is returned unstarted, so the caller must start and cancel it.
    val objectAnimator =
        ObjectAnimator.ofFloat(
            this,
            "alpha",
            1f, 0f
        )
    objectAnimator.duration = durations
    objectAnimator.repeatCount = ValueAnimator.INFINITE
    objectAnimator.repeatMode = ValueAnimator.REVERSE
    return objectAnimator
}

/**
 * 透明显示渐变
 */
fun View.alphaShow(durations: Long = 500): ObjectAnimator {
    val objectAnimator =
        ObjectAnimator.ofFloat(
            this,
            "alpha",
            0f, 1f
        )
    // VShow is called before the fade starts, and the fade begins from alpha 0.
    VShow(this)
    objectAnimator.duration = durations
    objectAnimator.start()
    return objectAnimator
}

/**
 * 透明隐藏渐变
 */
fun View.alphaDismiss(durations: Long = 500): ObjectAnimator {
    val objectAnimator =
        ObjectAnimator.ofFloat(
            this,
            "alpha",
            1f, 0f
        )
    // VDismiss runs only when the fade ends, and onAnimationEnd also fires after a cancel.
    objectAnimator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            VDismiss(this@alphaDismiss)
        }
    })
    objectAnimator.duration = durations
    objectAnimator.start()
    return objectAnimator
}

/**
 * 公共点击操作
 * @param action Function0<Unit>
 */
fun View.onClickPro(action: () -> Unit) {
    onClick {
        action()
    }
}


/**
 * 点击先执行缩放，结束后再响应
 * @param action Function0<Unit>
 */
fun View.onClickScale(action: () -> Unit) {
    // The action waits for the pulse: scaleX and scaleY go from 1 to 1.1 and back before action
    // runs.
    onClickPro({
        scalePulse {
            action()
        }
    })
}

/**
 * 添加多个属性动画缩放效果
 */
fun View.scalePulse(action: () -> Unit) {
    // No duration is set, so the animator's default length applies.
    val  objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat ("scaleX", 1f, 1.1f, 1f)
        , PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f))
    objectAnimator.addListener(object : AnimatorListenerAdapter()  {
        override fun onAnimationEnd(animation: Animator) {
            action.invoke()
        }
    })
    objectAnimator.start()
}


/**
 * 信息提示
 */

//默认提示音
fun sound() {
    val notificationUri =
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    val r =
        RingtoneManager.getRingtone(AppContext, notificationUri)
    // Plays the default notification ringtone once through the application context.
    r.play()
}

/**
 * 快速点击，拦截事件
 * @param action Function0<Unit>
 */
fun View.clickFast(action: () -> Unit) {

    // 连点响应处理事件
    var exitTime = 0L
    // A click within 1000 ms of the previous one is dropped, and it also moves the window forward.
    // For example, clicks at 0, 800 and 1600 ms run the action only once.
    onClick {
        if (exitTime != 0L && System.currentTimeMillis() - exitTime <= 1000) {
            exitTime = System.currentTimeMillis()
            Logger.e("快速点击，拦截事件")
            return@onClick
        }
        exitTime =System.currentTimeMillis()
        action()
    }
}
