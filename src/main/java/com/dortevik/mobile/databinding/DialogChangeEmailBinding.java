/*
 * Binds the change-email dialog: inflate builds R.layout.dialog_change_email, and bind finds the
 * email TextInputEditText under a TextInputLayout root. The root itself is exposed as extNumber,
 * so that field and getRoot return the same view.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;

public final class DialogChangeEmailBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout extNumber;

  private DialogChangeEmailBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText emailEditText, @NonNull TextInputLayout extNumber) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
    this.extNumber = extNumber;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets parent supply layout parameters; addView attaches when requested and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_change_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeEmailBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its ID in id.
    int id;
    missingId: {
      // This is the only lookup, so the missing-view message can only name email_edit_text.
      id = R.id.email_edit_text;
      TextInputEditText emailEditText = (TextInputEditText) rootView.findViewById(id);
      if (emailEditText == null) {
        break missingId;
      }

      // Needs no null check because it is the root; a root of another type throws
      // ClassCastException here.
      TextInputLayout extNumber = (TextInputLayout) rootView;

      return new DialogChangeEmailBinding((TextInputLayout) rootView, emailEditText, extNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
