/*
 * Message composer for a new conversation that takes its receivers from the contact chooser view
 * model, which is shared at activity scope.
 */
package com.dortevik.mobile.ui.conversation.composer.common.view

import android.os.Bundle
import android.view.View

import androidx.fragment.app.activityViewModels

import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactViewModel
import com.dortevik.mobile.ui.conversation.messages.common.view.AbsMessageFragment
import com.dortevik.mobile.utilities.number

internal class NewConversationComposerFragment : MessageComposerFragment() {

    private val contactViewModel: ChooseContactViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emitted contact state replaces the composer's receivers, passing every chosen
        // contact's number through getCountryWithPlusFormat; the observer stops with the view
        // lifecycle.
        contactViewModel.viewStates().observe(viewLifecycleOwner) { state ->
            composerViewModel.setupReceivers(state.receivers.map { AbsMessageFragment.getCountryWithPlusFormat(it.number) } )
        }
    }
}
