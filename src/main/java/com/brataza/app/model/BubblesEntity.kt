/*
 * Mutable data holder for a tag or practice item. It holds nested practice children and view state
 * such as selection, percentages and horizontal offset.
 */
package com.brataza.app.model

import java.util.ArrayList

class BubblesEntity {
    var mp_tag_id = 0
    var mp_tag_name = ""
    var mp_tag_status = 0
    var mind_practice_id = ""
    var is_zdc = 0
    var mind_practice_name = ""
    var mind_practice_short_name = ""
    var mind_practice_intro = ""
    var mind_practice_create_at = 0
    /**
     * Nested items of the same type; null when absent.
     */
    var mind_practice: ArrayList<BubblesEntity>? = null
    var occupySpace = 1
    var detection_level = 0
    var before_detection_level = 0
    var level = 2
    var isHas = 1
    var selected = false
    var percentage = 0.0f
    var percentage2 = 0.0f
    var percentage3 = 0.0f
    var moveX = -1.0f
    var viewType = 0
    var total_num = 0
}
