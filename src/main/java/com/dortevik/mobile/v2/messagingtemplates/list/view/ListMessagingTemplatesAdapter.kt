/*
 * Shows messaging templates in a RecyclerView and diffs lists with TemplateItemDiffCallback. Each
 * bound row shows the template's name and body and sends row clicks to the optional select
 * listener. Its three-dot button builds a popup menu whose edit and delete entries follow two
 * permission flags. enableChangingOfTemplates rebinds the rows when those flags change. The view
 * holders also serve the swipe helpers: a left swipe shows a delete background and reports the
 * item to swipingLeftCompletedListener, and right swipes have no data.
 */
package com.dortevik.mobile.v2.messagingtemplates.list.view

import android.os.Build
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ItemListMessagingTemplateBinding
import com.dortevik.mobile.ui.views.swipe.SwipeCompletingListener
import com.dortevik.mobile.ui.views.swipe.SwipeData
import com.dortevik.mobile.ui.views.swipe.SwipeElementsProvider
import com.dortevik.mobile.utilities.setTitleColor
import com.dortevik.mobile.v2.messagingtemplates.models.TemplatesVO

class ListMessagingTemplatesAdapter(
    private val clickListener: (MenuItem, TemplatesVO) -> Boolean,
    private val swipingLeftCompletedListener: (TemplatesVO) -> Unit,
    val recycler: RecyclerView,
    private var isEditingEnabled: Boolean = false,
    private var isDeletingEnabled: Boolean = false
) : ListAdapter<TemplatesVO, ListMessagingTemplatesAdapter.ItemListMessagingTemplateViewHolder>(TemplateItemDiffCallback()) {

    /**
     * Null until setOnItemSelect is called; row clicks do nothing while it is null.
     */
    private var selectItemListener: ((TemplatesVO) -> Unit)? = null

    fun enableChangingOfTemplates(editingEnabled: Boolean, deletingEnabled: Boolean) {
        // Rebinds only when a flag really changes; notifyDataSetChanged redraws every row, so the
        // button and menu reflect the new flags.
        if (isEditingEnabled != editingEnabled || isDeletingEnabled != deletingEnabled) {
            isEditingEnabled = editingEnabled
            isDeletingEnabled = deletingEnabled
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemListMessagingTemplateViewHolder(
            ItemListMessagingTemplateBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: ItemListMessagingTemplateViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            // The listener is read at click time, so a listener set after binding still applies to
            // rows already on screen.
            root.setOnClickListener { selectItemListener?.invoke(item) }

            name.text = item.name
            body.text = item.body
            // The button is hidden when neither editing nor deleting is allowed, so no empty menu
            // can open.
            threeDotsButton.visibility =
                if (isEditingEnabled || isDeletingEnabled) View.VISIBLE else View.GONE

            threeDotsButton.setOnClickListener {
                val menu = PopupMenu(it.context, it)
                val menuInflater: MenuInflater = menu.menuInflater
                menuInflater.inflate(R.menu.menu_popup_item_messaging_template, menu.menu)
                // setForceShowIcon exists only from API 29 (Q); on older devices the menu opens
                // without forced icons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    menu.setForceShowIcon(true)
                }
                // The Boolean from clickListener is returned as whether the menu click was
                // consumed.
                menu.setOnMenuItemClickListener { clickListener(it, item) }

                menu.menu.findItem(R.id.menu_delete)
                    .setTitleColor(holder.binding.root.context, R.color.const_1)
                // The flags are read when the menu opens, not when the row was bound.
                menu.menu.findItem(R.id.menu_edit).isVisible = isEditingEnabled
                menu.menu.findItem(R.id.menu_delete).isVisible = isDeletingEnabled

                menu.show()
            }
        }
    }

    fun setOnItemSelect(listener: ((TemplatesVO) -> Unit)?) {
        this.selectItemListener = listener
    }

    inner class ItemListMessagingTemplateViewHolder(val binding: ItemListMessagingTemplateBinding) :
        RecyclerView.ViewHolder(binding.root), SwipeCompletingListener, SwipeElementsProvider {

        /**
         * Requests a rebind of the swiped row at its current adapter position, then passes that
         * row's template to the listener.
         */
        override fun onSwipingLeftCompleted() {
            notifyItemChanged(bindingAdapterPosition)
            getItem(bindingAdapterPosition)?.let(swipingLeftCompletedListener)
        }

        /**
         * Right swipes take no action, and getSwipingRightData returns null for them.
         */
        override fun onSwipingRightCompleted() {
        }

        /**
         * The icon is loaded from the recycler's context on each call, and the background is
         * passed as a color resource id.
         */
        override fun getSwipingLeftData(): SwipeData =
            SwipeData(
                drawable = ContextCompat.getDrawable(recycler.context, R.drawable.delete_icon_white),
                backgroundColor = R.color.const_1
            )

        override fun getSwipingRightData(): SwipeData? = null
    }
}
