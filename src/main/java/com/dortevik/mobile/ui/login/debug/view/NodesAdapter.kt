/*
 * Shows node names as radio items in a RecyclerView, with one position checked, and passes the
 * name a user checks to the click listener. updateData replaces the list and the selected index
 * together and redraws every row, and each bind checks a row only if its position equals that
 * index.
 */
package com.dortevik.mobile.ui.login.debug.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.LayoutNodeItemBinding

class NodesAdapter(private val clickListener: (String) -> Unit) :
    RecyclerView.Adapter<NodesAdapter.NodeViewHolder>() {

    private var nodes: List<String> = emptyList()
    private var selectedItemIndex: Int = 0

    fun updateData(nodes: List<String>, selectedItemIndex: Int) {
        this.nodes = nodes
        this.selectedItemIndex = selectedItemIndex
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NodeViewHolder {
        val binding = LayoutNodeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NodeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NodeViewHolder, position: Int) {
        holder.bind(nodes[position], selectedItemIndex == position)
    }

    override fun getItemCount(): Int {
        return nodes.size
    }

    inner class NodeViewHolder(val binding: LayoutNodeItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(node: String, isSelected: Boolean) {
            with(binding.radioItem) {
                text = node
                // Clearing the listener first stops the isChecked change on a recycled row from
                // firing the previous row's listener and reporting a node the user never picked.
                setOnCheckedChangeListener(null)
                isChecked = isSelected
                setOnCheckedChangeListener { _, checked ->
                    if (checked) clickListener(node)
                }
            }
        }
    }
}
