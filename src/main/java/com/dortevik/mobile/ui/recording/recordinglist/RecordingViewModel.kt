/*
 * Holds the state of the recording list screen: it loads recordings for the current date range,
 * filters them by search text, and publishes the list, loading, refreshing, empty-state and error
 * flags as LiveData. Every load goes through getCdrs, which cancels any earlier load, fetches on
 * the IO dispatcher and then reapplies the search filter to the fresh list. Changing the date
 * range through onDataRangeSelected or onClearDateRangeClicked reloads only when the new range
 * differs from the current one. onCdrClick separately fetches media info for one recording and
 * emits an updated copy through recordingLiveData.
 */
package com.dortevik.mobile.ui.recording.recordinglist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.contacts.domain.contains
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.recordings.domain.interactor.RecordingsInteractor
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.recording.recordinglist.DateRange.Companion.isTheSame
import com.dortevik.mobile.ui.recording.recordinglist.DateRange.EmptyDateRange
import com.dortevik.mobile.viewmodelutils.postValue
import com.dortevik.mobile.viewmodelutils.set
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

private const val LOG_TAG = "RecordingViewModel"

class RecordingViewModel : ViewModel() {

    private val interactor = RecordingsInteractor()
    private var fullRecordingList = mutableListOf<RecordingWithContactDomainModel>()
    private var searchText: String = ""
    private var cdrsJob: Job? = null

    /**
     * The setter is the only place the range text is published, and a range equal to the current
     * one by isTheSame neither updates dateRangeLiveData nor starts a reload.
     */
    private var dateRange: DateRange = EmptyDateRange()
        set(value) {
            if (!field.isTheSame(value)) {
                field = value
                dateRangeLiveData.set(value.convertToText())
                getCdrs()
            }
        }

    val recordingListLiveData: LiveData<List<RecordingWithContactDomainModel>> = MutableLiveData()
    val error = SingleLiveEvent<Error>()
    val refreshing: LiveData<Boolean> = MutableLiveData()
    val loading: LiveData<Boolean> = MutableLiveData()
    val searchNoResult: LiveData<Boolean> = MutableLiveData()
    val noContent: LiveData<Boolean> = MutableLiveData()
    val recordingLiveData: LiveData<RecordingWithContactDomainModel> = MutableLiveData()
    val dateRangeLiveData: LiveData<String?> = MutableLiveData(null)

    init {
        getCdrs()
    }

    fun refreshCdrs() {
        getCdrs()
    }

    fun onCdrClick(recording: RecordingWithContactDomainModel) {
        viewModelScope.launch {
            // The loading flag acts as a guard, so a second tap while media info is still being
            // fetched is ignored.
            if (loading.value == true) {
                ASLog.d("$LOG_TAG onCdrClick: A record loading is already in progress, ignore")
                return@launch
            }

            ASLog.d("$LOG_TAG onCdrClick: Loading recording, recordId = ${recording.id}")
            loading.set(true)
            val mediaIds = recording.mediaInfoList.map { it.mediaId }
            val result = interactor.getRecordingMediaInfo(recording.id, mediaIds)
            loading.set(false)

            when (result) {
                is Result.Success -> {
                    val mediaInfoList = result.data
                    // A null or empty media list is reported as IncorrectDataError instead of
                    // emitting a recording with nothing to play.
                    if (mediaInfoList?.isNotEmpty() == true) {
                        recordingLiveData.set(recording.copy(mediaInfoList = mediaInfoList))
                    } else {
                        error.postValue(Error.IncorrectDataError)
                    }
                }
                is Result.Failure -> error.postValue(result.error)
            }
        }
    }

    fun onSearch(text: String) {
        searchText = text
        applySearchFilter()
    }

    fun onClearDateRangeClicked() {
        dateRange = EmptyDateRange()
    }

    private fun filterCdrs(text: String): List<RecordingWithContactDomainModel> =
        fullRecordingList.filter {
            it.contact.contains(text)
        }

    fun onDataRangeSelected(start: Long?, end: Long?) {
        ASLog.d("$LOG_TAG onDataRangeSelected(): UnixTimestamp start:= $start, end= $end")
        dateRange = DateRange.fromPickerValues(start, end)
    }

    private fun getCdrs() {
        // Cancelling the previous job keeps an older, slower request from overwriting results for
        // a newer date range.
        cdrsJob?.cancel()
        cdrsJob = viewModelScope.launch(Dispatchers.IO) {
            refreshing.postValue(true)

            val result = interactor.getRecordingList(dateRange.start, dateRange.end)
            // Returns here if this job was cancelled while the request ran, so a stale result
            // never replaces fullRecordingList.
            ensureActive()
            // On failure fullRecordingList keeps its previous contents, and that list is still
            // republished below alongside the error.
            when (result) {
                is Result.Success -> fullRecordingList = if (result.data.isNullOrEmpty()) {
                    mutableListOf()
                } else {
                    result.data as MutableList<RecordingWithContactDomainModel>
                }
                is Result.Failure -> error.postValue(result.error)
            }

            applySearchFilter()
            refreshing.postValue(false)
        }
    }

    private fun applySearchFilter() {
        // With no search text, noContent reflects whether the whole list is empty; with text, only
        // searchNoResult can be true, so the two empty states never show together.
        when (searchText.length) {
            0 -> {
                searchNoResult.postValue(false)
                noContent.postValue(fullRecordingList.isEmpty())
                recordingListLiveData.postValue(fullRecordingList)
            }
            else -> {
                val searchResult = filterCdrs(searchText)
                searchNoResult.postValue(searchResult.isEmpty())
                noContent.postValue(false)
                recordingListLiveData.postValue(searchResult)
            }
        }
    }
}
