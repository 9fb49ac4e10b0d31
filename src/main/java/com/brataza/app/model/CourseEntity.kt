/*
 * Mutable holder for one course station record; every field starts at 0, an empty string or false,
 * so unset values never read as null.
 */
package com.brataza.app.model

class CourseEntity {

    var length: Int = 0
    var course_station_id: String = ""
    var course_station_pid: String = ""
    var course_station_name: String = ""
    var course_station_create_at: String = ""
    var course_station1: String = ""
    var course_station2: String = ""
    var course_name: String = ""
    var course_type: String = ""
    var course_id: String = ""
    var allstudy_week_log_id: String = ""
    var count: Int = 0
    var course_station_level:String=""

    /**
     * isHasChild is an Int flag, not a Boolean, so callers test it numerically; it starts at 0.
     */
    var isHasChild: Int = 0
    var select: Boolean = false

}
