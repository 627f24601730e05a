/*
 * Shows a contact's phone numbers in a RecyclerView, with one row per NumberData. Each row shows
 * the number, an optional label, blocked and shared badges, and call, message and fax buttons.
 * Clicking a button passes that row's number string to the matching constructor lambda. updateData
 * swaps the whole list and redraws every row. The button tint is resolved once from the first
 * parent context, cached in a field, and applied when each holder is created.
 */
package com.dortevik.mobile.v2.contactdetails.view

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutContactNumberItemBinding
import com.dortevik.mobile.ui.theme.getPrimaryColorStateList
import com.dortevik.mobile.utilities.getStringWithAppName
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberLabel

class NumbersAdapter(
    private var numbers: List<NumberData> = listOf(),
    private val callBtnClickListener: (number: String) -> Unit,
    private val sendMessageClickListener: (number: String) -> Unit,
    private val sendFaxClickListener: (number: String) -> Unit,
) : RecyclerView.Adapter<NumbersAdapter.NumbersViewHolder>() {

    /**
     * Null until the first view holder is created, then reused for every later one.
     */
    private var actionButtonBackgroundTint: ColorStateList? = null

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row rebinds and no
     * item-level animations run.
     */
    fun updateData(data: List<NumberData>) {
        numbers = data
        notifyDataSetChanged()
    }

    inner class NumbersViewHolder(val binding: LayoutContactNumberItemBinding) :
        RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumbersViewHolder {
        val binding =
            LayoutContactNumberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        /**
         * The tint does not depend on row data, so it is set once per holder at creation instead
         * of on every bind.
         */
        setupActionButtonsTint(binding, parent.context)

        return NumbersViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NumbersViewHolder, position: Int) {
        val numberData = numbers[position]
        val number = numberData.number
        holder.binding.number.text = number

        val context = holder.itemView.context
        // Unknown and Shared labels give an empty title. Personal uses its own text, which may be
        // null, hence the safe call below.
        val title = when(numberData.label) {
            is NumberLabel.Extension -> context.getString(R.string.ExtensionNumber)
            is NumberLabel.DirectNumber -> context.getStringWithAppName(R.string.OomaOfficeNumberAndroid)
            is NumberLabel.FaxNumber -> context.resources.getString(R.string.FaxNumber)
            is NumberLabel.Personal -> numberData.label.text
            is NumberLabel.Unknown -> ""
            is NumberLabel.Shared -> ""
        }

        // A null or empty title hides the label with GONE, so the row leaves no blank space for
        // it.
        if (title?.isNotEmpty() == true) {
            holder.binding.numberLabel.visibility = View.VISIBLE
            holder.binding.numberLabel.text = title
        } else
            holder.binding.numberLabel.visibility = View.GONE

        holder.binding.blockedNumberLabel.visibility = when {
            numberData.isBlockedNumber -> View.VISIBLE
            else -> View.GONE
        }
        // The blocked badge takes precedence: a number that is both blocked and shared shows only
        // the blocked badge.
        holder.binding.sharedNumberLabel.visibility = when {
            numberData.isSharedNumber && !numberData.isBlockedNumber -> View.VISIBLE
            else -> View.GONE
        }
        // Fax-labelled numbers get no call button, while message and fax buttons follow the
        // per-number flags instead.
        holder.binding.callBtn.visibility =
            when (numberData.label) {
                is NumberLabel.FaxNumber -> View.GONE
                else -> View.VISIBLE
            }
        // Listeners are reassigned on every bind, so a recycled holder reports the number of the
        // row it now shows.
        holder.binding.callBtn.setOnClickListener {
            callBtnClickListener.invoke(number)
        }
        holder.binding.messageBtn.visibility = when {
            numberData.isMessagingVisible -> View.VISIBLE
            else -> View.GONE
        }
        holder.binding.messageBtn.setOnClickListener {
            sendMessageClickListener.invoke(number)
        }
        holder.binding.faxBtn.visibility = when {
            numberData.isFaxVisible -> View.VISIBLE
            else -> View.GONE
        }
        holder.binding.faxBtn.setOnClickListener {
            sendFaxClickListener.invoke(number)
        }

    }

    override fun getItemCount(): Int {
        return numbers.count()
    }

    /**
     * Returns the cached tint if there is one; otherwise it builds it from the given context and
     * stores it through apply.
     */
    private fun getActionButtonBackgroundTint(context: Context) =
        this.actionButtonBackgroundTint ?: kotlin.run {
            context.getPrimaryColorStateList().apply {
                actionButtonBackgroundTint = this
            }
        }

    private fun setupActionButtonsTint(binding: LayoutContactNumberItemBinding, context: Context) {
        val color = getActionButtonBackgroundTint(context)
        binding.callBtn.backgroundTintList = color
        binding.messageBtn.backgroundTintList = color
        binding.faxBtn.backgroundTintList = color
    }

}
