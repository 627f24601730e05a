/*
 * Binds the views of the fragment_media_viewer_others layout to typed fields. Either inflate
 * overload builds the view tree and passes its root to bind. bind looks up each required child by
 * id and throws as soon as one is absent. The root must be a RelativeLayout holding a TextView
 * with id downloading and a ShapeableImageView with id preview, and the binding keeps only these
 * references, fixed at construction.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.dortevik.mobile.R;

public final class FragmentMediaViewerOthersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView downloading;

  @NonNull
  public final ShapeableImageView preview;

  private FragmentMediaViewerOthersBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView downloading, @NonNull ShapeableImageView preview) {
    this.rootView = rootView;
    this.downloading = downloading;
    this.preview = preview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaViewerOthersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaViewerOthersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the view; a given parent only supplies layout params. A
    // true attachToParent therefore needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_media_viewer_others, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaViewerOthersBinding bind(@NonNull View rootView) {
    // On a missing view, break out of the block with its id left in `id`.
    int id;
    // Lookups run in field order, so only the first absent view is reported: with downloading
    // present and preview absent, id ends as R.id.preview and the message names preview.
    missingId: {
      id = R.id.downloading;
      TextView downloading = ViewBindings.findChildViewById(rootView, id);
      if (downloading == null) {
        break missingId;
      }

      id = R.id.preview;
      ShapeableImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new FragmentMediaViewerOthersBinding((RelativeLayout) rootView, downloading, preview);
    }
    // Reached only through a break, so id holds the lookup that failed. getResourceName turns that
    // number into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
