/*
 * Binds the search_contact_result_item layout, exposing two ImageViews and two TextViews beneath a
 * ConstraintLayout root. inflate creates the tree and hands it to bind. bind resolves the four
 * children by id in declaration order. It then either builds the binding or throws
 * NullPointerException naming the first id it could not find. Instances do no work beyond holding
 * these references.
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

public final class SearchContactResultItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final ImageView userPresenceIcon;

  private SearchContactResultItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactIcon, @NonNull TextView contactName, @NonNull TextView phoneNumber,
      @NonNull ImageView userPresenceIcon) {
    this.rootView = rootView;
    this.contactIcon = contactIcon;
    this.contactName = contactName;
    this.phoneNumber = phoneNumber;
    this.userPresenceIcon = userPresenceIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchContactResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchContactResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent as false leaves adding the row to whoever owns parent; passing true
    // adds it at once through addView.
    View root = inflater.inflate(R.layout.search_contact_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchContactResultItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The id lookup searches only the descendants of rootView, so a view with the same
      // contact_icon id elsewhere in the window is never picked up.
      id = R.id.contact_icon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.phone_number;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs last, so a root of the wrong type only fails after all four
      // children have been found.
      return new SearchContactResultItemBinding((ConstraintLayout) rootView, contactIcon,
          contactName, phoneNumber, userPresenceIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
