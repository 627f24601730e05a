/*
 * Exposes the incoming-call screen's views as typed fields: the GlowPadWrapper and the caller
 * photo under a FrameLayout root. Both inflate overloads build R.layout.fragment_call_incoming and
 * pass it to bind, which returns a binding only when both views are present.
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
import com.dortevik.mobile.ui.call.glowpad.GlowPadWrapper;

public final class FragmentCallIncomingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GlowPadWrapper glowPadView;

  @NonNull
  public final ImageView incomingCallPhoto;

  private FragmentCallIncomingBinding(@NonNull FrameLayout rootView,
      @NonNull GlowPadWrapper glowPadView, @NonNull ImageView incomingCallPhoto) {
    this.rootView = rootView;
    this.glowPadView = glowPadView;
    this.incomingCallPhoto = incomingCallPhoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallIncomingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached and no container layout parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallIncomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call so the root itself comes back; attaching happens below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_call_incoming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallIncomingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The glow pad is checked first, so if both views are missing the message names
      // glow_pad_view.
      id = R.id.glow_pad_view;
      // The GlowPadWrapper type is inferred here, so a view with this ID of another class throws
      // ClassCastException rather than being reported missing.
      GlowPadWrapper glowPadView = rootView.findViewById(id);
      if (glowPadView == null) {
        break missingId;
      }

      id = R.id.incoming_call_photo;
      ImageView incomingCallPhoto = rootView.findViewById(id);
      if (incomingCallPhoto == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout.
      return new FragmentCallIncomingBinding((FrameLayout) rootView, glowPadView,
          incomingCallPhoto);
    }
    // Only the first missing ID reaches this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
