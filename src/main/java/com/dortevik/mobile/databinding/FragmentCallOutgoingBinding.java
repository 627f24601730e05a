/*
 * Binds the outgoing-call screen, whose only required view is the call photo ImageView under a
 * FrameLayout root. Both inflate overloads build R.layout.fragment_call_outgoing and end in bind,
 * which throws when the photo is missing.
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

public final class FragmentCallOutgoingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView outgoingCallPhoto;

  private FragmentCallOutgoingBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView outgoingCallPhoto) {
    this.rootView = rootView;
    this.outgoingCallPhoto = outgoingCallPhoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout parameters and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the root itself is returned; the manual addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_call_outgoing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallOutgoingBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one exit to the error path, taken only when the
    // photo is not found.
    missingId: {
      id = R.id.outgoing_call_photo;
      ImageView outgoingCallPhoto = rootView.findViewById(id);
      if (outgoingCallPhoto == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout.
      return new FragmentCallOutgoingBinding((FrameLayout) rootView, outgoingCallPhoto);
    }
    // The message names the photo's resource ID, the only one this method checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
