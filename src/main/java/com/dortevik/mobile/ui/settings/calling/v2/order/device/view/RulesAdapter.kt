/*
 * Shows an ordered list of ring rules in a RecyclerView. Each row has a title, a nested device
 * checklist, a ring-time row, a delete button and a drag handle. The adapter keeps its own copy of
 * the rules, which updateData replaces wholesale, plus a set of ids for rows that are currently
 * expanded. Device toggles, deletes, ring-time taps and drag starts are all handed to the
 * constructor callbacks rather than applied here, so the rows change only when updateData is
 * called again.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.device.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutItemDeviceRuleBinding
import java.util.UUID

class RulesAdapter(
    private val deleteClickListener: (RuleItem) -> Unit,
    private val checkDeviceListener: (RuleItem) -> Unit,
    private val onDrag: (ViewHolder) -> Unit,
    private val clickRingTimeListener: (RuleItem) -> Unit
) : RecyclerView.Adapter<RulesAdapter.ViewHolder>() {

    /**
     * Keyed by rule id rather than position, so expansion survives reordering and refreshes; ids
     * leave the set only on collapse or delete.
     */
    private var expandedListPosition = mutableSetOf<UUID>()
    private var rulesList = mutableListOf<RuleItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutItemDeviceRuleBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            parent.context
        )
    }

    override fun getItemCount() = rulesList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(rulesList[position], position)
    }

    fun updateData(data: List<RuleItem>?) {
        with(rulesList) {
            clear()
            data?.let { addAll(it) }
        }
        // A full rebind is used because the whole list is replaced, and it also refreshes the
        // position-dependent titles.
        notifyDataSetChanged()
    }

    private fun getTitle(position: Int, item: RuleItem, context: Context): String {
        var title = if (position == 0) {
            context.getString(R.string.RuleItemTitleFirst)
        } else {
            context.getString(R.string.RuleItemTitleThen)
        }
        // For example, a second rule with 2 devices marked and time 20 formats RuleItemTitle with
        // the "then" prefix, 2 and 20; with nothing marked, only the prefix is shown.
        val selectedSize = item.devices.filter { it.isMarked }.size
        if (selectedSize > 0) {
            title = context.getString(R.string.RuleItemTitle, title, selectedSize, item.time)
        }
        return title
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class ViewHolder(val binding: LayoutItemDeviceRuleBinding, val context: Context) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: RuleItem, position: Int) {
            binding.rule.text = getTitle(position, item, context)

            // The nested adapter reports one changed device, which is swapped into a copy of this
            // rule's device list by id, and a copy of the rule is passed on while item itself
            // stays untouched.
            val adapter = DevicesAdapter(item.devices, { device ->
                val index = item.devices.indexOfFirst { it.id == device.id }
                val devices = item.devices.toMutableList()
                devices[index] = device
                checkDeviceListener.invoke(item.copy(devices = devices))
            })
            with(binding.devicesList) {
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
                this.adapter = adapter

            }
            if (position == 0) {
                // The first rule never offers deletion.
                binding.deleteRule.isGone = true
            } else {
                binding.deleteRule.isVisible = true
                binding.deleteRule.setOnClickListener {
                    // Expansion state is dropped before the callback so the deleted rule cannot
                    // keep dragging disabled for the others.
                    expandedListPosition.remove(item.id)
                    deleteClickListener.invoke(item)
                }
            }
            // Dragging is enabled only while no row is expanded and there are at least two rules.
            binding.moveIcon.isEnabled = expandedListPosition.isEmpty() && itemCount > 1
            binding.expandLayout.expanded = expandedListPosition.contains(item.id)
            binding.expandLayout.setTitleClickListener {
                val isExpanded = binding.expandLayout.expanded
                if (isExpanded) {
                    expandedListPosition.remove(item.id)
                    binding.moveIcon.isEnabled = expandedListPosition.isEmpty() && itemCount > 1
                } else {
                    expandedListPosition.add(item.id)
                    binding.moveIcon.isEnabled = false
                }
                // Other rows are rebound so their drag handles follow the new expanded set; this
                // row's handle was set just above, using the position captured at bind time.
                for (index in 0 until itemCount) {
                    if (position != index) {
                        notifyItemChanged(index)
                    }
                }
            }
            binding.ringTime.subTitle = context.getString(R.string.DeviceRingSec, item.time)
            binding.ringTime.setOnClickListener { clickRingTimeListener.invoke(item) }
            binding.moveIcon.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        onDrag.invoke(this)
                    }
                    MotionEvent.ACTION_UP -> {
                        //do nothing...
                    }
                }
                // Returning false leaves the touch unconsumed, so ACTION_DOWN starts the drag
                // through onDrag without blocking the view's own handling.
                return@setOnTouchListener false
            }
        }

    }
}
