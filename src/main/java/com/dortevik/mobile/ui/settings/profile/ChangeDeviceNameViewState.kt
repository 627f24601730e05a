/*
 * Holds the typed device name and whether it matches another device's name.
 */
package com.dortevik.mobile.ui.settings.profile

import com.dortevik.mobile.viewmodelutils.ViewState

data class ChangeDeviceNameViewState(val deviceName: String, val duplicatedDeviceName: Boolean) : ViewState
