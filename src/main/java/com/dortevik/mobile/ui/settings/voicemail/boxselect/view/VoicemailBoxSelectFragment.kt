/*
 * Hosts the voicemail box selection screen: it builds the box list and the email-forwarding
 * switch, sends taps to the view model as user actions, and redraws from the view states the view
 * model emits. One-off effects from the view model trigger navigation to the chosen box's
 * settings. The binding exists only between onCreateView and onDestroyView, so views may be
 * touched only in that window. initViews must run before subscribeToViewModel because renderState
 * uses the adapter.
 */
package com.dortevik.mobile.ui.settings.voicemail.boxselect.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.mobile.databinding.FragmentVoicemailBoxSelectBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.voicemail.boxselect.viewmodel.VoicemailBoxSelectUserAction
import com.dortevik.mobile.ui.settings.voicemail.boxselect.viewmodel.VoicemailBoxSelectViewEffect
import com.dortevik.mobile.ui.settings.voicemail.boxselect.viewmodel.VoicemailBoxSelectViewModel
import com.dortevik.mobile.ui.settings.voicemail.boxselect.viewmodel.VoicemailBoxSelectViewState
import com.dortevik.mobile.viewmodelutils.Effect

class VoicemailBoxSelectFragment : BaseFragment() {
    private var _binding: FragmentVoicemailBoxSelectBinding? = null
    private lateinit var adapter: VoicemailBoxSelectAdapter

    /**
     * Throws if read before onCreateView or after onDestroyView, when the backing field is null.
     */
    private val binding get() = _binding!!
    private val viewModel : VoicemailBoxSelectViewModel by viewModels()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentVoicemailBoxSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        subscribeToViewModel()
    }


    private fun initViews() {
        adapter = VoicemailBoxSelectAdapter { viewModel.handle(VoicemailBoxSelectUserAction.OpenVoicemailBoxSettings(it)) }

        val manager = LinearLayoutManager(context)
        with (binding.recycler) {
            layoutManager = manager
            setHasFixedSize(true)
            adapter = this@VoicemailBoxSelectFragment.adapter
        }

        with(binding) {
            // The switch toggles itself before the click listener runs, so isChecked already holds
            // the new value. renderState later sets it again from the state.
            switchToMyEmail.setOnClickListener { viewModel.handle(VoicemailBoxSelectUserAction.SetVoicemailToEmail((it as Checkable).isChecked)) }
        }

    }

    private fun subscribeToViewModel() {

        // The casts assume this view model emits only these types; any other type throws
        // ClassCastException.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            renderState(it as VoicemailBoxSelectViewState)
        }
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            renderEffects(it as VoicemailBoxSelectViewEffect)
        }
    }

    private fun renderState(state: VoicemailBoxSelectViewState) {
        adapter.updateData(state.boxes)
        binding.switchToMyEmail.isChecked = state.forwardToMyEmail
    }

    private fun renderEffects(effect: VoicemailBoxSelectViewEffect) {
        when(effect) {
            is VoicemailBoxSelectViewEffect.OpenVoicemailSettings ->
                openVoicemail(effect.boxId, effect.boxName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the view hierarchy be freed while the fragment itself stays
        // alive, for example on the back stack.
        _binding = null
    }

    private fun openVoicemail(boxId: String, boxName: String) {
        val directions = VoicemailBoxSelectFragmentDirections.actionToConfigureVoicemailBox(boxId, boxName)
        findNavController().navigate(directions)

    }


}
