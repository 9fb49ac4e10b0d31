/*
 * Global Context wrapping ApplicationInstance; usable only after MainApplication.onCreate assigns
 * it.
 */
package com.brataza.app

import android.content.ContextWrapper

object AppContext : ContextWrapper(ApplicationInstance)
