/*
 * Adapts a list of fax boxes for a spinner, drawing the selected item and the dropdown rows from
 * two different layouts. Each row shows either the localized personal label or the common box's
 * own name. The list is the one passed to the constructor, so clear and updateItems change the
 * caller's list too. Calling clear and then updateItems replaces the shown items.
 */
package com.dortevik.mobile.ui.faxes.v2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.faxes.v2.viewmodels.FaxBoxesViewModel

class FaxBoxesSpinnerAdapter(context: Context, private val faxBoxes: MutableList<FaxBoxesViewModel.FaxBoxVO>) :
    BaseAdapter() {

    private val layoutInflater = LayoutInflater.from(context)

    fun clear() {
        faxBoxes.clear()
    }

    fun updateItems(faxBoxList: List<FaxBoxesViewModel.FaxBoxVO>) {
        faxBoxes.addAll(faxBoxList)
        notifyDataSetChanged()
    }

    override fun getCount() = faxBoxes.size

    override fun getItem(position: Int): FaxBoxesViewModel.FaxBoxVO = faxBoxes[position]

    /**
     * The id is just the position, so it does not stay with an item when the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        // A recycled view is reused only if its tag marks it as built from the dropdown layout;
        // otherwise a view made by getView could be reused with the wrong layout.
        if (view == null || view.tag.toString() != DROPDOWN) {
            view = layoutInflater.inflate(R.layout.layout_toolbar_spinner_item_dropdown, parent, false)
            view.tag = DROPDOWN
        }

        view.requireViewById<TextView>(R.id.folder_name).text =
            getFaxBoxName(position, parent.context)

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        // The same tag check in reverse keeps dropdown rows out of the selected-item view.
        if (view == null || view.tag.toString() != NON_DROPDOWN) {
            view = layoutInflater.inflate(R.layout.layout_toolbar_spinner_item_actionbar, parent, false)
            view.tag = NON_DROPDOWN
        }

        view.requireViewById<TextView>(R.id.folder_name).text =
            getFaxBoxName(position, parent.context)

        return view
    }

    private fun getFaxBoxName(position: Int, context: Context): String = when (val item = getItem(position)) {
        is FaxBoxesViewModel.FaxBoxVO.PersonalFaxBox -> context.getString(R.string.Personal)
        is FaxBoxesViewModel.FaxBoxVO.CommonFaxBox -> item.name
    }

    companion object {
        private const val DROPDOWN = "dropdown"
        private const val NON_DROPDOWN = "non_dropdown"
    }
}
