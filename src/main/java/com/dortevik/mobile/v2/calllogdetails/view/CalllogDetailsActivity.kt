/*
 * Shows the details of one call-log entry. The DetailsItem passed as an intent extra fills the
 * numbers and calls lists, and a CalllogDetailsViewModel built from the same item drives
 * everything else. The view model publishes view states, which render applies to the toolbar
 * title, contact type label, menu items, card visibility, avatar and numbers adapter. It also
 * publishes one-off effects, which renderEffects turns into navigation to messaging, a thread or
 * the contacts app. User taps go to the view model as CalllogDetailUserAction values, except
 * calling a number. The menu is created after onCreate, so menu rendering is skipped until
 * onCreateOptionsMenu stores the items and calls menuReady.
 */
package com.dortevik.mobile.v2.calllogdetails.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.v2.mapper.toLookupUri
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivityCalllogDetailsBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.messaging.ThreadActivity
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.v2.calllogdetails.viewmodel.CalllogDetailsViewModel
import com.dortevik.mobile.v2.calllogdetails.viewmodel.CalllogDetailsViewState
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactType
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.v2.recent.view.calllog.data.getImageId
import com.dortevik.mobile.v2.recent.view.calllog.data.toStr
import com.dortevik.mobile.v2.recent.view.calllog.data.CallsData
import com.squareup.picasso.Picasso
import org.parceler.Parcels

class CalllogDetailsActivity : BaseActivity() {

    private lateinit var binding: ActivityCalllogDetailsBinding
    private lateinit var numbersAdapter: NumbersAdapter
    /**
     * Null until onCreateOptionsMenu runs; render reaches both menu fields through safe calls, so
     * states that arrive earlier leave the menu untouched.
     */
    private var menuItemFavorite: MenuItem? = null
    private var menuItemEdit: MenuItem? = null
    private lateinit var viewModel: CalllogDetailsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCalllogDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The extra is written by newIntent under the same key. The !! makes the activity fail at
        // start if it was launched without one, and the cast assumes a DetailsItem was stored.
        val detailsItem: DetailsItem = intent.getParcelableExtra<Parcelable>(CALLLOG_DETAILS_DATA)!! as DetailsItem

        // Views are set up before the view model exists. This works because the click lambdas only
        // read viewModel when tapped, and by then it has been assigned.
        initToolbar()
        initNumbersRecyclerView(detailsItem.contactData.numbers)
        initCallsRecyclerView(detailsItem.callsList)
        initContactActions()

