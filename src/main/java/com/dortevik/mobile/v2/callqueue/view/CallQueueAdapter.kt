/*
 * Shows call queues in a RecyclerView, one row per queue with its name, waiting count, maximum
 * wait as minutes and seconds, and active agent count. updateList replaces the whole list, and
 * each bind reads the current list by position.
 */
package com.dortevik.mobile.v2.callqueue.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dortevik.android.asl.callqueue.domain.models.CallQueueDomainModel
import com.dortevik.mobile.databinding.LayoutCallQueueTeamItemBinding

class CallQueueAdapter(private var callQueues: List<CallQueueDomainModel>) :
    RecyclerView.Adapter<CallQueueAdapter.CallQueueViewHolder>() {

    fun updateList(newFavorites: Collection<CallQueueDomainModel>) {
        // Copies the collection into a new list, so later changes to the caller's collection do
        // not reach the adapter. Every row is then redrawn, since no diff is computed.
        this.callQueues = newFavorites.toMutableList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallQueueViewHolder {
        val binding = LayoutCallQueueTeamItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CallQueueViewHolder(binding)
    }

    override fun getItemCount() = callQueues.size

    override fun onBindViewHolder(holder: CallQueueViewHolder, position: Int) {
        val callQueue = callQueues[position]
        holder.bind(callQueue)
    }

    /**
     * bind overwrites all four fields, so a recycled holder keeps no stale values.
     */
    inner class CallQueueViewHolder(val binding: LayoutCallQueueTeamItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(callQueue: CallQueueDomainModel) {
            binding.teamName.text = callQueue.name
            binding.waitingNumber.text = callQueue.waitingCount.toString()
            binding.maxWaitTime.text = CallQueueDateUtils.formatTimeMinutesSeconds(callQueue.maxWaitTime)
            binding.activeAgentsCount.text = callQueue.activeAgents.toString()

        }
    }
}
