/*
 * Crops a Picasso-loaded bitmap to the smallest rectangle holding every pixel whose packed ARGB
 * value is nonzero. Four scans run in order: left, top, right, bottom. Each later scan narrows its
 * range with the bounds already found.
 */
package com.dortevik.mobile.ui

import android.graphics.Bitmap

import com.squareup.picasso.Transformation

/**
 * Transformation that edits the bitmap based on whether there are any transparent parts of the image.
 *
 */
class PngTransparencyRemovalTransform : Transformation {
  override fun transform(source: Bitmap): Bitmap {
    var leftBound = 0
    var rightBound = source.width

    val pixels = IntArray(source.height * source.width)
    source.getPixels(pixels, 0, source.width, 0, 0, source.width, source.height)

    // Walks column by column, so the first column with any nonzero pixel becomes leftBound. Only
    // an int of 0 counts as empty; a pixel with alpha 0 but nonzero color still counts as content.
    def@for (i in 0 until source.width) {
      for (j in 0 until source.height) {
        if (pixels[j * source.width + i] != 0) { // #00000000 = transparent
          leftBound = i
          break@def
        }
      }
    }

    var topBound = 0
    var bottomBound = source.height

    def@for (i in 0 until source.height) {
      for (j in leftBound until source.width) {
        if (pixels[i * source.width + j] != 0) { // #00000000 = transparent
          topBound = i
          break@def
        }
      }
    }

    // If every pixel is 0, no scan breaks and every bound keeps its default, so the full size is
    // kept.
    def@for (i in rightBound - 1 downTo leftBound) {
      for (j in bottomBound - 1 downTo topBound) {
        if (pixels[j * source.width + i] != 0) { // #00000000 = transparent
          rightBound = i + 1
          break@def
        }
      }
    }

    def@for (i in bottomBound - 1 downTo topBound) {
      for (j in source.width - 1 downTo leftBound) {
        if (pixels[i * source.width + j] != 0) { // #00000000 = transparent
          bottomBound = i + 1
          break@def
        }
      }
    }

    // For example, content in columns 2 to 5 gives leftBound 2 and rightBound 6, so width is 4.
    val width = rightBound - leftBound
    val height = bottomBound - topBound
    // A bitmap needs at least one pixel in each dimension
    val bitmap = Bitmap.createBitmap(source, leftBound, topBound,
      if (width > 0) width else 1,
      if (height > 0) height else 1)
    // Picasso requires the source to be recycled when a different bitmap is returned.
    if (bitmap != source) {
      source.recycle()
    }
    return bitmap
  }

  /**
   * The key is a constant because the transform takes no parameters.
   */
  override fun key(): String {
    return "PngTransparencyRemovalTransform()"
  }
}
