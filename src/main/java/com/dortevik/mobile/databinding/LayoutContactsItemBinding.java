/*
 * Binds a LinearLayout row made of a sort-key TextView and an included layout. The included layout
 * is wrapped in its own LayoutBaseContactsItemBinding. inflate builds
 * R.layout.layout_contacts_item and calls bind. bind finds both children, binds the included view
 * through the nested class, and stores the result. A missing child raises a NullPointerException
 * that names its ID.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutContactsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactSortKey;

  /**
   * Holds a nested binding rather than a view. Fields of the included layout are reached through
   * this object.
   */
  @NonNull
  public final LayoutBaseContactsItemBinding layoutBaseContactsItem;

  private LayoutContactsItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactSortKey,
      @NonNull LayoutBaseContactsItemBinding layoutBaseContactsItem) {
    this.rootView = rootView;
    this.contactSortKey = contactSortKey;
    this.layoutBaseContactsItem = layoutBaseContactsItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutContactsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutContactsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately through addView, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_contacts_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutContactsItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contact_sort_key;
      TextView contactSortKey = ViewBindings.findChildViewById(rootView, id);
      if (contactSortKey == null) {
        break missingId;
      }

      id = R.id.layout_base_contacts_item;
      // Found first as a plain View so the null check can report this ID before the nested bind is
      // attempted.
      View layoutBaseContactsItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutBaseContactsItem == null) {
        break missingId;
      }
      // Exceptions thrown by the nested bind propagate straight out and skip the missing-ID
      // message below.
      LayoutBaseContactsItemBinding binding_layoutBaseContactsItem = LayoutBaseContactsItemBinding.bind(layoutBaseContactsItem);

      // The root must be a LinearLayout for the cast to succeed.
      return new LayoutContactsItemBinding((LinearLayout) rootView, contactSortKey,
          binding_layoutBaseContactsItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
