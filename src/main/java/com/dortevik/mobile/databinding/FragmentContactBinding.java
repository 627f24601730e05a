/*
 * Links the fragment_contact layout to a typed object holding its KeyboardStateLayout root, a
 * TextView, an ImageView, a ListView and a nested binding for an included no-permissions view.
 * inflate inflates without attaching, optionally adds the root to the parent, then calls bind.
 * bind looks each child up in a fixed order, stops at the first missing one and throws a
 * NullPointerException naming it, and only builds the binding when all four are found.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.KeyboardStateLayout;

public final class FragmentContactBinding implements ViewBinding {
  @NonNull
  private final KeyboardStateLayout rootView;

  @NonNull
  public final TextView businessContactsChooseMessage;

  @NonNull
  public final ImageView personalContactsEmpty;

  @NonNull
  public final ListView personalContactsListView;

  /**
   * Not a view but the binding of a nested layout, so that layout's children are reached through
   * this object.
   */
  @NonNull
  public final ViewContactsListNoPermissionsBinding personalContactsNoPermissionsView;

  private FragmentContactBinding(@NonNull final KeyboardStateLayout rootView,
      @NonNull final TextView businessContactsChooseMessage,
      @NonNull final ImageView personalContactsEmpty, @NonNull final ListView personalContactsListView,
      @NonNull final ViewContactsListNoPermissionsBinding personalContactsNoPermissionsView) {
    this.rootView = rootView;
    this.businessContactsChooseMessage = businessContactsChooseMessage;
    this.personalContactsEmpty = personalContactsEmpty;
    this.personalContactsListView = personalContactsListView;
    this.personalContactsNoPermissionsView = personalContactsNoPermissionsView;
  }

  @Override
  @NonNull
  public KeyboardStateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; the manual addView below
    // then needs a non-null parent whenever attachToParent is true.
    final View root = inflater.inflate(R.layout.fragment_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactBinding bind(@NonNull final View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.business_contacts_choose_message;
      final TextView businessContactsChooseMessage = ViewBindings.findChildViewById(rootView, id);
      if (businessContactsChooseMessage == null) {
        break missingId;
      }

      id = R.id.personal_contacts_empty;
      final ImageView personalContactsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (personalContactsEmpty == null) {
        break missingId;
      }

      id = R.id.personal_contacts_list_view;
      final ListView personalContactsListView = ViewBindings.findChildViewById(rootView, id);
      if (personalContactsListView == null) {
        break missingId;
      }

      // Found first as a plain View and then wrapped by the nested binding class below.
      id = R.id.personal_contacts_no_permissions_view;
      final View personalContactsNoPermissionsView = ViewBindings.findChildViewById(rootView, id);
      if (personalContactsNoPermissionsView == null) {
        break missingId;
      }
      // This nested bind runs only after every other lookup here succeeded, so an earlier missing
      // id is reported first.
      final ViewContactsListNoPermissionsBinding binding_personalContactsNoPermissionsView = ViewContactsListNoPermissionsBinding.bind(personalContactsNoPermissionsView);

      // Casting rootView throws ClassCastException if the root is not a KeyboardStateLayout.
      return new FragmentContactBinding((KeyboardStateLayout) rootView, businessContactsChooseMessage,
          personalContactsEmpty, personalContactsListView, binding_personalContactsNoPermissionsView
      );
    }
    // id still holds the last id tried, which is the missing one: for example,
    // personal_contacts_list_view when the ListView is absent.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
