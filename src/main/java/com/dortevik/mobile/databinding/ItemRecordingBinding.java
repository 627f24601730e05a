/*
 * Binds the item_recording layout to typed references for two images and two text views inside a
 * ConstraintLayout root. inflate builds the view tree and calls bind. bind finds cc_icon, marker,
 * name and time in that order and constructs the binding only if all are present. Otherwise it
 * throws, naming the first id it could not resolve.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ItemRecordingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ccIcon;

  @NonNull
  public final ImageView marker;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView time;

  /**
   * Private, so an instance exists only after bind has checked all four children.
   */
  private ItemRecordingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ccIcon,
      @NonNull ImageView marker, @NonNull TextView name, @NonNull TextView time) {
    this.rootView = rootView;
    this.ccIcon = ccIcon;
    this.marker = marker;
    this.name = name;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the explicit addView below, not by the inflater, which only uses the
    // parent for layout params. A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If marker and time are both missing, the block breaks at marker, and only that name reaches
    // the message.
    missingId: {
      id = R.id.cc_icon;
      ImageView ccIcon = ViewBindings.findChildViewById(rootView, id);
      if (ccIcon == null) {
        break missingId;
      }

      id = R.id.marker;
      ImageView marker = ViewBindings.findChildViewById(rootView, id);
      if (marker == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemRecordingBinding((ConstraintLayout) rootView, ccIcon, marker, name, time);
    }
    // Turns the failing id into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
