/*
 * Binds the view_chat_contact_selector_item layout: a LinearLayout root with a CheckedTextView,
 * two ImageViews, four TextViews and a nested LinearLayout. Either inflate overload creates the
 * tree and hands it to bind. bind resolves the eight children by id in a fixed order and throws
 * NullPointerException naming the first id it cannot find. A returned binding therefore has every
 * field non-null, and the references stay fixed for its lifetime.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ViewChatContactSelectorItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckedTextView addContactCheckbox;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactNumber;

  @NonNull
  public final TextView contactSortKey;

  /**
   * This view is found by id below the root, so it is a different view from rootView even though
   * both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView phoneType;

  @NonNull
  public final ImageView userPresenceIcon;

  private ViewChatContactSelectorItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckedTextView addContactCheckbox, @NonNull ImageView contactIcon,
      @NonNull TextView contactName, @NonNull TextView contactNumber,
      @NonNull TextView contactSortKey, @NonNull LinearLayout itemContainer,
      @NonNull TextView phoneType, @NonNull ImageView userPresenceIcon) {
    this.rootView = rootView;
    this.addContactCheckbox = addContactCheckbox;
    this.contactIcon = contactIcon;
    this.contactName = contactName;
    this.contactNumber = contactNumber;
    this.contactSortKey = contactSortKey;
    this.itemContainer = itemContainer;
    this.phoneType = phoneType;
    this.userPresenceIcon = userPresenceIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatContactSelectorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatContactSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is created detached, and parent, when non-null, only provides layout params. If
    // attachToParent is true the row is added at once, and parent must then not be null.
    View root = inflater.inflate(R.layout.view_chat_contact_selector_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatContactSelectorItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.add_contact_checkbox;
      // If rootView is not a ViewGroup, ViewBindings.findChildViewById returns null for every id,
      // so the exception names add_contact_checkbox.
      CheckedTextView addContactCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (addContactCheckbox == null) {
        break missingId;
      }

      id = R.id.contact_icon;
      // contact_icon and user_presence_icon are the same R.id values that the search result item
      // uses; each lookup is scoped to this rootView, so the two layouts never clash.
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_number;
      TextView contactNumber = ViewBindings.findChildViewById(rootView, id);
      if (contactNumber == null) {
        break missingId;
      }

      id = R.id.contact_sort_key;
      TextView contactSortKey = ViewBindings.findChildViewById(rootView, id);
      if (contactSortKey == null) {
        break missingId;
      }

      id = R.id.item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.phone_type;
      TextView phoneType = ViewBindings.findChildViewById(rootView, id);
      if (phoneType == null) {
        break missingId;
      }

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all eight lookups, so a root of another type throws
      // ClassCastException only at this point.
      return new ViewChatContactSelectorItemBinding((LinearLayout) rootView, addContactCheckbox,
          contactIcon, contactName, contactNumber, contactSortKey, itemContainer, phoneType,
          userPresenceIcon);
    }
    // For example, if only contact_number is missing, the three views before it were found and the
    // message ends with the resource name for contact_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
