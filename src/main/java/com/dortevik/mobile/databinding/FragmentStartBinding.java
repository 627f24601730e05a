/*
 * Gives typed access to the views of the fragment_start layout, so callers never look them up by
 * id themselves. A binding comes from inflate, which builds the layout and hands its root to bind,
 * or from bind alone on a view tree that is already inflated. bind resolves the five id-based
 * children and then takes startView from the root itself. It returns a complete binding, or throws
 * naming the first id it could not find.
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
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class FragmentStartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView changeAccessCodeButton;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final MaterialButton loginEmailButton;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final TextView loginVersion;

  /**
   * Not found by id: bind fills it by casting the root passed in, so it is the root view itself.
   */
  @NonNull
  public final RelativeLayout startView;

  private FragmentStartBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView changeAccessCodeButton, @NonNull MaterialButton loginButton,
      @NonNull MaterialButton loginEmailButton, @NonNull ImageView loginLogo,
      @NonNull TextView loginVersion, @NonNull RelativeLayout startView) {
    this.rootView = rootView;
    this.changeAccessCodeButton = changeAccessCodeButton;
    this.loginButton = loginButton;
    this.loginEmailButton = loginEmailButton;
    this.loginLogo = loginLogo;
    this.loginVersion = loginVersion;
    this.startView = startView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the returned root is detached and must be added
    // to a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than the parent;
    // the parent, when given, only supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_start, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.change_access_code_button;
      TextView changeAccessCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeAccessCodeButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_email_button;
      MaterialButton loginEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (loginEmailButton == null) {
        break missingId;
      }

      id = R.id.login_logo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = R.id.login_version;
      TextView loginVersion = ViewBindings.findChildViewById(rootView, id);
      if (loginVersion == null) {
        break missingId;
      }

      // This cast sets no id; a root that is not a RelativeLayout throws ClassCastException here
      // rather than the missing-view error.
      RelativeLayout startView = (RelativeLayout) rootView;

      return new FragmentStartBinding((RelativeLayout) rootView, changeAccessCodeButton,
          loginButton, loginEmailButton, loginLogo, loginVersion, startView);
    }
    // Reached only through a break, so id holds the lookup that failed; getResourceName turns it
    // into the readable package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
