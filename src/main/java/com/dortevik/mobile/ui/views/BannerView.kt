/*
 * A banner view that inflates its bound layout into itself and exposes setters for the description
 * text, icon, progress value, indicator color and close button visibility. The link and close
 * button get their click handlers once, at construction. Those handlers forward to nullable
 * lambdas, so callers can set, replace or clear them at any time, and while a lambda is null a tap
 * does nothing.
 */
package com.dortevik.mobile.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.annotation.ColorRes

import com.dortevik.mobile.databinding.LayoutBannerViewBinding

class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding: LayoutBannerViewBinding = LayoutBannerViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var linkClickListener: (() -> Unit)? = null
    private var closeClickListener: (() -> Unit)? = null

    init {
        with(binding) {
            learnMoreLink.setOnClickListener { linkClickListener?.invoke() }
            closeButton.setOnClickListener { closeClickListener?.invoke() }
        }
    }

    fun setLinkClickListener(linkClickListener: (() -> Unit)?) {
        this.linkClickListener = linkClickListener
    }

    fun setCloseClickListener(closeClickListener: (() -> Unit)?) {
        this.closeClickListener = closeClickListener
    }

    fun setText(text: String) {
        binding.bannerDescription.text = text
    }

    fun setProgress(progress: Int) {
        binding.progressIndicator.setProgress(progress)
    }

    /**
     * Expects a color resource id, not a color value; it is resolved through the context before it
     * tints the indicator.
     */
    fun setColor(@ColorRes colorResId: Int) {
        binding.progressIndicator.setIndicatorColor(context.getColor(colorResId))
    }

    fun setIcon(iconResId: Int) {
        binding.bannerIcon.setImageResource(iconResId)
    }

    fun setCloseButtonVisibility(isVisible: Boolean) {
        binding.closeButton.visibility = if (isVisible) VISIBLE else GONE
    }
}
