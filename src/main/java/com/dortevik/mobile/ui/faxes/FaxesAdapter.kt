/*
 * Shows faxes in a RecyclerView, binding each FaxVO to an ItemFaxBinding row with its name, date,
 * page count, marked dot and loading state. setFaxes swaps in a whole list. updateFax replaces one
 * entry matched by id and redraws only that row. Tapping a row passes its FaxVO to the
 * constructor's listener.
 */
package com.dortevik.mobile.ui.faxes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.ItemFaxBinding

class FaxesAdapter(private val faxClickListener: (FaxVO) -> Unit) : RecyclerView.Adapter<FaxesAdapter.FaxViewHolder>() {

    private var faxesList: MutableList<FaxVO> = mutableListOf()

    fun setFaxes(faxes: MutableList<FaxVO>) {
        // Keeps the caller's list itself rather than a copy, so later updateFax writes land in
        // that same list.
        faxesList = faxes
        notifyDataSetChanged()
    }

    fun updateFax(fax: FaxVO) {
        // Only the first entry with a matching id is replaced; an unknown id is ignored and
        // nothing is redrawn.
        val faxIndex = faxesList.indexOfFirst { it.id == fax.id }
        if (faxIndex != -1) {
            faxesList[faxIndex] = fax
            notifyItemChanged(faxIndex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaxViewHolder {
        return FaxViewHolder(ItemFaxBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: FaxViewHolder, position: Int) {
        holder.bind(faxesList[position])
    }

    override fun getItemCount() = faxesList.size

    inner class FaxViewHolder(val binding: ItemFaxBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(fax: FaxVO) {
            binding.name.text = fax.nameForView
            binding.date.text = fax.date
            binding.counter.text = fax.pageCount.toString()
            binding.dot.visibility = if (fax.marked) View.VISIBLE else View.GONE
            // Loading shows the progress view and hides the icon and counter; otherwise the
            // reverse holds.
            binding.progress.visibility = if (fax.isLoading) View.VISIBLE else View.GONE
            binding.iconIv.visibility = if (fax.isLoading) View.GONE else View.VISIBLE
            binding.counter.visibility = if (fax.isLoading) View.GONE else View.VISIBLE
            // The listener is set again on every bind, so a recycled row reports the fax it now
            // shows.
            binding.root.setOnClickListener { faxClickListener(fax) }
        }
    }
}
