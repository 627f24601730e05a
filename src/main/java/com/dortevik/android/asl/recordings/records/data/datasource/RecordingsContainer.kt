/*
 * One page of recordings with the key to request the next page, null when absent.
 */
package com.dortevik.android.asl.recordings.records.data.datasource

import com.dortevik.android.asl.recordings.domain.models.RecordingDomainModel

data class RecordingsContainer(val recordings: List<RecordingDomainModel>, val nextStartKey: String?)
