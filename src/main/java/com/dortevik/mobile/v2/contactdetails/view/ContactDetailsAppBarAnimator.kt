/*
 * Turns app bar offset changes into a percentage of the scroll range and switches the header at
 * two thresholds. From 20% the avatar, contact type and presence views scale to zero, and back to
 * full size below it; from 80% the name moves from the text view into the collapsing toolbar
 * title, and back below it. The two flags make each switch run once per crossing, not on every
 * offset callback.
 */
package com.dortevik.mobile.v2.contactdetails.view

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.dortevik.mobile.ui.theme.ColoredCollapsingToolbarLayout

/**
 * Allow animating view of Contact Details screen when collapsing app bar
 */
class ContactDetailsAppBarAnimator(
    private val contactAvatarView: View,
    private val contactTypeView: View,
    private val userPresenceIcon: View,
    private val userPresenceText: View,
    private val contactNameTextView: TextView,
    private val toolbar: ColoredCollapsingToolbarLayout,
) : AppBarLayout.OnOffsetChangedListener {

    // State variables
    private var maxScrollSize = 0
    private var isImageHidden = false
    private var showTitleInToolbar = false

    /**
     * Puts the name where it is shown now: into the toolbar if it already has a title, clearing
     * the text view, else into the text view; the stored value is reused at later crossings.
     */
    var title: String = ""
        set(value) {
            if (!toolbar.title.isNullOrEmpty()) {
                toolbar.title = value
                contactNameTextView.text = ""
            } else {
                contactNameTextView.text = value
            }
            field = value
        }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // The range is read on the first callback and cached; later changes to it are not picked
        // up.
        if (maxScrollSize == 0) maxScrollSize = appBarLayout.totalScrollRange

        // Offsets go negative as the bar collapses; integer math gives, e.g., offset -150 over
        // range 300 as 50, which hides the images but keeps the name in the text view.
        val currentScrollPercentage = Math.abs(offset) * 100 / maxScrollSize

        if (currentScrollPercentage >= PERCENTAGE_TO_SHOW_IMAGE) {
            if (!isImageHidden) {
                isImageHidden = true

                contactAvatarView.hide()
                contactTypeView.hide()
                userPresenceIcon.hide()
                userPresenceText.hide()
            }
        }

        if (currentScrollPercentage < PERCENTAGE_TO_SHOW_IMAGE) {
            if (isImageHidden) {
                isImageHidden = false

                contactAvatarView.show()
                contactTypeView.show()
                userPresenceIcon.show()
                userPresenceText.show()
            }
        }
        if (currentScrollPercentage < PERCENTAGE_TO_SHOW_TEXT_IN_TOOLBAR) {
            if (showTitleInToolbar) {
                showTitleInToolbar = false
                contactNameTextView.text = title
                toolbar.title = ""
            }
        }

        if (currentScrollPercentage >= PERCENTAGE_TO_SHOW_TEXT_IN_TOOLBAR) {
            if (!showTitleInToolbar) {
                showTitleInToolbar = true
                toolbar.title = title
                contactNameTextView.text = ""
            }
        }
    }

    private fun View.show() {
        animateToShowView(this)
    }

    private fun View.hide() {
        animateToHideView(this)
    }

    /**
     * Only scale is animated, so hidden views keep their layout space.
     */
    private fun animateToShowView(view: View) {
        ViewCompat.animate(view)
            .scaleY(1f)
            .scaleX(1f)
            .start()
    }

    private fun animateToHideView(view: View) {
        ViewCompat.animate(view)
            .scaleY(0f)
            .scaleX(0f)
            .start()
    }

    companion object {
        private const val PERCENTAGE_TO_SHOW_IMAGE = 20
        private const val PERCENTAGE_TO_SHOW_TEXT_IN_TOOLBAR = 80
    }
}
