/*
 * Loads recordings from RecordingsInteractor for the current date range on the IO dispatcher and
 * maps each one to a CdrVO with its contact data. It keeps the full list and publishes either that
 * list or a text-filtered subset through LiveData. The search text and the date range are held as
 * state: a new date range triggers a reload, while new search text only refilters the cached list.
 * Each reload cancels the one before it, so only the latest load writes fullCdrList. The loading,
 * noContent and searchNoResult flags are posted alongside each list.
 */
package com.dortevik.mobile.ui.recording

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.recording.RecordingsInteractor
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.ui.base.ErrorVO
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.viewmodelutils.postValue
import com.dortevik.mobile.viewmodelutils.set
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class CallRecordingViewModel : ViewModel() {

    val cdrListLiveData: LiveData<List<CdrVO>> = MutableLiveData()
    val error: SingleLiveEvent<ErrorVO> = SingleLiveEvent()
    val loading: LiveData<Boolean> = MutableLiveData()
    val searchNoResult: LiveData<Boolean> = MutableLiveData()
    val noContent: LiveData<Boolean> = MutableLiveData()
    val cdrLiveData: LiveData<CdrVO> = MutableLiveData()
    val dateRangeLiveData: LiveData<String?> = MutableLiveData(null)

    private val interactor = RecordingsInteractor()

    private var searchText: String = ""
    private var dateRange: DateRange = DateRange.EmptyDateRange()
    private var fullCdrList: MutableList<CdrVO> = mutableListOf()
    private var loadJob: Job? = null

    /**
     * Runs the first load with an empty range, so both bounds passed to getCdrList are null.
     */
    init {
        getCdrs()
    }

    private fun setDateRange(value: DateRange) {
        // Picking the same range again changes nothing and triggers no reload.
        if (!DateRange.isTheSame(dateRange, value)) {
            dateRange = value
            dateRangeLiveData set dateRange.convertToText()
            getCdrs()
        }
    }

    fun refreshCdrs() {
        getCdrs()
    }

    fun onCdrClick(cdr: CdrVO) {
        // Entries whose recordIdList is null or empty are ignored and never opened.
        if (!cdr.recordIdList.isNullOrEmpty()) {
            cdrLiveData postValue cdr
        }
    }

    fun onSearch(text: String) {
        searchText = text
        applySearchFilter()
    }

    /**
     * The match is a case-insensitive substring test against the remote number, the display name
     * and every search number. For example, "55" matches a remote number "+1555000".
     */
    private fun filterCdrs(text: String): MutableList<CdrVO> {
        val result = mutableListOf<CdrVO>()
        fullCdrList.forEach { cdr ->
            if ((cdr.remoteNumber?.contains(
                    text,
                    true
                ) == true) || cdr.nameForView.contains(text, true)
                || cdr.numbersForSearch.any { it.contains(text, true) }
            ) {
                result.add(cdr)
            }
        }
        return result
    }

    fun onDataRangeSelected(start: Long?, end: Long?) {
        ASLog.d("CallRecordingViewModel onDataRangeSelected(): UnixTimestamp start:= $start, end= $end")
        setDateRange(DateRange.fromPickerValues(start, end))
    }

    private fun getCdrs() {
        // Cancelling the earlier job stops a slower, stale response from overwriting the list
        // loaded for a newer range.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            loading postValue true
            val res =
                interactor.getCdrList(dateRange.start, dateRange.end)
            // If this job was cancelled during getCdrList, ensureActive throws here. Its result is
            // then dropped, and posting loading false is left to the newer job.
            ensureActive()
            if (res.isSuccess()) {
                val cdrs = res.data?.map { cdr ->
                    CdrVO.from(cdr, interactor.getContactDto(cdr.remoteNumber.orEmpty()))
                }
                ensureActive()
                // Data that is null or empty becomes a fresh empty list.
                fullCdrList = if (cdrs.isNullOrEmpty()) mutableListOf() else cdrs as MutableList<CdrVO>
            } else {
                // On failure, fullCdrList keeps its previous contents, which applySearchFilter
                // then publishes again.
                onError()
            }
            applySearchFilter()
            loading postValue false
        }
    }

    private fun applySearchFilter() {
        // noContent means nothing was loaded, and searchNoResult means the filter matched nothing.
        // This branching never sets both to true at once.
        if (searchText.isEmpty()) {
            searchNoResult postValue false
            noContent postValue fullCdrList.isEmpty()
            cdrListLiveData postValue fullCdrList
        } else {
            val filteredList = filterCdrs(searchText)
            searchNoResult postValue filteredList.isEmpty()
            noContent postValue false
            cdrListLiveData postValue filteredList
        }
    }

    private fun onError() {
        error.postValue(ErrorVO())
    }
}