        // Observers use this activity as lifecycle owner, so states and effects arrive only while
        // it is active. render needs numbersAdapter, which is already set by this point.
        viewModel = CalllogDetailsViewModel(detailsItem)
        viewModel.viewStates().observe(this) { state -> render(state as CalllogDetailsViewState) }
        viewModel.viewEffects().observe(this) { effect -> renderEffects(effect as CallDetailsEffect) }
    }

    private fun initToolbar() {
        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val appbarAnimator = CalllogsDetailsAppBarAnimator(binding.contactImage, binding.contactType)
        binding.appbar.addOnOffsetChangedListener(appbarAnimator)
    }

    private fun initNumbersRecyclerView(numberData: List<NumberData>) {
        // Messaging availability is read once, when the list is built, and handed to the adapter.
        val configurationManager = ServiceManager.getInstance().getManager("configuration") as IConfigurationManager
        val isMessagingEnabled = configurationManager.configuration.isMessagingEnabled
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerViewNumbers.layoutManager = layoutManager
        binding.recyclerViewNumbers.setHasFixedSize(true)
        // Call taps are handled here through CallHelper, while message taps are passed to the view
        // model as SendMessageClicked with the tapped number.
        numbersAdapter = NumbersAdapter(
            numberData,
            { number -> makeCall(number) },
            { number -> viewModel.handle(CalllogDetailUserAction.SendMessageClicked(number)) },
            isMessagingEnabled
        )
        binding.recyclerViewNumbers.adapter = numbersAdapter
    }

    private fun initCallsRecyclerView(callsList: List<CallsData>) {
        val layoutManager = LinearLayoutManager(this)
        binding.callsRecyclerView.layoutManager = layoutManager
        binding.callsRecyclerView.setHasFixedSize(true)
        // Create and set adapter
        binding.callsRecyclerView.adapter = CallsAdapter(callsList, this)
    }

    private fun initContactActions() {
        binding.createNewContactBtn.setOnClickListener {
            viewModel.handle(CalllogDetailUserAction.AddNewContactClicked)
        }
        binding.addContactToExisting.setOnClickListener {
            viewModel.handle(CalllogDetailUserAction.AddNewContactToExistingClicked)
        }
    }

    private fun makeCall(number: String) {
        CallHelper.getInstance().makeCall(this, number)
    }

    /**
     * Each state re-applies every field, so the screen always reflects only the latest state.
     */
    private fun render(viewState: CalllogDetailsViewState) {
        renderAppbarTitle(viewState.titleName)
        renderContactType(viewState.contactType.toStr(this))
        renderFavoriteMenuItem(viewState.isFavoriteVisible, viewState.isFavoriteSelected)
        renderEditMenuItem(viewState.isEditVisible)
        renderNumbersSection(viewState.numbersSectionVisible)
        renderContactActions(viewState.contactActionsVisible)
        renderAvatar(viewState.lookupKey, viewState.contactType)
        renderNumbers(viewState.numbers)
    }

    private fun renderEffects(effect: CallDetailsEffect) {
        // Each effect type listed maps to exactly one navigation or contacts action.
        when (effect) {
            is CallDetailsEffect.OpenThreadMessagesEffect -> openThreadMessages()
            is CallDetailsEffect.OpenConcreteThreadEffect -> openThreadMessage(effect)
            is CallDetailsEffect.OpenEditContact -> editContact(effect.contactId, effect.lookupKey)
            is CallDetailsEffect.OpenAddContact -> addContact(effect.number)
            is CallDetailsEffect.OpenAddContactToExisting -> addContactToExisting(effect.number)
        }
    }

    private fun renderAppbarTitle(title: String) {
        binding.collapsingToolbar.title = title
    }

    private fun renderContactType(contactType: String) {
        binding.contactType.text = contactType
    }

    private fun renderNumbersSection(visible: Boolean) {
        binding.cardviewNumbers.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun renderContactActions(visible: Boolean) {
        binding.cardviewContactActions.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun renderNumbers(numberData: ArrayList<NumberData>) {
        numbersAdapter.updateData(numberData)
    }

    private fun renderAvatar(lookupKey: String, type: ContactType) {
        // The contact's lookup key is turned into a URI for Picasso, and a placeholder chosen from
        // the contact type is shown until the image loads.
        Picasso.get().load(lookupKey.toLookupUri()).placeholder(type.getImageId()).transform(CircleTransform()).into(binding.contactImage)
    }

    private fun openThreadMessages() {
        Intent(this, HomeActivity::class.java).apply {
            // The action string is the only thing telling HomeActivity what to show; no extras are
            // added.
            action = "com.dortevik.office2.VIEW_MESSAGING"
            startActivity(this)
        }
    }

    private fun openThreadMessage(effect: CallDetailsEffect.OpenConcreteThreadEffect) {
        Intent(this, ThreadActivity::class.java).apply {
            // The thread data is wrapped with Parceler so it can travel as a Parcelable extra
            // under the key contacts_with_numbers.
            putExtra("contacts_with_numbers", Parcels.wrap(effect.data))
            startActivity(this)
        }
    }

    private fun editContact(contactId: Long, lookupKey: String?) {
        // Each contacts helper receives the activity's permissionsChecker and the message to use
        // when no contacts app can handle the request.
        ContactUtils.editContact(permissionsChecker, this, contactId, lookupKey, getString(R.string.error_no_contacts_app))
    }

    private fun addContact(contactNumber: String?) {
        ContactUtils.addToContacts(permissionsChecker, this, contactNumber, getString(R.string.error_no_contacts_app))
    }

    private fun addContactToExisting(contactNumber: String?) {
        ContactUtils.addToContactToExisting(permissionsChecker, this, contactNumber, getString(R.string.error_no_contacts_app))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_calllog_details, menu)

        menuItemEdit = menu.findItem(R.id.calllogs_details_edit)
        // Returning true marks the click as consumed, so it is not also dispatched to
        // onOptionsItemSelected.
        menuItemEdit?.setOnMenuItemClickListener {
            viewModel.handle(CalllogDetailUserAction.EditClicked)
            true
        }

        menuItemFavorite = menu.findItem(R.id.calllogs_details_fav)
        menuItemFavorite?.setOnMenuItemClickListener {
            viewModel.handle(CalllogDetailUserAction.FavoriteClicked)
            true
        }
        // Called only after both menu items are stored, so states rendered from here on can update
        // the menu.
        viewModel.menuReady()
        return true
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so the view model is notified each time
        // the screen becomes visible, not just on creation.
        viewModel.onScreenDisplayed()
    }

    companion object {
        private const val CALLLOG_DETAILS_DATA = "calllog_details_data"

        /**
         * Builds the launch intent, storing the item as a Parcelable under the key that onCreate
         * reads back.
         */
        fun newIntent(context: Context, data: DetailsItem): Intent {
            return Intent(context, CalllogDetailsActivity::class.java).apply {
                putExtra(CALLLOG_DETAILS_DATA, data as Parcelable)
            }
        }
    }

    /**
     * The icon switches between the filled and outlined star drawables based on the selection
     * state.
     */
    private fun renderFavoriteMenuItem(isFavoriteVisible: Boolean, isFavoriteSelected: Boolean) {
        menuItemFavorite?.isVisible = isFavoriteVisible
        menuItemFavorite?.setIcon(if(isFavoriteSelected) R.drawable.ic_black_star else R.drawable.ic_black_star_border)
    }

    private fun renderEditMenuItem(visible: Boolean) {
        menuItemEdit?.isVisible = visible
    }
}
