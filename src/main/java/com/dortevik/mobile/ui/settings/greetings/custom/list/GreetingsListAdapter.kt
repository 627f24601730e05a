/*
 * Shows greetings in a RecyclerView with a radio-style selection and a trailing loading row, and
 * asks for more data when scrolling settles at the end of the list. The caller replaces the whole
 * list with setGreetings, moves the selection with setSelected, and brackets each page fetch with
 * showLoadingView and hideLoadingView. isLoadingInProgress, set by those two calls, stops the
 * scroll listener from calling loadMoreListener again while a fetch runs. Each bound greeting row
 * registers the delete listener on its player, and onViewRecycled removes it.
 */
package com.dortevik.mobile.ui.settings.greetings.custom.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingDomainModel
import com.dortevik.android.asl.voicemail.greetings.domain.MediaGreetingCandidate
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ItemGreetingBinding

class GreetingsListAdapter(
    private val deleteGreetingListener: (MediaGreetingCandidate) -> Unit,
    private val clickListener: (GreetingDomainModel) -> Unit,
    private val loadMoreListener: (Unit) -> Unit,
    recycleView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set by showLoadingView and cleared by hideLoadingView; while true, reaching the bottom does
     * not call loadMoreListener.
     */
    private var isLoadingInProgress = false
    private var selectedGreetingId: String? = null
    /**
     * Assigned only in setGreetings, so binding a greeting row before that call throws because the
     * lateinit is still unset.
     */
    private lateinit var voicemailBoxId: String
    private var greetings: MutableList<GreetingItem> = ArrayList()
    private var isScrollEnabled = true

    private val scrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (isScrollEnabled) {
                    // Any layout manager that is not a LinearLayoutManager makes this cast throw.
                    val layoutManager: LinearLayoutManager =
                        recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.itemCount
                    val lastVisibleItem =
                        layoutManager.findLastCompletelyVisibleItemPosition()
                    // LayoutManager.itemCount is the total number of adapter items, not the
                    // visible count, so this fires only at the true end: with 10 items, position 9
                    // fully shown and the state IDLE.
                    if (visibleItemCount != 0 && lastVisibleItem ==
                        visibleItemCount - 1 &&
                        newState == RecyclerView.SCROLL_STATE_IDLE
                    ) {
                        if (!isLoadingInProgress) {
                            loadMoreListener.invoke(Unit)
                        }
                    }
                }
            }
        }

    init {
        recycleView.addOnScrollListener(scrollListener)
    }

    fun setGreetings(voicemailBoxId: String, newGreetings: List<GreetingItem>) {
        this.voicemailBoxId = voicemailBoxId
        // Replaces the contents and redraws every row; isLoadingInProgress is left as it was, so
        // hideLoadingView is still needed to clear it.
        greetings.clear()
        greetings.addAll(newGreetings)
        notifyDataSetChanged()
    }

    fun setSelected(greeting: GreetingDomainModel?) {
        // Returns early when the id is unchanged, including null to null, so no rows are redrawn.
        if (greeting?.id == selectedGreetingId) {
            return
        }

        val prevSelectedId = selectedGreetingId
        selectedGreetingId = greeting?.id

        // Redraws only the previous and new selected rows so their radio buttons update; ids not
        // found in the list are skipped.
        prevSelectedId?.let {
            val index = findGreetingById(it)
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }
        selectedGreetingId?.let {
            val index = findGreetingById(it)
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Linear scan that skips Loading rows and returns the first position whose greeting id
     * matches, or -1.
     */
    private fun findGreetingById(id: String): Int {
        for ((index, item) in greetings.withIndex()) {
            if (item is GreetingItem.Greeting) {
                if (item.item.id == id) {
                    return index
                }
            }
        }
        return -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are ViewType ordinals; any type other than GREETING gets a loading holder.
        return if (viewType == ViewType.GREETING.ordinal) {
            GreetingViewHolder(
                ItemGreetingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        } else {
            LoadingViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_black_loading_item,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows have nothing to bind.
        if (holder is GreetingViewHolder) {
            val item = greetings[position]
            if (item is GreetingItem.Greeting) {
                holder.bind(item.item)
            }
        }
    }

    override fun getItemCount(): Int = greetings.size

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Removes the delete listener that bind added to this row's player.
        if (holder is GreetingViewHolder) {
            holder.unbind()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isItLoadingItem(greetings[position])) {
            ViewType.PROGRESS.ordinal
        } else {
            ViewType.GREETING.ordinal
        }
    }

    enum class ViewType {
        GREETING,
        PROGRESS
    }

    inner class GreetingViewHolder(val binding: ItemGreetingBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(greeting: GreetingDomainModel) {
            binding.greetingTitle.text = greeting.name
            binding.player.setGreeting(greeting.toMediaCandidate())
            binding.player.addOnDeleteGreetingListener(deleteGreetingListener)
            binding.player.setDeleteMsgId(R.string.DeleteRuleMsg)
            binding.player.setVoicemailBoxId(voicemailBoxId)
            binding.greetingRadioBtn.isChecked = greeting.id == selectedGreetingId
            // The radio button only displays state; taps reach clickListener through greetingBtn,
            // and the row shows as checked only after setSelected is called with its greeting.
            binding.greetingRadioBtn.isClickable = false
            binding.greetingBtn.setOnClickListener { clickListener.invoke(greeting) }
        }

        fun unbind() {
            binding.player.removeOnDeleteGreetingListener(deleteGreetingListener)
        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Enables or disables requesting more greetings when the list is scrolled to the bottom.
     */
    fun enableScroll(enabled: Boolean) {
        isScrollEnabled = enabled
    }

    private fun isItLoadingItem(item: GreetingItem): Boolean {
        return item is GreetingItem.Loading
    }

    fun showLoadingView() {
        // Guarded so repeated calls add at most one loading row, always at the end: with 5
        // greetings it lands at position 5.
        if (!isLoadingInProgress) {
            greetings.add(createLoadingData())
            notifyItemInserted(this.itemCount - 1)
            isLoadingInProgress = true
        }
    }

    private fun createLoadingData(): GreetingItem = GreetingItem.Loading

    fun hideLoadingView() {
        // Cleared even when no loading row is present, so scrolling can request more again.
        isLoadingInProgress = false
        if (greetings.isEmpty()) return
        val lastItem = greetings.last()
        if (isItLoadingItem(lastItem)) {
            greetings.removeLast()
            // After the removal itemCount equals the removed row's former position: 6 rows with
            // the loader at 5 drop to 5, so position 5 is notified.
            notifyItemRemoved(this.itemCount)
        }
    }
}
