/*
 * Wraps the fragment_login_password_update_success layout in typed view references. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up five child views by id in
 * a fixed order and hands them, with the root, to the private constructor only if every one is
 * found; otherwise it throws, naming the first missing id.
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

/**
 * The constructor is private and only bind calls it, so every instance carries non-null references
 * to all five views.
 */
public final class FragmentLoginPasswordUpdateSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView explanationText;

  @NonNull
  public final MaterialButton gotItBtn;

  @NonNull
  public final ImageView updatePasswordPicture;

  @NonNull
  public final TextView updatePasswordTitle;

  private FragmentLoginPasswordUpdateSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView explanationText,
      @NonNull MaterialButton gotItBtn, @NonNull ImageView updatePasswordPicture,
      @NonNull TextView updatePasswordTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.explanationText = explanationText;
    this.gotItBtn = gotItBtn;
    this.updatePasswordPicture = updatePasswordPicture;
    this.updatePasswordTitle = updatePasswordTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginPasswordUpdateSuccessBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes from the XML are dropped, since no
    // parent exists to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginPasswordUpdateSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so inflate returns the layout root rather than parent, while a
    // given parent still supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_login_password_update_success, parent, false);
    // With attachToParent true, parent must be non-null, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginPasswordUpdateSuccessBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id so the error can name it.
    int id;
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

      id = R.id.got_it_btn;
      MaterialButton gotItBtn = ViewBindings.findChildViewById(rootView, id);
      if (gotItBtn == null) {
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

      // The cast runs only after all five lookups succeed; a root that is not a ConstraintLayout
      // fails here with ClassCastException rather than the missing-view error.
      return new FragmentLoginPasswordUpdateSuccessBinding((ConstraintLayout) rootView, closeButton,
          explanationText, gotItBtn, updatePasswordPicture, updatePasswordTitle);
    }
    // id still holds the first missing view in lookup order: with both close_button and
    // update_password_title absent, the message ends in id/close_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
