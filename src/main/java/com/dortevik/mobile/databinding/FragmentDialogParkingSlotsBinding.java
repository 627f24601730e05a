/*
 * Binds the views of the parking slots dialog layout to typed fields, so callers can reach them
 * without their own lookups. Callers either inflate the layout through one of the two inflate
 * methods or pass an already inflated root to bind. Both paths end in bind, which finds ten child
 * views by id and passes them, with the root, to the private constructor. Every reference is kept
 * in a final field, so the set of views is fixed once bind returns. A missing view stops
 * construction with an exception naming its id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentDialogParkingSlotsBinding implements ViewBinding {
  /**
   * getRoot returns this same view that was passed to bind, typed as the layout's root class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBs;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final EditText editParkNum;

  @NonNull
  public final ProgressBar loadingIcon;

  @NonNull
  public final TextView parkCallButton;

  @NonNull
  public final RecyclerView parkingSlotsList;

  @NonNull
  public final TextView parkingSlotsTitle;

  @NonNull
  public final Group successfulStateGroup;

  @NonNull
  public final RecyclerView unavailableParkingSlotsList;

  @NonNull
  public final TextView unavailableParkingSlotsTitle;

  private FragmentDialogParkingSlotsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeBs, @NonNull ImageView editIcon, @NonNull EditText editParkNum,
      @NonNull ProgressBar loadingIcon, @NonNull TextView parkCallButton,
      @NonNull RecyclerView parkingSlotsList, @NonNull TextView parkingSlotsTitle,
      @NonNull Group successfulStateGroup, @NonNull RecyclerView unavailableParkingSlotsList,
      @NonNull TextView unavailableParkingSlotsTitle) {
    this.rootView = rootView;
    this.closeBs = closeBs;
    this.editIcon = editIcon;
    this.editParkNum = editParkNum;
    this.loadingIcon = loadingIcon;
    this.parkCallButton = parkCallButton;
    this.parkingSlotsList = parkingSlotsList;
    this.parkingSlotsTitle = parkingSlotsTitle;
    this.successfulStateGroup = successfulStateGroup;
    this.unavailableParkingSlotsList = unavailableParkingSlotsList;
    this.unavailableParkingSlotsTitle = unavailableParkingSlotsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogParkingSlotsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is left unattached,
    // so the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogParkingSlotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout parameters. Attaching
    // happens by hand in addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_dialog_parking_slots, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogParkingSlotsBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order, so only the first absent view is reported. For example,
      // if edit_park_num and loading_icon are both missing, the break at the edit_park_num check
      // leaves id at R.id.edit_park_num, and loading_icon is never searched.
      id = R.id.close_bs;
      ImageView closeBs = ViewBindings.findChildViewById(rootView, id);
      if (closeBs == null) {
        break missingId;
      }

      id = R.id.edit_icon;
      ImageView editIcon = ViewBindings.findChildViewById(rootView, id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.edit_park_num;
      EditText editParkNum = ViewBindings.findChildViewById(rootView, id);
      if (editParkNum == null) {
        break missingId;
      }

      id = R.id.loading_icon;
      ProgressBar loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.park_call_button;
      TextView parkCallButton = ViewBindings.findChildViewById(rootView, id);
      if (parkCallButton == null) {
        break missingId;
      }

      id = R.id.parking_slots_list;
      RecyclerView parkingSlotsList = ViewBindings.findChildViewById(rootView, id);
      if (parkingSlotsList == null) {
        break missingId;
      }

      id = R.id.parking_slots_title;
      TextView parkingSlotsTitle = ViewBindings.findChildViewById(rootView, id);
      if (parkingSlotsTitle == null) {
        break missingId;
      }

      id = R.id.successful_state_group;
      Group successfulStateGroup = ViewBindings.findChildViewById(rootView, id);
      if (successfulStateGroup == null) {
        break missingId;
      }

      id = R.id.unavailable_parking_slots_list;
      RecyclerView unavailableParkingSlotsList = ViewBindings.findChildViewById(rootView, id);
      if (unavailableParkingSlotsList == null) {
        break missingId;
      }

      id = R.id.unavailable_parking_slots_title;
      TextView unavailableParkingSlotsTitle = ViewBindings.findChildViewById(rootView, id);
      if (unavailableParkingSlotsTitle == null) {
        break missingId;
      }

      // This is reached only when all ten lookups returned non-null. The cast assumes the layout's
      // root is a ConstraintLayout and fails with ClassCastException otherwise.
      return new FragmentDialogParkingSlotsBinding((ConstraintLayout) rootView, closeBs, editIcon,
          editParkNum, loadingIcon, parkCallButton, parkingSlotsList, parkingSlotsTitle,
          successfulStateGroup, unavailableParkingSlotsList, unavailableParkingSlotsTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in something like id/edit_park_num rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and of both inflate methods never
    // receive a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
