/*
 * Keeps a company extension list for the call-transfer picker and publishes it as
 * ContactsListState through a BehaviorSubject. On construction it registers with the event bus and
 * asks the account manager for the locally stored extensions. Bus replies that carry this
 * instance's requestId replace the stored list, and an empty local reply starts a server fetch
 * instead. Channel presence events replace the presence list, and each list or presence update
 * reruns the conversion that marks contacts as in a call. clear() unregisters the receiver from
 * the bus when the picker is done with it.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsList

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.dortevik.android.asl.events.CompanyGetListEvent
import com.dortevik.android.asl.events.CompanyGetListLocalEvent
import com.dortevik.android.asl.events.ContactUpdEvent
import com.dortevik.android.asl.events.KazooAccountChannelsReceivedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager
import com.dortevik.android.asl.models.NumberModel
import com.dortevik.android.asl.models.webapi.CallPresenseStatus
import com.dortevik.android.asl.models.webapi.ExtensionsModel.Extension
import com.dortevik.android.asl.models.webapi.KazooExtensionPresence
import com.dortevik.android.asl.utils.ASLog
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * requestId ties bus replies to this receiver, while showOnlyUsers and callerExt are passed
 * unchanged to both the local and the server request.
 */
class CompanyContactsEventReceiverImpl(private val requestId: String, private val showOnlyUsers: Boolean, private val callerExt: String) : ContactsListEventReceiver {
    private val accountManager: IAccountManager = ServiceManager.getInstance().getManager("account") as IAccountManager
    private val configManager: IConfigurationManager = ServiceManager.getInstance()
            .getManager("configuration") as IConfigurationManager
    private val localizationManager = ServiceManager.getInstance().getManager("localization") as ILocalizationManager
    /**
     * A BehaviorSubject replays its latest state, so a subscriber that arrives after a reply still
     * gets the current list.
     */
    override val contactsListObservable: BehaviorSubject<ContactsListState> = BehaviorSubject.create<ContactsListState>()
            .apply { subscribeOn(Schedulers.io()) }
    /**
     * Contacts and presence arrive on separate events, and each update is combined with the
     * current value of the other; presence that comes before any contacts emits an empty Contacts
     * state.
     */
    private var kazooChannelData = listOf<KazooExtensionPresence>()
    private var contacts = listOf<Extension>()

