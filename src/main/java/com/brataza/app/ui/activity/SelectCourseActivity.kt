/*
 * Lets the user drill down from course stations to a single course and hands the chosen course
 * back to the caller. On start, the first column is filled with the station list of the type
 * passed in the "id" extra. Tapping a station either loads its child stations into the second
 * column or, for a leaf station, loads courses straight into the third. mLevel records which
 * column the next station response fills, and classId and className hold the current course pick.
 * Confirming shows a dialog, then finishes with RESULT_OK and both values as extras.
 */
package com.brataza.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.FrameLayout
import android.widget.Toast
import com.jaeger.library.StatusBarUtil
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.adapter.SelectClass1Adapter
import com.brataza.app.adapter.SelectClass2Adapter
import com.brataza.app.adapter.SelectClass3Adapter
import com.brataza.app.base.BaseActivity
import com.brataza.app.model.CourseEntity
import com.brataza.app.model.DataListModel
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.AlertHintView
import com.brataza.app.ui.view.TypefaceTextView
import com.telnotec.baseadapter.ViewOnItemClick
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.crvlibrary.CleverRecyclerView
import com.telnotec.view.library.GraceAlertKt
import com.telnotec.view.library.GraceAlertManager

class SelectCourseActivity : BaseActivity() {
    private val layoutId = R.layout.activity_select_class

