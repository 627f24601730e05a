/*
 * Wraps the recordings-player layout so callers get typed references to its error block, progress
 * bar, list and container without repeated lookups. inflate builds the view tree without attaching
 * it, adds it to the parent only on request, then passes the root to bind. bind resolves each
 * required child in a fixed order and stops at the first missing one, throwing with that view's
 * resource name.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentRecordingsPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LayoutSomethingHappendReloadErrorBinding errorReloadBlock;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recycler;

  /**
   * This is the same object as rootView, because bind casts the root itself rather than searching
   * for it.
   */
  @NonNull
  public final FrameLayout transcriptionContainer;

  private FragmentRecordingsPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutSomethingHappendReloadErrorBinding errorReloadBlock,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recycler,
      @NonNull FrameLayout transcriptionContainer) {
    this.rootView = rootView;
    this.errorReloadBlock = errorReloadBlock;
    this.progressBar = progressBar;
    this.recycler = recycler;
    this.transcriptionContainer = transcriptionContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingsPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingsPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater take layout params from the parent without
    // attaching the view; the next line attaches it if asked. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_recordings_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingsPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found. For example, a missing recycler leaves id at R.id.recycler, and the message ends in
    // id/recycler.
    missingId: {
      id = R.id.error_reload_block;
      View errorReloadBlock = ViewBindings.findChildViewById(rootView, id);
      if (errorReloadBlock == null) {
        break missingId;
      }
      // The included error layout gets its own binding over the subtree that was just found.
      LayoutSomethingHappendReloadErrorBinding binding_errorReloadBlock = LayoutSomethingHappendReloadErrorBinding.bind(errorReloadBlock);

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, so a view that is the root itself
      // is taken by casting. A root that is not a FrameLayout throws ClassCastException here.
      FrameLayout transcriptionContainer = (FrameLayout) rootView;

      return new FragmentRecordingsPlayerBinding((FrameLayout) rootView, binding_errorReloadBlock,
          progressBar, recycler, transcriptionContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
