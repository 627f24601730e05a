/*
 * Gives typed access to the call-handling layout's three expandable radio items and its refresh
 * root. inflate creates the view tree, and bind resolves each item by ID, returning a holder or
 * throwing for the first one that is absent. The root doubles as the refresh field.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.views.common.CustomExpandableRadioItem;

public final class FragmentCallHandlingBinding implements ViewBinding {
  @NonNull
  private final SwipeStateRefreshLayout rootView;

  @NonNull
  public final CustomExpandableRadioItem forwardImmediatelyRadioBtn;

  /**
   * Same object as rootView; bind assigns it by casting the root, not by a lookup.
   */
  @NonNull
  public final SwipeStateRefreshLayout refresh;

  @NonNull
  public final CustomExpandableRadioItem ringInSpecificOrderRadioBtn;

  @NonNull
  public final CustomExpandableRadioItem ringSimultaneouslyRadioBtn;

  private FragmentCallHandlingBinding(@NonNull SwipeStateRefreshLayout rootView,
      @NonNull CustomExpandableRadioItem forwardImmediatelyRadioBtn,
      @NonNull SwipeStateRefreshLayout refresh,
      @NonNull CustomExpandableRadioItem ringInSpecificOrderRadioBtn,
      @NonNull CustomExpandableRadioItem ringSimultaneouslyRadioBtn) {
    this.rootView = rootView;
    this.forwardImmediatelyRadioBtn = forwardImmediatelyRadioBtn;
    this.refresh = refresh;
    this.ringInSpecificOrderRadioBtn = ringInSpecificOrderRadioBtn;
    this.ringSimultaneouslyRadioBtn = ringSimultaneouslyRadioBtn;
  }

  @Override
  @NonNull
  public SwipeStateRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallHandlingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallHandlingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the next lines so that bind receives the inflated layout's root, not
    // the parent that an attaching inflate would return. A true attachToParent with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_call_handling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallHandlingBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its ID for the error below.
    int id;
    // Lookups run in field order, forward_immediately_radio_btn, then
    // ring_in_specific_order_radio_btn, then ring_simultaneously_radio_btn, and stop at the first
    // miss, so only that one ID is ever reported.
    missingId: {
      id = R.id.forward_immediately_radio_btn;
      // findChildViewById is generic, so the declared type is an unchecked cast. A view of another
      // class under this ID throws ClassCastException instead of the missing-view error.
      CustomExpandableRadioItem forwardImmediatelyRadioBtn = ViewBindings.findChildViewById(rootView, id);
      if (forwardImmediatelyRadioBtn == null) {
        break missingId;
      }

      // A root that is not a SwipeStateRefreshLayout fails here with ClassCastException, after the
      // first item has already been found.
      SwipeStateRefreshLayout refresh = (SwipeStateRefreshLayout) rootView;

      id = R.id.ring_in_specific_order_radio_btn;
      CustomExpandableRadioItem ringInSpecificOrderRadioBtn = ViewBindings.findChildViewById(rootView, id);
      if (ringInSpecificOrderRadioBtn == null) {
        break missingId;
      }

      id = R.id.ring_simultaneously_radio_btn;
      CustomExpandableRadioItem ringSimultaneouslyRadioBtn = ViewBindings.findChildViewById(rootView, id);
      if (ringSimultaneouslyRadioBtn == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as refresh.
      return new FragmentCallHandlingBinding((SwipeStateRefreshLayout) rootView,
          forwardImmediatelyRadioBtn, refresh, ringInSpecificOrderRadioBtn,
          ringSimultaneouslyRadioBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
