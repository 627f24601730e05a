package com.dortevik.mobile.utilities

import android.animation.Animator
import android.view.ViewPropertyAnimator

/**
 * Sets a listener that runs onStart when the animation starts and onEnd when it ends (a cancelled
 * animation ends too).
 */
fun ViewPropertyAnimator.setAnimatorListener(
    onStart: () -> Unit = {},
    onEnd: () -> Unit = {}
): ViewPropertyAnimator = setListener(object : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = onStart()

    override fun onAnimationEnd(animation: Animator) = onEnd()

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
})
