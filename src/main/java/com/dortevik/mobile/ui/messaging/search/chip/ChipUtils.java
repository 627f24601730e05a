package com.dortevik.mobile.ui.messaging.search.chip;

import android.text.Spanned;

import androidx.annotation.Nullable;

/**
 * Reads the chip spans out of the search field's text.
 */
public final class ChipUtils {

    private ChipUtils() {
    }

    /**
     * Every chip span in the text, in the order the text reports them.
     */
    public static ChipImageSpan[] getChips(Spanned text) {
        return text.getSpans(0, text.length(), ChipImageSpan.class);
    }

    public static int getChipsCount(Spanned text) {
        return getChips(text).length;
    }

    /**
     * The chip that ends furthest right, or null when the text holds no chip.
     */
    @Nullable
    public static ChipImageSpan getLastChip(Spanned text) {
        ChipImageSpan last = null;
        for (ChipImageSpan span : getChips(text)) {
            if (last == null || text.getSpanEnd(span) > text.getSpanEnd(last)) {
                last = span;
            }
        }
        return last;
    }
}
