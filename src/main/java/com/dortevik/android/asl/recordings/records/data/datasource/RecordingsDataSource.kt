/*
 * Source of paged recordings, filtered by an optional start key and time range, and of media URLs.
 */
package com.dortevik.android.asl.recordings.records.data.datasource

interface RecordingsDataSource {
    @Throws(Exception::class)
    suspend fun getRecordings(accountId: String, userId: String, key: String?, from: Long?, to: Long?): RecordingsContainer
    fun getMediaUrl(accountId: String, userId: String, mediaId: String): String
}
