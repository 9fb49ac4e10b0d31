/*
 * Tree node for course stations; `course` and `station` hold child SiteEntity lists that stay null
 * until set, so nesting is built by assignment.
 */
package com.brataza.app.model

import java.util.ArrayList

class SiteEntity {

    var course_station_id: Int = 0
    var course_station_pid: Int = 0
    var course_station_name: String = ""
    var course_station_status: Int = 0
    var level: Int = 0
    var course_type: Int = 0
    var course_id: Int = 0
    var course_station1: Int = 0
    var course_station2: Int = 0
    var course_name: String = ""

    var new: Boolean = false

    var course: ArrayList<SiteEntity>? = null

    var station: ArrayList<SiteEntity>? = null
    /**
     * Defaults to 2, unlike the other Int fields, which start at 0.
     */
    var isNowCourse: Int = 2


}
