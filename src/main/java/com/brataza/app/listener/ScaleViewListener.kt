/*
 * Callback interface with separate hooks for zooming out and zooming in.
 */
package com.brataza.app.listener

interface ScaleViewListener {
    fun onZoomOut()
    fun onZoomIn()
}
