/*
 * Binds the fragment_dialog_confirm_add_to_shared_contacts layout, a ConstraintLayout root holding
 * an ImageView, a ProgressMaterialButton and two TextViews. inflate turns the resource into a
 * detached tree, optionally adds it to a parent and passes it to bind. bind resolves the four ids
 * in a fixed order and returns a holder only when all of them are present; otherwise it throws,
 * naming the first one it could not find. Every field is final and set once in the private
 * constructor.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ProgressMaterialButton;

public final class FragmentDialogConfirmAddToSharedContactsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomSheetSharedContactsClose;

  @NonNull
  public final ProgressMaterialButton bottomSheetSharedContactsConfirmButton;

  @NonNull
  public final TextView bottomSheetSharedContactsText;

  @NonNull
  public final TextView bottomSheetSharedContactsTitle;

  /**
   * Private; bind calls it only after checking each argument for null.
   */
  private FragmentDialogConfirmAddToSharedContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomSheetSharedContactsClose,
      @NonNull ProgressMaterialButton bottomSheetSharedContactsConfirmButton,
      @NonNull TextView bottomSheetSharedContactsText,
      @NonNull TextView bottomSheetSharedContactsTitle) {
    this.rootView = rootView;
    this.bottomSheetSharedContactsClose = bottomSheetSharedContactsClose;
    this.bottomSheetSharedContactsConfirmButton = bottomSheetSharedContactsConfirmButton;
    this.bottomSheetSharedContactsText = bottomSheetSharedContactsText;
    this.bottomSheetSharedContactsTitle = bottomSheetSharedContactsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogConfirmAddToSharedContactsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent with false yields a tree that is attached nowhere and has no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogConfirmAddToSharedContactsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater; addView below does it, so bind always gets the
    // layout's own root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_dialog_confirm_add_to_shared_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogConfirmAddToSharedContactsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.bottom_sheet_shared_contacts_close;
      ImageView bottomSheetSharedContactsClose = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSharedContactsClose == null) {
        break missingId;
      }
      // Declared apart from its assignment, unlike the other locals, but it is still set and
      // null-checked before use, so the lookup order and error reporting are the same as for the
      // other three views.
      ProgressMaterialButton bottomSheetSharedContactsConfirmButton;

      id = R.id.bottom_sheet_shared_contacts_confirm_button;
      // The generic lookup casts to the declared type at this assignment, so a view of another
      // class under this id would throw ClassCastException here.
      bottomSheetSharedContactsConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSharedContactsConfirmButton == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_shared_contacts_text;
      TextView bottomSheetSharedContactsText = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSharedContactsText == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_shared_contacts_title;
      TextView bottomSheetSharedContactsTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSharedContactsTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all four lookups succeed.
      return new FragmentDialogConfirmAddToSharedContactsBinding((ConstraintLayout) rootView,
          bottomSheetSharedContactsClose, bottomSheetSharedContactsConfirmButton,
          bottomSheetSharedContactsText, bottomSheetSharedContactsTitle);
    }
    // Only reached through a break, so id names the view whose lookup returned null. For example,
    // if only the title is missing, the first three lookups pass and the message ends with the
    // resource name of bottom_sheet_shared_contacts_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
