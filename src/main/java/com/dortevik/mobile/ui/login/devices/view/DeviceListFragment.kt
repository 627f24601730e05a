/*
 * Shows a bottom sheet listing the connected devices for the account and user passed as arguments,
 * and lets the user unlink one. onCreate reads both required arguments and initializes the view
 * model before any view exists. onViewCreated then builds the list and subscribes to the device
 * list and three one-off events. Outcomes go back to the parent fragment manager as fragment
 * results: "nav_on_device_available" when a new device appears, and "nav_on_device_not_available"
 * on any dismissal while the view model reports no device selected.
 */
package com.dortevik.mobile.ui.login.devices.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.mobile.BaseBottomSheetDialog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.BottomSheetLoginConnectedDevicesBinding
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.login.devices.viewmodel.DeviceListViewModel
import com.dortevik.mobile.utilities.getStringWithAppName

/**
 * Bottom sheet fragment used for displaying a list of connected devices.
 */
class DeviceListFragment : BottomSheetDialogFragment() {

    private val viewModel: DeviceListViewModel by viewModels()

    private var _binding: BottomSheetLoginConnectedDevicesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding: BottomSheetLoginConnectedDevicesBinding get() = _binding!!

    /**
     * Assigned in initViews, so observeDevices must run after it; the call order in onViewCreated
     * keeps that.
     */
    private lateinit var adapter: ConnectedDevicesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws IllegalArgumentException when the fragment is not created through newInstance,
        // which stores both keys.
        val accountId = requireNotNull(arguments?.getString(EXTRA_ACCOUNT_ID)) { "extra_account_id should be passed" }
        val userId = requireNotNull(arguments?.getString(EXTRA_USER_ID)) { "extra_user_id should be passed" }
        // Runs on every onCreate, including when the fragment is recreated from saved state.
        viewModel.initViewModel(accountId, userId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomSheetLoginConnectedDevicesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BaseBottomSheetDialog(requireContext(), R.style.BottomSheetTheme).apply {
            setHideable(true)
            setFullscreenDialog(false)
            // Opens the sheet fully expanded instead of at its peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        observeDevices()
        observeEvents()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to avoid holding destroyed
        // views.
        _binding = null
    }

    private fun initViews() {
        // A tapped item goes straight to the view model; a failed unlink comes back through
        // deviceUnlinkFailedEvent.
        adapter = ConnectedDevicesAdapter { item ->
            viewModel.unlinkDevice(item)
        }
        binding.bottomSheetDevicesList.adapter = adapter
        binding.bottomSheetDevicesClose.setOnClickListener { dismiss() }
        binding.bottomSheetDevicesList.layoutManager = LinearLayoutManager(context)
        binding.bottomSheetDevicesList.setHasFixedSize(true)
    }

    private fun observeEvents() {
        // These observers are tied to the fragment's lifecycle, not the view's.
        viewModel.deviceUnlinkFailedEvent.observe(this) {
            Toast.makeText(context, R.string.CommonServerError, Toast.LENGTH_SHORT).show()
        }
        viewModel.emptyDeviceListEvent.observe(this) {
            val title = getString(R.string.LoginFailed)
            val message = getStringWithAppName(R.string.OomaOfficeMobileNotAddedAndroid)
            val dialog = MaterialDialogFragment.createErrorDialog(context, title, message, null, getString(R.string.Ok))
            dialog.show(parentFragmentManager)
            // The alert is logged with the same title and message the dialog shows.
            viewModel.logAlert(title, message)
        }
        viewModel.newDeviceAvailableEvent.observe(this) {
            // The key must match the listener registered on the manager this sheet is shown on
            // (LoginActivity's for the sign-in form, the IAM login's own); the bundle carries no data.
            parentFragmentManager.setFragmentResult("nav_on_device_available", Bundle.EMPTY)
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for the close button, a swipe-down (the sheet is hideable) and the dismiss after a
        // new device. The result is sent only when the view model says no device was selected.
        if (viewModel.deviceIsNotSelected) {
            parentFragmentManager.setFragmentResult("nav_on_device_not_available", Bundle.EMPTY)
        }
        // The result is set before the base dismissal logic runs.
        super.onDismiss(dialog)
    }

    private fun observeDevices() {
        viewModel.connectedDevices.observe(this) {
            adapter.setDevices(it)
            // The progress bar stays visible until the first list arrives, including an empty one.
            binding.progressBar.visibility = View.GONE
            binding.bottomSheetDevicesList.visibility = View.VISIBLE
        }
    }

    companion object {

        private const val EXTRA_ACCOUNT_ID = "extra_account_id"
        private const val EXTRA_USER_ID = "extra_user_id"

        /**
         * Lets Java callers use newInstance as a static method.
         */
        @JvmStatic
        fun newInstance(accountId: String, userId: String) =
            DeviceListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_ACCOUNT_ID, accountId)
                    putString(EXTRA_USER_ID, userId)
                }
            }
    }
}
