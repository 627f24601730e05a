/*
 * Binds the business-contacts layout: a FrameLayout root holding a RecyclerView, an
 * empty-placeholder view and a SwipeStateRefreshLayout. bind finds each child by id and wraps the
 * placeholder view in its own LayoutEmptyContactCategoryBinding. It builds this binding only when
 * all children are found. Both inflate overloads inflate unattached and then route through bind.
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

public final class FragmentBusinessContactsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView businessContactsList;

  /**
   * Holds the result of LayoutEmptyContactCategoryBinding.bind on the view with id
   * empty_placeholder, not the view itself.
   */
  @NonNull
  public final LayoutEmptyContactCategoryBinding emptyPlaceholder;

  @NonNull
  public final SwipeStateRefreshLayout refresh;

  private FragmentBusinessContactsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView businessContactsList,
      @NonNull LayoutEmptyContactCategoryBinding emptyPlaceholder,
      @NonNull SwipeStateRefreshLayout refresh) {
    this.rootView = rootView;
    this.businessContactsList = businessContactsList;
    this.emptyPlaceholder = emptyPlaceholder;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBusinessContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBusinessContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attaching, then added by hand; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_business_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBusinessContactsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      id = R.id.business_contacts_list;
      RecyclerView businessContactsList = ViewBindings.findChildViewById(rootView, id);
      if (businessContactsList == null) {
        break missingId;
      }

      id = R.id.empty_placeholder;
      // Typed as a plain View because only its presence is checked here. The next step hands it to
      // LayoutEmptyContactCategoryBinding.bind, and any exception from that call propagates out of
      // this method.
      View emptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlaceholder == null) {
        break missingId;
      }
      LayoutEmptyContactCategoryBinding binding_emptyPlaceholder = LayoutEmptyContactCategoryBinding.bind(emptyPlaceholder);

      id = R.id.refresh;
      // Unlike the root-aliased refresh fields in the other bindings, this refresh view is found
      // by id, so it must lie below the FrameLayout root.
      SwipeStateRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      return new FragmentBusinessContactsBinding((FrameLayout) rootView, businessContactsList,
          binding_emptyPlaceholder, refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
