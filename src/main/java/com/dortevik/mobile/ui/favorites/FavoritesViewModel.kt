/*
 * Keeps the favorites list for one contact mode by joining the favorites flow with user presence
 * into FavoriteVO items and publishing them as view state. Taps become one-off view effects.
 * Selection, deletion with rollback, and long click act only in editing mode, which only DEFAULT
 * gives. The fields favorites, selectedFavoritesCount and deletedFavorites are shared by the
 * collector and the UI handlers. initModel must run before any method that reads contactMode.
 */
package com.dortevik.mobile.ui.favorites

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.contacts.domain.filterNotEmptyNumbers
import com.dortevik.android.asl.favorites.domain.FavoritesInteractor
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.mobile.ui.contacts.ContactMode
import com.dortevik.mobile.ui.contacts.ContactMode.BULK
import com.dortevik.mobile.ui.contacts.ContactMode.BUSINESS
import com.dortevik.mobile.ui.contacts.ContactMode.CALL_ROUTER
import com.dortevik.mobile.ui.contacts.ContactMode.CALL_ROUTER_VOICEMAIL
import com.dortevik.mobile.ui.contacts.ContactMode.DEFAULT
import com.dortevik.mobile.ui.contacts.ContactMode.FAVOURITES
import com.dortevik.mobile.ui.contacts.ContactMode.FAXES
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.utilities.getAllPhoneNumbers
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class FavoritesViewModel : BaseViewModel<FavoritesViewState>() {

    /**
     * Set only by initModel. Until then, isEditingMode, handleFavorites and onFavoriteClick throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var contactMode: ContactMode

    private var isEnabledLongClick = false
    private var selectedFavoritesCount = 0
    /**
     * Holds the contacts of the latest deleteFavorites batch so rollbackDeletion can add them
     * back. Both of those methods clear it.
     */
    private val deletedFavorites: MutableSet<Contact> = HashSet()

    private val userPresenceInteractor = UserPresenceInteractor()
    private val interactor = FavoritesInteractor()

    /**
     * The items are mutable through isSelected, and view states are built with this same list, so
     * toggling an item also changes the list already in the state.
     */
    private var favorites = emptyList<FavoriteVO>()

    init {
        setViewState(FavoritesViewState(favorites, selectedFavoritesCount))
    }

    fun initModel(mode: ContactMode) {
        contactMode = mode
        // Each call launches one more collector in viewModelScope.
        subscribeOnFavoritesFlow()
    }

    private fun subscribeOnFavoritesFlow() {
        viewModelScope.launch {
            val statusFlow = userPresenceInteractor.userPresenceStatus
            val favoritesFlow = interactor.getFavoritesFlow()

            // combine waits for a first value from both flows, then emits again whenever either
            // one changes. Contacts are sorted or filtered by handleFavorites before presence is
            // attached to each one.
            statusFlow.combine(favoritesFlow.map { handleFavorites(it) }) { presenceModel, contactList ->
                contactList.map { contact ->
                    val presenceStatus =
                        PresenceStatus.Mapper.toPresenceStatus(contact, presenceModel)

                    return@map FavoriteVO(contact, presenceStatus)
                }
            }.collect { list ->
                var selectedList = emptyList<FavoriteVO>()

                // The old selection has to be read before favorites is replaced, because the new
                // items start with isSelected false.
                if (isEditingMode() && selectedFavoritesCount > 0) {
                    selectedList = favorites.filter { it.isSelected }
                }

                favorites = list
                // The count is rebuilt from matches only. For example, if 3 contacts were selected
                // and 1 left the list, the count ends at 2.
                selectedFavoritesCount = 0

                // Keep the previous selection for contacts that are still present
                selectedList.forEach { selectedFavorite ->
                    val selectedFavoriteVO =
                        favorites.firstOrNull { selectedFavorite.contact == it.contact }
                    // Matching uses Contact equality, not the identity of the FavoriteVO.
                    selectedFavoriteVO?.let {
                        it.isSelected = true
                        selectedFavoritesCount++
                    }
                }

                setViewState(FavoritesViewState(favorites, selectedFavoritesCount))
            }
        }
    }

    private fun handleFavorites(favorites: List<Contact>): List<Contact> {
        return when (contactMode) {
            DEFAULT, FAVOURITES, BUSINESS -> {
                // sorted() relies on the natural ordering of Contact.
                favorites.sorted()
            }
            FAXES, BULK, CALL_ROUTER, CALL_ROUTER_VOICEMAIL -> {
                // In these modes, contacts are passed through filterNotEmptyNumbers before they
                // are sorted.
                favorites.filterNotEmptyNumbers().sorted()
            }
        }
    }

    fun addToFavorites(contact: Contact) {
        viewModelScope.launch {
            interactor.addToFavorites(contact)
        }
    }

    fun rollbackDeletion() {
        // Does nothing unless the mode is editing and the last deletion removed at least one
        // contact.
        if (!isEditingMode() || deletedFavorites.isEmpty()) {
            return
        }

        // The set is copied and cleared before the re-add starts. Long click is enabled again right
        // away, without waiting for it.
        val restoredFavorites = deletedFavorites.toHashSet()
        deletedFavorites.clear()
        viewModelScope.launch {
            interactor.addToFavorites(restoredFavorites)
        }
        enableLongClick(true)
    }

    fun onFavoriteLongClick(favoriteVO: FavoriteVO) {
        // Long click can start a selection only after enableLongClick(true) or a rollback has
        // turned it on.
        if (!isEditingMode() || !isEnabledLongClick) return

        selectFavorite(favoriteVO)
    }

    fun onFavoriteClick(favoriteVO: FavoriteVO) {
        // Once anything is selected, every tap toggles selection instead of opening the contact.
        if (isEditingMode() && selectedFavoritesCount > 0) {
            selectFavorite(favoriteVO)
        } else {
            val contact = favoriteVO.contact
            val numbers = contact.getAllPhoneNumbers()

            val effect = when (contactMode) {
                BUSINESS, FAXES, BULK, CALL_ROUTER, CALL_ROUTER_VOICEMAIL -> {
                    // For example, a FAXES contact with two numbers yields ChooseNumberViewEffect,
                    // while one with a single number or none yields ChooseFavoriteEffect. DEFAULT
                    // and FAVOURITES ignore the number count.
                    if (numbers.size > 1) {
                        FavoritesViewEffect.ChooseNumberViewEffect(contact.toFlatNumbers())
                    } else {
                        FavoritesViewEffect.ChooseFavoriteEffect(contact)
                    }
                }
                DEFAULT, FAVOURITES -> FavoritesViewEffect.ChooseFavoriteEffect(contact)
            }

            setViewEffect(effect)
        }
    }

    fun onContactSelected(contact: Contact) {
        // Emits ChooseFavoriteEffect for any contact, whatever the mode.
        setViewEffect(FavoritesViewEffect.ChooseFavoriteEffect(contact))
    }

    private fun selectFavorite(favoriteVO: FavoriteVO) {
        if (!isEditingMode()) {
            return
        }
        favoriteVO.run {
            // Flips the flag on the shared item and moves the count by one in step with it.
            isSelected = !isSelected
            if (isSelected) {
                selectedFavoritesCount++
            } else {
                selectedFavoritesCount--
            }
        }
        // copy keeps the same list reference and only updates the count.
        val viewState = getViewState().copy(
            selectedFavoritesCount = selectedFavoritesCount
        )
        setViewState(viewState)
    }

    fun deleteFavorites() {
        if (!isEditingMode()) {
            return
        }

        // Only the newest batch is kept, so an earlier deletion can no longer be rolled back.
        deletedFavorites.clear()

        favorites.forEach {
            if (it.isSelected) {
                deletedFavorites.add(it.contact)
                it.isSelected = false
                // Each selected item lowers the count by one, so a full selection ends at 0.
                selectedFavoritesCount--
            }
        }

        if (deletedFavorites.isNotEmpty()) {
            // The snapshot keeps the batch intact if rollbackDeletion clears the set before the
            // coroutine runs. The effect is sent after removeFavorites returns and reports the
            // snapshot size. No state is pushed here: the shorter list arrives through the
            // collector.
            val removedFavorites = deletedFavorites.toHashSet()
            viewModelScope.launch {
                interactor.removeFavorites(removedFavorites)
                setViewEffect(FavoritesViewEffect.DeleteFavoritesEffect(removedFavorites.size))
            }
        }
    }

    fun resetSelection(userChoice: Boolean) {
        // A false userChoice leaves the selection as it is.
        if (!isEditingMode() || !userChoice) {
            return
        }

        favorites.forEach { it.isSelected = false }
        selectedFavoritesCount = 0

        setViewState(FavoritesViewState(favorites, selectedFavoritesCount))
    }

    fun recoverSelection() {
        // Re-publishes the current list and count so the view can redraw an existing selection. It
        // does nothing when nothing is selected.
        if (!isEditingMode() || selectedFavoritesCount <= 0) {
            return
        }

        setViewState(FavoritesViewState(favorites, selectedFavoritesCount))
    }

    fun isEditingMode(): Boolean {
        return when (contactMode) {
            DEFAULT -> true
            FAVOURITES -> false
            BUSINESS -> false
            FAXES -> false
            BULK -> false
            CALL_ROUTER -> false
            CALL_ROUTER_VOICEMAIL -> false
        }
    }

    fun enableLongClick(isEnabled: Boolean) {
        isEnabledLongClick = isEnabled
    }

    /**
     * Because isSelected is a var inside a data class, equality and hashCode change when the item
     * is toggled.
     */
    data class FavoriteVO(
        val contact: Contact,
        val presenceStatus: PresenceStatus = PresenceStatus.EMPTY,
        var isSelected: Boolean = false
    )

    sealed class FavoritesViewEffect : Effect {
        class ChooseFavoriteEffect(val contact: Contact) : FavoritesViewEffect()
        object PickContactsEffect : FavoritesViewEffect()
        data class DeleteFavoritesEffect(val count: Int) : FavoritesViewEffect()
        data class ChooseNumberViewEffect(val numberList: List<Contact>) : FavoritesViewEffect()
    }
}
