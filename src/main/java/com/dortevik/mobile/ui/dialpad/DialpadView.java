/*
 * Builds a four-row, twelve-key dialpad in code and reports each key press. init walks the
 * parallel label, key-code and tone tables in order and starts a new horizontal row every three
 * keys. createKey inflates each key, sets its digit and content description, and wires its click
 * to onKeyPressed. onKeyPressed gives haptic feedback when that is enabled, then passes the key
 * code and DTMF tone to the listener, if one is set.
 */
package com.dortevik.mobile.ui.dialpad;

import android.content.Context;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dortevik.mobile.databinding.AospDialpadKeyBinding;
import com.dortevik.mobile.databinding.AospDialpadKeyZeroBinding;

/**
 * The twelve-key dialpad (1-9, *, 0, #) in four rows. A press on a key gives its key code and
 * DTMF tone to the listener; the zero key carries the id R.id.zero for its long press.
 */
public class DialpadView extends LinearLayout {

    public interface OnDialKeyListener {
        void onTrigger(int keyCode, int dialTone);
    }

    /**
     * The three tables are parallel: index i is the same key in each of them, listed row by row
     * from the top left.
     */
    private static final String[] KEY_LABELS = {
            "1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            "*", "0", "#"
    };

    private static final int[] KEY_CODES = {
            KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6,
            KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9,
            KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_POUND
    };

    private static final int[] KEY_TONES = {
            ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3,
            ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6,
            ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9,
            ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_P
    };

    private static final int KEYS_IN_ROW = 3;
    /**
     * The position of "0" in the tables, the only key inflated from the zero layout.
     */
    private static final int ZERO_INDEX = 10;

    private OnDialKeyListener mListener;
    /**
     * Haptics are off until setHapticEnabled(true) is called.
     */
    private boolean mIsHapticEnabled = false;

    public DialpadView(Context context) {
        super(context);
        init(context);
    }

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialpadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnDialKeyListener(OnDialKeyListener listener) {
        mListener = listener;
    }

    /**
     * With haptics on, each key press gives a short vibration.
     */
    public void setHapticEnabled(boolean isHapticEnabled) {
        mIsHapticEnabled = isHapticEnabled;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        final LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout row = null;
        for (int i = 0; i < KEY_LABELS.length; i++) {
            // A new row starts at indices 0, 3, 6 and 9, which gives four rows. Each row has zero
            // height and a weight of 1, so the rows share the height equally.
            if (i % KEYS_IN_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
            final DialpadKeyButton key = createKey(inflater, row, i);
            // Zero width with a weight of 1 gives the three keys of a row equal widths.
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private DialpadKeyButton createKey(LayoutInflater inflater, LinearLayout row, int index) {
        final DialpadKeyButton key;
        final DialpadKeyButton pressTarget;
        final DialpadTextView number;
        // For zero, the root goes into the row while the inner key takes the clicks, description
        // and long press.
        if (index == ZERO_INDEX) {
            // The zero layout wraps the key with the id R.id.zero, which takes the presses.
            final AospDialpadKeyZeroBinding binding = AospDialpadKeyZeroBinding.inflate(inflater, row, false);
            key = binding.getRoot();
            pressTarget = binding.zero;
            number = binding.dialpadKeyNumber;
        } else {
            final AospDialpadKeyBinding binding = AospDialpadKeyBinding.inflate(inflater, row, false);
            key = binding.getRoot();
            pressTarget = key;
            number = binding.dialpadKeyNumber;
        }
        number.setText(KEY_LABELS[index]);
        pressTarget.setContentDescription(KEY_LABELS[index]);
        final int keyCode = KEY_CODES[index];
        final int tone = KEY_TONES[index];
        // The key code and tone are taken from the tables once, when the key is created.
        pressTarget.setOnClickListener(v -> onKeyPressed(v, keyCode, tone));
        return key;
    }

    /**
     * The vibration comes from the view that was pressed. Without a listener a press only gives
     * the haptic feedback.
     */
    private void onKeyPressed(View key, int keyCode, int tone) {
        if (mIsHapticEnabled) {
            key.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
        if (mListener != null) {
            mListener.onTrigger(keyCode, tone);
        }
    }
}
