/*
 * Gives typed access to the views of a device rule list item whose root is a
 * CustomExpandableLayout: the title row, the ring time field, the delete control and a nested
 * RecyclerView of devices. The inflate overloads create the layout and pass its root to bind. bind
 * resolves every child by ID, stops at the first absent one and throws, naming it. The
 * expandLayout field and getRoot return the same root object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomExpandableLayout;
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextView;

public final class LayoutItemDeviceRuleBinding implements ViewBinding {
  @NonNull
  private final CustomExpandableLayout rootView;

  @NonNull
  public final TextView deleteRule;

  @NonNull
  public final RecyclerView devicesList;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final CustomExpandableLayout expandLayout;

  @NonNull
  public final ImageView moveIcon;

  @NonNull
  public final CustomTwoLineTextView ringTime;

  @NonNull
  public final TextView rule;

  @NonNull
  public final LinearLayout titleLayout;

  private LayoutItemDeviceRuleBinding(@NonNull CustomExpandableLayout rootView,
      @NonNull TextView deleteRule, @NonNull RecyclerView devicesList,
      @NonNull ImageView expandIcon, @NonNull CustomExpandableLayout expandLayout,
      @NonNull ImageView moveIcon, @NonNull CustomTwoLineTextView ringTime, @NonNull TextView rule,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.deleteRule = deleteRule;
    this.devicesList = devicesList;
    this.expandIcon = expandIcon;
    this.expandLayout = expandLayout;
    this.moveIcon = moveIcon;
    this.ringTime = ringTime;
    this.rule = rule;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public CustomExpandableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemDeviceRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the item detached, with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemDeviceRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the root is added manually, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_device_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemDeviceRuleBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it naming the child that was not
    // found.
    missingId: {
      id = R.id.delete_rule;
      TextView deleteRule = ViewBindings.findChildViewById(rootView, id);
      if (deleteRule == null) {
        break missingId;
      }

      id = R.id.devices_list;
      RecyclerView devicesList = ViewBindings.findChildViewById(rootView, id);
      if (devicesList == null) {
        break missingId;
      }

      id = R.id.expand_icon;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      // The expandLayout reference is the root itself, taken by a cast rather than looked up. This
      // step leaves id unchanged and cannot fail the missing-view check, though a root of another
      // type throws a ClassCastException here.
      CustomExpandableLayout expandLayout = (CustomExpandableLayout) rootView;

      id = R.id.move_icon;
      ImageView moveIcon = ViewBindings.findChildViewById(rootView, id);
      if (moveIcon == null) {
        break missingId;
      }

      id = R.id.ring_time;
      CustomTwoLineTextView ringTime = ViewBindings.findChildViewById(rootView, id);
      if (ringTime == null) {
        break missingId;
      }

      id = R.id.rule;
      TextView rule = ViewBindings.findChildViewById(rootView, id);
      if (rule == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      return new LayoutItemDeviceRuleBinding((CustomExpandableLayout) rootView, deleteRule,
          devicesList, expandIcon, expandLayout, moveIcon, ringTime, rule, titleLayout);
    }
    // Example: if delete_rule, devices_list and expand_icon resolve but move_icon does not, the
    // message reports the move_icon resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
