/*
 * Binds the extension-number dialog, whose TextInputLayout root contains a FixedEditText. inflate
 * builds R.layout.dialog_change_ext_number and passes the root to bind. bind exposes the root as
 * extNumber and looks up the edit text, throwing if it is absent, so a returned binding always has
 * both.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.FixedEditText;

public final class DialogChangeExtNumberBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputLayout extNumber;

  @NonNull
  public final FixedEditText extNumberEditText;

  private DialogChangeExtNumberBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputLayout extNumber, @NonNull FixedEditText extNumberEditText) {
    this.rootView = rootView;
    this.extNumber = extNumber;
    this.extNumberEditText = extNumberEditText;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeExtNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeExtNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only supplies layout parameters; attaching via addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_change_ext_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeExtNumberBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its ID in id.
    int id;
    missingId: {
      // Reuses the root directly; only the cast can fail here, with ClassCastException for a root
      // that is not a TextInputLayout.
      TextInputLayout extNumber = (TextInputLayout) rootView;

      // If this ID is absent, the exception below names ext_number_edit_text.
      id = R.id.ext_number_edit_text;
      FixedEditText extNumberEditText = (FixedEditText) rootView.findViewById(id);
      if (extNumberEditText == null) {
        break missingId;
      }

      return new DialogChangeExtNumberBinding((TextInputLayout) rootView, extNumber,
          extNumberEditText);
    }
    // Resource name of the missing ID, used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
