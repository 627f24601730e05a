/*
 * Gives typed access to the contact list row layout. inflate builds the view tree from
 * R.layout.layout_contact_list_item and passes its root to bind. bind looks up seven required
 * child views by ID and stores them, with the ConstraintLayout root, in final fields. Callers can
 * inflate a new row or bind a view they already have, and then reach each child through a field
 * instead of searching again. If any child is absent, binding stops with a NullPointerException
 * that names the first missing ID.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutContactListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView companyContactName;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final TextView extensionNumber;

  @NonNull
  public final TextView inCallPresenceText;

  @NonNull
  public final LinearLayout statusContainer;

  @NonNull
  public final ImageView userPresenceIcon;

  @NonNull
  public final TextView userPresenceText;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private LayoutContactListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView companyContactName, @NonNull ImageView contactImage,
      @NonNull TextView extensionNumber, @NonNull TextView inCallPresenceText,
      @NonNull LinearLayout statusContainer, @NonNull ImageView userPresenceIcon,
      @NonNull TextView userPresenceText) {
    this.rootView = rootView;
    this.companyContactName = companyContactName;
    this.contactImage = contactImage;
    this.extensionNumber = extensionNumber;
    this.inCallPresenceText = inCallPresenceText;
    this.statusContainer = statusContainer;
    this.userPresenceIcon = userPresenceIcon;
    this.userPresenceText = userPresenceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutContactListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, so the parent is used only to build layout params. Attaching
    // happens below through addView, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_contact_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutContactListItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup. A null result leaves the labelled block with id still holding
    // that view's ID, so the exception names the first gap in lookup order. For example, if
    // company_contact_name exists but contact_image does not, the message names contact_image.
    int id;
    missingId: {
      id = R.id.company_contact_name;
      TextView companyContactName = ViewBindings.findChildViewById(rootView, id);
      if (companyContactName == null) {
        break missingId;
      }

      id = R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.extension_number;
      TextView extensionNumber = ViewBindings.findChildViewById(rootView, id);
      if (extensionNumber == null) {
        break missingId;
      }

      id = R.id.in_call_presence_text;
      TextView inCallPresenceText = ViewBindings.findChildViewById(rootView, id);
      if (inCallPresenceText == null) {
        break missingId;
      }

      id = R.id.status_container;
      LinearLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      id = R.id.user_presence_text;
      TextView userPresenceText = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type ends in a
      // ClassCastException, not the missing-ID error.
      return new LayoutContactListItemBinding((ConstraintLayout) rootView, companyContactName,
          contactImage, extensionNumber, inCallPresenceText, statusContainer, userPresenceIcon,
          userPresenceText);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
