/*
 * Holds one service record. Times and the note stay strings, while the week number and log id are
 * integers that default to 0.
 */
package com.brataza.app.model

class ServiceEntity {

    var service_id: String = ""
    var service_name: String = ""
    var service_status: String = ""
    var service_week_start_time: String = ""
    var service_week_end_time: String = ""
    var service_week_num: Int = 0
    var service_week_log_id: Int = 0
    var user_service_time: String = ""
    var user_service_note: String = ""
}
