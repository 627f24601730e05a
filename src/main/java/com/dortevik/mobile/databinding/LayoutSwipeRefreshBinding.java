/*
 * Binds layout_swipe_refresh, a FrameLayout root holding one SwipeStateRefreshLayout child with id
 * refresh_layout. The inflate methods inflate the layout and pass its root to bind, which looks up
 * that child and either builds the binding or throws a NullPointerException naming the missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class LayoutSwipeRefreshBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeStateRefreshLayout refreshLayout;

  private LayoutSwipeRefreshBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeStateRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwipeRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSwipeRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, is returned; attaching is done
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_swipe_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSwipeRefreshBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labeled block: a null lookup breaks to the error path with id holding R.id.refresh_layout.
    missingId: {
      id = R.id.refresh_layout;
      SwipeStateRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; another root type throws
      // ClassCastException.
      return new LayoutSwipeRefreshBinding((FrameLayout) rootView, refreshLayout);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
