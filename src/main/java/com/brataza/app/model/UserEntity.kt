/*
 * Plain mutable holder for user, schedule, course, boat, medal and app version values, with no
 * methods; callers read and write each property directly. Most properties start at zero, false or
 * an empty string, so an unfilled object reads as blank values rather than failing, while the two
 * list properties start as null.
 */
package com.brataza.app.model

import java.util.ArrayList

class UserEntity {
    var id = 0
    var click: Boolean = false
    var workrest_id = 0

    var workrest_time = 0L

    var workrest_type = 0

    var workrest_type1 = 0

    var workrest_cycle = 0
    var workrest_length = 0

    var workrest_starttime = 0L

    var workrest_starttime_class = 0L

    var workrest_starttime_team = 0L


    var workrest_alert = 0
    /**
     * Holds nested entries of this same class, so one object can carry a list of children with the
     * same fields; it stays null until assigned, so callers must null-check before iterating.
     */
    var workrestList: ArrayList<UserEntity>? = null

    var user_id = ""
    var user_token = ""
    var userName = ""
    var url = ""
    var code = ""
    var user_status = ""
    var user_mobile = ""
    var user_nickname = ""
    var user_headimage = ""
    var city_name = ""
    var course_station_name1 = ""
    var course_station_name2 = ""
    var course_name = ""
    var course_period = ""
    var course_id = 0
    var user_email = ""
    var user_class = 0
    /**
     * This is the only integer property here that starts at 1 instead of 0.
     */
    var user_identity = 1

    var boat_id = ""
    var boat_title = ""
    var boat_image = ""
    var boat_intro = ""
    var ishas = ""

    var medal_id = ""
    var medal_title = ""
    var medal_image = ""
    var medal_intro = ""

    /**徽章状态*/
    var lightUp = 0
    var unLightUp = 0

    var user_medal_level = 0
    var user_medal_level_num = 0

    var user_study_status = 0

    var user_medal_running_days = 0
    var user_medal_running_days_intro = ""

    var workrest_weeks = ""
    var dates = ""
    var rDay = 0
    var rMonth = 0
    var rYear = 0
    var rw_name = ""
    var rw_id = 0
    var rw_status = 0
    var rw_create_at = 0
    var is_test = 0
    /**
     * A list of lists of this same class, where each inner list groups several entries; it is null
     * until assigned.
     */
    var rw_content: ArrayList<ArrayList<UserEntity>>? = null
    var is_open = 0
    var lifeOceanVideoUrl =""
    var lifeOceanVideoName =""
    var version_number_android =""
    var version_url_android =""
    var version_course_update_time = 0L
    var medalImg5=0
    var medalImg4=0
    var medalImg3=0
    var medalImg2=0
    var medalImg1=0
    var medalImg0=0
    var medalLv5=0
}
