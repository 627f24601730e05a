/*
 * Replaces a plain toolbar with an inflated custom toolbar whose counter view opens a popup list
 * of boxes. The constructor inflates the custom toolbar, then builds the popup anchored to its
 * counter, so that order must be kept. setToolbarTitleVisibility swaps the custom toolbar into the
 * activity's app bar or back out. renderBoxes pushes the current state into the title, the counter
 * and the popup list. Picking a row calls selectBoxListener and then closes the popup.
 */
package com.dortevik.mobile.ui.views.boxselection

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.views.CategorySelectorView
import com.dortevik.mobile.utilities.ScreenUtils

private const val LOG_TAG = "BoxesToolbar : "

class BoxesToolbar(
    val context: Context,
    val toolbar: Toolbar,
    private val selectBoxListener: SelectBoxListener
) {

    /**
     * When true and the selected box has a name, the counter view shows that name instead of the
     * formatted number.
     */
    var useNameForSubtitle: Boolean = false

    /**
     * Title used when no box is shown or useStaticTitle is set. A null value falls back to the
     * Messages string resource.
     */
    var titleText: String? = null

    var useStaticTitle = false

    private lateinit var boxesPopupWindow: ListPopupWindow
    private val boxesAdapter: BoxesAdapter = BoxesAdapter()

    var showArrow: Boolean = true
        set(value) {
            if (field == value) return
            // takeIf yields null when the arrow is turned off, which clears the navigation icon.
            val arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back).takeIf { value }
            customToolbar.navigationIcon = arrowDrawable
            field = value
        }

    var showCount: Boolean = true
        set(value) {
            field = value
            boxesAdapter.showCount = value
        }

    private var toolbarTitle: TextView? = null

    private var totalUnreadCount: CategorySelectorView? = null

    /**
     * Captured at construction and restored when the custom toolbar is hidden again.
     */
    private var initialToolbarElevation = toolbar.elevation

    lateinit var customToolbar: MaterialToolbar

    init {
        // The layout root is cast to MaterialToolbar, so it must be one. A click on the counter
        // opens or closes the box popup.
        LayoutInflater.from(context).inflate(R.layout.layout_dropdown_toolbar, null, false)?.also { v ->
            toolbarTitle = v.findViewById(R.id.toolbar_title)
            totalUnreadCount = v.findViewById(R.id.counter_oval)
            totalUnreadCount?.let { counter ->
                counter.setOnClickListener {
                    changeBoxSelectionPopupState()
                }
            }
            customToolbar = v as MaterialToolbar
        }

        // This must follow the inflation, because the popup anchors to the counter_oval view
        // inside customToolbar.
        initBoxSelectionPopup()
    }

    /**
     * The indexOfChild check keeps the custom toolbar from being added twice on repeated calls.
     * The original toolbar is hidden with zero elevation while the custom one shows.
     */
    fun setToolbarTitleVisibility(activity: Activity, isVisible: Boolean) {
        val appBar = activity.findViewById<AppBarLayout>(R.id.appbar)
        if (isVisible) {
            toolbar.elevation = ScreenUtils.dpToPx(0f).toFloat()
            if (appBar != null && appBar.indexOfChild(customToolbar) == -1) {
                appBar.addView(customToolbar)
            }
            if (showArrow) {
                customToolbar.setNavigationIcon(R.drawable.ic_arrow_back)
                customToolbar.setNavigationOnClickListener { activity.onBackPressed() }
            }
            toolbar.visibility = View.GONE
        } else {
            toolbar.elevation = initialToolbarElevation
            appBar?.removeView(customToolbar)
            toolbar.visibility = View.VISIBLE
        }
    }

    /**
     * While the selected box is being changed, the box selector is disabled and its popup closed.
     */
    fun setLoading(isLoading: Boolean) {
        totalUnreadCount?.isEnabled = !isLoading
        if (isLoading) {
            dismissBoxSelectionPopup()
        }
    }

    private fun updateBoxSelectionPopupAdapter(boxes: List<BoxItem>) {
        boxesAdapter.items = boxes
        boxesPopupWindow.apply {
            // The listener is rebound on every update and indexes the same list just handed to the
            // adapter. Toggling after a selection closes the popup, which is open at that point.
            setOnItemClickListener { _, _, position, _ ->
                boxes[position].let {
                    selectBoxListener.selectBox(it)
                    changeBoxSelectionPopupState()
                }
            }
        }

    }

    private fun initBoxSelectionPopup() {
        boxesPopupWindow = ListPopupWindow(context).apply {
            width = context.resources.getDimensionPixelSize(R.dimen.threads_toolbar_box_menu_width)
            isModal = true
            setAnchorView(customToolbar.findViewById(R.id.counter_oval))
            setAdapter(boxesAdapter)
        }
    }

    private fun changeBoxSelectionPopupState()  {
        // With zero or one box there is nothing to choose, so a click does nothing.
        if (boxesAdapter.items.size <= 1) return
        if (boxesPopupWindow.isShowing) {
            dismissBoxSelectionPopup()
        } else {
            boxesPopupWindow.show()
        }
    }

    private fun dismissBoxSelectionPopup() {
        // An IllegalStateException from dismiss is logged rather than propagated.
        try {
            if (boxesPopupWindow.isShowing) {
                boxesPopupWindow.dismiss()
            }
        } catch (e: IllegalStateException) {
            ASLog.e("${LOG_TAG}Unable to dismiss the dialog: ${e.message}")
        }
    }

    fun renderBoxes(boxesState: ToolbarBoxesState?) {
        // A null or invisible state, or a missing selected box, falls back to titleText and hides
        // the counter. For example, a visible state whose selected box has a null name, with
        // useStaticTitle false, shows the Messages title and the formatted number.
        val currentBox = if (boxesState == null || !boxesState.isVisible)  null else boxesState.selectedBox
        if (boxesState == null || currentBox == null) {
            updateTitle(titleText)
            totalUnreadCount?.visibility = View.GONE
        } else {
            updateBoxesExpandButton(boxesState)

            if (useStaticTitle) {
                updateTitle(titleText)
            } else {
                updateTitle(currentBox.name)
            }
            if (useNameForSubtitle && currentBox.name != null) {
                updateSubtitle(null, currentBox.name)
            } else {
                updateSubtitle(currentBox.number)
            }
            boxesState.boxes?.let {
                updateBoxSelectionPopupAdapter(it)
            }
        }
    }

    private fun updateBoxesExpandButton(boxesState: ToolbarBoxesState) {
        // A single box always shows 0 unread, whatever the state's count.
        val unreadCount = if (boxesState.isSingleBox) 0 else boxesState.unreadCount
        updateSubtitleCounter(boxesState.isVisible, boxesState.isSingleBox, unreadCount)
    }

    private fun updateSubtitleCounter(isDisplayed: Boolean, isSingleBox: Boolean, counter: Int) {
        totalUnreadCount?.let {
            it.visibility = if (isDisplayed) View.VISIBLE else View.GONE
            // With counts turned off the counter gets 0, and the expand button shows only when
            // there is more than one box.
            it.setCounter(if (!showCount) 0 else counter)
            it.displayExpandButton(!isSingleBox)
        }
    }

    private fun updateTitle(boxName: String?) {
        toolbarTitle?.let {
            it.text = boxName ?: context.getString(R.string.Messages)
        }
    }

    /**
     * The subtitle text is written into the counter view. A number is first put in national format
     * and then formatted. If both a number and a name are passed, the name is set last and wins.
     */
    private fun updateSubtitle(number: String? = null, name: String? = null) {
        totalUnreadCount?.also { counter ->
            number?.let {
                counter.setText(PhoneNumberFormatter.formatNumber(getNationalFormat(it)))
            }
            name?.let {
                totalUnreadCount?.setText(it)
            }
        } ?: ASLog.e("${LOG_TAG}Cannot update subtitle")
    }

    private fun getNationalFormat(number: String): String {
        return PhoneNumberFormatter.getNumberInFormat(number, AbsPhoneNumberFormatter.NumberFormat.NATIONAL)
    }
    companion object {
        /**
         * Declared as a fun interface so a caller can pass a lambda as the listener.
         */
        fun interface SelectBoxListener {
            fun selectBox(boxItem: BoxItem)
        }
    }
}
