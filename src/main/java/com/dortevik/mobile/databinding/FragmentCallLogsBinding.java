/*
 * Binds the call-log screen: a ListViewWithFooter, a SwipeStateRefreshLayout and an ImageView
 * under a FrameLayout root. Both inflate overloads build R.layout.fragment_call_logs and delegate
 * to bind, which checks all three views and throws naming the first one absent, so a returned
 * binding always has every field set.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ListViewWithFooter;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentCallLogsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListViewWithFooter callLogList;

  @NonNull
  public final SwipeStateRefreshLayout callLogSwiper;

  @NonNull
  public final ImageView empty;

  private FragmentCallLogsBinding(@NonNull FrameLayout rootView,
      @NonNull ListViewWithFooter callLogList, @NonNull SwipeStateRefreshLayout callLogSwiper,
      @NonNull ImageView empty) {
    this.rootView = rootView;
    this.callLogList = callLogList;
    this.callLogSwiper = callLogSwiper;
    this.empty = empty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallLogsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root keeps its own layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so the call returns the root; when attachToParent is
    // true, addView below attaches it and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_call_logs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallLogsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break carries the failing ID to the error path.
    missingId: {
      id = R.id.call_log_list;
      ListViewWithFooter callLogList = rootView.findViewById(id);
      if (callLogList == null) {
        break missingId;
      }

      id = R.id.call_log_swiper;
      SwipeStateRefreshLayout callLogSwiper = rootView.findViewById(id);
      if (callLogSwiper == null) {
        break missingId;
      }

      // This ID comes from the platform's android.R namespace rather than the app's R, so the
      // layout must declare it as @android:id/empty; if it is missing, the message below names it
      // as android:id/empty.
      id = android.R.id.empty;
      ImageView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout.
      return new FragmentCallLogsBinding((FrameLayout) rootView, callLogList, callLogSwiper,
          empty);
    }
    // getResourceName includes the package, so app and platform IDs stay distinct in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
