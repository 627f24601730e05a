/*
 * Holds typed references into the activity_preferences_details layout: a FrameLayout container, a
 * SwipeStateRefreshLayout and a nested ToolBarBinding, all under a LinearLayout root. bind checks
 * the three IDs in order and throws a NullPointerException with the resource name of the first one
 * missing. The toolbar view is wrapped into its own binding only after its null check.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class ActivityPreferencesDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout preferencesDetailsContainer;

  @NonNull
  public final SwipeStateRefreshLayout refresh;

  @NonNull
  public final ToolBarBinding toolbar;

  private ActivityPreferencesDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout preferencesDetailsContainer, @NonNull SwipeStateRefreshLayout refresh,
      @NonNull ToolBarBinding toolbar) {
    this.rootView = rootView;
    this.preferencesDetailsContainer = preferencesDetailsContainer;
    this.refresh = refresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreferencesDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreferencesDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout's top view even when a parent is given;
    // the parent only lends layout params here.
    View root = inflater.inflate(R.layout.activity_preferences_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreferencesDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides the report: with refresh and toolbar both absent, the message names
    // refresh.
    missingId: {
      id = R.id.preferences_details_container;
      FrameLayout preferencesDetailsContainer = rootView.findViewById(id);
      if (preferencesDetailsContainer == null) {
        break missingId;
      }

      id = R.id.refresh;
      // Cast to the declared type on assignment, so another view class under this ID throws
      // ClassCastException rather than the missing-view error.
      SwipeStateRefreshLayout refresh = rootView.findViewById(id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolBarBinding binding_toolbar = ToolBarBinding.bind(toolbar);

      return new ActivityPreferencesDetailsBinding((LinearLayout) rootView,
          preferencesDetailsContainer, refresh, binding_toolbar);
    }
    // Reached only by a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
