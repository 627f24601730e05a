/*
 * Feeds a message composer the receivers picked in a contact chooser whose view model is shared
 * across the activity. Every emitted contact state sends its contacts' numbers, formatted by
 * getCountryWithPlusFormat, to setupReceivers.
 */
package com.dortevik.mobile.ui.messagecompose

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactViewModel
import com.dortevik.mobile.ui.conversation.composer.common.view.MessageComposerFragment
import com.dortevik.mobile.ui.messaging.v2.BaseMessageFragment
import com.dortevik.mobile.utilities.number

class NewConversationComposerFragment : MessageComposerFragment() {

    private val contactViewModel: ChooseContactViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops these updates once the view is destroyed.
        contactViewModel.viewStates().observe(viewLifecycleOwner) { state ->
            composerViewModel.setupReceivers(state.receivers.map { contact ->
                BaseMessageFragment.getCountryWithPlusFormat(contact.number)
            })
        }
    }

    override fun onDestroyView() {
        contactViewModel.clear()
        super.onDestroyView()
    }
}
