/*
 * Binds the fragment_united_contacts layout, whose CoordinatorLayout root holds an included
 * contacts pager layout, five item views and one further action view. The two inflate overloads
 * inflate the layout resource and funnel into bind, which is also the entry point for a root
 * inflated elsewhere. bind resolves each child by id, wraps the included layout in its own
 * binding, and either returns a fully populated instance or throws naming the first missing id.
 * mainContent and getRoot refer to the same root view.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.OomaFab;
import com.dortevik.mobile.ui.views.common.OomaFabItem;

public final class FragmentUnitedContactsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding over the included layout, not a raw view.
   */
  @NonNull
  public final LayoutContactsViewpagerBinding contacts;

  @NonNull
  public final OomaFabItem itemAddFavorites;

  @NonNull
  public final OomaFabItem itemAddPersonal;

  @NonNull
  public final OomaFabItem itemAddShared;

  @NonNull
  public final OomaFabItem itemCreateBusiness;

  @NonNull
  public final OomaFabItem itemImportContact;

  /**
   * Not looked up: bind assigns the root itself here, so this is the same object getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final OomaFab oomaFab;

  private FragmentUnitedContactsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LayoutContactsViewpagerBinding contacts, @NonNull OomaFabItem itemAddFavorites,
      @NonNull OomaFabItem itemAddPersonal, @NonNull OomaFabItem itemAddShared,
      @NonNull OomaFabItem itemCreateBusiness, @NonNull OomaFabItem itemImportContact,
      @NonNull CoordinatorLayout mainContent, @NonNull OomaFab oomaFab) {
    this.rootView = rootView;
    this.contacts = contacts;
    this.itemAddFavorites = itemAddFavorites;
    this.itemAddPersonal = itemAddPersonal;
    this.itemAddShared = itemAddShared;
    this.itemCreateBusiness = itemCreateBusiness;
    this.itemImportContact = itemImportContact;
    this.mainContent = mainContent;
    this.oomaFab = oomaFab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnitedContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters from a container; use the
    // three-argument overload when those are needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnitedContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag stops the inflater from attaching; attaching happens only through the
    // explicit addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_united_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnitedContactsBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.contacts;
      // The include's root is found as a plain View and then handed to the nested binding's bind,
      // so the id checked here is the include's own id.
      View contacts = ViewBindings.findChildViewById(rootView, id);
      if (contacts == null) {
        break missingId;
      }
      LayoutContactsViewpagerBinding binding_contacts = LayoutContactsViewpagerBinding.bind(contacts);

      id = R.id.item_add_favorites;
      OomaFabItem itemAddFavorites = ViewBindings.findChildViewById(rootView, id);
      if (itemAddFavorites == null) {
        break missingId;
      }

      id = R.id.item_add_personal;
      OomaFabItem itemAddPersonal = ViewBindings.findChildViewById(rootView, id);
      if (itemAddPersonal == null) {
        break missingId;
      }

      id = R.id.item_add_shared;
      OomaFabItem itemAddShared = ViewBindings.findChildViewById(rootView, id);
      if (itemAddShared == null) {
        break missingId;
      }

      id = R.id.item_create_business;
      OomaFabItem itemCreateBusiness = ViewBindings.findChildViewById(rootView, id);
      if (itemCreateBusiness == null) {
        break missingId;
      }

      id = R.id.item_import_contact;
      OomaFabItem itemImportContact = ViewBindings.findChildViewById(rootView, id);
      if (itemImportContact == null) {
        break missingId;
      }

      // The root is cast, not searched for, because findChildViewById searches only the root's
      // descendants; id keeps its previous value, since no lookup happens on this step.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      // Checked last, so a missing view here is reported only when every earlier lookup succeeded.
      id = R.id.oomaFab;
      OomaFab oomaFab = ViewBindings.findChildViewById(rootView, id);
      if (oomaFab == null) {
        break missingId;
      }

      // rootView is cast to CoordinatorLayout twice, for the root field and for mainContent; a
      // root of another type has already failed with ClassCastException at the earlier cast.
      return new FragmentUnitedContactsBinding((CoordinatorLayout) rootView, binding_contacts,
          itemAddFavorites, itemAddPersonal, itemAddShared, itemCreateBusiness, itemImportContact,
          mainContent, oomaFab);
    }
    // Example: if item_add_shared is absent, id still holds R.id.item_add_shared when the block is
    // left, and the message ends with <package>:id/item_add_shared.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