    init {
        // Registration comes before the local request so the reply cannot be missed; the
        // isRegistered check stops EventBus from throwing on a second registration.
        ServiceManager.getInstance().eventBus.apply {
            if (!isRegistered(this@CompanyContactsEventReceiverImpl)) {
                register(this@CompanyContactsEventReceiverImpl)
            }
        }
        requestExtensionsLocalAsync()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCompanyGetListLocalEvent(event: CompanyGetListLocalEvent) {
        // Other receivers share the same bus, so replies made for another requestId are ignored.
        if (requestId != event.requestId) {
            return
        }
        // A null or empty local list starts a server fetch and shows Refreshing, and the stored
        // contacts are left as they were; the server reply then fills the list through
        // onCompanyGetListEvent.
        if (event.extensionsModelList == null || event.extensionsModelList.isEmpty()) {
            onRefresh()
            contactsListObservable.onNext(ContactsListState.Refreshing)
            return
        }
        contacts = event.extensionsModelList
        contactsListObservable.onNext(ContactsListState.Contacts(convertCompanyExtToPickerContactModel(contacts, kazooChannelData)))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCompanyGetListEvent(event: CompanyGetListEvent) {
        if (requestId != event.requestId) {
            return
        }
        val status = event.status
        if (status.isSuccess) {
            contacts = event.extensionsModelList
            contactsListObservable.onNext(ContactsListState.Contacts(convertCompanyExtToPickerContactModel(contacts, kazooChannelData)))
        } else {
            // An IO error emits nothing, so subscribers keep the last state the subject holds.
            if (!status.isIoError) {
                contactsListObservable.onNext(ContactsListState.Error(status))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactsUpdated(event: ContactUpdEvent?) {
        requestExtensionsLocalAsync()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountChannelsEvent(event: KazooAccountChannelsReceivedEvent) {
        // Channel phones are parsed with the configured dialplan, falling back to the device
        // locale's country; this event is not filtered by requestId.
        kazooChannelData = event.list.toExtensionPresence(configManager.configuration?.dialplan ?: localizationManager.currentLocale.country)
        contactsListObservable.onNext(ContactsListState.Contacts(convertCompanyExtToPickerContactModel(contacts, kazooChannelData)))
    }

    override fun onRefresh() {
        (ServiceManager.getInstance().getManager("account") as IAccountManager)
                .retrieveCompanyListAsync(requestId, true, showOnlyUsers, callerExt)
    }

    private fun requestExtensionsLocalAsync() {
        accountManager.getExtensionsLocalAsync(requestId, true, showOnlyUsers, callerExt)
    }

    /**
     * Returns null if the phone cannot be parsed or no stored channel matches it, and matching
     * uses exactlySameAs on the parsed numbers.
     */
    override fun getCallPresence(phone: String): KazooExtensionPresence? {
        val dialplan = configManager.configuration?.dialplan ?: localizationManager.currentLocale.country
        val phoneUtil = PhoneNumberUtil.getInstance()
        val phoneNumber: Phonenumber.PhoneNumber = try {
            phoneUtil.parse(phone, dialplan).apply { phoneUtil.format(this, PhoneNumberUtil.PhoneNumberFormat.E164) }
        } catch (e: NumberParseException) {
            return null
        }
        return kazooChannelData.find { phoneNumber.exactlySameAs(it.phone) }
    }

    private fun convertCompanyExtToPickerContactModel(list: List<Extension>, callStatusList: List<KazooExtensionPresence>): List<PickerContactModel> {

        val dialplan = configManager.configuration?.dialplan ?: localizationManager.currentLocale.country

        val phoneUtil = PhoneNumberUtil.getInstance()

        return list.map { ext ->
            val extName = ext.name ?: ext.number
            val contactNumbers = preparePhoneNumbers(ext)

            // The contact is in a call if its main number or one of its numbers matches an active channel
            var isInCall = false
            // Each of the extension's numbers is checked against each channel, together with its
            // main number, and the search stops at the first match. An extension with no listed
            // numbers is never marked InCall, because its main number is only checked inside this
            // loop.
            outerloop@ for (phoneNumber in ext.phoneNumbers) {
                for (callPresence in callStatusList) {
                    try {
                        val phoneNumberToCheck = phoneUtil.parse(phoneNumber, dialplan).apply { phoneUtil.format(this, PhoneNumberUtil.PhoneNumberFormat.E164) }
                        val mainPhone = phoneUtil.parse(ext.number, dialplan).apply { phoneUtil.format(this, PhoneNumberUtil.PhoneNumberFormat.E164) }
                        if (mainPhone.exactlySameAs(callPresence.phone) || phoneNumberToCheck.exactlySameAs(callPresence.phone)) {
                            isInCall = true
                            break@outerloop
                        }
                    } catch (e: NumberParseException) {
                        // A parse failure of either number ends only the inner loop, so checking
                        // moves on to the extension's next listed number.
                        ASLog.d("Formatted number - ${ext.name} and $phoneNumber, exception: ${e.message}")
                        break
                    }
                }
            }
            PickerContactModel(extName, "", contactNumbers, if (isInCall) CallPresenseStatus.InCall else CallPresenseStatus.Default)
        }
    }

    private fun preparePhoneNumbers(ext: Extension): List<NumberModel> {
        val result = mutableListOf<NumberModel>()
        // With no listed numbers, one entry is built from the main number. With exactly one listed
        // number, that entry also uses ext.number. Only with two or more listed numbers is each
        // listed number used. Every entry is labelled with the main number.
        if (ext.phoneNumbers.isEmpty()) {
            result.add(NumberModel().apply {
                number = ext.number
                type = 2
                label = ext.number
            })
        } else {
            result.addAll(ext.phoneNumbers.map { number ->
                NumberModel().apply {
                    this.number = if (ext.phoneNumbers.size <= 1) ext.number else number
                    type = 2
                    label = ext.number
                }
            })
        }
        return result
    }

    override fun clear() {
        // Unregisters only if still registered, so a second call does nothing.
        ServiceManager.getInstance().eventBus.apply {
            if (isRegistered(this@CompanyContactsEventReceiverImpl)) {
                unregister(this@CompanyContactsEventReceiverImpl)
            }
        }
    }
}
