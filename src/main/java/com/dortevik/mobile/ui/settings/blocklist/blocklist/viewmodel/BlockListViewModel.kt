/*
 * Drives the block-list screen. On creation it seeds an empty state, subscribes to the
 * interactor's streams for blocked numbers, enabled status and edit permission, and starts a
 * refresh. Each stream value is merged into the single view state by copying the current one, so
 * every field updates on its own. User actions either emit one-time effects for navigation, or run
 * interactor calls that set isRefreshing around them and emit an error effect on failure. The
 * interactor is created here and released in onCleared.
 */
package com.dortevik.mobile.ui.settings.blocklist.blocklist.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.blocklists.domain.interactor.BlockListInteractor
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.settings.blocklist.blocklist.viewmodel.BlockListViewEffect.CloseScreenViewEffect
import com.dortevik.mobile.ui.settings.blocklist.blocklist.viewmodel.BlockListViewEffect.OpenAddNumberToBlockListViewEffect
import com.dortevik.mobile.ui.settings.blocklist.blocklist.viewmodel.BlockListViewEffect.OpenContactDetailsViewEffect
import com.dortevik.mobile.ui.settings.blocklist.blocklist.viewmodel.BlockListViewEffect.ShowErrorViewEffect
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactData
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.launch

class BlockListViewModel : BaseViewModel<BlockListViewState>() {
    private val blockListInteractor = BlockListInteractor()

    init {
        // This must come first, because every collector and refresh builds the next state by
        // copying viewState.
        setViewState(BlockListViewState(emptyList(), false, false))
        collectIsBlockListEnabled()
        collectCanEditBlockList()
        collectBlockedNumbers()
        refreshBlockedNumbers()
    }

    fun refreshBlockedNumbers() {
        viewModelScope.launch {
            setViewState(viewState.copy(isRefreshing = true))
            val result = blockListInteractor.updateBlockedNumbers()
            // Cleared on success and on failure alike, before the error effect is sent.
            setViewState(viewState.copy(isRefreshing = false))
            if (result is Result.Failure) setViewEffect(ShowErrorViewEffect)
        }
    }

    fun blockNumberSelected(phoneNumber: String) {
        // No lookup is done here; the raw number is wrapped as an unknown contact for the details
        // screen.
        setViewEffect(OpenContactDetailsViewEffect(
            DetailsItem(ContactData(
                Contact.Unknown(phoneNumber),
                phoneNumber,
                null
            ), null)
        ))
    }

    fun addNumberClicked() {
        setViewEffect(OpenAddNumberToBlockListViewEffect)
    }

    fun blockNumber(number: String) {
        viewModelScope.launch {
            setViewState(viewState.copy(isRefreshing = true))
            val result = blockListInteractor.addNumberToBlockList(number)
            setViewState(viewState.copy(isRefreshing = false))
            if (result is Result.Failure) setViewEffect(ShowErrorViewEffect)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the interactor that this view model creates and owns.
        blockListInteractor.onCleared()
    }

    private fun collectBlockedNumbers() {
        viewModelScope.launch {
            blockListInteractor.blockedNumbers.collect { numbers ->
                setViewState(viewState.copy(blockedNumbers = numbers))
            }
        }
    }

    /**
     * Only a false value acts, by asking the screen to close; true values are ignored.
     */
    private fun collectIsBlockListEnabled() {
        viewModelScope.launch {
            blockListInteractor.isBlockListEnabled.collect { isEnabled ->
                if (!isEnabled) setViewEffect(CloseScreenViewEffect)
            }
        }
    }

    private fun collectCanEditBlockList() {
        viewModelScope.launch {
            blockListInteractor.canEditBlockList.collect { canEdit ->
                setViewState(viewState.copy(isAddNumberFabVisible = canEdit))
            }
        }
    }
}
