/*
 * Editor screen state, holding only the greeting candidate being edited.
 */
package com.dortevik.mobile.ui.settings.greetings

import com.dortevik.android.asl.voicemail.greetings.domain.GreetingCandidate
import com.dortevik.mobile.viewmodelutils.ViewState

data class GreetingEditorViewState(
        val candidate: GreetingCandidate,
) : ViewState
