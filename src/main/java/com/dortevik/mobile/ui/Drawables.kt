package com.dortevik.mobile.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

/**
 * Drawables made from the app's resources in the shapes that views need, e.g. round avatar
 * placeholders.
 */
class Drawables(private val context: Context) {

    /**
     * The resource drawn into a bitmap and cut to a circle. Null when the resource can't be
     * loaded.
     */
    fun roundOutImage(@DrawableRes resId: Int): Drawable? {
        val source = ContextCompat.getDrawable(context, resId) ?: return null
        // Shape drawables have no intrinsic size; they are drawn at 1 px rather than failing.
        val width = source.intrinsicWidth.coerceAtLeast(1)
        val height = source.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        source.setBounds(0, 0, width, height)
        source.draw(canvas)
        return RoundedBitmapDrawableFactory.create(context.resources, bitmap).apply {
            isCircular = true
        }
    }
}
