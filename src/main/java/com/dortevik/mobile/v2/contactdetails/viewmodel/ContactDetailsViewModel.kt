/*
 * Drives the contact details screen: it holds the contact being shown, builds a
 * ContactDetailsViewState from it, and turns user actions into view effects or into calls on the
 * block list, shared contacts, business contacts, recordings and contact interactors. initialize
 * must run first, because it sets the lateinit data field that most other methods read, seeds the
 * view state and starts coroutines that rebuild the state when block, shared, presence or feature
 * values change. Fresh contact data comes back through requestContactInfo and handleData, which
 * swap the contact inside data and rebuild the state. Managers, feature flags and the country code
 * are looked up again from ServiceManager on every access.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.android.asl.blocklists.domain.interactor.BlockListInteractor
import com.dortevik.android.asl.bookcontacts.interactors.business.AddBusinessContactError
import com.dortevik.android.asl.bookcontacts.interactors.business.EditBusinessContactsInteractor
import com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts.EditSharedContactsInteractor
import com.dortevik.android.asl.contactdetails.ContactDetailsInteractor
import com.dortevik.android.asl.contacts.domain.business.BusinessContactsFeatureChecker
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerObserver
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.android.asl.recordings.domain.interactor.RecordingsInteractor
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.contacts.business.viewmodel.toStringResource
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.utilities.getAvatarData
import com.dortevik.mobile.utilities.getContactId
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.getContactType
import com.dortevik.mobile.utilities.getEmailData
import com.dortevik.mobile.utilities.getLookupKey
import com.dortevik.mobile.utilities.getNotes
import com.dortevik.mobile.utilities.getNumber
import com.dortevik.mobile.utilities.getNumberData
import com.dortevik.mobile.utilities.getPersonalInfo
import com.dortevik.mobile.utilities.getPostalAddress
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsUserAction
import com.dortevik.mobile.v2.recent.view.calllog.data.CallsData
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactData
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactType
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactType.*
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactDetailsViewModel @Inject internal constructor(
	private val contactDetailsInteractor: ContactDetailsInteractor,
	internal val blockListInteractor: BlockListInteractor,
	private val sharedContactsInteractor: EditSharedContactsInteractor,
	internal val businessContactsInteractor: EditBusinessContactsInteractor,
	private val recordingsInteractor: RecordingsInteractor
) : BaseViewModel<ContactDetailsViewState>() {

	/**
	 * Call rows keyed by callLogId, kept in insertion order so that prepareCalls can swap one
	 * row's loading flag and still hand back the list in its original order. A duplicate callLogId
	 * overwrites the earlier entry but keeps that entry's position.
	 */
	private val callsMap: LinkedHashMap<String, CallDataVO> = linkedMapOf()

	/**
	 * Holds the contact and call list being shown; reading it before initialize throws
	 * UninitializedPropertyAccessException, so every handler and collector depends on initialize
	 * having run.
	 */
	internal lateinit var data: DetailsItem

	/**
	 * Latest block list and shared list from the interactors' flows; updateViewState passes them
	 * to getNumberData so that each number can be marked as blocked or shared.
	 */
	internal var blockedNumbers: List<String> = listOf()
	internal var sharedNumbers: List<String> = listOf()

	fun initialize(data: DetailsItem) {

		// Must be assigned before setInitialViewState and the collectors, because all of them read
		// data.contactData.
		this.data = data

		// On the first call the block and shared lists are still empty, so no number is marked
		// yet; the collectors started below fill them in and rebuild the state.
		setInitialViewState(data.contactData.contact, data.callsList ?: emptyList())

		collectUserPresence()
		collectBlockedNumbers()
		collectSharedNumbers()
		collectCanEditBlockList()
		collectCanEditSharedContacts()
		collectMessagingFeatureAvailability()
		collectChatFeatureAvailability()
		collectFaxFeatureAvailability()
		collectContact()

		// Asks for fresh contact details after the collectors are running; the result replaces the
		// contact through handleData, or ends in NoContactEffect.
		requestContactInfo()
	}

	override fun onCleared() {
		blockListInteractor.onCleared()
	}

	/**
	 * Created directly here instead of being injected; its status flow and getStatuses feed
	 * getPresenceStatus.
	 */
	private val userPresenceInteractor: UserPresenceInteractor = UserPresenceInteractor()

	private fun collectUserPresence() {
		viewModelScope.launch {
			userPresenceInteractor.userPresenceStatus.collect {
				// The emitted value is ignored; the status is looked up again for the first number
				// already in the view state.
				viewState = viewState.copy(presenceStatus = getPresenceStatus(viewState.numbers))
			}
		}
	}

	private fun collectBlockedNumbers() {
		viewModelScope.launch {
			blockListInteractor.blockedNumbers.collect {
				blockedNumbers = it
				// Rebuilds the whole view state so that the blocked flags on each number and the
				// More button follow the new list.
				updateViewState(data.contactData.contact)
			}
		}
	}

	private fun collectSharedNumbers() {
		viewModelScope.launch {
			sharedContactsInteractor.sharedNumbers.collect {
				sharedNumbers = it
				updateViewState(data.contactData.contact)
			}
		}
	}

	private fun collectCanEditBlockList() {
		viewModelScope.launch {
			blockListInteractor.canEditBlockList.collect {
				// Only the block list flag is passed, so isMoreVisible falls back to the shared
				// contacts interactor's current value for the other flag.
				viewState = viewState.copy(
					isMoreVisible = isMoreVisible(data.contactData.contact.getContactType(), canEditBlockList = it)
				)
			}
		}
	}

	private fun collectCanEditSharedContacts() {
		viewModelScope.launch {
			sharedContactsInteractor.canEditSharedContacts.collect {
				// Mirrors collectCanEditBlockList, here passing only the shared contacts flag.
				viewState = viewState.copy(
					isMoreVisible = isMoreVisible(data.contactData.contact.getContactType(), canEditSharedContacts = it)
				)
			}
		}
	}

	private fun collectMessagingFeatureAvailability() {
		viewModelScope.launch {
			featureManagerObserver.isMessagingEnabled.collect {
				// The flag itself is not used; updateViewState reads isMessagingEnabled again, and
				// getNumberData receives it along with the other flags.
				updateViewState(data.contactData.contact)
			}
		}
	}

	private fun collectChatFeatureAvailability() {
		viewModelScope.launch {
			featureManagerObserver.isChatsEnabled.collect {
				updateViewState(data.contactData.contact)
			}
		}
	}

	private fun collectFaxFeatureAvailability() {
		viewModelScope.launch {
			featureManagerObserver.isFaxesEnabled.collect {
				updateViewState(data.contactData.contact)
			}
		}
	}

	private fun collectContact() {
		viewModelScope.launch {
			// The interactor may return no flow for this contact, in which case nothing is
			// collected; each emission triggers a full reload through requestContactInfo.
			contactDetailsInteractor.getChangedContactsFlow(data.contactData.contact)?.collect {
				requestContactInfo()
			}
		}
	}

	/**
	 * Anonymous contacts get the Anonymous name and Remote contacts show their first number, or
	 * Phone with empty text when they have no numbers. Every other type shows its contact name.
	 */
	private fun getContactName(contact: Contact, numbers: ArrayList<NumberData>): ContactName {
		return when {
			contact is Contact.Anonymous -> ContactName.Anonymous
			contact is Contact.Remote -> {
				numbers.firstOrNull()?.let { ContactName.Phone(it.number) } ?: ContactName.Phone("")
			}

			else -> ContactName.Name(contact.getContactName())
		}
	}

	private fun getContactRemoteName(contact: Contact): String {
		// Only Remote contacts carry a separate remote name; every other type yields an empty
		// string.
		return (contact as? Contact.Remote)?.name.orEmpty()
	}

	fun handle(action: ContactDetailsUserAction) {
		when (action) {
			is ContactDetailsUserAction.FavoriteClicked -> handleFavoriteClickedAction()
			is ContactDetailsUserAction.MakeCallClicked -> handleMakeCallClicked(action.number)
			is ContactDetailsUserAction.SendMessageClicked -> handleSendMessageClickedAction(action.number)
			is ContactDetailsUserAction.EditClicked -> handleEditClickedAction()
			is ContactDetailsUserAction.AddNewContactClicked -> handleAddNewPersonalContactClicked()
			is ContactDetailsUserAction.AddNewContactToExistingClicked -> handleAddToExistingPersonalContact()
			is ContactDetailsUserAction.CallRecordingClicked -> handleCallRecordingClicked(action.data)
			is ContactDetailsUserAction.AddContactMenuClicked -> handleAddContactMenuClicked()
			is ContactDetailsUserAction.MoreMenuClicked -> handleMoreMenuClicked()
			is ContactDetailsUserAction.AddToSharedContactsClicked -> handleAddToSharedContactsClicked()
			is ContactDetailsUserAction.AddToBusinessContactsClicked -> handleAddToBusinessContactsClicked()
			is ContactDetailsUserAction.AddToSharedContactsConfirmed -> handleAddToSharedContactsConfirmed()
			is ContactDetailsUserAction.UnblockClicked -> handleUnblockClicked()
			is ContactDetailsUserAction.AddToBlockListClicked -> handleAddToBlockListClicked()
			is ContactDetailsUserAction.ProcessSelectedNumbers -> {
				handleProcessSelectedNumbers(action.numbers, action.needToBlock)
			}
			is ContactDetailsUserAction.NumberAddedToSharedContacts -> handleNumberAddedToSharedContacts()
			is ContactDetailsUserAction.SendFaxClicked -> handleFaxClicked(action.number)
		}
	}


	/**
	 * Marks the tapped call row as loading, fetches the recording media info, then clears the flag
	 * before choosing an effect. A success with no media data is treated like a failure and shows
	 * the generic error.
	 */
	private fun handleCallRecordingClicked(callsData: CallsData) {
		viewModelScope.launch {
			viewState = viewState.copy(calls = prepareCalls(callsData.callLogId, true))

			val recordingInfoResult =
				recordingsInteractor.getRecordingMediaInfo(callsData.callLogId, callsData.callRecordings)

			viewState = viewState.copy(calls = prepareCalls(callsData.callLogId, false))

			val effect = when (recordingInfoResult) {
				is Result.Success -> {
					val mediaInfo = recordingInfoResult.data
					if(mediaInfo == null) {
						ContactDetailsEffect.ShowErrorEffect
					}
					else{
						val callRecordingMediaModel =
							RecordingWithContactDomainModel.from(
								data.contactData,
								callsData,
								mediaInfo)

						ContactDetailsEffect.OpenCallRecordingPlayer(callRecordingMediaModel)
					}
				}
				is Result.Failure -> ContactDetailsEffect.ShowErrorEffect
			}
			setViewEffect(effect)
		}
	}

	/**
	 * Copies the row with the new loading flag only when callLogId is present, so an unknown id
	 * leaves the map unchanged and the current list is returned as is.
	 */
	private fun prepareCalls(callLogId: String, isLoading: Boolean): List<CallDataVO> {
		callsMap[callLogId]?.let {
			callsMap[callLogId] = it.copy(isLoading = isLoading)
		}
		return callsMap.values.toList()
	}

	private fun handleAddContactMenuClicked() {
		setViewEffect(ContactDetailsEffect.ShowAddContactMenuPopupEfffect)
	}

	/**
	 * Builds the More popup from the numbers currently in the view state. Add to shared contacts
	 * needs edit rights and at least one number that is not shared. Add to business contacts needs
	 * editable business contacts and a Personal contact. Unblock and Add to block list each need
	 * block list edit rights and at least one number with isBlockedNumber exactly true or exactly
	 * false; a null blocked flag counts for neither.
	 */
	private fun handleMoreMenuClicked() {
		viewModelScope.launch {
			val numbers = viewState.numbers
			val canEditSharedContacts = sharedContactsInteractor.canEditSharedContactsNow

			val isAddToSharedContactsVisible = canEditSharedContacts && numbers.any { !it.isSharedNumber }
			val isAddToSharedContactsEnabled = true
			val addToShared = MenuItemState(isAddToSharedContactsVisible, isAddToSharedContactsEnabled)

			val isAddToBusinessContactsVisible = BusinessContactsFeatureChecker.areContactsEditable() &&
					data.contactData.contact is Contact.Personal
			val isAddToBusinessContactsEnabled = true
			val addToBusiness = MenuItemState(isAddToBusinessContactsVisible, isAddToBusinessContactsEnabled)

			val canEditBlockList = blockListInteractor.canEditBlockListEnabled

			val isUnblockVisible = canEditBlockList && numbers.any { it.isBlockedNumber == true }
			val isUnblockEnabled = true
			val unblockMenuItemState = MenuItemState(isUnblockVisible, isUnblockEnabled)

			val isAddToBlockListVisible = canEditBlockList && numbers.any { it.isBlockedNumber == false }
			val isAddToBlockListEnabled = true
			val addToBlockListMenuItemState = MenuItemState(isAddToBlockListVisible, isAddToBlockListEnabled)

			setViewEffect(
				ContactDetailsEffect.ShowMoreMenuPopupEffect(
					addToShared,
					addToBusiness,
					unblockMenuItemState,
					addToBlockListMenuItemState
				)
			)
		}
	}

	private fun handleAddToSharedContactsClicked() {
		// Only numbers that are not yet shared are considered. If every one of them is blocked,
		// the confirmation is replaced by an error, because only blocked numbers would be left to
		// add.
		val notSharedNumbers = viewState.numbers.filterNot { it.isSharedNumber == true }
		if (notSharedNumbers.isEmpty()) {
			ASLog.e("ContactDetailsViewModel: handleAddToSharedContactsClicked: notSharedNumbers empty")
			return
		}
		val isAllNotSharedNumberAreBlocked = notSharedNumbers.all { it.isBlockedNumber == true }

		val effect = if (isAllNotSharedNumberAreBlocked) {
			ContactDetailsEffect.ShowAllNotSharedNumbersAreBlockedErrorEffect
		} else {
			ContactDetailsEffect.ShowAddToSharedContactsConfirmationEffect
		}
		setViewEffect(effect)
	}

	private fun handleAddToBusinessContactsClicked() {
		viewModelScope.launch {
			// Business import only applies to Personal contacts; any other type does nothing.
			if (data.contactData.contact !is Contact.Personal) return@launch
			// The import runs on the IO dispatcher, and the effect is set back in viewModelScope
			// once the result returns.
			val addContactResult = withContext(Dispatchers.IO) {
				businessContactsInteractor.importPersonalContact(data.contactData.contact as Contact.Personal)
			}

			val effect = when (addContactResult) {
				is Result.Success -> {
					ContactDetailsEffect.ShowNotification(SnackBarNotification.AddedToBusinessContacts)
				}
				is Result.Failure -> {
					val error = addContactResult.error
					// Known AddBusinessContactError values map to their own message; any other
					// failure shows the common server error.
					val errorMessageResId = if (error is AddBusinessContactError) {
						error.toStringResource()
					} else {
						R.string.CommonServerError
					}
					ContactDetailsEffect.ShowErrorForImportEffect(errorMessageResId)
				}
			}
			setViewEffect(effect)
		}
	}

	private fun handleAddToSharedContactsConfirmed() {
		val numbers = viewState.numbers
		val contact = data.contactData.contact
		// Passes all numbers, shared or not, to the add-to-shared screen along with the current
		// contact.
		setViewEffect(ContactDetailsEffect.OpenAddToSharedContactsEffect(numbers, contact))
	}

	private fun handleUnblockClicked() {
		val blockedNumbers = viewState.numbers.filter { it.isBlockedNumber == true }
		if (blockedNumbers.isEmpty()) {
			ASLog.e("ContactDetailsViewModel: handleUnblockClicked: blockedNumbers empty")
			return
		}

		// With exactly one blocked number it is unblocked at once; with several, the picker opens
		// with the full number list so the user can choose.
		if (blockedNumbers.size == 1) {
			processSelectedNumbers(listOf(blockedNumbers[0].number), BlockNumbersAction.UNBLOCK)
		} else {
			setViewEffect(ContactDetailsEffect.OpenUnblockEffect(viewState.numbers, viewState.contactName))
		}
	}

	private fun handleAddToBlockListClicked() {
		val notBlockedNumbers = viewState.numbers.filterNot { it.isBlockedNumber == true }
		if (notBlockedNumbers.isEmpty()) {
			ASLog.e("ContactDetailsViewModel: handleAddToBlockListClicked: notBlockedNumbers empty")
			return
		}

		// Numbers whose blocked flag is null count as not blocked here. Example: one shared and
		// one unshared number, both unblocked, gives isAllSharedNumbers false and
		// canNumberBeBlocked false because the size is 2, so the picker opens.
		val isAllSharedNumbers = notBlockedNumbers.all { it.isSharedNumber == true }
		// Lazy, so the check only runs when the shared-only branch above did not match.
		val canNumberBeBlocked by lazy {
			notBlockedNumbers.size == 1 && !notBlockedNumbers[0].isSharedNumber
		}

		when {
			isAllSharedNumbers -> {
				setViewEffect(ContactDetailsEffect.ShowAllNotBlockedNumbersAreSharedErrorEffect)
			}
			canNumberBeBlocked -> {
				processSelectedNumbers(listOf(notBlockedNumbers[0].number), BlockNumbersAction.BLOCK)
			}
			else -> {
				setViewEffect(
					ContactDetailsEffect.OpenAddToBlockListEffect(viewState.numbers, viewState.contactName)
				)
			}
		}
	}

	private fun handleProcessSelectedNumbers(numbers: List<NumberData>, needToBlock: Boolean) {
		processSelectedNumbers(
			numbers.map { it.number },
			if (needToBlock) BlockNumbersAction.BLOCK else BlockNumbersAction.UNBLOCK
		)
	}

	private fun handleNumberAddedToSharedContacts() {
		setViewEffect(ContactDetailsEffect.ShowNotification(SnackBarNotification.AddedToSharedList))
	}

	/**
	 * Empty input is logged and ignored. Otherwise isRefreshingNumbers stays true while the block
	 * list call runs. Any result that is not a Failure counts as success and shows the matching
	 * snackbar; the numbers themselves change only when the block list flow emits again.
	 */
	private fun processSelectedNumbers(numbers: List<String>, action: BlockNumbersAction) {
		if (numbers.isEmpty()) {
			ASLog.e("ContactDetailsViewModel: processNumbers: numbers empty")
			return
		}

		viewModelScope.launch {
			viewState = viewState.copy(isRefreshingNumbers = true)
			val actionResult = when (action) {
				BlockNumbersAction.BLOCK -> {
					blockListInteractor.addNumbersToBlockList(numbers)
				}
				BlockNumbersAction.UNBLOCK -> {
					blockListInteractor.removeNumbersFromBlockList(numbers)
				}
			}
			viewState = viewState.copy(isRefreshingNumbers = false)
			setViewEffect(
				if (actionResult is Result.Failure) {
					ContactDetailsEffect.ShowErrorEffect
				} else {
					when (action) {
						BlockNumbersAction.BLOCK -> ContactDetailsEffect.ShowNotification(SnackBarNotification.AddedToBlockList)
						BlockNumbersAction.UNBLOCK -> ContactDetailsEffect.ShowNotification(SnackBarNotification.RemovedFromBlockList)
					}
				}
			)
		}
	}

	private enum class BlockNumbersAction {
		BLOCK,
		UNBLOCK,
	}

	private fun handleAddNewPersonalContactClicked() {
		// When personal contacts are hidden, the add actions do nothing.
		if (hidePersonalContactsEnabled) return
		val effect = extractMainNumber(data.contactData)?.let {
			ContactDetailsEffect.OpenAddPersonalContact(number = it)
		}

		// Nothing is shown when no number can be found for the contact.
		effect?.let { setViewEffect(it) }
	}

	private fun handleAddToExistingPersonalContact() {
		if (hidePersonalContactsEnabled) return
		val effect = extractMainNumber(data.contactData)?.let {
			ContactDetailsEffect.OpenAddToExistingPersonalContact(number = it)
		}

		effect?.let { setViewEffect(it) }
	}

	/**
	 * Remote and Unknown contacts use their own number; if that is null, or the contact is any
	 * other type, the main number stored in contactData is used. The result is null only when both
	 * are missing.
	 */
	private fun extractMainNumber(contactData: ContactData): String? {
		return when (val contact = contactData.contact) {
			is Contact.Remote -> contact.number
			is Contact.Unknown -> contact.number
			else -> null
		} ?: contactData.mainNumber
	}

	private fun handleEditClickedAction() {
		// Only Personal and Business contacts can be edited; the other types ignore the action.
		when (val contact = data.contactData.contact) {
			is Contact.Personal -> editPersonalContact(contact)
			is Contact.Business -> editBusinessContact(contact)
			else -> Unit
		}
	}

	private fun editPersonalContact(contact: Contact.Personal) {
		if (hidePersonalContactsEnabled) return
		// A personal contact without a contact id opens no editor.
		contact.getContactId()?.let {
			setViewEffect(
				ContactDetailsEffect.OpenEditPersonalContact(
					contactId = it,
					lookupKey = contact.getLookupKey()
				)
			)
		}
	}

	private fun editBusinessContact(contact: Contact.Business) {
		setViewEffect(ContactDetailsEffect.OpenEditBusinessContact(contactId = contact.contactId))
	}

	/**
	 * The contact is captured before the coroutine starts. The toggle's return value is taken as
	 * the new favorite state for both the star and the snackbar text.
	 */
	private fun handleFavoriteClickedAction() {
		val contact = data.contactData.contact
		viewModelScope.launch {
			val isFavorite = contactDetailsInteractor.toggleFavoriteStateFor(contact)
			viewState = viewState.copy(isFavoriteSelected = isFavorite)

			val notificationType =
				if (isFavorite) SnackBarNotification.AddedToFavorite else SnackBarNotification.RemovedFromFavorite
			setViewEffect(ContactDetailsEffect.ShowNotification(notificationType))
		}
	}

	private fun handleMakeCallClicked(phoneNumber: String) {
		// The analytics event is logged before the call effect is emitted.
		trackAnalyticsOutgoingCallEvent()
		setViewEffect(ContactDetailsEffect.MakeCallEffect(phoneNumber))
	}

	private fun handleSendMessageClickedAction(phoneNumber: String) {

		val contact = data.contactData.contact

		// Chat is only used when chats are enabled, the contact is an extension and the tapped
		// number is that extension itself; every other case, including other numbers on an
		// extension, goes to messaging.
		if (isChatEnabled && contact is Contact.Extension) {
			if (contact.extension == phoneNumber) {
				openChat(contact)

				return
			}
		}

		openMessaging(phoneNumber)
	}

	private fun openChat(contact: Contact.Extension) {
		viewModelScope.launch {
			// An extension that cannot be found ends silently; a found extension without a userId
			// shows the chat error instead.
			val extension = contactDetailsInteractor.findExtension(contact.extension) ?: return@launch
			val chatId = extension.userId

			if (chatId != null) {

				val result = contactDetailsInteractor.findChannelIdBy(chatId)

				// An existing channel opens directly, and a missing one is created first; any
				// other channel result produces no effect.
				if (result is ContactDetailsInteractor.ChannelResult.ChatChannelExist) {
					setViewEffect(ContactDetailsEffect.OpenChatEffect(result.channelId, extension.name))
				} else if (result is ContactDetailsInteractor.ChannelResult.NoChatChannel) {
					handleNoChatChannel(result.chatUserId, extension.name)
				}
			} else {
				setViewEffect(ContactDetailsEffect.ShowErrorForChatEffect)
			}
		}
	}

	private fun openMessaging(phoneNumber: String) {

		val accountManager = ServiceManager.getInstance()
			.getManager("account") as IAccountManager

		val isValidNumberForMessaging = ContactUtils.isValidNumberForMessage(phoneNumber)

		setViewEffect(
			if (isValidNumberForMessaging) {
				// A null account also fails this check, so without a successful DID status the
				// user lands on the thread list instead of a new thread for this number.
				if (accountManager.currentAccount?.didStatus != DidsWithStatus.DidStatus.SUCCESS) {
					ContactDetailsEffect.OpenThreadMessagesEffect
				} else {
					val formattedDestinationNumber =
						PhoneNumberFormatter.getMessagingFormatNumber(phoneNumber)
					ContactDetailsEffect.OpenConcreteThreadEffect(arrayListOf(formattedDestinationNumber))
				}
			} else {
				ContactDetailsEffect.ShowErrorNumberForMessageEffect
			}
		)
	}

	fun onScreenDisplayed() {
		trackAnalyticsScreen()
	}

	/**
	 * Because this when is an expression over an enum with no else branch, adding a ContactType
	 * value fails to compile until it is placed in one of these groups; isMoreVisible behaves the
	 * same way.
	 */
	private fun isFavoriteVisible(type: ContactType): Boolean = when (type) {
		PERSONAL,
		SHARED,
		BUSINESS,
		EXTENSION_USER,
		EXTENSION_VR,
		EXTENSION_RING_GROUP,
		EXTENSION_CONFERENCE,
		EXTENSION_SHARED_VM_BOX,
		EXTENSION_PAGING_GROUP,
		EXTENSION_CALL_QUEUE,
		EXTENSION_SHARED_EXTERNAL_LINE -> true

		REMOTE,
		UNKNOWN,
		ANONYMOUS -> false

	}

	private fun isEditVisible(type: ContactType): Boolean = when (type) {
		PERSONAL,
		BUSINESS -> true

		else -> false
	}

	private fun isNumbersVisible(type: ContactType) = when (type) {
		ANONYMOUS -> false
		else -> true
	}

	private fun isAddContactVisible(type: ContactType): Boolean {
		if (hidePersonalContactsEnabled) return false
		return when (type) {
			// Only contacts that are not saved yet, Remote and Unknown, offer Add contact.
			REMOTE, UNKNOWN -> true
			else -> false
		}
	}

	// Falls back to the interactors' current values when a flag isn't given
	internal fun isMoreVisible(
		type: ContactType,
		canEditSharedContacts: Boolean? = null,
		canEditBlockList: Boolean? = null
	): Boolean = when (type) {
		// Only these four types can show More; all extension types, SHARED and ANONYMOUS always
		// hide it, whatever the edit rights are.
		PERSONAL,
		BUSINESS,
		REMOTE,
		UNKNOWN -> {
			(canEditBlockList ?: blockListInteractor.canEditBlockListEnabled)
				|| (canEditSharedContacts ?: sharedContactsInteractor.canEditSharedContactsNow)
		}
		EXTENSION_USER,
		EXTENSION_VR,
		EXTENSION_RING_GROUP,
		EXTENSION_CONFERENCE,
		EXTENSION_PAGING_GROUP,
		SHARED,
		ANONYMOUS,
		EXTENSION_SHARED_VM_BOX,
		EXTENSION_CALL_QUEUE,
		EXTENSION_SHARED_EXTERNAL_LINE -> false
	}

	private suspend fun handleNoChatChannel(chatUserId: String?, chatName: String) {
		// Without a chat user id, or when creation fails or returns no channel, the tap ends with
		// no effect.
		if (chatUserId == null) return

		val result = contactDetailsInteractor.createNewChannel(chatName, chatUserId)
		if (result is Result.Success) {
			val channel = result.data
			if (channel != null) {
				setViewEffect(ContactDetailsEffect.OpenChatEffect(channel.channelId, chatName))
			}
		}
	}

	internal fun requestContactInfo() {
		// contactData is read before launching, so the request uses the contact as it was when the
		// call was made.
		val contactData = data.contactData
		viewModelScope.launch {
			val contact = contactDetailsInteractor.updateContactInfo(contactData.contact)
			if (contact != null) {
				handleData(contact)
			} else {
				setViewEffect(ContactDetailsEffect.NoContactEffect)
			}
		}
	}

	/**
	 * Presence is taken from the first number only; with no numbers the status is EMPTY.
	 */
	internal fun getPresenceStatus(numbers: ArrayList<NumberData>): PresenceStatus {
		return if (numbers.isEmpty()) {
			PresenceStatus.EMPTY
		} else {
			PresenceStatus.Mapper.toPresenceStatus(
				userPresenceInteractor.getStatuses().getStatusByPhone(numbers[0].number)
			)
		}
	}


	private fun handleData(contact: Contact) {
		// Only the contact is replaced; the call list and main number in data stay as they were.
		data = data.copy(contactData = data.contactData.copy(contact = contact))
		updateViewState(data.contactData.contact)
	}

	/**
	 * Rebuilds every contact-derived field from the current flags and lists; calls and
	 * isRefreshingNumbers are carried over from the previous state by copy.
	 */
	private fun updateViewState(contact: Contact) {
		val type = contact.getContactType()
		val numbers = contact.getNumberData(
			isMessagingEnabled, isChatEnabled,
			blockedNumbers, sharedNumbers, currentCountryCode, isFaxEnabled
		)

		viewState = viewState.copy(
			contactName = getContactName(contact, numbers),
			contactRemoteName = getContactRemoteName(contact),
			isFavoriteVisible = isFavoriteVisible(type),
			isFavoriteSelected = contactDetailsInteractor.isFavorite(contact),
			isEditVisible = isEditVisible(type),
			isAddContactVisible = isAddContactVisible(type),
			isMoreVisible = isMoreVisible(type),
			numbersSectionVisible = isNumbersVisible(type),
			contactType = type,
			avatarData = contact.getAvatarData(),
			numbers = numbers,
			presenceStatus = getPresenceStatus(numbers),
			emails = contact.getEmailData(),
			personalInfo = contact.getPersonalInfo(),
			notes = contact.getNotes(),
			postalAddress = contact.getPostalAddress()
		)
	}

	private fun setInitialViewState(contact: Contact, callsList: List<CallsData>) {

		val type = contact.getContactType()
		val numbers = contact.getNumberData(
			isMessagingEnabled, isChatEnabled,
			blockedNumbers, sharedNumbers, currentCountryCode, isFaxEnabled
		)

		// Each call is copied into its own CallDataVO and registered in callsMap by callLogId, so
		// that prepareCalls can later find and update that row.
		val calls = callsList.map { c -> CallDataVO(c.copy()) }.toList()
		calls.forEach { callsMap[it.callData.callLogId] = it }

		// Unlike updateViewState, this creates a fresh state, setting calls and resetting
		// isRefreshingNumbers to false.
		val viewState = ContactDetailsViewState(
			contactName = getContactName(contact, numbers),
			contactRemoteName = getContactRemoteName(contact),
			isFavoriteVisible = isFavoriteVisible(type),
			isFavoriteSelected = contactDetailsInteractor.isFavorite(contact),
			isEditVisible = isEditVisible(type),
			isAddContactVisible = isAddContactVisible(type),
			isMoreVisible = isMoreVisible(type),
			numbersSectionVisible = isNumbersVisible(type),
			contactType = type,
			avatarData = contact.getAvatarData(),
			numbers = numbers,
			emails = contact.getEmailData(),
			presenceStatus = getPresenceStatus(numbers),
			personalInfo = contact.getPersonalInfo(),
			notes = contact.getNotes(),
			postalAddress = contact.getPostalAddress(),
			isRefreshingNumbers = false,
			calls = calls
		)
		this.viewState = viewState
	}

	private fun trackAnalyticsScreen() {
		loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_CONTACT_DETAILS)
	}

	private fun trackAnalyticsOutgoingCallEvent() {
		loggerManager.logCSLEventUIEvent(
			CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT,
			CLTypes.GaAction.GA_OUT_CALL_ATTEMPT_FROM_CONTACT_SCREEN
		)
	}

	private fun handleFaxClicked(phoneNumber: String) {
		// The tapped number is put in messaging format and matched as a substring against each
		// flattened number of the contact. The first match is sent to the fax screen, or null when
		// none matches.
		val formattedDestinationNumber =  PhoneNumberFormatter.getMessagingFormatNumber(phoneNumber)
		val contact = data.contactData.contact
			.toFlatNumbers()
			.firstOrNull { number -> number.getNumber().contains(formattedDestinationNumber) }

		openFax(contact)
	}

	private fun openFax(contact: Contact?){
		setViewEffect(ContactDetailsEffect.OpenSendFaxEffect(contact = contact))
	}

	/**
	 * Each of these getters fetches its manager from ServiceManager on every read rather than
	 * caching it.
	 */
	private val serviceManager: ServiceManager
		get() = ServiceManager.getInstance()

	private val appConfigManager: AppConfigManager
		get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

	private val loggerManager: ILoggerManager
		get() = serviceManager.getManager("logger") as ILoggerManager

	private val featureManagerObserver: IFeatureManagerObserver
		get() = serviceManager.getManagerV2("feature_manager") as IFeatureManagerObserver

	private val appConfig: AppConfig?
		get() = appConfigManager.appConfig

	/**
	 * Falls back to an empty string when there is no app config or no country.
	 */
	internal val currentCountryCode: String
		get() = appConfig?.country?.countryCode.orEmpty()

	/**
	 * These flags read the current value of the same feature flows that the collectors in
	 * initialize observe, so any rebuild uses the latest setting.
	 */
	internal val isFaxEnabled: Boolean
		get() = featureManagerObserver.isFaxesEnabled.value

	internal val isChatEnabled: Boolean
		get() = featureManagerObserver.isChatsEnabled.value

	internal val isMessagingEnabled: Boolean
		get() = featureManagerObserver.isMessagingEnabled.value

	private val hidePersonalContactsEnabled: Boolean
		get() = AppConfigApplicationFeature.HIDE_PERSONAL_CONTACTS.isEnabled()

	/**
	 * Name shown in the header: a phone number, a contact name, or the anonymous label, as chosen
	 * by getContactName.
	 */
	sealed class ContactName {
		class Phone(val phone: String) : ContactName()
		class Name(val name: String) : ContactName()
		object Anonymous : ContactName()
	}
}
