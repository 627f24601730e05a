/*
 * Binds layout_empty_contact_category, a LinearLayout holding a MaterialButton, an ImageView and a
 * TextView. Each inflate overload builds the tree and passes its root to bind. bind resolves
 * contact_list_button, contact_list_icon and contact_list_title in that order. It throws a
 * NullPointerException naming the first absent id, so the returned binding never holds a null
 * view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class LayoutEmptyContactCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as MaterialButton, so the contact_list_button view must be that class or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton contactListButton;

  @NonNull
  public final ImageView contactListIcon;

  @NonNull
  public final TextView contactListTitle;

  private LayoutEmptyContactCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton contactListButton, @NonNull ImageView contactListIcon,
      @NonNull TextView contactListTitle) {
    this.rootView = rootView;
    this.contactListButton = contactListButton;
    this.contactListIcon = contactListIcon;
    this.contactListTitle = contactListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEmptyContactCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEmptyContactCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the addView below does, which throws NullPointerException if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.layout_empty_contact_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmptyContactCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // With contact_list_button and contact_list_title both absent, bind breaks at the button
    // lookup, so contact_list_button is the name reported.
    missingId: {
      id = R.id.contact_list_button;
      MaterialButton contactListButton = ViewBindings.findChildViewById(rootView, id);
      if (contactListButton == null) {
        break missingId;
      }

      id = R.id.contact_list_icon;
      ImageView contactListIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactListIcon == null) {
        break missingId;
      }

      id = R.id.contact_list_title;
      TextView contactListTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactListTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups found views; a root other than a LinearLayout still
      // throws ClassCastException at this cast.
      return new LayoutEmptyContactCategoryBinding((LinearLayout) rootView, contactListButton,
          contactListIcon, contactListTitle);
    }
    // For example "com.dortevik.mobile:id/contact_list_icon" when only the icon is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
