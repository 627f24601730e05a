/*
 * Binds one contact category row: a LinearLayout root with a category icon, a category name and a
 * move icon. bind finds the three ids in order and returns a binding with all of them, or throws
 * with the first missing id's resource name. inflate always ends in bind.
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

import com.dortevik.mobile.R;

public final class ItemContactCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactCategoryIcon;

  @NonNull
  public final TextView contactCategoryName;

  @NonNull
  public final ImageView moveIcon;

  private ItemContactCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView contactCategoryIcon, @NonNull TextView contactCategoryName,
      @NonNull ImageView moveIcon) {
    this.rootView = rootView;
    this.contactCategoryIcon = contactCategoryIcon;
    this.contactCategoryName = contactCategoryName;
    this.moveIcon = moveIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params, while addView below attaches it only when
    // requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_contact_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contact_category_icon;
      ImageView contactCategoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactCategoryIcon == null) {
        break missingId;
      }

      id = R.id.contact_category_name;
      TextView contactCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (contactCategoryName == null) {
        break missingId;
      }

      // move_icon is the last check. If it alone is missing, icon and name resolve first, and id
      // is R.id.move_icon when the break fires.
      id = R.id.move_icon;
      ImageView moveIcon = ViewBindings.findChildViewById(rootView, id);
      if (moveIcon == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new ItemContactCategoryBinding((LinearLayout) rootView, contactCategoryIcon,
          contactCategoryName, moveIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of building a binding with a null field, so the public fields never hold
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
