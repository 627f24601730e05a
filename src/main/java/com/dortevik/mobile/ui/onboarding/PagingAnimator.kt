/*
 * Scrolls a ViewPager2 to another page by driving a fake drag from a ValueAnimator. The drag
 * begins when the animation starts, receives per-frame pixel deltas through fakeDragBy, and ends
 * on finish or cancel. stopAnimation cancels only the most recently started animator.
 */
package com.dortevik.mobile.ui.onboarding

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager2.widget.ViewPager2

class PagingAnimator(private val viewPager: ViewPager2) {
    private var animator: ValueAnimator? = null

    fun animateScrollToPage(fromPage: Int, toPage: Int) {
        // Animates over the whole pixel distance; e.g. width 1080 from page 1 to page 3 runs 0 to
        // 2160.
        val animator = ValueAnimator.ofInt(INITIAL_VALUE, viewPager.width * (toPage - fromPage))

        var previousValue = INITIAL_VALUE
        animator.addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Int
            // Only the change since the last frame is applied, because fakeDragBy takes relative
            // offsets.
            val delta = currentValue - previousValue
            // A negative offset drags the content left, moving forward when toPage is greater than
            // fromPage.
            viewPager.fakeDragBy((-delta).toFloat())
            previousValue = currentValue
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                viewPager.beginFakeDrag()
            }

            override fun onAnimationEnd(animation: Animator) {
                viewPager.endFakeDrag()
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                viewPager.endFakeDrag()
            }
        })
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = ANIMATION_DURATION
        animator.start()
        this.animator = animator
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    private companion object {
        private const val ANIMATION_DURATION = 500L

        private const val INITIAL_VALUE = 0
    }
}
