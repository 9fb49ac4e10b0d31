/*
 * Turns label taps into expanding and collapsing child sites in the list shared with curveRealize.
 * onTouchEvent hit-tests clickPoint, then inserts a station's or course's children via addOther or
 * removes them via clearOtherSite or clearCourseSite, and each path ends in
 * curveRealize.animSports. mClickText tracks expanded labels and mAddSiteList tracks inserted
 * sites, so the removal paths rely on both staying in step.
 */
package com.brataza.app.ui.view.curve

import android.view.MotionEvent
import com.orhanobut.logger.Logger
import com.brataza.app.model.ClickEntity
import com.brataza.app.model.SiteEntity
import kotlin.math.abs

class CurveTouchEvent(
    private val clickPoint: ArrayList<ClickEntity>,
    private val curveRealize: CurveRealize,
) {
    /**
     * Insertion index of the last expanded station, used to tell whether its added entries sit
     * before a newly tapped one.
     */
    private var mLastPosition = 0
    var isAdd = false
    var mCurrentGroupId = 0

    /**
     * Texts of the labels currently expanded; tapping one of them again collapses it.
     */
    private var mClickText = ArrayList<String>()

    private var mFactor = 0f
    private var mLastFactor = 0f
    var mExpandLevel: Int = 1
    private var mToggle = false

    private var mLastEntity: ClickEntity? = null

    /**
     * True when touch lies in the range from..to, e.g. click(5, 3, 8) is true.
     */
    private fun click(touch: Int, from: Int, to: Int): Boolean {
        return (from <= touch && to >= touch)
    }

    /**
     * Inserts the children in reverse order at position and marks all but those with isNowCourse 2
     * as new. It then animates growth by one tenth per child, so four sites give 0.4. A null list
     * leaves mFactor unchanged but still animates.
     */
    private fun addOther(position: Int, list: ArrayList<SiteEntity>?) {
        list?.reversed()?.apply {
            forEach {
                if (it.isNowCourse != 2) {
                    it.new = true
                }
            }
            mSiteList.addAll(position, this)
            mAddSiteList.addAll(this)
            val factor = (this.size) / 10f
            if (mExpandLevel != 1) {
                mLastFactor = factor
            }
            mFactor = factor
        }

        mToggle = true
        curveRealize.animSports(mToggle, mFactor)
    }

    private fun clearOtherSite() {
        mAddSiteList.forEach {
            mSiteList.remove(it)
        }
        mAddSiteList.forEach {
            it.new = false
        }
        mAddSiteList.clear()
        mClickText.clear()
        mExpandLevel = 1
        mLastPosition = 0
        mLastFactor = 0f

        mToggle = false
        // Shrinks by however far the curve has grown beyond its original factor.
        mFactor = abs(curveRealize.mOriginalFactor - curveRealize.lineFactor)
        curveRealize.animSports(mToggle, mFactor)
        Logger.e("清除其他数据")
    }

    private fun clearCourseSite() {
        mLastEntity?.let {
            mClickText.remove(it.text)
        }
        mAddSiteList.filter {
            it.level == 3
        }.apply {
            forEach {
                mSiteList.remove(it)
                mAddSiteList.remove(it)
            }
        }
        mExpandLevel = 2

        mToggle = false
        curveRealize.animSports(mToggle, mFactor)

        Logger.e("清除课程数据")
    }

    private fun removeCourse(list: List<SiteEntity>) {
        list.forEach {
            mSiteList.remove(it)
            mAddSiteList.remove(it)
        }
    }

    /**
     * Read from curveRealize once, on first use; a later reassignment of that property is not
     * picked up here.
     */
    private val mSiteList by lazy {
        curveRealize.mSiteList
    }

    private val mAddSiteList = arrayListOf<SiteEntity>()

    /**
     * A press on a site's label is taken; lifting on it expands that station's sites, or collapses
     * them when already expanded. Course labels (level 3) do nothing.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        // The hit box spans the label's width and the 30 pixels above its y, so a label at y 200
        // accepts y from 170 to 200.
        val index = clickPoint.indexOfFirst { click(x, it.x, it.x + it.width) && click(y, it.y - 30, it.y) }
        if (index < 0) return false
        // Taking the down event lets the matching up event arrive.
        if (event.action == MotionEvent.ACTION_DOWN) return true
        val value = clickPoint[index]
        if (event.action != MotionEvent.ACTION_UP || value.level == 3) return false
        if (value.text in mClickText) {
            isAdd = false
            curveRealize.pathBack()
            if (value.level == 1) clearOtherSite() else clearCourseSite()
            return false
        }
        isAdd = true
        mCurrentGroupId = value.groupId
        // With study 1 the next level is opened, so a level 2 label gives 3.
        mExpandLevel = if (value.study == 1) value.level + 1 else value.level
        if (value.level == 1) {
            mClickText.clear()
            curveRealize.lineFactor = curveRealize.mOriginalFactor
            mAddSiteList.forEach { mSiteList.remove(it) }
            // Removing the entries added before shifts later ones back by their count.
            var position = index
            if (mAddSiteList.isNotEmpty() && mLastPosition <= position) position -= mAddSiteList.size
            mAddSiteList.clear()
            addOther(position, mSiteList[position].station)
            mLastPosition = position
        } else {
            // Courses shown for the previous level 2 label are captured before addOther, so they
            // can be dropped after the new ones are in.
            val courseAll = mAddSiteList.filter { it.level == 3 }
            mLastEntity?.let { if (it.level == 2) mClickText.remove(it.text) }
            // The courses removed below give their share back at once; addOther then sets mFactor anew.
            if (courseAll.isNotEmpty()) curveRealize.lineFactor -= mLastFactor
            addOther(index, mSiteList[index].course)
            removeCourse(courseAll)
        }
        mLastEntity = value
        mClickText.add(value.text)
        return true
    }
}
