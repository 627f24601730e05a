/*
 * Binds a FrameLayout layout that holds one ImageView, the small counter dot. inflate builds the
 * view tree and passes the root to bind. bind looks up that single child by ID and throws a
 * NullPointerException naming the ID when it is absent.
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

public final class LayoutDrawerNotifDotBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView counterSmall;

  private LayoutDrawerNotifDotBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView counterSmall) {
    this.rootView = rootView;
    this.counterSmall = counterSmall;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrawerNotifDotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrawerNotifDotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_drawer_notif_dot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDrawerNotifDotBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets the single null check jump past the return to the error path with id
    // still set.
    missingId: {
      id = R.id.counter_small;
      ImageView counterSmall = (ImageView) rootView.findViewById(id);
      if (counterSmall == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast fails.
      return new LayoutDrawerNotifDotBinding((FrameLayout) rootView, counterSmall);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
