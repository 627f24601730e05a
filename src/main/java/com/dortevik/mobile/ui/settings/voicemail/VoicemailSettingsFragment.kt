/*
 * Shows the settings screen for one voicemail box, with the box id and name taken from navigation
 * arguments. The box id goes to a view model scoped to the host activity, and the screen then
 * observes three streams from it: the greeting state, the refresh progress and one-off view
 * effects. Greeting state decides whether the player shows, which label appears and what the
 * greeting button does. For recorded, text-to-speech and uploaded greetings it also hands a media
 * candidate back to the view model. A refresh is requested on each onStart and on pull-to-refresh.
 */
package com.dortevik.mobile.ui.settings.voicemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingState
import com.dortevik.android.asl.voicemail.greetings.domain.MediaGreetingCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.toCandidate
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentVoicemailSettingsBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.views.common.CustomPlayer
import com.dortevik.mobile.utilities.CallHelper

class VoicemailSettingsFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so the same instance outlives this fragment's view, including
     * while the greetings screen is open.
     */
    private val viewModel: VoicemailSettingsViewModel by activityViewModels()
    private val args: VoicemailSettingsFragmentArgs by navArgs()

    private var _binding: FragmentVoicemailSettingsBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * IllegalStateException from checkNotNull.
     */
    private val binding get() = checkNotNull(_binding)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentVoicemailSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onViewCreated runs before onStart, so the box is set before the first onRefresh call.
        viewModel.setVoicemailBox(args.boxId)

        // A null state is skipped, which leaves the last rendered greeting on screen.
        viewModel.greeting.observe(viewLifecycleOwner) { state ->
            state?.let { updateUI(it) }
        }
        viewModel.progress.observe(viewLifecycleOwner) { b ->
            updateProgress(b)
        }
        // This is only the initial listener: updateUI replaces it for each state, and
        // NotInitialised removes it.
        binding.greetingBtn.setOnClickListener {
            openGreetingsScreen()
        }
        binding.refresher.setOnRefreshListener {
            viewModel.onRefresh()
        }
        // The player hides its speed button and shows a delete button; a confirmed delete is
        // forwarded to the view model.
        binding.player.showSpeedButton(false)
        binding.player.showDeleteButton(true)
        binding.player.setDeleteListener(object : CustomPlayer.OnDeleteListener {
            override fun onDeleteConfirm() {
                viewModel.onDeleteConfirmed()
            }
        })
        setTitle(getString(R.string.VoicemailSettingsBox, args.boxName))
        // Effects are delivered untyped and cast here, so any other type would throw
        // ClassCastException.
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            renderViewEffect(it as VoicemailSettingsViewModel.ViewEffect)
        }
    }

    private fun openGreetingsScreen() {
        // Passes this box id and a true flag to the greetings destination.
        val action = VoicemailSettingsFragmentDirections.actionToVmGreetings(args.boxId, true)
        findNavController().navigate(action)
    }

    private fun renderViewEffect(viewEffect: VoicemailSettingsViewModel.ViewEffect) {
        when (viewEffect) {
            // Server errors show the shared snackbar, phone effects place a call through
            // CallHelper from the current activity, and URL effects load the player from a local
            // or remote source.
            VoicemailSettingsViewModel.ViewEffect.ErrorViewEffect -> showCommonServerErrorSnackbar()
            is VoicemailSettingsViewModel.ViewEffect.PhoneNumberViewEffect -> CallHelper.getInstance()
                .makeCall(activity as AppCompatActivity?, viewEffect.phone)

            is VoicemailSettingsViewModel.ViewEffect.SetGreetingUrl -> binding.player.setMediaUrl(
                mediaUrl = viewEffect.url,
                isLocal = viewEffect.isLocal
            )
        }
    }

    private fun updateProgress(isRefreshing: Boolean) {
        binding.refresher.isRefreshing = isRefreshing
    }

    /**
     * The three media kinds show the player and pass their candidate on, while Default hides the
     * player; the cast throws if toCandidate returns anything other than a MediaGreetingCandidate.
     */
    private fun updateUI(greeting: GreetingState) {
        when (greeting) {
            is GreetingState.Default -> {
                binding.player.visibility = View.GONE
                binding.greetingType.text = getString(R.string.Default)
                binding.greetingBtn.setOnClickListener {
                    openGreetingsScreen()
                }
            }

            is GreetingState.GreetingRecording -> {
                binding.player.visibility = View.VISIBLE
                viewModel.setGreetingCandidate(greeting.toCandidate() as MediaGreetingCandidate)
                binding.greetingType.text = getString(R.string.Recording)
                binding.greetingBtn.setOnClickListener {
                    openGreetingsScreen()
                }
            }

            // The label text is left as it was, and the button gets no listener, so taps do
            // nothing until a loaded state arrives.
            GreetingState.NotInitialised -> {
                binding.player.visibility = View.GONE
                binding.greetingBtn.setOnClickListener(null)
            }

            is GreetingState.GreetingTts -> {
                binding.player.visibility = View.VISIBLE
                viewModel.setGreetingCandidate(greeting.toCandidate() as MediaGreetingCandidate)
                binding.greetingType.text = getString(R.string.TextToSpeech)
                binding.greetingBtn.setOnClickListener {
                    openGreetingsScreen()
                }
            }

            is GreetingState.GreetingUpload -> {
                binding.player.visibility = View.VISIBLE
                viewModel.setGreetingCandidate(greeting.toCandidate() as MediaGreetingCandidate)
                binding.greetingType.text = getString(R.string.GreetingSourceUpload)
                binding.greetingBtn.setOnClickListener {
                    openGreetingsScreen()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the fragment starts, so returning from the greetings screen reloads the
        // current greeting.
        viewModel.onRefresh()
    }

    override fun onDestroyView() {
        // Cleared before the superclass call so the destroyed view hierarchy is not held; any
        // later binding access throws.
        _binding = null
        super.onDestroyView()
    }
}
