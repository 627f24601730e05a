/*
 * Binds the scheduled thread messages layout: a LinearLayout root containing an included toolbar
 * section and a FrameLayout container. bind looks up the appbar view, wraps it in its own
 * ToolbarBinding, then finds the container, and throws if either id is absent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ActivityScheduledThreadMessagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the nested ToolbarBinding built from the appbar view, not as the view itself.
   */
  @NonNull
  public final ToolbarBinding appbar;

  @NonNull
  public final FrameLayout frameContainer;

  private ActivityScheduledThreadMessagesBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding appbar, @NonNull FrameLayout frameContainer) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.frameContainer = frameContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScheduledThreadMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScheduledThreadMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scheduled_thread_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScheduledThreadMessagesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // The nested bind runs before frame_container is checked. Any exception it throws propagates
      // first, and the missing-id message below is not reached.
      ToolbarBinding binding_appbar = ToolbarBinding.bind(appbar);

      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      return new ActivityScheduledThreadMessagesBinding((LinearLayout) rootView, binding_appbar,
          frameContainer);
    }
    // Only reached via a break. id is then R.id.appbar or R.id.frame_container, whichever lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
