/*
 * Drives a device-rename screen. Init sets an empty view state, starts collectors for the current
 * device's name and for a lowercase set of every device's name, then asks the interactor to load
 * devices on IO. setDeviceName stores each edit with a duplicate flag. renameDevice re-checks the
 * normalized name, emits an in-progress effect, renames on IO and posts success or error on Main.
 */
package com.dortevik.mobile.ui.settings.profile

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.devices.interactor.DevicesInteractor
import com.dortevik.android.asl.devices.models.DeviceState
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangeDeviceNameViewModel : BaseViewModel<ChangeDeviceNameViewState>() {
    private val interactor = DevicesInteractor.getInstance()

    /**
     * The current device's name as last emitted. A normalized input equal to it, compared
     * case-sensitively, is refused as a rename.
     */
    var initialDeviceName: String = EMPTY_DEVICE_NAME
    /**
     * Lowercased names of all devices, the current one included. So renaming "Phone" to "phone" is
     * refused as a duplicate.
     */
    var deviceNames: Set<String> = setOf()

    init {
        viewState = ChangeDeviceNameViewState(EMPTY_DEVICE_NAME, duplicatedDeviceName = false)

        subscribeOnDeviceFlow()
        subscribeOnDevicesFlow()
        loadDevices()
    }

    private fun loadDevices() {
        viewModelScope.launch(Dispatchers.IO) {
            interactor.getAllDevices()
        }
    }

    private fun subscribeOnDeviceFlow() {
        viewModelScope.launch {
            interactor.getDeviceFlow().collect {
                initialDeviceName = when (it) {
                    DeviceState.NotInitialised -> EMPTY_DEVICE_NAME
                    is DeviceState.Device -> it.deviceModel.name.orEmpty()
                }

                // Each emission replaces the view state, dropping any text typed so far.
                viewState = ChangeDeviceNameViewState(initialDeviceName, duplicatedDeviceName = false)
            }
        }
    }

    private fun subscribeOnDevicesFlow() {
        viewModelScope.launch {
            interactor.getDevicesStateFlow().collect { devices ->
                deviceNames = devices.mapNotNull { device -> device.name?.lowercase() }.toSet()
            }
        }
    }

    fun renameDevice() {
        if (isRenamingAllowed()) {
            setViewEffect(ChangeDeviceNameViewEffect.RenamingInProgress)

            viewModelScope.launch(Dispatchers.IO) {
                val trimmedName = removeExtraWhiteSpaces(viewState.deviceName)

                // A success whose returned device has a null name still counts as an error.
                val result = when (val result = interactor.renameDevice(trimmedName)) {
                    is Result.Failure -> ChangeDeviceNameViewEffect.RenamingError
                    is Result.Success -> {
                        when (result.data?.name) {
                            null -> ChangeDeviceNameViewEffect.RenamingError
                            else -> ChangeDeviceNameViewEffect.RenamingSuccess
                        }
                    }
                }

                // Effects are always set on Main, as they are before launching.
                withContext(Dispatchers.Main) {
                    setViewEffect(result)
                }
            }
        }
    }

    fun isRenamingAllowed(): Boolean {
        val trimmedName = removeExtraWhiteSpaces(viewState.deviceName)

        // Example: "  My   Phone " normalizes to "My Phone" (8 chars). It passes if non-blank, at
        // most 50 chars, not the exact current name and not in deviceNames.
        return if (trimmedName.isBlank() || trimmedName.length > MAX_LENGTH_NAME || initialDeviceName == trimmedName) {
            false
        } else {
            val lowerCaseDeviceName = trimmedName.lowercase()
            !deviceNames.contains(lowerCaseDeviceName)
        }
    }

    /**
     * Collapses runs of two or more whitespace characters into one space, then trims. A lone tab
     * is kept as it is.
     */
    private fun removeExtraWhiteSpaces(str: String) = str.replace("\\s{2,}".toRegex(), " ").trim()
    fun setDeviceName(deviceName: String) {
        // Unlike isRenamingAllowed, this compares the raw input to the current name and ignores
        // length. The flag only feeds the view state.
        val isDeviceNameDuplicated = if (initialDeviceName != deviceName) {
            val lowerCaseDeviceName = deviceName.lowercase()
            deviceNames.contains(removeExtraWhiteSpaces(lowerCaseDeviceName))
        } else {
            false
        }

        viewState = ChangeDeviceNameViewState(deviceName, duplicatedDeviceName = isDeviceNameDuplicated)
    }

    companion object {
        const val MAX_LENGTH_NAME = 50
        private const val EMPTY_DEVICE_NAME = ""
    }
}
