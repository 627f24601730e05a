/*
 * Builds a popup menu that takes focus and is anchored to a view. The Builder collects item rows
 * and an offset policy, and build() does all the work in the constructor. Each item inflates a row
 * into the popup container. The content is then measured once with unspecified specs so its size
 * is known before it is shown. show() places the popup with showAsDropDown, using offsets made
 * from that measured size plus fixed amounts. Picking an item runs its listener and then dismisses
 * the popup. Touches on the popup that no row consumes also dismiss it.
 */
package com.dortevik.mobile.ui.views

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutMenuPopupBinding
import com.dortevik.mobile.utilities.toPx

class MenuPopupWindow private constructor(
    private val anchor: View,
    items: List<Item>,
    private val dismissListener: PopupWindow.OnDismissListener?,
    private val offsetsConstraints: OffsetsConstraints
) {

    companion object {
        /**
         * Given in dp and converted with toPx when used as the default for offsetVertical.
         */
        private const val OFFSET_VERTICAL_DEFAULT = -72f
        const val KEYPAD_OFFSET_VERTICAL_DEFAULT = -40f
    }

    /**
     * Nullable in type but assigned during init, so the null-safe calls find it set once
     * construction has finished.
     */
    private var popupWindow: PopupWindow? = null
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0

    init {
        val layoutInflater =
            anchor.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val fabMenuPopupBinding = LayoutMenuPopupBinding.inflate(layoutInflater, null, false)
        val popup = fabMenuPopupBinding.root

        items.forEach { item ->
            val button = layoutInflater.inflate(R.layout.view_fab_popup_item, null).apply {
                fabMenuPopupBinding.container.addView(this)
            }

            button?.findViewById<TextView>(R.id.textview)?.apply {
                this.text = anchor.context.getString(item.titleId)
                // Puts the icon at the start side at its intrinsic size; 0 means no drawable for
                // the other three sides.
                this.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0)
                this.setOnClickListener {
                    item.clickListener.onClick(it)
                    // Dismisses after the item's own listener, so that listener runs before the
                    // dismiss listener.
                    popupWindow?.dismiss()
                }
            }
        }
        // The fourth argument makes the popup focusable.
        popupWindow = PopupWindow(
            popup,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            elevation = 10f
        }
        // The size must be measured by hand here because the offsets need it before the popup has
        // been laid out on screen.
        popup.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        measuredWidth = popup.measuredWidth
        measuredHeight = popup.measuredHeight

        dismissListener?.let {
            popupWindow?.setOnDismissListener(it)
        }

        // Child rows handle their own clicks first, so this only sees touches that no row
        // consumed; returning true consumes the touch.
        popup.setOnTouchListener { view, _ ->
            view.performClick()
            popupWindow?.dismiss()
            true
        }
    }

    fun isShowing(): Boolean = popupWindow?.isShowing ?: false

    fun show() {
        // Skips the call when the popup is already showing, since showing a visible PopupWindow
        // again is not allowed.
        if (popupWindow?.isShowing == false) {
            popupWindow?.showAsDropDown(
                anchor,
                xOffset(offsetsConstraints),
                yOffset(offsetsConstraints),
                offsetsConstraints.gravity
            )
        }
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    /**
     * The two width flags cancel out when both are set. Example: measuredWidth 300,
     * offsetLeftByWindowWidth true and offsetHorizontal 20 give -300 + 20 = -280.
     */
    private fun xOffset(offsets: OffsetsConstraints): Int {
        var horizontal = 0
        if (offsets.offsetLeftByWindowWidth) {
            horizontal -= measuredWidth
        }
        if (offsets.offsetRightByWindowWidth) {
            horizontal += measuredWidth
        }
        horizontal += offsets.offsetHorizontal
        return horizontal
    }

    /**
     * Example: measuredHeight 200, offsetUpByWindowHeight true and offsetVertical -40 give -240,
     * which places the popup's bottom 40 px above the anchor's bottom edge.
     */
    private fun yOffset(offsets: OffsetsConstraints): Int {
        var vertical = 0
        if (offsets.offsetUpByWindowHeight) {
            vertical -= measuredHeight
        }
        if (offsets.offsetDownByWindowHeight) {
            vertical += measuredHeight
        }
        vertical += offsets.offsetVertical
        return vertical
    }

    private class Item(
        val titleId: Int,
        val icon: Int,
        val clickListener: View.OnClickListener
    )


    /**
     * The window-size flags shift by the measured popup size, and offsetHorizontal and
     * offsetVertical add fixed pixel amounts.
     */
    class OffsetsConstraints(
        val offsetLeftByWindowWidth: Boolean = false,
        val offsetRightByWindowWidth: Boolean = false,
        val offsetHorizontal: Int = 0,

        val offsetUpByWindowHeight: Boolean = false,
        val offsetDownByWindowHeight: Boolean = false,
        val offsetVertical: Int = OFFSET_VERTICAL_DEFAULT.toPx(),

        val gravity: Int = Gravity.START or Gravity.TOP,
    )

    /**
     * The items list is read only once, in the constructor, so addItem calls after build() do not
     * change a popup that already exists.
     */
    class Builder(
        private val anchorView: View,
        private val offsetConstraints: OffsetsConstraints
    ) {

        private val items = mutableListOf<Item>()
        private var dismissListener: PopupWindow.OnDismissListener? = null

        fun setOnDismissListener(l: PopupWindow.OnDismissListener?): Builder {
            dismissListener = l
            return this
        }

        fun addItem(
            @StringRes titleId: Int,
            @DrawableRes icon: Int,
            clickListener: View.OnClickListener,
        ): Builder {
            items.add(Item(titleId, icon, clickListener))
            return this
        }

        fun build(): MenuPopupWindow {
            return MenuPopupWindow(
                anchor = anchorView,
                items = items,
                dismissListener = dismissListener,
                offsetsConstraints = offsetConstraints
            )
        }
    }

}
