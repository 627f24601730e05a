package com.dortevik.mobile.ui.messaging.search.chip;

import android.text.Spannable;

/**
 * Makes the one-character span that shows a chip with the given text and carries its number.
 */
public interface ChipSpannableFactory {
    Spannable create(String drawableText, String number);
}
