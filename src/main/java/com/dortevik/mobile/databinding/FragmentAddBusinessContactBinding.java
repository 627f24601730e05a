/*
 * Binds the fragment_add_business_contact layout: a ConstraintLayout root with three
 * MaterialButtons, a divider View and a title TextView. inflate builds the tree and passes its
 * root to bind. bind looks up the five children in order, stopping at the first missing one, then
 * calls the private constructor with all of them. A constructed instance therefore never has a
 * null field, and every field sits inside the tree that getRoot returns.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class FragmentAddBusinessContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addContactButton;

  /**
   * Here close_button is a MaterialButton, while the debug menu binds the same id name as an
   * ImageView. Each lookup runs under its own root, so the two do not clash.
   */
  @NonNull
  public final MaterialButton closeButton;

  /**
   * Typed as a plain View, so only View methods apply to it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final MaterialButton importContactButton;

  @NonNull
  public final TextView title;

  private FragmentAddBusinessContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addContactButton, @NonNull MaterialButton closeButton,
      @NonNull View divider, @NonNull MaterialButton importContactButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.addContactButton = addContactButton;
    this.closeButton = closeButton;
    this.divider = divider;
    this.importContactButton = importContactButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddBusinessContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddBusinessContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach set to false keeps the layout root as the return value; a true flag then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_add_business_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddBusinessContactBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order: add_contact_button, close_button, divider, import_contact_button,
    // title. A break skips to the error path, with id naming the first failure.
    missingId: {
      id = R.id.add_contact_button;
      MaterialButton addContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addContactButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.import_contact_button;
      MaterialButton importContactButton = ViewBindings.findChildViewById(rootView, id);
      if (importContactButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all five lookups have succeeded.
      return new FragmentAddBusinessContactBinding((ConstraintLayout) rootView, addContactButton,
          closeButton, divider, importContactButton, title);
    }
    // The resource name of the failed id goes into the message thrown below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
