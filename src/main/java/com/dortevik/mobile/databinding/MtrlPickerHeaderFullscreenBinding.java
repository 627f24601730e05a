/*
 * Gives typed access to the buttons and texts of a full-screen picker header that is merged into a
 * caller's container. The single inflate overload adds the layout's views to the given parent and
 * then binds against that parent. The binding's root is therefore the caller's own ViewGroup, not
 * a view created here. bind looks up five children by id and throws a NullPointerException naming
 * the first one missing.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

/**
 * Binding for a layout that is inflated directly into the given parent; the parent itself
 * becomes the root of the binding.
 */
public final class MtrlPickerHeaderFullscreenBinding implements ViewBinding {
  /**
   * Typed as View because it is whatever container was passed in, not a fixed layout class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextView mtrlPickerHeaderSelectionText;

  @NonNull
  public final FrameLayout mtrlPickerHeaderTitleAndSelection;

  @NonNull
  public final TextView mtrlPickerTitleText;

  /**
   * Only bind calls this, after all five lookups have succeeded.
   */
  private MtrlPickerHeaderFullscreenBinding(@NonNull View rootView,
      @NonNull MaterialButton cancelButton, @NonNull MaterialButton confirmButton,
      @NonNull TextView mtrlPickerHeaderSelectionText,
      @NonNull FrameLayout mtrlPickerHeaderTitleAndSelection,
      @NonNull TextView mtrlPickerTitleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.mtrlPickerHeaderSelectionText = mtrlPickerHeaderSelectionText;
    this.mtrlPickerHeaderTitleAndSelection = mtrlPickerHeaderTitleAndSelection;
    this.mtrlPickerTitleText = mtrlPickerTitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the layout's views only exist once they are
   * added to one.
   */
  @NonNull
  public static MtrlPickerHeaderFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This runs before inflating, so a null parent fails with the message "parent" rather than
    // inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so they become children that
    // the lookups in bind can reach.
    inflater.inflate(R.layout.mtrl_picker_header_fullscreen, parent);
    // Binding against parent makes getRoot return the caller's container. The lookups then search
    // everything under it, including views it held before this call.
    return bind(parent);
  }

  @NonNull
  public static MtrlPickerHeaderFullscreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so a break leaves it holding the missing id. The order
    // cancel_button, confirm_button, selection text, title-and-selection frame, title text decides
    // which one is reported first.
    missingId: {
      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.mtrl_picker_header_selection_text;
      TextView mtrlPickerHeaderSelectionText = ViewBindings.findChildViewById(rootView, id);
      if (mtrlPickerHeaderSelectionText == null) {
        break missingId;
      }

      id = R.id.mtrl_picker_header_title_and_selection;
      FrameLayout mtrlPickerHeaderTitleAndSelection = ViewBindings.findChildViewById(rootView, id);
      if (mtrlPickerHeaderTitleAndSelection == null) {
        break missingId;
      }

      id = R.id.mtrl_picker_title_text;
      TextView mtrlPickerTitleText = ViewBindings.findChildViewById(rootView, id);
      if (mtrlPickerTitleText == null) {
        break missingId;
      }

      // rootView is stored as it is, with no cast, so any View passed to bind is accepted as the
      // root.
      return new MtrlPickerHeaderFullscreenBinding(rootView, cancelButton, confirmButton,
          mtrlPickerHeaderSelectionText, mtrlPickerHeaderTitleAndSelection, mtrlPickerTitleText);
    }
    // The stored numeric id is turned back into its full resource name; for example, a missing
    // confirm button yields a message ending in :id/confirm_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
