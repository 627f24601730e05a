/*
 * Keeps a map of fax view objects keyed by id, rebuilds it from the interactor's fax list, and
 * publishes a filtered, newest-first view state whenever the filters or the selection change.
 * Events from the interactor's flow are collected in viewModelScope from init, and they trigger a
 * reload or store new search text. Each loaded list passes through processFaxesList, which carries
 * the old selection over, filters the list again and opens any pending push fax. The selection
 * count, the filter captured at first selection and the search filter are shared state read by
 * filterFaxes, so each change to them ends with a call to it. One-off UI actions (errors,
 * permission checks, opening a file, single-row updates) go out as view effects, while subclasses
 * supply the fax type and may override the mapping and the list handling.
 */
package com.dortevik.mobile.ui.faxes.v2.viewmodels

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result.Failure
import com.dortevik.android.asl.errorhandling.domain.Result.Success
import com.dortevik.android.asl.faxes.v2.interactor.FaxListInteractor
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxDomainModel
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent.FaxSentSuccess
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent.OnFaxBoxChanged
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent.OnFaxBoxCountChanged
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent.OnNewDateRange
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent.OnNewSearchTemplate
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent.OnRefreshFaxes
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.KazooUtils
import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel.BaseFaxListViewEffect.CheckPermissionsEffect
import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel.BaseFaxListViewEffect.DeletionFaxListErrorEffect
import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel.BaseFaxListViewEffect.FaxBoxIsNotReadyEffect
import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel.BaseFaxListViewEffect.LoadingFaxListErrorEffect
import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel.BaseFaxListViewEffect.LoadingFileErrorEffect
import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel.BaseFaxListViewEffect.OpenFaxViewEffect
import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel.BaseFaxListViewEffect.UpdatedFaxViewEffect
import com.dortevik.mobile.utilities.contactName
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseFaxListViewModel : BaseViewModel<FaxListViewState>() {

    protected val interactor = FaxListInteractor()

    /**
     * Keyed by fax id. The values are mutable FaxVOs, so flags changed here also change the
     * objects already handed to the view state and to effects.
     */
    private val faxesMap = mutableMapOf<String, FaxVO>()

    /**
     * Id of a fax to open once the list is loaded. It is cleared after each attempt to open it,
     * whether or not the fax was found.
     */
    private var pushFax: String? = null

    /**
     * While this is above zero, taps toggle selection and filtering uses selectedFaxesFilter
     * instead of searchFilter.
     */
    private var countSelectedFaxes = 0
    /**
     * Search text captured when the first fax is selected, so the visible list stays fixed while
     * the search text changes during selection.
     */
    private var selectedFaxesFilter: String? = null
    private var searchFilter: String? = null

    /**
     * The first state has an empty list and a zero count, and subscribing here starts event
     * handling as soon as the view model exists.
     */
    init {
        setViewState(FaxListViewState(faxesMap.values, countSelectedFaxes))
        subscribeOnFaxesEvents()
    }

    private fun subscribeOnFaxesEvents() {
        viewModelScope.launch {
            interactor.faxesEventsFlow.collect { faxEvent: FaxesEvent ->
                handleFaxesEvents(faxEvent)
            }
        }
    }

    @VisibleForTesting
    internal fun handleFaxesEvents(faxesEvent: FaxesEvent) {
        ASLog.d("${getFaxType()} handleFaxesEvents ${faxesEvent.javaClass.name}")

        // OnFaxBoxCountChanged and FaxSentSuccess are accepted but cause no action.
        when (faxesEvent) {
            is OnFaxBoxChanged,
            OnNewDateRange,
            OnRefreshFaxes -> {
                getFaxes()
            }
            is OnNewSearchTemplate -> {
                // Stored even while faxes are selected; filterFaxes only uses it once the
                // selection is empty.
                searchFilter = faxesEvent.searchTemplate
                filterFaxes()
            }
            is OnFaxBoxCountChanged -> {
            }
            FaxSentSuccess -> {
            }
        }
    }

    fun getFaxes() {
        viewModelScope.launch {

            // The interactor call runs on the IO dispatcher, while the result is handled back on
            // the viewModelScope dispatcher, where the map and state are updated.
            val result = withContext(Dispatchers.IO) {
                interactor.getFaxes(getFaxType())
            }
            ASLog.d("${getFaxType()} getFaxes: $result")

            when (result) {
                is Failure -> {
                    processError(result.error)
                }
                is Success -> {
                    // A Success with null data leaves the current list and state unchanged.
                    result.data?.let {
                        processFaxesList(it)
                    }
                }
            }
        }
    }

    private fun processError(error: Error) {
        // IncorrectDataError maps to the fax-box-not-ready effect; every other error gets the
        // generic list error.
        when (error) {
            Error.IncorrectDataError -> {
                setViewEffect(FaxBoxIsNotReadyEffect)
            }
            else -> {
                setViewEffect(LoadingFaxListErrorEffect)
            }
        }
    }

    open fun processFaxesList(faxes: List<FaxDomainModel>) {
        ASLog.d("processFaxesList: $faxes")
        val newFaxes = faxes.map { getFaxVO(it) }.toMutableList()
        // Must run before faxesMap.clear(), because it reads the old entries to copy their
        // isSelected flags. Example: with faxes a and b selected and a new list holding a and c, a
        // stays selected and the count becomes 1.
        countSelectedFaxes = markSelectedFaxes(newFaxes)
        // Faxes missing from the new list are dropped along with their selection.
        faxesMap.clear()
        newFaxes.forEach { faxesMap[it.id] = it }

        ASLog.d("selected faxes: $countSelectedFaxes")
        filterFaxes()
        // Runs after the map is filled, so a push fax set before loading can now be found.
        openPushFax()
    }

    private fun setFaxFileLoading(id: String, isLoading: Boolean) {
        // Unknown ids are ignored. The effect carries only this one fax, so the view can redraw
        // that row alone.
        faxesMap[id]?.let { faxVO ->
            faxVO.isLoading = isLoading
            setViewEffect(UpdatedFaxViewEffect(faxVO))
        }
    }

    private fun markSelectedFaxes(newFaxes: Collection<FaxVO>): Int {
        var selectedCount = 0
        newFaxes.forEach { newFax ->
            faxesMap[newFax.id]?.let { oldFax ->
                newFax.isSelected = oldFax.isSelected
                if (newFax.isSelected) selectedCount++
            }
        }
        return selectedCount
    }

    /**
     * The name falls back from the linked contact's name to the fax's own contactName and then to
     * an empty string. The timestamp is converted from Gregorian to Unix time, and outgoing faxes
     * are marked not downloadable.
     */
    open fun getFaxVO(fax: FaxDomainModel): FaxVO {
        return FaxVO(
            id = fax.id,
            type = fax.type.toString(),
            number = fax.contactNumber,
            name = fax.contact?.contactName ?: fax.contactName ?: "",
            date = KazooUtils.gregorianTimestampToUnix(fax.timestamp),
            pageCount = fax.pagesCount,
            status = FaxVO.Status.parse(fax.status),
            isUnread = fax.isUnread,
            isDownloadable = fax.type != FaxDomainModel.Type.OUTGOING,
            contact = fax.contact
        )
    }

    fun onFaxClick(fax: FaxVO) {
        // While any fax is selected, a tap toggles selection. Otherwise only downloadable faxes
        // lead to a permission check, and other taps do nothing.
        if (countSelectedFaxes > 0) {
            selectFax(fax)
        } else if (fax.isDownloadable) {
            setViewEffect(CheckPermissionsEffect(fax))
        }
    }

    fun onFaxLongClick(fax: FaxVO) {
        // A long press cannot select a fax whose file is loading, although a plain tap in
        // selection mode still can.
        if (!fax.isLoading) {
            selectFax(fax)
        }
    }

    private fun selectFax(fax: FaxVO) {
        // Toggles the stored copy with the same id rather than the passed object, so a stale FaxVO
        // from the view still works.
        faxesMap[fax.id]?.let {
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                // Only the first selection freezes the current search text.
                if(countSelectedFaxes==0) {
                    selectedFaxesFilter = searchFilter
                }
                countSelectedFaxes++
            } else {
                countSelectedFaxes--
            }
        }
        filterFaxes()
    }

    /**
     * Passing false does nothing. After clearing, the count is zero, so filterFaxes goes back to
     * using searchFilter.
     */
    fun resetSelection(userChoice: Boolean) {
        if (userChoice) {
            faxesMap.forEach { (key, _) ->
                faxesMap[key]?.isSelected = false
            }

            countSelectedFaxes = 0
            filterFaxes()
        }
    }

    fun setPushFax(faxId: String) {
        pushFax = faxId
        // If the list is not loaded yet, the id is kept and processFaxesList opens it after the
        // next load.
        if (faxesMap.isNotEmpty())
            openPushFax()
    }

    private fun openPushFax() {
        // A null or unknown id produces no effect. pushFax is cleared either way, so a fax absent
        // from the first loaded list is not tried again.
        faxesMap[pushFax]?.let {
            setViewEffect(CheckPermissionsEffect(it))
        }
        pushFax = null
    }

    fun readFax(fax: FaxVO) {
        viewModelScope.launch {
            // The loading flag is cleared before the result is checked, so the row leaves its
            // loading state on failure too.
            setFaxFileLoading(fax.id, true)

            val result = withContext(Dispatchers.IO) {
                // fax.type holds the enum name written by getFaxVO, so valueOf maps it back; a
                // string that matches no constant throws.
                interactor.getFaxFile(fax.id, FaxDomainModel.Type.valueOf(fax.type))
            }

            setFaxFileLoading(fax.id, false)
            when (result) {
                is Failure -> {
                    setViewEffect(LoadingFileErrorEffect)
                }
                is Success -> {
                    result.data?.let {
                        // Null data or a missing file produces no effect at all, not even an error
                        // effect.
                        if (it.exists()) {
                            setFaxRead(fax.id)
                            setViewEffect(
                                OpenFaxViewEffect(
                                    faxFilePath = it.absolutePath,
                                    contactName = fax.name,
                                    contact = fax.contact
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    open fun setFaxRead(faxId: String) {
        faxesMap[faxId]?.let {
            it.isUnread = false
            setViewEffect(UpdatedFaxViewEffect(it))
        }
    }

    fun recoverActionModeIfNeeded() {
        if (countSelectedFaxes > 0) {
            // Publishes the existing state again with the current count so the view can show the
            // selection again; with no selection nothing is emitted.
            setViewState(viewState.copy(countSelectedFaxes = countSelectedFaxes))
        }
    }

    fun deleteFaxes() {
        // The selected ids and types are captured before the coroutine starts, so the request uses
        // the selection as it was at the time of the call.
        val selectedFaxes = faxesMap
            .filter {
                it.value.isSelected
            }
            .mapValues { entry ->
                FaxDomainModel.Type.valueOf(entry.value.type)
            }

        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                interactor.deleteFaxes(selectedFaxes)
            }
            // The selection is cleared whether or not deletion succeeds, and the list itself is
            // not changed here.
            resetSelection(true)
            when (result) {
                is Failure -> {
                    setViewEffect(DeletionFaxListErrorEffect)
                }
                is Success -> {
                    val deletedFaxes = result.data
                    // A partial deletion reports the same error as a failure: if 3 faxes were
                    // selected and only 2 come back as deleted, the error effect is shown.
                    if (deletedFaxes == null || selectedFaxes.size != deletedFaxes.size)
                        setViewEffect(DeletionFaxListErrorEffect)
                }
            }
        }
    }

    private fun filterFaxes() {
        val selectedTemplate = if (countSelectedFaxes > 0) selectedFaxesFilter else searchFilter
        ASLog.d("${getFaxType()} filterFaxes $selectedTemplate count = $countSelectedFaxes")

        val filteredList: Collection<FaxVO> = when {
            selectedTemplate.isNullOrBlank() -> {
                faxesMap.values
            }
            else -> {
                // Spaces, parentheses and hyphens are stripped from the template and the name. The
                // number is matched as stored and case-sensitively, the name ignoring case.
                // Example: "(555) 12-3" becomes "555123", which matches number "+15551234" but not
                // "555-1234".
                val template = selectedTemplate.replace("[\\s()-]+".toRegex(), "")
                faxesMap.values.filter {
                    val name = it.name.replace("[\\s()-]+".toRegex(), "")
                    it.number.contains(
                        template
                    ) || name.contains(template, true)
                }
            }
        }
        // A blank or null template shows every fax; either way the list is sorted newest first by
        // Unix date.
        setViewState(
            FaxListViewState(
                faxes = filteredList.sortedByDescending { fax ->
                    fax.date
                },
                countSelectedFaxes
            )
        )
    }

    /**
     * Passed to the interactor's getFaxes and used in log messages.
     */
    abstract fun getFaxType(): FaxListInteractor.FaxType

    /**
     * type holds a FaxDomainModel.Type name. The mutable flags are changed in place by the view
     * model.
     */
    data class FaxVO(
        val id: String,
        val type: String,
        val number: String,
        val name: String,
        val date: Long,
        val pageCount: Int,
        var status: Status,
        var isLoading: Boolean = false,
        var isUnread: Boolean = false,
        var isDownloadable: Boolean = true,
        var isSelected: Boolean = false,
        var contact: Contact? = null
    ) {
        enum class Status {
            FAILED,
            SUCCESS,
            PROCESSING,
            NOT_DEFINED;

            companion object {
                /**
                 * Matching ignores case: "failed" maps to FAILED, "completed" to SUCCESS, null to
                 * NOT_DEFINED, and any other string to PROCESSING.
                 */
                fun parse(status: String?): Status {
                    return when (status?.lowercase()) {
                        "failed" -> FAILED
                        "completed" -> SUCCESS
                        null -> NOT_DEFINED
                        else -> PROCESSING
                    }
                }
            }
        }
    }

    /**
     * One-off actions for the view, sent through setViewEffect rather than kept in the view state.
     */
    sealed class BaseFaxListViewEffect : Effect {

        data class OpenFaxViewEffect(
            val faxFilePath: String,
            val contactName: String?,
            val contact: Contact?
        ) :
            BaseFaxListViewEffect()

        data class CheckPermissionsEffect(val fax: FaxVO) : BaseFaxListViewEffect()

        object DeletionFaxListErrorEffect : BaseFaxListViewEffect()
        object LoadingFileErrorEffect : BaseFaxListViewEffect()
        object LoadingFaxListErrorEffect : BaseFaxListViewEffect()
        object FaxBoxIsNotReadyEffect : BaseFaxListViewEffect()

        data class UpdatedFaxViewEffect(val fax: FaxVO) : BaseFaxListViewEffect()
    }
}
