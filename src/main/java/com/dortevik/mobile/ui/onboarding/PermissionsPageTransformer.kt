/*
 * Gives permission pages a parallax slide by shifting the image, title and text by different
 * amounts depending on the page's position.
 */
package com.dortevik.mobile.ui.onboarding

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.dortevik.mobile.R

internal class PermissionsPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        val width = view.width

        // Pages fully off to the left are left untouched; pages beyond 1 are skipped by the next
        // check.
        if (position < -1) {
            return
        }

        if (position <= 1) {
            // The image moves slower than the texts, giving a parallax effect
            val image = view.findViewById<View>(R.id.image)!!
            // Integer division happens first. With width 1080 and position 0.5, the image moves
            // 216 * 0.5 = 108 px, a fifth of the texts' 540 px.
            image.translationX = width / TRANSLATION_FACTOR * position

            val title = view.findViewById<View>(R.id.title)!!
            title.translationX = position * width

            val text = view.findViewById<View>(R.id.text)!!
            text.translationX = position * width
        }
    }

    private companion object {
        @Deprecated("Deprecated in Java")
        const val TRANSLATION_FACTOR = 5
    }
}
