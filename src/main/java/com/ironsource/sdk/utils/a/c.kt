/*
 * Loads a Drawable from an HTTPS URL or a local file path and wraps the outcome in a Result
 * instead of throwing. HTTPS strings go through b, which reads from the stream source a (by
 * default object b, which opens URL streams). Any other string is treated as a file path.
 */
package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import java.io.File
import java.io.IOException

class c(
    connectionFactory: a_2 = b
) : d {

    @JvmField
    val a: a_2 = connectionFactory

    override fun a(url: String): Result<Drawable> {
        return try {
            return if (URLUtil.isHttpsUrl(url)) {
                b(url)
            } else {
                val file = File(url)
                if (file.exists()) {
                    Drawable.createFromPath(file.path)?.let {
                        Result.success(it)
                    } ?: Result.failure(Exception("failed to create a drawable"))
                } else {
                    Result.failure(Exception("file does not exists"))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    @Throws(IOException::class)
    fun b(url: String): Result<Drawable> {
        // use closes the stream even if decoding throws, and the last path segment of the URL is
        // passed as the drawable's source name.
        val drawable = a.a(url).use {
            Drawable.createFromStream(it, File(url).name)
        }

        return if (drawable != null) {
            Result.success(drawable)
        } else {
            Result.failure(Exception("failed to create a drawable"))
        }
    }
}
