/*
 * Binds the item_popup_select_box layout, a ConstraintLayout holding number, title and unread
 * counter text views, to typed fields. inflate ends in bind, which checks each child in turn and
 * builds the instance only when all three exist. A missing child stops the checks, and a
 * NullPointerException names its id.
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

public final class ItemPopupSelectBoxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView unreadCounter;

  /**
   * Only bind calls this, so no instance is ever built with a null child.
   */
  private ItemPopupSelectBoxBinding(@NonNull ConstraintLayout rootView, @NonNull TextView number,
      @NonNull TextView title, @NonNull TextView unreadCounter) {
    this.rootView = rootView;
    this.number = number;
    this.title = title;
    this.unreadCounter = unreadCounter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopupSelectBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopupSelectBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params. attachToParent then decides whether the
    // view is added.
    View root = inflater.inflate(R.layout.item_popup_select_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopupSelectBoxBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order is number, title, unread_counter. If title and unread_counter are both absent,
    // only title is reported.
    missingId: {
      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unread_counter;
      TextView unreadCounter = ViewBindings.findChildViewById(rootView, id);
      if (unreadCounter == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's root is not a ConstraintLayout.
      return new ItemPopupSelectBoxBinding((ConstraintLayout) rootView, number, title,
          unreadCounter);
    }
    // Gives the exception the resource name, not the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
