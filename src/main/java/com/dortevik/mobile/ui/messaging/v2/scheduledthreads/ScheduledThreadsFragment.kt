/*
 * Shows the scheduled message threads in a pull-to-refresh list, and opens a thread's messages or
 * deletes the thread after the user confirms. The view model supplies view states and one-time
 * effects, and both are observed against the view lifecycle. render switches between the list and
 * an empty placeholder, while renderEffect turns an error effect into a snackbar. The adapter's
 * click callback starts ScheduledThreadMessagesActivity with the thread's remote numbers. Its
 * swipe-left callback opens a confirmation dialog whose positive button asks the view model to
 * delete the thread.
 */
package com.dortevik.mobile.ui.messaging.v2.scheduledthreads

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentScheduleMessagesBinding
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.messaging.v2.BaseMessageFragment
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.messaging.v2.scheduledmessaglist.ScheduledThreadMessagesActivity
import com.dortevik.mobile.ui.messaging.v2.scheduledthreads.view.CampaignItemDataVO
import com.dortevik.mobile.ui.messaging.v2.scheduledthreads.view.ScheduleMessagingViewState
import com.dortevik.mobile.ui.messaging.v2.scheduledthreads.view.ScheduledThreadsAdapter
import com.dortevik.mobile.ui.messaging.v2.scheduledthreads.viewmodel.ScheduledThreadsViewModel
import com.dortevik.mobile.ui.views.swipe.SwipeHelper
import com.dortevik.mobile.ui.views.swipe.SwipeListener

class ScheduledThreadsFragment : BaseMessageFragment<FragmentScheduleMessagesBinding>(
    FragmentScheduleMessagesBinding::inflate,
) {
    private val viewModel: ScheduledThreadsViewModel by viewModels()
    /**
     * Nullable so onDestroyView can release it while the fragment instance outlives its view.
     */
    private var messagesAdapter: ScheduledThreadsAdapter? = null
    private lateinit var swipeHelper: SwipeHelper
    /**
     * While a row is being swiped, pull-to-refresh is disabled so the vertical refresh gesture
     * does not compete with the horizontal swipe.
     */
    private val swipeListener = object : SwipeListener {
        override fun onSwiping(isInProgress: Boolean) {
            binding.refresh.isEnabled = !isInProgress
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showBackButton()
        // The remote numbers travel as an array under the "remote_numbers" extra, so the receiving
        // activity must read that same key.
        messagesAdapter = ScheduledThreadsAdapter(
            itemClickListener = { remoteNumbers ->
                val intent = Intent(activity, ScheduledThreadMessagesActivity::class.java)
                intent.putExtra("remote_numbers", remoteNumbers.toTypedArray())
                startActivity(intent)
            },
            swipingLeftCompletedListener = { thread -> onDeleteThread(thread) }
        )

        swipeHelper = SwipeHelper(swipeListener, 4)
        swipeHelper.attach(binding.scheduleMsgList)
        binding.scheduleMsgList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            adapter = messagesAdapter
        }
        binding.refresh.setOnRefreshListener { viewModel.refresh() }
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so render
        // never touches a binding that no longer exists.
        viewModel.viewStates().observe(viewLifecycleOwner, ::render)
        // The cast assumes every emitted effect is a ScheduledThreadsViewEffect, and any other
        // type throws ClassCastException.
        viewModel.viewEffects().observe(viewLifecycleOwner) { viewEffect ->
            renderEffect(viewEffect as ScheduledThreadsViewModel.ScheduledThreadsViewEffect)
        }
    }

    override fun onDestroyView() {
        // The reference is cleared before super so the destroyed view's list does not stay
        // reachable through this field.
        messagesAdapter = null
        super.onDestroyView()
    }

    private fun render(viewState: ScheduleMessagingViewState) {
        binding.refresh.isRefreshing = viewState.isRefresh

        // An empty list is never submitted, so the adapter keeps its previous items while hidden
        // and only the placeholder becomes visible.
        if (viewState.campaignData.isNotEmpty()) {
            messagesAdapter?.submitList(viewState.campaignData)
            binding.scheduleMsgList.visibility = View.VISIBLE
            binding.noContent.visibility = View.GONE
        } else {
            binding.scheduleMsgList.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
        }
    }

    private fun renderEffect(effect: ScheduledThreadsViewModel.ScheduledThreadsViewEffect) {
        when (effect) {
            // Only Error produces visible feedback, and every other effect falls through and is
            // ignored.
            ScheduledThreadsViewModel.ScheduledThreadsViewEffect.Error -> {
                showCommonServerErrorSnackbar()
            }
            else -> {}
        }
    }

    private fun onDeleteThread(thread: CampaignItemDataVO) {
        // Contacts are sorted first so the thread name built from them follows that order.
        val sortedContacts =
            MessagingHelperV2.sortContactsMapByValue(requireContext(), thread.contactsMap)
        val threadName = MessagingHelperV2.createThreadName(requireContext(), sortedContacts)
        // thread.count picks the plural form, so in English a count of 1 selects the singular
        // title and 3 selects the plural one.
        val dialogTitle =
            resources.getQuantityString(R.plurals.scheduled_delete_thread_title, thread.count)
        val dialogMessage =
            resources.getQuantityString(
                R.plurals.scheduled_delete_thread_messages,
                thread.count,
                threadName
            )
        val dialogPositiveButton = getString(R.string.Delete)
        val dialogNegativeButton = getString(R.string.Cancel)
        MaterialDialogFragment.createDialog(
            dialogTitle,
            dialogMessage,
            dialogPositiveButton,
            dialogNegativeButton,
            object : MaterialDialogFragment.OnClickDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment) {
                    // Deletion is requested only from the positive button, and the negative button
                    // just closes the dialog.
                    viewModel.deleteThread(thread)
                    dialog.dismiss()
                }

                override fun onDialogNegativeClick(dialog: DialogFragment) {
                    dialog.dismiss()
                }
            }
        ).apply {
            // Not cancelable, so the dialog closes only through one of its two buttons.
            setCancelable(false)
            // Shown through childFragmentManager so the dialog belongs to this fragment.
            show(childFragmentManager)
        }
    }
}
