/*
 * Mutable holder for one scored practice result, with fields defaulting to 0 or an empty string.
 */
package com.brataza.app.model

import java.util.ArrayList

class HeartEntity {

    var detection_level: Int = 0
    var mind_practice_id: String = ""
    var mind_practice_name: String = ""
    var mind_practice_short_name: String = ""
    var mind_practice_exam: String = ""
    var mp_level_id: String = ""
    /**
     * The score is kept as text, so callers must parse it before doing arithmetic.
     */
    var score: String = ""
    var score_name: String = ""
    var level: String = ""
    var level_name: String = ""
    var mp_level_intro: String = ""
    var mp_level_intro_type: String = ""
    /**
     * Nested results of the same type; this is null until assigned, so check it before iterating.
     */
    var scoreInfo: ArrayList<HeartEntity>? = null
    var tagId: Int = 0
}
