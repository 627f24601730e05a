/*
 * Drives a screen where the user picks numbers to block or unblock. initialize must run first: it
 * stores the mode and numbers, builds a state with per-number selected and enabled flags, and
 * starts watching whether the block list may be edited. toggleSelectedState flips one selection
 * flag. doneClicked takes the numbers that are both selected and enabled, checks each one when
 * adding, and emits either a result effect or an error effect. The interactor is created with the
 * view model and released in onCleared.
 */
package com.dortevik.mobile.v2.blocklist.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.blocklists.domain.interactor.AbilityToBlock
import com.dortevik.android.asl.blocklists.domain.interactor.BlockListInteractor
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import kotlinx.coroutines.launch

private const val LOG_TAG = "SelectBlockNumbersViewModel:"

internal class SelectBlockNumbersViewModel
    : BaseViewModel<SelectBlockNumbersViewState>() {

    private val blockListInteractor = BlockListInteractor()

    // The initialize guard checks whether this field is set, so it is written only once.
    private lateinit var viewMode: SelectBlockNumbersMode
    private lateinit var numbersData: List<NumberData>

    fun initialize(mode: SelectBlockNumbersMode, numbers: List<NumberData>) {
        // Only the first call counts: a view model retained across recreation already holds its
        // state and its collector.
        if (::viewMode.isInitialized) return
        viewMode = mode
        numbersData = numbers
        setViewState(
            SelectBlockNumbersViewState(
                mode, numbersData,
                getSelectedNumbersStatus(mode, numbersData),
                getEnabledNumbersStatus(mode, numbersData),
            )
        )
        collectCanEditBlockList()
    }

    override fun onCleared() {
        super.onCleared()
        blockListInteractor.onCleared()
    }

    fun doneClicked() {
        val viewState = viewState
        val actuallySelectedNumbers = viewState.actuallySelectedNumbers
        // Reached when no enabled number is selected, for example when only already-blocked rows
        // are ticked; nothing is emitted then.
        if (actuallySelectedNumbers.isEmpty()) {
            ASLog.e("$LOG_TAG saveClicked: selected numbers are empty.")
            return
        }
        val isAddToBlockList = viewMode == SelectBlockNumbersMode.ADD_TO_BLOCK_LIST
        // The first number that may not be blocked decides the outcome; failed checks are skipped.
        val abilityToBlock = if (isAddToBlockList) {
            actuallySelectedNumbers
                .asSequence()
                .map {
                    // Example: checks giving Allowed, a failure, then NotAllowed(e) map to
                    // Allowed, null, NotAllowed(e); the lazy sequence stops at the third number,
                    // so any later numbers are never checked.
                    val result = blockListInteractor.canBeBlocked(it.number)
                    if (result is Result.Success) result.data else null
                }
                .find { canBlock -> canBlock is AbilityToBlock.NotAllowed }
                ?: AbilityToBlock.Allowed
        } else {
            // Unblocking needs no per-number check.
            AbilityToBlock.Allowed
        }

        setViewEffect(
            when (abilityToBlock) {
                AbilityToBlock.Allowed -> {
                    // needToBlock is true only in add mode, so the receiver can tell which action
                    // to apply.
                    SelectBlockNumbersViewEffect.SetResultNumbersAndCloseEffect(
                        actuallySelectedNumbers,
                        isAddToBlockList
                    )
                }

                is AbilityToBlock.NotAllowed -> {
                    SelectBlockNumbersViewEffect.ShowSelectNumbersErrorViewEffect(
                        abilityToBlock.error
                    )
                }
            }
        )
    }

    fun isDoneEnabled(): Boolean {
        return viewState.isDoneEnabled()
    }

    // position indexes selectedStatus, so it must lie in 0 until numbers.size or the list access
    // throws; a disabled row can still flip, but actuallySelectedNumbers drops it.
    fun toggleSelectedState(position: Int) {
        val viewState = viewState
        val selectedNumbers = viewState.selectedStatus.toMutableList()
        selectedNumbers[position] = !selectedNumbers[position]
        // copy keeps the numbers and enabled flags and stores a new selection list instead of
        // changing the old state.
        setViewState(viewState.copy(selectedStatus = selectedNumbers))
    }

    private fun collectCanEditBlockList() {
        // The collection lasts until viewModelScope is cancelled; each false value emits a close
        // effect, so repeated false values close again.
        viewModelScope.launch {
            blockListInteractor.canEditBlockList.collect { canEdit ->
                if (!canEdit) {
                    setViewEffect(SelectBlockNumbersViewEffect.CloseScreenViewEffect)
                }
            }
        }
    }

    private fun getSelectedNumbersStatus(
        viewMode: SelectBlockNumbersMode,
        numbersData: List<NumberData>,
    ): List<Boolean> =
        when (viewMode) {
            // Already blocked numbers start ticked, but their enabled flag is false, so they never
            // reach the result.
            SelectBlockNumbersMode.ADD_TO_BLOCK_LIST -> numbersData.map { it.isBlockedNumber }
            SelectBlockNumbersMode.UNBLOCK -> List(numbersData.size) { false }
        }

    private fun getEnabledNumbersStatus(
        viewMode: SelectBlockNumbersMode,
        numbersData: List<NumberData>,
    ): List<Boolean> =
        when (viewMode) {
            // Numbers that are already blocked or are shared cannot be picked for blocking.
            SelectBlockNumbersMode.ADD_TO_BLOCK_LIST -> numbersData.map { !it.isBlockedNumber && !it.isSharedNumber }
            // Only blocked numbers can be picked for unblocking.
            SelectBlockNumbersMode.UNBLOCK -> numbersData.map { it.isBlockedNumber }
        }

}
