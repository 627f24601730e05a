/*
 * Shows a voicemail box's text-to-speech greeting and routes user actions to a view model scoped
 * to the activity. The fragment takes the box id from its arguments and passes it to the view
 * model. It then observes view states and one-off effects for the lifetime of the view. Each state
 * sets the player's media and visibility and the edit button's label. Deleting through the player
 * notifies the view model, and the edit button navigates to the edit screen.
 */
package com.dortevik.mobile.ui.settings.greetings.tts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.dortevik.android.asl.voicemail.greetings.domain.MediaGreetingCandidate
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentTtsGreetingBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.greetings.tts.TtsGreetingsViewModel.TtsGreetingViewEffect
import com.dortevik.mobile.ui.views.common.CustomPlayer

/**
 * Instances are created through newInstance, so the voicemail box id argument is always present.
 */
class TtsGreetingFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so binding throws a
     * NullPointerException if it is used outside that window.
     */
    private var _binding: FragmentTtsGreetingBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the hosting activity, so the same instance outlives this fragment and is shared
     * with other fragments of that activity.
     */
    private val viewModel: TtsGreetingsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentTtsGreetingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fragment built without newInstance has no arguments and fails here when its view is
        // created.
        val vmId = arguments?.getString(EXTRA_VOICEMAIL_BOX_ID)
            ?: throw IllegalArgumentException("extra_voicemail_box_id should be passed")

        // Runs on every view creation, including after recreation, so the view model always
        // receives the id again.
        viewModel.setVoicemailBoxId(vmId)

        with(binding) {

            editButton.setOnClickListener {
                findNavController().navigate(R.id.action_to_vm_greetings_tts_edit)
            }

            playerContainer.player.showSpeedButton(false)
            playerContainer.player.showDeleteButton(true)
            playerContainer.player.setDeleteListener(object : CustomPlayer.OnDeleteListener {
                override fun onDeleteConfirm() {
                    viewModel.onDeleteConfirmed()
                    // Clears the player at once instead of waiting for the next rendered state.
                    playerContainer.player.clear()
                }
            })

            // Using viewLifecycleOwner stops both observers at onDestroyView, before the binding
            // is nulled.
            viewModel.viewStates().observe(viewLifecycleOwner) { render(it) }
            viewModel.viewEffects().observe(viewLifecycleOwner) {
                // The cast throws a ClassCastException if the view model emits any other effect
                // type.
                renderEffect(it as TtsGreetingViewEffect)
            }
        }
    }

    private fun render(viewState: TtsGreetingViewState) {
        renderPlayer(viewState.greeting, viewState.url)
        renderText(viewState.greeting != null)
    }

    private fun renderEffect(viewEffect: TtsGreetingViewEffect) {
        when (viewEffect) {
            TtsGreetingViewEffect.ErrorCreation -> showErrorSnackbar(getString(R.string.GreetingCreationError))
            // Success needs no feedback on this screen.
            TtsGreetingViewEffect.SuccessCreation -> Unit
            TtsGreetingViewEffect.ValidationFailed -> showErrorSnackbar(getString(R.string.GreetingTtsCheckError))
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    private fun renderText(ttsGreeting: Boolean) {
        // A present greeting shows the EditGreeting label, and null shows the EnterGreeting label.
        binding.editText.text = if (ttsGreeting) {
            getString(R.string.EditGreeting)
        } else {
            getString(R.string.EnterGreeting)
        }
    }

    private fun renderPlayer(greeting: MediaGreetingCandidate?, url: String?) {
        with(binding.playerContainer) {
            // A null url keeps the previously set media. Visibility depends only on greeting, so a
            // greeting without a url still shows the player.
            if (url != null) player.setMediaUrl(url)
            playerLayoutRoot.visibility = if (greeting != null) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val EXTRA_VOICEMAIL_BOX_ID = "extra_voicemail_box_id"

        fun newInstance(voicemailBoxId: String) = TtsGreetingFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_VOICEMAIL_BOX_ID, voicemailBoxId)
            }
        }
    }
}
