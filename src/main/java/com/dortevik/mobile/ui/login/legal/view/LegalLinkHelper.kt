/*
 * Turns a legal string resource into a TextView text with tappable links for terms, EULA and, for
 * the standard text only, privacy. Each link is bounded by "#" markers that
 * findSpannableBoundaries locates. Each link gets a span that opens its legal document and draws
 * in one shared colour without an underline.
 */
package com.dortevik.mobile.ui.login.legal.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.dortevik.android.asl.legal.LegalType
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.extensions.findSpannableBoundaries
import com.dortevik.mobile.utilities.LegalLinksOpener

class LegalLinkHelper {

    companion object {
        private const val SEPARATOR = "#"

        fun applyLegalLinkFor(textView: TextView, isRegus: Boolean, context: Context) {
            val stringResId = if (isRegus) R.string.LegalDialogTextIsolatedExtension
            else R.string.LegalDialogText
            val text = StringBuilder(context.getString(stringResId))
            // All lookups run on the same builder in text order: terms, then privacy, then EULA.
            // The SpannableString is made only after the last one, from the builder as it then
            // stands.
            val termsSpannableBoundaries = text.findSpannableBoundaries(SEPARATOR)
            // With the flag set, the privacy lookup is skipped, so only two marker pairs are read.
            // The unused (0, 0) span is never applied.
            val privacySpannableBoundaries =
                if (isRegus) Pair(0, 0)
                else text.findSpannableBoundaries(SEPARATOR)
            val eulaSpannableBoundaries = text.findSpannableBoundaries(SEPARATOR)
            val legalText = SpannableString(text.toString())
            // All links will have the same color
            val linkColor = ContextCompat.getColor(context, R.color.text_clickable_link)
            val termsClickableSpan = LinkClickableSpan(
                mType = LegalType.Terms,
                mColor = linkColor,
                context = context,
            )
            val eulaClickableSpan = LinkClickableSpan(
                mType = LegalType.Eula,
                mColor = linkColor,
                context = context,
            )
            val privacyClickableSpan = LinkClickableSpan(
                mType = LegalType.Privacy,
                mColor = linkColor,
                context = context,
            )
            legalText.setSpan(
                termsClickableSpan,
                termsSpannableBoundaries.first,
                termsSpannableBoundaries.second,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Matches the skipped lookup above, so no span is set from the placeholder pair.
            if (!isRegus) {
                legalText.setSpan(
                    privacyClickableSpan,
                    privacySpannableBoundaries.first,
                    privacySpannableBoundaries.second,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            legalText.setSpan(
                eulaClickableSpan,
                eulaSpannableBoundaries.first,
                eulaSpannableBoundaries.second,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // ClickableSpan only gets taps when the TextView uses a link movement method.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.text = legalText
        }

    }

    /**
     * Holds the context it is given and opens its legal type with a new LegalLinksOpener on each
     * tap.
     */
    private class LinkClickableSpan(
        private val mType: LegalType,
        private val mColor: Int,
        private val context: Context,
    ) : ClickableSpan() {

        override fun onClick(textView: View) {
            LegalLinksOpener().open(
                type = mType,
                context = context
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Keeps the default link styling but removes the underline and forces the shared link
            // colour.
            ds.isUnderlineText = false
            ds.color = mColor
        }
    }
}
