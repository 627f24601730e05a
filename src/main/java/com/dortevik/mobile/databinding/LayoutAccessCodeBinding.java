/*
 * Binds the layout_access_code layout, a LinearLayout with a label, the selected code text and a
 * change button, to typed fields. Both inflate overloads end in bind, which checks each child in
 * order. bind returns a binding only if all three are found; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class LayoutAccessCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accessCodeLabel;

  /**
   * A Material Components button, found by id like the other children.
   */
  @NonNull
  public final MaterialButton changeAccessCodeButton;

  @NonNull
  public final TextView selectedAccessCode;

  private LayoutAccessCodeBinding(@NonNull LinearLayout rootView, @NonNull TextView accessCodeLabel,
      @NonNull MaterialButton changeAccessCodeButton, @NonNull TextView selectedAccessCode) {
    this.rootView = rootView;
    this.accessCodeLabel = accessCodeLabel;
    this.changeAccessCodeButton = changeAccessCodeButton;
    this.selectedAccessCode = selectedAccessCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccessCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccessCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root fitting layout params, but the inflater does not attach it. The
    // manual add below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_access_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccessCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order is access_code_label, change_access_code_button, selected_access_code. If the button
    // is absent, the block breaks there, and selected_access_code is never searched.
    missingId: {
      id = R.id.access_code_label;
      TextView accessCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (accessCodeLabel == null) {
        break missingId;
      }

      id = R.id.change_access_code_button;
      MaterialButton changeAccessCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeAccessCodeButton == null) {
        break missingId;
      }

      id = R.id.selected_access_code;
      TextView selectedAccessCode = ViewBindings.findChildViewById(rootView, id);
      if (selectedAccessCode == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if layout_access_code's root is not a
      // LinearLayout.
      return new LayoutAccessCodeBinding((LinearLayout) rootView, accessCodeLabel,
          changeAccessCodeButton, selectedAccessCode);
    }
    // Reports the resource name of the id that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
