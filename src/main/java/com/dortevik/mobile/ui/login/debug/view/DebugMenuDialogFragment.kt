/*
 * Shows a full-screen bottom-sheet debug menu for choosing a server node and toggling developer
 * settings, backed by the view model it shares with the host activity. newInstance packs the node
 * names and the selected index into the arguments, and onViewCreated reads them back before
 * building the list. Each setup method first loads the saved value from the view model into its
 * control and then attaches a listener that writes changes back. The view model answers through
 * two streams: view states drive the progress bar, and view effects close the sheet, show a toast
 * after a save, or show a warning whose OK button ends the process.
 */
package com.dortevik.mobile.ui.login.debug.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.mobile.BaseBottomSheetDialog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.DialogDebugMenuBinding
import com.dortevik.mobile.ui.login.debug.viewmodel.DebugMenuViewEffect
import com.dortevik.mobile.ui.login.debug.viewmodel.DebugMenuViewModel
import com.dortevik.mobile.ui.login.debug.viewmodel.DebugMenuViewState
import com.dortevik.mobile.ui.login.debug.viewmodel.DebugSettingsType
import com.dortevik.mobile.ui.login.debug.viewmodel.TerminatingReason

class DebugMenuDialogFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to the host activity, so this sheet and any other fragment of that activity use the
     * same view model instance.
     */
    private val debugViewModel: DebugMenuViewModel by activityViewModels()

    private var _binding: DialogDebugMenuBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any use outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var nodesAdapter: NodesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogDebugMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme set in onCreate is passed here, so the dialog uses the bottom-sheet style; it
        // can be swiped away and fills the screen.
        return BaseBottomSheetDialog(requireContext(), theme).apply {
            setHideable(true)
            setFullscreenDialog(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both arguments come from newInstance; opening the sheet without its arguments fails here
        // with an IllegalArgumentException.
        val nodesData = arguments?.getStringArrayList(NODES_DATA) ?: throw IllegalArgumentException("nodes_data should be passed to Debug menu")
        val selectedIndex = arguments?.getInt(SELECTED_INDEX) ?: throw IllegalArgumentException("selected_index should be passed to Debug menu")

        // Every setup step reads binding, so this sequence has to run after onCreateView has
        // inflated it.
        setupClickListeners()
        setupNodesList(nodesData, selectedIndex)
        setupMfaOption()
        setupUniversalPredefinedAppFields()
        setupFirebaseProjectSettingsFields()
        setupConfigActivationSettingsFields()
        observeViewState()
        observeViewEffects()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupClickListeners() = binding.run {
        closeButton.setOnClickListener { dismiss() }

        fetchAndActivateConfigButton.setOnClickListener { debugViewModel.forceUpdateRemoteConfig() }
        resetToDefaultConfigButton.setOnClickListener { debugViewModel.resetToDefaultConfig() }
    }

    private fun setupNodesList(nodes: List<String>, selectedNodeIndex: Int) {
        binding.nodesList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            // Picking the entry whose name equals Node.Custom.name opens the custom server dialog
            // and does not call setNode; the view model receives any other name directly.
            nodesAdapter = NodesAdapter { node ->
                if (node == Node.Custom.name)
                    showCustomNodeDialog()
                else
                    debugViewModel.setNode(node)
            }
            // The data and the highlighted index are set before the adapter is attached, so the
            // first layout already shows the current selection.
            nodesAdapter.updateData(nodes, selectedNodeIndex)
            adapter = nodesAdapter
        }
    }

    private fun showCustomNodeDialog() {
        CustomServersDialogFragment.newInstance()
            .show(parentFragmentManager, "custom_servers_fragment_tag")
    }

    private fun setupMfaOption() = binding.disableMfa.apply {
        val debugOrAlpha = SystemUtils.isDebugOrAlpha()
        // Outside debug and alpha builds the checkbox stays hidden and gets neither a saved value
        // nor a listener.
        isVisible = debugOrAlpha

        if (debugOrAlpha) {
            isChecked = debugViewModel.getBypassMfa()

            // A click listener runs after the checkbox has toggled, so isChecked already holds the
            // new value when it is saved.
            setOnClickListener {
                debugViewModel.saveBypassMfa(isChecked)
            }
        }
    }

    private fun setupUniversalPredefinedAppFields() = binding.run {
        val shouldBeEnabled = Feature.UNIVERSAL_APP.isEnabled

        // The checkbox is ticked only when a non-blank name is stored; for example, a stored name
        // of "  " leaves it unticked and the text field empty.
        if (shouldBeEnabled) {
            val predefinedAppName = debugViewModel.getPredefinedAppName()
            val isPredefinedNameNullOrBlank = predefinedAppName.isNullOrBlank()

            enablePredefinedUniversalApp.isChecked = !isPredefinedNameNullOrBlank

            if (!isPredefinedNameNullOrBlank) {
                this.predefinedAppName.setText(predefinedAppName)
            }

            // Nothing is saved while typing; the checkbox and the text are sent together only when
            // the save button is pressed.
            savePredefinedApp.setOnClickListener {
                debugViewModel.savePredefinedAppSettings(
                    enablePredefinedUniversalApp.isChecked,
                    this.predefinedAppName.text.toString()
                )
            }
        }

        // Visibility is updated whether or not the feature is on, so with the feature off every
        // predefined-app control is hidden.
        predefinedAppSettings.isVisible = shouldBeEnabled
        predefinedAppExplanation.isVisible = shouldBeEnabled

        enablePredefinedUniversalApp.isVisible = shouldBeEnabled
        predefinedAppName.isVisible = shouldBeEnabled
        savePredefinedApp.isVisible = shouldBeEnabled
    }

    private fun setupFirebaseProjectSettingsFields() = binding.run {
        val shouldBeEnabled =
            SystemUtils.isAlpha() && "Office".equals("office", ignoreCase = true)

        if (shouldBeEnabled) {
            // The stored value is applied before the listener is attached; otherwise restoring it
            // would trigger an immediate save.
            useProdFirebase.isChecked = debugViewModel.getFirebaseUseProd()

            useProdFirebase.setOnCheckedChangeListener { _, checked ->
                debugViewModel.saveFirebaseUseProd(checked)
            }
        }

        firebaseSettings.isVisible = shouldBeEnabled
        firebaseExplanation.isVisible = shouldBeEnabled
        useProdFirebase.isVisible = shouldBeEnabled
    }

    private fun setupConfigActivationSettingsFields() = binding.run {
        // As with the Firebase switch, the checkbox is restored before its listener exists, so
        // opening the menu does not save anything.
        ignoreFetchedConfigCheckBox.isChecked = debugViewModel.getIgnoreFetchedConfig()
        ignoreFetchedConfigCheckBox.setOnCheckedChangeListener { _, checked ->
            debugViewModel.saveIgnoreFetchedConfig(checked)
        }
    }

    private fun observeViewState() {
        // Tied to the view lifecycle, so no updates reach a destroyed binding after onDestroyView.
        debugViewModel.viewStates().observe(viewLifecycleOwner) {
            render(viewState = it)
        }
    }

    private fun observeViewEffects() {
        debugViewModel.viewEffects().observe(viewLifecycleOwner) {
            // The stream is cast to DebugMenuViewEffect; any other effect type would throw a
            // ClassCastException here.
            renderEffects(viewEffect = it as DebugMenuViewEffect)
        }
    }

    private fun render(viewState: DebugMenuViewState) {
        binding.progressBar.isVisible = viewState.isLoading
    }

    private fun renderEffects(viewEffect: DebugMenuViewEffect) {
        when (viewEffect) {
            DebugMenuViewEffect.CloseDebugMenu -> dismiss()

            is DebugMenuViewEffect.ShowTerminatingWarning -> {
                showAppTerminatingWarning(getMessageResId(viewEffect.terminatingReason))
            }

            is DebugMenuViewEffect.ShowSettingsSavedMessage -> {
                // The toast joins the setting's label with the saved value; saving bypass MFA as
                // true produces "Saved <DisableMfaOption text> = true".
                showToast("Saved ${getString(getNameResId(viewEffect.settingsType))} = ${viewEffect.savedValue}")
            }
        }
    }

    private fun showAppTerminatingWarning(@StringRes messageResId: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(messageResId)
            .setPositiveButton(R.string.Ok) { dialog, _ ->
                dialog.dismiss()
                // The alert closes before the view model ends the process, so the process is
                // stopped only after the user confirms.
                debugViewModel.terminateProcess()
            }
            .show()
    }

    private fun showToast(message: String) {
        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
    }

    @StringRes
    private fun getMessageResId(reason: TerminatingReason): Int =
        when (reason) {
            TerminatingReason.FIREBASE_SETTINGS_CHANGES -> R.string.ToApplyFirebaseSettings
            TerminatingReason.REMOTE_CONFIG_CHANGES -> R.string.ToApplyRemoteConfigChanges
            TerminatingReason.PREDEFINED_APP_CHANGES -> R.string.ToApplyPredefinedAppSettings
        }

    /**
     * Only the two settings that report a save through a toast have labels here.
     */
    private fun getNameResId(settingsType: DebugSettingsType) =
        when (settingsType) {
            DebugSettingsType.IGNORE_FETCHED_CONFIG -> R.string.IgnoreFetchedConfig
            DebugSettingsType.BYPASS_MFA -> R.string.DisableMfaOption
        }

    companion object {
        const val DEBUG_MENU_FRAGMENT_TAG = "debug_menu_fragment_tag"
        private const val LOG_TAG = "DebugMenuDialogFragment:"
        private const val NODES_DATA = "nodes_data"
        private const val SELECTED_INDEX = "selected_index"

        @JvmStatic
        fun newInstance(nodes: List<String>, selectedNodeIndex: Int) = DebugMenuDialogFragment()
            .apply {
                arguments = Bundle().apply {
                    putStringArrayList(NODES_DATA, ArrayList(nodes))
                    putInt(SELECTED_INDEX, selectedNodeIndex)
                }
            }
    }
}
