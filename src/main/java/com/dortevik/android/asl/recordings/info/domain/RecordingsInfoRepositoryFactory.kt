/*
 * Supplies the RecordingsInfoRepository instance that callers obtain through getInstance.
 */
package com.dortevik.android.asl.recordings.info.domain

internal interface RecordingsInfoRepositoryFactory {
    fun getInstance(): RecordingsInfoRepository
}
