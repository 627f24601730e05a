/*
 * Collects typed, final references to the views of the activity_calllog_details layout. The
 * inflate overloads create the tree and hand its root to bind. bind resolves fourteen child IDs
 * one after another and builds the object only if every one is found; otherwise it throws a
 * NullPointerException with the resource name of the first missing ID. The root must be a
 * CoordinatorLayout and is held twice, privately for getRoot and publicly as root.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.dortevik.mobile.R;

public final class ActivityCalllogDetailsBinding implements ViewBinding {
  /**
   * Backs getRoot and refers to the same view as the public root field.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton addContactToExisting;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RecyclerView callsRecyclerView;

  @NonNull
  public final MaterialCardView cardviewCalls;

  @NonNull
  public final CardView cardviewContactActions;

  @NonNull
  public final CardView cardviewNumbers;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final TextView contactType;

  @NonNull
  public final ImageButton createNewContactBtn;

  @NonNull
  public final TextView createNewContactView;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView recyclerViewNumbers;

  /**
   * Filled with the root view itself rather than a child, so it always equals getRoot().
   */
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; only bind calls it, after checking each view argument for null.
   */
  private ActivityCalllogDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton addContactToExisting, @NonNull AppBarLayout appbar,
      @NonNull RecyclerView callsRecyclerView, @NonNull MaterialCardView cardviewCalls,
      @NonNull CardView cardviewContactActions, @NonNull CardView cardviewNumbers,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ImageView contactImage,
      @NonNull TextView contactType, @NonNull ImageButton createNewContactBtn,
      @NonNull TextView createNewContactView, @NonNull View divider,
      @NonNull RecyclerView recyclerViewNumbers, @NonNull CoordinatorLayout root,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addContactToExisting = addContactToExisting;
    this.appbar = appbar;
    this.callsRecyclerView = callsRecyclerView;
    this.cardviewCalls = cardviewCalls;
    this.cardviewContactActions = cardviewContactActions;
    this.cardviewNumbers = cardviewNumbers;
    this.collapsingToolbar = collapsingToolbar;
    this.contactImage = contactImage;
    this.contactType = contactType;
    this.createNewContactBtn = createNewContactBtn;
    this.createNewContactView = createNewContactView;
    this.divider = divider;
    this.recyclerViewNumbers = recyclerViewNumbers;
    this.root = root;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalllogDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must place getRoot() into the
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalllogDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is always the layout's top view; if the inflater
    // attached it, it would return the parent instead and bind would search that tree. A non-null
    // parent still provides layout params.
    View root = inflater.inflate(R.layout.activity_calllog_details, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalllogDetailsBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it names the missing view when the block is left by break.
    int id;
    // Leaving this labeled block early skips the return and falls to the throw below. The first
    // failed lookup in this order therefore decides the message: with appbar and toolbar both
    // absent, appbar is reported.
    missingId: {
      id = R.id.add_contact_to_existing;
      // findViewById returns its result cast to the declared type, so a view of another class
      // under this ID fails with ClassCastException rather than the missing-view error.
      ImageButton addContactToExisting = rootView.findViewById(id);
      if (addContactToExisting == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.callsRecyclerView;
      RecyclerView callsRecyclerView = rootView.findViewById(id);
      if (callsRecyclerView == null) {
        break missingId;
      }

      id = R.id.cardview_calls;
      // Declared as MaterialCardView while the two later cards are CardView, so a plain CardView
      // under cardview_calls would fail this cast.
      MaterialCardView cardviewCalls = rootView.findViewById(id);
      if (cardviewCalls == null) {
        break missingId;
      }

      id = R.id.cardview_contact_actions;
      CardView cardviewContactActions = rootView.findViewById(id);
      if (cardviewContactActions == null) {
        break missingId;
      }

      id = R.id.cardview_numbers;
      CardView cardviewNumbers = rootView.findViewById(id);
      if (cardviewNumbers == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.contact_image;
      ImageView contactImage = rootView.findViewById(id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.contact_type;
      TextView contactType = rootView.findViewById(id);
      if (contactType == null) {
        break missingId;
      }

      id = R.id.create_new_contact_btn;
      ImageButton createNewContactBtn = rootView.findViewById(id);
      if (createNewContactBtn == null) {
        break missingId;
      }

      id = R.id.create_new_contact_view;
      TextView createNewContactView = rootView.findViewById(id);
      if (createNewContactView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.recyclerViewNumbers;
      RecyclerView recyclerViewNumbers = rootView.findViewById(id);
      if (recyclerViewNumbers == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up, so it needs no null check; a root of
      // another type throws ClassCastException here.
      CoordinatorLayout root = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is passed twice: cast once more for the private field and already cast as root.
      return new ActivityCalllogDetailsBinding((CoordinatorLayout) rootView, addContactToExisting,
          appbar, callsRecyclerView, cardviewCalls, cardviewContactActions, cardviewNumbers,
          collapsingToolbar, contactImage, contactType, createNewContactBtn, createNewContactView,
          divider, recyclerViewNumbers, root, toolbar);
    }
    // Converts the numeric ID still held in id into its full resource name, so the message shows
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
