/*
 * Validates an email field each time its text changes, showing a localized error on the
 * TextInputLayout while the text is invalid and clearing it once the text is valid.
 */
package com.dortevik.mobile.ui.settings.profile;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.SystemUtils;

public class EmailTextWatcher implements TextWatcher {
    private Context mContext;
    private final TextInputLayout mInput;

    public EmailTextWatcher(TextInputLayout input) {
        mContext = input.getContext();
        mInput = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged does any work; the other two callbacks are empty.
        boolean isValid = SystemUtils.isValidEmail(s.toString());
        if (isValid) {
            mInput.setError(null);
        } else {
            CharSequence errorText = mInput.getError();
            final String previousError = errorText == null
                    ? null
                    : errorText.toString();
            String currentError = mContext.getString(R.string.ChangeEmailEncorrect);
            // Sets the error only when it differs from the one already shown, so typing more
            // invalid text does not reset the same error.
            if (!currentError.equals(previousError)) {
                mInput.setError(currentError);
            }
        }
        // Asks the layout to redraw whether the error was set, cleared or left unchanged.
        mInput.invalidate();
    }
}
