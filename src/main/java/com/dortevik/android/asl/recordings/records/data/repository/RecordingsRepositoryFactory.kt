/*
 * Chooses the recordings backend each time a repository is created. It uses the Kazoo data source
 * when the RECORDINGS_KAZOO_API toggle is enabled and RecordingsDataSourceOomaImpl otherwise. The
 * toggle is read only here, so a repository that already exists keeps its source.
 */
package com.dortevik.android.asl.recordings.records.data.repository

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.recordings.records.data.datasource.kazoo.RecordingsDataSourceKazooImpl
import com.dortevik.android.asl.recordings.records.data.datasource.ooma.RecordingsDataSourceOomaImpl
import com.dortevik.android.asl.recordings.records.domain.repository.RecordingsRepository

class RecordingsRepositoryFactory {

    fun create(): RecordingsRepository =
        RecordingsRepositoryImpl(
            if (Feature.RECORDINGS_KAZOO_API.isEnabled)
                RecordingsDataSourceKazooImpl()
            else
                RecordingsDataSourceOomaImpl()
        )

}
