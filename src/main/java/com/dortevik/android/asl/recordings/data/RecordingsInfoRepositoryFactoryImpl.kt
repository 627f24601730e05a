/*
 * Wires a new repository to a fresh data source on every getInstance call, so callers never share
 * instances.
 */
package com.dortevik.android.asl.recordings.data

import com.dortevik.android.asl.recordings.domain.repositories.RecordingsInfoRepository
import com.dortevik.android.asl.recordings.domain.repositories.RecordingsInfoRepositoryFactory

class RecordingsInfoRepositoryFactoryImpl : RecordingsInfoRepositoryFactory {

    override fun getInstance(): RecordingsInfoRepository {
        return RecordingsInfoRepositoryImpl(RecordingsInfoDataSource())
    }
}
