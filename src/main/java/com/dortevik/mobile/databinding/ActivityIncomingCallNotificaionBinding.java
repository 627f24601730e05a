/*
 * Binds the incoming-call layout, whose only exposed view is its FrameLayout root, also offered as
 * fragmentContainer. No child needs looking up, so bind only checks for null and casts the root.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

/**
 * Instances come only from inflate or bind, since the constructor is private.
 */
public final class ActivityIncomingCallNotificaionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView; the layout's root itself serves as the container.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityIncomingCallNotificaionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIncomingCallNotificaionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncomingCallNotificaionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_incoming_call_notificaion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the other bindings there is no ID search, so the only failures are a null view or a
   * root that is not a FrameLayout.
   */
  @NonNull
  public static ActivityIncomingCallNotificaionBinding bind(@NonNull View rootView) {
    // Fails at once with a NullPointerException naming the parameter, before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is reused as fragmentContainer because the container is the root itself, not one of
    // its descendants.
    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new ActivityIncomingCallNotificaionBinding((FrameLayout) rootView, fragmentContainer);
  }
}
