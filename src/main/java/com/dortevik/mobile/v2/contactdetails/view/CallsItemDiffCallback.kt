package com.dortevik.mobile.v2.contactdetails.view

import androidx.recyclerview.widget.DiffUtil
import com.dortevik.mobile.v2.contactdetails.viewmodel.CallDataVO

/**
 * A row stands for the same call while its call log id is equal; it is redrawn when anything else
 * in it changes, such as its loading state.
 */
class CallsItemDiffCallback : DiffUtil.ItemCallback<CallDataVO>() {

    override fun areItemsTheSame(oldItem: CallDataVO, newItem: CallDataVO): Boolean =
        oldItem.callData.callLogId == newItem.callData.callLogId

    override fun areContentsTheSame(oldItem: CallDataVO, newItem: CallDataVO): Boolean =
        oldItem == newItem
}
