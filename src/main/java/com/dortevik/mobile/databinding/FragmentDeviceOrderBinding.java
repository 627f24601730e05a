/*
 * Binds fragment_device_order, whose SwipeStateRefreshLayout root also serves as the refresh field
 * and contains a LinearLayout and a RecyclerView that are found by id. inflate creates the tree
 * and calls bind. bind fills the fields or throws with the name of the first missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentDeviceOrderBinding implements ViewBinding {
  @NonNull
  private final SwipeStateRefreshLayout rootView;

  @NonNull
  public final LinearLayout addRule;

  /**
   * Holds the same object that getRoot returns, because bind assigns the cast root to both.
   */
  @NonNull
  public final SwipeStateRefreshLayout refresh;

  @NonNull
  public final RecyclerView rules;

  private FragmentDeviceOrderBinding(@NonNull SwipeStateRefreshLayout rootView,
      @NonNull LinearLayout addRule, @NonNull SwipeStateRefreshLayout refresh,
      @NonNull RecyclerView rules) {
    this.rootView = rootView;
    this.addRule = addRule;
    this.refresh = refresh;
    this.rules = rules;
  }

  @Override
  @NonNull
  public SwipeStateRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added with addView only when asked, so a null parent is
    // allowed only with attachToParent false.
    View root = inflater.inflate(R.layout.fragment_device_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceOrderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.add_rule;
      LinearLayout addRule = ViewBindings.findChildViewById(rootView, id);
      if (addRule == null) {
        break missingId;
      }

      // The root is not searched for by id but cast directly, so a root of another type throws
      // ClassCastException here, before rules is looked up. id still holds R.id.add_rule at this
      // point, which does no harm because the next line overwrites it before any break.
      SwipeStateRefreshLayout refresh = (SwipeStateRefreshLayout) rootView;

      id = R.id.rules;
      RecyclerView rules = ViewBindings.findChildViewById(rootView, id);
      if (rules == null) {
        break missingId;
      }

      return new FragmentDeviceOrderBinding((SwipeStateRefreshLayout) rootView, addRule, refresh,
          rules);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
