/*
 * Click callback that receives a view together with an integer id.
 */
package com.telnotec.view.crvlibrary

import android.view.View

interface EmptyViewListener {

    fun onClick(viewId: Int, view: View)
}
