/*
 * Supplies the call-transfer contact picker with a filtered, alphabetically sorted contact list,
 * and holds channel presence data for per-number presence lookups. On creation it registers on the
 * service event bus and requests the filtered list. The contacts manager answers with a
 * ContactGetListEvent; only replies tagged with this receiver's request code or -1 are cached and
 * pushed into contactsListObservable as a ContactsListState. A contact update triggers a new
 * request. A channel event replaces the presence data and emits the cached list again. clear()
 * unregisters from the bus.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsList

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.dortevik.android.asl.events.ContactGetListEvent
import com.dortevik.android.asl.events.ContactUpdEvent
import com.dortevik.android.asl.events.KazooAccountChannelsReceivedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICommonContactsManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IContactsManager
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager
import com.dortevik.android.asl.models.ContactModel
import com.dortevik.android.asl.models.webapi.CallPresenseStatus
import com.dortevik.android.asl.models.webapi.KazooExtensionPresence
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonalContactsEventReceiverImpl : ContactsListEventReceiver {
    override fun clear() {
        // The isRegistered check makes a repeated clear() do nothing.
        if (ServiceManager.getInstance().eventBus.isRegistered(this)) {
            ServiceManager.getInstance().eventBus.unregister(this)
        }
    }

    /**
     * BehaviorSubject replays the latest state to each new subscriber, so a late observer still
     * gets the current list.
     */
    override val contactsListObservable: BehaviorSubject<ContactsListState> =
        BehaviorSubject.create<ContactsListState>().apply {
            subscribeOn(Schedulers.io())
        }

    private val contactsManager = ServiceManager.getInstance()
        .getManager("contacts") as IContactsManager

    private val configManager = ServiceManager.getInstance()
        .getManager("configuration") as IConfigurationManager

    private val localizationManager = ServiceManager.getInstance()
        .getManager("localization") as ILocalizationManager

    /**
     * Empty until the first channel event; until then getCallPresence finds no match for any
     * number.
     */
    private var kazooChannelData: List<KazooExtensionPresence> = emptyList()

    private var contacts: List<ContactModel> = listOf()

    companion object {
        // Tag sent with every filtered-contacts request so that onContactGetListEvent can tell its
        // own replies from lists requested by others.
        const val GET_CONTACTS_REQUEST_CODE = 1
    }

    init {
        // Registering before onRefresh lets the asynchronous reply to the first request reach this
        // receiver.
        if (!ServiceManager.getInstance().eventBus.isRegistered(this)) {
            ServiceManager.getInstance().eventBus.register(this)
        }
        onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactGetListEvent(event: ContactGetListEvent) {
        // Lists with any other request code belong to other requesters and are ignored; -1 is
        // accepted as well.
        if (event.requestCode == GET_CONTACTS_REQUEST_CODE || event.requestCode == -1) {
            // Replaces the cached list; every emitted entry has CallPresenseStatus.Default.
            contacts = event.contactModelList
            contacts?.let {
                contactsListObservable.onNext(
                    ContactsListState.Contacts(
                        convertContactsToPickerContactModel(
                            it
                        )
                    )
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactUpdEvent(event: ContactUpdEvent) {
        // Any contact change runs the full filtered query again instead of patching the cached
        // list.
        searchContactsByFilter()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountChannelsEvent(event: KazooAccountChannelsReceivedEvent) {
        // Converts channels with the configured dialplan, or with the locale country if there is
        // no configuration. It then emits the cached contacts again, which is an empty list if
        // none have arrived yet.
        this.kazooChannelData = event.list.toExtensionPresence(configManager.configuration?.dialplan ?: localizationManager.currentLocale.country)
        contactsListObservable.onNext(ContactsListState.Contacts(convertContactsToPickerContactModel(contacts)))
    }

    private fun searchContactsByFilter() {
        // The eight flags are passed positionally, in the order FilterConditions declares its
        // parameters.
        val filterConditions = ICommonContactsManager.FilterConditions(
            false,
            true,
            true,
            false,
            false,
            true,
            false,
            false)
        // The result arrives asynchronously as a ContactGetListEvent tagged
        // GET_CONTACTS_REQUEST_CODE and sorted by ALPHABET_SORT_KEY.
        contactsManager.getFilteredContactsAsync(
            "",
            filterConditions,
            ICommonContactsManager.SortType.ALPHABET_SORT_KEY,
            GET_CONTACTS_REQUEST_CODE
        )
    }

    override fun onRefresh() {
        searchContactsByFilter()
    }

    override fun getCallPresence(phone: String): KazooExtensionPresence? {
        // Parses against the same region used for the channel data: dialplan first, locale country
        // as fallback.
        var countryCode = configManager.configuration?.dialplan ?: localizationManager.currentLocale.country
        val numberUtil: PhoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance()
        var number: Phonenumber.PhoneNumber? = null
        try{
            number = numberUtil.parse(phone, countryCode)
            numberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)
        } catch (e: NumberParseException) {
            // Unparseable input yields null rather than propagating the exception.
            return null
        }
        // Returns the first channel whose phone is exactlySameAs the parsed number, or null if
        // none matches.
        return kazooChannelData.firstOrNull{ number?.exactlySameAs(it.phone) == true }
    }

    /**
     * Every entry keeps name, lookup key and numbers, with a Default presence status.
     */
    private fun convertContactsToPickerContactModel(list: List<ContactModel>): List<PickerContactModel> {
        return list.map {
            PickerContactModel(it.name, it.lookupKey, it.numbers, CallPresenseStatus.Default)
        }
    }
}
