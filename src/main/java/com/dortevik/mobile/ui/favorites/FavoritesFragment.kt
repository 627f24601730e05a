/*
 * Shows the user's favorite contacts in a three-column grid, and on a tap either opens the
 * contact's details or hands the contact back to the activity, depending on the contact mode read
 * from the arguments. Clicks go to the activity-scoped FavoritesViewModel. It answers with view
 * states, holding the list and the selection count, and with one-off effects that this fragment
 * renders. A selection count above zero opens a contextual action mode whose delete item calls
 * back into the view model, and closing that mode resets the selection. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.favorites

import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentFavoritesBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.contacts.ContactCategoryViewModel
import com.dortevik.mobile.ui.contacts.ContactMode
import com.dortevik.mobile.ui.contacts.choosecontact.DialogContactPickerAdapter
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.ContactsTabName
import com.dortevik.mobile.ui.contacts.getContactMode
import com.dortevik.mobile.ui.contacts.toBundle
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity

class FavoritesFragment : BaseFragment(),
    ActionMode.Callback {
    private var _favoritesBinding: FragmentFavoritesBinding? = null
    /**
     * Reading the binding outside the view's lifetime makes checkNotNull throw
     * IllegalStateException.
     */
    private val favoritesBinding get() = checkNotNull(_favoritesBinding)
    private lateinit var favoritesAdapter: FavoritesAdapter
    /**
     * Being activity-scoped, the view model and its selection outlive this fragment's view and are
     * shared with other fragments of the same activity.
     */
    private val favoritesViewModel by activityViewModels<FavoritesViewModel>()
    private val contactCategoryViewModel by activityViewModels<ContactCategoryViewModel>()
    private lateinit var contactMode: ContactMode
    /**
     * Assigned in onCreateActionMode and cleared in stopActionMode and onDestroyActionMode, so a
     * non-null value means a mode is showing.
     */
    private var mActionMode: ActionMode? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without arguments the mode falls back to DEFAULT, in which a tapped favorite opens its
        // details.
        contactMode = arguments?.getContactMode() ?: ContactMode.DEFAULT
        // The view model is initialised here, before onViewCreated subscribes to its states and
        // effects.
        favoritesViewModel.initModel(contactMode)
        _favoritesBinding = FragmentFavoritesBinding.inflate(inflater, container, false)
        return favoritesBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        favoritesAdapter = FavoritesAdapter(
            { favorite -> favoritesViewModel.onFavoriteClick(favorite) },
            { favorite -> favoritesViewModel.onFavoriteLongClick(favorite) },
        )
        favoritesBinding.favoritesRecyclerView.adapter = favoritesAdapter
        favoritesBinding.favoritesRecyclerView.layoutManager = GridLayoutManager(
            requireContext(),
            GRID_COLUMNS
        )
        setupEmptyView()
        // Observers are tied to viewLifecycleOwner, so no render runs after onDestroyView has
        // cleared the binding.
        favoritesViewModel.viewStates().observe(viewLifecycleOwner) { render(it) }
        favoritesViewModel.viewEffects()
            .observe(viewLifecycleOwner) { renderViewEffects(it as FavoritesViewModel.FavoritesViewEffect) }
    }

    override fun onPause() {
        super.onPause()
        // Finishing the mode here also runs onDestroyActionMode, which resets the selection;
        // onResume then asks the view model to recover it.
        stopActionMode()
        favoritesViewModel.enableLongClick(true)
    }

    override fun onResume() {
        super.onResume()
        favoritesViewModel.recoverSelection()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _favoritesBinding = null
    }

    private fun setupEmptyView() {
        with(favoritesBinding.emptyPlaceholder) {
            contactListIcon.setImageResource(R.drawable.ic_favorites_empty_list)
            contactListTitle.setText(R.string.NoFavoritesYet)
            // The button's visibility is read once at setup and does not follow later state
            // changes.
            contactListButton.isVisible = favoritesViewModel.isEditingMode()
            contactListButton.setText(R.string.AddFavoriteContact)
            contactListButton.setOnClickListener {
                contactCategoryViewModel.onAddContacts(
                    ContactsTabName.FAVORITE
                )
            }
        }
    }

    private fun onContactSelected(contact: Contact) {
        // DEFAULT and FAVOURITES open details, the picker-style modes return the contact to the
        // caller, and any other mode ignores the tap.
        when (contactMode) {
            ContactMode.DEFAULT, ContactMode.FAVOURITES -> {
                showDetails(contact)
            }

            ContactMode.FAXES,
            ContactMode.BULK,
            ContactMode.BUSINESS,
            ContactMode.CALL_ROUTER,
            ContactMode.CALL_ROUTER_VOICEMAIL -> {
                selectContact(contact)
            }

            else -> Unit
        }
    }

    private fun showDetails(contact: Contact) {
        val context = requireContext()
        startActivity(ContactDetailsActivity.newIntent(context, contact))
    }

    private fun selectContact(contact: Contact) {
        // The result goes through the activity's fragment manager under this key, so any listener
        // registered there for it receives the contact.
        requireActivity().supportFragmentManager.setFragmentResult(
            "nav_on_contact_selected",
            Bundle().apply {
                putParcelable("contact_extra", contact)
            }
        )
    }

    private fun stopActionMode() {
        mActionMode?.finish()
        mActionMode = null
    }

    private fun startActionMode(selectedFavoritesCount: Int) {
        // The guard keeps repeated state updates from stacking action modes; mActionMode is filled
        // by onCreateActionMode, which the next line relies on.
        if (mActionMode == null) {
            requireActivity().startActionMode(this)
        }
        // The title shows the count, for example "3" when three favorites are selected.
        mActionMode?.title = selectedFavoritesCount.toString()
    }

    private fun renderActiveMode(selectedFavoritesCount: Int) {
        // A count of zero ends any open mode, so deselecting the last item closes the bar.
        if (selectedFavoritesCount > 0) {
            startActionMode(selectedFavoritesCount)
        } else {
            stopActionMode()
        }
    }

    override fun onCreateActionMode(actionMode: ActionMode?, menu: Menu?): Boolean {
        mActionMode = actionMode
        requireActivity().menuInflater.inflate(R.menu.menu_favorites, menu)
        // Returning true lets the action mode start with the inflated menu.
        return true
    }

    override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        // Returning false reports that the menu needed no update.
        return false
    }

    override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_delete) {
            favoritesViewModel.deleteFavorites()
        }
        // Every item click is reported as handled, including items other than delete.
        return true
    }

    override fun onDestroyActionMode(actionMode: ActionMode) {
        // The selection is reset whenever the mode closes, whether by the user or by
        // stopActionMode, with isResumed passed along.
        favoritesViewModel.resetSelection(isResumed)
        mActionMode = null
    }

    private fun render(viewState: FavoritesViewState) {
        renderFavorites(viewState.favorites)
        renderActiveMode(viewState.selectedFavoritesCount)
    }

    private fun renderFavorites(
        favorites: Collection<FavoritesViewModel.FavoriteVO>
    ) {
        favoritesAdapter.setFavorites(favorites)
        // The placeholder shows only while the list is empty.
        favoritesBinding.emptyPlaceholder.root.isVisible = favorites.isEmpty()
    }

    private fun renderViewEffects(effect: FavoritesViewModel.FavoritesViewEffect) {
        when (effect) {
            is FavoritesViewModel.FavoritesViewEffect.ChooseFavoriteEffect -> {
                onContactSelected(effect.contact)
            }

            FavoritesViewModel.FavoritesViewEffect.PickContactsEffect -> {
                contactCategoryViewModel.onAddContacts(ContactsTabName.FAVORITE)
            }

            is FavoritesViewModel.FavoritesViewEffect.DeleteFavoritesEffect -> {
                contactCategoryViewModel.onDeleteFavorites(effect.count)
            }

            is FavoritesViewModel.FavoritesViewEffect.ChooseNumberViewEffect -> {
                val context = requireContext()
                // The dialog lists the effect's numbers, and tapping row index passes the matching
                // entry back to the view model.
                MaterialAlertDialogBuilder(context)
                    .setAdapter(
                        DialogContactPickerAdapter(context, effect.numberList)
                    ) { _, index ->
                        favoritesViewModel.onContactSelected(effect.numberList[index])
                    }
                    .show()
            }
        }
    }

    companion object {
        /**
         * Each grid row shows this many favorites.
         */
        private const val GRID_COLUMNS = 3

        fun newInstance(contactMode: ContactMode, args: Bundle?): FavoritesFragment {
            return FavoritesFragment().apply {
                val modeBundle = contactMode.toBundle()
                // Caller arguments are copied over the mode bundle, so a duplicate key in args
                // replaces the mode's value.
                args?.let { modeBundle.putAll(args) }
                arguments = modeBundle
            }
        }
    }
}
