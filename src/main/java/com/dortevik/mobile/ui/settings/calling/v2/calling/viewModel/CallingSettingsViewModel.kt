/*
 * Holds the calling settings screen state (cellular mode and the chosen outgoing caller ID) and
 * emits one-shot effects for navigation and errors. Creating the view model starts collecting the
 * cellular mode flow and loads the caller-ID data, and refresh repeats that load. The load fetches
 * the account caller ID, direct numbers, dynamic numbers and advanced preferences in parallel. It
 * then fills accountNumber, directNumbers and dynamicNumbers in that order, because each list
 * filter compares against what was filled before. outgoingCallerIdClicked reads these fields to
 * build the navigation effect, and saveCallerIdPreference stores a new choice and updates the
 * state from the reply.
 */
package com.dortevik.mobile.ui.settings.calling.v2.calling.viewModel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.calling.CallingSettingsInteractor
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.extractData
import com.dortevik.android.asl.models.webapi.AdvancedModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val LOG_TAG = "CallingSettingsViewModel:"

class CallingSettingsViewModel : BaseViewModel<CallingViewState>() {

    /**
     * Set by the load and never cleared, so a later load that yields nothing keeps the earlier
     * values.
     */
    private var accountName: String? = null
    private var accountNumber: String? = null

    private val callingSettingsInteractor = CallingSettingsInteractor()

    /**
     * Formatted numbers, cleared and rebuilt when a load returns data. The navigation effect
     * receives these same list objects, not copies.
     */
    private val directNumbers = mutableListOf<String>()
    private val dynamicNumbers = mutableListOf<String>()

    /**
     * The caller ID starts as NotInitialized with the row disabled, and stays that way until a
     * load completes.
     */
    init {
        viewState = CallingViewState(
            isLoading = false,
            isCallerIdFeatureAvailable = callingSettingsInteractor.isCallerIdFeatureAvailable(),
            isOutgoingCallerIdInitialized = false,
            isOutgoingCallerIdEnabled = false,
            isCellularModeEnabled = false,
            currentOutgoingCallerId = OutgoingCallerId.NotInitialized
        )
        collectCellularMode()
        getOutgoingCallerIdData()
    }

    private fun collectCellularMode() {
        // Each emitted value replaces only isCellularModeEnabled. Collection lasts as long as
        // viewModelScope.
        viewModelScope.launch {
            callingSettingsInteractor.getCellularModeEnableFlow().collect { isEnabled ->
                viewState = viewState.copy(isCellularModeEnabled = isEnabled)
            }
        }
    }

    private fun getOutgoingCallerIdData() {
        // Without the feature no requests are made, and the state keeps NotInitialized with
        // loading off.
        if (!callingSettingsInteractor.isCallerIdFeatureAvailable()) {
            return
        }

        viewModelScope.launch {
            // The row stays disabled until updateOutgoingCallerIdViewState turns loading off
            // again.
            viewState = viewState.copy(
                isLoading = true,
                isOutgoingCallerIdEnabled = false
            )

            // All four requests start together. Three run on Dispatchers.IO, while the dynamic
            // numbers call runs on the scope's dispatcher.
            val getAccountCallerIdResultDeferred = async(Dispatchers.IO) {
                callingSettingsInteractor.getCallerId()
            }
            val ownDirectNumbersResultDeferred = async(Dispatchers.IO) {
                callingSettingsInteractor.getDirectNumbers()
            }
            val dynamicNumbersResultDeferred = async {
                callingSettingsInteractor.getDynamicNumbers()
            }
            val advancedPrefResultDeferred = async(Dispatchers.IO) {
                callingSettingsInteractor.getAdvancedPreferences()
            }

            // Every result is awaited before any field changes, so the account number is settled
            // before the number lists are filtered against it.
            val getAccountCallerIdResult = getAccountCallerIdResultDeferred.await()
            val ownDirectNumbersResult = ownDirectNumbersResultDeferred.await()
            val dynamicNumbersResult = dynamicNumbersResultDeferred.await()
            val advancedPrefResult = advancedPrefResultDeferred.await()

            if (getAccountCallerIdResult is Result.Success) {
                accountName = getAccountCallerIdResult.data?.name
                // Only a value accepted by ContactUtils.isPhoneNumber is kept, in national format.
                // Any other value leaves accountNumber as it was.
                val accNumber = getAccountCallerIdResult.data?.number?.takeIf(ContactUtils::isPhoneNumber)
                accNumber?.let { accountNumber = formatNumber(it) }
            }

            // Falls back to the interactor's stored account number when the caller ID gave no
            // usable number.
            if (accountNumber.isNullOrEmpty()) {
                callingSettingsInteractor.getAccountNumber()
                    ?.takeIf(ContactUtils::isPhoneNumber)
                    ?.let(::formatNumber)
                    ?.let { accountNumber = it }
            }

            // Direct numbers must be filled before dynamic numbers, because the dynamic filter
            // drops entries already in directNumbers. When no data is extracted, the previous list
            // is kept.
            ownDirectNumbersResult.extractData()?.ownDirectNumbers?.let(::updateDirectNumbers)

            dynamicNumbersResult.extractData()?.map { it.number }?.let(::updateDynamicNumbers)

            // Runs even when no preferences are extracted. A null model sets NotInitialized and
            // still turns loading off.
            advancedPrefResult.extractData().let {
                updateOutgoingCallerIdViewState(it, directNumbers, dynamicNumbers)
            }

            // UnavailableFeatureError failures show nothing. Any other failure among the four
            // emits one network error effect, however many failed.
            val hasNonFeatureUnavailableError = listOf(
                ownDirectNumbersResult,
                dynamicNumbersResult,
                advancedPrefResult,
                getAccountCallerIdResult
            ).any { result -> result is Result.Failure && result.error !is Error.UnavailableFeatureError }

            if (hasNonFeatureUnavailableError) {
                setViewEffect(CallingViewEffect.ShowNetworkErrorViewEffect)
            }
        }
    }

