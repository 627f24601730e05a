/*
 * Binds the state bar shown beneath message rows, exposing its icons, state text and time as typed
 * final fields. The item bindings call bind on their footer view, and the class can also inflate
 * layout_message_state_bar on its own. bind looks up four children by ID and uses the root itself
 * as the container. A binding exists only when all four children are present.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutMessageStateBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icAutoresponse;

  @NonNull
  public final ImageView messageErrorButton;

  @NonNull
  public final TextView messageState;

  /**
   * The same object as rootView. In this layout the container is the root view, not a child.
   */
  @NonNull
  public final LinearLayout messageStateContainer;

  @NonNull
  public final TextView messageTime;

  private LayoutMessageStateBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icAutoresponse, @NonNull ImageView messageErrorButton,
      @NonNull TextView messageState, @NonNull LinearLayout messageStateContainer,
      @NonNull TextView messageTime) {
    this.rootView = rootView;
    this.icAutoresponse = icAutoresponse;
    this.messageErrorButton = messageErrorButton;
    this.messageState = messageState;
    this.messageStateContainer = messageStateContainer;
    this.messageTime = messageTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageStateBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageStateBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation. parent only shapes the layout params until
    // addView runs, and addView needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_message_state_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageStateBarBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Each missing view breaks to the throw below, leaving id set to the lookup that failed.
    missingId: {
      id = R.id.ic_autoresponse;
      ImageView icAutoresponse = ViewBindings.findChildViewById(rootView, id);
      if (icAutoresponse == null) {
        break missingId;
      }

      id = R.id.message_error_button;
      ImageView messageErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (messageErrorButton == null) {
        break missingId;
      }

      id = R.id.message_state;
      TextView messageState = ViewBindings.findChildViewById(rootView, id);
      if (messageState == null) {
        break missingId;
      }

      // No lookup is done here because the container is the root. If bind is handed a footer whose
      // root is not a LinearLayout, this cast throws ClassCastException.
      LinearLayout messageStateContainer = (LinearLayout) rootView;

      id = R.id.message_time;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      return new LayoutMessageStateBarBinding((LinearLayout) rootView, icAutoresponse,
          messageErrorButton, messageState, messageStateContainer, messageTime);
    }
    // The resource name makes the failure message readable, for example naming
    // message_error_button instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
