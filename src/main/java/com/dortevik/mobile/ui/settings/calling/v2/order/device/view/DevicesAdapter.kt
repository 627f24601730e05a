/*
 * Shows devices as RecyclerView rows, each with a name, a mobile or desktop subtitle, and a check
 * mark. The item count and binding both read the constructor's devicesList rather than the list
 * that ListAdapter keeps. Tapping the check mark only reports a changed copy to
 * checkClickListener, so any change to the stored row is left to the caller.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.device.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.devices.models.DeviceType
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutItemDeviceOrderBinding

class DevicesAdapter(
    private val devicesList: List<DeviceVO>,
    private val checkClickListener: (DeviceVO) -> Unit
) :
    ListAdapter<DeviceVO, DevicesAdapter.ViewHolder>(ItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            LayoutItemDeviceOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, parent.context)
    }

    override fun getItemCount(): Int = devicesList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(devicesList[position])
    }

    /**
     * All three phone and tablet types share one mobile label. Because this when has no else
     * branch, a new DeviceType value stops compilation until it is mapped here.
     */
    private fun getDeviceType(type: DeviceType): Int {
        return when (type) {
            DeviceType.ANDROID, DeviceType.IPAD, DeviceType.IPHONE -> R.string.DeviceTypeMobile
            DeviceType.DESKTOP -> R.string.DeviceTypeDesktop
        }
    }

    private class ItemDiffCallback : DiffUtil.ItemCallback<DeviceVO>() {
        override fun areItemsTheSame(oldItem: DeviceVO, newItem: DeviceVO): Boolean {
            // Identity is the id alone, while contents compare all four fields through data class
            // equality.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: DeviceVO, newItem: DeviceVO): Boolean {
            return oldItem == newItem
        }
    }

    inner class ViewHolder(
        val binding: LayoutItemDeviceOrderBinding,
        val context: Context
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DeviceVO) {
            binding.info.title = item.name
            binding.info.subTitle = context.getString(getDeviceType(item.type))
            binding.checkMark.isChecked = item.isMarked
            binding.checkMark.setOnClickListener {
                // The bound item is left unchanged, and the listener gets a copy with the flag
                // inverted; for example, isMarked false sends a copy with true.
                checkClickListener(item.copy(isMarked = !item.isMarked))
            }
        }
    }
}
