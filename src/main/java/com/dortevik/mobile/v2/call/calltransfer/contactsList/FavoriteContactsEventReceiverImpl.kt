/*
 * Keeps the favorite contacts for the call-transfer contact picker, along with channel presence
 * data used to look up a number's presence. On creation it registers on the service event bus and
 * asks the contacts manager for contacts with favorites. The reply arrives as a bus event on the
 * main thread, replaces the cached list and pushes a ContactsListState into
 * contactsListObservable. Adding or deleting a favorite triggers the same fetch again. clear()
 * unregisters from the bus.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsList

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.dortevik.android.asl.events.ContactAddFavoriteSuccessEvent
import com.dortevik.android.asl.events.ContactDeleteFavoriteSuccessEvent
import com.dortevik.android.asl.events.ContactUpdEvent
import com.dortevik.android.asl.events.ContactsWithFavoritesReceivedEvent
import com.dortevik.android.asl.events.KazooAccountChannelsReceivedEvent
import com.dortevik.android.asl.managers.ServiceManager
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

class FavoriteContactsEventReceiverImpl : ContactsListEventReceiver {
    /**
     * Unregisters from the shared event bus; the isRegistered check makes a second call do
     * nothing.
     */
    override fun clear() {
        if (ServiceManager.getInstance().eventBus.isRegistered(this)) {
            ServiceManager.getInstance().eventBus.unregister(this)
        }
    }

    /**
     * BehaviorSubject keeps the latest state, so a subscriber that attaches after a list was
     * emitted still receives it at once.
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
     * Presence entries from the last KazooAccountChannelsReceivedEvent; while it is empty,
     * getCallPresence returns null for every number.
     */
    private var kazooChannelData: List<KazooExtensionPresence> = emptyList()

    /**
     * Last favorite list received; it is reused when channel data changes, so the list can be
     * emitted again without a new fetch.
     */
    private var contacts: List<ContactModel> = listOf()

    init {
        // Registration comes before onRefresh so the asynchronous reply to the request it starts
        // can be delivered to this receiver.
        if (!ServiceManager.getInstance().eventBus.isRegistered(this)) {
            ServiceManager.getInstance().eventBus.register(this)
        }
        onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactUpdEvent(event: ContactUpdEvent) {
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactAddFavoriteSuccessEvent(event: ContactAddFavoriteSuccessEvent) {
        // The event does not carry the updated list, so the whole favorites list is requested
        // again and arrives through onContactGetFavoritesEvent.
        retrieveFavContactsFromContactManager()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactDeleteFavoriteSuccessEvent(event: ContactDeleteFavoriteSuccessEvent) {
        retrieveFavContactsFromContactManager()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactGetFavoritesEvent(event: ContactsWithFavoritesReceivedEvent) {
        // Replaces the cached list wholesale; every emitted entry has CallPresenseStatus.Default,
        // and presence is looked up per number through getCallPresence instead.
        contacts = event.favoriteList
        contactsListObservable.onNext(
            ContactsListState.Contacts(
                convertContactsToPickerContactModel(contacts)
            )
        )
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountChannelsEvent(event: KazooAccountChannelsReceivedEvent) {
        // Channels are converted using the configured dialplan, or the locale's country when there
        // is no configuration. The cached contacts are then emitted again so observers refresh,
        // even if that list is still empty.
        this.kazooChannelData = event.list.toExtensionPresence(configManager.configuration?.dialplan ?: localizationManager.currentLocale.country)
        contactsListObservable.onNext(ContactsListState.Contacts(convertContactsToPickerContactModel(contacts)))
    }

    private fun retrieveFavContactsFromContactManager() {
        // Only starts the request; the result comes back later as a
        // ContactsWithFavoritesReceivedEvent.
        contactsManager.getAllContactsWithFavoritesAsync()
    }

    override fun onRefresh() {
        retrieveFavContactsFromContactManager()
    }

    override fun getCallPresence(phone: String): KazooExtensionPresence? {
        // Numbers are parsed against the same region used when converting the channel data:
        // configured dialplan first, locale country as fallback.
        var countryCode = configManager.configuration?.dialplan ?: localizationManager.currentLocale.country
        val numberUtil: PhoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance()
        var number: Phonenumber.PhoneNumber? = null
        try{
            number = numberUtil.parse(phone, countryCode)
            numberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)
        } catch (e: NumberParseException) {
            // A number that cannot be parsed yields null instead of an exception.
            return null
        }
        // Returns the first channel whose phone is exactlySameAs the parsed number, or null if
        // none matches.
        return kazooChannelData.firstOrNull{ number?.exactlySameAs(it.phone) == true }
    }

    /**
     * Maps each contact to a picker entry, keeping name, lookup key and numbers; an empty list
     * gives an empty result.
     */
    private fun convertContactsToPickerContactModel(list: List<ContactModel>): List<PickerContactModel> {
        return list.map {
            PickerContactModel(it.name, it.lookupKey, it.numbers, CallPresenseStatus.Default)
        }
    }
}
