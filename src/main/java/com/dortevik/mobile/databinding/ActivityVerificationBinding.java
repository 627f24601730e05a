/*
 * Binds the verification layout: a ConstraintLayout root, an included toolbar under appbar, and a
 * FragmentContainerView under nav_host_fragment. inflate loads R.layout.activity_verification, and
 * bind checks appbar and then nav_host_fragment before building the instance.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ActivityVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Wraps the included toolbar. Its inner views are reached through this binding rather than
   * through fields here.
   */
  @NonNull
  public final ToolbarBinding appbar;

  @NonNull
  public final FragmentContainerView navHostFragment;

  private ActivityVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding appbar, @NonNull FragmentContainerView navHostFragment) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root. attachToParent true then calls addView
    // on parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerificationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because appbar is checked first, a layout missing both views reports appbar in the
    // exception. ToolbarBinding.bind runs only after appbar is found.
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      ToolbarBinding binding_appbar = ToolbarBinding.bind(appbar);

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityVerificationBinding((ConstraintLayout) rootView, binding_appbar,
          navHostFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
