/*
 * Shows the bulk campaign threads as a list with pull-to-refresh, swipe gestures on rows and a
 * delete confirmation dialog. The view model is the single source of data: it pushes view states
 * and one-off effects through LiveData, and this fragment only renders them and forwards user
 * actions back to it. Refreshing calls getBulkMessages, tapping a row navigates by id, and
 * confirming a delete calls deleteBulkMessage. Swiping and pull-to-refresh are coordinated so that
 * only one gesture is active at a time.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkthreads

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentBulkThreadsBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.messaging.v2.BaseMessageFragment
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.messaging.v2.bulkthreads.viewmodel.BulkItemDataVO
import com.dortevik.mobile.ui.messaging.v2.bulkthreads.viewmodel.BulkThreadsViewModel
import com.dortevik.mobile.ui.messaging.v2.bulkthreads.viewmodel.BulkThreadsViewState
import com.dortevik.mobile.ui.views.swipe.SwipeChecker
import com.dortevik.mobile.ui.views.swipe.SwipeHelper
import com.dortevik.mobile.ui.views.swipe.SwipeListener

class BulkThreadsFragment : BaseMessageFragment<FragmentBulkThreadsBinding>(FragmentBulkThreadsBinding::inflate) {

    private val viewModel: BulkThreadsViewModel by viewModels()

    private var messagesAdapter: BulkThreadsAdapter? = null

    private var swipeHelper: SwipeHelper? = null

    /**
     * Turns pull-to-refresh off while a row is being swiped and back on when the swipe ends, so a
     * vertical drag during a swipe does not also trigger a refresh.
     */
    private val swipeListener = object : SwipeListener {
        override fun onSwiping(isInProgress: Boolean) {
            binding.refresh.isEnabled = !isInProgress
        }
    }

    /**
     * Each swipe attempt asks the view model whether the row at that adapter position may be
     * swiped.
     */
    private val swipeChecker = object : SwipeChecker {
        override fun canSwipe(position: Int): Boolean {
            return viewModel.canSwipe(position)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The helper is attached to the list before the adapter is set, and the same instance is
        // kept in a field.
        swipeHelper = SwipeHelper(swipeListener, 4, swipeChecker).also {
            it.attach(binding.bulkThreadList)
        }
        binding.refresh.setOnRefreshListener {
            viewModel.getBulkMessages()
        }

        // The first callback gets a campaign id and navigates to the bulk message screen, and the
        // second gets the whole item and opens the delete confirmation.
        messagesAdapter = BulkThreadsAdapter({ id ->
            findNavController().navigate(BulkThreadsFragmentDirections.actionToBulkMessageFragment(id))
        }, { message ->
            onDeleteThread(message)
        })
        binding.bulkThreadList.layoutManager = LinearLayoutManager(requireContext())
        binding.bulkThreadList.setHasFixedSize(true)
        binding.bulkThreadList.adapter = messagesAdapter
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so binding
        // is only touched while it exists.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            // The effect is cast before rendering, and any other effect type would throw a
            // ClassCastException here.
            renderEffect(it as BulkThreadsViewModel.BulkThreadViewEffect)
        }
    }

    private fun render(viewState: BulkThreadsViewState) {
        binding.refresh.isRefreshing = viewState.isRefresh
        // With an empty campaignData, submitList is skipped, so the adapter keeps its previous
        // items and only the visibility switches to the no-content view.
        if (viewState.campaignData.isNotEmpty()) {
            messagesAdapter?.submitList(viewState.campaignData)
            binding.bulkThreadList.visibility = View.VISIBLE
            binding.noContent.visibility = View.GONE
        } else {
            binding.bulkThreadList.visibility = View.GONE
            binding.noContent.visibility = View.VISIBLE
        }

    }

    private fun renderEffect(viewEffect: BulkThreadsViewModel.BulkThreadViewEffect) {
        when (viewEffect) {
            BulkThreadsViewModel.BulkThreadViewEffect.Error -> {
                showCommonServerErrorSnackbar()
            }
        }
    }

    private fun onDeleteThread(thread: BulkItemDataVO) {
        // The contacts of the thread's remoteNumber are sorted first, so the dialog shows the same
        // thread name as the list.
        val threadContacts = MessagingHelperV2.sortContactsMapByValue(
            requireContext(),
            viewModel.getThreadContactMap(thread.remoteNumber)
        )
        val threadName = MessagingHelperV2.createThreadName(requireContext(), threadContacts)
        // The dialog cannot be cancelled, so only its two buttons close it, and only the positive
        // button deletes the thread by id.
        MaterialDialogFragment.createDialog(
            resources.getQuantityString(R.plurals.scheduled_delete_thread_title, 1),
            resources.getQuantityString(
                R.plurals.scheduled_delete_thread_messages,
                1,
                threadName
            ),
            getString(R.string.Delete),
            getString(R.string.Cancel),
            object : MaterialDialogFragment.OnClickDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment) {
                    viewModel.deleteBulkMessage(thread.id)
                    dialog.dismiss()
                }

                override fun onDialogNegativeClick(dialog: DialogFragment) {
                    dialog.dismiss()
                }
            }
        ).apply { isCancelable = false }.show(childFragmentManager)
    }

}
