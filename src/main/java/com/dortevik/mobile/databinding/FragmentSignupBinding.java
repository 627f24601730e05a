/*
 * Binds the signup screen layout, a RelativeLayout root, to two MaterialButtons, three TextViews
 * and an ImageView. The inflate overloads create the view tree and delegate to bind, which
 * resolves the six children one by one. It stops at the first absent id and turns it into a
 * NullPointerException whose message carries that id's resource name.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class FragmentSignupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final MaterialButton signupButton;

  @NonNull
  public final TextView signupExplanation;

  @NonNull
  public final TextView signupInfo;

  @NonNull
  public final ImageView signupPicture;

  @NonNull
  public final TextView signupPrice;

  /**
   * Private, so instances come only from bind, which guarantees that every argument was found
   * first.
   */
  private FragmentSignupBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton loginButton, @NonNull MaterialButton signupButton,
      @NonNull TextView signupExplanation, @NonNull TextView signupInfo,
      @NonNull ImageView signupPicture, @NonNull TextView signupPrice) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.signupButton = signupButton;
    this.signupExplanation = signupExplanation;
    this.signupInfo = signupInfo;
    this.signupPicture = signupPicture;
    this.signupPrice = signupPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches by hand afterwards, so the view passed to
   * bind is the inflated root itself either way, never the parent.
   */
  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Six lookups in field order: login_button, signup_button, signup_explanation, signup_info,
   * signup_picture, signup_price; a layout lacking both signup_picture and signup_price reports
   * signup_picture only.
   */
  @NonNull
  public static FragmentSignupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.login_button;
      // The MaterialButton type comes from the declared local; a plain Button under this id would
      // throw ClassCastException rather than reach the null check.
      MaterialButton loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.signup_button;
      MaterialButton signupButton = rootView.findViewById(id);
      if (signupButton == null) {
        break missingId;
      }

      id = R.id.signup_explanation;
      TextView signupExplanation = rootView.findViewById(id);
      if (signupExplanation == null) {
        break missingId;
      }

      id = R.id.signup_info;
      TextView signupInfo = rootView.findViewById(id);
      if (signupInfo == null) {
        break missingId;
      }

      id = R.id.signup_picture;
      ImageView signupPicture = rootView.findViewById(id);
      if (signupPicture == null) {
        break missingId;
      }

      id = R.id.signup_price;
      TextView signupPrice = rootView.findViewById(id);
      if (signupPrice == null) {
        break missingId;
      }

      return new FragmentSignupBinding((RelativeLayout) rootView, loginButton, signupButton,
          signupExplanation, signupInfo, signupPicture, signupPrice);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
