/*
 * Binds the reset form layout, a LinearLayout holding cancel and send buttons and two
 * FixedEditText fields for login and email. inflate builds the tree, and bind resolves the four
 * children by id, failing with a NullPointerException that names the first one not found.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.FixedEditText;

public final class FragmentResetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final FixedEditText resetEmailField;

  /**
   * Typed as the app's FixedEditText from com.dortevik.mobile.ui; if the layout declared a plain
   * EditText under this id, the assignment in bind would fail with ClassCastException.
   */
  @NonNull
  public final FixedEditText resetLoginField;

  @NonNull
  public final Button send;

  private FragmentResetBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull FixedEditText resetEmailField, @NonNull FixedEditText resetLoginField,
      @NonNull Button send) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.resetEmailField = resetEmailField;
    this.resetLoginField = resetLoginField;
    this.send = send;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run cancel, reset_email_field, reset_login_field, then send; with only send missing,
   * the message carries send's full resource name in package:id/send form.
   */
  @NonNull
  public static FragmentResetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.reset_email_field;
      FixedEditText resetEmailField = rootView.findViewById(id);
      if (resetEmailField == null) {
        break missingId;
      }

      id = R.id.reset_login_field;
      FixedEditText resetLoginField = rootView.findViewById(id);
      if (resetLoginField == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = rootView.findViewById(id);
      if (send == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root must be a LinearLayout for this
      // cast.
      return new FragmentResetBinding((LinearLayout) rootView, cancel, resetEmailField,
          resetLoginField, send);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
