/*
 * Binds the contacts list layout, a FrameLayout root, to its company contact ListView, an
 * empty-state image, a SwipeStateRefreshLayout and a nested binding for an included no-permissions
 * view. bind finds each child by id in order. For the included view, it hands the found view to
 * ViewContactsListNoPermissionsBinding.bind, so that view's own children are reached through that
 * object rather than as flat fields here.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentContactsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView companyContactsList;

  /**
   * Not a View but another binding; it wraps the subtree found under
   * favorites_contacts_no_permissions_view.
   */
  @NonNull
  public final ViewContactsListNoPermissionsBinding favoritesContactsNoPermissionsView;

  @NonNull
  public final ImageView favoritesEmptyView;

  @NonNull
  public final SwipeStateRefreshLayout refresh;

  private FragmentContactsListBinding(@NonNull FrameLayout rootView,
      @NonNull ListView companyContactsList,
      @NonNull ViewContactsListNoPermissionsBinding favoritesContactsNoPermissionsView,
      @NonNull ImageView favoritesEmptyView, @NonNull SwipeStateRefreshLayout refresh) {
    this.rootView = rootView;
    this.companyContactsList = companyContactsList;
    this.favoritesContactsNoPermissionsView = favoritesContactsNoPermissionsView;
    this.favoritesEmptyView = favoritesEmptyView;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Layout params come from parent when one is given. Adding to the parent, if asked, happens
   * before bind checks the children, so a missing view throws after the root is already attached.
   */
  @NonNull
  public static FragmentContactsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_contacts_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.company_contacts_list;
      ListView companyContactsList = rootView.findViewById(id);
      if (companyContactsList == null) {
        break missingId;
      }

      id = R.id.favorites_contacts_no_permissions_view;
      // Held as a plain View since it is only passed on to the nested binding's bind.
      View favoritesContactsNoPermissionsView = rootView.findViewById(id);
      if (favoritesContactsNoPermissionsView == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates from here before favorites_empty_view and
      // refresh are checked, and it does not go through this method's missing-id message.
      ViewContactsListNoPermissionsBinding binding_favoritesContactsNoPermissionsView = ViewContactsListNoPermissionsBinding.bind(favoritesContactsNoPermissionsView);

      id = R.id.favorites_empty_view;
      ImageView favoritesEmptyView = rootView.findViewById(id);
      if (favoritesEmptyView == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeStateRefreshLayout refresh = rootView.findViewById(id);
      if (refresh == null) {
        break missingId;
      }

      return new FragmentContactsListBinding((FrameLayout) rootView, companyContactsList,
          binding_favoritesContactsNoPermissionsView, favoritesEmptyView, refresh);
    }
    // id names only lookups made in this method; the included view's own children are handled by
    // the nested binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
