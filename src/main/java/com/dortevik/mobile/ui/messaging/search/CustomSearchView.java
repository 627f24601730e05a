/*
 * Hosts contact chips as image spans at the start of an autocomplete field, with free query text
 * typed after them. New chips go in after the rightmost chip and its trailing space, the cursor is
 * held to the right of that point, and filtering stops once the chip limit is reached. Taps that
 * land on a chip are reported to the OnChipClickListener with the chip span and its index. The
 * methods below find the last chip through ChipUtils.
 */
package com.dortevik.mobile.ui.messaging.search;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.dortevik.mobile.ui.messaging.search.chip.ChipImageSpan;
import com.dortevik.mobile.ui.messaging.search.chip.ChipUtils;

public class CustomSearchView extends AppCompatAutoCompleteTextView {
    /**
     * Upper bound on chips; addChip and performFiltering both check it through
     * isReachedMaxChipCount.
     */
    private int mMaxChipCount = 10;
    static final String SPACE = " ";

    private OnChipClickListener mListener;

    public CustomSearchView(Context context) {
        super(context);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setChipClickListener(OnChipClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Converts the touch coordinates to a character offset so the chip under the finger
            // can be found. The event still goes to super afterwards, so normal cursor handling
            // happens too.
            ChipSpanLocation location = findChip(getOffsetForPosition(event.getX(), event.getY()));
            if (location != null) {
                if (mListener != null) {
                    // The parent view is passed as the anchor for whatever the listener shows.
                    mListener.onChipClicked((View) getParent(), location);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    void addChip(@NonNull Spannable span) {
        final Editable editable = getText();
        if (!isReachedMaxChipCount()) {
            ChipImageSpan mostRightChip = ChipUtils.getLastChip(editable);
            // Inserts right after the last chip's separator, ahead of any typed query. For
            // example, a chip spanning 0..1 followed by " bob" gives start 2, so the new chip
            // lands between them.
            int start = mostRightChip != null ? getChipEndPositionWithSpaceIfAvailable(editable, mostRightChip) : 0;
            editable.insert(start, addSpacesToChip(span));
        }
    }

    /**
     * The trailing space separates chips and is what getChipEndPositionWithSpaceIfAvailable steps
     * over.
     */
    private Spannable addSpacesToChip(@NonNull Spannable span) {
        return new SpannableStringBuilder()
                .append(span)
                .append(SPACE);
    }

    void clearChips() {
        final Editable editable = getText();
        final ChipImageSpan mostRightChip = ChipUtils.getLastChip(editable);
        if (mostRightChip == null) {
            return;
        }

        // Removes every chip plus the last separator and leaves the typed query in place.
        editable.delete(0, getChipEndPositionWithSpaceIfAvailable(editable, mostRightChip));
    }

    void removeTextQuery() {
        final Editable editable = getText();
        final int selectionEnd = getSelectionEnd();

        final SpannableStringBuilder spannable = new SpannableStringBuilder(editable);

        final ChipImageSpan mostRightChip = ChipUtils.getLastChip(editable);

        // Drops the query from just after the chips up to the cursor; text past the cursor stays.
        // The edited copy is then applied with setText.
        spannable.replace(mostRightChip == null ? 0 : getChipEndPositionWithSpaceIfAvailable(editable, mostRightChip),
                selectionEnd, "");

        setText(spannable);
    }

    void setMaxChipCount(int maxChipCount) {
        this.mMaxChipCount = maxChipCount;
    }

    boolean isReachedMaxChipCount() {
        return ChipUtils.getChipsCount(getText()) == mMaxChipCount;
    }

    private ChipSpanLocation findChip(int position) {
        final Editable editable = getText();
        int chipIndex = 0;
        ChipImageSpan[] spans = editable.getSpans(0, getText().length(), ChipImageSpan.class);
        for (ChipImageSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);

            // Inclusive at both ends, so a tap just after a chip still counts as that chip.
            if (position >= start && position <= end) {
                // chipIndex is the span's index in the getSpans result, which the container uses
                // to look up its own chip list.
                return new ChipSpanLocation(span, chipIndex);
            }
            chipIndex++;
        }
        return null;
    }

    /**
     * Prevent moving the cursor to the left of the most right chip.
     *
     * @param left  new left point of the text selection
     * @param right new right point of the text selection
     */
    @Override
    protected void onSelectionChanged(int left, int right) {
        final Editable editable = getText();
        final ChipImageSpan mostRightChip = ChipUtils.getLastChip(editable);
        if (mostRightChip != null) {
            final int chipEnd = getChipEndPositionWithSpaceIfAvailable(editable, mostRightChip);
            int selectionStart = left;

            // Example: a chip at 0..1 plus its space gives chipEnd 2. A tap at 0 moves the cursor
            // to 2, and the second callback that follows passes unchanged.
            if (selectionStart < chipEnd) {
                setSelection(Math.min(chipEnd, editable.length()));
            }
        }
        super.onSelectionChanged(left, right);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        final Editable editable = getText();
        if (isReachedMaxChipCount()) {
            // Cuts the text back to the last chip's end, which discards the typed query and
            // suppresses suggestions while at the limit.
            final int chipEnd = getChipEndPosition(editable, ChipUtils.getLastChip(editable));

            if (text.length() > chipEnd) {
                setText(text.subSequence(0, chipEnd));
            }
        } else {
            super.performFiltering(text, keyCode);
        }
    }

    /**
     * Left empty so that picking a suggestion does not overwrite the field with the result string;
     * the container's item click listener handles the selection instead.
     */
    @Override
    protected void replaceText(CharSequence text) {
    }

    private int getChipEndPosition(Editable text, ChipImageSpan mostRightChip) {
        return text.getSpanEnd(mostRightChip);
    }

    private int getChipEndPositionWithSpaceIfAvailable(Editable text, ChipImageSpan mostRightChip) {
        final int chipEnd = getChipEndPosition(text, mostRightChip);
        // Assumes the character right after a chip is its separating space. A span ending at 5 in
        // 8 characters gives 6; with nothing after it, the result is the text length 5.
        boolean isChipBeforeSpace = text.length() > chipEnd;
        return isChipBeforeSpace ? chipEnd + 1 : text.length();
    }

    public interface OnChipClickListener {
        void onChipClicked(View searchContainer, ChipSpanLocation location);
    }

    static class ChipSpanLocation {
        final ChipImageSpan span;
        final int position;

        private ChipSpanLocation(ChipImageSpan span, int position) {
            this.span = span;
            this.position = position;
        }
    }

}
