/*
 * Holds one week's schedule values; week_days nests further WeekEntity objects and stays null
 * until set.
 */
package com.brataza.app.model

import java.util.ArrayList

class WeekEntity {
    /**课程时间检索id*/
    var fc_week_log_id = 1
    /**周课程开始时间*/
    var fc_week_start_time = ""
    /**周课程结束时间*/
    var fc_week_end_time = ""
    var fc_week_num = "0"
    var week_day = ""
    var is_fixedcourse = 1

    var week_days: ArrayList<WeekEntity>? = null
}
