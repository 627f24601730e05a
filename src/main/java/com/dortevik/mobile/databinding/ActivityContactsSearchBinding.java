/*
 * Holds typed references to the views of the contact search screen: a toolbar from an included
 * layout, a mini player container, a no-results text, the results list and a sliding panel.
 * inflate inflates the layout without attaching it, adds it to the parent by hand if asked, and
 * passes it to bind. bind looks up each view by ID and throws a NullPointerException naming the
 * first one it cannot find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ActivityContactsSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToolbarBinding contactToolbar;

  @NonNull
  public final FragmentContainerView miniPlayerFragment;

  @NonNull
  public final TextView noResultsView;

  @NonNull
  public final RecyclerView searchResultsView;

  @NonNull
  public final FrameLayout slidingPanel;

  /**
   * Only bind calls this, after all five lookups have succeeded.
   */
  private ActivityContactsSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding contactToolbar, @NonNull FragmentContainerView miniPlayerFragment,
      @NonNull TextView noResultsView, @NonNull RecyclerView searchResultsView,
      @NonNull FrameLayout slidingPanel) {
    this.rootView = rootView;
    this.contactToolbar = contactToolbar;
    this.miniPlayerFragment = miniPlayerFragment;
    this.noResultsView = noResultsView;
    this.searchResultsView = searchResultsView;
    this.slidingPanel = slidingPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactsSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactsSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated layout, not the parent, is what gets bound; a
    // null parent with attachToParent true throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_contacts_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactsSearchBinding bind(@NonNull View rootView) {
    int id;
    // Same early-exit scheme as ActivityContactDetailsBinding: id tracks the lookup in progress,
    // and a break leads to the error below.
    missingId: {
      id = R.id.contact_toolbar;
      View contactToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contactToolbar == null) {
        break missingId;
      }
      // The toolbar is an included layout, so its view is wrapped in ToolbarBinding to reach the
      // views inside it.
      ToolbarBinding binding_contactToolbar = ToolbarBinding.bind(contactToolbar);

      id = R.id.miniPlayerFragment;
      FragmentContainerView miniPlayerFragment = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerFragment == null) {
        break missingId;
      }

      id = R.id.no_results_view;
      TextView noResultsView = ViewBindings.findChildViewById(rootView, id);
      if (noResultsView == null) {
        break missingId;
      }

      id = R.id.search_results_view;
      RecyclerView searchResultsView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsView == null) {
        break missingId;
      }

      id = R.id.slidingPanel;
      FrameLayout slidingPanel = ViewBindings.findChildViewById(rootView, id);
      if (slidingPanel == null) {
        break missingId;
      }

      // There is no separate root field here; the cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      return new ActivityContactsSearchBinding((ConstraintLayout) rootView,
          binding_contactToolbar, miniPlayerFragment, noResultsView, searchResultsView,
          slidingPanel);
    }
    // For example, if search_results_view is missing, id still holds R.id.search_results_view, and
    // the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
