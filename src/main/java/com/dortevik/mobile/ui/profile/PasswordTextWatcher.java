/*
 * A base watcher for password fields: after each edit it treats empty text as valid, otherwise
 * asks the subclass's checkPass, and then shows or clears the error on the layout.
 */
package com.dortevik.mobile.ui.profile;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;

abstract class PasswordTextWatcher implements TextWatcher {

  private Context mContext;
  private final TextInputLayout mInput;
  /**
   * The resource id of the message shown on failure; subclasses may set it inside checkPass before
   * returning false, and it defaults to the confirm-mismatch message.
   */
  int mError;

  public PasswordTextWatcher(final TextInputLayout input) {
    mContext = input.getContext();
    mInput = input;
    mError = R.string.password_confirm_error;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    String text = s.toString();
    // Empty text short-circuits, so checkPass never receives an empty string and a blank field
    // shows no error.
    boolean valid = TextUtils.isEmpty(text) || checkPass(text);

    if (valid) {
      mInput.setError(null);
    } else {
      CharSequence error = mInput.getError();
      String textError = error == null ? null : error.toString();
      String newError = mContext.getString(mError);

      // Comparing against the current error text avoids resetting an identical message on every
      // edit.
      if (!newError.equals(textError)) {
        mInput.setError(newError);
      }
    }

    mInput.invalidate();
  }

  /**
   * Returns true when the non-empty text is acceptable; to choose the message shown on failure,
   * set mError before returning false.
   */
  public abstract boolean checkPass(String text);
}
