/*
 * Binds the change-password dialog, a ScrollView root with three TextInputLayout fields and three
 * TextInputEditText fields for the current, new and confirmation passwords. inflate builds
 * R.layout.dialog_change_password and passes the root to bind. bind finds all six views by ID and
 * creates the binding only when none is missing. Unlike the single-field dialogs, no field is the
 * root itself, so the ScrollView is reached only through getRoot.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;

public final class DialogChangePasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputLayout confirmPassword;

  @NonNull
  public final TextInputEditText confirmPswEditText;

  @NonNull
  public final TextInputEditText currPswEditText;

  @NonNull
  public final TextInputLayout currentPassword;

  @NonNull
  public final TextInputLayout newPassword;

  @NonNull
  public final TextInputEditText newPswEditText;

  private DialogChangePasswordBinding(@NonNull ScrollView rootView,
      @NonNull TextInputLayout confirmPassword, @NonNull TextInputEditText confirmPswEditText,
      @NonNull TextInputEditText currPswEditText, @NonNull TextInputLayout currentPassword,
      @NonNull TextInputLayout newPassword, @NonNull TextInputEditText newPswEditText) {
    // The two fields for each password are separate objects from separate lookups, so a caller
    // reading text uses the edit-text field, not the layout field.
    this.rootView = rootView;
    this.confirmPassword = confirmPassword;
    this.confirmPswEditText = confirmPswEditText;
    this.currPswEditText = currPswEditText;
    this.currentPassword = currentPassword;
    this.newPassword = newPassword;
    this.newPswEditText = newPswEditText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation, so parent only supplies layout parameters; addView attaches when asked
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangePasswordBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its ID in id.
    int id;
    // Lookups run in field order and stop at the first gap: with currPswEditText and newPassword
    // both absent, the exception names currPswEditText because it is checked first.
    missingId: {
      id = R.id.confirmPassword;
      TextInputLayout confirmPassword = (TextInputLayout) rootView.findViewById(id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.confirmPswEditText;
      TextInputEditText confirmPswEditText = (TextInputEditText) rootView.findViewById(id);
      if (confirmPswEditText == null) {
        break missingId;
      }

      id = R.id.currPswEditText;
      TextInputEditText currPswEditText = (TextInputEditText) rootView.findViewById(id);
      if (currPswEditText == null) {
        break missingId;
      }

      id = R.id.currentPassword;
      TextInputLayout currentPassword = (TextInputLayout) rootView.findViewById(id);
      if (currentPassword == null) {
        break missingId;
      }

      id = R.id.newPassword;
      TextInputLayout newPassword = (TextInputLayout) rootView.findViewById(id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.newPswEditText;
      TextInputEditText newPswEditText = (TextInputEditText) rootView.findViewById(id);
      if (newPswEditText == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the ScrollView cast throws ClassCastException
      // if the layout's root is another type.
      return new DialogChangePasswordBinding((ScrollView) rootView, confirmPassword,
          confirmPswEditText, currPswEditText, currentPassword, newPassword, newPswEditText);
    }
    // Names the first absent ID, resolved from the value left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
