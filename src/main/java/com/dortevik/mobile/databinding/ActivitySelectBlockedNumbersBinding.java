/*
 * Finds the four views of the blocked-number selection layout and keeps them as typed fields. Both
 * inflate overloads load R.layout.activity_select_blocked_numbers and hand the new root to bind.
 * bind looks up each child by id in a fixed order and calls the private constructor only after all
 * four are found, so no field of a returned instance is null. The view under contact_toolbar is
 * not stored directly but wrapped in its own ToolbarBinding.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ActivitySelectBlockedNumbersBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which returns the same object typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardviewNumbers;

  /**
   * Holds the binding of the included toolbar, built from the view found under contact_toolbar,
   * not a view itself.
   */
  @NonNull
  public final ToolbarBinding contactToolbar;

  @NonNull
  public final RecyclerView recyclerViewNumbers;

  @NonNull
  public final TextView selectNumbersLabel;

  private ActivitySelectBlockedNumbersBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardviewNumbers, @NonNull ToolbarBinding contactToolbar,
      @NonNull RecyclerView recyclerViewNumbers, @NonNull TextView selectNumbersLabel) {
    this.rootView = rootView;
    this.cardviewNumbers = cardviewNumbers;
    this.contactToolbar = contactToolbar;
    this.recyclerViewNumbers = recyclerViewNumbers;
    this.selectNumbersLabel = selectNumbersLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectBlockedNumbersBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to resolve the root element's layout_
    // attributes against, so those attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectBlockedNumbersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes inflate return the new root instead of parent, while parent
    // still supplies layout params. Attaching is done by hand below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_blocked_numbers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectBlockedNumbersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so a null result followed by break leaves id holding
    // the missing view's id for the message below. Example: if cardview_numbers is found but
    // contact_toolbar is not, the exception names contact_toolbar and the last two ids are never
    // checked.
    missingId: {
      id = R.id.cardview_numbers;
      CardView cardviewNumbers = ViewBindings.findChildViewById(rootView, id);
      if (cardviewNumbers == null) {
        break missingId;
      }

      id = R.id.contact_toolbar;
      View contactToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contactToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_contactToolbar = ToolbarBinding.bind(contactToolbar);

      id = R.id.recycler_view_numbers;
      RecyclerView recyclerViewNumbers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewNumbers == null) {
        break missingId;
      }

      id = R.id.select_numbers_label;
      TextView selectNumbersLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectNumbersLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ActivitySelectBlockedNumbersBinding((ConstraintLayout) rootView, cardviewNumbers,
          binding_contactToolbar, recyclerViewNumbers, selectNumbersLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
