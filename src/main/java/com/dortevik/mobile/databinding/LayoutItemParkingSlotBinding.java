/*
 * Exposes the icon and name views of a parking slot list item whose root is a ConstraintLayout.
 * inflate builds the layout and passes the root to bind, which finds both views by ID and throws,
 * naming the first one that is absent.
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

public final class LayoutItemParkingSlotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView slotIcon;

  @NonNull
  public final TextView slotName;

  private LayoutItemParkingSlotBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView slotIcon, @NonNull TextView slotName) {
    this.rootView = rootView;
    this.slotIcon = slotIcon;
    this.slotName = slotName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemParkingSlotBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params are derived and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemParkingSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below rather than by the inflater, so the returned
    // root is always the item itself.
    View root = inflater.inflate(R.layout.layout_item_parking_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemParkingSlotBinding bind(@NonNull View rootView) {
    int id;
    // slot_icon is checked before slot_name; if both are missing, only slot_icon is reported.
    missingId: {
      id = R.id.slot_icon;
      ImageView slotIcon = ViewBindings.findChildViewById(rootView, id);
      if (slotIcon == null) {
        break missingId;
      }

      id = R.id.slot_name;
      TextView slotName = ViewBindings.findChildViewById(rootView, id);
      if (slotName == null) {
        break missingId;
      }

      return new LayoutItemParkingSlotBinding((ConstraintLayout) rootView, slotIcon, slotName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
