/*
 * Runs the screen for starting a conversation or adding participants. It reads the navigation
 * arguments, embeds a message composer as a child fragment, and decorates the activity's toolbar
 * with a BoxesToolbar. The chosen receivers live in an activity-scoped ChooseContactViewModel.
 * Both the composer's send result and the confirm menu item navigate to the new-messages screen
 * with that list. Box choices are rendered from MessageBoxesObserver only while sharing media.
 */
package com.dortevik.mobile.ui.messaging.v2.newconconversation

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentCreateNewConversationBinding
import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactViewModel
import com.dortevik.mobile.ui.conversation.composer.common.view.MessageComposerFragment
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.MessageComposeType
import com.dortevik.mobile.ui.messaging.v2.BaseMessageFragment
import com.dortevik.mobile.ui.messaging.v2.boxestoolbar.MessageBoxesObserver
import com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel.NewConversationModel
import com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel.NewConversationViewState
import com.dortevik.mobile.ui.views.boxselection.BoxesToolbar
import com.dortevik.mobile.ui.views.boxselection.toToolbarBoxesState

class NewConversationFragment :
    BaseMessageFragment<FragmentCreateNewConversationBinding>(FragmentCreateNewConversationBinding::inflate) {
    private var boxesToolbar: BoxesToolbar? = null
    /**
     * Copied from the arguments in onViewCreated. When true, it hides the composer and adds the
     * confirm menu item.
     */
    private var addParticipantsMode = false
    /**
     * Set only when the media argument is non-empty. It hides the back button and turns on box
     * rendering.
     */
    private var isSharing = false
    /**
     * Scoped to the activity, so the receiver list is shared with other fragments that use the
     * same activity-scoped model.
     */
    private val contactViewModel: ChooseContactViewModel by activityViewModels()
    private val args: NewConversationFragmentArgs by navArgs()
    private val viewModel: NewConversationModel by viewModels()
    private val messageBoxesObserver = MessageBoxesObserver()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addParticipantsMode = args.addParticipantsMode
        val title = if(addParticipantsMode) {
            R.string.AddParticipants
        } else {
            R.string.NewMessage
        }
        // Shared media means the fragment was opened from a share intent
        if (!args.media?.toList().isNullOrEmpty()) {
            isSharing = true
            showBackButton = false
        }

        // The title must be set before initBoxesToolbar, because that method copies getTitle()
        // into the toolbar's titleText.
        setTitle(getString(title))

        setupComposer()
        // In add-participants mode the composer container is hidden, and confirmation goes through
        // the toolbar menu item instead.
        binding.sendMessage.visibility = if (addParticipantsMode) View.GONE else View.VISIBLE

        // Contacts passed in the arguments seed the shared receiver list. A null argument leaves
        // any existing receivers unchanged.
        args.contacts?.toList()?.also { receivers ->
            contactViewModel.setReceivers(receivers)
        }

        initBoxesToolbar()

        if (isSharing) {
            messageBoxesObserver.boxesState.observe(viewLifecycleOwner) { boxesState ->
                val toolbarBoxesState = boxesState.toToolbarBoxesState(requireContext())
                boxesToolbar?.renderBoxes(toolbarBoxesState)
            }
        } else {
            boxesToolbar?.renderBoxes(null)
        }

        viewModel.viewStates().observe(viewLifecycleOwner, ::render)

        // The child composer posts this key after a send. The result bundle is ignored, and the
        // receivers are read from the shared model at that moment.
        childFragmentManager.setFragmentResultListener(
            "send_result_key",
            this
        ) { _, _ ->
            findNavController().navigate(
                NewConversationFragmentDirections.actionToNewMessagesFragment(
                    contactViewModel.getReceiversNumbers().toTypedArray()
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
        boxesToolbar?.setToolbarTitleVisibility(requireActivity(), true)
    }

    override fun onStop() {
        boxesToolbar?.setToolbarTitleVisibility(requireActivity(), false)
        super.onStop()
    }

    override fun onDestroyView() {
        // The menu was inflated into the activity's toolbar, so the confirm item is removed here
        // to keep it from staying after this view is gone.
        boxesToolbar?.customToolbar?.menu?.removeItem(R.id.action_confirm)
        super.onDestroyView()
    }

    private fun setupComposer() {
        // This fragment's own arguments are passed on, so the composer sees the same inputs, such
        // as shared media.
        val fragment = MessageComposerFragment.newFragment(
            MessageComposeType.MSG_NEW_CONVERSATION,
            emptyList(),
            arguments,
        )

        // replace swaps out any composer already in the container, so a re-created view does not
        // stack two of them.
        childFragmentManager.beginTransaction()
            .replace(R.id.send_message, fragment).commit()
    }

    private fun render(viewState: NewConversationViewState) {
        binding.messageUsageWarning.isVisible = viewState.messageUsageWarningVisible
    }

  private fun setupMenuOptions() {
      boxesToolbar?.customToolbar?.inflateMenu(R.menu.menu_new_conversation)
      boxesToolbar?.customToolbar?.menu?.findItem(R.id.action_confirm)?.setOnMenuItemClickListener {
          createThread(contactViewModel.getReceiversNumbers())
          true
      }
    }

    private fun createThread(remoteNumbers: List<String>) {
        findNavController().navigate(
            NewConversationFragmentDirections.actionToNewMessagesFragment(
                remoteNumbers.toTypedArray()
            )
        )
    }

    private fun initBoxesToolbar() {
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        // If the activity has no toolbar, boxesToolbar stays null. Every later ?. call then does
        // nothing, including the menu setup.
        if (toolbar != null) {
            boxesToolbar =
                BoxesToolbar(requireContext(), toolbar) { boxItem -> messageBoxesObserver.selectBox(boxItem.id) }.apply {
                    titleText = getTitle()
                    useStaticTitle = true
                    useNameForSubtitle = true
                    showCount = false
                    showArrow = true
                }
        }
        // The menu is set up only after the BoxesToolbar exists, because setupMenuOptions reaches
        // the toolbar through it.
        if(addParticipantsMode) {
            setupMenuOptions()
        }
    }
}