    fun refresh() {
        getOutgoingCallerIdData()
    }

    /**
     * Maps the preferences to a caller ID state and decides whether the row is enabled.
     * accountNumber is read from the field, not passed in. Example: blocked caller ID with empty
     * direct and dynamic lists and no account number gives BlockedCalledId with the row disabled.
     */
    private fun updateOutgoingCallerIdViewState(
        advancedPrefModel: AdvancedModel?,
        directNumbers: List<String>,
        dynamicNumbers: List<String>
    ) {
        val currentOutgoingCallerId = when {
            advancedPrefModel == null -> OutgoingCallerId.NotInitialized
            // The blocked flag takes precedence over any stored outgoingCallerId.
            advancedPrefModel.isBlockedCallerIdChosen -> OutgoingCallerId.BlockedCalledId
            advancedPrefModel.outgoingCallerId == null -> OutgoingCallerId.NotSelected
            else -> OutgoingCallerId.CallerIdNumber(formatNumber(advancedPrefModel.outgoingCallerId))
        }

        val isOutgoingCallerIdEnabled =
            when (currentOutgoingCallerId) {
                OutgoingCallerId.NotInitialized -> {
                    false
                }
                OutgoingCallerId.NotSelected, is OutgoingCallerId.CallerIdNumber -> {
                    true
                }
                OutgoingCallerId.BlockedCalledId -> {
                    directNumbers.isNotEmpty() || dynamicNumbers.isNotEmpty() || accountNumber?.isNotEmpty() == true
                }
            }

        viewState = viewState.copy(
            isLoading = false,
            isOutgoingCallerIdInitialized = currentOutgoingCallerId != OutgoingCallerId.NotInitialized,
            isOutgoingCallerIdEnabled = isOutgoingCallerIdEnabled,
            currentOutgoingCallerId = currentOutgoingCallerId
        )
    }

    /**
     * Keeps formatted numbers that are non-empty and do not match accountNumber under
     * ContactUtils.compareNumbers.
     */
    private fun updateDirectNumbers(ownDirectNumbers: List<String>) {
        directNumbers.clear()

        formatNumbers(ownDirectNumbers).filter { it.isNotEmpty() && !ContactUtils.compareNumbers(it, accountNumber) }
            .forEach(directNumbers::add)

    }

    /**
     * Applies the same rules as direct numbers, and also drops any number matching an entry in
     * directNumbers, so a number is never listed as both direct and dynamic.
     */
    private fun updateDynamicNumbers(dynamicNumbers: List<String>) {
        this.dynamicNumbers.clear()

        formatNumbers(dynamicNumbers).filter {
            it.isNotEmpty()
                    && !ContactUtils.compareNumbers(it, accountNumber)
                    && directNumbers.none { number -> ContactUtils.compareNumbers(number, it) }
        }.forEach(this.dynamicNumbers::add)

    }

