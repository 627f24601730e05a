/*
 * Shows the full details screen for one contact: phone numbers, emails, personal info, notes,
 * postal address, call history with recordings, avatar, type label and presence status. The screen
 * reads a DetailsItem from its launch intent, hands it to ContactDetailsViewModel, and then works
 * as a one-way loop. Clicks become ContactDetailsUserAction values sent to viewModel.handle. Each
 * emitted ContactDetailsViewState is redrawn in full by render. Each one-off ContactDetailsEffect
 * is turned by renderEffects into a navigation, dialog, popup or snackbar. Results from the
 * block-list, shared-contacts and confirmation screens are also fed back to the view model as
 * actions.
 */
package com.dortevik.mobile.v2.contactdetails.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.MenuCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.tryToFormatPhoneNumber
import com.dortevik.android.asl.v2.mapper.toLookupUri
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivityContactDetailsBinding
import com.dortevik.mobile.di.contactdetails.ContactDetailsComponent
import com.dortevik.mobile.di.contactdetails.DaggerContactDetailsComponent
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.DialogsHelper
import com.dortevik.mobile.ui.PopupMenuUtils
import com.dortevik.mobile.ui.chat.ChatThreadActivity
import com.dortevik.mobile.ui.contacts.business.view.ModifyBusinessContactsActivity
import com.dortevik.mobile.ui.faxes.v2.sending.SendFaxActivity
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.ui.recording.player.view.RecordingPlayerFragment
import com.dortevik.mobile.ui.views.common.CustomSnackbar
import com.dortevik.mobile.ui.views.common.ErrorSnackbar
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatus
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.setTitleColor
import com.dortevik.mobile.v2.blocklist.view.SelectBlockNumbersActivity
import com.dortevik.mobile.v2.blocklist.viewmodel.SelectBlockNumbersMode
import com.dortevik.mobile.v2.contactdetails.viewmodel.AvatarData
import com.dortevik.mobile.v2.contactdetails.viewmodel.CallDataVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.ContactDetailsEffect
import com.dortevik.mobile.v2.contactdetails.viewmodel.ContactDetailsItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.ContactDetailsViewModel
import com.dortevik.mobile.v2.contactdetails.viewmodel.ContactDetailsViewState
import com.dortevik.mobile.v2.contactdetails.viewmodel.MenuItemState
import com.dortevik.mobile.v2.contactdetails.viewmodel.SnackBarNotification
import com.dortevik.mobile.v2.recent.view.calllog.data.CallsData
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactData
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactType
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.v2.recent.view.calllog.data.getImageId
import com.dortevik.mobile.v2.recent.view.calllog.data.toStr
import com.dortevik.mobile.v2.recent.view.media.CustomBadgeButton
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.view.AddToSharedContactsActivity
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel.AddToSharedContactsViewMode
import com.dortevik.mobile.v2.sharedcontacts.confirmation.ConfirmAddToSharedContactsDialog
import com.dortevik.mobile.v2.sharedcontacts.confirmation.SharedContactsDialogViewMode
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import com.squareup.picasso.Picasso
import javax.inject.Inject

class ContactDetailsActivity : BaseActivity() {

    companion object {
        /**
         * Used as a prefix in log messages and passed as the tag argument to the error snackbar
         * and the server error dialog.
         */
        private const val LOG_TAG = "ContactDetailsActivity:"
        /**
         * Intent extra key under which the DetailsItem travels; onCreate reads it back with the
         * same key.
         */
        private const val CONTACT_DETAILS_DATA = "contact_details_data"

        /**
         * Main entry point: the screen needs this DetailsItem extra, because onCreate fails with a
         * NullPointerException when it is absent.
         */
        fun newIntent(
            context: Context,
            data: DetailsItem,
        ): Intent {
            val intent = Intent(context, ContactDetailsActivity::class.java)
                .apply {
                    putExtra(CONTACT_DETAILS_DATA, data)
                }
            return intent
        }

        /**
         * Convenience overload that wraps a Contact, an optional main number and remote name into
         * ContactData, adds the optional call list, and delegates to the DetailsItem overload;
         * each optional argument defaults to null.
         */
        fun newIntent(
            context: Context,
            contact: Contact,
            mainNumber: String? = null,
            remoteName: String? = null,
            calls: List<CallsData>? = null,
        ): Intent = newIntent(
            context = context,
            data = DetailsItem(
                contactData = ContactData(contact, mainNumber, remoteName),
                callsList = calls,
            )
        )
    }

