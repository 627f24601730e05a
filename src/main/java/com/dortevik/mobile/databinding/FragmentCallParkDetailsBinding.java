/*
 * Gives typed access to the call park detail layout. bind resolves the call button, the contact
 * name and four CallParkInfoItem rows by ID, returning a holder or throwing for the first missing
 * one. inflate builds the tree from the layout resource before binding it. The root LinearLayout
 * is reachable only through getRoot.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.keypad.callpark.detail.view.CallParkInfoItem;

public final class FragmentCallParkDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton call;

  @NonNull
  public final CallParkInfoItem callerNumber;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final CallParkInfoItem duration;

  @NonNull
  public final CallParkInfoItem parkedBy;

  @NonNull
  public final CallParkInfoItem spot;

  /**
   * callerNumber, duration, parkedBy and spot share the type CallParkInfoItem, so their order here
   * and at the call in bind must match. Otherwise rows go into the wrong fields without a compile
   * error.
   */
  private FragmentCallParkDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton call, @NonNull CallParkInfoItem callerNumber,
      @NonNull TextView contactName, @NonNull CallParkInfoItem duration,
      @NonNull CallParkInfoItem parkedBy, @NonNull CallParkInfoItem spot) {
    this.rootView = rootView;
    this.call = call;
    this.callerNumber = callerNumber;
    this.contactName = contactName;
    this.duration = duration;
    this.parkedBy = parkedBy;
    this.spot = spot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallParkDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallParkDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind gets the layout root. With attachToParent true, a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_call_park_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallParkDetailsBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its ID for the error below.
    int id;
    // On a break, id holds the failing lookup's ID. For example, a missing parked_by leaves spot
    // unchecked, and the message names parked_by.
    missingId: {
      id = R.id.call;
      MaterialButton call = ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      id = R.id.caller_number;
      CallParkInfoItem callerNumber = ViewBindings.findChildViewById(rootView, id);
      if (callerNumber == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.duration;
      CallParkInfoItem duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.parked_by;
      CallParkInfoItem parkedBy = ViewBindings.findChildViewById(rootView, id);
      if (parkedBy == null) {
        break missingId;
      }

      id = R.id.spot;
      CallParkInfoItem spot = ViewBindings.findChildViewById(rootView, id);
      if (spot == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all six lookups succeed, so a root of another class
      // throws ClassCastException rather than the missing-view error.
      return new FragmentCallParkDetailsBinding((LinearLayout) rootView, call, callerNumber,
          contactName, duration, parkedBy, spot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
