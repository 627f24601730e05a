/*
 * Drives the incoming call screen from the call manager's current calls. onStartScreen stores the
 * first ringing call and publishes its remote number. A background contact lookup and a
 * ContactsInfoScenario then refine the same state flow with the contact and a call explanation.
 * Accept, accept-and-end and decline all act on that stored call, so they do nothing until
 * onStartScreen has found one.
 */
package com.dortevik.mobile.v2.call.callincoming.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.sip.interactor.ContactsInfoScenario
import com.dortevik.android.asl.sip.interactor.MviResult
import com.dortevik.android.asl.sip.isRinging
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.v2.call.callincoming.IncomingCallRouter
import com.dortevik.mobile.v2.call.callincoming.IncomingCallViewState
import com.dortevik.mobile.v2.call.explanation.CallExplanation
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val LOG_TAG = "IncomingCallViewModelImpl:"

class IncomingCallViewModelImpl @Inject constructor() : ViewModel(), IncomingCallViewModel {

	private val _viewState = MutableStateFlow(IncomingCallViewState(Contact.Unknown("")))

	private val serviceManager = ServiceManager.getInstance()
	private val callManager = serviceManager.getManager("call") as ICallManager

	private var router: IncomingCallRouter? = null
	private var callInfoContainer: CallInfoContaiter? = null
	private var contactsInfoScenario: ContactsInfoScenario? = null

	override val viewState: StateFlow<IncomingCallViewState> = _viewState.asStateFlow()

	override fun setRouter(router: IncomingCallRouter) {
		this.router = router
	}

	override fun onStartScreen() {
		val calls = callManager.calls
		// Picks only the first call that reports ringing. If none rings, the container becomes
		// null and every later action is skipped.
		val incomingCall = calls.firstOrNull { it.isRinging() }
		callInfoContainer = incomingCall
		// Counts every call, including the ringing one, so one ringing call plus one active call
		// gives 2 and marks the screen as multiline.
		val hasOtherCalls = calls.size > 1

		_viewState.update {
			it.copy(
				contact = Contact.Unknown(number = callInfoContainer?.callInfo?.remoteNumber ?: ""),
				contactNumber = callInfoContainer?.callInfo?.remoteNumber ?: "",
				isMultilineCall = hasOtherCalls
			)
		}

		updateContactInfo()

		updateContactDataForLocalNumber()
	}

	private fun updateContactInfo() {
		callInfoContainer?.also { info ->
			val contactsFinder = callManager.contactsFinder
			// The lookup runs on the IO dispatcher. update applies each change atomically to the
			// current state, so this job and the scenario callback keep each other's fields.
			viewModelScope.launch(Dispatchers.IO) {
				// Falls back to an unknown contact with the remote number when there is no finder
				// or it returns no contact.
				val contact = contactsFinder?.getRemoteContactForCallId(info)
					?: Contact.Unknown(info.callInfo.remoteNumber)
				_viewState.update {
					it.copy(contact = contact, contactNumber = info.callInfo.remoteNumber)
				}
			}
		}
	}

	override fun acceptCall() {
		callInfoContainer?.also {
			onIncomingCallAccepted(it.callId)
		}
	}

	override fun acceptAndEndCurrentCall() {
		callInfoContainer?.also {
			onIncomingCallAccepted(it.callId, true)
		}
	}

	override fun declineCall() {
		callInfoContainer?.also {
			callManager.endCall(it.callId)
		}
	}

	override fun onCleared() {
		super.onCleared()
		contactsInfoScenario?.onCleared()
	}

	/**
	 * endOtherCalls is true only when called from acceptAndEndCurrentCall, and it is passed to
	 * pickUp with the call id.
	 */
	private fun onIncomingCallAccepted(callId: String, endOtherCalls: Boolean = false) {
		ASLog.d("$LOG_TAG onIncomingCallAccepted: callId = $callId, endOtherCalls = $endOtherCalls")

		callManager.pickUp(callId, endOtherCalls)

		// Navigation happens only if setRouter was called before accepting; the pickup is issued
		// either way.
		router?.also { router ->
			router.navigateToActiveCallScreen()
			router.closeIncomingCallScreen()
		}
	}

	private fun updateContactDataForLocalNumber() {
		// The scenario reports through this callback. Only the two contact data results change
		// state, and every other result is ignored.
		val scenario = ContactsInfoScenario(viewModelScope) { data: MviResult ->
			when (data) {
				is MviResult.ContactDataForOutgoingCallReceived -> {
					this.postStateForOutgoingCallContact(data)
				}
				is MviResult.ContactDataForInceptionNumberReceived -> {
					this.postStateForInceptionCallContact(data)
				}
				else -> {}
			}
		}
		contactsInfoScenario = scenario
		scenario.onScreenStart()
	}

	private fun postStateForOutgoingCallContact(data: MviResult.ContactDataForOutgoingCallReceived) {
		// Only callExplanation changes: the blocked flag becomes isAnonymous, and the outgoing
		// caller number is wrapped as a single direct extension number.
		_viewState.update {
			it.copy(
				callExplanation = CallExplanation.OutgoingCallExplanation(
					isAnonymous = data.isBlocked,
					extensionContact = Contact.Extension(
						numbers = listOf(
							ExtensionNumber.DirectNumber(data.outgoingCallerNumber)
						)
					)
				)
			)
		}
	}

	private fun postStateForInceptionCallContact(data: MviResult.ContactDataForInceptionNumberReceived) {
		_viewState.update {
			it.copy(
				callExplanation = CallExplanation.IncomingCallExplanation(
					extensionContact = data.extensionContact
				)
			)
		}
	}
}
