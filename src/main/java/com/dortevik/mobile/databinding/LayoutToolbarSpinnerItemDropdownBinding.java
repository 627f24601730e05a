/*
 * Gives typed access to the views of a toolbar spinner dropdown row: a folder name text, a count
 * text and the ConstraintLayout root. inflate builds the row and passes it to bind, which finds
 * the two texts by id and throws a NullPointerException naming the first missing one. The root is
 * exposed through getRoot and also as the public relativeLayout2 field.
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

import com.dortevik.mobile.R;

public final class LayoutToolbarSpinnerItemDropdownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView folderName;

  /**
   * The same object as the private root. bind fills it by casting the root view, not through a
   * child lookup.
   */
  @NonNull
  public final ConstraintLayout relativeLayout2;

  @NonNull
  public final TextView vmCount;

  private LayoutToolbarSpinnerItemDropdownBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView folderName, @NonNull ConstraintLayout relativeLayout2,
      @NonNull TextView vmCount) {
    this.rootView = rootView;
    this.folderName = folderName;
    this.relativeLayout2 = relativeLayout2;
    this.vmCount = vmCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarSpinnerItemDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarSpinnerItemDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without being attached to here. A true attachToParent then
    // adds the row to parent, which must not be null in that case.
    View root = inflater.inflate(R.layout.layout_toolbar_spinner_item_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  @NonNull
  public static LayoutToolbarSpinnerItemDropdownBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set just before each lookup, so a break leaves it holding the id that was not found.
    // folder_name is checked before vm_count, so folder_name is the one reported when both are
    // absent.
    missingId: {
      id = R.id.folder_name;
      TextView folderName = ViewBindings.findChildViewById(rootView, id);
      if (folderName == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here, even if vm_count would also be missing.
      ConstraintLayout relativeLayout2 = (ConstraintLayout) rootView;

      id = R.id.vm_count;
      TextView vmCount = ViewBindings.findChildViewById(rootView, id);
      if (vmCount == null) {
        break missingId;
      }

      // The root goes in twice, once as the binding's root and once as relativeLayout2.
      return new LayoutToolbarSpinnerItemDropdownBinding((ConstraintLayout) rootView, folderName,
          relativeLayout2, vmCount);
    }
    // For example, a missing count text produces a message with the full resource name, package
    // then :id/vm_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
