/*
 * Plain data holder for one course's study counts over weeks, months, team and class. It also
 * holds two daily click counts stored as strings and an optional list of CourseEntity.
 */
package com.brataza.app.model

import java.util.ArrayList

class CommEntity {
    var course_id = 0
    var course_name = ""
    var allstudy_week_log_id = 0
    var twelveWeeksStudy = 0
    var twelveMonthStudy = 0
    var teamStudy = 0
    var classStudy = 0
    var teamStudyTwelveWeek = 0
    var classStudyTwelveWeek = 0
    var teamStudyTwelveMonth = 0
    var classStudyTwelveMonth = 0
    var click_num_daily1 = ""
    var click_num_daily2 = ""
    var courseList: ArrayList<CourseEntity>? = null
}
