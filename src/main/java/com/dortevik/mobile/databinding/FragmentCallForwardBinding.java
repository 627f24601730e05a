/*
 * Binds the call-forward layout, whose root is a SwipeStateRefreshLayout holding two
 * CustomTwoLineTextView rows. Each inflate overload inflates the layout unattached, attaches it on
 * request and calls bind. bind finds detail and forward_to by id and reuses the root as refresh;
 * if either is missing, it throws naming the missing id.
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
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextView;

public final class FragmentCallForwardBinding implements ViewBinding {
  @NonNull
  private final SwipeStateRefreshLayout rootView;

  @NonNull
  public final CustomTwoLineTextView detail;

  @NonNull
  public final CustomTwoLineTextView forwardTo;

  /**
   * Aliases the private root: bind passes the same cast rootView for both, so getRoot() and
   * refresh are one object.
   */
  @NonNull
  public final SwipeStateRefreshLayout refresh;

  private FragmentCallForwardBinding(@NonNull SwipeStateRefreshLayout rootView,
      @NonNull CustomTwoLineTextView detail, @NonNull CustomTwoLineTextView forwardTo,
      @NonNull SwipeStateRefreshLayout refresh) {
    this.rootView = rootView;
    this.detail = detail;
    this.forwardTo = forwardTo;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public SwipeStateRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallForwardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params; attaching happens through addView when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_call_forward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallForwardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      id = R.id.detail;
      CustomTwoLineTextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.forward_to;
      CustomTwoLineTextView forwardTo = ViewBindings.findChildViewById(rootView, id);
      if (forwardTo == null) {
        break missingId;
      }

      // Cast rather than looked up, since findChildViewById skips rootView; a root of another
      // class throws ClassCastException before any binding is built.
      SwipeStateRefreshLayout refresh = (SwipeStateRefreshLayout) rootView;

      return new FragmentCallForwardBinding((SwipeStateRefreshLayout) rootView, detail, forwardTo,
          refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
