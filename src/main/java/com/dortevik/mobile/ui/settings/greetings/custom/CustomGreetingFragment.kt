/*
 * Shows a player for a custom greeting and lets the user delete it, driven by a view model shared
 * with the host activity. newInstance stores the box id in the arguments. onViewCreated copies
 * that id into the view model, sets up the player and starts observing view states. Each state
 * sets the player source and shows or hides the player layout, depending on whether a candidate
 * URL is present.
 */
package com.dortevik.mobile.ui.settings.greetings.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.databinding.FragmentCustomGreetingBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.views.common.CustomPlayer

/**
 * Create through newInstance, which always sets the box id argument; the public no-arg
 * constructor exists for the fragment manager to recreate the fragment.
 */
class CustomGreetingFragment : BaseFragment() {

    /**
     * Non-null accessor for the binding, valid only between onCreateView and onDestroyView;
     * outside that window it throws NullPointerException.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentCustomGreetingBinding? = null

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and its
     * voicemailBoxId.
     */
    private val viewModel by activityViewModels<CustomGreetingsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentCustomGreetingBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws IllegalArgumentException with this message when the fragment was built without
        // newInstance and the argument is missing.
        viewModel.voicemailBoxId =
            requireNotNull(
                arguments?.getString(EXTRA_VOICEMAIL_BOX_ID)
            ) { "extra_voicemail_box_id should be passed" }

        // player
        with(binding.playerContainer.player) {
            showSpeedButton(false)
            showDeleteButton(true)
            // Notifies the view model first, then empties the player straight away instead of
            // waiting for a new view state.
            setDeleteListener {
                viewModel.onDeleteConfirmed()
                binding.playerContainer.player.clear()
            }
        }

        // Bound to the view lifecycle, so renderViewState never runs after onDestroyView has
        // cleared the binding.
        viewModel.viewStates().observe(viewLifecycleOwner, Observer(::renderViewState))
    }

    private fun renderViewState(viewState: CustomGreetingViewState) {
        with(binding.playerContainer) {
            with(viewState.candidateUrl) {
                ASLog.d("renderPlayer $this")

                // source
                if (this != null) {
                    // A null URL skips this call and leaves the previous source in the player;
                    // only the layout is hidden below.
                    player.setMediaUrl(
                        mediaUrl = this,
                        isLocal = viewState.isLocal
                    )
                }

                // visibility
                playerLayoutRoot.visibility = if (this != null) View.VISIBLE else View.GONE
            }

        }

    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val EXTRA_VOICEMAIL_BOX_ID: String = "extra_voicemail_box_id"

        fun newInstance(voicemailBoxId: String): CustomGreetingFragment {
            val fragment = CustomGreetingFragment()

            val args = Bundle()
            args.putString(EXTRA_VOICEMAIL_BOX_ID, voicemailBoxId)
            fragment.arguments = args

            return fragment
        }
    }
}
