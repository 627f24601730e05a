/*
 * Loads the parked-call list when the view model is created and again on refresh. The interactor
 * is called on the IO dispatcher, and each domain model is mapped to a CallParkVO with contact
 * lookups and formatted fields. The list and an isRefreshing flag are published through viewState.
 * A failed load emits an Error effect, and openDetail emits GoToDetails for the chosen slot.
 */
package com.dortevik.mobile.ui.keypad.callpark.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.callpark.domain.CallParkInteractor
import com.dortevik.android.asl.callpark.domain.model.CallParkDomainModel
import com.dortevik.android.asl.contacts.domain.ContactsFinder
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.KazooUtils
import com.dortevik.android.asl.utils.formatPhoneNumber
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallParkViewModel : BaseViewModel<CallParkViewState>() {

    sealed class CallParkEffect : Effect {
        class GoToDetails(val slot: CallParkVO) : CallParkEffect()
        object Error : CallParkEffect()
    }

    internal val callParkInteractor: CallParkInteractor = CallParkInteractor()
    private val contactsFinder: ContactsFinder = ContactsFinderFactory.create(FinderType.CALL_PARK)

    init {
        // The state must exist before getParkList runs, because it builds new states with copy.
        viewState = CallParkViewState(listOf(), false)
        getParkList()
    }

    fun refresh() {
        getParkList()
    }

    private fun getParkList() {
        viewModelScope.launch {
            // The flag is set before the fetch, and both result branches set it back to false.
            viewState = viewState.copy(isRefreshing = true)
            val result = withContext(Dispatchers.IO) {
                callParkInteractor.getCallPark()
            }
            // Each branch copies the current viewState, so any changes made while the fetch ran
            // are kept.
            viewState = when (result) {
                is Result.Failure -> {
                    setViewEffect(CallParkEffect.Error)
                    viewState.copy(isRefreshing = false)
                }
                is Result.Success -> {
                    // Null data gives an empty list rather than keeping the previous one.
                    val list = withContext(Dispatchers.IO) { result.data?.map { it.toVO() } } ?: listOf()
                    viewState.copy(parkingList = list, isRefreshing = false)
                }
            }
        }
    }

    fun openDetail(slot: CallParkVO) {
        setViewEffect(CallParkEffect.GoToDetails(slot))
    }


    /**
     * This runs inside withContext(Dispatchers.IO), so the contact lookups for the name and the
     * extension run off the main thread, once per slot.
     */
    private fun CallParkDomainModel.toVO(): CallParkVO {
        return CallParkVO(
            this.slotName,
            this.callId,
            callerNumber?.getName(),
            callerNumber?.let { formatPhoneNumber(it, AbsPhoneNumberFormatter.NumberFormat.NATIONAL) },
            this.duration.getDuration(),
            this.parkedByName,
            getExtension(this.parkedByNumber, this.parkedByName)
        )
    }

    private fun String.getName(): String? {
        return contactsFinder.findBlocking(this, null).getSortName()
    }

    private fun getExtension(number: String?, name: String?): String? {
        // A null number is replaced before the lookup, and only a Contact.Extension match yields
        // an extension.
        return when (val contact = contactsFinder.findBlocking(number.orEmpty(), name)) {
            is Contact.Extension -> contact.extension
            else -> null
        }
    }

    // Time elapsed since the Gregorian park timestamp, as h:mm:ss
    private fun Long.getDuration(): String {
        // Milliseconds since the park time, measured on the device clock.
        val durationAsUnix = Calendar.getInstance().timeInMillis - KazooUtils.gregorianTimestampToUnix(this)
        val seconds = (durationAsUnix / 1000 % 60).toInt()
        val minutes = (durationAsUnix / (1000 * 60) % 60).toInt()
        // Hours wrap at 24; for example, 90061000 ms gives 1 h, 1 min and 1 s, shown as "1:01:01".
        val hours = (durationAsUnix / (1000 * 60 * 60) % 24).toInt()
        return String.format("%d:%02d:%02d", hours, minutes, seconds)
    }


}
