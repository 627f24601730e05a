/*
 * Binds the contact search layout, rooted at a ConstraintLayout, to typed references for its app
 * bar, toolbar, floating action button, result list and no-results text. inflate creates the tree
 * without attaching it, and bind resolves the five children in a fixed order. It returns a binding
 * only when every one of them is present; the first absent id becomes the message of a
 * NullPointerException.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortevik.mobile.R;

public final class FragmentContactSearchBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the very view bind received, narrowed to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView noResultsView;

  @NonNull
  public final RecyclerView searchResultsView;

  @NonNull
  public final Toolbar toolbar;

  private FragmentContactSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FloatingActionButton fab,
      @NonNull TextView noResultsView, @NonNull RecyclerView searchResultsView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.fab = fab;
    this.noResultsView = noResultsView;
    this.searchResultsView = searchResultsView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attach, so the root gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentContactSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_contact_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run appbar, fab, no_results_view, search_results_view, then toolbar; if both the fab
   * and the toolbar are absent, only the fab's id is reported because the block exits at the first
   * miss.
   */
  @NonNull
  public static FragmentContactSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appbar;
      // findViewById searches the whole subtree under rootView, so these children need not be
      // direct children of the ConstraintLayout.
      AppBarLayout appbar = rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.no_results_view;
      TextView noResultsView = rootView.findViewById(id);
      if (noResultsView == null) {
        break missingId;
      }

      id = R.id.search_results_view;
      RecyclerView searchResultsView = rootView.findViewById(id);
      if (searchResultsView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // All five references are non-null at this point, which is what lets the fields carry
      // @NonNull.
      return new FragmentContactSearchBinding((ConstraintLayout) rootView, appbar, fab,
          noResultsView, searchResultsView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
