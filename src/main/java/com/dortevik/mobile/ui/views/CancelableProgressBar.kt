/*
 * A round progress bar with a cancel icon, inflated from a layout whose three children are looked
 * up once in the constructor. The color and click setters are redirected to those children instead
 * of acting on the container itself.
 */
package com.dortevik.mobile.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.LifecycleOwner

import com.dortevik.mobile.R
import com.dortevik.mobile.ui.MaterialProgressBar

class CancelableProgressBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

	private var lifecycleOwner: LifecycleOwner? = null

	private val background: FrameLayout
	private val progressBar: MaterialProgressBar
	private val cancelUploading: ImageView

	init {

		inflate(context, R.layout.layout_cancelable_progress_bar, this)
		layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

		background = requireViewById(R.id.background)
		progressBar = requireViewById(R.id.round_progress_bar)
		cancelUploading = requireViewById(R.id.cancel_uploading)

	}

	/**
	 * Applies the color as a tint on the inner background view instead of replacing this
	 * container's own background.
	 */
	override fun setBackgroundColor(color: Int) {
		background.backgroundTintList = ColorStateList.valueOf(color)
	}

	fun setControlColor(color: Int) {
		progressBar.barColor = color
		ImageViewCompat.setImageTintList(cancelUploading, ColorStateList.valueOf(color))
	}

	/**
	 * Only the cancel icon gets the listener, so taps elsewhere on the view are not delivered to
	 * it.
	 */
	override fun setOnClickListener(l: View.OnClickListener?) {
		cancelUploading.setOnClickListener(l)
		progressBar.barColor
	}
}
