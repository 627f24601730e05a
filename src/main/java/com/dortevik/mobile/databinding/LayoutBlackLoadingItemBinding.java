/*
 * Binds the loading item layout, which has a single progress bar child inside a LinearLayout root.
 * bind builds the binding or throws a NullPointerException naming the missing child.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialProgressBar;

public final class LayoutBlackLoadingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialProgressBar recyclerviewItemProgress;

  private LayoutBlackLoadingItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialProgressBar recyclerviewItemProgress) {
    this.rootView = rootView;
    this.recyclerviewItemProgress = recyclerviewItemProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBlackLoadingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBlackLoadingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. addView attaches the view afterwards, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_black_loading_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBlackLoadingItemBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // With one lookup, a break can only leave id on recyclerview_item_progress.
    missingId: {
      id = R.id.recyclerview_item_progress;
      MaterialProgressBar recyclerviewItemProgress = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewItemProgress == null) {
        break missingId;
      }

      // The root is cast here after the lookup, so a root that is not a LinearLayout throws
      // ClassCastException, not the missing-view error.
      return new LayoutBlackLoadingItemBinding((LinearLayout) rootView, recyclerviewItemProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
