/*
 * Gives typed, non-null handles to the views of the forgot-password bottom sheet: close icon,
 * text, title, email field and its input layout, and the send button. Both inflate overloads
 * inflate the layout without attaching it, add it to the parent when asked, then pass the root to
 * bind. bind looks up each child by id in a fixed order. A binding is created only if every lookup
 * succeeds; otherwise bind throws a NullPointerException naming the first id it did not find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;

public final class BottomSheetForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomSheetClose;

  @NonNull
  public final TextView bottomSheetText;

  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final TextInputEditText emailField;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final MaterialButton sendDoneEmailButton;

  private BottomSheetForgotPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomSheetClose, @NonNull TextView bottomSheetText,
      @NonNull TextView bottomSheetTitle, @NonNull TextInputEditText emailField,
      @NonNull TextInputLayout emailInputLayout, @NonNull MaterialButton sendDoneEmailButton) {
    this.rootView = rootView;
    this.bottomSheetClose = bottomSheetClose;
    this.bottomSheetText = bottomSheetText;
    this.bottomSheetTitle = bottomSheetTitle;
    this.emailField = emailField;
    this.emailInputLayout = emailInputLayout;
    this.sendDoneEmailButton = sendDoneEmailButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout params are not applied and nothing is attached, so
    // the caller must place getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately so that bind
    // receives the inflated root, not the parent.
    View root = inflater.inflate(R.layout.bottom_sheet_forgot_password, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; calling with attachToParent true and a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetForgotPasswordBinding bind(@NonNull View rootView) {
    // Breaks out to the error path at the first missing view.
    int id;
    // id is declared outside the labeled block so that after a break it still holds the id that
    // failed, for use in the message below.
    missingId: {
      id = R.id.bottom_sheet_close;
      ImageView bottomSheetClose = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetClose == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_text;
      TextView bottomSheetText = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetText == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_title;
      TextView bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.email_field;
      TextInputEditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.emailInputLayout;
      TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.send_done_email_button;
      MaterialButton sendDoneEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (sendDoneEmailButton == null) {
        break missingId;
      }

      // Reached only when all six views were found; the cast throws ClassCastException if the
      // bound root is not a ConstraintLayout.
      return new BottomSheetForgotPasswordBinding((ConstraintLayout) rootView, bottomSheetClose,
          bottomSheetText, bottomSheetTitle, emailField, emailInputLayout, sendDoneEmailButton);
    }
    // getResourceName returns a package:type/entry string, so a missing email field gives a
    // message ending in id/email_field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
