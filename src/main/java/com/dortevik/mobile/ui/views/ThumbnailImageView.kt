/*
 * Sizes a shapeable thumbnail from its drawable's aspect ratio, within the caps set through
 * setMaxWidth and setMaxHeight and the suggested minimum size. The two setters copy each cap into
 * a field, because onMeasure reads them back after the parent's measure pass. When either measure
 * spec is EXACTLY, or there is no drawable, the size from the parent pass stands. When the fitted
 * width has to be clamped, onMeasure switches the scale type to CENTER_CROP.
 */
package com.dortevik.mobile.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import kotlin.math.max
import kotlin.math.min

class ThumbnailImageView : com.google.android.material.imageview.ShapeableImageView {
    private var mMaxWidth: Int = maxWidth
    private var mMaxHeight: Int = maxHeight

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setMaxWidth(maxWidth: Int) {
        super.setMaxWidth(maxWidth)
        // Kept here so onMeasure can read the cap; it starts from the value stored by the super constructor.
        this.mMaxWidth = maxWidth
    }

    override fun setMaxHeight(maxHeight: Int) {
        super.setMaxHeight(maxHeight)
        this.mMaxHeight = maxHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val localDrawable = this.drawable ?: return

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // An exact dimension on either axis leaves no room to keep the ratio, so the size from
        // super.onMeasure is kept.
        if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) return

        // AT_MOST takes the smaller of the parent limit and the stored cap, and UNSPECIFIED uses
        // the stored cap alone.
        val maxWidth: Int = when (widthMode) {
            MeasureSpec.AT_MOST -> min(MeasureSpec.getSize(widthMeasureSpec), mMaxWidth)
            else -> this.mMaxWidth
        }

        val maxHeight: Int = when (heightMode) {
            MeasureSpec.AT_MOST -> min(MeasureSpec.getSize(heightMeasureSpec), mMaxHeight)
            else -> this.mMaxHeight
        }

        // The drawable's intrinsic size is passed through the density conversion. For example, at
        // density 2 a 100x50 drawable becomes 200x100 px, giving a ratio of 2.
        val intrinsicWidth: Float = convertDiptoPix(localDrawable.intrinsicWidth).toFloat()
        val intrinsicHeight: Float = convertDiptoPix(localDrawable.intrinsicHeight).toFloat()

        val intrinsicRatio: Float = intrinsicWidth / intrinsicHeight

        val minimumWidth = suggestedMinimumWidth
        // Width is fitted first and height is derived from it. Continuing the example with
        // maxWidth 300, maxHeight 80 and minimums 0: width is 200, so height is 100, which is
        // capped to 80.
        val proposedWidth = max(intrinsicWidth, minimumWidth.toFloat()).toInt()
        val allowedWidth = min(proposedWidth, maxWidth)

        val proposedHeight = (allowedWidth.toFloat() / intrinsicRatio).toInt()
        val minimumHeight = suggestedMinimumHeight
        val allowedHeightWithoutMax = max(proposedHeight, minimumHeight)
        val allowedHeight = min(allowedHeightWithoutMax, maxHeight)

        // The width is recomputed from the clamped height to keep the ratio, so 80 * 2 gives 160.
        // Because 160 lies within 0..300, the final size is 160x80 with the scale type unchanged.
        val necessaryWidth: Int = (allowedHeight.toFloat() * intrinsicRatio).toInt()

        val finalWidth = when {
            necessaryWidth > maxWidth -> {
                scaleType = ImageView.ScaleType.CENTER_CROP
                maxWidth
            }
            // A width outside the limits cannot keep the ratio, so it is clamped and the image is
            // cropped to fill. With a minimum width of 180, 160 becomes 180 and the scale type
            // becomes CENTER_CROP.
            necessaryWidth < minimumWidth -> {
                scaleType = ImageView.ScaleType.CENTER_CROP
                minimumWidth
            }
            else -> necessaryWidth
        }

        setMeasuredDimension(finalWidth, allowedHeight)
    }

    private fun convertDiptoPix(dip: Int): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 at density
        // 2.625 gives 26.75, which becomes 26.
        val pix = (dip * density + 0.5f).toInt()
        return pix
    }
}
