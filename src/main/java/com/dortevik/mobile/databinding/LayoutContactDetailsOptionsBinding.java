/*
 * Binds the contact details option bar: a ConstraintLayout root with four CustomBadgeButton
 * children for add-contact, edit, favorite and more. The inflate overloads create the view tree
 * and delegate to bind. bind resolves the buttons by id in that order and passes them to the
 * private constructor, so the public fields are all set once a binding exists.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.v2.recent.view.media.CustomBadgeButton;

public final class LayoutContactDetailsOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All four option fields share the CustomBadgeButton type. A layout view with one of these ids
   * but another class fails at runtime when the result is used as this type.
   */
  @NonNull
  public final CustomBadgeButton addContactOption;

  @NonNull
  public final CustomBadgeButton editOption;

  @NonNull
  public final CustomBadgeButton favoriteOption;

  @NonNull
  public final CustomBadgeButton moreOption;

  private LayoutContactDetailsOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomBadgeButton addContactOption, @NonNull CustomBadgeButton editOption,
      @NonNull CustomBadgeButton favoriteOption, @NonNull CustomBadgeButton moreOption) {
    this.rootView = rootView;
    this.addContactOption = addContactOption;
    this.editOption = editOption;
    this.favoriteOption = favoriteOption;
    this.moreOption = moreOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutContactDetailsOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutContactDetailsOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching is done separately below, so passing true with
    // a null parent ends in a NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_contact_details_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutContactDetailsOptionsBinding bind(@NonNull View rootView) {
    int id;
    // The ids are tried in the order add, edit, favorite, more. The first one not found ends the
    // block with id still set to it, which is the only name the exception reports.
    missingId: {
      id = R.id.add_contact_option;
      CustomBadgeButton addContactOption = ViewBindings.findChildViewById(rootView, id);
      if (addContactOption == null) {
        break missingId;
      }

      id = R.id.edit_option;
      CustomBadgeButton editOption = ViewBindings.findChildViewById(rootView, id);
      if (editOption == null) {
        break missingId;
      }

      id = R.id.favorite_option;
      CustomBadgeButton favoriteOption = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOption == null) {
        break missingId;
      }

      id = R.id.more_option;
      CustomBadgeButton moreOption = ViewBindings.findChildViewById(rootView, id);
      if (moreOption == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout after all four buttons were found. Any other root
      // type throws ClassCastException at this point.
      return new LayoutContactDetailsOptionsBinding((ConstraintLayout) rootView, addContactOption,
          editOption, favoriteOption, moreOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
