/*
 * Serves a fixed WebVTT string to ExoPlayer as in-memory bytes, creating a new source on every
 * request.
 */
package com.dortevik.mobile.ui.base.media.vtt

import com.google.android.exoplayer2.upstream.ByteArrayDataSource
import com.google.android.exoplayer2.upstream.DataSource

class WebVttDataSourceFactory(private val webVttString: String) : DataSource.Factory {
    override fun createDataSource(): DataSource {
        // Kotlin's toByteArray encodes the string as UTF-8.
        val data = webVttString.toByteArray()
        return ByteArrayDataSource(data)
    }
}