    /**
     * Empty means no course is picked; the confirm button checks this and shows a toast instead of
     * a dialog.
     */
    var classId = ""
    var className = ""
    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Routes getCourseStationList responses: 1 fills rvClass1 and any other value fills rvClass2.
     * A first-column tap sets it to 2, so every later station load lands in the second column.
     */
    private var mLevel = 1
    /**
     * Pixel width of the first column's background bitmap, decoded once on first use; it sizes
     * rvClass1 and drives the second column's padding and offset.
     */
    private val measuredWidth1 by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.bg_select_class1).width
    }

    private val measuredWidth2 by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.bg_select_class2).width
    }

    override fun initView() {
        StatusBarUtil.setTranslucentForImageView(this, null)
        click()
        initClassList()
    }

    override fun initData() {
        // Throws if the "id" extra is missing: the course type whose stations the first column
        // lists. It is no course, so classId stays empty until a course is tapped.
        getCourseStationList(intent.getStringExtra("id")!!)

        // The first column is exactly as wide as its background image.
        val layoutParams = findViewById<CleverRecyclerView>(R.id.rvClass1).layoutParams
        layoutParams.width = measuredWidth1
        findViewById<CleverRecyclerView>(R.id.rvClass1).layoutParams = layoutParams


        val layoutParams2 =
            findViewById<CleverRecyclerView>(R.id.rvClass2).layoutParams as FrameLayout.LayoutParams
        layoutParams2.width = measuredWidth2
        // Left padding is measuredWidth1 minus getDp(50), so the second column's items begin near
        // the first column's right edge; e.g. 600 and 150 give 450.
        findViewById<CleverRecyclerView>(R.id.rvClass2).setPadding(
            measuredWidth1 - getDp(50),
            getDp(30),
            getDp(80),
            getDp(40)
        )
        findViewById<CleverRecyclerView>(R.id.rvClass2).layoutParams = layoutParams2
        // Starts shifted left by half the first column's width, e.g. -300 for a 600 width; a
        // first-column tap resets it to 0 before the column is shown.
        findViewById<CleverRecyclerView>(R.id.rvClass2).translationX =
            -measuredWidth1 / 2F


        val layoutParams3 =
            findViewById<CleverRecyclerView>(R.id.rvClass3).layoutParams as FrameLayout.LayoutParams
        // Same scheme as the second column, keyed to measuredWidth2 minus getDp(60).
        findViewById<CleverRecyclerView>(R.id.rvClass3).setPadding(
            measuredWidth2 - getDp(60),
            getDp(30),
            getDp(40),
            getDp(40)
        )
        findViewById<CleverRecyclerView>(R.id.rvClass3).layoutParams = layoutParams3

    }


    private fun getCourseStationList(course_station_id: String) {
        val map = HashMap<String, String?>()
        map["course_station_id"] = course_station_id
        getOkHttpJsonRequest(Constant.GET_COURSE_STATION_LIST,
            map, object : RequestCallBackImp<DataListModel<CourseEntity>>() {
                override fun onHttpSuccess(data: DataListModel<CourseEntity>) {
                    // mLevel is read when the response arrives, not when the request is sent, so
                    // the target column depends on the last tap made before the reply.
                    if (mLevel == 1) {
                        findViewById<CleverRecyclerView>(R.id.rvClass1).builder.setData(data.data)
                    } else {
                        findViewById<CleverRecyclerView>(R.id.rvClass2).builder.setData(data.data)
                    }

                }
            })
    }

    private fun getCourseList(course_station_level: String, courseStationId: String) {
        // Shown before the request, so the third column appears before its courses arrive.
        VShow(findViewById<CleverRecyclerView>(R.id.rvClass3))
        val map = HashMap<String, String?>()
        map["type"] = "1"
        map["course_station_level"] = course_station_level
        map["course_station_id"] = courseStationId
        getOkHttpJsonRequest(Constant.GET_COURSE_LIST,
            map, object : RequestCallBackImp<DataListModel<CourseEntity>>() {
                override fun onHttpSuccess(data: DataListModel<CourseEntity>) {
                    // Replaces the whole third column, so any earlier course highlight is dropped
                    // from view.
                    findViewById<CleverRecyclerView>(R.id.rvClass3).builder.setData(data.data)
                }
            })
    }


    private fun initClassList() {
        val adapter1 = SelectClass1Adapter(this)
        findViewById<CleverRecyclerView>(R.id.rvClass1).buildVerticalLayout(adapter1)
        adapter1.setOnItemClick { _, position ->
            // Only the tapped item stays selected
            adapter1.getBaseData<CourseEntity>().forEachIndexed { index, it -> it.select = index == position }
            // Passing the same list back redraws the column with the new select flags.
            findViewById<CleverRecyclerView>(R.id.rvClass1).builder.setData(adapter1.baseData)
            val data = adapter1.getBaseData<CourseEntity>()[position]
            mLevel = 2
            findViewById<CleverRecyclerView>(R.id.rvClass2).translationX = 0F
            // Stations with children open the second column and hide the courses; leaf stations
            // skip the second column and list their courses directly.
            if (data.isHasChild == 1) {
                VShow(findViewById<CleverRecyclerView>(R.id.rvClass2))
                VDismiss(findViewById<CleverRecyclerView>(R.id.rvClass3))
                getCourseStationList(data.course_station_id)
            } else {
                getCourseList(
                    course_station_level = data.course_station_level,
                    courseStationId = adapter1.getBaseData<CourseEntity>()[position].course_station_id
                )
                // With the second column hidden, the third moves 100dp left to close the gap; a
                // later second-column tap moves it back to 0.
                findViewById<CleverRecyclerView>(R.id.rvClass3).translationX = -getDp(100F)
                VDismiss(findViewById<CleverRecyclerView>(R.id.rvClass2))
            }
            // A new station drops the course chosen before, so confirm asks for a course again.
            classId = ""
            className = ""
        }


        val adapter2 = SelectClass2Adapter(this)
        findViewById<CleverRecyclerView>(R.id.rvClass2).buildVerticalLayout(adapter2)
        adapter2.setOnItemClick { _, position ->
            adapter2.getBaseData<CourseEntity>().forEachIndexed { index, it -> it.select = index == position }
            mLevel = 3
            findViewById<CleverRecyclerView>(R.id.rvClass2).builder.setData(adapter2.baseData)
            // Undoes any shift left by a leaf station tapped in the first column.
            findViewById<CleverRecyclerView>(R.id.rvClass3).translationX = 0F
            // Courses are fetched with the tapped child station's own level and id.
            getCourseList(
                course_station_level = adapter2.getBaseData<CourseEntity>()[position].course_station_level,
                courseStationId = adapter2.getBaseData<CourseEntity>()[position].course_station_id
            )
            // The old course pick no longer belongs to the new course list, so confirm needs a
            // fresh tap.
            classId = ""
            className = ""
        }

        val adapter3 = SelectClass3Adapter(this)
        findViewById<CleverRecyclerView>(R.id.rvClass3).buildVerticalLayout(adapter3)
        // Only this column sets classId and className, copying them from the tapped course while
        // clearing every other item's flag.
        adapter3.setOnItemClick { _, position ->
            adapter3.getBaseData<CourseEntity>().forEachIndexed { index, it ->
                if (index == position) {
                    classId = adapter3.getBaseData<CourseEntity>()[index].course_id
                    className = adapter3.getBaseData<CourseEntity>()[index].course_name
                    it.select = true
                } else {
                    it.select = false
                }
            }
            // Redraws the list so the single selected course shows its highlight.
            findViewById<CleverRecyclerView>(R.id.rvClass3).builder.setData(adapter3.baseData)
        }
    }

    private fun click() {
        findViewById<TypefaceTextView>(R.id.tvSure).onClickScale {
            if (classId.isNotEmpty()) {
                val alert = GraceAlertKt(this)
                val view = AlertHintView(this)
                alert.setView(view)
                view.title = "是否确认选择\n$className"
                // The result is set only from the positive action; the screen then finishes and
                // hands classId and className back to the caller.
                view.onPositive(GraceAlertManager.getTextOk()) {
                    val intent = Intent()
                    intent.putExtra("classId", classId)
                    intent.putExtra("className", className)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                alert.show()

            } else {
                Toast.makeText(this, "请选择课程", Toast.LENGTH_SHORT).show()
            }


        }
    }


}
