/*
 * Shows an attendance card with two faces, rlPositive and rlReverse, which the tvMoreData and
 * ivCourseClose clicks swap through toggle. initView wires those clicks and the missed-course
 * list, then loads data with getData. getData fills the attendance labels, four CommStudyDataView
 * rings and the course list from the first entry of the GET_ALL_STUDY_LOG response. Tapping
 * tvCompleteBt in a row sends that row's log id to MAKE_UP_MISSED_LESSON, and on success getData
 * reloads the whole card. mCourseList is shared by the row click handler and the response handler.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.adapter.CourseMissingAdapter
import com.brataza.app.model.CommEntity
import com.brataza.app.model.CourseEntity
import com.brataza.app.model.DataListModel
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.onClickPro
import com.telnotec.baseadapter.ViewOnItemChildClick
import com.telnotec.utils.vhlibrary.VColor
import com.telnotec.view.crvlibrary.CleverRecyclerView

class CommStudyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DataCardView(context, attrs, defStyleAttr) {
    override fun getLayoutId(): Int {
        return R.layout.view_comm_study
    }

    /**
     * Backing list for the missed-course rows; getData clears and refills it, and row clicks index
     * into it to find the log id.
     */
    private val mCourseList = ArrayList<CourseEntity>()

    override fun initView() {
        // The two click handlers pass the same pair of faces to toggle in opposite order.
        findViewById<TypefaceTextView>(R.id.tvMoreData).onClickPro {
            toggle(findViewById<RelativeLayout>(R.id.rlPositive), findViewById<RelativeLayout>(R.id.rlReverse))
        }
        findViewById<ImageView>(R.id.ivCourseClose).onClickPro {
            toggle(findViewById<RelativeLayout>(R.id.rlReverse), findViewById<RelativeLayout>(R.id.rlPositive))
        }
        val cMissingAdapter = CourseMissingAdapter(this)
        findViewById<CleverRecyclerView>(R.id.rvCourseMissing).buildVerticalLayout(
            cMissingAdapter
        )
        findViewById<CleverRecyclerView>(R.id.rvCourseMissing).builder.recyclerView.isNestedScrollingEnabled =
            true
        cMissingAdapter.setOnChildClick(object : ViewOnItemChildClick {
            override fun setOnChildClick(v: View, position: Int) {
                // position is used directly as an index into mCourseList, the list last passed to
                // the list builder's setData.
                completeCourse(mCourseList[position].allstudy_week_log_id)
            }

            override fun setOnChildLongClick(v: View?, position: Int) {
            }
        }, R.id.tvCompleteBt)
        getData()
    }

    private fun getData() {
        // The request is sent with an empty parameter map.
        val params = HashMap<String, String>()
        mActivity.getOkHttpJsonRequest(
            Constant.GET_ALL_STUDY_LOG,
            params,
            object : RequestCallBackImp<DataListModel<CommEntity>>() {
                override fun onHttpSuccess(data: DataListModel<CommEntity>) {
                    // A null or empty list leaves the card unchanged; otherwise only the first
                    // entry is used.
                    if (!data.data.isNullOrEmpty()) {
                        data.first.also {
                            // Any nonzero value counts as attended; the flag selects both the
                            // label text and which of the two colors VColor applies.
                            val teamBin = it.teamStudy != 0
                            val classBin = it.classStudy != 0
                            findViewById<TypefaceTextView>(
                                R.id.tvGroupState
                            ).VColor(R.color.color_32cd, R.color.color_ff76, teamBin)
                                .text = if (teamBin) "已出勤" else "未出勤"
                            findViewById<TypefaceTextView>(
                                R.id.tvClassState
                            ).VColor(R.color.color_32cd, R.color.color_ff76, classBin)
                                .text = if (classBin) "已出勤" else "未出勤"
                            // Week rings use the first gradient pair and month rings the second;
                            // team and class rings share the denominators twelveWeeksStudy and
                            // twelveMonthStudy.
                            findViewById<CommStudyDataView>(R.id.vTwelveWeek).setData(
                                it.teamStudyTwelveWeek,
                                it.twelveWeeksStudy, true
                            )
                            findViewById<CommStudyDataView>(R.id.vTwelveMonth).setData(
                                it.teamStudyTwelveMonth,
                                it.twelveMonthStudy, false
                            )
                            findViewById<CommStudyDataView>(R.id.vTwelveWeekClass).setData(
                                it.classStudyTwelveWeek,
                                it.twelveWeeksStudy, true
                            )
                            findViewById<CommStudyDataView>(R.id.vTwelveMonthClass).setData(
                                it.classStudyTwelveMonth,
                                it.twelveMonthStudy, false
                            )

                            // Cleared before refilling so a reload after completeCourse does not
                            // duplicate rows; a null courseList leaves the list empty.
                            mCourseList.clear()
                            it.courseList?.let { mCourseList.addAll(it) }
                            findViewById<CleverRecyclerView>(R.id.rvCourseMissing).builder.setData(
                                mCourseList
                            )
                        }
                    }
                }
            })
    }

    private fun completeCourse(allstudy_week_log_id: String) {
        mActivity.getOkHttpJsonRequest(
            Constant.MAKE_UP_MISSED_LESSON,
            hashMapOf("allstudy_week_log_id" to allstudy_week_log_id),
            object : RequestCallBackImp<DataListModel<CommEntity>>() {
                override fun onHttpSuccess(data: DataListModel<CommEntity>) {
                    // The response body is not read; a full reload refreshes the labels, rings and
                    // course list.
                    getData()
                }
            })
    }

}
