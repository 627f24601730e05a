/*
 * Binds the bulk contact item, a LinearLayout holding a check icon, a contact icon and a contact
 * name. inflate produces the root without attaching it, adds it to the parent when asked, and
 * passes it to bind. bind resolves the three children by id and fails with a NullPointerException
 * naming the first missing one.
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

public final class BulkContactItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView contactName;

  private BulkContactItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkIcon,
      @NonNull ImageView contactIcon, @NonNull TextView contactName) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.contactIcon = contactIcon;
    this.contactName = contactName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BulkContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached, with its XML layout params not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BulkContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bulk_contact_item, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BulkContactItemBinding bind(@NonNull View rootView) {
    // Breaks out to the error path at the first missing view.
    int id;
    // Lookups run check_icon, contact_icon, contact_name in that order; id keeps the value of the
    // one that failed.
    missingId: {
      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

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

      // The cast requires the item's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new BulkContactItemBinding((LinearLayout) rootView, checkIcon, contactIcon,
          contactName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
