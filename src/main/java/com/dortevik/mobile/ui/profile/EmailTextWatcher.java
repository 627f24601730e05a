/*
 * Validates an email field after every edit: the TextInputLayout error is cleared when
 * SystemUtils.isValidEmail accepts the text, and otherwise the incorrect-email message is shown.
 */
package com.dortevik.mobile.ui.profile;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.SystemUtils;

class EmailTextWatcher implements TextWatcher {
  private Context mContext;
  private final TextInputLayout mInput;

  EmailTextWatcher(final TextInputLayout input) {
    mContext = input.getContext();
    mInput = input;
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable editable) {
    boolean valid = SystemUtils.isValidEmail(editable.toString());

    if (valid) {
      mInput.setError(null);
    } else {
      CharSequence error = mInput.getError();
      String textError = error == null ? null : error.toString();
      String newError = mContext.getString(R.string.change_email_incorrect);

      // The error is set only when its text differs from the one already shown, so the same
      // message is not reapplied on each keystroke.
      if (!newError.equals(textError)) {
        mInput.setError(newError);
      }
    }

    // The invalidate call asks the layout to redraw after its error state may have changed.
    mInput.invalidate();
  }
}
