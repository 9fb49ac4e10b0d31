/*
 * List item with text, a float unit and two boolean flags.
 */
package com.brataza.app.model

class SincereEntity {

    var title = ""
    var content = ""
    var unit: Float = 0.toFloat()


    var selected: Boolean = false
    var performAnim: Boolean = false

    /**
     * Each constructor sets only its own fields and the rest keep their defaults; this one leaves
     * unit at 0f and both flags false.
     */
    constructor(
            title: String,
            content: String) {
        this.title = title
        this.content = content
    }

    /**
     * Here title stays empty and unit stays 0f.
     */
    constructor(content: String, selected: Boolean) {
        this.content = content
        this.selected = selected
    }

    /**
     * Here title stays empty and selected stays false.
     */
    constructor(content: String, unit: Float) {
        this.content = content
        this.unit = unit
    }
}
