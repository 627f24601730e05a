/*
 * Maps the fragment_thread_details layout, rooted in a ConstraintLayout, onto final fields for a
 * contact list, a bottom block, two MenuOptionView options and a divider. Callers get an instance
 * from inflate, which creates the view tree and passes its root to bind, or from bind directly on
 * an existing tree. bind resolves the five children in declaration order and returns only when
 * every one is present. Otherwise it throws for the first absent id, and later ids are never
 * checked.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MenuOptionView;

public final class FragmentThreadDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView threadContactsList;

  @NonNull
  public final LinearLayout threadDetailsBottomBlock;

  @NonNull
  public final MenuOptionView threadDetailsOptionAddPeople;

  @NonNull
  public final MenuOptionView threadDetailsOptionDelete;

  /**
   * Typed as plain View, so the lookup in bind accepts the divider whatever view class the layout
   * uses for it.
   */
  @NonNull
  public final View threadDetailsOptionDivider;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup
   * returned non-null.
   */
  private FragmentThreadDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView threadContactsList,
      @NonNull LinearLayout threadDetailsBottomBlock,
      @NonNull MenuOptionView threadDetailsOptionAddPeople,
      @NonNull MenuOptionView threadDetailsOptionDelete, @NonNull View threadDetailsOptionDivider) {
    this.rootView = rootView;
    this.threadContactsList = threadContactsList;
    this.threadDetailsBottomBlock = threadDetailsBottomBlock;
    this.threadDetailsOptionAddPeople = threadDetailsOptionAddPeople;
    this.threadDetailsOptionDelete = threadDetailsOptionDelete;
    this.threadDetailsOptionDivider = threadDetailsOptionDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThreadDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is built without a parent and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThreadDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_thread_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so if a view is missing the exception is thrown while
    // the root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentThreadDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.thread_contacts_list;
      RecyclerView threadContactsList = ViewBindings.findChildViewById(rootView, id);
      if (threadContactsList == null) {
        break missingId;
      }

      id = R.id.thread_details_bottom_block;
      LinearLayout threadDetailsBottomBlock = ViewBindings.findChildViewById(rootView, id);
      if (threadDetailsBottomBlock == null) {
        break missingId;
      }

      id = R.id.thread_details_option_add_people;
      // The lookup's type is inferred from this assignment; a view of another class under this id
      // fails with ClassCastException here, not with the missing-view error.
      MenuOptionView threadDetailsOptionAddPeople = ViewBindings.findChildViewById(rootView, id);
      if (threadDetailsOptionAddPeople == null) {
        break missingId;
      }

      id = R.id.thread_details_option_delete;
      MenuOptionView threadDetailsOptionDelete = ViewBindings.findChildViewById(rootView, id);
      if (threadDetailsOptionDelete == null) {
        break missingId;
      }

      id = R.id.thread_details_option_divider;
      View threadDetailsOptionDivider = ViewBindings.findChildViewById(rootView, id);
      if (threadDetailsOptionDivider == null) {
        break missingId;
      }

      return new FragmentThreadDetailsBinding((ConstraintLayout) rootView, threadContactsList,
          threadDetailsBottomBlock, threadDetailsOptionAddPeople, threadDetailsOptionDelete,
          threadDetailsOptionDivider);
    }
    // id still holds the failed lookup: for example, if the first three views are found but the
    // delete option is not, the message names thread_details_option_delete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
