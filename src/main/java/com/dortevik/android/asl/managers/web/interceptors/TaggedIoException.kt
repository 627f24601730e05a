/*
 * An IOException that keeps the failed one's message and cause and adds a request id.
 */
package com.dortevik.android.asl.managers.web.interceptors

import java.io.IOException

class TaggedIoException(
    val original: IOException,
    val requestId: Long
) : IOException(original.message, original)
