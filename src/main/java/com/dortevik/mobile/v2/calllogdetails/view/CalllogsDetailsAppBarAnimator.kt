/*
 * Shrinks the contact avatar and contact-type views to zero scale once the app bar has collapsed
 * by at least 20 percent of its scroll range, and grows them back below that. onOffsetChanged
 * turns each offset into a whole-number percentage. It uses isImageHidden so each animation starts
 * only when the threshold is crossed, not on every scroll step.
 */
package com.dortevik.mobile.v2.calllogdetails.view

import android.view.View
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class CalllogsDetailsAppBarAnimator(private val contactAvatarView: View, private val contactTypeView: View) : AppBarLayout.OnOffsetChangedListener {

    /**
     * Cached from the first callback, so later callbacks divide by the same range.
     */
    private var maxScrollSize = 0
    private var isImageHidden = false

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        if (maxScrollSize == 0) {
            maxScrollSize = appBarLayout.totalScrollRange
        }
        // Integer percentage. With a range of 400, offset -80 gives 80*100/400 = 20, which hides
        // the views. Offset -79 gives 7900/400 = 19, which keeps them shown.
        val currentScrollRatio: Int = abs(offset) * 100 / maxScrollSize

        if (currentScrollRatio >= PERCENTAGE_TO_SHOW_IMAGE && !isImageHidden) {
            isImageHidden = true
            animateToHideView(contactAvatarView)
            animateToHideView(contactTypeView)
        }

        if (currentScrollRatio < PERCENTAGE_TO_SHOW_IMAGE && isImageHidden) {
            isImageHidden = false
            animateToShowView(contactAvatarView)
            animateToShowView(contactTypeView)
        }
    }

    private fun animateToShowView(view: View) {
        // Only the scale is animated, so the view keeps its layout space and the views around it
        // do not shift.
        ViewCompat.animate(view).scaleY(1f).scaleX(1f).start()
    }

    private fun animateToHideView(view: View) {
        ViewCompat.animate(view).scaleY(0f).scaleX(0f).start()
    }

    companion object {
        private const val PERCENTAGE_TO_SHOW_IMAGE = 20
    }
}
