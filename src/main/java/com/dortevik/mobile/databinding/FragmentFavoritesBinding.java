/*
 * Binds the favorites screen layout. The layout holds two included sub-layouts, one for an empty
 * list and one for missing contact permissions, plus a RecyclerView for the favorites themselves.
 * Both inflate methods end in bind, which wraps each sub-layout in its own binding, finds the
 * recycler by id and throws on the first missing id. The content layout field is the layout root
 * itself, not a child view.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentFavoritesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the empty-state sub-layout. Its views are reached through this object, not
   * directly through this class.
   */
  @NonNull
  public final LayoutEmptyContactCategoryBinding emptyPlaceholder;

  @NonNull
  public final ViewContactsListNoPermissionsBinding favoritesContactsNoPermissionsView;

  /**
   * The same object as rootView, so getRoot() and this field return one view.
   */
  @NonNull
  public final FrameLayout favoritesContentLayout;

  @NonNull
  public final RecyclerView favoritesRecyclerView;

  private FragmentFavoritesBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutEmptyContactCategoryBinding emptyPlaceholder,
      @NonNull ViewContactsListNoPermissionsBinding favoritesContactsNoPermissionsView,
      @NonNull FrameLayout favoritesContentLayout, @NonNull RecyclerView favoritesRecyclerView) {
    this.rootView = rootView;
    this.emptyPlaceholder = emptyPlaceholder;
    this.favoritesContactsNoPermissionsView = favoritesContactsNoPermissionsView;
    this.favoritesContentLayout = favoritesContentLayout;
    this.favoritesRecyclerView = favoritesRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards if asked, because inflate with attach true would
    // return the parent instead of this layout's root.
    View root = inflater.inflate(R.layout.fragment_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.empty_placeholder;
      View emptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlaceholder == null) {
        break missingId;
      }
      // The sub-layout is found as a plain View and mapped by its own binding's bind, which fills
      // in the views inside it.
      LayoutEmptyContactCategoryBinding binding_emptyPlaceholder = LayoutEmptyContactCategoryBinding.bind(emptyPlaceholder);

      id = R.id.favorites_contacts_no_permissions_view;
      View favoritesContactsNoPermissionsView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesContactsNoPermissionsView == null) {
        break missingId;
      }
      ViewContactsListNoPermissionsBinding binding_favoritesContactsNoPermissionsView = ViewContactsListNoPermissionsBinding.bind(favoritesContactsNoPermissionsView);

      // No lookup is done here: the root carries this view, so it is taken by casting rootView.
      // That is why it can never trigger the missing-view error.
      FrameLayout favoritesContentLayout = (FrameLayout) rootView;

      id = R.id.favorites_recycler_view;
      RecyclerView favoritesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      // This is the last check. If it fails, id still holds R.id.favorites_recycler_view because
      // no later assignment runs.
      if (favoritesRecyclerView == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout twice, once for the root field and once above for
      // favoritesContentLayout. Both casts refer to the same object.
      return new FragmentFavoritesBinding((FrameLayout) rootView, binding_emptyPlaceholder,
          binding_favoritesContactsNoPermissionsView, favoritesContentLayout, favoritesRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
