/*
 * A compound view that inflates one of two badge-button layouts into itself, then styles the inner
 * MaterialButton with XML-supplied text, icon, tint and text size, and overlays a count badge and
 * an error icon. Settings read once in init are kept in fields so that update can rebuild the
 * children whenever redraw switches the ViewType. The count and the click listener are re-applied
 * after each rebuild.
 */
package com.dortevik.mobile.v2.recent.view.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.theme.getAppColors
import com.dortevik.mobile.ui.theme.getPrimaryColorStateList
import com.dortevik.mobile.utilities.SystemUtils

class CustomBadgeButton(
    context: Context,
    val attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    /**
     * Last count passed to either counter setter; update re-applies it through setCounter after a
     * rebuild.
     */
    private var counterValue: Int = 0
    private var text: String = ""
    private val drawableIdChevron = R.drawable.ic_arrow_chevron
    /**
     * Resource id of the main icon; 0 means no icon, and setIcon then leaves the button's
     * drawables as they are.
     */
    private var drawableId: Int = 0
    /**
     * Null when the attribute is absent, in which case the USUAL layout falls back to text.
     */
    private var shortText: String? = null
    private var needArrow: Boolean = false
    /**
     * Color and text-size resource ids; 0 means the attribute was not set, and update then leaves
     * the button's own styling.
     */
    private var btnColorId: Int = 0
    private var btnTextSizeId: Int = 0
    private lateinit var badgeCounter: TextView
    private lateinit var badgeButton: MaterialButton
    private lateinit var badgeError: ImageView
    private var clickListener: OnClickListener? = null
    /**
     * Assigned in init from the attributes before update runs; setIcon reads it, so it must be set
     * before the first icon is applied.
     */
    private lateinit var viewType: ViewType

    enum class ViewType {
        USUAL, HORIZONTAL_ICON_START, HORIZONTAL_ICON_END
    }

    init {
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.CustomBadgeButton)
        attributes.apply {
            try {
                // The styleable is read by raw index: 0 icon, 1 arrow flag (default true), 2 text,
                // 3 short text, 4 text size, 5 color, 6 view type.
                drawableId = getResourceId(0, 0)
                text = getString(2) ?: ""
                shortText = getString(3)
                needArrow = getBoolean(1, true)
                btnColorId = getResourceId(5, 0)
                btnTextSizeId = getResourceId(4, 0)
                // The integer is used as an index into values(), so 0 is USUAL, 1
                // HORIZONTAL_ICON_START and 2 HORIZONTAL_ICON_END; any other value throws.
                viewType = ViewType.values()[getInt(6, 0)]
            } finally {
                // Recycling in finally releases the TypedArray even when a read throws.
                recycle()
            }
        }
        update(viewType)
    }

    /**
     * Inflates the layout for the given type into this view and re-applies every stored setting to
     * the new children; redraw removes the old children before calling it.
     */
    private fun update(viewOrientation: ViewType) {
        // The visibility read before inflating is written back afterwards, so a rebuild keeps
        // whatever state a caller had set.
        val visibilityValue = visibility
        viewType = viewOrientation
        val view = when (viewType) {
            // With this view as root, View.inflate attaches the children and returns this view, so
            // the lookups below search the whole layout.
            ViewType.USUAL -> View.inflate(context, R.layout.badge_button_layout, this)
            ViewType.HORIZONTAL_ICON_START, ViewType.HORIZONTAL_ICON_END -> View.inflate(
                context,
                R.layout.badge_button_horizontal_layout,
                this
            )
        }

        visibility = visibilityValue

        badgeCounter = view.findViewById(R.id.badge_counter)
        badgeButton = view.findViewById(R.id.badge_button)
        badgeError = view.findViewById(R.id.badge_error)

        // Called only after badgeButton is bound, because setIcon sets drawables on it.
        setIcon(drawableId)

        // The short text is only used by the usual (vertical) layout
        val shortVersion = if (viewType == ViewType.USUAL) {
            shortText ?: text
        } else {
            text
        }

        badgeButton.text = shortVersion

        if (btnColorId != 0) {
            badgeButton.backgroundTintList =
                ContextCompat.getColorStateList(context, btnColorId)
        }

        if (btnTextSizeId != 0) {
            badgeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(btnTextSizeId))
        }

        // Icon tint comes from the theme's primary color state list, whatever btnColorId is.
        badgeButton.iconTint = context.getPrimaryColorStateList()
        // Re-applies the stored count; a count set through setInformationCounter comes back with
        // the regular count background.
        setCounter(counterValue)
        // Re-attaches the stored listener to the freshly inflated button.
        clickListener?.let { setClickListener(it) }
    }

    fun setClickListener(listener: OnClickListener) {
        clickListener = listener
        badgeButton.setOnClickListener(clickListener)
    }

    /**
     * Zero hides the badge; any other value, negative included, shows it as plain text on the
     * regular round background, so 3 shows "3".
     */
    fun setCounter(count: Int) {
        counterValue = count
        if (count == 0) {
            clearCounter()
        } else {
            badgeCounter.apply {
                visibility = View.VISIBLE
                background = AppCompatResources.getDrawable(
                    context,
                    R.drawable.shape_round_badge_count
                )
                text = counterValue.toString()
            }
        }
    }

    /**
     * Works like setCounter but uses the information background.
     */
    fun setInformationCounter(count: Int) {
        counterValue = count
        if (count == 0) {
            clearCounter()
        } else {
            badgeCounter.apply {
                visibility = View.VISIBLE
                background = AppCompatResources.getDrawable(
                    context,
                    R.drawable.shape_round_badge_info_count
                )
                text = counterValue.toString()
            }
        }
    }

    /**
     * Stores the id first so a later rebuild reuses it. The icon is colored with the theme's
     * primary color and placed according to viewType: on top for USUAL, at the start with an
     * optional chevron at the end for HORIZONTAL_ICON_START, and at the end for
     * HORIZONTAL_ICON_END.
     */
    fun setIcon(iconId: Int) {
        drawableId = iconId
        if (drawableId == 0) return

        val primaryColor = context.getAppColors().primaryColor
        var drawable: Drawable?

        drawable = SystemUtils.getColorizedDrawableByColorInt(
            context,
            drawableId,
            primaryColor
        )

        when (viewType) {
            ViewType.USUAL -> {
                badgeButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            }
            ViewType.HORIZONTAL_ICON_START -> {
                // The chevron appears only when needArrow is true, which is the default when the
                // attribute is absent.
                val endDrawable =
                    if (needArrow) {
                        SystemUtils.getColorizedDrawableByColorInt(
                            context,
                            drawableIdChevron,
                            primaryColor
                        )
                    } else null
                badgeButton.setCompoundDrawablesWithIntrinsicBounds(
                    drawable,
                    null,
                    endDrawable,
                    null
                )
            }
            ViewType.HORIZONTAL_ICON_END -> {
                badgeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            }
        }
    }

    /**
     * Applies the stroke width from a dimension resource before the color, so the stroke shows
     * even if the button had none.
     */
    fun setButtonStrokeColor(@ColorRes color: Int) {
        badgeButton.strokeWidth =
            context.resources.getDimensionPixelSize(R.dimen.call_queue_media_btn_stroke_width)
        badgeButton.strokeColor = ContextCompat.getColorStateList(context, color)
    }

    fun setButtonTintColor(@ColorRes color: Int) {
        badgeButton.backgroundTintList = ContextCompat.getColorStateList(context, color)
    }

    /**
     * Hides the badge without resetting counterValue, so a later rebuild shows the count again if
     * it is nonzero.
     */
    private fun clearCounter() {
        badgeCounter.visibility = View.GONE
    }

    /**
     * Does nothing when the type is unchanged; otherwise it drops all children and inflates the
     * layout for the new type.
     */
    fun redraw(newViewType: ViewType) {
        if (viewType == newViewType) return
        removeAllViews()
        update(newViewType)
        invalidate()
    }

    /**
     * Showing the error hides the count badge; hiding the error does not bring the badge back, but
     * a later setCounter does.
     */
    fun setError(isVisible: Boolean) {
        if (isVisible) {
            clearCounter()
        }
        badgeError.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
