/*
 * Lets the user edit a device name and submit it for renaming. Each edit is pushed to the view
 * model, and the view model's state is drawn back into the field and decides whether the save menu
 * item is enabled. One-shot effects drive the progress indicator, an error snackbar, or navigating
 * back on success. The binding exists only between onCreateView and onDestroyView, so all UI
 * wiring happens in onViewCreated.
 */
package com.dortevik.mobile.ui.settings.profile

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentChangeDeviceNameBinding
import com.dortevik.mobile.ui.BaseFragment

class ChangeDeviceNameFragment : BaseFragment() {

    private var _binding: FragmentChangeDeviceNameBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    private val binding get() = _binding!!

    private val viewModel by viewModels<ChangeDeviceNameViewModel>()

    /**
     * Stays null until the menu is created, and validateMenu does nothing while it is null.
     */
    private var saveMenuItem: MenuItem? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChangeDeviceNameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment instance
        // outlives its view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupOptionsMenu()
        // The field starts editable with no spinner, and a RenamingInProgress effect switches this
        // later.
        setProgressState(isRenamingInProgress = false)

        with(binding) {
            // The counter shows the limit against the typed length.
            deviceNameInputLayout.setCounterMaxLength(ChangeDeviceNameViewModel.MAX_LENGTH_NAME)
            deviceNameEditText.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Every edit is sent as the full current string, including the
                        // programmatic setText in renderDeviceName.
                        s?.let { viewModel.setDeviceName(it.toString()) }
                    }
                }
            )
        }

        viewModel.viewEffects().observe(viewLifecycleOwner) {
            when (it) {
                ChangeDeviceNameViewEffect.RenamingInProgress -> setProgressState(true)
                // Both the field and the spinner are restored before the snackbar, so the user can
                // edit and retry.
                ChangeDeviceNameViewEffect.RenamingError -> {
                    setProgressState(false)
                    showErrorSnackbar(getString(R.string.ChangeDeviceNameError))
                }
                is ChangeDeviceNameViewEffect.RenamingSuccess -> {
                    setProgressState(false)
                    findNavController().navigateUp()
                }
            }
        }

        // Each new state redraws the field and rechecks the save item, because isRenamingAllowed
        // is read fresh every time.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            renderDeviceName(it.deviceName, it.duplicatedDeviceName)
            validateMenu()
        }

    }

    private fun renderDeviceName(deviceName: String, duplicatedDeviceName: Boolean) {
        with(binding) {
            // Only overwrite the field when the text differs, to keep the cursor position while typing
            if (deviceName != deviceNameEditText.text.toString()) {
                with(deviceNameEditText) {
                    // setText fires the text watcher, which sends the same value back, and the
                    // equality check above stops the next render from resetting the text again.
                    setText(deviceName)
                    // Puts the cursor at the end, so for "Pixel" the selection is at 5.
                    setSelection(deviceName.length)
                }
            }

            // Setting null clears the message once the name is no longer flagged as a duplicate.
            deviceNameInputLayout.error = when {
                duplicatedDeviceName -> getString(R.string.DeviceNameError)
                else -> null
            }
        }
    }

    private fun setProgressState(isRenamingInProgress: Boolean) {
        with(binding) {
            deviceNameEditText.isEnabled = !isRenamingInProgress
            // The refresh layout is reused as the progress indicator while renaming.
            refresh.isRefreshing = isRenamingInProgress
        }
    }

    private fun setupOptionsMenu() {
        val menuHost: MenuHost = requireActivity()
        // Tied to the view lifecycle at RESUMED, so the save item appears only while the view is
        // resumed and is removed when the view is destroyed.
        menuHost.addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_save, menu)
                    saveMenuItem = menu.findItem(R.id.menu_save)
                }

                override fun onPrepareMenu(menu: Menu) {
                    // The enabled state is recomputed each time the menu is prepared, not just on
                    // state changes.
                    validateMenu()
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return when (menuItem.itemId) {
                        R.id.menu_save -> {
                            // The outcome comes back through viewEffects rather than as a return
                            // value here.
                            viewModel.renameDevice()
                            true
                        }
                        else -> false
                    }
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    private fun validateMenu() {
        saveMenuItem?.isEnabled = viewModel.isRenamingAllowed()
    }
}
