/*
 * Binds the unavailable parking slot layout to typed references for its icon and name. The child
 * IDs slot_icon and slot_name match those used by the available slot item, so the two bindings
 * expose the same fields over different layout files. bind accepts any ConstraintLayout root that
 * contains both IDs.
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

public final class LayoutItemParkingSlotUnavailableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView slotIcon;

  @NonNull
  public final TextView slotName;

  private LayoutItemParkingSlotUnavailableBinding(@NonNull ConstraintLayout rootView,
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
  public static LayoutItemParkingSlotUnavailableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemParkingSlotUnavailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; when asked, the addView below does, and a null parent then
    // fails.
    View root = inflater.inflate(R.layout.layout_item_parking_slot_unavailable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemParkingSlotUnavailableBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips construction and leaves id on the view that was missing.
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

      return new LayoutItemParkingSlotUnavailableBinding((ConstraintLayout) rootView, slotIcon,
          slotName);
    }
    // The missing ID is reported by resource name, for example package:id/slot_name when only the
    // name view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
