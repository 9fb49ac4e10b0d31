/*
 * Weekly self-study schedule entry with reminder settings; each Int defaults to 0 and each String
 * to empty.
 */
package com.brataza.app.model

import java.util.ArrayList

class StudyEntity {

    var selfstudy_week_length: Int = 0
    var selfstudy_week_log_id: Int = 0
    var selfstudy_week_num: Int = 0
    var remind_status: Int = 0
    var selfstudy_week_start_time: String = ""
    var selfstudy_week_end_time: String = ""
    var remind_type: Int = 0
    var week_day: String = ""
    var remind_content: String = ""

    /**
     * Nested per-day entries of the same type; this is null rather than an empty list when unset.
     */
    var week_days: ArrayList<StudyEntity>? = null


}
