/*
 * Shows a message thread's details: the participant list, an add-people option and a delete
 * option. State flows one way: the remote numbers from the navigation arguments go to the view
 * model, its observed states are drawn by render, and clicks become user actions sent back to it.
 * One-off results come back as view effects, which navigate, call, open contact details or hand a
 * delete request back to the messages screen. The adapter must exist before the observers are
 * registered, because render writes to it straight away.
 */
package com.dortevik.mobile.ui.messaging.threaddetails.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentThreadDetailsBinding
import com.dortevik.mobile.ui.messaging.threaddetails.viewmodel.ThreadDetailsState
import com.dortevik.mobile.ui.messaging.threaddetails.viewmodel.ThreadDetailsUserAction
import com.dortevik.mobile.ui.messaging.threaddetails.viewmodel.ThreadDetailsViewEffect
import com.dortevik.mobile.ui.messaging.threaddetails.viewmodel.ThreadDetailsViewModel
import com.dortevik.mobile.ui.messaging.threaddetails.viewmodel.ThreadMembersVO
import com.dortevik.mobile.ui.messaging.v2.BaseMessageFragment
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.number
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity

@Suppress("TooManyFunctions")
class ThreadDetailsFragment :
    BaseMessageFragment<FragmentThreadDetailsBinding>(FragmentThreadDetailsBinding::inflate) {

    /**
     * Created in setupParticipantsList; reading it before that throws
     * UninitializedPropertyAccessException, so render must not run earlier.
     */
    private lateinit var threadAdapter: ThreadParticipantsAdapter
    private val viewModel: ThreadDetailsViewModel by viewModels()
    private val args: ThreadDetailsFragmentArgs by navArgs()

    @SuppressLint("FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.Details))
        setupParticipantsList()
        setupThreadOptions()

        // Safe-args delivers the numbers as an array, so they are turned into a list for the view
        // model.
        viewModel.initViewModel(args.remoteNumbers.toList())

        // init observers
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            // The cast throws ClassCastException if the effects stream ever emits another type.
            renderEffects(it as ThreadDetailsViewEffect)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from a screen opened from here, so the action
        // can be sent several times per instance.
        viewModel.handle(ThreadDetailsUserAction.LogScreenStarted)
    }

    private fun render(state: ThreadDetailsState) {
        // Only the state decides visibility here, overriding the VISIBLE default set in
        // setupThreadOptions.
        binding.threadDetailsOptionAddPeople.visibility = if (!state.isMaxParticipants) VISIBLE
                                                          else GONE

        when (state.threadMembers) {
            ThreadMembersVO.Empty -> {
                // An empty Groups clears any rows drawn by an earlier state.
                threadAdapter.updateData(Groups())
            }

            is ThreadMembersVO.MembersSharedBox -> {
                // Shared boxes get two sections, Recipients first and then Owners, in the order
                // they are added.
                val groups = Groups()
                groups.add(
                    ThreadParticipantVO.SectionVO(
                        resources.getString(R.string.Recipients),
                        state.threadMembers.recipients
                    )
                )
                groups.add(
                    ThreadParticipantVO.SectionVO(
                        resources.getString(R.string.Owners),
                        state.threadMembers.owners
                    )
                )
                threadAdapter.updateData(groups)
            }

            is ThreadMembersVO.MembersPersonalBox -> {
                // Personal boxes have no owners, so only the Recipients section is built.
                val groups = Groups()
                groups.add(
                    ThreadParticipantVO.SectionVO(
                        resources.getString(R.string.Recipients),
                        state.threadMembers.recipients
                    )
                )
                threadAdapter.updateData(groups)
            }
        }
    }

    private fun renderEffects(viewEffect: ThreadDetailsViewEffect) {
        when (viewEffect) {
            is ThreadDetailsViewEffect.DeleteThread -> {
                deleteOptionSelected(viewEffect.threadID)
            }

            is ThreadDetailsViewEffect.StartAddMorePeopleMode -> {
                addPeopleOptionSelected(viewEffect.contacts)
            }

            is ThreadDetailsViewEffect.MakeCall -> {
                // Requires the host activity to be an AppCompatActivity; any other host throws
                // ClassCastException.
                CallHelper.getInstance().makeCall(requireActivity() as AppCompatActivity,
                    viewEffect.number)
            }

            is ThreadDetailsViewEffect.OpenMessagingThread -> {
                // The numbers go back to an array because the navigation argument is declared as
                // one.
                findNavController().navigate(ThreadDetailsFragmentDirections
                    .actionToThreadMessagesFragment(viewEffect.remoteNumbers.toTypedArray()))
            }

            is ThreadDetailsViewEffect.ShowContactDetails -> {
                startActivity(ContactDetailsActivity.newIntent(
                    requireContext(),
                    viewEffect.contact,
                    viewEffect.contact.number,
                    null,
                    null))
            }

            else -> {}
        }
    }

    private fun deleteOptionSelected(threadID: String) {
        // The key strings must match those used by the listener on the messages screen, which
        // receives the thread ID to delete.
        setFragmentResult("thread_message_request_key", bundleOf(
            "thread_message_identifier_for_delete_key" to threadID))
        // Pops back to messagesFragment without removing it, so that screen stays on top and can
        // take the delete result.
        findNavController().popBackStack(R.id.messagesFragment, false)
    }

    private fun addPeopleOptionSelected(contacts: List<Contact>) {
        // Passes the current contacts as an array so the new-conversation screen starts with them.
        findNavController().navigate(ThreadDetailsFragmentDirections
            .actionToNewConversationFragment(true, contacts.toTypedArray()))
    }

    private fun setupParticipantsList() {
        // The listener property is set when the fragment is built, so it is never null by the time
        // the view is created.
        threadAdapter = ThreadParticipantsAdapter(requireContext(), mParticipantActionListener)
        binding.threadContactsList.adapter = threadAdapter
    }

    private fun setupThreadOptions() {
        // Visible by default until the first state arrives; render hides it once the participant
        // limit is reached.
        binding.threadDetailsOptionAddPeople.visibility = VISIBLE
        binding.threadDetailsOptionAddPeople.setOnClickListener {
            viewModel.handle(ThreadDetailsUserAction.AddRecipients)
        }
        binding.threadDetailsOptionDelete.setOnClickListener {
            viewModel.handle(ThreadDetailsUserAction.DeleteThread)
        }
    }

    /**
     * Each callback only forwards an action to the view model; any navigation or call follows
     * later through renderEffects.
     */
    private val mParticipantActionListener = object : ThreadParticipantsAdapter.ParticipantActionListener {

        override fun participantSelected(participant: Contact) {
            viewModel.handle(ThreadDetailsUserAction.ShowContactDetails(participant))
        }

        override fun callOptionSelected(number: String) {
            viewModel.handle(ThreadDetailsUserAction.MakeCall(number))
        }

        override fun sendOptionSelected(number: String) {
            viewModel.handle(ThreadDetailsUserAction.ShowMessagingThreadForContact(number))
        }
    }
}
