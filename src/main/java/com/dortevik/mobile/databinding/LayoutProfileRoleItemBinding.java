/*
 * Holds typed references to the views of the layout_profile_role_item layout: a ConstraintLayout
 * root and eight child views found by id. Callers either inflate the layout through one of the two
 * inflate methods, both of which end in bind, or call bind on a view they already have. bind looks
 * up each child in a fixed order and either returns a fully populated binding or throws a
 * NullPointerException naming the first id it could not find, so a returned binding never holds a
 * null child.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

/**
 * Instances come only from bind, after every child has been found, and all fields are final, so
 * the references stay fixed for the life of the binding.
 */
public final class LayoutProfileRoleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appType;

  @NonNull
  public final ImageView infoOption;

  @NonNull
  public final MaterialButton openOption;

  @NonNull
  public final TextView roleAccountName;

  @NonNull
  public final TextView roleDescription;

  @NonNull
  public final ImageView roleIcon;

  @NonNull
  public final CardView roleIconContainer;

  @NonNull
  public final TextView roleLoggedIn;

  private LayoutProfileRoleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appType, @NonNull ImageView infoOption,
      @NonNull MaterialButton openOption, @NonNull TextView roleAccountName,
      @NonNull TextView roleDescription, @NonNull ImageView roleIcon,
      @NonNull CardView roleIconContainer, @NonNull TextView roleLoggedIn) {
    this.rootView = rootView;
    this.appType = appType;
    this.infoOption = infoOption;
    this.openOption = openOption;
    this.roleAccountName = roleAccountName;
    this.roleDescription = roleDescription;
    this.roleIcon = roleIcon;
    this.roleIconContainer = roleIconContainer;
    this.roleLoggedIn = roleLoggedIn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProfileRoleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a parent and is not
    // attached; the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProfileRoleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from it
    // without adding the view, and the inflated root, not the parent, is returned for bind.
    View root = inflater.inflate(R.layout.layout_profile_role_item, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProfileRoleItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labeled block: a failed lookup breaks out to the error path with id still holding the
    // failing id; for example, if info_option is absent, id equals R.id.info_option and the six
    // later lookups are skipped.
    missingId: {
      id = R.id.app_type;
      TextView appType = ViewBindings.findChildViewById(rootView, id);
      if (appType == null) {
        break missingId;
      }

      id = R.id.info_option;
      ImageView infoOption = ViewBindings.findChildViewById(rootView, id);
      if (infoOption == null) {
        break missingId;
      }

      id = R.id.open_option;
      MaterialButton openOption = ViewBindings.findChildViewById(rootView, id);
      if (openOption == null) {
        break missingId;
      }

      id = R.id.role_account_name;
      TextView roleAccountName = ViewBindings.findChildViewById(rootView, id);
      if (roleAccountName == null) {
        break missingId;
      }

      id = R.id.role_description;
      TextView roleDescription = ViewBindings.findChildViewById(rootView, id);
      if (roleDescription == null) {
        break missingId;
      }

      id = R.id.role_icon;
      ImageView roleIcon = ViewBindings.findChildViewById(rootView, id);
      if (roleIcon == null) {
        break missingId;
      }

      id = R.id.role_icon_container;
      CardView roleIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (roleIconContainer == null) {
        break missingId;
      }

      id = R.id.role_logged_in;
      TextView roleLoggedIn = ViewBindings.findChildViewById(rootView, id);
      if (roleLoggedIn == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new LayoutProfileRoleItemBinding((ConstraintLayout) rootView, appType, infoOption,
          openOption, roleAccountName, roleDescription, roleIcon, roleIconContainer,
          roleLoggedIn);
    }
    // Reached only through a break; getResourceName turns the failing numeric id into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
