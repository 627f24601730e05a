/*
 * Reformats a phone-number field on every edit, using libphonenumber's AsYouTypeFormatter for a
 * country code and falling back to the United States. afterTextChanged first trims input that goes
 * over an optional length limit and leaves short input unformatted. Otherwise it feeds every valid
 * character through the formatter, writes the result back and keeps the cursor next to the
 * character being edited. Writing to the Editable re-enters afterTextChanged, so the mSelfChange
 * flag makes those nested calls return early.
 */
package com.dortevik.mobile.utilities;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;

import java.util.Locale;

/**
 * Formats the phone number as it is typed, with possibility of the number limitation by length
 * and of accepting digits only.
 */
public class PhoneNumberFormattingTextWatcher implements TextWatcher {

    private boolean mSelfChange = false;
    private AsYouTypeFormatter mFormatter;
    /**
     * Maximum number of kept characters; null means no limit, which is also what a limit of zero
     * or less gives.
     */
    private Integer mLimit;
    private boolean mIsOnlyDigits;
    private String mCountryCode = DEFAULT_COUNTRY_CODE;

    /**
     * Input of up to this many characters, after spaces, parentheses and hyphens are stripped, is
     * shown bare; typing 555-1 becomes 5551.
     */
    private static final int NUM_INPUTTED_CHARS_BEFORE_FORMATTING = 5;
    private static final String PATTERN_NON_DIGIT = "[^0-9]";
    private static final String PATTERN_NON_DIALABLE = "[^0-9*#+]";
    private static final String PATTERN_SPECIAL_CHARS = "[\\s)(-]";
    private static final String DEFAULT_COUNTRY_CODE = Locale.US.getCountry();

    public PhoneNumberFormattingTextWatcher(String countryCode) {
        mCountryCode = TextUtils.isEmpty(countryCode) ? DEFAULT_COUNTRY_CODE : countryCode;
        mFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(mCountryCode);
    }

    public PhoneNumberFormattingTextWatcher(String countryCode, int limit, boolean isOnlyDigits) {
        this(countryCode);
        if (limit > 0)
            this.mLimit = limit;

        this.mIsOnlyDigits = isOnlyDigits;
    }

    public void setCountryCode(String countryCode) {
        this.mCountryCode = TextUtils.isEmpty(countryCode) ? DEFAULT_COUNTRY_CODE : countryCode;
        mFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(mCountryCode);
    }

    @Override
    synchronized public void afterTextChanged(Editable s) {
        if (mSelfChange) {
            return;
        }

        if (mLimit != null) {
            // The limit counts only the characters kept by getDialedNumber and ignores formatting.
            // With limit 10 and digits only, (555) 123-45678 holds 11 digits and becomes
            // 5551234567. mSelfChange is not yet set, so that replace re-enters afterTextChanged,
            // which formats the trimmed text, and this call then returns.
            String currentNumber = getDialedNumber(s.toString());

            if (currentNumber.length() > mLimit) {
                String newNumber = currentNumber.substring(0, mLimit);
                s.replace(0, s.length(), newNumber, 0, newNumber.length());
                return;
            }
        }

        mSelfChange = true;
        String str = s.toString();
        str = str.replaceAll(PATTERN_SPECIAL_CHARS, "");

        if (str.length() <= NUM_INPUTTED_CHARS_BEFORE_FORMATTING) {
            mFormatter.clear();

            s.replace(0, s.length(), str, 0, str.length());
        } else {
            // The selection end is the cursor; with no selection it is -1, and no position is
            // remembered.
            String formatted = reformat(s, Selection.getSelectionEnd(s));
            if (formatted != null) {
                int rememberedPos = mFormatter.getRememberedPosition();
                s.replace(0, s.length(), formatted, 0, formatted.length());
                // Put the cursor to the position of the character which has been changed.
                if (formatted.equals(s.toString())) {
                    // The remembered position indexes into formatted, so it is applied only if the
                    // text still equals formatted after the replace.
                    Selection.setSelection(s, rememberedPos);
                }

                PhoneNumberFormatter.formatCountrySpecific(s, mCountryCode);
            } else {
                // No valid character remained, for example only letters, so the field is emptied.
                s.clear();
            }
        }
        mSelfChange = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private String getDialedNumber(String number) {
        return number.replaceAll(mIsOnlyDigits ? PATTERN_NON_DIGIT : PATTERN_NON_DIALABLE, "");
    }

    private boolean isValidChar(char ch) {
        return mIsOnlyDigits ?
                PhoneNumberUtils.isISODigit(ch) :
                PhoneNumberUtils.isReallyDialable(ch);
    }

    /**
     * Rebuilds the formatted text from scratch. Each valid character is fed one step late, so by
     * the time it is fed the loop knows whether the cursor sat on or after it, before the next
     * valid character. That character goes through inputDigitAndRememberPosition. With 5551234 and
     * the cursor at the end, the final 4 is fed after the loop with its position remembered.
     * Returns null when no valid character is found.
     */
    private String reformat(CharSequence s, int cursor) {
        // The index of char to the leftward of the cursor.
        int curIndex = cursor - 1;
        String formatted = null;
        mFormatter.clear();
        char lastNonSeparator = 0;
        boolean hasCursor = false;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (isValidChar(c)) {
                if (lastNonSeparator != 0) {
                    formatted = getFormattedNumber(lastNonSeparator, hasCursor);
                    hasCursor = false;
                }
                lastNonSeparator = c;
            }

            if (i == curIndex) {
                hasCursor = true;
            }
        }

        if (lastNonSeparator != 0) {
            formatted = getFormattedNumber(lastNonSeparator, hasCursor);
        }

        return formatted;
    }

    private String getFormattedNumber(char lastNonSeparator, boolean hasCursor) {
        return hasCursor ? mFormatter.inputDigitAndRememberPosition(lastNonSeparator) :
                mFormatter.inputDigit(lastNonSeparator);
    }
}
