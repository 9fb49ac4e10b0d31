/*
 * Drives CurveView by animating named properties with ObjectAnimator. initRay builds one animator
 * that sweeps the ray along the points; when it ends, the ray fades out and a delayed post replays
 * it, so rays repeat until destroy. animSports fades the site in and slides the curve by a signed
 * distance at the same time, and when the slide ends it calls menuTran. menuTran shows the
 * navigation view and moves the menu from its current translation to the selected site's Y.
 */
package com.brataza.app.ui.view.curve

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.animation.LinearInterpolator
import com.orhanobut.logger.Logger
import com.brataza.app.model.PointEntity
import com.brataza.app.u.alphaShow
import java.util.ArrayList

/**
 * 功能： 动画
 */

class CurveAnimation(private val curveView: CurveView, private val curveRealize: CurveRealize) {
        /**
         * With 100 points the ray factor runs from 0 to 100 - 21 = 79; with fewer than 21 points
         * the end value is negative.
         */
        private val mRayLength = 20
        private val mRayDelayed = 20000L
        private val mRayBlankingAnim = ObjectAnimator.ofInt(curveView, "RayAlpha", 255, 0)
        private lateinit var mRayStartAnim :ObjectAnimator
        private val mRunnable = object : Runnable {
                override fun run() {
                        sendUpRay()
                }
        }
        /**
         * Posts the next ray; a Handler made this way uses the looper of the thread that builds
         * this object.
         */
        private val mTimer = Handler()

        /** 正向动画  智慧点**/
        fun pathForward() {
                val animator = ObjectAnimator.ofFloat(curveView, "pathForward", 1f, 0f)
                animator.duration = 1000
                animator.start()
        }

        /** 反向动画  智慧点**/
        fun pathBack() {
                val animator = ObjectAnimator.ofFloat(curveView, "pathBack", 0f, 1f)
                animator.duration = 1000
                animator.start()
        }

        /** 初始化  上行光束  **/
        fun initRay(allPoint: ArrayList<PointEntity>) {
                val mAnimator = ObjectAnimator.ofInt(curveView, "rayFactor", 0, allPoint.size - (mRayLength + 1))
                mAnimator.duration = 2000
                mAnimator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                                // The fade takes the alpha from 255 to 0. Twenty seconds later the
                                // runnable sets it back to 255 and replays the same animator, so
                                // the cycle goes on until destroy.
                                mRayBlankingAnim.start()
                                //发送下一条
                                mTimer.postDelayed(mRunnable, mRayDelayed)
                        }
                })
                mRayStartAnim =mAnimator
                sendUpRay()
        }

        /** 发射 光束*/
        private fun sendUpRay() {
                // initRay must run first: it sets mRayStartAnim, and this lateinit access throws
                // if it has not been set.
                curveView.mRayAlpha = 255
                mRayStartAnim.start()
        }

        /** 滑动到下一个点   （动画）**/
        fun animSports(mToggle: Boolean, mFactor: Float) {
                var factor = mFactor
                // When mToggle is false the direction is reversed: with lineFactor 300 and mFactor
                // 50 the curve animates from 300 to 350, or from 300 to 250.
                if (!mToggle) { factor = -mFactor }
                /** 闪烁的时候  设计栏 透明度 **/
                val flickerDuration = 1000
                ObjectAnimator.ofInt(curveView, "siteAlpha", 0, 255).run {
                        duration = flickerDuration.toLong()
                        start()
                }

                /** 副线条 产生距离区间 **/
                //起点 ： 当前线条长度
                val start = curveRealize.lineFactor
                //结束位置 ： 当前线条长度 + 移动线条的长度
                val end: Float = start + factor
                Logger.e("长度区间      $start        $end")
                // Runs alongside the 1000 ms siteAlpha fade-in; only the end of this slide starts
                // menuTran.
                ObjectAnimator.ofFloat(curveView, "curveSports", start, end).run {
                        duration = flickerDuration.toLong()
                        addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator?) {
                                        menuTran()
                                }
                        })
                        start()
                }
        }

        fun menuTran() {
                curveRealize.mNavigationView.alphaShow(1000)
                curveRealize.reset()
                val translationY = curveRealize.mNavigationView.getTranslationY()
                val currentSiteY = curveRealize.mCurrentSiteY.toFloat()
                // 选定点的位置移动到目标位置
                ObjectAnimator.ofFloat(curveView, "menuTran", translationY, currentSiteY).run {
                        interpolator = LinearInterpolator()
                        start()
                }
        }

        fun destroy(){
                // Cancelling the ray ends it, which posts the next ray, so the post is removed after.
                if (::mRayStartAnim.isInitialized) mRayStartAnim.cancel()
                mRayBlankingAnim.cancel()
                mTimer.removeCallbacks(mRunnable)

        }

}
