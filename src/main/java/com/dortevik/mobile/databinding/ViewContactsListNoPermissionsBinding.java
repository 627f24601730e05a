/*
 * Binds the view_contacts_list_no_permissions layout: an ImageView, a TextView and a
 * MaterialButton inside a ConstraintLayout root. bind treats the root itself as the
 * contactsNoPermissions view by casting it. It then resolves the three children by id and throws
 * on the first one it cannot find. The result holds the root twice, through getRoot and as
 * contactsNoPermissions, and its fields are final.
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

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class ViewContactsListNoPermissionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, so a change made through either reference, such as visibility,
   * shows on the other.
   */
  @NonNull
  public final ConstraintLayout contactsNoPermissions;

  @NonNull
  public final ImageView contactsNoPermissionsPicture;

  @NonNull
  public final MaterialButton contactsNoPermissionsRequestPermissionsButton;

  @NonNull
  public final TextView contactsNoPermissionsText;

  private ViewContactsListNoPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contactsNoPermissions,
      @NonNull ImageView contactsNoPermissionsPicture,
      @NonNull MaterialButton contactsNoPermissionsRequestPermissionsButton,
      @NonNull TextView contactsNoPermissionsText) {
    this.rootView = rootView;
    this.contactsNoPermissions = contactsNoPermissions;
    this.contactsNoPermissionsPicture = contactsNoPermissionsPicture;
    this.contactsNoPermissionsRequestPermissionsButton = contactsNoPermissionsRequestPermissionsButton;
    this.contactsNoPermissionsText = contactsNoPermissionsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContactsListNoPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContactsListNoPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created without being attached; parent, if given, only supplies layout params
    // for the ConstraintLayout root.
    View root = inflater.inflate(R.layout.view_contacts_list_no_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContactsListNoPermissionsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // This unchecked cast comes first, so a root of another type throws ClassCastException
      // before any child lookup.
      ConstraintLayout contactsNoPermissions = (ConstraintLayout) rootView;

      id = R.id.contacts_no_permissions_picture;
      ImageView contactsNoPermissionsPicture = ViewBindings.findChildViewById(rootView, id);
      if (contactsNoPermissionsPicture == null) {
        break missingId;
      }

      id = R.id.contacts_no_permissions_request_permissions_button;
      // The lookup searches only below rootView, so the button must be a descendant of this
      // layout's root.
      MaterialButton contactsNoPermissionsRequestPermissionsButton = ViewBindings.findChildViewById(rootView, id);
      if (contactsNoPermissionsRequestPermissionsButton == null) {
        break missingId;
      }

      id = R.id.contacts_no_permissions_text;
      TextView contactsNoPermissionsText = ViewBindings.findChildViewById(rootView, id);
      if (contactsNoPermissionsText == null) {
        break missingId;
      }

      // rootView is cast a second time for the rootView field; the first cast already succeeded,
      // so this one cannot fail.
      return new ViewContactsListNoPermissionsBinding((ConstraintLayout) rootView,
          contactsNoPermissions, contactsNoPermissionsPicture,
          contactsNoPermissionsRequestPermissionsButton, contactsNoPermissionsText);
    }
    // id still holds the last value assigned to it, which is the child whose lookup returned null,
    // for example contacts_no_permissions_text when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
