/*
 * Returns a RecordingsInfoRepository for callers to use.
 */
package com.dortevik.android.asl.recordings.domain.repositories

interface RecordingsInfoRepositoryFactory {
    fun getInstance(): RecordingsInfoRepository
}
