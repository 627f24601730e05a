/*
 * Binds the fragment_recent_layout layout, whose root is a SwipeStateRefreshLayout. inflate builds
 * the tree and passes the root to bind, which resolves six children by id in a fixed order and
 * throws naming the first one missing. The refresh field is the root itself, taken by a cast
 * rather than a lookup. The fields are final and set once in the private constructor.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentRecentLayoutBinding implements ViewBinding {
  @NonNull
  private final SwipeStateRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * Holds the view with id constraint_layout, whose declared type is CoordinatorLayout; bind's
   * implicit cast requires that class.
   */
  @NonNull
  public final CoordinatorLayout constraintLayout;

  @NonNull
  public final ConstraintLayout mediaLayout;

  @NonNull
  public final TextView mediaTextview;

  /**
   * The same object as rootView, so refresh and getRoot() return one reference.
   */
  @NonNull
  public final SwipeStateRefreshLayout refresh;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewpager;

  private FragmentRecentLayoutBinding(@NonNull SwipeStateRefreshLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CoordinatorLayout constraintLayout,
      @NonNull ConstraintLayout mediaLayout, @NonNull TextView mediaTextview,
      @NonNull SwipeStateRefreshLayout refresh, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.constraintLayout = constraintLayout;
    this.mediaLayout = mediaLayout;
    this.mediaTextview = mediaTextview;
    this.refresh = refresh;
    this.tabLayout = tabLayout;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public SwipeStateRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout params; attaching is done below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_recent_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, break out of the block with its id left in `id`.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the missing view, and later ids
    // go unchecked.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.constraint_layout;
      CoordinatorLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.media_layout;
      ConstraintLayout mediaLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediaLayout == null) {
        break missingId;
      }

      id = R.id.media_textview;
      TextView mediaTextview = ViewBindings.findChildViewById(rootView, id);
      if (mediaTextview == null) {
        break missingId;
      }

      // Not looked up: findChildViewById searches only below the root, so the root view itself
      // must be taken by casting. A root of another type throws ClassCastException here, before
      // tab_layout and viewpager are checked.
      SwipeStateRefreshLayout refresh = (SwipeStateRefreshLayout) rootView;

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Casts the same root again, so rootView and refresh end up as identical references.
      return new FragmentRecentLayoutBinding((SwipeStateRefreshLayout) rootView, appbar,
          constraintLayout, mediaLayout, mediaTextview, refresh, tabLayout, viewpager);
    }
    // Reached only through a break from one of the six lookups; getResourceName turns the failing
    // id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
