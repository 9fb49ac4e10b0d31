/*
 * Callback interface that receives a text string on a click.
 */
package com.brataza.app.listener

interface WithHeartListener {
    fun onWithHeartClick(text: String)
}
