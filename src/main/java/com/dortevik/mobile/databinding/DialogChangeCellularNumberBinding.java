/*
 * Binds the dialog for changing a cellular number, whose root is a TextInputLayout containing a
 * FixedEditText. inflate builds R.layout.dialog_change_cellular_number and passes the root to
 * bind. bind reuses the root as cellularNumber and finds the edit text by ID, so a binding exists
 * only when that field is present.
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

public final class DialogChangeCellularNumberBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputLayout cellularNumber;

  @NonNull
  public final FixedEditText cellularNumberEditText;

  private DialogChangeCellularNumberBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputLayout cellularNumber, @NonNull FixedEditText cellularNumberEditText) {
    this.rootView = rootView;
    this.cellularNumber = cellularNumber;
    this.cellularNumberEditText = cellularNumberEditText;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeCellularNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeCellularNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then attached with addView only on request; in that case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_change_cellular_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeCellularNumberBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its ID in id.
    int id;
    missingId: {
      // The root doubles as cellularNumber, so no lookup or null check is made for it; a root that
      // is not a TextInputLayout throws ClassCastException.
      TextInputLayout cellularNumber = (TextInputLayout) rootView;

      // Only this lookup can fail, so the missing-view message can only name
      // cellular_number_edit_text.
      id = R.id.cellular_number_edit_text;
      FixedEditText cellularNumberEditText = (FixedEditText) rootView.findViewById(id);
      if (cellularNumberEditText == null) {
        break missingId;
      }

      return new DialogChangeCellularNumberBinding((TextInputLayout) rootView, cellularNumber,
          cellularNumberEditText);
    }
    // Converts the numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
