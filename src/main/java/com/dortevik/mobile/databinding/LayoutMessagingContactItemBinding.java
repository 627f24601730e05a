/*
 * Binds a contact row used in messaging and exposes its icon, name, number, sort key, container
 * and phone type as typed final fields. inflate inflates layout_messaging_contact_item and calls
 * bind. bind looks up six children by ID in order and constructs the binding only when all are
 * found. Unlike the state bar, the item container here is a separate child found by ID, not the
 * root view.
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

public final class LayoutMessagingContactItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactNumber;

  @NonNull
  public final TextView contactSortKey;

  /**
   * A child view found by ID, separate from rootView, even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView phoneType;

  private LayoutMessagingContactItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView contactIcon, @NonNull TextView contactName,
      @NonNull TextView contactNumber, @NonNull TextView contactSortKey,
      @NonNull LinearLayout itemContainer, @NonNull TextView phoneType) {
    this.rootView = rootView;
    this.contactIcon = contactIcon;
    this.contactName = contactName;
    this.contactNumber = contactNumber;
    this.contactSortKey = contactSortKey;
    this.itemContainer = itemContainer;
    this.phoneType = phoneType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessagingContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessagingContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation. parent only shapes layout params, and the
    // manual addView needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_messaging_contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessagingContactItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Each null lookup breaks to the throw below, with id naming the view that was not found.
    missingId: {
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
      // The lookup is generic, so a view with this ID that is not a LinearLayout fails at this
      // assignment with ClassCastException.
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.phone_type;
      TextView phoneType = ViewBindings.findChildViewById(rootView, id);
      if (phoneType == null) {
        break missingId;
      }

      // The root is cast, not looked up. A layout whose root is not a LinearLayout fails here.
      return new LayoutMessagingContactItemBinding((LinearLayout) rootView, contactIcon,
          contactName, contactNumber, contactSortKey, itemContainer, phoneType);
    }
    // The resource name, for example the one for phone_type, makes the exception identify the
    // missing view rather than show a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
