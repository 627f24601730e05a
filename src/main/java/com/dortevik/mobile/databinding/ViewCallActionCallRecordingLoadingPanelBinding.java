/*
 * Binds a layout that exposes no child views: inflate adds the layout's content into the given
 * parent and returns a binding whose root is that parent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class ViewCallActionCallRecordingLoadingPanelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewCallActionCallRecordingLoadingPanelBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCallActionCallRecordingLoadingPanelBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate attaches the content to it, so the binding
    // wraps parent rather than a new view.
    inflater.inflate(R.layout.view_call_action_call_recording_loading_panel, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCallActionCallRecordingLoadingPanelBinding bind(@NonNull View rootView) {
    // bind only checks for null; it does not verify that rootView actually contains this layout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewCallActionCallRecordingLoadingPanelBinding(rootView);
  }
}