    /**
     * Logs the screen event, then emits the navigation effect. Nothing is emitted while the caller
     * ID is still NotInitialized.
     */
    fun outgoingCallerIdClicked() {
        callingSettingsInteractor.logEvent(CLTypes.OomaScreen.OOMA_SCREEN_PREFERENCES_OUTGOING_CALLER_ID)

        val currentOutgoingCallerId = viewState.currentOutgoingCallerId

        if (currentOutgoingCallerId == OutgoingCallerId.NotInitialized) {
            ASLog.e("CallingSettingsViewModel: outgoingCallerIdClicked: currentOutgoingCallerId is NotInitialized, ignore")
            return
        }

        // CallerIdNumber is checked with plain string equality on formatted numbers, unlike the
        // list filters, which use ContactUtils.compareNumbers. NotSelected counts as unavailable
        // and BlockedCalledId as available.
        val isOwnNumber = when (currentOutgoingCallerId) {
            OutgoingCallerId.NotInitialized, OutgoingCallerId.NotSelected -> false
            OutgoingCallerId.BlockedCalledId -> true
            is OutgoingCallerId.CallerIdNumber ->
                currentOutgoingCallerId.number == accountNumber ||
                        directNumbers.contains(currentOutgoingCallerId.number) ||
                        dynamicNumbers.contains(currentOutgoingCallerId.number)
        }

        val showToData = CallingViewEffect.ShowToOutgoingCallerIdViewEffect(
            selectedCallerId = currentOutgoingCallerId,
            isSelectedCallerIdAvailable = isOwnNumber,
            directNumbers = directNumbers,
            dynamicNumbers = dynamicNumbers,
            accountNumber = accountNumber,
            profileName = callingSettingsInteractor.getProfileName(),
            accountName = accountName ?: ""
        )

        setViewEffect(showToData)
    }

    fun saveCallerIdPreference(callerId: String, isBlocked: Boolean) {
        // Skips an empty callerId, and a callerId equal to the string form of the current caller
        // ID.
        if (callerId.isNotEmpty() && callerId != viewState.currentOutgoingCallerId.toString()) {
            viewModelScope.launch {
                // Disables the row during the save. Every branch below turns loading off and
                // re-enables it.
                viewState = viewState.copy(isLoading = true, isOutgoingCallerIdEnabled = false)

                val setCallerPrefResult = withContext(Dispatchers.IO) {
                    callingSettingsInteractor.saveCallerIdPreference(callerId, isBlocked)
                }

                // On failure the previous caller ID is kept and a network error effect is emitted.
                if (setCallerPrefResult is Result.Failure) {
                    viewState = viewState.copy(
                        isLoading = false,
                        isOutgoingCallerIdEnabled = true
                    )
                    setViewEffect(CallingViewEffect.ShowNetworkErrorViewEffect)
                } else if (setCallerPrefResult is Result.Success) {
                    val advancedModel = setCallerPrefResult.data

                    val newOutgoingCallerId = advancedModel?.outgoingCallerId

                    // A success without a model or an outgoingCallerId keeps the previous caller
                    // ID, even if isBlockedCallerIdChosen is set.
                    if (advancedModel == null || newOutgoingCallerId == null) {
                        viewState = viewState.copy(isLoading = false, isOutgoingCallerIdEnabled = true)
                        return@launch
                    }

                    val currentOutgoingCallerId =
                        if (advancedModel.isBlockedCallerIdChosen) OutgoingCallerId.BlockedCalledId
                        else OutgoingCallerId.CallerIdNumber(formatNumber(newOutgoingCallerId))

                    viewState = viewState.copy(
                        isLoading = false,
                        isOutgoingCallerIdEnabled = true,
                        currentOutgoingCallerId = currentOutgoingCallerId
                    )

                }
            }
        }
    }

    /**
     * Every number this class stores or shows passes through here or formatNumbers, in national
     * format by default.
     */
    private fun formatNumber(
        number: String,
        format: AbsPhoneNumberFormatter.NumberFormat = AbsPhoneNumberFormatter.NumberFormat.NATIONAL
    ): String =
        PhoneNumberFormatter.getNumberInFormat(number, format)

    private fun formatNumbers(
        numbers: List<String>,
        format: AbsPhoneNumberFormatter.NumberFormat = AbsPhoneNumberFormatter.NumberFormat.NATIONAL
    ): List<String> =
        PhoneNumberFormatter.getNumbersInFormat(numbers, format)
}
