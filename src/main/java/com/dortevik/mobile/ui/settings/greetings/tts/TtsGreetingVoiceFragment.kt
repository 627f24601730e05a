/*
 * Shows the list of TTS voices and keeps the marked choice in step with the activity-scoped view
 * model, so other fragments of the same activity see the same state. The fragment is the adapter's
 * click callback: a pick goes to viewModel.chooseVoice. Each view state from viewStates() then
 * calls setSelected on the adapter. The shown selection therefore comes back through the view
 * model rather than straight from the click.
 */
package com.dortevik.mobile.ui.settings.greetings.tts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.voicemail.greetings.domain.TtsVoice
import com.dortevik.mobile.databinding.FragmentRadioGroupPreferencesBinding
import com.dortevik.mobile.ui.BaseFragment

class TtsGreetingVoiceFragment : BaseFragment(), (TtsVoice) -> Unit {
    private val viewModel: TtsGreetingsViewModel by activityViewModels()

    private var _binding: FragmentRadioGroupPreferencesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding: FragmentRadioGroupPreferencesBinding get() = _binding!!
    private var voiceSelectionAdapter: TtsVoiceSelectionAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentRadioGroupPreferencesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        voiceSelectionAdapter = TtsVoiceSelectionAdapter(this)

        binding.recycler.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(requireContext())
            adapter = voiceSelectionAdapter
            setHasFixedSize(true)
        }

        // Tying the observer to viewLifecycleOwner ends updates when the view is destroyed and
        // re-attaches them when a new view is created.
        viewModel.viewStates().observe(viewLifecycleOwner) { renderVoice(it.voice) }
    }

    private fun renderVoice(voice: TtsVoice) {
        voiceSelectionAdapter?.setSelected(voice)
    }

    // Called by the adapter when the user picks a voice
    override fun invoke(voice: TtsVoice) {
        viewModel.chooseVoice(voice)
    }
}
