/*
 * Builds a floating-action-button row from an inflated layout holding an extended button, a label,
 * an options toggle and a divider, and drives all four from the single fabType state.
 * setAppearance picks that state; hide, show, showOptions and closeOptions then change which parts
 * are visible according to it. Registered FabItemListener objects hear about selection, visibility
 * changes, and the start of the button's extend and shrink animations, which stand for hiding and
 * showing the options. Fades go through the shared fadeIn helper, which makes a view visible only
 * when its delayed alpha animation starts.
 */
package com.dortevik.mobile.ui.views.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.dortevik.mobile.R

class OomaFabItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Listeners are notified in insertion order; a listener added twice is called twice, and
     * removeFabItemListener drops only its first copy.
     */
    private val fabItemListeners = mutableListOf<FabItemListener>()
    private lateinit var icon: ExtendedFloatingActionButton
    private lateinit var text: TextView
    private val showOptionsButton: ImageView
    private val divider: View
    /**
     * Starts as ITEM_MAIN_NO_OPTIONS, so calling setAppearance(true, false) on a fresh item
     * returns false and leaves the views exactly as inflated.
     */
    private var fabType: FabItemType = FabItemType.ITEM_MAIN_NO_OPTIONS

    enum class FabItemType {
        ITEM_MAIN_WITH_OPTIONS,
        ITEM_MAIN_NO_OPTIONS,
        ITEM_OPTION
    }

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with attachToRoot true returns this layout, so the lookups below search its
        // new children.
        val view = inflater.inflate(R.layout.ooma_fab_item, this, true)
        icon = view.requireViewById(R.id.fab_item_action_button)
        text = view.requireViewById(R.id.fab_item_action_text)
        showOptionsButton = view.requireViewById(R.id.expand_action_icon)
        divider = view.requireViewById(R.id.divider)

        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.OomaFabItem, 0, 0)
            // Index 0: icon resource, index 1: label text
            val iconId = a.getResourceId(0, 0)
            // A resource id of 0 means the attribute was absent, and then the icon from the layout
            // stays.
            if (iconId != 0) {
                icon.setIconResource(iconId)
            }
            val textString = a.getString(1) ?: ""
            text.text = textString

            // The extend and shrink listeners are attached only inside this block, so an item
            // created without attrs never calls onHideOptions or onShowOptions.
            initAnimation()
            // The typed array must be recycled after the last read from it.
            a.recycle()
        }

        showOptionsButton.setOnClickListener { showOptions() }
        // Tapping the label runs the button's click handling, so both report onFabSelected the
        // same way.
        text.setOnClickListener { icon.performClick() }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only VISIBLE counts as available; INVISIBLE and GONE both report false, and this also
        // fires when an ancestor's visibility changes.
        fabItemListeners.forEach { listener -> listener.onFabAvailabilityChanged(this, visibility == View.VISIBLE) }
    }

    /**
     * For an expandable main item, extending the button starts the extend listener (onHideOptions)
     * while the toggle and divider fade back in; the label is hidden for every type.
     */
    fun closeOptions() {
        when (fabType) {
            FabItemType.ITEM_MAIN_WITH_OPTIONS -> {
                icon.extend()
                fadeIn(showOptionsButton)
                fadeIn(divider)
            }
            else -> {}
        }
        text.visibility = View.GONE
    }

    /**
     * Reached from the options toggle: shrinking the button starts the shrink listener, which
     * reports onShowOptions, and the toggle and divider stay hidden until closeOptions fades them
     * in. Other types ignore the tap.
     */
    private fun showOptions() {
        when (fabType) {
            FabItemType.ITEM_MAIN_WITH_OPTIONS -> {
                icon.shrink()
                fadeIn(this@OomaFabItem)
                showOptionsButton.visibility = View.GONE
                divider.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Clicks go to the inner button rather than this layout; the given callback runs first, then
     * every listener gets onFabSelected.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        icon.setOnClickListener { view ->
            l?.onClick(view)
            fabItemListeners.forEach { listener -> listener.onFabSelected(this) }
        }
    }

    fun addFabItemListener(listener: FabItemListener) {
        fabItemListeners.add(listener)
        // Each add reinstalls the button's click handler so that it reports onFabSelected to all
        // registered listeners.
        icon.setOnClickListener { fabItemListeners.forEach { it.onFabSelected(this) } }
    }

    fun removeFabItemListener(listener: FabItemListener) {
        fabItemListeners.remove(listener)
    }

    /**
     * Main items keep their button and drop only the options toggle and divider; option items hide
     * every part.
     */
    fun hide() {
        when (fabType) {
            FabItemType.ITEM_MAIN_NO_OPTIONS,
            FabItemType.ITEM_MAIN_WITH_OPTIONS -> {
                showOptionsButton.visibility = View.GONE
                divider.visibility = View.GONE
            }
            FabItemType.ITEM_OPTION -> {
                icon.hide()
                text.visibility = View.GONE
                showOptionsButton.visibility = View.GONE
                divider.visibility = View.GONE
            }
        }
    }

    /**
     * Only option items reappear here, with the label fading in as the button shows; main items
     * are unaffected.
     */
    fun show() {
        when (fabType) {
            FabItemType.ITEM_OPTION -> {
                fadeIn(text)
                icon.show()
            }
            else -> {}
        }
    }

    /**
     * Returns true only when the type changed. Example: main=false with expandable=true gives
     * ITEM_OPTION, which swaps the two tint colours and hides the button until show is called.
     */
    fun setAppearance(main: Boolean, expandable: Boolean): Boolean {
        val newFabType = when {
            main && expandable -> FabItemType.ITEM_MAIN_WITH_OPTIONS
            main -> FabItemType.ITEM_MAIN_NO_OPTIONS
            else -> FabItemType.ITEM_OPTION
        }
        if (newFabType == fabType) return false
        fabType = newFabType

        divider.visibility = if (fabType == FabItemType.ITEM_MAIN_WITH_OPTIONS) View.VISIBLE else View.GONE
        showOptionsButton.visibility = if (fabType == FabItemType.ITEM_MAIN_WITH_OPTIONS) View.VISIBLE else View.GONE
        icon.apply {
            isExtended = fabType == FabItemType.ITEM_MAIN_WITH_OPTIONS
            // A single-space text goes with the extended state of the expandable main item; the
            // other types get empty text.
            setText(if (fabType == FabItemType.ITEM_MAIN_WITH_OPTIONS) " " else "")
            when (fabType) {
                FabItemType.ITEM_MAIN_WITH_OPTIONS -> {
                    backgroundTintList = context.getColorStateList(R.color.fab_color)
                    iconTint = context.getColorStateList(R.color.bg_2)
                    visibility = View.VISIBLE
                    extend()
                }
                FabItemType.ITEM_MAIN_NO_OPTIONS -> {
                    backgroundTintList = context.getColorStateList(R.color.fab_color)
                    iconTint = context.getColorStateList(R.color.bg_2)
                    visibility = View.VISIBLE
                }
                FabItemType.ITEM_OPTION -> {
                    backgroundTintList = context.getColorStateList(R.color.bg_2)
                    iconTint = context.getColorStateList(R.color.fab_color)
                    visibility = View.GONE
                }
            }
        }
        return true
    }

    private fun initAnimation() {
        icon.addOnExtendAnimationListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Runs at the start of any extend animation, such as the one closeOptions starts,
                // and tells every listener that the options are hidden.
                fabItemListeners.forEach { fabItemListener ->
                    fabItemListener.onHideOptions(this@OomaFabItem)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        icon.addOnShrinkAnimationListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // For each registered listener, fades the label in and reports onShowOptions as
                // the shrink animation starts.
                fabItemListeners.forEach { fabItemListener ->
                    fadeIn(text)
                    fabItemListener.onShowOptions(this@OomaFabItem)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    interface FabItemListener {
        fun onHideOptions(fabItem: OomaFabItem)
        fun onShowOptions(fabItem: OomaFabItem)
        fun onFabSelected(fabItem: OomaFabItem)
        fun onFabAvailabilityChanged(fabItem: OomaFabItem, isAvailable: Boolean)
    }

    companion object {
        private const val ANIMATION_DURATION = 300L
        private const val ANIMATION_DELAY = 100L

        /**
         * Example: the view keeps its current visibility for 100 ms, is set VISIBLE as the alpha
         * animation from 0 to 1 begins, and reaches full opacity 300 ms later, 400 ms after the
         * call.
         */
        fun fadeIn(view: View) {
            val fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
                duration = ANIMATION_DURATION
                startDelay = ANIMATION_DELAY
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        view.visibility = View.VISIBLE
                    }
                })
            }
            fadeInAnimator.start()
        }
    }
}
