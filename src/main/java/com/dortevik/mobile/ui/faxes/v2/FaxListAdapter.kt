/*
 * Shows faxes in a RecyclerView and forwards taps and long presses on a row to the two callbacks
 * given at construction. setFaxes replaces the whole list and redraws every row, while updateFax
 * swaps in a single fax matched by id and redraws only that row. Each bind fills one row from a
 * fax's fields: page count, unread dot, status label, loading spinner and PDF icon state.
 */
package com.dortevik.mobile.ui.faxes.v2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ItemFaxBinding
import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel
import com.dortevik.mobile.utilities.RelativeDateTimeUtils

class FaxListAdapter(
    private val faxClickListener: (BaseFaxListViewModel.FaxVO) -> Unit,
    private val faxLongClickListener: (BaseFaxListViewModel.FaxVO) -> Unit
) : RecyclerView.Adapter<FaxListAdapter.FaxViewHolder>() {

    private var faxesList: MutableList<BaseFaxListViewModel.FaxVO> = mutableListOf()

    @SuppressLint("NotifyDataSetChanged")
    fun setFaxes(faxes: Collection<BaseFaxListViewModel.FaxVO>) {
        // toMutableList copies the collection, so later changes to the caller's collection do not
        // reach the adapter until setFaxes is called again.
        faxesList = faxes.toMutableList()
        notifyDataSetChanged()
    }

    fun updateFax(fax: BaseFaxListViewModel.FaxVO) {
        // Only the first fax with the same id is replaced; if none matches, the call does nothing.
        val updateIndex = faxesList.indexOfFirst { it.id == fax.id }
        if (updateIndex != -1) {
            faxesList[updateIndex] = fax
            notifyItemChanged(updateIndex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaxViewHolder =
        FaxViewHolder(ItemFaxBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FaxViewHolder, position: Int) {
        holder.bind(faxesList[position])
    }

    override fun getItemCount(): Int = faxesList.size

    inner class FaxViewHolder(val binding: ItemFaxBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(fax: BaseFaxListViewModel.FaxVO) {
            val context = itemView.context
            with(binding) {
                name.text = fax.name
                date.text = RelativeDateTimeUtils.formatDateTime(context, fax.date)
                counter.text = fax.pageCount.toString()
                // A fax with 0 pages keeps its counter text but hides it.
                counter.isVisible = fax.pageCount > 0
                dot.isVisible = fax.isUnread
                status.isVisible =
                    fax.status == BaseFaxListViewModel.FaxVO.Status.PROCESSING || fax.status == BaseFaxListViewModel.FaxVO.Status.FAILED
                val textColorRes = when (fax.status) {
                    BaseFaxListViewModel.FaxVO.Status.FAILED -> R.color.color_error
                    else -> R.color.color_primary
                }
                status.setTextColor(context.getColor(textColorRes))
                // Only PROCESSING and FAILED get a label: FAILED shows the Failed string in the
                // error color, and any other status leaves textRes null and hides the label.
                val textRes = when (fax.status) {
                    BaseFaxListViewModel.FaxVO.Status.PROCESSING -> R.string.Pending
                    BaseFaxListViewModel.FaxVO.Status.FAILED -> R.string.Failed
                    else -> null
                }
                status.isVisible = textRes != null
                textRes?.let {
                    status.text = context.getString(it)
                }
                progress.isVisible = fax.isLoading
                icPdf.isEnabled = fax.isDownloadable
                icPdf.isSelected = fax.isSelected
                // The loading spinner and the fax icon take turns: while isLoading is true the
                // icon is hidden.
                icFax.isVisible = !fax.isLoading

                // The listeners capture the fax from this bind, so a row rebound by updateFax
                // reports the new fax.
                root.setOnClickListener {
                    faxClickListener(fax)
                }

                root.setOnLongClickListener {
                    faxLongClickListener(fax)
                    true
                }
            }
        }
    }
}
