/*
 * Holds typed references to the views of the add-to-shared-contacts layout so callers reach them
 * without repeated lookups. Callers get an instance from inflate, which builds the view tree and
 * passes its root to bind, or they call bind on a tree they already have. bind resolves each
 * required child and hands them all to the private constructor. Fields are final and set once, so
 * later changes to the tree are not tracked.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;

public final class ActivityAddToSharedContactsBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot; bind casts the passed view to CoordinatorLayout, so a
   * layout with another root type fails there.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView cardviewNumbers;

  /**
   * A nested binding for the included toolbar layout, so its child views are reached through that
   * binding's own fields rather than through this class.
   */
  @NonNull
  public final ToolbarBinding contactToolbar;

  @NonNull
  public final TextView enterNameLabel;

  @NonNull
  public final TextView enterNumberLabel;

  @NonNull
  public final TextInputEditText nameEditText;

  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final TextInputEditText numberEditText;

  @NonNull
  public final TextInputLayout numberInputLayout;

  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final RecyclerView recyclerViewNumbers;

  @NonNull
  public final TextView selectNumbersLabel;

  private ActivityAddToSharedContactsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView cardviewNumbers, @NonNull ToolbarBinding contactToolbar,
      @NonNull TextView enterNameLabel, @NonNull TextView enterNumberLabel,
      @NonNull TextInputEditText nameEditText, @NonNull TextInputLayout nameInputLayout,
      @NonNull TextInputEditText numberEditText, @NonNull TextInputLayout numberInputLayout,
      @NonNull FrameLayout progressBar, @NonNull RecyclerView recyclerViewNumbers,
      @NonNull TextView selectNumbersLabel) {
    this.rootView = rootView;
    this.cardviewNumbers = cardviewNumbers;
    this.contactToolbar = contactToolbar;
    this.enterNameLabel = enterNameLabel;
    this.enterNumberLabel = enterNumberLabel;
    this.nameEditText = nameEditText;
    this.nameInputLayout = nameInputLayout;
    this.numberEditText = numberEditText;
    this.numberInputLayout = numberInputLayout;
    this.progressBar = progressBar;
    this.recyclerViewNumbers = recyclerViewNumbers;
    this.selectNumbersLabel = selectNumbersLabel;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddToSharedContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes yield no LayoutParams until the
    // caller attaches the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddToSharedContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when attaching, makes inflate return the layout's own root rather
    // than the parent, while the parent still supplies LayoutParams; attaching then happens
    // explicitly. Asking to attach with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_add_to_shared_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddToSharedContactsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its id before searching, and a miss breaks out of this block, so the
    // code after it sees the id of the first absent view in this order. Example: if
    // cardview_numbers is found but contact_toolbar is not, id still holds R.id.contact_toolbar
    // and the exception names it; the later lookups never run.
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
      // The included toolbar is bound as soon as it is found, before any later view in this layout
      // is checked.
      ToolbarBinding binding_contactToolbar = ToolbarBinding.bind(contactToolbar);

      id = R.id.enter_name_label;
      TextView enterNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (enterNameLabel == null) {
        break missingId;
      }

      id = R.id.enter_number_label;
      TextView enterNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (enterNumberLabel == null) {
        break missingId;
      }

      id = R.id.name_edit_text;
      TextInputEditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.name_input_layout;
      TextInputLayout nameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.number_edit_text;
      TextInputEditText numberEditText = ViewBindings.findChildViewById(rootView, id);
      if (numberEditText == null) {
        break missingId;
      }

      id = R.id.number_input_layout;
      TextInputLayout numberInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberInputLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      FrameLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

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

      // Reached only when all eleven lookups succeed.
      return new ActivityAddToSharedContactsBinding((CoordinatorLayout) rootView, cardviewNumbers,
          binding_contactToolbar, enterNameLabel, enterNumberLabel, nameEditText, nameInputLayout,
          numberEditText, numberInputLayout, progressBar, recyclerViewNumbers, selectNumbersLabel);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the missing view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
