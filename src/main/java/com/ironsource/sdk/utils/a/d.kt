package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable

/**
 * Loads a drawable from a URL or a local path; [c] is the implementation.
 */
interface d {
    fun a(url: String): Result<Drawable>
}
