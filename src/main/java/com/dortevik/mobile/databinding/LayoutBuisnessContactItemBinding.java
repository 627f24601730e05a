/*
 * Binds a list-item layout with a ConstraintLayout root to its image and name views. inflate
 * builds the tree from R.layout.layout_buisness_contact_item and hands it to bind. bind either
 * returns a binding with both views or throws naming the first one it could not find.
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

public final class LayoutBuisnessContactItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView businessContactImage;

  @NonNull
  public final TextView businessContactName;

  /**
   * Private, so every instance comes through bind with both views checked as non-null.
   */
  private LayoutBuisnessContactItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView businessContactImage, @NonNull TextView businessContactName) {
    this.rootView = rootView;
    this.businessContactImage = businessContactImage;
    this.businessContactName = businessContactName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBuisnessContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params here. Attaching is left to addView, so the inflater
   * returns the item root itself for bind.
   */
  @NonNull
  public static LayoutBuisnessContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_buisness_contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBuisnessContactItemBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing child view.
    int id;
    // Unlike the bottom-sheet bindings, the root is not cast until the constructor call. A root of
    // the wrong type that still contains both ids passes every lookup and then fails with
    // ClassCastException.
    missingId: {
      id = R.id.business_contact_image;
      ImageView businessContactImage = ViewBindings.findChildViewById(rootView, id);
      if (businessContactImage == null) {
        break missingId;
      }

      // Example: if business_contact_image exists but this id does not, id still holds
      // R.id.business_contact_name when the block is left, and the error names that view.
      id = R.id.business_contact_name;
      TextView businessContactName = ViewBindings.findChildViewById(rootView, id);
      if (businessContactName == null) {
        break missingId;
      }

      return new LayoutBuisnessContactItemBinding((ConstraintLayout) rootView, businessContactImage,
          businessContactName);
    }
    // The numeric id is turned into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
