package com.ironsource.sdk.utils.a

import java.io.InputStream

/**
 * Opens a stream for a URL; [b] opens it straight from the network.
 */
interface a_2 {
    fun a(url: String): InputStream
}
