/*
 * Lists devices in a RecyclerView, each row showing a name, a last-login date and a type icon,
 * with an unlink button that passes that row's device to the listener. setDevices replaces the
 * whole list and redraws every row, and each bind overwrites every field, so a recycled row shows
 * nothing from its previous device.
 */
package com.dortevik.mobile.ui.login.devices.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.devices.models.DeviceType
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ItemConnectedDeviceBinding
import java.text.SimpleDateFormat
import java.util.Date

class ConnectedDevicesAdapter(private val unlinkListener: (DeviceDomainModel) -> Unit)
    : RecyclerView.Adapter<ConnectedDevicesAdapter.DeviceViewHolder>() {

    /**
     * Shared by all rows, and formats in the device's default locale and time zone.
     */
    @SuppressLint("SimpleDateFormat")
    val uiDateFormat = SimpleDateFormat("dd MMM yyyy")

    private var devicesList = emptyList<DeviceDomainModel>()

    fun setDevices(recordings: List<DeviceDomainModel>) {
        devicesList = recordings
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val binding = ItemConnectedDeviceBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return DeviceViewHolder(binding, parent.context)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(devicesList[position])
    }

    override fun getItemCount(): Int {
        return devicesList.size
    }

    inner class DeviceViewHolder(val binding: ItemConnectedDeviceBinding, val context: Context) : RecyclerView.ViewHolder(binding.root) {
        fun bind(device: DeviceDomainModel) {
            binding.deviceUnlink.setOnClickListener {
                unlinkListener(device)
            }
            // Setting the Unknown string first means a null name still overwrites text left over
            // from a recycled row.
            binding.deviceName.setText(R.string.Unknown)
            if (device.name != null) {
                binding.deviceName.text = device.name
            }

            var lastDate = ""

            // A zero or negative timestamp counts as missing and leaves the date blank.
            if (device.lastLoginDate > 0) {
                lastDate = uiDateFormat.format(Date(device.lastLoginDate))
            }

            binding.deviceLastLogin.text = lastDate

            // The when is used as an expression, so it must cover every DeviceType; a new type
            // needs an icon here before it compiles.
            val deviceResource = when (device.type) {
                DeviceType.ANDROID -> R.drawable.ic_device_android
                DeviceType.IPHONE -> R.drawable.ic_device_iphone
                DeviceType.IPAD -> R.drawable.ic_device_ipad
                DeviceType.DESKTOP -> R.drawable.ic_device_pc
            }

            binding.deviceTypeImage.setImageResource(deviceResource)
        }
    }
}
