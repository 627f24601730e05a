/*
 * Loads the devices linked to one account and user through the devices interactor on the IO
 * dispatcher and lets the user unlink them. initViewModel must run first: it stores the ids that
 * unlinkDevice reads later and starts the load. The current list reaches the UI by posting to
 * connectedDevices. One-shot outcomes such as a failed unlink, a failed load or a freed device
 * slot go out as single events, notified on the main thread.
 */
package com.dortevik.mobile.ui.login.devices.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.devices.interactor.DevicesInteractor
import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.viewmodelutils.notifyOnMain

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceListViewModel : ViewModel() {

    private lateinit var accountId: String
    private var userId: String? = null
    private val serviceManager: ServiceManager = ServiceManager.getInstance()

    /**
     * Starts true and is set to false only after a successful unlink.
     */
    var deviceIsNotSelected = true
        private set
    /**
     * Looks the logger up under the "logger" key on each call and casts it.
     */
    private fun getLoggerManager(): ILoggerManager =
        serviceManager.getManager("logger") as ILoggerManager

    private val _connectedDevices = MutableLiveData<List<DeviceDomainModel>>()
    val connectedDevices: LiveData<List<DeviceDomainModel>>
        get() = _connectedDevices

    val deviceUnlinkFailedEvent = SingleLiveEvent<Unit>()
    val newDeviceAvailableEvent = SingleLiveEvent<Unit>()
    val emptyDeviceListEvent = SingleLiveEvent<Unit>()

    fun initViewModel(accountId: String, userId: String) {
        this.accountId = accountId
        this.userId = userId

        getDevices(accountId, userId)
    }

    fun unlinkDevice(deviceDomainModel: DeviceDomainModel) {
        val interactor = DevicesInteractor.getInstance()
        viewModelScope.launch(Dispatchers.IO) {
            val result = interactor.unlinkDevice(accountId, deviceDomainModel)
            if (result is Result.Success) {
                // Works on a copy of the current list and removes the device by equality. If no
                // list was loaded yet, an empty list is posted. postValue is used because this
                // runs off the main thread.
                val devices = _connectedDevices.value?.toMutableList()
                devices?.remove(deviceDomainModel)
                _connectedDevices.postValue(devices ?: emptyList())
                deviceIsNotSelected = false
                notifyOnMain(newDeviceAvailableEvent)
            } else if (result is Result.Failure) {
                notifyOnMain(deviceUnlinkFailedEvent)
            }
        }
    }

    fun logAlert(title: String, text: String) {
        getLoggerManager().logCSLEventUIAlert(title, text)
    }

    private fun getDevices(accountId: String, userId: String) {
        val interactor = DevicesInteractor.getInstance()
        viewModelScope.launch(Dispatchers.IO) {
            val result = interactor.getDevices(accountId, userId)
            if (result is Result.Success) {
                // A Success that carries null data leaves the posted list unchanged.
                result.data?.let {
                    _connectedDevices.postValue(it)
                }
            } else if (result is Result.Failure) {
                // On a failed load the list is cleared first, so observers see an empty list
                // before the event fires.
                _connectedDevices.postValue(emptyList())
                notifyOnMain(emptyDeviceListEvent)
            }
        }
    }
}
