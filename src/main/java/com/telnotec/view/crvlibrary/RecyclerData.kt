/*
 * Contract for pushing a list of untyped items into an implementer.
 */
package com.telnotec.view.crvlibrary

interface RecyclerData {

    fun update(data: List<Any>)
}
