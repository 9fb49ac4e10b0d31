/*
 * Holds arrays and a title; reading sincereListArr before assigning it throws.
 */
package com.brataza.app.model

class WithHeartData {
    var isShowArr :Array<Boolean> = arrayOf()
    var topArr :Array<Int> = arrayOf()
    var subTitleArr :Array<Int> = arrayOf()
    var title = ""
    var graduation = 0
    lateinit var sincereListArr :Array<Int>
}
