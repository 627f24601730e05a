/*
 * Binds layout_recent_loading_item, a LinearLayout holding one MaterialProgressBar, to a typed
 * holder. The two inflate overloads differ only in the parent passed on, and both end in bind.
 * bind locates the progress bar by id and builds the holder, or throws a NullPointerException
 * naming the id if it is absent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialProgressBar;

public final class LayoutRecentLoadingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialProgressBar recyclerviewItemProgress;

  private LayoutRecentLoadingItemBinding(@NonNull LinearLayout rootView,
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
  public static LayoutRecentLoadingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecentLoadingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The explicit addView below does the
    // attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_recent_loading_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecentLoadingItemBinding bind(@NonNull View rootView) {
    // A failed lookup records its id and breaks out to the shared error below.
    int id;
    missingId: {
      // The result is assigned straight to MaterialProgressBar. A view with this id but of another
      // class would therefore throw ClassCastException here rather than being reported as a
      // missing id.
      MaterialProgressBar recyclerviewItemProgress = rootView.findViewById(R.id.recyclerview_item_progress);
      if (recyclerviewItemProgress == null) {
        id = R.id.recyclerview_item_progress;
        break missingId;
      }
      return new LayoutRecentLoadingItemBinding((LinearLayout) rootView, recyclerviewItemProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
