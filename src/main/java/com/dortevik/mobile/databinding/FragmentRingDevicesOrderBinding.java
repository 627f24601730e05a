/*
 * Wraps the ring-devices-order layout, whose root is a SwipeStateRefreshLayout, and gives typed
 * access to its call-screening controls, offline switch, attention row and two-line setting rows.
 * inflate creates the tree detached, optionally attaches it to the given parent, and always ends
 * in bind. bind looks each child up in a fixed order inside a labelled block, and leaving the
 * block early means a required view is missing. refresh and rootView hold the same view, so either
 * can be used to drive the pull-to-refresh state.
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

import com.google.android.material.materialswitch.MaterialSwitch;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextView;

public final class FragmentRingDevicesOrderBinding implements ViewBinding {
  @NonNull
  private final SwipeStateRefreshLayout rootView;

  @NonNull
  public final TextView attention;

  @NonNull
  public final MaterialSwitch callScreening;

  @NonNull
  public final TextView callScreeningDescription;

  @NonNull
  public final ConstraintLayout callScreeningLayout;

  @NonNull
  public final CustomTwoLineTextView callScreeningType;

  @NonNull
  public final CustomTwoLineTextView destination;

  @NonNull
  public final CustomTwoLineTextView externalNumber;

  @NonNull
  public final CustomTwoLineTextView forwardType;

  @NonNull
  public final ImageView icAttention;

  @NonNull
  public final TextView manageDevices;

  @NonNull
  public final MaterialSwitch offlineMode;

  /**
   * Same object as rootView. bind casts the root rather than looking it up, so this field never
   * refers to a nested refresh layout.
   */
  @NonNull
  public final SwipeStateRefreshLayout refresh;

  @NonNull
  public final CustomTwoLineTextView ringFor;

  private FragmentRingDevicesOrderBinding(@NonNull SwipeStateRefreshLayout rootView,
      @NonNull TextView attention, @NonNull MaterialSwitch callScreening,
      @NonNull TextView callScreeningDescription, @NonNull ConstraintLayout callScreeningLayout,
      @NonNull CustomTwoLineTextView callScreeningType, @NonNull CustomTwoLineTextView destination,
      @NonNull CustomTwoLineTextView externalNumber, @NonNull CustomTwoLineTextView forwardType,
      @NonNull ImageView icAttention, @NonNull TextView manageDevices,
      @NonNull MaterialSwitch offlineMode, @NonNull SwipeStateRefreshLayout refresh,
      @NonNull CustomTwoLineTextView ringFor) {
    this.rootView = rootView;
    this.attention = attention;
    this.callScreening = callScreening;
    this.callScreeningDescription = callScreeningDescription;
    this.callScreeningLayout = callScreeningLayout;
    this.callScreeningType = callScreeningType;
    this.destination = destination;
    this.externalNumber = externalNumber;
    this.forwardType = forwardType;
    this.icAttention = icAttention;
    this.manageDevices = manageDevices;
    this.offlineMode = offlineMode;
    this.refresh = refresh;
    this.ringFor = ringFor;
  }

  @Override
  @NonNull
  public SwipeStateRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRingDevicesOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent. A caller that adds it
    // to a container later must accept default params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRingDevicesOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here; attachment, if requested, happens on the next
    // line. This keeps inflate and bind on a single path whether or not the parent is used.
    View root = inflater.inflate(R.layout.fragment_ring_devices_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRingDevicesOrderBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view wins: lookups stop at the first null, and id still holds that view's
    // id for the error message after the block.
    missingId: {
      id = R.id.attention;
      TextView attention = ViewBindings.findChildViewById(rootView, id);
      if (attention == null) {
        break missingId;
      }

      id = R.id.call_screening;
      // findChildViewById is generic and returns whatever view carries the id. If the layout puts
      // a different widget type under call_screening, the assignment throws ClassCastException
      // instead of returning null.
      MaterialSwitch callScreening = ViewBindings.findChildViewById(rootView, id);
      if (callScreening == null) {
        break missingId;
      }

      id = R.id.call_screening_description;
      TextView callScreeningDescription = ViewBindings.findChildViewById(rootView, id);
      if (callScreeningDescription == null) {
        break missingId;
      }

      id = R.id.call_screening_layout;
      ConstraintLayout callScreeningLayout = ViewBindings.findChildViewById(rootView, id);
      if (callScreeningLayout == null) {
        break missingId;
      }

      id = R.id.call_screening_type;
      CustomTwoLineTextView callScreeningType = ViewBindings.findChildViewById(rootView, id);
      if (callScreeningType == null) {
        break missingId;
      }

      id = R.id.destination;
      CustomTwoLineTextView destination = ViewBindings.findChildViewById(rootView, id);
      if (destination == null) {
        break missingId;
      }

      id = R.id.external_number;
      CustomTwoLineTextView externalNumber = ViewBindings.findChildViewById(rootView, id);
      if (externalNumber == null) {
        break missingId;
      }

      id = R.id.forward_type;
      CustomTwoLineTextView forwardType = ViewBindings.findChildViewById(rootView, id);
      if (forwardType == null) {
        break missingId;
      }

      id = R.id.ic_attention;
      ImageView icAttention = ViewBindings.findChildViewById(rootView, id);
      if (icAttention == null) {
        break missingId;
      }

      id = R.id.manage_devices;
      TextView manageDevices = ViewBindings.findChildViewById(rootView, id);
      if (manageDevices == null) {
        break missingId;
      }

      id = R.id.offline_mode;
      MaterialSwitch offlineMode = ViewBindings.findChildViewById(rootView, id);
      if (offlineMode == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps R.id.offline_mode until the next assignment. The cast
      // runs before the ring_for check, so a root of the wrong type throws ClassCastException even
      // when ring_for is also missing.
      SwipeStateRefreshLayout refresh = (SwipeStateRefreshLayout) rootView;

      id = R.id.ring_for;
      CustomTwoLineTextView ringFor = ViewBindings.findChildViewById(rootView, id);
      if (ringFor == null) {
        break missingId;
      }

      // refresh and rootView are passed the same cast root, so both fields alias one view.
      return new FragmentRingDevicesOrderBinding((SwipeStateRefreshLayout) rootView, attention,
          callScreening, callScreeningDescription, callScreeningLayout, callScreeningType,
          destination, externalNumber, forwardType, icAttention, manageDevices, offlineMode,
          refresh, ringFor);
    }
    // getResourceName returns a package:type/entry string. With a missing ring_for, the exception
    // reads "Missing required view with ID: " followed by a name ending in id/ring_for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
