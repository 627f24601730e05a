/*
 * Runs the screen for starting a new conversation or adding participants, depending on the
 * navigation arguments passed to the view model in onCreate. An activity-scoped contact view model
 * holds the chosen receivers and is seeded from the arguments. A child composer fragment fills the
 * send area, and its send result, like the toolbar confirm item, opens the thread for the current
 * receiver numbers. The screen view model drives rendering through view states and one-off
 * effects, and the receiver list is cleared before this screen is left.
 */
package com.dortevik.mobile.ui.messaging.v2.newconconversation.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentCreateNewConversationBinding
import com.dortevik.mobile.ui.BackPressedListener
import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactViewModel
import com.dortevik.mobile.ui.conversation.composer.common.view.MessageComposerFragment
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.MessageComposeType
import com.dortevik.mobile.ui.conversation.messages.common.view.AbsMessageFragment
import com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel.AttachmentError
import com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel.NewConversationTitle
import com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel.NewConversationViewEffect
import com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel.NewConversationViewModel
import com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel.NewConversationViewState
import com.dortevik.mobile.ui.views.boxselection.BoxesToolbar
import com.dortevik.mobile.ui.views.boxselection.toToolbarBoxesState

class NewConversationFragment : AbsMessageFragment<FragmentCreateNewConversationBinding>(
    FragmentCreateNewConversationBinding::inflate
), BackPressedListener {

    /**
     * Scoped to the activity so the receiver list is shared beyond this fragment, which is why
     * navigateToThread and onBackPressed clear it.
     */
    private val contactViewModel: ChooseContactViewModel by activityViewModels()
    private val viewModel: NewConversationViewModel by viewModels()
    private val args: NewConversationFragmentArgs by navArgs()

    /**
     * Stays null when the activity has no view with that id, and every use is null-safe, so the
     * box selector and confirm menu are simply skipped.
     */
    private var boxesToolbar: BoxesToolbar? = null

    override fun getAlignedBottomView(): View = binding.sendMessage
    /**
     * Kept so showErrorDialog can tell whether a dialog is already on screen.
     */
    private var errorAlertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The media flag is true only for a non-null, non-empty array: a null array or zero items
        // gives false, and one item gives true.
        viewModel.initViewModel(
            args.media?.toList().isNullOrEmpty().not(),
            args.addParticipantsMode
        )
        // Without contacts in the arguments, receivers already held by the shared view model are
        // left untouched.
        args.contacts?.let { contactViewModel.setReceivers(it.toList()) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initBoxesToolbar, which copies getTitle() into the toolbar's static
        // title.
        setTitle(getString(getResId(viewModel.screenTitle)))
        initBoxesToolbar()
        // Depends on initBoxesToolbar having run, since the menu is inflated into boxesToolbar's
        // custom toolbar.
        setupMenuOptions(viewModel.confirmMenuOptionAvailable)
        setupComposer()
        // The composer child posts under this key after sending; the bundle is ignored and
        // navigation uses whatever receivers are current at that moment.
        childFragmentManager.setFragmentResultListener(
            "send_result_key",
            this
        ) { _, _ ->
            navigateToThread(contactViewModel.getReceiversNumbers())
        }

        observeViewState()
        observeViewEffects()
    }

    override fun onStart() {
        super.onStart()
        // The title is shown only while this screen is started and hidden again in onStop.
        boxesToolbar?.setToolbarTitleVisibility(requireActivity(), true)
    }

    override fun onStop() {
        boxesToolbar?.setToolbarTitleVisibility(requireActivity(), false)
        super.onStop()
    }

    // Prepare the SMS composer fragment for the initial screen of SMS conversation view
    private fun setupComposer() {
        // Forwards this fragment's own arguments, so the composer receives the same navigation
        // arguments.
        val fragment = MessageComposerFragment.newFragment(
            MessageComposeType.MSG_NEW_CONVERSATION,
            emptyList(),
            arguments
        )
        childFragmentManager
            .beginTransaction()
            .replace(R.id.send_message, fragment)
            .commit()
    }

    private fun observeViewState() {
        with(viewModel.viewStates()) {
            observe(viewLifecycleOwner) {
                render(it)
            }
        }
    }

    private fun observeViewEffects() {
        with(viewModel.viewEffects()) {
            observe(viewLifecycleOwner) {
                // The cast throws if the stream ever emits an effect of another type.
                renderEffects(it as NewConversationViewEffect)
            }
        }
    }

    private fun render(viewState: NewConversationViewState) {
        binding.messageUsageWarning.setVisibility(if (viewState.messageUsageWarningVisible) View.VISIBLE else View.GONE)
        binding.sendMessage.setVisibility(if (viewState.sendMessageVisible) View.VISIBLE else View.GONE)

        boxesToolbar?.apply {
            // The boxes state is mapped with a context for display, and the loading indicator
            // follows the box-change flag.
            renderBoxes(viewState.boxesState.toToolbarBoxesState(requireContext()))
            setLoading(viewState.isBoxesChanging)
        }
    }

    private fun renderEffects(viewEffect: NewConversationViewEffect) {
        when (viewEffect) {
            is NewConversationViewEffect.ShowAttachmentError -> showErrorDialog(
                getTitleResId(viewEffect.error),
                getMessageResId(viewEffect.error)
            )
        }
    }

    private fun setupMenuOptions(isConfirmOptionAvailable: Boolean) {
        if (isConfirmOptionAvailable) {
            boxesToolbar?.customToolbar?.apply {
                inflateMenu(R.menu.menu_new_conversation)
                menu?.findItem(R.id.action_confirm)?.setOnMenuItemClickListener {
                    // create new message
                    navigateToThread(contactViewModel.getReceiversNumbers())
                    true
                }
            }
        }
    }

    private fun navigateToThread(remoteNumbers: List<String>) {
        // The numbers were read by the caller before this call, so clearing here does not empty
        // the list being navigated with.
        contactViewModel.clear()
        findNavController().navigate(
            NewConversationFragmentDirections.actionToNewMessagesFragment(
                remoteNumbers.toTypedArray()
            )
        )
    }

    private fun initBoxesToolbar() {
        requireActivity().findViewById<Toolbar?>(R.id.toolbar)?.let{
            // The toolbar's back arrow calls the activity's back press, which HomeActivity hands
            // to onBackPressed below.
            boxesToolbar = BoxesToolbar(
                context = requireContext(),
                toolbar = it,
                selectBoxListener = { boxItem ->
                    viewModel.boxSelected(boxItem.id)
                }
            ).apply {
                titleText = getTitle()
                useStaticTitle = true
                useNameForSubtitle = true
                showCount = false
                showArrow = true
            }
        }
    }

    private fun showErrorDialog(
        titleResId: Int,
        messageResId: Int
    ) {
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // errors arriving while one is visible are dropped, not queued.
        if (errorAlertDialog == null || errorAlertDialog?.isShowing == false) {
            errorAlertDialog =
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(titleResId)
                    .setMessage(messageResId)
                    .setPositiveButton(R.string.Ok) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
                    .show()
        }
    }

    @StringRes
    private fun getResId(title: NewConversationTitle): Int {
        return when (title) {
            NewConversationTitle.NEW_MESSAGE -> R.string.NewMessage
            NewConversationTitle.ADD_PARTICIPANTS -> R.string.AddParticipants
        }
    }

    @StringRes
    private fun getTitleResId(error: AttachmentError): Int {
        // Both errors share one title; only their messages differ.
        return when (error) {
            AttachmentError.MMS_UNAVAILABLE,
            AttachmentError.MMS_UNAVAILABLE_CHANGE_BOX -> R.string.FeatureUnavailableTitle
        }
    }

    @StringRes
    private fun getMessageResId(error: AttachmentError): Int {
        return when (error) {
            AttachmentError.MMS_UNAVAILABLE -> R.string.MmsFeatureUnavailableMsg
            AttachmentError.MMS_UNAVAILABLE_CHANGE_BOX -> R.string.MmsFeatureUnavailableTryAnotherBoxMsg
        }
    }

    override fun onBackPressed(): Boolean {
        // Receivers are cleared before navigating up, and returning true marks the back press as
        // handled.
        contactViewModel.clear()
        findNavController().navigateUp()
        return true
    }
}
