/*
 * Gives typed access to the phone-number row layout, with its label texts and its call, fax and
 * message buttons. inflate creates the tree from R.layout.layout_contact_number_item, optionally
 * attaches it, and then calls bind. bind finds seven required children by ID and keeps them in
 * final fields. Every field is checked before construction, so none is null once an instance
 * exists. A missing child ends in a NullPointerException that names its ID.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class LayoutContactNumberItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView blockedNumberLabel;

  /**
   * The view under call_btn must really be a MaterialButton. Otherwise the assignment in bind
   * fails with a ClassCastException before the null check runs.
   */
  @NonNull
  public final MaterialButton callBtn;

  @NonNull
  public final MaterialButton faxBtn;

  @NonNull
  public final MaterialButton messageBtn;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView numberLabel;

  @NonNull
  public final TextView sharedNumberLabel;

  private LayoutContactNumberItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView blockedNumberLabel, @NonNull MaterialButton callBtn,
      @NonNull MaterialButton faxBtn, @NonNull MaterialButton messageBtn, @NonNull TextView number,
      @NonNull TextView numberLabel, @NonNull TextView sharedNumberLabel) {
    this.rootView = rootView;
    this.blockedNumberLabel = blockedNumberLabel;
    this.callBtn = callBtn;
    this.faxBtn = faxBtn;
    this.messageBtn = messageBtn;
    this.number = number;
    this.numberLabel = numberLabel;
    this.sharedNumberLabel = sharedNumberLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutContactNumberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller adds getRoot() to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutContactNumberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView lets the parent supply layout
    // params without the inflater attaching the view. A true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.layout_contact_number_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutContactNumberItemBinding bind(@NonNull View rootView) {
    // Lookups run in field order and id is updated before each one. After a break, id names the
    // view that was not found, and later views are never searched.
    int id;
    missingId: {
      id = R.id.blocked_number_label;
      TextView blockedNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (blockedNumberLabel == null) {
        break missingId;
      }

      id = R.id.call_btn;
      MaterialButton callBtn = ViewBindings.findChildViewById(rootView, id);
      if (callBtn == null) {
        break missingId;
      }

      id = R.id.fax_btn;
      MaterialButton faxBtn = ViewBindings.findChildViewById(rootView, id);
      if (faxBtn == null) {
        break missingId;
      }

      id = R.id.message_btn;
      MaterialButton messageBtn = ViewBindings.findChildViewById(rootView, id);
      if (messageBtn == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.number_label;
      TextView numberLabel = ViewBindings.findChildViewById(rootView, id);
      if (numberLabel == null) {
        break missingId;
      }

      id = R.id.shared_number_label;
      TextView sharedNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (sharedNumberLabel == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new LayoutContactNumberItemBinding((ConstraintLayout) rootView, blockedNumberLabel,
          callBtn, faxBtn, messageBtn, number, numberLabel, sharedNumberLabel);
    }
    // Only a break reaches this point; the resource name makes the message readable instead of a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
