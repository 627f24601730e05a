/*
 * Hosts a bulk-message composer inside this screen and passes its result up to the parent.
 * onViewCreated turns off the refresh control, embeds a MessageComposerFragment, and observes the
 * view model so that render can show or hide the usage warning. When the composer posts under
 * "send_result_key", the same bundle is re-posted under SEND_BULK_KEY and the screen navigates up,
 * but only if the parent is a NavHostFragment.
 */
package com.dortevik.mobile.ui.messaging.v2.bulksendmessage.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentBulkSendMessageBinding
import com.dortevik.mobile.ui.conversation.composer.common.view.MessageComposerFragment
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.MessageComposeType
import com.dortevik.mobile.ui.messaging.v2.BaseMessageFragment
import com.dortevik.mobile.ui.messaging.v2.bulksendmessage.viewmodel.SendBulkViewModel
import com.dortevik.mobile.ui.messaging.v2.bulksendmessage.viewmodel.SendBulkViewState

class SendBulkMessageFragment : BaseMessageFragment<FragmentBulkSendMessageBinding>(
    FragmentBulkSendMessageBinding::inflate
) {

    private val viewModel: SendBulkViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.refresh.isEnabled = false

        setupComposer()

        viewModel.viewStates().observe(viewLifecycleOwner, ::render)

        // Forward the composer's send result to our own parent and close this screen
        childFragmentManager.setFragmentResultListener("send_result_key", this) { _, bundle ->
            setFragmentResult(SEND_BULK_KEY, bundle)
            (parentFragment as? NavHostFragment)?.navController?.navigateUp()
        }
    }

    private fun setupComposer() {
        // The composer gets the bulk type, an empty numbers list and this fragment's own arguments
        // as they were passed in.
        val composer = MessageComposerFragment.newFragment(
            composerType = MessageComposeType.MSG_BULK,
            numbers = emptyList(),
            args = arguments,
        )

        // Using replace rather than add means a later run swaps out any composer already in the
        // container instead of stacking a second one.
        childFragmentManager.beginTransaction()
            .replace(R.id.send_message, composer)
            .commit()
    }

    private fun render(viewState: SendBulkViewState) {
        // GONE rather than INVISIBLE, so the hidden warning takes no layout space.
        binding.messageUsageWarning.visibility =
            if (viewState.messageUsageWarningVisible) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Parents listen for this key on their fragment manager to receive the forwarded bundle.
         */
        const val SEND_BULK_KEY = "send_bulk_key"
    }
}
