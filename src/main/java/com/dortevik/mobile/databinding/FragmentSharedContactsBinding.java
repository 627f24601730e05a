/*
 * Wraps the shared-contacts layout: a FrameLayout root containing a swipe-refresh layout with the
 * contacts list and an included empty-placeholder layout. inflate creates the tree detached,
 * attaches it on request, then delegates to bind. bind finds each child in order, wraps the
 * placeholder in its own binding, and throws with the first missing view's resource name.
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
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentSharedContactsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding over the placeholder's subtree, so its inner views are reached through this
   * field.
   */
  @NonNull
  public final LayoutEmptyContactCategoryBinding emptyPlaceholder;

  /**
   * Found as a child by id. It is not the root, which is a FrameLayout.
   */
  @NonNull
  public final SwipeStateRefreshLayout refresh;

  @NonNull
  public final RecyclerView sharedContactsList;

  private FragmentSharedContactsBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutEmptyContactCategoryBinding emptyPlaceholder,
      @NonNull SwipeStateRefreshLayout refresh, @NonNull RecyclerView sharedContactsList) {
    this.rootView = rootView;
    this.emptyPlaceholder = emptyPlaceholder;
    this.refresh = refresh;
    this.sharedContactsList = sharedContactsList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSharedContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSharedContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_shared_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSharedContactsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_placeholder;
      View emptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlaceholder == null) {
        break missingId;
      }
      // The placeholder's binding is built right after it is found, before the later views are
      // checked. It is therefore created even if a later lookup fails.
      LayoutEmptyContactCategoryBinding binding_emptyPlaceholder = LayoutEmptyContactCategoryBinding.bind(emptyPlaceholder);

      id = R.id.refresh;
      SwipeStateRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.shared_contacts_list;
      RecyclerView sharedContactsList = ViewBindings.findChildViewById(rootView, id);
      if (sharedContactsList == null) {
        break missingId;
      }

      return new FragmentSharedContactsBinding((FrameLayout) rootView, binding_emptyPlaceholder,
          refresh, sharedContactsList);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null. For
    // example, a missing shared_contacts_list gives a message ending in id/shared_contacts_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