    /**
     * Filled in by contactDetailsComponent.inject in onCreate; it must be set before the view
     * model is created, which is why injection comes first there.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Built in onCreate from the application context; this activity only uses it for injection.
     */
    private lateinit var contactDetailsComponent: ContactDetailsComponent
    /**
     * Assigned in onCreate; every click listener and result callback below calls it, which works
     * because these lambdas only run after onCreate has finished.
     */
    private lateinit var viewModel: ContactDetailsViewModel
    private lateinit var binding: ActivityContactDetailsBinding
    /**
     * Created lazily on first access in initNumbersRecyclerView, before viewModel is assigned; the
     * lambdas only capture the property and read it when a button is tapped.
     */
    private val numbersAdapter: NumbersAdapter by lazy {
        // Each of the three row buttons forwards the row's number as its own action, so the view
        // model decides whether to call, open messaging or open fax.
        NumbersAdapter(
            callBtnClickListener = { number ->
                viewModel.handle(ContactDetailsUserAction.MakeCallClicked(number))
            },
            sendMessageClickListener = { number ->
                viewModel.handle(ContactDetailsUserAction.SendMessageClicked(number))
            },
            sendFaxClickListener = { number ->
                viewModel.handle(ContactDetailsUserAction.SendFaxClicked(number))
            }
        )
    }
    /**
     * A tap on a call row sends the wrapped callData to the view model, which may answer with an
     * OpenCallRecordingPlayer effect.
     */
    private val callsAdapter: CallsAdapter by lazy {
        CallsAdapter { callData ->
            viewModel.handle(ContactDetailsUserAction.CallRecordingClicked(callData.callData))
        }
    }
    /**
     * Two separate instances of the same adapter type are kept, so personal info and emails each
     * hold their own list.
     */
    private val personalInfoAdapter: ContactDetailsItemAdapter by lazy { ContactDetailsItemAdapter() }
    private val emailsAdapter: ContactDetailsItemAdapter by lazy { ContactDetailsItemAdapter() }
    /**
     * Holds the More popup only while it is on screen; the dismiss listener resets it to null, so
     * dismissMoreMenuPopup does nothing when no popup is showing.
     */
    private var moreMenuPopup: PopupMenu? = null
    /**
     * Same lifecycle as moreMenuPopup, but for the add-contact popup anchored to addContactOption.
     */
    private var addContactMenuPopup: PopupMenu? = null
    /**
     * Created in initToolbar and registered as the app bar offset listener; renderAppbarTitle
     * pushes each new title into it.
     */
    private lateinit var appbarAnimator: ContactDetailsAppBarAnimator
    /**
     * One snackbar instance is reused for every ShowNotification effect; only its text changes
     * between uses.
     */
    private lateinit var snackbar: CustomSnackbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // View binding is inflated and set as content first, because every init step below reaches
        // views through binding.
        binding = ActivityContactDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val intent = intent
        // On API 33 and later the type-checked getter is used; older versions read an untyped
        // Parcelable and cast it safely. A missing extra or one of another type becomes null, and
        // the !! then throws.
        val data = (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(CONTACT_DETAILS_DATA, DetailsItem::class.java)
            } else {
                intent.getParcelableExtra<Parcelable>(CONTACT_DETAILS_DATA) as? DetailsItem
            }
            )!!

        // All views and adapters are set up before the view model exists, so the first emitted
        // state has somewhere to render.
        initToolbar()
        initNumbersRecyclerView()
        initPersonalInfoRecyclerView()
        initEmailsRecyclerView()
        initCalllogsRecyclerView()
        initTopMenuOptions()
        snackbar = CustomSnackbar(binding.root, Snackbar.LENGTH_SHORT)

        // The component must inject viewModelFactory before ViewModelProviders is called on the
        // next step.
        contactDetailsComponent = DaggerContactDetailsComponent.factory().create(applicationContext)
        contactDetailsComponent.inject(this)

        // The view model is scoped to this activity, so it survives configuration changes;
        // initialize is called again on each onCreate with the intent's data.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[ContactDetailsViewModel::class.java]

        // lifecycleScope is passed along, so any coroutine started in that scope is cancelled when
        // the activity is destroyed.
        PlayerController.subscribeToMiniPlayer(lifecycleScope, binding.slidingPanel)

        // Data is handed over before the observers are attached; the states and effects this
        // produces are delivered once observation starts.
        viewModel.initialize(data = data)

        // Registered during onCreate so that a confirmation result is still delivered after the
        // activity is recreated.
        setupAddToSharedContactsConfirmationListener()

        observeViewState()
        observeViewEffects()
    }

    private fun initToolbar() {
        binding.toolbar.apply {
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            setNavigationOnClickListener { onBackPressed() }
        }

        appbarAnimator = ContactDetailsAppBarAnimator(
            contactAvatarView = binding.contactImage,
            contactTypeView = binding.contactType,
            userPresenceIcon = binding.userPresenceIcon,
            userPresenceText = binding.userPresenceText,
            contactNameTextView = binding.contactTitle,
            toolbar = binding.collapsingToolbar
        )
        binding.appbar.addOnOffsetChangedListener(appbarAnimator)
    }

    private fun setupAddToSharedContactsConfirmationListener() {
        // The listener is tied to this activity's lifecycle, so the fragment manager only delivers
        // results while the activity is at least started. A bundle without the boolean extra
        // counts as false, and nothing happens.
        supportFragmentManager.setFragmentResultListener(
            "extra_add_to_shared_contacts_confirmed_key",
            this
        ) { _, bundle ->
            if (
                bundle.getBoolean(
                    "extra_add_to_shared_contacts_confirmed_bundle",
                    false
                )
            ) {
                viewModel.handle(ContactDetailsUserAction.AddToSharedContactsConfirmed)
            }
        }
    }

    private fun observeViewState() {
        // LiveData observation bound to this activity: states arrive only while it is started, and
        // the latest state is redelivered when it starts again.
        viewModel.viewStates().observe(this) {
            render(it)
        }
    }

    private fun observeViewEffects() {
        viewModel.viewEffects().observe(this) {
            // The cast throws ClassCastException if the effect stream ever emits a value that is
            // not a ContactDetailsEffect.
            renderEffects(it as ContactDetailsEffect)
        }
    }

    /**
     * The same status drives both the presence icon and the presence text, so the two always
     * agree.
     */
    private fun renderMattermostUserPresence(status: PresenceStatus) {
        binding.userPresenceIcon.applyPresenceStatusIcon(status)
        binding.userPresenceText
            .applyPresenceStatus(status, true)
    }

    private fun initNumbersRecyclerView() {
        binding.recyclerViewNumbers.apply {
            // setHasFixedSize tells the RecyclerView that content changes do not resize it, so
            // adapter updates skip a full layout of the list's own bounds; the same holds for the
            // three lists below.
            setHasFixedSize(true)
            adapter = numbersAdapter
        }
    }

    private fun initPersonalInfoRecyclerView() {
        binding.recyclerViewPersonalInfo.apply {
            setHasFixedSize(true)
            adapter = personalInfoAdapter
        }
    }

    private fun initEmailsRecyclerView() {
        binding.recyclerViewEmails.apply {
            setHasFixedSize(true)
            adapter = emailsAdapter
        }
    }

    private fun initCalllogsRecyclerView() {
        binding.callsRecyclerView.apply {
            setHasFixedSize(true)
            adapter = callsAdapter
        }
    }

    /**
     * Each top button only reports the tap. Whether a popup opens, an editor launches or the
     * favourite flag flips is decided by the view model and comes back as a state or an effect.
     */
    private fun initTopMenuOptions() {
        binding.topOptionsContainer.apply {
            editOption.setClickListener {
                viewModel.handle(ContactDetailsUserAction.EditClicked)
            }
            favoriteOption.setClickListener {
                viewModel.handle(ContactDetailsUserAction.FavoriteClicked)
            }
            addContactOption.setClickListener {
                viewModel.handle(ContactDetailsUserAction.AddContactMenuClicked)
            }
            moreOption.setClickListener {
                viewModel.handle(ContactDetailsUserAction.MoreMenuClicked)
            }
        }
    }

    private fun makeCall(number: String) {
        // Delegates to the shared CallHelper singleton with this activity as the context.
        CallHelper.getInstance().makeCall(this, number)
    }

    private fun render(viewState: ContactDetailsViewState) {
        // Every section is redrawn from the state on each emission, so a section that becomes
        // empty is hidden again instead of keeping old data.
        renderAppbarTitle(viewState.contactName.toStr())
        renderContactType(viewState)
        renderTopMenuOptions(viewState)
        renderNumbersSection(viewState.numbersSectionVisible)
        renderAvatar(viewState.avatarData, viewState.contactType)
        renderNumbers(viewState.numbers)
        renderEmails(viewState.emails)
        renderPersonalInfo(viewState.personalInfo)
        renderCalls(viewState.calls)
        renderNotes(viewState.notes)
        renderAddress(viewState.postalAddress)
        renderRefreshingNumbers(viewState.isRefreshingNumbers)
        renderMattermostUserPresence(viewState.presenceStatus)
    }

    private fun renderTopMenuOptions(viewState: ContactDetailsViewState) {
        // isSingleOption is true only when its own option is the only visible one. For example,
        // with only Edit visible, Edit gets true and is drawn in the HORIZONTAL_ICON_END style,
        // while any pair of visible options makes all of them USUAL.
        renderEditOption(
            isVisible = viewState.isEditVisible,
            isSingleOption = viewState.isEditVisible &&
                !viewState.isFavoriteVisible &&
                !viewState.isAddContactVisible &&
                !viewState.isMoreVisible,
        )
        renderFavoriteOption(
            isVisible = viewState.isFavoriteVisible,
            isSelected = viewState.isFavoriteSelected,
            isSingleOption = viewState.isFavoriteVisible &&
                !viewState.isEditVisible &&
                !viewState.isAddContactVisible &&
                !viewState.isMoreVisible,
        )
        renderAddContactOption(
            isVisible = viewState.isAddContactVisible,
            isSingleOption = viewState.isAddContactVisible &&
                !viewState.isFavoriteVisible &&
                !viewState.isEditVisible &&
                !viewState.isMoreVisible,
        )
        // An open popup anchored to a button that has just been hidden is dismissed, so it does
        // not stay on screen for an option the state no longer offers.
        if (!viewState.isAddContactVisible) {
            dismissAddContactMenuPopup()
        }
        renderMoreOption(
            isVisible = viewState.isMoreVisible,
            isSingleOption = viewState.isMoreVisible &&
                !viewState.isEditVisible &&
                !viewState.isFavoriteVisible &&
                !viewState.isAddContactVisible,
        )
        if (!viewState.isMoreVisible) {
            dismissMoreMenuPopup()
        }
    }

    @Suppress("LongMethod")
    private fun renderEffects(effect: ContactDetailsEffect) {
        when (effect) {
            is ContactDetailsEffect.MakeCallEffect -> {
                // The number comes from the effect rather than from the clicked row, so the view
                // model can choose or rewrite it first.
                makeCall(effect.number)
            }
            is ContactDetailsEffect.OpenConcreteThreadEffect -> {
                // Opens messaging in HomeActivity with the contact's entries as an array extra.
                // FLAG_ACTIVITY_CLEAR_TOP means that when HomeActivity is already in the task, the
                // activities above it, this one included, are closed.
                val intent = Intent(this, HomeActivity::class.java)
                intent.action = "com.dortevik.office2.VIEW_MESSAGING"
                intent.putExtra("contacts_with_numbers", effect.data.toTypedArray())
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            is ContactDetailsEffect.OpenChatEffect -> {
                val intent = ChatThreadActivity.newIntent(this, effect.channelId, effect.name)
                startActivity(intent)
            }
            is ContactDetailsEffect.OpenEditPersonalContact -> {
                // Editing, adding and adding to an existing personal contact all go through
                // askContactsPermission first. When it returns false, the settings dialog is shown
                // instead, and nothing else happens.
                if (askContactsPermission()) {
                    ContactUtils.editContact(
                        permissionsChecker,
                        this,
                        effect.contactId,
                        effect.lookupKey,
                        getString(R.string.ErrorNoContactsApp)
                    )
                }
            }
            is ContactDetailsEffect.OpenEditBusinessContact -> {
                // Business contacts are edited inside the app by id, with no contacts permission
                // check, unlike personal contacts.
                val intent = ModifyBusinessContactsActivity.newIntent(
                    this,
                    effect.contactId,
                )
                startActivity(intent)
            }
            is ContactDetailsEffect.OpenAddPersonalContact ->
                if (askContactsPermission()) {
                    ContactUtils.addToContacts(permissionsChecker, this, effect.number, getString(R.string.ErrorNoContactsApp))
                }

            is ContactDetailsEffect.OpenAddToExistingPersonalContact -> {
                if (askContactsPermission()) {
                    ContactUtils.addToContactToExisting(permissionsChecker, this, effect.number, getString(R.string.ErrorNoContactsApp))
                }
            }
            is ContactDetailsEffect.OpenThreadMessagesEffect -> {
                // Same destination and flags as OpenConcreteThreadEffect, but without preselected
                // contacts, so messaging opens without a chosen thread.
                val intent = Intent(this, HomeActivity::class.java)
                intent.action = "com.dortevik.office2.VIEW_MESSAGING"
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            is ContactDetailsEffect.OpenSendFaxEffect -> {
                // The fax screen gets the contact value under the phone_number extra and is
                // started with FLAG_ACTIVITY_CLEAR_TOP.
                val intent = Intent(this, SendFaxActivity::class.java)
                intent.putExtra("phone_number", effect.contact)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            is ContactDetailsEffect.OpenCallRecordingPlayer -> {
                // The recording player is shown as a dialog fragment under a fixed tag in this
                // activity's fragment manager.
                RecordingPlayerFragment.newInstance(effect.recording)
                    .show(supportFragmentManager, "player_fragment_tag")
            }
            // The view model only asks for the popup; its contents are fixed by the menu resource,
            // unlike the More popup, whose items depend on state.
            ContactDetailsEffect.ShowAddContactMenuPopupEfffect -> {
                showAddContactMenuPopup()
            }
            is ContactDetailsEffect.ShowMoreMenuPopupEffect -> {
                // The four menu states travel with the effect, so the popup reflects the view
                // model's decision at the moment of the tap and not the last rendered state.
                showMoreMenuPopup(
                    addToSharedContactsMenuState = effect.addToSharedContactsMenuState,
                    addToBusinessContactsMenuState = effect.addToBusinessContactsMenuState,
                    unblockMenuState = effect.unblockMenuState,
                    addToBlockListMenuState = effect.addToBlockListMenuState
                )
            }
            ContactDetailsEffect.ShowAllNotBlockedNumbersAreSharedErrorEffect -> {
                ErrorSnackbar.show(
                    binding.root,
                    getString(R.string.SharedContactsCantBeBlocked),
                    LOG_TAG
                )
            }
            is ContactDetailsEffect.OpenUnblockEffect -> {
                // Unblock and add-to-block-list open the same selection screen in different modes;
                // both results come back through startSelectBlockNumbersActivityResult.
                startSelectBlockNumbersActivity(
                    viewMode = SelectBlockNumbersMode.UNBLOCK,
                    numbers = effect.numbers,
                    title = effect.contactName.toStr()
                )
            }
            is ContactDetailsEffect.OpenAddToBlockListEffect -> {
                startSelectBlockNumbersActivity(
                    viewMode = SelectBlockNumbersMode.ADD_TO_BLOCK_LIST,
                    numbers = effect.numbers,
                    title = effect.contactName.toStr()
                )
            }
            is ContactDetailsEffect.OpenAddToSharedContactsEffect -> {
                startAddToSharedContactsActivity(
                    numbers = effect.numbers,
                    contact = effect.contact
                )
            }
            ContactDetailsEffect.ShowAllNotSharedNumbersAreBlockedErrorEffect -> {
                DialogsHelper.showErrorDialog(
                    this,
                    getString(R.string.ContactDetailsAddToSharedContactsBlockedNumberError),
                    getString(R.string.AddToShared)
                )
            }
            // Shows the confirmation dialog; its answer comes back through the fragment result
            // listener set up in setupAddToSharedContactsConfirmationListener.
            ContactDetailsEffect.ShowAddToSharedContactsConfirmationEffect -> {
                ConfirmAddToSharedContactsDialog.newInstance(
                    viewMode = SharedContactsDialogViewMode.CONFIRMATION
                )
                    .show(supportFragmentManager, "add_to_shared_contacts_fragment_tag")
            }
            is ContactDetailsEffect.ShowErrorEffect -> {
                // Any details the effect carries are not shown; the user always sees the generic
                // server error text.
                DialogsHelper.showErrorDialog(
                    this,
                    getString(R.string.CommonServerError),
                    LOG_TAG
                )
            }
            is ContactDetailsEffect.ShowNotification -> {
                // The branch only chooses the text for the shared snackbar; the single show call
                // after it displays whichever text was set.
                when (effect.type) {
                    SnackBarNotification.AddedToBlockList -> {
                        snackbar.setText(R.string.NotifyAddToBlockList)
                    }
                    SnackBarNotification.RemovedFromBlockList -> {
                        snackbar.setText(R.string.NotifyRemovedFromBlockList)
                    }
                    SnackBarNotification.AddedToSharedList -> {
                        snackbar.setText(R.string.NotifyAddToSharedList)
                    }
                    SnackBarNotification.AddedToFavorite -> {
                        snackbar.setText(R.string.NotifyAddToFavorite)
                    }
                    SnackBarNotification.RemovedFromFavorite -> {
                        snackbar.setText(R.string.NotifyRemovedFromFavorite)
                    }
                    SnackBarNotification.AddedToBusinessContacts -> {
                        snackbar.setText(R.string.NotifyAddToBusinessContacts)
                    }
                }
                snackbar.show()
            }
            ContactDetailsEffect.ShowErrorForChatEffect -> {
                // The OK handler is empty because the dialog closes on a button tap by itself.
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.ChatCannotOpen)
                    .setMessage(R.string.ChatCannotOpenMessage)
                    .setPositiveButton(R.string.Ok) { _, _ ->
                    }
                    .create()
                    .show()
            }
            ContactDetailsEffect.ShowErrorNumberForMessageEffect -> {
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.ThreadMessageNonRetryErrorMsg)
                    .setMessage(R.string.InvalidDestinationNumberMsg)
                    .setPositiveButton(R.string.Ok) { _, _ ->
                    }
                    .create()
                    .show()
            }
            ContactDetailsEffect.NoContactEffect -> {
                // When the view model reports that there is no contact to show, the screen simply
                // closes.
                finish()
            }

            is ContactDetailsEffect.ShowErrorForImportEffect -> {
                showImportContactError(effect.errorStringRes)
            }
        }
    }

    /**
     * Used for import failures; the title is fixed, and only the message comes from the effect's
     * string resource.
     */
    private fun showImportContactError(errorMessageResId: Int) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.FailedToImport)
            .setMessage(errorMessageResId)
            .setPositiveButton(R.string.Ok) { _, _ ->
            }.create().show()
    }

    private fun startSelectBlockNumbersActivity(
        viewMode: SelectBlockNumbersMode,
        numbers: List<NumberData>,
        title: String
    ) {
        val intent = SelectBlockNumbersActivity.newIntent(
            context = this,
            numbersData = numbers,
            contactName = title,
            viewMode = viewMode
        )
        // Launched through the launcher registered below, so the selection returns to this
        // activity as an ActivityResult.
        startSelectBlockNumbersActivityResult.launch(intent)
    }

    private fun startAddToSharedContactsActivity(numbers: List<NumberData>, contact: Contact) {
        val intent = AddToSharedContactsActivity.newIntent(
            context = this,
            viewMode = AddToSharedContactsViewMode.SELECT_NUMBER,
            numbersData = numbers,
            contact = contact
        )
        startAddToSharedContactsActivityResult.launch(intent)
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is being
     * constructed, before it reaches the started state, which registerForActivityResult requires.
     */
    private val startSelectBlockNumbersActivityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            // Cancelled results or results without data are ignored. A missing number list becomes
            // an empty list, and a missing block flag defaults to true, meaning block.
            result.data?.let { intent ->
                val numbers = intent
                    .getParcelableArrayListExtra<NumberData>(
                        "extra_result_selected_numbers"
                    )
                    ?.toList()
                    ?: listOf()
                val needToBlock = intent.getBooleanExtra(
                    "extra_result_need_to_block",
                    true
                )
                viewModel.handle(
                    ContactDetailsUserAction.ProcessSelectedNumbers(
                        numbers, needToBlock
                    )
                )
            }
        }
    }

    /**
     * Only a RESULT_OK result that carries the added number string produces an action; any other
     * result is dropped.
     */
    private val startAddToSharedContactsActivityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            result.data?.let { intent ->
                intent.getStringExtra(
                    "extra_result_added_number"
                )?.let {
                    viewModel.handle(
                        ContactDetailsUserAction.NumberAddedToSharedContacts(it)
                    )
                }
            }
        }
    }

    private fun renderAppbarTitle(title: String) {
        appbarAnimator.title = title
    }

    /**
     * Turns the view model's name variants into display text: Anonymous becomes the localized
     * string, Name is used as is, and Phone is passed through tryToFormatPhoneNumber.
     */
    private fun ContactDetailsViewModel.ContactName.toStr(): String {
        return when (this) {
            is ContactDetailsViewModel.ContactName.Anonymous -> getString(R.string.Anonymous)
            is ContactDetailsViewModel.ContactName.Name -> name
            is ContactDetailsViewModel.ContactName.Phone -> tryToFormatPhoneNumber(phone)
        }
    }

    private fun renderContactType(viewState: ContactDetailsViewState) {
        // Remote contacts show their remote name in the type line; every other type shows its
        // localized type label.
        binding.contactType.text = when (viewState.contactType) {
            ContactType.REMOTE -> viewState.contactRemoteName
            else -> viewState.contactType.toStr(this)
        }
    }

    private fun renderNumbersSection(visible: Boolean) {
        binding.cardviewNumbers.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun renderNumbers(numberData: ArrayList<NumberData>) {
        numbersAdapter.updateData(numberData)
    }

    private fun renderEmails(emails: ArrayList<ContactDetailsItemVO>) {
        // The emails card is shown only if at least one entry has non-empty data. For example, a
        // single entry with empty data hides the card, even though the adapter still receives that
        // list.
        binding.cardviewEmails.visibility =
            if (emails.any { it.data.isNotEmpty() }) View.VISIBLE else View.GONE
        emailsAdapter.updateData(emails)
    }

    private fun renderNotes(notes: ContactDetailsItemVO?) {
        binding.cardviewNotes.visibility =
            if (notes?.data?.isNotEmpty() == true) View.VISIBLE else View.GONE
        binding.notes.data.text = notes?.data ?: ""
        binding.notes.label.text = getString(R.string.Notes)
    }

    private fun renderAddress(address: ContactDetailsItemVO?) {
        binding.cardviewAddress.visibility =
            if (address?.data?.isNotEmpty() == true) View.VISIBLE else View.GONE
        binding.address.data.text = address?.data ?: ""
        binding.address.label.text = getString(R.string.Address)
    }

    private fun renderPersonalInfo(dataItems: ArrayList<ContactDetailsItemVO>) {
        // Unlike emails, this card is shown whenever the list has any item, whatever the items'
        // text.
        binding.cardviewPersonalInfo.visibility =
            if (dataItems.isNotEmpty()) View.VISIBLE else View.GONE
        personalInfoAdapter.updateData(dataItems)
    }

    private fun renderRefreshingNumbers(isRefreshing: Boolean) {
        binding.numbersProgress.visibility =
            if (isRefreshing) View.VISIBLE else View.GONE
    }

    private fun renderCalls(calls: List<CallDataVO>) {
        // An empty list hides the card, the divider and the container together, and is not
        // submitted to the adapter; a non-empty list shows all three and is diffed in through
        // submitList.
        if (calls.isEmpty()) {
            binding.cardviewCalls.visibility = View.GONE
            binding.callsDivider.visibility = View.GONE
            binding.callsContainer.visibility = View.GONE
        } else {
            binding.cardviewCalls.visibility = View.VISIBLE
            binding.callsDivider.visibility = View.VISIBLE
            binding.callsContainer.visibility = View.VISIBLE
            callsAdapter.submitList(calls)
        }
    }

    private fun renderAvatar(avatarData: AvatarData?, type: ContactType) {
        // The source depends on the avatar type: an Extension uses its URL and a Personal contact
        // uses its lookup key as a contacts lookup URI. An empty or null value, or any other
        // avatar type, yields a null URI, for which Picasso makes no request and shows the contact
        // type's placeholder. The result is cropped to a circle.
        Picasso.get()
            .load(
                when (avatarData) {
                    is AvatarData.Extension -> avatarData.url?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
                    is AvatarData.Personal -> avatarData.lookupKey?.takeIf { it.isNotEmpty() }?.toLookupUri()
                    else -> null
                }
            )
            .placeholder(type.getImageId())
            .transform(CircleTransform())
            .into(binding.contactImage)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so the view model is told again each time the
        // user returns to the screen, for example after editing the contact elsewhere.
        viewModel.onScreenDisplayed()
    }

    private fun renderFavoriteOption(
        isVisible: Boolean,
        isSelected: Boolean,
        isSingleOption: Boolean,
    ) {
        with(binding.topOptionsContainer.favoriteOption) {
            // The icon is only updated while the option is visible; a hidden option keeps its
            // previous icon until it is shown again.
            if (isVisible) {
                setIcon(
                    when (isSelected) {
                        true -> R.drawable.ic_black_star
                        false -> R.drawable.ic_black_star_border
                    }
                )
            }
            renderMenuOption(
                menuOptionView = this,
                isVisible = isVisible,
                isSingleOption = isSingleOption,
            )
        }
    }

    private fun renderEditOption(
        isVisible: Boolean,
        isSingleOption: Boolean,
    ) {
        binding.topOptionsContainer.editOption.run {
            renderMenuOption(
                menuOptionView = this,
                isVisible = isVisible,
                isSingleOption = isSingleOption,
            )
        }
    }

    private fun renderAddContactOption(
        isVisible: Boolean,
        isSingleOption: Boolean,
    ) {
        binding.topOptionsContainer.addContactOption.run {
            renderMenuOption(
                menuOptionView = this,
                isVisible = isVisible,
                isSingleOption = isSingleOption,
            )
        }
    }

    private fun renderMoreOption(
        isVisible: Boolean,
        isSingleOption: Boolean,
    ) {
        binding.topOptionsContainer.moreOption.run {
            renderMenuOption(
                menuOptionView = this,
                isVisible = isVisible,
                isSingleOption = isSingleOption,
            )
        }
    }

    private fun renderMenuOption(
        menuOptionView: CustomBadgeButton,
        isVisible: Boolean,
        isSingleOption: Boolean,
    ) {
        // Visibility is always applied, but the view is only redrawn in a new style while visible,
        // so hidden buttons are left as they are.
        with(menuOptionView) {
            this.isVisible = isVisible
            if (isVisible) {
                redraw(getOptionViewType(isSingleOption))
            }
        }
    }

    private fun showAddContactMenuPopup() {
        // A new popup is built on each request, and the reference is kept so that
        // renderTopMenuOptions can dismiss it if the option disappears.
        addContactMenuPopup = PopupMenu(this, binding.topOptionsContainer.addContactOption).apply {
            menuInflater.inflate(R.menu.menu_contact_details_add_contact, menu)
            PopupMenuUtils.setForceShowIcon(this)
            setTheme(R.style.PopupMenuTheme)
            setOnMenuItemClickListener { menuItem: MenuItem ->
                onAddContactMenuItemClick(menuItem)
            }
            setOnDismissListener {
                addContactMenuPopup = null
            }
            show()
        }
    }

    private fun dismissAddContactMenuPopup() {
        // An IllegalStateException from dismissing is logged instead of crashing the screen.
        try {
            addContactMenuPopup?.dismiss()
        } catch (e: IllegalStateException) {
            ASLog.e("$LOG_TAG Unable to dismiss the Add contacts menu dialog", e)
        }
    }

    private fun onAddContactMenuItemClick(menuItem: MenuItem): Boolean {
        // Both items only report the choice; the view model replies with the
        // OpenAddPersonalContact or OpenAddToExistingPersonalContact effect. Always returning true
        // marks the click as handled, and unknown ids are ignored.
        when (menuItem.itemId) {
            R.id.menu_create_new_contacts -> {
                viewModel.handle(ContactDetailsUserAction.AddNewContactClicked)
            }
            R.id.menu_add_to_existing_contact -> {
                viewModel.handle(ContactDetailsUserAction.AddNewContactToExistingClicked)
            }
        }
        return true
    }

    @Suppress("LongParameterList")
    private fun showMoreMenuPopup(
        addToSharedContactsMenuState: MenuItemState,
        addToBusinessContactsMenuState: MenuItemState,
        unblockMenuState: MenuItemState,
        addToBlockListMenuState: MenuItemState
    ) {
        moreMenuPopup = PopupMenu(this, binding.topOptionsContainer.moreOption).apply {
            menuInflater.inflate(R.menu.menu_contact_details_more, menu)
            MenuCompat.setGroupDividerEnabled(menu, true)
            PopupMenuUtils.setForceShowIcon(this)
            setTheme(R.style.PopupMenuTheme)
            // Each item's visibility and enabled flag come straight from its MenuItemState, so one
            // menu resource serves every contact type.
            menu.findItem(R.id.menu_add_to_shared_contacts).apply {
                isVisible = addToSharedContactsMenuState.isVisible
                isEnabled = addToSharedContactsMenuState.isEnabled
            }
            menu.findItem(R.id.menu_add_to_business_contacts).apply {
                isVisible = addToBusinessContactsMenuState.isVisible
                isEnabled = addToBusinessContactsMenuState.isEnabled
            }
            menu.findItem(R.id.menu_add_to_blocklist).apply {
                isVisible = addToBlockListMenuState.isVisible
                isEnabled = addToBlockListMenuState.isEnabled
                // A disabled block-list item also gets the disabled text colour, since the enabled
                // flag alone is not relied on to grey out its title here.
                setTitleColor(
                    this@ContactDetailsActivity,
                    if (addToBlockListMenuState.isEnabled) {
                        R.color.const_1
                    } else {
                        R.color.element_disabled
                    }
                )
            }
            menu.findItem(R.id.menu_unblock).apply {
                isVisible = unblockMenuState.isVisible
                isEnabled = unblockMenuState.isEnabled
            }

            setOnMenuItemClickListener { menuItem: MenuItem ->
                onMoreMenuItemClick(menuItem)
            }
            setOnDismissListener {
                moreMenuPopup = null
            }
            // Icon insets are applied after all items are configured and before show, so the popup
            // is first drawn with padded icons.
            addPaddings(menu)
            show()
        }
    }

    /**
     * Each existing icon is wrapped in an InsetDrawable with only a left inset of the screen
     * padding dimension; items without an icon are skipped. Because the wrapper is assigned on
     * each call, it runs once for each newly built popup.
     */
    private fun addPaddings(menu: Menu) {
        val padding = resources.getDimensionPixelSize(R.dimen.screen_padding)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            item.icon?.let { item.icon = InsetDrawable(it, padding, 0, 0, 0) }
        }
    }

    private fun dismissMoreMenuPopup() {
        try {
            moreMenuPopup?.dismiss()
        } catch (e: IllegalStateException) {
            ASLog.e("$LOG_TAG Unable to dismiss the More menu dialog", e)
        }
    }

    private fun onMoreMenuItemClick(menuItem: MenuItem): Boolean {
        // Each item maps to one action; the view model then emits the follow-up effect, such as a
        // block-list screen, a shared-contacts flow or an error. Returning true consumes the
        // click, even for ids not listed.
        when (menuItem.itemId) {
            R.id.menu_unblock -> {
                viewModel.handle(ContactDetailsUserAction.UnblockClicked)
            }
            R.id.menu_add_to_blocklist -> {
                viewModel.handle(ContactDetailsUserAction.AddToBlockListClicked)
            }
            R.id.menu_add_to_shared_contacts -> {
                viewModel.handle(ContactDetailsUserAction.AddToSharedContactsClicked)
            }
            R.id.menu_add_to_business_contacts -> {
                viewModel.handle(ContactDetailsUserAction.AddToBusinessContactsClicked)
            }
        }
        return true
    }

    /**
     * The single visible option uses the horizontal icon-at-end layout; when more than one option
     * is visible, all of them use the usual layout.
     */
    private fun getOptionViewType(isSingleOption: Boolean) =
        if (isSingleOption){
            CustomBadgeButton.ViewType.HORIZONTAL_ICON_END
        } else {
            CustomBadgeButton.ViewType.USUAL
        }

    private fun askContactsPermission(): Boolean {
        // Counts as denied only when the permission is not granted and the never-ask-again flag is
        // set. If it is merely not granted yet, this returns true, and the ContactUtils call that
        // follows receives permissionsChecker.
        val contactsPermissionDenied = !permissionsChecker.isContactsPermissionGranted &&
            permissionsChecker.isContactsNeverAskAgainActivated
        // In the denied case the user is offered this app's system settings page, since the
        // permission can no longer be requested from inside the app.
        if (contactsPermissionDenied) {
            MaterialAlertDialogBuilder(this)
                .setMessage(R.string.PermissionsContactsButton)
                .setNegativeButton(R.string.Cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.NotificationsSettings) { dialog, _ ->
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
                    dialog.dismiss()
                }
                .show()
        }
        return !contactsPermissionDenied
    }
}
