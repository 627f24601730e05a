/*
 * Gives the password explanation layout typed access to its five child views under a
 * ConstraintLayout root: two ImageViews, two TextViews and a MaterialButton. Callers build the
 * tree through inflate or supply one to bind. bind checks each id in field order and either
 * returns a fully populated binding or throws, so a returned instance never holds a null view.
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
import com.dortevik.mobile.R;

public final class FragmentLoginPasswordExplanationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView explanationText;

  @NonNull
  public final MaterialButton updatePasswordBtn;

  @NonNull
  public final ImageView updatePasswordPicture;

  @NonNull
  public final TextView updatePasswordTitle;

  private FragmentLoginPasswordExplanationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView explanationText,
      @NonNull MaterialButton updatePasswordBtn, @NonNull ImageView updatePasswordPicture,
      @NonNull TextView updatePasswordTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.explanationText = explanationText;
    this.updatePasswordBtn = updatePasswordBtn;
    this.updatePasswordPicture = updatePasswordPicture;
    this.updatePasswordTitle = updatePasswordTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginPasswordExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent type to turn the root's XML layout_
    // attributes into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginPasswordExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login_password_explanation, parent, false);
    if (attachToParent) {
      // Runs only when asked. A null parent with attachToParent true throws NullPointerException
      // here, before bind is reached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginPasswordExplanationBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed check leave all lookups at once, skipping the constructor call. id
    // keeps the last value assigned, which is the one that failed.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.explanation_text;
      TextView explanationText = ViewBindings.findChildViewById(rootView, id);
      if (explanationText == null) {
        break missingId;
      }

      id = R.id.update_password_btn;
      // The lookup's generic return is cast to MaterialButton on assignment, so a different view
      // class under update_password_btn throws ClassCastException rather than being reported as
      // missing.
      MaterialButton updatePasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (updatePasswordBtn == null) {
        break missingId;
      }

      id = R.id.update_password_picture;
      ImageView updatePasswordPicture = ViewBindings.findChildViewById(rootView, id);
      if (updatePasswordPicture == null) {
        break missingId;
      }

      id = R.id.update_password_title;
      TextView updatePasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (updatePasswordTitle == null) {
        break missingId;
      }

      return new FragmentLoginPasswordExplanationBinding((ConstraintLayout) rootView, closeButton,
          explanationText, updatePasswordBtn, updatePasswordPicture, updatePasswordTitle);
    }
    // getResourceName yields a package:type/entry string, so a missing close_button would produce
    // a message ending in id/close_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
