/*
 * Callback interface that receives the BubblesEntity chosen by a click.
 */
package com.brataza.app.listener

import com.brataza.app.model.BubblesEntity

interface ArtClickListener {
    fun onArtClick(entity: BubblesEntity)
}
