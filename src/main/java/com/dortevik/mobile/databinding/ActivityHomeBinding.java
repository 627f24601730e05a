/*
 * Binds the home screen's layout: an included app bar, a bottom navigation bar, a navigation host
 * container, a mini-player container and a sliding panel inside a ConstraintLayout root. inflate
 * inflates the detached root and hands it to bind, which checks each required child in order. A
 * missing child causes a NullPointerException naming its ID; otherwise all fields are non-null
 * references into one view tree.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dortevik.mobile.R;

/**
 * Only inflate and bind can create instances, because the constructor is private.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToolbarBinding appbar;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  /**
   * Refers to the same object as rootView, exposed as a public field; it is the layout's root, not
   * a child.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final FragmentContainerView miniPlayerFragment;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final FrameLayout slidingPanel;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ToolbarBinding appbar,
      @NonNull BottomNavigationView bottomNavigation, @NonNull ConstraintLayout mainContent,
      @NonNull FragmentContainerView miniPlayerFragment,
      @NonNull FragmentContainerView navHostFragment, @NonNull FrameLayout slidingPanel) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.bottomNavigation = bottomNavigation;
    this.mainContent = mainContent;
    this.miniPlayerFragment = miniPlayerFragment;
    this.navHostFragment = navHostFragment;
    this.slidingPanel = slidingPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The app bar is an included layout, so it is found as a plain View and wrapped by
      // ToolbarBinding.bind.
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      ToolbarBinding binding_appbar = ToolbarBinding.bind(appbar);

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // Taken directly from the root instead of searched for, because findChildViewById looks only
      // at descendants and would never find the root's own ID.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.miniPlayerFragment;
      FragmentContainerView miniPlayerFragment = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerFragment == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.slidingPanel;
      FrameLayout slidingPanel = ViewBindings.findChildViewById(rootView, id);
      if (slidingPanel == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as mainContent, so getRoot()
      // and mainContent return the same object.
      return new ActivityHomeBinding((ConstraintLayout) rootView, binding_appbar, bottomNavigation,
          mainContent, miniPlayerFragment, navHostFragment, slidingPanel);
    }
    // Reached only by a break, so id names the first required view that was not found;
    // getResourceName makes it readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
