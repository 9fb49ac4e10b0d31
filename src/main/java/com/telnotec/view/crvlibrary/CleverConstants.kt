/*
 * Integer scroll-phase codes. Their values don't follow phase order: scrolling is 1 and stop is 2.
 */
package com.telnotec.view.crvlibrary

object CleverConstants {
    const val SCROLL_STATE_SCROLLING = 1

    const val SCROLL_STATE_START = 0

    const val SCROLL_STATE_STOP = 2
}
