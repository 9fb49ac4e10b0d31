/*
 * Plain holder of tag and practice fields; every string defaults to empty and both state counters
 * default to 0.
 */
package com.brataza.app.model

class PersonModel {
    var mp_tag_id: String = ""
    var mp_tag_name: String = ""
    var currentState: Int = 0//当前水平
    var lastState: Int = 0//上次水平
    var mind_practice: String = ""
    var mind_practice_id: String = ""
    var mind_practice_name: String = ""
    var mind_practice_short_name: String = ""
}
