/*
 * Shows one bulk message and its recipients. On view creation the campaign id from the navigation
 * arguments goes to the view model, a message adapter that never pages and a recipient adapter
 * that opens contact details are set up, and then view states and one-off effects are observed.
 * States drive the refresh spinner, the single message and the recipient title; effects only show
 * a server error snackbar.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkmessage

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentBulkMessageBinding
import com.dortevik.mobile.ui.messaging.LoadingRecyclerViewAdapter
import com.dortevik.mobile.ui.messaging.v2.BaseMessageFragment
import com.dortevik.mobile.ui.messaging.v2.bulkmessage.viewmodel.BulkMessageViewModel
import com.dortevik.mobile.ui.messaging.v2.bulkmessage.viewmodel.BulkMessageViewState
import com.dortevik.mobile.ui.messaging.v2.messagelist.view.MessagesAdapter
import com.dortevik.mobile.utilities.number
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity

class BulkMessageFragment :
    BaseMessageFragment<FragmentBulkMessageBinding>(FragmentBulkMessageBinding::inflate) {

    private val args: BulkMessageFragmentArgs by navArgs()

    private val viewModel: BulkMessageViewModel by viewModels()
    private lateinit var contactsAdapter: BulkContactAdapter
    private lateinit var messageAdapter: MessagesAdapter


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setCampaignId(args.camaignId)

        //do not load any messages
        messageAdapter = MessagesAdapter(
            requireContext(),
            object : LoadingRecyclerViewAdapter.OnLoadMoreListener {
                override fun onLoadMore() {
                    //do nothing
                }

            },
            binding.messagesList,
            { false },
            { false }) { false }
        // Pull-to-refresh only asks the view model to refresh; the spinner is cleared later
        // through the state that render receives.
        binding.refresh.setOnRefreshListener { viewModel.refresh() }
        binding.messagesList.setHasFixedSize(true)
        binding.messagesList.adapter = messageAdapter

        // Tapping a recipient opens its contact details with the contact and its number.
        contactsAdapter = BulkContactAdapter(clickListener = {
            startActivity(
                ContactDetailsActivity.newIntent(
                    requireContext(), it,
                    it.number
                )
            )
        })
        binding.recipientsList.adapter = contactsAdapter

        viewModel.viewStates().observe(viewLifecycleOwner) { render(it) }
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            // The cast expects every emitted effect to be a BulkMessageViewEffect; any other type
            // throws ClassCastException.
            renderEffect(it as BulkMessageViewModel.BulkMessageViewEffect)
        }
    }

    private fun render(viewState: BulkMessageViewState) {
        binding.refresh.isRefreshing = viewState.isRefreshing
        // A null message leaves the view and adapter untouched, so a message already shown stays
        // visible.
        viewState.message?.let {
            binding.messageView.isVisible = true
            messageAdapter.updateItems(listOf(it))
        }
        // An empty contact list skips both the title and the list update, so earlier recipients
        // stay in place.
        if (viewState.contacts.isNotEmpty()) {
            binding.title.text = getString(R.string.NRecepients, viewState.contacts.size)
            contactsAdapter.submitList(viewState.contacts)
        }
    }

    private fun renderEffect(viewEffect: BulkMessageViewModel.BulkMessageViewEffect) {
        when (viewEffect) {
            BulkMessageViewModel.BulkMessageViewEffect.Error -> {
                showCommonServerErrorSnackbar()
            }
        }
    }
}
