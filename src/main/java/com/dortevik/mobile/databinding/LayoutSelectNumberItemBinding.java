/*
 * Holds typed references to the views of layout_select_number_item: a ConstraintLayout root, four
 * TextViews, two FrameLayout containers and two CheckBoxes. The inflate methods inflate the layout
 * and pass its root to bind; bind can also be called directly on an existing view. bind finds the
 * eight children in a fixed order and builds the binding only when all are present; otherwise it
 * throws a NullPointerException naming the first missing id, so callers never see a partly filled
 * binding.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

/**
 * All fields are final and set once by the private constructor, which only bind calls, so a
 * binding's references never change after creation.
 */
public final class LayoutSelectNumberItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView blockedNumberLabel;

  @NonNull
  public final FrameLayout checkMarkContainer;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView numberLabel;

  @NonNull
  public final FrameLayout numberLabelContainer;

  @NonNull
  public final CheckBox selectNumberCheckbox;

  @NonNull
  public final CheckBox selectNumberRadioButton;

  @NonNull
  public final TextView sharedNumberLabel;

  private LayoutSelectNumberItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView blockedNumberLabel, @NonNull FrameLayout checkMarkContainer,
      @NonNull TextView number, @NonNull TextView numberLabel,
      @NonNull FrameLayout numberLabelContainer, @NonNull CheckBox selectNumberCheckbox,
      @NonNull CheckBox selectNumberRadioButton, @NonNull TextView sharedNumberLabel) {
    this.rootView = rootView;
    this.blockedNumberLabel = blockedNumberLabel;
    this.checkMarkContainer = checkMarkContainer;
    this.number = number;
    this.numberLabel = numberLabel;
    this.numberLabelContainer = numberLabelContainer;
    this.selectNumberCheckbox = selectNumberCheckbox;
    this.selectNumberRadioButton = selectNumberRadioButton;
    this.sharedNumberLabel = sharedNumberLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectNumberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the returned root has no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectNumberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the inflated root is what gets returned and bound,
    // even when a parent is given.
    View root = inflater.inflate(R.layout.layout_select_number_item, parent, false);
    // Attaching is done by hand; a true attachToParent with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectNumberItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labeled block: a failed lookup jumps past the return to the error path; for example, if
    // number_label is absent, the first three lookups succeed, id holds R.id.number_label, and the
    // message ends with that resource name.
    missingId: {
      id = R.id.blocked_number_label;
      TextView blockedNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (blockedNumberLabel == null) {
        break missingId;
      }

      id = R.id.check_mark_container;
      FrameLayout checkMarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkMarkContainer == null) {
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

      id = R.id.number_label_container;
      FrameLayout numberLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (numberLabelContainer == null) {
        break missingId;
      }

      id = R.id.select_number_checkbox;
      CheckBox selectNumberCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (selectNumberCheckbox == null) {
        break missingId;
      }

      id = R.id.select_number_radio_button;
      CheckBox selectNumberRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (selectNumberRadioButton == null) {
        break missingId;
      }

      id = R.id.shared_number_label;
      TextView sharedNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (sharedNumberLabel == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; a different root type throws
      // ClassCastException here.
      return new LayoutSelectNumberItemBinding((ConstraintLayout) rootView, blockedNumberLabel,
          checkMarkContainer, number, numberLabel, numberLabelContainer, selectNumberCheckbox,
          selectNumberRadioButton, sharedNumberLabel);
    }
    // Reached only after a break, with id holding the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
