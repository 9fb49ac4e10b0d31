/*
 * Plain data holder for one city's id, name, creation time, time zone and status.
 */
package com.brataza.app.model

class CityEntity {
    var city_id = 0
    var city_name = ""
    var city_create_at = 0
    var city_time_zone = ""
    var city_status = 0
}
