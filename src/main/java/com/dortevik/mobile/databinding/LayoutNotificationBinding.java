/*
 * Binds the notification layout, a LinearLayout root with six children: an end-call ImageButton,
 * two ImageViews, two TextViews and a Chronometer. inflate builds the view tree and passes it to
 * bind. bind finds each child by id in field order and stops at the first absent one with a
 * NullPointerException that names that id. The fields are final, so each binding refers to exactly
 * one inflated tree.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutNotificationBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout; getRoot returns this same reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton endCall;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView lineView;

  @NonNull
  public final TextView name;

  @NonNull
  public final Chronometer notifChronometer;

  @NonNull
  public final TextView state;

  private LayoutNotificationBinding(@NonNull LinearLayout rootView, @NonNull ImageButton endCall,
      @NonNull ImageView image, @NonNull ImageView lineView, @NonNull TextView name,
      @NonNull Chronometer notifChronometer, @NonNull TextView state) {
    this.rootView = rootView;
    this.endCall = endCall;
    this.image = image;
    this.lineView = lineView;
    this.name = name;
    this.notifChronometer = notifChronometer;
    this.state = state;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent, so nothing is attached and no parent
    // layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build layout params; the add below needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before every lookup, so after a break it names the view that was not found;
    // with end_call present and image absent, the message names image.
    missingId: {
      id = R.id.end_call;
      ImageButton endCall = ViewBindings.findChildViewById(rootView, id);
      if (endCall == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.line_view;
      ImageView lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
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

      // A root that is not a LinearLayout throws ClassCastException here, after all six children
      // were found.
      return new LayoutNotificationBinding((LinearLayout) rootView, endCall, image, lineView, name,
          notifChronometer, state);
    }
    // The name is looked up through the root's Resources, so the message carries the
    // package-qualified id name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
