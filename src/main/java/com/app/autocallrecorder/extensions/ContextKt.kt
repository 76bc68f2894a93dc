/*
 * Gives any Context a config property that builds a fresh Config from the application context on
 * every read.
 */
package com.app.autocallrecorder.extensions

import android.content.Context
import com.app.autocallrecorder.utils.Config

val Context.config: Config get() = Config.create(applicationContext)
