/*
 * Binds an input row with a LinearLayout root to four views: a text field with its layout, and a
 * type picker with its layout. inflate builds the tree from R.layout.layout_business_phone and
 * hands it to bind. bind checks the four ids in a fixed order and returns a binding only when all
 * are present.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;

public final class LayoutBusinessPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText itemTextEdit;

  @NonNull
  public final TextInputLayout itemTextLayout;

  @NonNull
  public final AutoCompleteTextView itemTypeInput;

  @NonNull
  public final TextInputLayout itemTypeLayout;

  /**
   * Private, so instances come only from bind, with all four views checked as non-null.
   */
  private LayoutBusinessPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText itemTextEdit, @NonNull TextInputLayout itemTextLayout,
      @NonNull AutoCompleteTextView itemTypeInput, @NonNull TextInputLayout itemTypeLayout) {
    this.rootView = rootView;
    this.itemTextEdit = itemTextEdit;
    this.itemTextLayout = itemTextLayout;
    this.itemTypeInput = itemTypeInput;
    this.itemTypeLayout = itemTypeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBusinessPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Telling the inflater not to attach makes it return the row's own LinearLayout rather than
   * parent. bind casts that view to LinearLayout, so this matters.
   */
  @NonNull
  public static LayoutBusinessPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_business_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBusinessPhoneBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The ids are looked up beneath this root only. Several phone rows added to one container
      // each bind to their own views even though they share the same ids.
      id = R.id.item_text_edit;
      TextInputEditText itemTextEdit = ViewBindings.findChildViewById(rootView, id);
      if (itemTextEdit == null) {
        break missingId;
      }

      id = R.id.item_text_layout;
      TextInputLayout itemTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemTextLayout == null) {
        break missingId;
      }

      // The type picker is cast to AutoCompleteTextView on assignment. A view of another class
      // under this id makes bind throw ClassCastException.
      id = R.id.item_type_input;
      AutoCompleteTextView itemTypeInput = ViewBindings.findChildViewById(rootView, id);
      if (itemTypeInput == null) {
        break missingId;
      }

      // Example: if item_text_edit is missing, the first check breaks out with id equal to
      // R.id.item_text_edit, and none of the later ids is looked up.
      id = R.id.item_type_layout;
      TextInputLayout itemTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemTypeLayout == null) {
        break missingId;
      }

      // The root cast happens only here, after every lookup. A root that is not a LinearLayout but
      // holds all four ids fails with ClassCastException.
      return new LayoutBusinessPhoneBinding((LinearLayout) rootView, itemTextEdit, itemTextLayout,
          itemTypeInput, itemTypeLayout);
    }
    // Turns the numeric id of the missing view into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
