/*
 * Binds the incoming call notification layout, a LinearLayout root with eight children: three
 * Buttons, an ImageView, three TextViews and a Chronometer. Both inflate overloads inflate the
 * layout and pass the root to bind. bind resolves the ids in field order and builds the binding
 * only when all eight are present. A missing view ends the lookup at once with a
 * NullPointerException that names it.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutNotificationIncomingCallBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout; getRoot hands back this same reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button acceptAndHoldCall;

  @NonNull
  public final Button acceptCall;

  /**
   * Typed Button here, while LayoutNotificationBinding types its end_call field as ImageButton, so
   * code that handles both bindings cannot treat the two endCall fields as one type.
   */
  @NonNull
  public final Button endCall;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final Chronometer notifChronometer;

  @NonNull
  public final TextView state;

  @NonNull
  public final TextView whoCallNameView;

  private LayoutNotificationIncomingCallBinding(@NonNull LinearLayout rootView,
      @NonNull Button acceptAndHoldCall, @NonNull Button acceptCall, @NonNull Button endCall,
      @NonNull ImageView image, @NonNull TextView name, @NonNull Chronometer notifChronometer,
      @NonNull TextView state, @NonNull TextView whoCallNameView) {
    this.rootView = rootView;
    this.acceptAndHoldCall = acceptAndHoldCall;
    this.acceptCall = acceptCall;
    this.endCall = endCall;
    this.image = image;
    this.name = name;
    this.notifChronometer = notifChronometer;
    this.state = state;
    this.whoCallNameView = whoCallNameView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationIncomingCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so root-level layout params are not resolved
    // against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false in the inflater call, so the caller's flag alone decides the
    // addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_notification_incoming_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationIncomingCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in declaration order and each one first records its id, so when several views
    // are absent only the earliest, such as accept_and_hold_call before accept_call, is reported.
    missingId: {
      id = R.id.accept_and_hold_call;
      Button acceptAndHoldCall = ViewBindings.findChildViewById(rootView, id);
      if (acceptAndHoldCall == null) {
        break missingId;
      }

      id = R.id.accept_call;
      Button acceptCall = ViewBindings.findChildViewById(rootView, id);
      if (acceptCall == null) {
        break missingId;
      }

      id = R.id.end_call;
      Button endCall = ViewBindings.findChildViewById(rootView, id);
      if (endCall == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.notif_chronometer;
      Chronometer notifChronometer = ViewBindings.findChildViewById(rootView, id);
      if (notifChronometer == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.who_call_name_view;
      TextView whoCallNameView = ViewBindings.findChildViewById(rootView, id);
      if (whoCallNameView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException at this cast.
      return new LayoutNotificationIncomingCallBinding((LinearLayout) rootView, acceptAndHoldCall,
          acceptCall, endCall, image, name, notifChronometer, state, whoCallNameView);
    }
    // Example message: "Missing required view with ID: " followed by a name like
    // com.dortevik.mobile:id/accept_call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
